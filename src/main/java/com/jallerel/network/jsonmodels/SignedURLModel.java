package com.jallerel.network.jsonmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to a signed-URL request: the status and message envelope, and under "data" one entry per
 * requested file, in request order.
 */
public class SignedURLModel {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<SignedURLData> data;

    public SignedURLModel() {
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<SignedURLData> getData() {
        return data;
    }
}
