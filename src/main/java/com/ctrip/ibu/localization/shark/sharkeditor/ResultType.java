/*
 * Gson model for a service result: status, code and error messages. The string fields may be
 * absent, while resultCode reads as 0 when the JSON lacks it.
 */
package com.ctrip.ibu.localization.shark.sharkeditor;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultType implements Serializable{
    @SerializedName("resultStatus")
    @Expose
    @Nullable
    public String resultStatus;
    @SerializedName("resultCode")
    @Expose
    public int resultCode;
    @SerializedName("errorMessage")
    @Expose
    @Nullable
    public String errorMessage;
    @SerializedName("showErrorMessage")
    @Expose
    @Nullable
    public String showErrorMessage;
}
