/*
 * Binds IWeatherApi to one OpenWeatherApi instance created at configure time, shared by every
 * injection.
 */
package com.torlato.spaceex;

import com.torlato.spaceex.weather.IWeatherApi;
import com.torlato.spaceex.weather.openweather.OpenWeatherApi;
import com.google.inject.AbstractModule;

public class AppModule extends AbstractModule {
	
	@Override
	protected void configure() {
		bind(IWeatherApi.class).toInstance(new OpenWeatherApi());
	}
}
