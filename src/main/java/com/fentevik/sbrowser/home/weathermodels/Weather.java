/*
 * Holds one weather condition entry for Gson. The SerializedName annotations map the JSON keys id,
 * main, description and icon onto the fields. The getters and setters, named getWeather... and
 * setWeather... rather than after those keys, only read and write the fields, so renaming them
 * does not change the JSON mapping.
 */
package com.fentevik.sbrowser.home.weathermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Weather {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("main")
    @Expose
    private String main;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;

    public Integer getWeatherId() {
        return id;
    }

    public void setWeatherId(Integer id) {
        this.id = id;
    }

    public String getWeatherMain() {
        return main;
    }

    public void setWeatherMain(String main) {
        this.main = main;
    }

    public String getWeatherDesc() {
        return description;
    }

    public void setWeatherDesc(String description) {
        this.description = description;
    }

    public String getWeatherIcon() {
        return icon;
    }

    public void setWeatherIcon(String icon) {
        this.icon = icon;
    }

}
