/*
 * Exercises WeatherPreferences as a user would. Clicks go through its ListView, font edits go out
 * as a request for a result whose reply the test plays back, and results are read from the
 * Robolectric shadow. The one static TxtConfig carries style changes between the screen and the
 * assertions, so tests set its sizes before relying on them.
 */
package com.rennolix.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennolix.deskclock.skin.TxtConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherPreferencesTest {
	/**
	 * The space is left unencoded because the expected data string is compared as is.
	 */
	private static final String FONT_PACK_SEARCH = "http://market.android.com/search?q=Font Pack";
	
	/**
	 * Clicks the item as a user does, through the screen's list.
	 */
	private static void click(WeatherPreferences prefs, String key) {
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// The preference screen listens for item clicks on this list, so this reaches the
				// preference's click handling just as a tap would. Idling afterwards runs whatever
				// the handler posted, such as a dialog or toast.
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no item " + key);
	}
	
	private static WeatherPreferences open() {
		return Robolectric.buildActivity(WeatherPreferences.class).setup().get();
	}
	
	private static Intent request(WeatherPreferences prefs, String key) {
		click(prefs, key);
		// Takes the last activity started for a result. The same intent is later handed to
		// receiveResult, which uses it to find the matching request code.
		Intent request = shadowOf(prefs).getNextStartedActivityForResult().intent;
		assertEquals("com.rennolix.fonts.ACTION_REQUEST_FOR_FONTS", request.getAction());
		return request;
	}
	
	/**
	 * Plays the font editor's reply: red, size 30.
	 */
	private static void reply(WeatherPreferences prefs, Intent request, String fontpname, String fontname) {
		Intent reply = new Intent().putExtra("txtcolor", Color.RED).putExtra("txtsize", 30)
				.putExtra("fontpname", fontpname).putExtra("fontname", fontname);
		// receiveResult looks up the request code recorded for that intent and delivers RESULT_OK
		// with this reply to onActivityResult.
		shadowOf(prefs).receiveResult(request, Activity.RESULT_OK, reply);
	}
	
	@Test
	public void metricTogglesAndAsksForAWeatherRefreshAlsoAfterRecreation() {
		ActivityController<WeatherPreferences> controller = Robolectric.buildActivity(WeatherPreferences.class).setup();
		click(controller.get(), "metric");
		assertTrue(((CheckBoxPreference) controller.get().findPreference("metric")).isChecked());
		// Back hands the result on as it finishes, before onStop.
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		// recreate destroys and rebuilds the activity. The new instance must still answer
		// RESULT_OK on back, so the change has to survive recreation.
		controller.recreate();
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		
		ActivityController<WeatherPreferences> untouched = Robolectric.buildActivity(WeatherPreferences.class).setup();
		untouched.get().onBackPressed();
		// An untouched screen gives RESULT_CANCELED, the activity default when no result is set.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched.get()).getResultCode());
	}
	
	@Test
	public void textStylesAreEditedInTheFontEditorAndSaved() {
		WeatherPreferences prefs = open();
		TxtConfig config = TxtConfig.getCurrentTxtConfig();
		// Reset because TxtConfig is one static instance that earlier tests in the same process
		// may have changed.
		config.txtDateSize = 20;
		config.txtTimeSize = 80;
		config.txtWeatherSize = 40;
		
		Intent request = request(prefs, "txttime");
		// Time is kept at four times the editor's size: 80 / 4 sends 20, and the reply's 30 comes
		// back as 120.
		assertEquals(20, request.getIntExtra("txtsize", 0));
		assertEquals(config.txtTimeColor, request.getIntExtra("txtcolor", 0));
		assertEquals(config.fontTimeName, request.getStringExtra("fontname"));
		assertEquals(config.fontTimePname, request.getStringExtra("fontpname"));
		reply(prefs, request, "com.android.system", "SERIF");
		assertEquals(120, config.txtTimeSize);
		assertEquals(Color.RED, config.txtTimeColor);
		assertSame(Typeface.SERIF, config.fontTime);
		assertEquals(120, PreferenceManager.getDefaultSharedPreferences(prefs).getInt("txtTimeSize", 0));
		assertEquals("SERIF", PreferenceManager.getDefaultSharedPreferences(prefs).getString("fontTimeName", null));
		// A style change is answered with RESULT_COLOR_CHANGED, not RESULT_OK.
		assertEquals(WeatherPreferences.RESULT_COLOR_CHANGED, shadowOf(prefs).getResultCode());
		
		request = request(prefs, "txtweather");
		// Weather is kept at twice the editor's size: 40 / 2 sends 20, and 30 returns as 60. The
		// date is kept as is, so 20 and 30 pass through unchanged.
		assertEquals(20, request.getIntExtra("txtsize", 0));
		reply(prefs, request, "com.android.system", "MONOSPACE");
		assertEquals(60, config.txtWeatherSize);
		assertSame(Typeface.MONOSPACE, config.fontWeather);
		
		request = request(prefs, "txtdate");
		assertEquals(20, request.getIntExtra("txtsize", 0));
		reply(prefs, request, "com.android.system", "SANS_SERIF");
		assertEquals(30, config.txtDateSize);
		assertSame(Typeface.SANS_SERIF, config.fontDate);
	}
	
	@Test
	public void aFontPackThatCannotBeLoadedGivesTheDefaultFont() {
		WeatherPreferences prefs = open();
		// No package by that name can supply the font, so the screen shows a toast and falls back
		// to Typeface.DEFAULT.
		reply(prefs, request(prefs, "txttime"), "com.example.missing", "Missing.ttf");
		assertEquals("Unable to load font, using default font", ShadowToast.getTextOfLatestToast());
		assertSame(Typeface.DEFAULT, TxtConfig.getCurrentTxtConfig().fontTime);
	}
	
	@Test
	public void withoutAFontEditorTheDialogOffersTheFontPackSearch() {
		WeatherPreferences prefs = open();
		// With checks on, starting an activity that nothing resolves throws, so the request to the
		// font editor fails and the dialog is shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(prefs, "txtdate");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		
		// The store is there, though the font editor is not.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FONT_PACK_SEARCH, shadowOf(prefs).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void searchAndBuyOpenTheStore() {
		WeatherPreferences prefs = open();
		click(prefs, "search");
		Intent search = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals(FONT_PACK_SEARCH, search.getDataString());
		
		click(prefs, "buy");
		Intent buy = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The same store page URI that AlarmAlert.download builds for this package.
		assertEquals("http://market.android.com/details?id=com.rennolix.deskclock", buy.getDataString());
	}
	
	@Test
	public void defaultTextStyleDisablesTheTextItems() {
		// Written before the screen opens, so the text items start out disabled from the stored
		// value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("txtdefault", true).commit();
		WeatherPreferences prefs = open();
		String[] items = { "txtdate", "txttime", "txtweather" };
		for (String key : items) {
			assertFalse(prefs.findPreference(key).isEnabled());
		}
		
		// Each click toggles txtdefault: unticking enables the three items, and ticking again
		// disables them and shows a toast.
		click(prefs, "txtdefault");
		for (String key : items) {
			assertTrue(prefs.findPreference(key).isEnabled());
		}
		
		click(prefs, "txtdefault");
		for (String key : items) {
			assertFalse(prefs.findPreference(key).isEnabled());
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Back to default"));
	}
}
