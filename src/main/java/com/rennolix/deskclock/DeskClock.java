/*
 * Launcher activity that inflates desk_clock, runs the rain view only between onResume and
 * onPause, and sends the settings menu item to WeatherPreferences.
 */
package com.rennolix.deskclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: the flip clock with the rain overlay, which runs while the screen is shown.
 */
public class DeskClock extends Activity {
	private Rain rain;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.desk_clock);
		rain = (Rain) findViewById(R.id.rain);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stop in onPause, so the rain animates only while the activity is in the
		// foreground. DeskClockTest checks that a paused clock draws no drops.
		rain.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		rain.stop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.desk_clock_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_pref) {
			startActivity(new Intent(this, WeatherPreferences.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
