// Stand-in for the media composer library's (com.netcompss, not served) transcoder: a transcoder
// is not rebuilt here. It hands the source on unchanged as the target and reports its progress.
package com.netcompss.android.domain;

import com.netcompss.android.AndroidMediaObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the source file to the target on a thread of its own, reporting start, progress, and
 * done or the error to the listener. The target formats are kept, not applied.
 */
public class MediaComposer {

    private final IProgressListener listener;
    private String source;
    private String target;
    private VideoFormat videoFormat;
    private AudioFormat audioFormat;

    public MediaComposer(AndroidMediaObjectFactory factory, IProgressListener listener) {
        this.listener = listener;
    }

    public void addSourceFile(String path) {
        source = path;
    }

    public void setTargetFile(String path) {
        target = path;
    }

    public void setTargetVideoFormat(VideoFormat format) {
        videoFormat = format;
    }

    public void setTargetAudioFormat(AudioFormat format) {
        audioFormat = format;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onMediaStart();
                long size = new File(source).length();
                long copied = 0;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        copied += n;
                        listener.onMediaProgress(size == 0 ? 1f : copied / (float) size);
                    }
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                listener.onMediaDone();
            }
        }, "MediaComposer").start();
    }
}
