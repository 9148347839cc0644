package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载 文件监听包装类: reports every read of the body to the callback's onProgress.
 */
public class ZTWrapProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ZTAsynCallback ztAsynCallback;
    private BufferedSource bufferedSource;

    public ZTWrapProgressResponseBody(ResponseBody responseBody, ZTAsynCallback callback) {
        this.responseBody = responseBody;
        this.ztAsynCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new WrappedCountingSource(responseBody.source()));
        }
        return bufferedSource;
    }

    class WrappedCountingSource extends ForwardingSource {
        long totalBytesRead = 0;

        WrappedCountingSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // -1 marks the end of the body
            totalBytesRead += bytesRead != -1 ? bytesRead : 0;
            if (ztAsynCallback != null) {
                ztAsynCallback.onProgress(totalBytesRead, contentLength(), bytesRead == -1);
            }
            return bytesRead;
        }
    }
}
