package com.jallerel.network.poststoryfileupload;

/**
 * The outcome of uploading one picked file: the file's path, extension and MIME type, whether the
 * server took it, and the URL the server gave it.
 */
public class UploadMediaResult {
    private String filePath;
    private String fileExtension;
    private String mimeType;
    private boolean uploaded;
    private String url;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /** The address the server gave the file. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
