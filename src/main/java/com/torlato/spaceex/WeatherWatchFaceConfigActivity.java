/*
 * Builds the watch face's settings screen. onCreate restores each control from the default
 * SharedPreferences and attaches a listener that writes every change back at once, so the face and
 * a reopened screen read the same values. Switches and shortcut images use their view tag as the
 * preference key, while scale, interval and the three colours use the KEY_ constants. Choosing an
 * interval also reschedules WeatherService through AlarmManager, and the update button starts it
 * once. Colours go through three dialog fragments, which call back into the matching
 * onFinishUserDialog method.
 */
package com.torlato.spaceex;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Settings screen of the weather watch face. Every choice is saved in the default
 * SharedPreferences, where the face reads it, and shown again when the screen reopens.
 */
public class WeatherWatchFaceConfigActivity extends RoboActivity implements MyDialogFragment.UserNameListener,
		MyDialogFragmentPhone.UserNameListenerPhone, MyDialogFragmentWatch.UserNameListenerWatch {

	public static final String KEY_FACE_COLOR = "face_color";
	public static final String KEY_PHONE_COLOR = "phone_color";
	public static final String KEY_WATCH_COLOR = "watch_color";
	public static final String KEY_SCALE = "scale";
	public static final String KEY_UPDATE_INTERVAL = "update_interval_minutes";

	// Every field here must stay listed in AnnotationDatabaseImpl under the same name.
	@InjectView(R.id.container) ViewGroup mContainer;
	@InjectView(R.id.logo) ImageView mLogo;
	@InjectView(R.id.preview_image) ImageView mPreviewImage;
	@InjectView(R.id.miniamb_switch) Switch mMiniambSwitch;
	@InjectView(R.id.interactive_switch) Switch mInteractiveSwitch;
	@InjectView(R.id.time_unit_switch) Switch mTimeUnitSwitch;
	@InjectView(R.id.fullamb_switch) Switch mFullambSwitch;
	@InjectView(R.id.smooth_switch) Switch mSmoothSwitch;
	@InjectView(R.id.scale_radio_group) RadioGroup mScaleRadioGroup;
	@InjectView(R.id.interval_spinner) Spinner mIntervalSpinner;
	@InjectView(R.id.manual_update_button) View mManualUpdateButton;
	@InjectView(R.id.app_shortcut_one) ImageView mAppShortcutOne;
	@InjectView(R.id.app_shortcut_two) ImageView mAppShortcutTwo;
	@InjectView(R.id.app_shortcut_three) ImageView mAppShortcutThree;
	@InjectView(R.id.app_shortcut_four) ImageView mAppShortcutFour;
	@InjectView(R.id.promo_falc_image) ImageView mPromoFalcImage;
	@InjectView(R.id.promo_airb_image) ImageView mPromoAirbImage;
	@InjectView(R.id.promo_ube_image) ImageView mPromoUbeImage;
	@InjectView(R.id.promo_swo_image) ImageView mPromoSwoImage;
	@InjectView(R.id.promo_fue_image) ImageView mPromoFueImage;

	/**
	 * Set in onCreate before any listener is attached; every listener and helper below reads and
	 * writes through it.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Each switch and shortcut is saved under its tag.
		CompoundButton.OnCheckedChangeListener saveOption = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton option, boolean checked) {
				// The tag doubles as the preference key, so the switch tagged "miniamb" is stored
				// as the boolean "miniamb".
				prefs.edit().putBoolean((String) option.getTag(), checked).apply();
			}
		};
		for (Switch option : new Switch[] {mMiniambSwitch, mInteractiveSwitch, mTimeUnitSwitch, mFullambSwitch, mSmoothSwitch}) {
			// The saved state is set before the listener is attached, so restoring it does not
			// write the same value back; an option never saved starts off.
			option.setChecked(prefs.getBoolean((String) option.getTag(), false));
			option.setOnCheckedChangeListener(saveOption);
		}

		// The saved scale, "C" by default, is matched against the radio buttons' tags, so every
		// stored value must be the tag of a button in the group, or findViewWithTag returns null
		// here.
		mScaleRadioGroup.check(mScaleRadioGroup.findViewWithTag(prefs.getString(KEY_SCALE, "C")).getId());
		mScaleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the tag of the checked button, for example "F" for the Fahrenheit button,
				// rather than its view id.
				prefs.edit().putString(KEY_SCALE, (String) group.findViewById(checkedId).getTag()).apply();
			}
		});

		// The spinner's positions map one to one onto this array, which must not be empty because
		// its first entry is the default interval.
		final int[] intervals = getResources().getIntArray(R.array.update_interval_minutes);
		int savedInterval = prefs.getInt(KEY_UPDATE_INTERVAL, intervals[0]);
		// Finds the position holding the saved minutes; if none matches, the spinner keeps its
		// initial position, and with duplicate entries the last match wins.
		for (int i = 0; i < intervals.length; i++) {
			if (intervals[i] == savedInterval) {
				mIntervalSpinner.setSelection(i);
			}
		}
		mIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same array, so picking position 2 where the array holds 180
				// saves 180 and schedules a run every 180 minutes.
				prefs.edit().putInt(KEY_UPDATE_INTERVAL, intervals[position]).apply();
				scheduleWeatherUpdates(intervals[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mManualUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs one fetch now without touching the repeating schedule.
				startService(new Intent(WeatherWatchFaceConfigActivity.this, WeatherService.class));
			}
		});

		View.OnClickListener chooseApp = new View.OnClickListener() {
			@Override
			public void onClick(View shortcut) {
				chooseShortcutApp((ImageView) shortcut);
			}
		};
		// Shows any saved app icon first, then lets a tap pick a new app.
		for (ImageView shortcut : new ImageView[] {mAppShortcutOne, mAppShortcutTwo, mAppShortcutThree, mAppShortcutFour}) {
			showShortcutIcon(shortcut);
			shortcut.setOnClickListener(chooseApp);
		}
	}

	/**
	 * Runs WeatherService every given number of minutes, replacing the schedule set before.
	 */
	private void scheduleWeatherUpdates(int minutes) {
		// The long literal keeps the product in long arithmetic; 180 minutes gives 10,800,000 ms.
		long interval = minutes * 60000L;
		// The same request code and intent yield the same PendingIntent each time, so AlarmManager
		// replaces the previous alarm instead of adding a second one. The first run comes one
		// interval after now, and ELAPSED_REALTIME does not wake a sleeping device.
		PendingIntent update = PendingIntent.getService(this, 0, new Intent(this, WeatherService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + interval, interval, update);
	}

	/**
	 * Lists the launchable apps; the one chosen is saved for this shortcut.
	 */
	private void chooseShortcutApp(final ImageView shortcut) {
		PackageManager packageManager = getPackageManager();
		// Only activities in the launcher category are offered.
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		// labels and apps share indexes, so the dialog's which selects the app whose label was
		// tapped.
		CharSequence[] labels = new CharSequence[apps.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = apps.get(i).loadLabel(packageManager);
		}
		new AlertDialog.Builder(this).setTitle(R.string.choose_app).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the package name under the shortcut's tag and shows its icon right away;
				// dismissing the list saves nothing.
				prefs.edit().putString((String) shortcut.getTag(), apps.get(which).activityInfo.packageName).apply();
				showShortcutIcon(shortcut);
			}
		}).show();
	}

	private void showShortcutIcon(ImageView shortcut) {
		// With no saved package the image is left as it is.
		String packageName = prefs.getString((String) shortcut.getTag(), null);
		if (packageName != null) {
			try {
				shortcut.setImageDrawable(getPackageManager().getApplicationIcon(packageName));
			} catch (PackageManager.NameNotFoundException e) {
				// An app uninstalled since it was chosen keeps its saved name; only a warning is
				// logged and the image stays unchanged.
				Log.w("PlusOneDummyView", "Shortcut app is gone: " + packageName);
			}
		}
	}

	/**
	 * Shows the colour dialog of the button, starting from the colour saved for it.
	 */
	public void onColorButtonClick(View button) {
		// Each dialog is shown under the tag equal to its preference key and starts from the saved
		// colour, white when none is saved; an unknown button id shows nothing.
		switch (button.getId()) {
		case R.id.face_color_button:
			MyDialogFragment.newInstance(prefs.getInt(KEY_FACE_COLOR, Color.WHITE)).show(getFragmentManager(), KEY_FACE_COLOR);
			break;
		case R.id.phone_color_button:
			MyDialogFragmentPhone.newInstance(prefs.getInt(KEY_PHONE_COLOR, Color.WHITE)).show(getFragmentManager(), KEY_PHONE_COLOR);
			break;
		case R.id.watch_color_button:
			MyDialogFragmentWatch.newInstance(prefs.getInt(KEY_WATCH_COLOR, Color.WHITE)).show(getFragmentManager(), KEY_WATCH_COLOR);
			break;
		}
	}

	@Override
	public void onFinishUserDialog(int colorId) {
		// The colour is stored as the int the dialog returns, alpha included, so a
		// half-transparent pick is kept.
		prefs.edit().putInt(KEY_FACE_COLOR, colorId).apply();
	}

	@Override
	public void onFinishUserDialogPhone(int colorId) {
		prefs.edit().putInt(KEY_PHONE_COLOR, colorId).apply();
	}

	@Override
	public void onFinishUserDialogWatch(int colorId) {
		prefs.edit().putInt(KEY_WATCH_COLOR, colorId).apply();
	}
}
