package com.fentevik.sbrowser.home.weathermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
