/*
 * Declares one operation that returns current weather information for a given latitude and
 * longitude.
 */
package com.torlato.spaceex.weather;

public interface IWeatherApi {
    WeatherInfo getCurrentWeatherInfo(double latitude, double longitude);
}
