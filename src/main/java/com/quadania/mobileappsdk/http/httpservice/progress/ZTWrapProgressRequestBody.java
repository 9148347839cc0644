/*
 * Wraps an OkHttp request body so uploads report progress. contentLength and contentType pass
 * straight through, and writeTo routes the wrapped body's bytes through a counting sink, which
 * calls the callback's onProgress after each chunk reaches the real sink.
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 上传 文件监听包装类
 */
public class ZTWrapProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    ZTAsynCallback ztAsynCallback;

    public ZTWrapProgressRequestBody(RequestBody requestBody, ZTAsynCallback callback) {
        super();
        this.requestBody = requestBody;
        this.ztAsynCallback = callback;

    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // contentLength() is read once here as the total. If it is -1 (unknown), the done flag
        // below never becomes true.
        BufferedSink peekSink = Okio.buffer(new WrappedCountingSink(this, sink, contentLength()));
        // The buffer is flushed but not closed, because closing it would also close the sink that
        // OkHttp passed in.
        requestBody.writeTo(peekSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        peekSink.flush();
    }

    class WrappedCountingSink extends ForwardingSink {
        final ZTWrapProgressRequestBody body;
        long hasWrittenLegth = 0;
        long totalContentLength = 0;

        WrappedCountingSink(ZTWrapProgressRequestBody body, Sink delegate, long totalContentLength) {
            super(delegate);
            this.body = body;
            this.totalContentLength = totalContentLength;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The count grows only after the delegate write returns, so a failed write reports
            // nothing. Example: a total of 1000 written as 512 then 488 reports (512, 1000, false)
            // and then (1000, 1000, true).
            hasWrittenLegth += byteCount;
            if (body.ztAsynCallback != null) {
                body.ztAsynCallback.onProgress(hasWrittenLegth, totalContentLength, hasWrittenLegth == totalContentLength);
            }
        }
    }
}
