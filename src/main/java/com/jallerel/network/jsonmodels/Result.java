/*
 * Holds a success flag, a message, a processed flag, an error code, an optional bitmap and a
 * string-keyed map of extra values. Unlike the neighbouring models it has no Gson annotations and
 * is not Parcelable, so it lives only in memory. The flags start false and the message starts
 * empty rather than null.
 */
package com.jallerel.network.jsonmodels;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * This is a generic class that can be used to return status of an action.
 *
 */
public class Result {

    private boolean status = false;
    private String message = "";
    private boolean processed = false;
    public Bitmap bitmap;
    /**
     * Backing map for putExtras and getExtras; it is created with the object, so those calls never
     * meet a null map.
     */
    private HashMap<String, Object> bundle = new HashMap<String, Object>();
    private int errorCode;

    /**
     * Stores value under key; putting the same key twice keeps only the later value.
     */
    public void putExtras(String key, Object value) {
        bundle.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; callers must
     * cast the result themselves.
     */
    public Object getExtras(String key) {
        return bundle.get(key);
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the status flag set through setStatus, false until then.
     */
    public boolean isTrue() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean hasBeenProcessed() {
        return processed;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
