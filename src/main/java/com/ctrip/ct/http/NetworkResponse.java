/*
 * Generic Gson model of the backend reply; T is the type of the Response payload. Gson fills the
 * fields through the SerializedName keys, so changing those strings breaks parsing.
 */
package com.ctrip.ct.http;

import com.google.gson.annotations.SerializedName;

/**
 * The corporate backend's reply envelope: {"Result":true,"ErrorMessage":"","Response":{...}}.
 */
public class NetworkResponse<T> {

    @SerializedName("Result")
    private boolean result;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("Response")
    private T response;

    /**
     * A reply without Result reads as false, and a missing ErrorMessage or Response reads as null.
     */
    public boolean getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResponse() {
        return response;
    }
}
