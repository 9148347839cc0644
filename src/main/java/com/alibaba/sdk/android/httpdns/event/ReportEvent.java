package com.alibaba.sdk.android.httpdns.event;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One metrics event; toString gives its line of the report body (a JSON object).
 */
public class ReportEvent {
    private final int type;
    protected final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public ReportEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Data filled in off the reporting thread (AsyncEvent); none by default.
     */
    public Object computeData() {
        return null;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
