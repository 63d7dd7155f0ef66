package com.fentevik.sbrowser.home.weathermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Current {

    @SerializedName("last_updated")
    @Expose
    private String lastUpdated;
    @SerializedName("temp_c")
    @Expose
    private Double tempC;
    @SerializedName("condition")
    @Expose
    private Condition condition;
    @SerializedName("wind_kph")
    @Expose
    private Double windKph;

    public String getLastUpdated() {
        return lastUpdated;
    }

    public Double getTempC() {
        return tempC;
    }

    public Condition getCondition() {
        return condition;
    }

    public Double getWindKph() {
        return windKph;
    }

}
