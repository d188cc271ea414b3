package com.torlato.spaceex;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.torlato.spaceex.weather.IWeatherApi;
import com.torlato.spaceex.weather.WeatherInfo;

import roboguice.service.RoboService;
import roboguice.util.RoboAsyncTask;

/**
 * Fetches the weather at the device's last known location and saves it in the default
 * SharedPreferences for the face. With no location or no answer the old weather stays.
 */
public class WeatherService extends RoboService {
	public static final String KEY_TEMPERATURE = "weather_temperature";
	public static final String KEY_CONDITION = "weather_condition";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			stopSelf(startId);
		} else {
			new Task(location, startId).execute();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Asks the injected IWeatherApi off the main thread, then saves its answer on the main thread.
	 */
	class Task extends RoboAsyncTask<WeatherInfo> {
		@Inject
		IWeatherApi api;

		private final Location location;
		private final int startId;

		Task(Location location, int startId) {
			super(WeatherService.this);
			this.location = location;
			this.startId = startId;
		}

		@Override
		public WeatherInfo call() {
			return api.getCurrentWeatherInfo(location.getLatitude(), location.getLongitude());
		}

		@Override
		protected void onSuccess(WeatherInfo info) {
			if (info != null) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putFloat(KEY_TEMPERATURE, (float) info.getTemperature())
						.putString(KEY_CONDITION, info.getCondition())
						.apply();
			}
		}

		@Override
		protected void onFinally() {
			stopSelf(startId);
		}
	}
}
