/*
 * Drives DeskClock through its lifecycle under Robolectric, using DeskClockLauncher's helpers to
 * read the clock and count drawn drops, and checks that the settings menu starts
 * WeatherPreferences.
 */
package com.rennolix.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeskClockTest {
	
	@Test
	public void showsTheFlipClockUnderFallingRainUntilPaused() {
		ActivityController<DeskClock> controller = Robolectric.buildActivity(DeskClock.class).setup();
		DeskClock clock = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		
		assertTrue(DeskClockLauncher.shown(clock.findViewById(R.id.theflipclock)).matches("\\d{1,2}:\\d\\d [AP]M"));
		View rain = clock.findViewById(R.id.rain);
		List<String> first = DeskClockLauncher.frame(rain);
		// While the rain runs it draws 35 drops a frame, so a change to the drop count breaks this
		// line.
		assertEquals(35, first.size());
		// Two draws in a row must differ, which shows the drops moved between them.
		assertNotEquals(first, DeskClockLauncher.frame(rain));
		
		controller.pause();
		// After pause, which stops the rain, a draw must show no drops at all.
		assertTrue(DeskClockLauncher.frame(rain).isEmpty());
	}
	
	@Test
	public void menuOpensTheSettings() {
		DeskClock clock = Robolectric.buildActivity(DeskClock.class).setup().get();
		shadowOf(clock).clickMenuItem(R.id.menu_item_pref);
		assertEquals(WeatherPreferences.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
	}
}
