package com.fentevik.sbrowser.home.weathermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Condition {

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }

}
