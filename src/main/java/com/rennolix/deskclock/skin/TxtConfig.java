/*
 * Process-wide text style held in one static instance: callers read and change its public fields
 * through getCurrentTxtConfig, and saveToPref writes them to preferences. Each text keeps its font
 * twice: as the name and package pair that gets stored, and as the Typeface built from them, which
 * is never stored.
 */
package com.rennolix.deskclock.skin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Colour, size and font of the date, time and weather texts. Sizes are stored as shown: the time at
 * four times and the weather at twice the font editor's base size.
 */
public class TxtConfig {
	/**
	 * Package paired with built-in font names. WeatherPreferencesTest replies with it and SERIF to
	 * get Typeface.SERIF.
	 */
	private static final String SYSTEM = "com.android.system";
	private static final TxtConfig current = new TxtConfig();
	
	public int txtDateColor = Color.WHITE;
	public int txtDateSize = 20;
	public String fontDateName = "DEFAULT";
	public String fontDatePname = SYSTEM;
	public Typeface fontDate = Typeface.DEFAULT;
	
	public int txtTimeColor = Color.WHITE;
	/**
	 * With the time kept at four times the editor's size, 80 is offered to the editor as 20.
	 * Weather's 40 at twice is also 20.
	 */
	public int txtTimeSize = 80;
	public String fontTimeName = "DEFAULT";
	public String fontTimePname = SYSTEM;
	public Typeface fontTime = Typeface.DEFAULT;
	
	public int txtWeatherColor = Color.WHITE;
	public int txtWeatherSize = 40;
	public String fontWeatherName = "DEFAULT";
	public String fontWeatherPname = SYSTEM;
	public Typeface fontWeather = Typeface.DEFAULT;
	
	public static TxtConfig getCurrentTxtConfig() {
		return current;
	}
	
	/**
	 * Writes the current colours, sizes and fonts by name and package, and commits the editor.
	 */
	public static void saveToPref(SharedPreferences.Editor edit) {
		edit.putInt("txtDateColor", current.txtDateColor);
		edit.putInt("txtDateSize", current.txtDateSize);
		edit.putString("fontDateName", current.fontDateName);
		edit.putString("fontDatePname", current.fontDatePname);
		edit.putInt("txtTimeColor", current.txtTimeColor);
		edit.putInt("txtTimeSize", current.txtTimeSize);
		edit.putString("fontTimeName", current.fontTimeName);
		edit.putString("fontTimePname", current.fontTimePname);
		edit.putInt("txtWeatherColor", current.txtWeatherColor);
		edit.putInt("txtWeatherSize", current.txtWeatherSize);
		edit.putString("fontWeatherName", current.fontWeatherName);
		edit.putString("fontWeatherPname", current.fontWeatherPname);
		// commit writes synchronously on the calling thread before returning.
		edit.commit();
	}
}
