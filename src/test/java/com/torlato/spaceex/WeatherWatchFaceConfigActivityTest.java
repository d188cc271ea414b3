/*
 * Checks under Robolectric that each setting on the config screen is written to the default
 * SharedPreferences, acted on where it triggers work, and restored when the screen is built again.
 * Each test starts from a screen set up in the field initializer, and reopenScreen replaces it
 * with a new activity over the same preferences. Colour tests go through the real dialog fragments
 * and their ColorPicker. Interval tests read the scheduled alarm from the AlarmManager shadow, and
 * shortcut tests register a launchable app with the PackageManager shadow.
 */
package com.torlato.spaceex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import roboguice.inject.InjectView;

@RunWith(RobolectricTestRunner.class)
public class WeatherWatchFaceConfigActivityTest {

	/**
	 * Built anew for every test, since JUnit creates a fresh instance per test method.
	 */
	private WeatherWatchFaceConfigActivity activity = Robolectric.buildActivity(WeatherWatchFaceConfigActivity.class).setup().get();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

	/**
	 * Acts as leaving and reopening the screen: the new activity sees only what was saved.
	 */
	private void reopenScreen() {
		activity = Robolectric.buildActivity(WeatherWatchFaceConfigActivity.class).setup().get();
	}

	@Test
	public void screenStartsWithEveryViewInjected() throws Exception {
		int injected = 0;
		for (Field field : WeatherWatchFaceConfigActivity.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(InjectView.class)) {
				field.setAccessible(true);
				assertNotNull(field.getName(), field.get(activity));
				injected++;
			}
		}
		// Equals the number of @InjectView fields declared in the activity, so adding or removing
		// one must change this count.
		assertEquals(20, injected);
	}

	@Test
	public void faceColourIsSavedAndOfferedAgain() {
		pickColourAndReopen(R.id.face_color_button, WeatherWatchFaceConfigActivity.KEY_FACE_COLOR);
	}

	@Test
	public void phoneColourIsSavedAndOfferedAgain() {
		pickColourAndReopen(R.id.phone_color_button, WeatherWatchFaceConfigActivity.KEY_PHONE_COLOR);
	}

	@Test
	public void watchColourIsSavedAndOfferedAgain() {
		pickColourAndReopen(R.id.watch_color_button, WeatherWatchFaceConfigActivity.KEY_WATCH_COLOR);
	}

	/** Confirms a half-transparent, unsaturated colour, which the picker's bars must keep. */
	private void pickColourAndReopen(int buttonId, String key) {
		// The top byte 0x80 makes the colour half transparent.
		int colour = 0x802080C0;
		ColorPicker picker = openColourDialog(buttonId, key);
		picker.setColor(colour);
		((View) picker.getParent()).findViewById(R.id.button_color_picker_dialog).performClick();
		// Lets the dialog's callback and dismissal run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(colour, prefs.getInt(key, 0));
		// The dialog must be gone after confirming.
		assertNull(activity.getFragmentManager().findFragmentByTag(key));
		// Opening the dialog again must start from the saved colour.
		assertEquals(colour, openColourDialog(buttonId, key).getColor());
	}

	private ColorPicker openColourDialog(int buttonId, String key) {
		activity.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found under its preference key, the tag the activity shows it with.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(key);
		return (ColorPicker) dialog.getDialog().findViewById(R.id.picker_dialog);
	}

	@Test
	public void chosenIntervalIsSavedShownAgainAndScheduled() {
		activity.mIntervalSpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 of the interval array holds 180 minutes.
		assertEquals(180, prefs.getInt(WeatherWatchFaceConfigActivity.KEY_UPDATE_INTERVAL, 0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// Exactly one alarm exists, so the schedule is set once and not stacked.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// 180 minutes times 60,000 ms.
		assertEquals(180 * 60000L, alarm.getIntervalMs());
		assertEquals(WeatherService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		reopenScreen();
		// The reopened spinner selects the position whose minutes were saved.
		assertEquals(2, activity.mIntervalSpinner.getSelectedItemPosition());
	}

	@Test
	public void faceOptionsAreSavedAndShownAgain() {
		activity.mMiniambSwitch.setChecked(true);
		activity.mSmoothSwitch.setChecked(true);
		// The Fahrenheit button's tag is "F", which is what the scale key holds afterwards.
		activity.mScaleRadioGroup.check(R.id.fahrenheit_button);
		assertTrue(prefs.getBoolean("miniamb", false));
		assertEquals("F", prefs.getString(WeatherWatchFaceConfigActivity.KEY_SCALE, null));

		reopenScreen();
		assertTrue(activity.mMiniambSwitch.isChecked());
		assertTrue(activity.mSmoothSwitch.isChecked());
		// Options never touched keep their default off state.
		for (Switch option : new Switch[] {activity.mInteractiveSwitch, activity.mTimeUnitSwitch, activity.mFullambSwitch}) {
			assertFalse(option.isChecked());
		}
		assertEquals(R.id.fahrenheit_button, activity.mScaleRadioGroup.getCheckedRadioButtonId());
	}

	@Test
	public void shortcutAppIsSavedAndItsIconShown() {
		Drawable clockIcon = addLaunchableApp("com.example.clock");
		activity.mAppShortcutThree.performClick();
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The launcher query may list other apps too, so the test finds the "Clock" row by its
		// label.
		int clock = Arrays.asList(list.getItems()).indexOf("Clock");
		list.clickOnItem(clock);
		// Shortcut three's tag is "shortcut_three", the key the package is saved under.
		assertEquals("com.example.clock", prefs.getString("shortcut_three", null));
		// The shown drawable is the very icon registered with the shadow.
		assertSame(clockIcon, activity.mAppShortcutThree.getDrawable());

		reopenScreen();
		assertSame(clockIcon, activity.mAppShortcutThree.getDrawable());
		// A shortcut with no saved app keeps no drawable.
		assertNull(activity.mAppShortcutOne.getDrawable());
	}

	@Test
	public void dismissedShortcutListChangesNothing() {
		addLaunchableApp("com.example.clock");
		activity.mAppShortcutOne.performClick();
		// Dismissing instead of picking must leave both the preference and the image untouched.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertFalse(prefs.contains("shortcut_one"));
		assertNull(activity.mAppShortcutOne.getDrawable());
	}

	private Drawable addLaunchableApp(String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".Main";
		app.nonLocalizedLabel = "Clock";
		Drawable icon = new ColorDrawable(0xFF00AA00);
		// Registers the app for the same launcher intent the activity queries.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
		shadowOf(activity.getPackageManager()).setApplicationIcon(packageName, icon);
		return icon;
	}
}
