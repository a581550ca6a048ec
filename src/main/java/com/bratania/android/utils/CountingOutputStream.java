/*
 * Wraps an output stream, passes every write through, and after each write reports progress to an
 * optional listener as bytes sent per thousand of the expected total.
 */
package com.bratania.android.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final HttpClientUtil.HttpClientPostCallbackHandler listener;

    private long transferred;

    private long totalSize;

    public CountingOutputStream(final OutputStream out,
            final HttpClientUtil.HttpClientPostCallbackHandler listener, long totalSize) {
        super(out);
        this.listener = listener;
        this.transferred = 0;
        this.totalSize = totalSize;
    }

    //JAVA_CODE: 复写write() 方法以输出数值
    public void write(byte[] b, int off, int len) throws IOException {
        // Writes the whole range in one call rather than through the inherited per-byte loop,
        // which would go through write(int) and count every byte twice.
        out.write(b, off, len);
        this.transferred += len;
        if (this.listener != null) {
            // For example 250 of 1000 bytes gives 250 * 1000 / 1000 = 250; a zero totalSize makes
            // this division throw ArithmeticException.
            this.listener.onPostData((int) ((this.transferred * 1000) / this.totalSize));
        }
    }

    public void write(int b) throws IOException {
        out.write(b);
        this.transferred++;
        if (this.listener != null) {
            this.listener.onPostData((int) ((this.transferred * 1000) / this.totalSize));
        }
    }

}
