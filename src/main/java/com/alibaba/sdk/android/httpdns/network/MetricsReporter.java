/*
 * Collects report events in memory and uploads them in batches to the configured observability
 * endpoint. report() filters events by the enable flags, the sampling value and the rate-limit
 * flag, and may first compute event data on eventExecutor. It then posts an AddEventTask to a
 * dedicated handler thread, which merges or appends events and runs flushEvents on each 101
 * message. flushEvents keeps at most one signed POST in flight through requestExecutor, using the
 * requesting flag that ReportCallback clears, and caps uploads per minute with the requestTimes
 * queue.
 */
package com.alibaba.sdk.android.httpdns.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.cache.UrlParamsBuilder;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.event.AsyncEvent;
import com.alibaba.sdk.android.httpdns.event.ReportEvent;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.request.AsyncRequestTask;
import com.alibaba.sdk.android.httpdns.request.HttpRequestWrapper;
import com.alibaba.sdk.android.httpdns.request.RetryListener;
import com.alibaba.sdk.android.httpdns.thread.ExecutorFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class MetricsReporter {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Shared by all instances: one executor fills in AsyncEvent data, and the other runs the
     * uploads.
     */
    private static final ExecutorService eventExecutor = ExecutorFactory.newEventExecutor();
    private static final ExecutorService requestExecutor = ExecutorFactory.newReportExecutor();
    private String secretKey = null;
    private int requestCount = 0;
    /**
     * Pending events, oldest first, changed by AddEventTask and flushEvents, which both run on the
     * handler thread.
     */
    List<ReportEvent> events = new ArrayList<ReportEvent>();
    HttpDnsConfig config;
    private boolean enabled = true;
    /**
     * Set once 400 events are pending, after which shouldReport rejects new events.
     */
    private boolean rateLimited = false;
    /**
     * Makes postEvent schedule the first delayed flush only once; ReportHandler reschedules later
     * ones.
     */
    private AtomicBoolean delayScheduled = new AtomicBoolean(false);
    private ArrayDeque<Long> requestTimes = new ArrayDeque<Long>();
    /**
     * True while an upload is in flight; cleared by ReportCallback, or by a failure while the
     * request is being built.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    final Handler handler;

    public MetricsReporter(HttpDnsConfig config, String secretKey) {
        this.config = config;
        this.secretKey = secretKey;
        // A negative sample value means none was chosen yet, so a random value in [0, 1) is stored
        // and shouldReport's comparison stays fixed for this config.
        if (this.config.getSampleValue() < 0.0F) {
            this.config.setSampleValue(this.nextRandom());
        }

        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.log("observable: " + config.getSampleValue());
        }

        // AddEventTask and every flush message run on this looper, one after another.
        HandlerThread handlerThread = new HandlerThread("httpdns_observable");
        handlerThread.start();
        this.handler = new ReportHandler(this, handlerThread.getLooper());
    }

    private float nextRandom() {
        return (new Random(System.currentTimeMillis())).nextFloat();
    }

    // 连接上报的事件.
    private String joinEvents() {
        StringBuilder body = new StringBuilder();
        // Takes at most one batch from the front, each event followed by a newline; with batchSize
        // 50 and 120 pending, the first 50 are joined.
        int count = Math.min(this.config.getObservableConfig().batchSize, this.events.size());

        for(int idx = 0; idx != count; ++idx) {
            body.append(this.events.get(idx).toString());
            body.append("\n");
        }

        return body.toString();
    }

    private String buildUrl(String body) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String url = this.config.getObservableConfig().endpoint;
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            if (!url.endsWith("/")) {
                url = url + "/";
            }

            url = url + this.config.getAccountId() + "/metrics";
            long ts = System.currentTimeMillis();
            url = url + "?t=" + ts;
            // ssk is 1 when the signature below was keyed with secretKey and 0 when it used the
            // account id.
            url = url + "&ssk=" + (TextUtils.isEmpty(this.secretKey) ? 0 : 1);
            url = url + UrlParamsBuilder.build(this.config);
            // Signature: the MD5 hex of MD5(body), the key (secretKey, or the account id when that
            // is empty) and the same timestamp sent as t, joined by hyphens.
            String s = this.md5(this.md5(body) + "-" + (TextUtils.isEmpty(this.secretKey) ? this.config.getAccountId() : this.secretKey) + "-" + ts);
            url = url + "&s=" + s;
            return url;
        }
    }

    private Map<String, String> buildHeaders(int count) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", this.config.getUserAgent());
        // The request id joins the session id and the per-reporter counter; counter 7 gives
        // sessionId-7.
        headers.put("X-HTTPDNS-REQUEST-ID", com.alibaba.sdk.android.httpdns.session.SessionTracker.getInstance().getSessionId() + "-" + count);
        return headers;
    }

    // 上报事件.
    final void flushEvents() {
        if (!TextUtils.isEmpty(this.config.getObservableConfig().endpoint) && !this.events.isEmpty()) {
            // The endpoint is already known to be set, so this branch runs only when the reporter
            // is disabled, and pending events are dropped rather than sent.
            if (!this.canReport()) {
                this.events.clear();
                ++this.requestCount;
            } else {
                long now = System.currentTimeMillis();

                // 按时间间隔来限速
                if (!this.isRateLimited(now) && this.requesting.compareAndSet(false, true)) {
                    String body = this.joinEvents();
                    if (HttpDnsLog.isEnabled()) {
                        HttpDnsLog.log("observable: " + body);
                    }

                    // Same count as in joinEvents, so the entries removed are exactly those in the
                    // body.
                    int count = Math.min(this.config.getObservableConfig().batchSize, this.events.size());

                    for(int index = 0; index != count; ++index) {
                        this.events.remove(0);
                    }

                    Map<String, String> headers = this.buildHeaders(this.requestCount++);

                    try {
                        UrlRequest<String> request;
                        String url = this.buildUrl(body);
                        if (!TextUtils.isEmpty(url)) {
                            // The time is recorded before sending, so the attempt counts toward
                            // the per-minute cap even if the upload fails.
                            this.requestTimes.addLast(now);
                            request = new UrlRequest<String>(url, new ReportResponseParser(this), headers, body);
                            HttpRequestWrapper<String> httpDnsRequest = new HttpRequestWrapper<String>(request, new RetryListener(2));
                            requestExecutor.execute(new AsyncRequestTask<String>(httpDnsRequest, new ReportCallback(this)));
                        }
                    } catch (Throwable e) {
                        // Releases the in-flight flag so a later flush can try again; the batch
                        // already removed from the list is not put back.
                        this.requesting.set(false);
                    }

                }
            }
        }
    }

    // 将数据放入events.
    void addEvent(ReportEvent event) {
        // 添加到events.
        this.events.add(event);
        // At 400 pending events, a RateExceptionEvent with code 200 carrying the most frequent
        // event type is reported, and then rateLimited blocks further reports. report runs before
        // the flag is set, so this event itself can still pass.
        if (this.events.size() >= 400) {
            com.alibaba.sdk.android.httpdns.event.RateExceptionEvent statsEvent = new com.alibaba.sdk.android.httpdns.event.RateExceptionEvent();
            statsEvent.setCode(200);
            int maxSize = 0;
            int maxType = -1;
            Map<Integer, Integer> counters = new HashMap<Integer, Integer>();
            for (ReportEvent e : this.events) {
                Integer count = counters.get(e.getType());
                if (count == null) {
                    count = 0;
                }
                counters.put(e.getType(), count + 1);
            }

            // 找到数量最多的一个
            for (Map.Entry<Integer, Integer> entry : counters.entrySet()) {
                // A strict > keeps the first type met among equal counts, in HashMap iteration
                // order.
                if (entry.getValue() > maxSize) {
                    maxSize = entry.getValue();
                    maxType = entry.getKey();
                }
            }

            statsEvent.setEventType(maxType);
            this.report(statsEvent);
            if (HttpDnsLog.isEnabled()) {
                HttpDnsLog.d("observable report rate exception.");
            }

            this.rateLimited = true;
        }

    }

    final boolean shouldReport() {
        // Sampling example: a sampleValue of 0.05 passes a sampleRatio of 0.1, while 0.5 does not.
        return this.enabled && this.config.getObservableConfig().enabled && this.config.getSampleValue() < this.config.getObservableConfig().sampleRatio && !this.rateLimited;
    }

    // 最基本的频率限制, 如果之前60秒已经超过requestTimesWithin60sec次访问, 不允许上报.
    private boolean isRateLimited(long now) {
        // 1分钟内最多只能发送requestTimesWithin60sec次上报
        int requestTimesWithin60sec = this.config.getObservableConfig().maxRequestsPerMinute;
        // Trims the queue to the last maxRequestsPerMinute sends, then blocks while the oldest of
        // them is under 60 s old. With a cap of 3 and sends at 10, 20 and 30 s, a flush at 50 s is
        // blocked and one at 71 s is allowed.
        if (this.requestTimes.size() >= requestTimesWithin60sec) {
            while(this.requestTimes.size() > requestTimesWithin60sec) {
                this.requestTimes.pollFirst();
            }

            Long first = this.requestTimes.peekFirst();
            return first != null && (now - first) < 60 * 1000;
        }

        return false;
    }

    private String md5(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        byte[] data = bytes;
        int length = bytes.length;

        for(int i = 0; i < length; ++i) {
            byte b = data[i];
            // Each byte becomes two lowercase hex digits, high nibble first; masking before the
            // shift avoids sign extension, so byte 0xF3 gives f3.
            sb.append(HEX_DIGITS[(b & 240) >>> 4]);
            sb.append(HEX_DIGITS[b & 15]);
        }

        return sb.toString();
    }

    final void flushIfFull() {
        if (this.events.size() >= this.config.getObservableConfig().batchSize) {
            // Drops any queued 101, including the delayed timer, before sending an immediate one,
            // so flush messages do not pile up.
            this.handler.removeMessages(101);
            this.handler.sendEmptyMessage(101);
        }
    }

    private boolean canReport() {
        return this.enabled && !TextUtils.isEmpty(this.config.getObservableConfig().endpoint);
    }

    final void postEvent(ReportEvent event) {
        this.handler.post(new AddEventTask(this, event));
        if (this.delayScheduled.compareAndSet(false, true)) {
            this.handler.sendEmptyMessageDelayed(101, this.config.getObservableConfig().intervalSeconds * 1000L);
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void report(ReportEvent event) {
        if (this.shouldReport() && event != null) {
            // 此类事件先在后台线程中补充数据.
            if (event instanceof AsyncEvent) {
                // AsyncEvent data is computed on eventExecutor first; if the executor rejects the
                // task, the event is posted without that data.
                try {
                    eventExecutor.execute(new EventDispatcher(this, event));
                    return;
                } catch (Exception ignored) {
                    // ignore
                }
            }
            // 进行上报.
            this.postEvent(event);
        }
    }
}
