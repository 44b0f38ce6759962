// Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android, not served): the exception that
// LoadJNI.run throws for a command it cannot take. Only what QueVideoUploadFragment names.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {

    public CommandValidationException(String message) {
        super(message);
    }
}
