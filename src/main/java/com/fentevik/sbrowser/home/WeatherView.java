/*
 * Renders a weather widget. Each constructor inflates the view_weather layout into this
 * LinearLayout. A caller then passes a parsed weather model to setData or setDataNew, which copy
 * text fields from it into the layout's text views and pick an icon from its description text. The
 * two setters differ only in the model type they read. Both look the child views up again on every
 * call, so they rely on initView having run, which every constructor does before returning.
 */
package com.fentevik.sbrowser.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentevik.sbrowser.R;
import com.fentevik.sbrowser.home.weathermodels.WeatherModel;
import com.fentevik.sbrowser.home.weathermodels.WeatherModelNew;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;

/**
 * Holds no weather data of its own; the text views and icon carry the last values a setter wrote.
 */
public class WeatherView extends LinearLayout {

    private View view;

    private ProgressBar progressBar;

    private TextView editweth;

    public OpenWeatherMapHelper helper;

    public WeatherView(Context context) {
        super(context);
        initView();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the returned
     * view is this layout. findViewById on either one finds the same children.
     */
    private void initView() {
        view = inflate(getContext(), R.layout.view_weather, this);
        progressBar = view.findViewById(R.id.progressBar);
        editweth = view.findViewById(R.id.editweth);
    }

    /**
     * The model, its current part and that part's condition must all be non-null, since each is
     * dereferenced without a check. The condition text is read again for every icon test below.
     */
    public void setData(WeatherModel weatherModel) {
        TextView txtTemp, txtDescription, txtCity, txtWind, txtDate;
        ImageView imgWeatherIcon;


        txtTemp = findViewById(R.id.widgetTemperature);
        txtDescription = findViewById(R.id.widgetDescription);
        txtCity = findViewById(R.id.widgetCity);
        txtWind = findViewById(R.id.widgetWind);
        txtDate = findViewById(R.id.widgetLastUpdate);
        imgWeatherIcon = findViewById(R.id.widgetIcon);

        // Shows the value, a space, then the degree_c string resource, built fresh from the
        // current context on each call.
        txtTemp.setText(weatherModel.getCurrent().getTempC() + " " + getContext().getString(R.string.degree_c));
        txtDate.setText(weatherModel.getCurrent().getLastUpdated());
        txtDescription.setText(weatherModel.getCurrent().getCondition().getText());
        txtCity.setText(weatherModel.getLocation().getName());
        txtWind.setText(weatherModel.getCurrent().getWindKph() + " k/h");
        Log.d("weatherst", weatherModel.getCurrent().getCondition().getText());

        // The tests run top to bottom, and the first substring match wins. contains is
        // case-sensitive, so "Light rain shower" gets ic_rain but "light rain" matches nothing.
        // When no phrase matches, the icon is not touched, and whatever an earlier call set stays
        // visible.
        if (weatherModel.getCurrent().getCondition().getText().contains("Partly cloudy")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_partly_cloudy);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Light rain")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_rain);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Mist")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_mist);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Heavy rain at times")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_rain_heavy);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Patchy rain possible")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_patchy_rain);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Sunny")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_sunny);
        } else if (weatherModel.getCurrent().getCondition().getText().contains("Moderate rain at times")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_raining_moderate);
        }
    }


    /**
     * Fills the same views as setData, but from the other model shape. The model and its
     * getWeather() result must be non-null, because the description is read from it without a
     * check.
     */
    public void setDataNew(WeatherModelNew weatherModelnew) {
        TextView txtTemp, txtDescription, txtCity, txtWind, txtDate;
        ImageView imgWeatherIcon;


        txtTemp = findViewById(R.id.widgetTemperature);
        txtDescription = findViewById(R.id.widgetDescription);
        txtCity = findViewById(R.id.widgetCity);
        txtWind = findViewById(R.id.widgetWind);
        txtDate = findViewById(R.id.widgetLastUpdate);
        imgWeatherIcon = findViewById(R.id.widgetIcon);

        txtTemp.setText(weatherModelnew.getTemp() + " " + getContext().getString(R.string.degree_c));
        Log.d("Tempheree", String.valueOf(weatherModelnew.getTemp()));
        System.out.println("################" + weatherModelnew.getTemp());
        txtDate.setText(weatherModelnew.getfeels_like());
        txtDescription.setText(weatherModelnew.getWeather().getWeatherDesc());
        txtCity.setText(weatherModelnew.getCity());
        // The " k/h" suffix is appended to whatever text getWind returns, with no conversion.
        txtWind.setText(weatherModelnew.getWind() + " k/h");
        Log.d("weatherst", weatherModelnew.getWind());

        // Same first-match, case-sensitive substring order as in setData. An unmatched description
        // leaves the previous icon in place.
        if (weatherModelnew.getWeather().getWeatherDesc().contains("Partly cloudy")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_partly_cloudy);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Light rain")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_rain);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Mist")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_mist);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Heavy rain at times")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_rain_heavy);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Patchy rain possible")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_patchy_rain);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Sunny")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_sunny);
        } else if (weatherModelnew.getWeather().getWeatherDesc().contains("Moderate rain at times")) {
            imgWeatherIcon.setImageResource(R.drawable.ic_raining_moderate);
        }
    }
}
