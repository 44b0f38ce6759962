package com.jallerel.network.poststoryfileupload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells its listener how many bytes each write sent, so the uploaders can
 * add them up into a progress percentage.
 */
public class MyMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public MyMultipartEntity(ProgressListener listener) {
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

    public interface ProgressListener {
        void transferred(long num);
    }
}
