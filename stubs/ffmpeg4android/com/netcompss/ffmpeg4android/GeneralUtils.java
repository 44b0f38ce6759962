// Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android, not served): the helpers that
// QueVideoUploadFragment calls, written from that caller. Its licence check always refuses, and
// nothing is transcoded (see LoadJNI).
package com.netcompss.ffmpeg4android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public final class GeneralUtils {

    /** The prefix of the log line that tells how a run ended. */
    static final String STATUS_PREFIX = "Transcoding Status: ";

    private GeneralUtils() {
    }

    /** The stand-in ships no licence file, so there is never one to copy into workFolder. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
    }

    /** The licence check stays in force: this stand-in holds no licence and always refuses (-1). */
    public static int isLicenseValid(Context context, String workFolder) {
        return -1;
    }

    /** Copies the file into the folder under its own name. */
    public static void copyFileToFolder(String filePath, String folderPath) {
        File source = new File(filePath);
        try {
            Files.copy(source.toPath(), new File(folderPath, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last status line of a run's log; "Failed" when the log holds none. */
    public static String getReturnCodeFromLog(String logPath) {
        String status = STATUS_PREFIX + "Failed";
        try {
            List<String> lines = Files.readAllLines(new File(logPath).toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.startsWith(STATUS_PREFIX)) status = line.trim();
            }
        } catch (IOException e) {
            // No log: nothing ran.
        }
        return status;
    }
}
