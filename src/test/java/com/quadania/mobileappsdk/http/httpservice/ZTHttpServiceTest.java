package com.quadania.mobileappsdk.http.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import standin.StandInServer;

/**
 * SDK requests through ZTHttpService to the stand-in server (the redirect setting points the code's
 * https hosts there); a test route echoes what arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class ZTHttpServiceTest {
    private static boolean routed;

    @Before
    public void setUp() {
        StandInServer.start();
        synchronized (ZTHttpServiceTest.class) {
            if (!routed) {
                StandInServer.route("/echo.sdk.example/", exchange -> {
                    String path = exchange.getRequestURI().getPath();
                    if (path.endsWith("/file")) {
                        StandInServer.reply(exchange, 200, "application/octet-stream", new byte[40000]);
                        return;
                    }
                    if (path.endsWith("/drop")) {
                        exchange.close();
                        return;
                    }
                    if (path.endsWith("/missing")) {
                        StandInServer.reply(exchange, 404, "{}");
                        return;
                    }
                    String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                    Map<String, String> params = StandInServer.params(exchange);
                    StandInServer.reply(exchange, 200, "{\"method\":\"" + exchange.getRequestMethod() + "\",\"type\":\""
                            + type + "\",\"params\":\"" + params + "\"}");
                });
                routed = true;
            }
        }
    }

    private static void waitFor(AtomicBoolean done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("request finished", done.get());
    }

    @Test
    public void getReachesServerAndAnswersOnMainThread() {
        final AtomicReference<ZTHttpBaseBean> bean = new AtomicReference<>();
        final AtomicBoolean onMain = new AtomicBoolean();
        final AtomicBoolean done = new AtomicBoolean();
        ZTHttpService.get().url("https://echo.sdk.example/get").addParams("game_id", "5015")
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean b) {
                        bean.set(b);
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    }

                    @Override
                    public void onFinish(Request request, boolean isSuccess) {
                        done.set(true);
                    }
                });
        waitFor(done);
        assertNotNull(bean.get());
        assertEquals(200, bean.get().errorCode);
        assertTrue(bean.get().rawResponse, bean.get().rawResponse.contains("\"method\":\"GET\""));
        assertTrue(bean.get().rawResponse.contains("game_id=5015"));
        assertTrue(onMain.get());
    }

    @Test
    public void postSendsParamsAsForm() {
        RequestParams params = new RequestParams();
        params.put("channel_id", 42);
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        ZTHttpService.post().url("https://echo.sdk.example/post").addParams(params)
                .enqueue(new ZTDefaultAsynCallback() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean b) {
                        body.set(b.rawResponse);
                        done.set(true);
                    }
                });
        waitFor(done);
        assertTrue(body.get(), body.get().contains("\"method\":\"POST\""));
        assertTrue(body.get().contains("application/x-www-form-urlencoded"));
        assertTrue(body.get(), body.get().contains("{channel_id=42}"));
    }

    @Test
    public void downloadReportsProgressToTheEnd() {
        final AtomicLong last = new AtomicLong();
        final AtomicBoolean finished = new AtomicBoolean();
        final AtomicBoolean done = new AtomicBoolean();
        ZTHttpService.download().url("https://echo.sdk.example/file").setMainDo(false)
                .enqueue(new ZTDefaultAsynCallback() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes, boolean isDone) {
                        last.set(currentBytes);
                        if (isDone) {
                            finished.set(currentBytes == totalBytes);
                        }
                    }

                    @Override
                    public void onFinish(Request request, boolean isSuccess) {
                        done.set(isSuccess);
                    }
                });
        waitFor(done);
        assertEquals(40000, last.get());
        assertTrue(finished.get());
    }

    @Test
    public void typedCallbackGetsServerFailureOnErrorStatus() {
        final AtomicReference<Integer> code = new AtomicReference<>();
        final AtomicBoolean success = new AtomicBoolean(true);
        final AtomicBoolean done = new AtomicBoolean();
        ZTHttpService.get().url("https://echo.sdk.example/missing")
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onServerFailure(int errorCode, String errorMsg) {
                        code.set(errorCode);
                    }

                    @Override
                    public void onFinish(Request request, boolean isSuccess) {
                        success.set(isSuccess);
                        done.set(true);
                    }
                });
        waitFor(done);
        assertEquals(Integer.valueOf(404), code.get());
        assertFalse(success.get());
    }

    @Test
    public void blockingRequestWithoutUrlThrows() {
        assertThrows(ZTRequestUrlEmptyException.class, () -> ZTHttpService.get().execute());
    }

    @Test
    public void brokenConnectionReachesNetFailure() {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicBoolean success = new AtomicBoolean(true);
        final AtomicBoolean done = new AtomicBoolean();
        ZTHttpService.postBody().url("https://echo.sdk.example/drop").addPostBody("{}")
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onNetFailure(Throwable t) {
                        error.set(t);
                    }

                    @Override
                    public void onFinish(Request request, boolean isSuccess) {
                        success.set(isSuccess);
                        done.set(true);
                    }
                });
        waitFor(done);
        assertTrue(String.valueOf(error.get()), error.get() instanceof java.io.IOException);
        assertFalse(success.get());
    }

    @Test
    public void postWithoutUrlReachesNetFailure() {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        ZTHttpService.post().addParams("game_id", "5015").enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onNetFailure(Throwable t) {
                error.set(t);
            }
        });
        assertNotNull(error.get());
    }
}
