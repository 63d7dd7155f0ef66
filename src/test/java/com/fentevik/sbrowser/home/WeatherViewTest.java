/*
 * Checks that WeatherView fills its text fields and icon from both weather model shapes, each
 * parsed by Gson from inline JSON. setData takes the nested location and current model, and
 * setDataNew takes the flat one. icon reads which drawable resource the ImageView was created
 * from. The last test shows the icon follows the condition text and stays unchanged when no phrase
 * matches.
 */
package com.fentevik.sbrowser.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.sbrowser.R;
import com.fentevik.sbrowser.home.weathermodels.WeatherModel;
import com.fentevik.sbrowser.home.weathermodels.WeatherModelNew;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {

    /**
     * A test uses one view for all its calls, which the last test needs to see an icon kept from
     * the call before.
     */
    private final WeatherView view = new WeatherView(RuntimeEnvironment.getApplication());

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int icon() {
        // getCreatedFromResId gives the drawable's resource id, so icons compare directly with
        // R.drawable constants.
        return shadowOf(((ImageView) view.findViewById(R.id.widgetIcon)).getDrawable()).getCreatedFromResId();
    }

    private static WeatherModel model(String condition) {
        return new Gson().fromJson("{\"location\": {\"name\": \"Bergen\"}, \"current\": {\"temp_c\": 21,"
                + " \"last_updated\": \"2026-12-12 10:00\", \"wind_kph\": 12.5, \"condition\": {\"text\": \""
                + condition + "\"}}}", WeatherModel.class);
    }

    private static WeatherModelNew modelNew(String description) {
        return new Gson().fromJson("{\"temp\": 3.5, \"feels_like\": \"1.2\", \"city\": \"Oslo\", \"wind\": \"7\","
                + " \"weather\": {\"id\": 800, \"main\": \"Clear\", \"description\": \"" + description + "\"}}",
                WeatherModelNew.class);
    }

    @Test
    public void setDataShowsTheModel() {
        view.setData(model("Partly cloudy"));
        // The whole-number 21 shows as "21.0", so the temperature is formatted as a decimal
        // followed by " °C".
        assertEquals("21.0 °C", text(R.id.widgetTemperature));
        assertEquals("2026-12-12 10:00", text(R.id.widgetLastUpdate));
        assertEquals("Partly cloudy", text(R.id.widgetDescription));
        assertEquals("Bergen", text(R.id.widgetCity));
        assertEquals("12.5 k/h", text(R.id.widgetWind));
        assertEquals(R.drawable.ic_partly_cloudy, icon());
    }

    @Test
    public void setDataNewShowsTheModel() {
        view.setDataNew(modelNew("Sunny"));
        assertEquals("3.5 °C", text(R.id.widgetTemperature));
        // In the flat model, the feels_like value is shown in the last-update field.
        assertEquals("1.2", text(R.id.widgetLastUpdate));
        assertEquals("Sunny", text(R.id.widgetDescription));
        assertEquals("Oslo", text(R.id.widgetCity));
        assertEquals("7 k/h", text(R.id.widgetWind));
        assertEquals(R.drawable.ic_sunny, icon());
    }

    @Test
    public void iconFollowsTheFirstMatchingPhraseAndStaysWithoutOne() {
        // "Light rain and Mist" gives the rain icon, not the mist icon, so rain is tested before
        // mist.
        view.setData(model("Light rain and Mist"));
        assertEquals(R.drawable.ic_rain, icon());
        view.setData(model("Mist"));
        assertEquals(R.drawable.ic_mist, icon());
        // "Overcast" matches no phrase and leaves the mist icon from the previous call.
        view.setData(model("Overcast"));
        assertEquals(R.drawable.ic_mist, icon());
        view.setDataNew(modelNew("Patchy rain possible"));
        assertEquals(R.drawable.ic_patchy_rain, icon());
        // Text holding both a rain phrase and "Sunny" gives the sunny icon, so Sunny is tested
        // first here.
        view.setDataNew(modelNew("Moderate rain at times, Sunny later"));
        assertEquals(R.drawable.ic_sunny, icon());
        view.setDataNew(modelNew("Heavy rain at times"));
        assertEquals(R.drawable.ic_rain_heavy, icon());
        // "Fog" matches nothing and keeps the heavy-rain icon.
        view.setDataNew(modelNew("Fog"));
        assertEquals(R.drawable.ic_rain_heavy, icon());
    }
}
