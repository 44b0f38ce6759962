// Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android, not served): reads a run's progress
// from its log, as QueVideoUploadFragment's progress thread polls it.
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ProgressCalculator {

    private final String logPath;

    public ProgressCalculator(String logPath) {
        this.logPath = logPath;
    }

    /** 100 once the log tells how the run ended, else 0 (no progress can be read yet). */
    public int calcProgress() {
        try {
            String log = new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8);
            return log.contains(GeneralUtils.STATUS_PREFIX) ? 100 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Nothing is kept between polls, so there is nothing to reset for the next run. */
    public void initCalcParamsForNextInter() {
    }
}
