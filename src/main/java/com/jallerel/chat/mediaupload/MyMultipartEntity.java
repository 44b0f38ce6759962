package com.jallerel.chat.mediaupload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports upload progress: after each write the listener hears how
 * many bytes that write sent, and adds them up itself.
 */
public class MyMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;

    public MyMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                listener.transferred(len);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(1);
            }
        });
    }
}
