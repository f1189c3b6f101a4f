/*
 * Checks under Robolectric that a full back key press, down then up, leaves AlarmAlertFullScreen
 * open, while a click on its dismiss button finishes it.
 */
package com.rennolix.deskclock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertFullScreenTest {
	
	@Test
	public void backKeepsTheAlertOpenAndDismissClosesIt() {
		AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class).setup().get();
		
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// isFinishing turns true once finish is called, so false here shows the back key never
		// called it.
		assertFalse(alert.isFinishing());
		
		alert.findViewById(R.id.dismiss).performClick();
		assertTrue(alert.isFinishing());
	}
}
