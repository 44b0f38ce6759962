// Stand-in for ffmpeg4android's native loader (com.netcompss.loader, not served): native ffmpeg
// is not rebuilt. Its licence check always refuses, so a run transcodes nothing; it writes the
// log that the caller reads (GeneralUtils.getReturnCodeFromLog, ProgressCalculator).
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoadJNI {

    /**
     * Checks the command (an ffmpeg command line split into words), then the licence, which
     * refuses: workFolder's vk.log then says the run failed and why.
     */
    public void run(String[] command, String workFolder, Context context) throws CommandValidationException {
        if (command == null || command.length < 2 || !"ffmpeg".equals(command[0])) {
            throw new CommandValidationException("Not an ffmpeg command");
        }
        // The licence always refuses, so nothing is transcoded and the log says why.
        String log = "License check failed (code " + GeneralUtils.isLicenseValid(context, workFolder) + ")\n"
                + "Transcoding Status: Failed\n";
        try {
            Files.write(new File(workFolder, "vk.log").toPath(), log.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops a running transcoding; none ever runs here. */
    public void fExit(Context context) {
    }
}
