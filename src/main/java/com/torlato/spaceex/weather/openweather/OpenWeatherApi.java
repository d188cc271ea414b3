/*
 * Turns a latitude and longitude into a WeatherInfo with one HTTP GET to the current-weather
 * endpoint. The base address comes from preferences so it can be redirected, and any failure is
 * mapped to null.
 */
package com.torlato.spaceex.weather.openweather;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.torlato.spaceex.R;
import com.torlato.spaceex.weather.IWeatherApi;
import com.torlato.spaceex.weather.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * OpenWeatherMap's current-weather call. The server's base address is the preference
 * KEY_BASE_URL, by default the string resource weather_base_url.
 */
public class OpenWeatherApi implements IWeatherApi {
    public static final String KEY_BASE_URL = "weather_base_url";

    @Inject
    Context context;

    /**
     * Returns null when the server can't be reached or its answer can't be read.
     */
    @Override
    public WeatherInfo getCurrentWeatherInfo(double latitude, double longitude) {
        // A stored preference wins over the resource, which is how the tests point the app at a
        // loopback server.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_BASE_URL, context.getString(R.string.weather_base_url));
        try {
            // units=metric makes the temperature come back in degrees Celsius; coordinates are
            // appended in Double's text form, for example lat=52.52.
            URL url = new URL(baseUrl + "/data/2.5/weather?units=metric&lat=" + latitude + "&lon=" + longitude
                    + "&appid=" + context.getString(R.string.openweather_api_key));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // getResponseCode sends the request; any status other than 200 yields null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w("OpenWeatherApi", "Weather server answered " + connection.getResponseCode());
                    return null;
                }
                // The \A delimiter makes next() return the whole body as one token.
                JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                // Reads main.temp and the first entry of the weather array; a missing field raises
                // JSONException and so yields null.
                return new WeatherInfo(json.getJSONObject("main").getDouble("temp"),
                        json.getJSONArray("weather").getJSONObject(0).getString("main"));
            } finally {
                // Runs on every exit, including the early return for a bad status.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.w("OpenWeatherApi", "No weather from " + baseUrl, e);
            return null;
        }
    }
}
