// Stand-in for the OpenWeatherMap helper library (not served by any registry): WeatherView only
// declares a field of this type.
package com.kwabenaberko.openweathermaplib.implementation;

public class OpenWeatherMapHelper {
}
