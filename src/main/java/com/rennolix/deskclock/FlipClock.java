/*
 * Shows the current time as a flip-style clock built from digit images, with hours in twelve-hour
 * form and an AM/PM image. Once attached, the view registers for time tick, time-change and
 * time-zone broadcasts and, 50 ms later, binds its child images and shows the time; each broadcast
 * then posts updateTime to the handler. setTime first draws the value one step behind. 150 ms
 * later, nextHour and nextMinute rotate the upper tab away, and FlipDownListener advances
 * currentHour or currentMinute and rotates the lower tab in with the new digits. onFinishInflate
 * must run before initFlipClock, because setTime reads mCalendar.
 */
package com.rennolix.deskclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FlipClock extends RelativeLayout {
	
	/**
	 * Digit drawables indexed by digit value, so DIGITS[7] is the image for 7; any index outside 0
	 * to 9 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] DIGITS = { 
		R.drawable.flip_0,
		R.drawable.flip_1,
		R.drawable.flip_2,
		R.drawable.flip_3,
		R.drawable.flip_4,
		R.drawable.flip_5,
		R.drawable.flip_6,
		R.drawable.flip_7,
		R.drawable.flip_8,
		R.drawable.flip_9 
	};
	
	/**
	 * Length in milliseconds of each half of a flip; the down rotation starts when the up rotation
	 * ends, so a full flip takes about 600 ms.
	 */
	private static final long DURATION = 300;

	/**
	 * Hour as shown, kept from 1 to 12 by setHour(int) and FlipDownListener; updateTime compares
	 * against it to decide whether the hour flips.
	 */
	int currentHour = 0;
	/**
	 * Minute as shown, 0 to 59; FlipDownListener advances it and wraps 59 to 0.
	 */
	int currentMinute = 0;

	private View leftDownContainer;
	private View leftUpContainer;
	private ImageView hourTens;
	private ImageView hourUnit;
	private ImageView hourCenter;
	private ImageView hourTensNext;
	private ImageView minuteTensNext;
	private ImageView hourUnitNext;
	private ImageView hourCenterNext;
	private ImageView minuteUnitNext;

	private ImageView hourTensDown;
	private ImageView hourUnitDown;
	private ImageView hourCenterDown;
	private ImageView hourTensUp;
	private ImageView hourUnitUp;
	private ImageView hourCenterUp;

	private View rightDownContainer;
	private View rightUpContainer;
	private ImageView minuteTens;
	private ImageView minuteUnit;
	private ImageView minuteTensDown;
	private ImageView minuteUnitDown;
	private ImageView minuteTensUp;
	private ImageView minuteUnitUp;
	private ImageView ampm;
	
	private Time mCalendar;

	private boolean mAttached;
	
	/**
	 * Looks up each digit image and tab container in the inflated layout, then draws the time with
	 * an hour flip; children with these ids must already exist.
	 */
	public void initFlipClock() {
		leftDownContainer = findViewById(R.id.LeftDownContainer);
		leftUpContainer = findViewById(R.id.LeftUpContainer);
		rightDownContainer = findViewById(R.id.RightDownContainer);
		rightUpContainer = findViewById(R.id.RightUpContainer);
		ampm = (ImageView) findViewById(R.id.digital_am_pm);

		hourTens = (ImageView) findViewById(R.id.digital_hour_tens);
		hourUnit = (ImageView) findViewById(R.id.digital_hour_units);
		hourCenter = (ImageView) findViewById(R.id.digital_hour_center);

		hourTensDown = (ImageView) findViewById(R.id.digital_hour_tens_down);
		hourUnitDown = (ImageView) findViewById(R.id.digital_hour_units_down);
		hourCenterDown = (ImageView) findViewById(R.id.digital_hour_center_down);
		
		hourTensUp = (ImageView) findViewById(R.id.digital_hour_tens_up);
		hourUnitUp = (ImageView) findViewById(R.id.digital_hour_units_up);
		hourCenterUp = (ImageView) findViewById(R.id.digital_hour_center_up);
		
		hourTensNext = (ImageView) findViewById(R.id.digital_hour_tens_up_next);
		hourUnitNext = (ImageView) findViewById(R.id.digital_hour_units_up_next);
		hourCenterNext = (ImageView) findViewById(R.id.digital_hour_center_up_next);
		
		minuteTens = (ImageView) findViewById(R.id.digital_minute_tens);
		minuteUnit = (ImageView) findViewById(R.id.digital_minute_units);
		minuteTensDown = (ImageView) findViewById(R.id.digital_minute_tens_down);
		minuteUnitDown = (ImageView) findViewById(R.id.digital_minute_units_down);
		minuteTensUp = (ImageView) findViewById(R.id.digital_minute_tens_up);
		minuteUnitUp = (ImageView) findViewById(R.id.digital_minute_units_up);
		minuteTensNext = (ImageView) findViewById(R.id.digital_minute_tens_up_next);
		minuteUnitNext = (ImageView) findViewById(R.id.digital_minute_units_up_next);
		
		setTime(true);
	}
	
	private void setTime(boolean flipHour) {
		int hour = mCalendar.hour;
		int min = mCalendar.minute;
		
		ampm.setImageResource(hour > 11 ? R.drawable.flip_pm : R.drawable.flip_am);
		
		// Show the previous value first, the delayed flip then advances to the current one
		if (flipHour) {
			// Midnight becomes 12, so setHour gets 11 and the flip lands on 12; for hour 14,
			// setHour(13) stores 1 and the flip shows 2.
			if (hour == 0) {
				hour = 12;
			}
			setHour(hour - 1);
		}
		// Minute 0 draws 59 first; the modulo in FlipDownListener then turns it into 0.
		if (min == 0) {
			min = 60;
		}
		setMinute(min - 1);
	
		// The delayed step reads the fields currentHour and currentMinute when it runs, so it
		// advances from whatever the setters stored.
		hourCenter.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (flipHour) {
					nextHour(currentHour);
				}
				nextMinute(currentMinute);		
			}
		}, 150);
	}
	
	/**
	 * Puts the current hour on the static and upper tab images and the following hour, with 12
	 * wrapping to 1, on the next images, then starts the upper tab's half flip; the lower tab gets
	 * its digits once that ends.
	 */
	private void nextHour(int currentHour) {		
		setHour(currentHour, hourTens, hourUnit, hourCenter);
		
		int nextHour = currentHour + 1;
		if (nextHour > 12) {
			nextHour = 1;
		}
		
		setHour(currentHour, hourTensUp, hourUnitUp, hourCenterUp);
		setHour(nextHour, hourTensNext, hourUnitNext, hourCenterNext);
		
		flip(leftUpContainer, leftDownContainer, true);
	}
	
	/**
	 * Hours 10 to 12 use the tens and unit images, with tens fixed at 1 and unit at hour - 10; 0
	 * to 9 use only the center image. Unused images become invisible but keep their layout space.
	 */
	private void setHour(int hour, ImageView tens, ImageView unit, ImageView center) {
		if (hour > 9) {
			tens.setImageResource(DIGITS[1]);
			unit.setImageResource(DIGITS[hour - 10]);
		} else {
			center.setImageResource(DIGITS[hour]);
		}
		
		tens.setVisibility(hour > 9 ? View.VISIBLE : View.INVISIBLE);
		unit.setVisibility(hour > 9 ? View.VISIBLE : View.INVISIBLE);
		center.setVisibility(hour > 9 ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Same steps as nextHour for the minute tabs; for 59 the next value is (59 + 1) % 60 = 0,
	 * drawn as 0 and 0.
	 */
	private void nextMinute(int currentMinute) {
		int ten = currentMinute / 10;
		int unit = currentMinute - ten * 10;
		
		setMinute(ten, unit, minuteTens, minuteUnit);
		
		int nextMinute = (currentMinute + 1) % 60;
		
		int tenNext = nextMinute / 10;
		int unitNext = nextMinute - tenNext * 10;
		
		setMinute(ten, unit, minuteTensUp, minuteUnitUp);		
		setMinute(tenNext, unitNext, minuteTensNext, minuteUnitNext);
		
		flip(rightUpContainer, rightDownContainer, false);
	}
	
	private void setMinute(int first, int second, ImageView tens, ImageView units) {
		tens.setImageResource(DIGITS[first]);
		units.setImageResource(DIGITS[second]);
	}
	
	/**
	 * Converts a 0 to 23 hour to twelve-hour form, 0 as 12 and 13 as 1, stores it in currentHour
	 * and draws it on the static and next images; 1 to 12 pass through unchanged.
	 */
	public void setHour(int hour) {
		int h = hour;
		if (hour > 12) h = hour - 12;
		else if (hour == 0) h = 12;
		
		currentHour = h;
		
		setHour(h, hourTens, hourUnit, hourCenter);
		setHour(currentHour, hourTensNext, hourUnitNext, hourCenterNext);
	}
	
	/**
	 * Out-of-range minutes are ignored, leaving currentMinute and every image unchanged.
	 */
	public void setMinute(int minute) {
		if (minute < 0 || minute > 59) {
			return;
		}
		
		int ten = minute / 10;
		int unit = minute - ten * 10; 
		
		currentMinute = minute;
		setMinute(ten, unit, minuteTens, minuteUnit);
		setMinute(ten, unit, minuteTensNext, minuteUnitNext);
	}
	
	/**
	 * Starts the first half of a flip on upTab, passing 0, -90 and the tab's half width and height
	 * to Rotate3dAnimation; with fill-after off the tab returns to its start state at the end, and
	 * the listener runs the second half on downTab.
	 */
	private void flip(View upTab, View downTab, boolean isHour) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, -90, upTab.getWidth() / 2, upTab.getHeight() / 2, 0.0f, false);
		rotation.setDuration(DURATION);
		rotation.setFillBefore(true);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		
		upTab.startAnimation(rotation);
		
		FlipDownListener flipDownListener = new FlipDownListener(downTab, isHour);
		rotation.setAnimationListener(flipDownListener);
	}
	
	public FlipClock(Context context) {
		super(context);
	}

	public FlipClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * mCalendar is created here, so it exists before onAttachedToWindow schedules the first
	 * update.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mCalendar = new Time();
		mCalendar.set(System.currentTimeMillis());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// mAttached keeps the receiver from being registered twice, and onDetachedFromWindow
		// unregisters it only when it was registered.
		if (!mAttached) {
			mAttached = true;
			IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(mIntentReceiver, filter);
			
            mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initFlipClock();
					updateTime();
				}
			}, 50);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(mIntentReceiver);
		}
	}
	
	/**
	 * Runs for each broadcast; with currentHour 2 at 14:05 the hour does not flip, and the minute
	 * draws 4 and then flips to 5.
	 */
	private void updateTime() {
		mCalendar.set(System.currentTimeMillis());
		// The hour flips only when its twelve-hour value (0 as 12, 13 as 1) differs from
		// currentHour.
		setTime((mCalendar.hour + 11) % 12 + 1 != currentHour);
	}
	
	/**
	 * Finishes a flip: after the upper tab's rotation, it advances the shared counter by one,
	 * draws the new value on the lower tab and rotates that tab from 90 to 0 with fill-after on,
	 * so it stays in its end state.
	 */
	private class FlipDownListener implements Animation.AnimationListener {
		
		private View downTab;
		private boolean isHour;

		public FlipDownListener(View downTab, boolean isHour) {
			this.downTab = downTab;
			this.isHour = isHour;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isHour) {
				// The hour steps from 12 to 1, never to 0.
				currentHour++;
				if (currentHour > 12) {
					currentHour = 1;
				}
				setHour(currentHour, hourTensDown, hourUnitDown, hourCenterDown);
			} else {
				currentMinute = (currentMinute + 1) % 60;
				
				int ten = currentMinute / 10;
				int unit = currentMinute - ten * 10;
				
				setMinute(ten, unit, minuteTensDown, minuteUnitDown);
			}

			Rotate3dAnimation flipDown = new Rotate3dAnimation(90, 0, 0, 0, 0, false);
			flipDown.setDuration(DURATION);
			flipDown.setFillBefore(true);
			flipDown.setFillAfter(true);
			flipDown.setInterpolator(new DecelerateInterpolator());
			
			downTab.startAnimation(flipDown);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	/**
	 * Built with the view, so it posts to the looper of the thread that constructs the view.
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * A time-zone change replaces mCalendar with a fresh Time in the new default zone; each action
	 * then posts updateTime instead of drawing inside onReceive.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                mCalendar = new Time( );
                mCalendar.set(System.currentTimeMillis());
            }
                    
            mHandler.post(new Runnable() {
            	@Override
            	public void run() {
            		updateTime();
            	}
            });
        }
    };

}
