/*
 * Runs DeskClock under Robolectric, reads the flip clock's time from the resource ids behind its
 * digit images, and counts rain drops by drawing the rain view twice. DeskClockTest and
 * FlipClockTest reuse shown and frame.
 */
package com.rennolix.deskclock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs DeskClock under Robolectric past the first flip and prints what the screen
 * shows. Not a test (surefire does not pick it up); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskClockLauncher {

	@Test
	public void run() {
		DeskClock clock = Robolectric.buildActivity(DeskClock.class).setup().get();
		// Runs what the main looper has queued for one second of its paused clock, so the first
		// flip is done before the tabs are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		
		View rain = clock.findViewById(R.id.rain);
		List<String> first = frame(rain);
		List<String> second = frame(rain);
		System.out.println("Flip clock shows " + shown(clock.findViewById(R.id.theflipclock)));
		System.out.println("Rain is " + (second.isEmpty() ? "stopped" : "running") + ": " + second.size()
				+ " drops drawn a frame, " + (first.equals(second) ? "none" : "they") + " moved since the last frame");
	}
	
	/**
	 * The time that the flip clock's front tabs show, such as "9:07 PM".
	 */
	static String shown(View flipClock) {
		ImageView tens = flipClock.findViewById(R.id.digital_hour_tens_down);
		// A visible tens tab means a two-digit hour, so a units image of 2 gives 12. Otherwise the
		// centre digit alone is the hour, as the 9 in 9:07.
		int hour = tens.getVisibility() == View.VISIBLE
				? 10 + digit(flipClock, R.id.digital_hour_units_down)
				: digit(flipClock, R.id.digital_hour_center_down);
		ImageView ampm = flipClock.findViewById(R.id.digital_am_pm);
		return hour + ":" + digit(flipClock, R.id.digital_minute_tens_down) + digit(flipClock, R.id.digital_minute_units_down)
				+ (shadowOf(ampm.getDrawable()).getCreatedFromResId() == R.drawable.flip_pm ? " PM" : " AM");
	}
	
	private static int digit(View flipClock, int id) {
		ImageView view = flipClock.findViewById(id);
		// Relies on flip_0 to flip_9 having consecutive resource ids in that order, so flip_7's id
		// minus flip_0's gives 7.
		return shadowOf(view.getDrawable()).getCreatedFromResId() - R.drawable.flip_0;
	}
	
	/**
	 * Draws one frame of the view and returns what it drew: a line for each drop, with its image and
	 * place.
	 */
	static List<String> frame(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<String> drops = new ArrayList<String>();
		for (String line : shadowOf(canvas).getDescription().split("\n")) {
			// The shadow canvas logs draws as lines of text, not pixels. Lines for resource
			// bitmaps are the drops.
			if (line.startsWith("Bitmap for resource")) {
				drops.add(line);
			}
		}
		return drops;
	}
}
