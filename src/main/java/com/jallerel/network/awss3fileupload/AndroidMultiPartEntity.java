/*
 * Wraps the stream that MultipartEntity writes into, so that every write passes through a byte
 * counter. After each write, the running total goes to the ProgressListener, which lets callers
 * show upload progress.
 */
package com.jallerel.network.awss3fileupload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that reports to its listener the bytes written so far, after each write.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            // A new wrapper is made per writeTo call, so the count restarts at 0 each time the
            // body is written.
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                // The listener must be non-null and gets the cumulative total, not this chunk's
                // size: writes of 4096 and then 100 bytes report 4096 and then 4196.
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
