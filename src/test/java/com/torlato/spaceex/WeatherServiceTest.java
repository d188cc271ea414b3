/*
 * Drives WeatherService end to end under Robolectric. WeatherServer runs on loopback, the location
 * shadow supplies the device's place, and the config screen's update button starts the service.
 * runStartedWeatherService then runs it until it stops itself, and only then are the saved
 * preferences checked. The static helpers are shared with the Start runner.
 */
package com.torlato.spaceex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.torlato.spaceex.weather.openweather.OpenWeatherApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private HttpServer server;

	@Before
	public void startWeatherServer() throws Exception {
		server = startStandInWeatherServer();
	}

	/** Starts the stand-in weather server on loopback and points the app's setting at it. */
	static HttpServer startStandInWeatherServer() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the base URL.
		HttpServer server = WeatherServer.start(0);
		// commit writes synchronously, so the service reads the new address on its first run.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(OpenWeatherApi.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		return server;
	}

	@After
	public void stopWeatherServer() {
		server.stop(0);
	}

	@Test
	public void updateButtonSavesTheWeatherAtTheDevicesPlace() throws Exception {
		// 64.1 north is past 60 degrees, so the server answers "Snow" with 30 - 64.1*0.6 - 21.9/36
		// = -9.068, rounded to -9.1.
		setLocation(64.1, -21.9);
		updateFromButton();
		// The delta absorbs the float rounding of the saved value.
		assertEquals(WeatherServer.temperatureAt(64.1, -21.9), prefs.getFloat(WeatherService.KEY_TEMPERATURE, Float.NaN), 0.001);
		assertEquals(WeatherServer.conditionAt(64.1, -21.9), prefs.getString(WeatherService.KEY_CONDITION, null));
	}

	@Test
	public void withNoLocationNothingIsSaved() throws Exception {
		// No last known location is set, so the service stops itself without asking the server.
		updateFromButton();
		assertFalse(prefs.contains(WeatherService.KEY_TEMPERATURE));
		assertFalse(prefs.contains(WeatherService.KEY_CONDITION));
	}

	@Test
	public void withTheServerDownTheOldWeatherStays() throws Exception {
		prefs.edit().putFloat(WeatherService.KEY_TEMPERATURE, 12.5f).putString(WeatherService.KEY_CONDITION, "Rain").commit();
		// With the server stopped the connection fails, the API returns null and onSuccess skips
		// the write.
		server.stop(0);
		setLocation(10, 20);
		updateFromButton();
		assertEquals(12.5f, prefs.getFloat(WeatherService.KEY_TEMPERATURE, Float.NaN), 0);
		assertEquals("Rain", prefs.getString(WeatherService.KEY_CONDITION, null));
	}

	static void setLocation(double latitude, double longitude) {
		// Uses the network provider because that is the only provider the service asks.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	private void updateFromButton() throws InterruptedException {
		// A fresh screen is built so the click goes through its real listener; Robolectric records
		// the started service instead of running it.
		Robolectric.buildActivity(WeatherWatchFaceConfigActivity.class).setup().get().mManualUpdateButton.performClick();
		runStartedWeatherService();
	}

	/** Runs the service that the screen started, as Android would, until it stops itself. */
	static void runStartedWeatherService() throws InterruptedException {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
		// startId 1 is what the service later passes to stopSelf.
		WeatherService service = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1).get();
		// Idling the main looper delivers the task's success and finally callbacks; 500 rounds of
		// 10 ms give the background call about five seconds.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
