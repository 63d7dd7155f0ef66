package com.fentevik.sbrowser.home.weathermodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherModelNew {

    @SerializedName("temp")
    @Expose
    private Double temp;
    @SerializedName("feels_like")
    @Expose
    private String feelsLike;
    @SerializedName("weather")
    @Expose
    private Weather weather;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("wind")
    @Expose
    private String wind;

    public Double getTemp() {
        return temp;
    }

    public String getfeels_like() {
        return feelsLike;
    }

    public Weather getWeather() {
        return weather;
    }

    public String getCity() {
        return city;
    }

    public String getWind() {
        return wind;
    }

}
