package com.quadania.mobileappsdk.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Date parsing.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The parsed date, or null when the text does not match the format. */
    public static Date string2Date(String time, DateFormat format) {
        if (time == null) {
            return null;
        }
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
