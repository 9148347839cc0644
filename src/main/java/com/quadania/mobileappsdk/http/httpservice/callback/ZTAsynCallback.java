/*
 * Adapts OkHttp's Callback into typed success and failure callbacks. The constructor picks a
 * parser from the subclass's generic type argument: a bean parser when one is found, otherwise a
 * string parser that wraps the raw body, status and headers in a base bean. onResponse and
 * onFailure parse, then call onSuccess, onServerFailure or onNetFailure, always followed by
 * onFinish, either on the main thread through ZTHandler or on the calling thread, as isMainDo
 * chooses. onStart and onProgress are declared for subclasses but not called here.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @description Request callback
 **/

@Keep
public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {

    protected long startTime;
    /**
     * Read when each OkHttp callback arrives, so set it before the call is enqueued.
     */
    protected boolean isMainDo = true;
    private Type mClassType;
    private ZTHttpBaseParser mZtHttpBaseParser;


    /**
     * Reads T from the direct superclass, so it only finds a bean type when a subclass fixes T,
     * e.g. new ZTAsynCallback<MyBean>() {...} gives MyBean; when the direct superclass has no type
     * arguments, the cast throws and the string fallback is used.
     */
    public ZTAsynCallback() {
        try {
            Type superclass = getClass().getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) superclass;
            Type[] arguments = parameterizedType.getActualTypeArguments();
            Type type = arguments[0];
            mZtHttpBaseParser = new ZTHttpBeanParser<T>(type);
            mClassType = type;
        } catch (Throwable e) {
            // no generic bean type: fall back to the raw string response
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }


    public boolean isMainDo() {
        return isMainDo;
    }

    /**
     * Transport-level errors (no HTTP response) land here; onFinish always follows onNetFailure
     * with isSuccess false.
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {

        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onNetFailure(e);
                    onFinish(call.request(), false);
                }
            });
        } else {
            onNetFailure(e);
            onFinish(call.request(), false);
        }
    }

    public abstract void onFinish(Request request, boolean isSuccess);


    /**
     * Returning true makes onResponse return at once, so this class neither parses nor closes that
     * response.
     */
    public boolean onInterceptResponse(Call call, Response response) {
        return false;
    }

    public abstract void onNetFailure(Throwable t);

    public abstract void onProgress(long currentBytes, long totalBytes, boolean done);

    @Override
    public final void onResponse(final Call call, final Response response) {
        if (onInterceptResponse(call, response)) {
            return;
        }
        // In string mode any status code is delivered to onSuccess with errorCode holding it; in
        // bean mode only successful codes are parsed. For example, a 404 gives onSuccess with
        // errorCode 404 in string mode, but onServerFailure(404, message) and onFinish false in
        // bean mode.
        if (mClassType == null || response.isSuccessful()) {

            final T item;
            if (mClassType != null) {
                item = (T) mZtHttpBaseParser.parse(response);
            } else {
                String rawBody = (String) mZtHttpBaseParser.parse(response);
                // In string mode the real T is unknown, so a plain ZTHttpBaseBean is cast to T
                // unchecked.
                item = (T) new ZTHttpBaseBean();
                item.errorCode = response.code();
                item.errorMsg = response.message();
                item.rawResponse = rawBody;
                HashMap<String, Object> headers = new HashMap<>();
                Headers responseHeaders = response.headers();
                // A header name that appears more than once keeps only its last value, because
                // HashMap.put overwrites.
                if (null != responseHeaders && responseHeaders.size() > 0) {
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        headers.put(responseHeaders.name(i), responseHeaders.value(i));
                    }
                }
                item.rawHeaders = headers;
            }
            if (item != null) {
                // Both onSuccess overloads run, then onFinish, in that order and on the same
                // thread.
                if (isMainDo) {
                    ZTHandler.getMain().execute(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(item);
                            onSuccess(response, item);
                            onFinish(call.request(), true);
                        }
                    });
                } else {
                    onSuccess(item);
                    onSuccess(response, item);
                    onFinish(call.request(), true);
                }

            } else {
                // A null parse result is reported as a server failure carrying the HTTP code and
                // message, yet onFinish receives true because the status itself was successful.
                if (isMainDo) {
                    ZTHandler.getMain().execute(new Runnable() {
                        @Override
                        public void run() {
                            onServerFailure(response.code(), response.message());
                            onFinish(call.request(), true);
                        }
                    });
                } else {
                    onServerFailure(response.code(), response.message());
                    onFinish(call.request(), true);
                }
            }

        } else {
            // Closing first frees the connection; code and message stay readable because they do
            // not need the body.
            response.close();
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
        }
    }

    public abstract void onServerFailure(int errorCode, String errorMsg);

    public abstract void onStart(Request request);

    public abstract void onSuccess(T bean);

    public abstract void onSuccess(Response response, T bean);

    public void setMainDo(boolean mainDo) {
        this.isMainDo = mainDo;
    }


}
