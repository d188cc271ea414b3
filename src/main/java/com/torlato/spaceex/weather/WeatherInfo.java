package com.torlato.spaceex.weather;

/**
 * The current weather as the face shows it: the temperature in degrees Celsius and the condition
 * (such as "Clear" or "Rain").
 */
public class WeatherInfo {
    private final double temperature;
    private final String condition;

    public WeatherInfo(double temperature, String condition) {
        this.temperature = temperature;
        this.condition = condition;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getCondition() {
        return condition;
    }
}
