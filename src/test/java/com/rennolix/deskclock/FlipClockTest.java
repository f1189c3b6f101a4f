/*
 * Sets Robolectric's clock and the default zone, starts DeskClock, and then checks the flip
 * clock's display, which tabs flip on tick and zone-change broadcasts, and that detaching the view
 * unregisters its receiver.
 */
package com.rennolix.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The app's package is instrumented so that FlipClock's System.currentTimeMillis() follows
 * Robolectric's clock, which the tests set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rennolix.deskclock")
public class FlipClockTest {
	/**
	 * Read when the test instance is made, before startAt switches to UTC, so restoreZone can put
	 * the JVM's default zone back for later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}
	
	private View startAt(String utc) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(Instant.parse(utc).toEpochMilli());
		View clock = Robolectric.buildActivity(DeskClock.class).setup().get().findViewById(R.id.theflipclock);
		idle(1000);
		return clock;
	}
	
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	@Test
	public void showsTheTimeInTwelveHours() {
		// Midnight reads 12 AM, not 0, and 21:07 reads 9:07 PM with no leading zero.
		assertEquals("12:00 AM", DeskClockLauncher.shown(startAt("2026-01-01T00:00:10Z")));
		assertEquals("9:07 PM", DeskClockLauncher.shown(startAt("2026-01-01T21:07:10Z")));
	}
	
	@Test
	public void tickFlipsTheMinuteAndTheHourOnlyWhenItChanges() {
		View clock = startAt("2026-01-01T09:30:10Z");
		View hourTab = clock.findViewById(R.id.LeftDownContainer);
		View minuteTab = clock.findViewById(R.id.RightDownContainer);
		Animation hourFlip = hourTab.getAnimation();
		Animation minuteFlip = minuteTab.getAnimation();
		
		// The clock moves a minute before the tick, so the receiver reads 9:31. The hour tab keeps
		// its very Animation object, which shows it did not flip, while the minute tab gets a new
		// one.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		clock.getContext().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle(1000);
		assertEquals("9:31 AM", DeskClockLauncher.shown(clock));
		assertSame(hourFlip, hourTab.getAnimation());
		assertNotSame(minuteFlip, minuteTab.getAnimation());
		
		// In Etc zone ids the sign is reversed, so Etc/GMT-1 is one hour ahead of UTC. 9:31 UTC
		// then reads 10:31, which flips the hour tab.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-1"));
		clock.getContext().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		idle(1000);
		assertEquals("10:31 AM", DeskClockLauncher.shown(clock));
		assertNotSame(hourFlip, hourTab.getAnimation());
	}
	
	@Test
	public void detachingUnregistersTheReceiver() {
		View clock = startAt("2026-01-01T09:30:10Z");
		((ViewGroup) clock.getParent()).removeView(clock);
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Matching the name prefix also catches FlipClock's inner and anonymous receiver
			// classes, whose names begin with FlipClock$.
			assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(FlipClock.class.getName()));
		}
	}
}
