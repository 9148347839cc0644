/*
 * Static entry point for HTTP: it hands out fresh request builders and owns one shared
 * OkHttpClient, which is either injected through initZtHttpClient or built on first use by init.
 * The built client rewrites every URL through ZTServerRedirect and uses the library's own hostname
 * verifier, DNS, TLS trust manager and event listener. Its DNS is created with whatever
 * getApplication returns at build time, so initZtHttpClient should run first to supply the
 * Application. cancelByTag works on whichever client is stored.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;
import android.support.annotation.Keep;
import android.util.Log;

import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description Network request entry
 **/

@Keep
public class ZTHttpService {

    /**
     * Read only while init builds the client, so changing it afterwards adds no logging to a
     * client that already exists.
     */
    public static boolean isDebug = false;
    /**
     * Volatile so getHttpClient's unlocked null check sees a client fully published by init.
     */
    private static volatile OkHttpClient mZtOkHttpClient;
    private static Application mApplication;

    /**
     * Requires a stored client, and compares with tag.equals, so a null tag throws
     * NullPointerException; calls whose request tag equals the given one are cancelled whether
     * queued or running.
     */
    public static void cancelByTag(Object tag) {
        // the dispatcher returns read-only lists, so collect them into a new one
        List<Call> allCalls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
        allCalls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
        for (Call call : allCalls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder();
    }

    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Returns the stored client, or builds one through init when none is stored; init rechecks
     * under its lock, so concurrent first callers still share one client.
     */
    public static OkHttpClient getHttpClient(String tag) {
        OkHttpClient client = null;
        try {
            client = mZtOkHttpClient == null ? init(false) : mZtOkHttpClient;
        } catch (Throwable e) {
            client = init(false);
        }
        return client;

    }

    /**
     * The null check under the lock lets only the first caller build the client. isSign is only
     * logged. Interceptors run in the order added, so the redirect interceptor rewrites the URL
     * before the debug logging interceptor, which is added last, records the request.
     */
    private static synchronized OkHttpClient init(boolean isSign) {
        if (mZtOkHttpClient == null) {
            synchronized (ZTHttpService.class) {
                Log.i("ZTHttpService", "getHttpClient-init:" + isSign);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // If the event listener factory cannot be set, the error is printed and the client
                // is built without it.
                try {
                    builder.eventListenerFactory(ZTEventListener.FACTORY);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // every request goes to the server the config.server.redirect setting names (if set)
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The rewrite happens before proceed, so later interceptors and the
                        // network only see the redirected URL.
                        return chain.proceed(request.newBuilder().url(ZTServerRedirect.url(request.url().toString())).build());
                    }
                });

                builder.hostnameVerifier(new ZTSafeHostVerifier());
                // Keeps at most 3 idle connections, each evicted after 2 minutes idle.
                ConnectionPool pool = new ConnectionPool(3, 2, TimeUnit.MINUTES);
                builder.connectionPool(pool);

                //OkHttpDns
                builder.dns(ZTOkHttpDns.getInstance(getApplication()));

                // The same trust manager goes to both the socket factory and the builder, because
                // OkHttp needs the X509TrustManager that matches the SSL socket factory.
                ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
                builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(trustManager), trustManager);
                builder.build();
                if (isDebug) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(loggingInterceptor);
                }
                mZtOkHttpClient = builder.build();
            }
        }
        return mZtOkHttpClient;
    }

    /**
     * The first client passed in is kept and later ones are ignored, but the Application is
     * overwritten on every call.
     */
    public static void initZtHttpClient(OkHttpClient okHttpClient, Application application) {
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = okHttpClient;
        }
        mApplication = application;
    }


    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }
}
