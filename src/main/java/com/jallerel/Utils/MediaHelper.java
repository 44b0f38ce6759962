package com.jallerel.Utils;

import java.io.File;

/**
 * Rules for files the app attaches.
 */
public class MediaHelper {

    /**
     * Largest attachment, in MB (inclusive).
     */
    public static final int MAX_ATTACHMENT_SIZE_MB = 100;

    public static boolean isValidAttachmentFileSize(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.length() <= MAX_ATTACHMENT_SIZE_MB * 1024L * 1024L;
    }
}
