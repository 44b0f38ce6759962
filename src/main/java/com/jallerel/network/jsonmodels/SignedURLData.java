package com.jallerel.network.jsonmodels;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;

/**
 * One file of a signed-URL request and its answer. The request sends the file's name, extension,
 * type and size; the server returns the same entry with the URL to PUT the file to. The upload
 * progress and the uploaded flag are screen state only, and the exclusion strategies keep them
 * and the (still empty) signed URL out of the request body.
 */
public class SignedURLData {
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("fileExtension")
    private String fileExtension;
    @SerializedName("itemType")
    private String itemType;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("size")
    private long size;
    @SerializedName("isUser")
    private int isUser;
    @SerializedName("signedUrl")
    private String signedUrl;
    private int progrss;
    private boolean isuploaded;

    public SignedURLData() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public int getProgrss() {
        return progrss;
    }

    public void setProgrss(int progrss) {
        this.progrss = progrss;
    }

    public boolean isIsuploaded() {
        return isuploaded;
    }

    public void setIsuploaded(boolean isuploaded) {
        this.isuploaded = isuploaded;
    }

    /**
     * Skips the upload progress when the request is serialized.
     */
    public static class MyCustomExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == SignedURLData.class && f.getName().equals("progrss");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Skips the uploaded flag when the request is serialized.
     */
    public static class MyCustomExclusionStrategy1 implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == SignedURLData.class && f.getName().equals("isuploaded");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Skips the signed URL, which only the server fills in, when the request is serialized.
     */
    public static class MyCustomExclusionStrategy2 implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == SignedURLData.class && f.getName().equals("signedUrl");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}
