/*
 * Provides an OkHttp EventListener that writes a text timeline of a call's network events. FACTORY
 * creates one listener per call with that call's start time. Each new listener resets the static
 * callLog buffer to the URL, and every hook appends the seconds elapsed since start with an event
 * label, usually including the request's encoded path. Because callLog is static, getCallLog
 * returns the text begun by the most recently created listener, and calls that run at the same
 * time append to that same buffer.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;

public class ZTEventListener extends EventListener {

    private static final String TAG = "ZTEventListener";

    /**
     * EventListenerFactory.
     */
    public static final Factory FACTORY = new ZTEventListenerFactory();
    /**
     * The factory sets this from System.nanoTime(), so elapsed time is measured on the same
     * monotonic clock.
     */
    private long callStartNanos;
    /**
     * Returns null only before any listener has been created.
     */
    public static String getCallLog() {
        return callLog!= null ? callLog.toString():null;
    }


    public ZTEventListener(HttpUrl url, long callStartNanos) {
        this.callStartNanos = callStartNanos;
        // Replaces the shared buffer, discarding what the previous call recorded.
        callLog = new StringBuffer();
        if( url!= null) {
            try {
                callLog.append(url.toString()).append(" | ");
            }catch (Throwable t){
                Log.e(TAG, "ZTEventListener: exception");
            }
        }
    }

    /**
     * StringBuffer synchronises each append, so hooks on different threads do not corrupt the
     * text, though their entries may interleave.
     */
    private static StringBuffer callLog ;


    private void recordEventLog(String key) {
        try {
            // For example, an event 1,234,567,890 ns after start is written as 1.235 followed by a
            // dash, the key and a " | " separator.
            long elapsedTime = System.nanoTime() - callStartNanos;
            callLog.append(String.format(Locale.CHINA, "%.3f-%s", elapsedTime / 1000000000d, key)).append(" | ");
        }catch (Throwable t){
            try {
                callLog.append(String.format(Locale.CHINA, "%s--%s", "callLogTimeEception" , key)).append(" | ");
            }catch (Throwable o){

            }
        }
    }

    /**
     * Every hook calls super first, and the base OkHttp EventListener methods do nothing, so only
     * the logging has an effect.
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEventLog("callEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // ioe.toString() records the exception class as well as its message.
        try {
            recordEventLog("callFailed:-" + call.request().url().encodedPath() + "-" + ioe.toString());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart");

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        try {
            // protocol is @Nullable, and a null value throws inside this try, so that entry is
            // skipped and a stack trace is printed instead.
            recordEventLog("connectEnd:-" + call.request().url().encodedPath() + "-" + inetSocketAddress + ",protocol=" + protocol.name());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        try {
            // Records the proxy and the failure message rather than the socket address.
            recordEventLog("connectFailed:-" + call.request().url().encodedPath() + "-" + proxy.toString() + ",ioe=" + ioe.getMessage());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        try {
            recordEventLog("connectStart-" + call.request().url().encodedPath() + "-" + inetSocketAddress.toString());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            // The socket's string form shows the remote address and ports of the acquired
            // connection.
            recordEventLog("connectionAcquired:-" + call.request().url().encodedPath() + "-" + connection.socket().toString());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        try {
            // Records every address the lookup returned, in order.
            recordEventLog("dnsEnd: -" + call.request().url().encodedPath() + "-" + inetAddressList.toString());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // The looked-up domain name is logged here, so later entries need only the path.
        recordEventLog("dnsStart -" + call.request().url().encodedPath() + "-" + domainName);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEventLog("requestBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        try {
            recordEventLog("requestHeadersEnd-" + call.request().url().encodedPath() + "-");
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeaderStart-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEventLog("responseBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void responseHeadersEnd(Call call, Response cachedResponse) {
        super.responseHeadersEnd(call, cachedResponse);
        recordEventLog("responseHeadersEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureCount-" + call.request().url().encodedPath() + "-");
    }
}
