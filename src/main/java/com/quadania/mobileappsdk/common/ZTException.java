/*
 * Builds the error strings the SDK shows for failed requests. Each constant is the text of the
 * string resource gasdk_base_request_failure with a numeric code in parentheses appended, so
 * callers can tell failure kinds apart while showing one shared message. ServerFail turns a server
 * message and code into the same "text(code)" shape. getExceptionStr supplies the shared prefix
 * and falls back to an empty string when the lookup throws, leaving only the codes.
 */
package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;

@Keep
public class ZTException {
    /**
     * Not final, so it can be reassigned, but the constants below copy its value once during class
     * initialization and do not follow later changes.
     */
    public static String exception = getExceptionStr();

    public static final String UnknownHostException = exception + "(20001)";
    public static final String SocketException = exception + "(20002)";
    public static final String SocketTimeoutException = exception + "(20003)";
    public static final String IOException = exception + "(20004)";
    public static final String RuntimeException = exception + "(20005)";

    public static final String NPEInHttpClient = exception + "(20006)";
    public static final String ConnectException = exception + "(20007)";
    public static final String NullPointerException = exception + "(20008)";
    public static final String ClassCastException = exception + "(20009)";
    public static final String IllegalArgumentException = exception + "(20010)";
    public static final String NumberFormatException = exception + "(20011)";
    public static final String SecurityException = exception + "(20012)";
    public static final String UnsupportedOperationException = exception + "(20013)";

    public static final String SuccessContentNull = exception + "(30001)";
    public static final String SuccessJSONException = exception + "(30002)";
    public static final String FailContentNull = exception + "(30003)";
    public static final String FailJSONException = exception + "(30004)";
    public static final String JSONException = exception + "(30005)";
    public static final String CatchException = exception + "(30006)";
    public static final String SuccessCodeException = exception + "(30007)";

    //业务代码
    public static String ServerFail(String msgInfo, int code) {
        String result = "";
        try {
            String codeText;
            // Code -1 maps to "001", so a missing code gives "(10001)"; any other code is appended
            // in decimal, for example 404 gives "(10404)".
            if (code == -1) {
                codeText = "001";
            } else {
                codeText = code + "";
            }
            if (TextUtils.isEmpty(msgInfo)) {
                return exception + "(10" + codeText + ")";
            } else {
                ZTLog.e("ServerFail", msgInfo);

                // Messages longer than 150 characters are replaced by the shared prefix, so long
                // server text is never returned.
                if (msgInfo.length() > 150) {
                    result = exception;
                } else {
                    result = msgInfo;
                }
                // A message already shaped like "text(code)" keeps its own code; otherwise the
                // server code is added, so "Bad token" with code 5 becomes "Bad token(105)".
                if (!(result.contains("(") && result.endsWith(")"))) {
                    result += "(10" + codeText + ")";
                }

            }
        } catch (Exception e) {
            // Any error while building the text falls back to the prefix with code 30008.
            result = exception + "(30008)";
        }
        return result;
    }

    public static String getExceptionStr() {
        String exceptionStr = "";
        try {
            exceptionStr = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "gasdk_base_request_failure");
        } catch (Exception e) {
            exceptionStr = "";
        }
        return exceptionStr;
    }
}
