/*
 * Turns an OkHttp Response into a bean of the Type given to the constructor, deserialized with
 * Gson. It then overwrites the bean's errorCode, errorMsg, rawResponse and rawHeaders with the
 * HTTP status, status message, body text and headers. Reading the body consumes it, so parse can
 * run only once per response.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Headers;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ZTHttpBeanParser<T extends ZTHttpBaseBean> implements ZTHttpBaseParser<T> {
    private Gson mGson;
    private Type mType;
    /**
     * The Type is passed straight to Gson, so it can carry generic arguments.
     */
    public ZTHttpBeanParser(Type type){
        mGson = new Gson();
        mType = type;
    }
    /**
     * Finds the first type argument of the subclass's generic superclass, canonicalized by Gson;
     * parse does not use it.
     */
    @Deprecated
    private Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
    @Override
    public T parse(Response response) {
        T result = null;
        String jasonString = null;
        try {
            // If reading fails, the text stays null, Gson returns null for it, and the next
            // assignment throws into the catch.
            jasonString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            result = mGson.fromJson(jasonString, mType);
            // The HTTP status, for example 200, replaces any errorCode value that came from the
            // JSON.
            result.errorCode = response.code();
            result.errorMsg = response.message();
            result.rawResponse = jasonString;
            {
                Headers headers = response.headers();
                if( null != headers ){
                    Map<String, Object> map = new HashMap<>();
                    // Headers are copied by index into a HashMap, so a repeated name keeps only
                    // its last value; with two Set-Cookie headers, only the second remains.
                    for (int i=0; i<headers.size(); i++) {
                        map.put(headers.name(i), headers.value(i));
                    }
                    result.rawHeaders = map;
                }
            }
        } catch (Throwable e) {
            // Failures are printed but not rethrown, so the caller gets null, or a bean filled
            // only up to the failing step.
            e.printStackTrace();
            Map<String, Object> logparams = new HashMap<>();
            logparams.put("message", "解析服务端json出现异常(bean)");
            logparams.put("json", jasonString);
        }
        return result;
    }
}
