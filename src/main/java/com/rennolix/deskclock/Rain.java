/*
 * Animates falling rain drops over the view. A Handler message loop, started by start() and ended
 * by stop(), redraws the view every 50 ms while isAnim is set. Each onDraw moves every drop down
 * and fades it. A drop that passes the bottom or goes fully transparent is respawned at a random
 * spot with a random bitmap, speed and fade rate. init() must run first, because onDraw reads the
 * drops and the bitmap table that it builds.
 */
package com.rennolix.deskclock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Rain extends View {
	
	Bitmap rainBitmaps[];

	private Paint paint;
	private Context ctx;
	boolean isAnim = false;
	private Drop drops[];
	private Random rand;
	
	/**
	 * Reposts itself every 50 ms while isAnim holds; after stop() the next message finds the flag
	 * cleared and the loop ends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isAnim) {
				Rain.this.requestLayout();
				Rain.this.invalidate();
				sendEmptyMessageDelayed(0, 50);
			}
		}		
	};
	
	public Rain(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		ctx = context;
		init();
	}
	
	public void init() {
		int n = 35;
		drops = new Drop[n];
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(3);
		Resources resources = ctx.getResources();
		Bitmap b1 = ((BitmapDrawable) resources.getDrawable(R.drawable.r1)).getBitmap();
		Bitmap b2 = ((BitmapDrawable) resources.getDrawable(R.drawable.r2)).getBitmap();
		Bitmap b3 = ((BitmapDrawable) resources.getDrawable(R.drawable.r3)).getBitmap();
		Bitmap b4 = ((BitmapDrawable) resources.getDrawable(R.drawable.r4)).getBitmap();
		Bitmap b5 = ((BitmapDrawable) resources.getDrawable(R.drawable.r5)).getBitmap();
		Bitmap b6 = ((BitmapDrawable) resources.getDrawable(R.drawable.r6)).getBitmap();
		// Fifteen slots hold r1-r3 in twelve places and r4-r6 in three, so a random pick gets one
		// of the slower bitmaps one time in five.
		rainBitmaps = new Bitmap[]{
				b1, b2, b3,
				b1, b2, b3,
				b4, b5, b6,
				b1, b2, b3,
				b1, b2, b3
		};
		rand = new Random(System.currentTimeMillis());
		for(int i=0; i<n; i++) {
			drops[i] = new Drop();
			drops[i].bitmap = rainBitmaps[rand.nextInt(rainBitmaps.length)];
			// Starting at y 1000 puts a drop below any view shorter than that, so the first
			// animated frame respawns it.
			drops[i].y = 1000;
		}
	}	
	
	public void start() {
		isAnim = true;
		handler.sendEmptyMessageDelayed(0, 100);
	}
	
	public void stop() {
		isAnim = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isAnim) {
			for(int i=0; i<drops.length; i++) {
				drops[i].y += drops[i].deltaY;
				drops[i].alpha -= drops[i].deltaAlpha;
				if(drops[i].y > getHeight() || drops[i].alpha<0) {
					drops[i].x = (int) (rand.nextDouble()*getWidth());
					drops[i].y = (int) (rand.nextDouble()*getHeight());
					drops[i].alpha = 0xff;
					drops[i].bitmap = rainBitmaps[rand.nextInt(rainBitmaps.length)];
					// Fall speed is 15 to 24 pixels per frame; the slow bitmaps get 2 or 3 after
					// the integer division below (15/7 = 2, 24/7 = 3).
					drops[i].deltaY = rand.nextInt(10) + 15;
					// slots 6-8 hold r4-r6, which fall more slowly
					if (drops[i].bitmap == rainBitmaps[6] || drops[i].bitmap == rainBitmaps[7] || drops[i].bitmap == rainBitmaps[8]) {
						drops[i].deltaY = drops[i].deltaY/7;
					}
					// Fade per frame is 0 to 19 alpha steps; at 0 the drop never fades and is only
					// recycled once it passes the bottom.
					drops[i].deltaAlpha = rand.nextInt(20);
				}
				paint.setAlpha(drops[i].alpha);
				canvas.drawBitmap(drops[i].bitmap, drops[i].x, drops[i].y, paint);
			}
		}
	}
	
	public static class Drop {
		public int x=0, y=0;
		public Bitmap bitmap=null;
		public int alpha=0xff;
		public int deltaY=0;
		public int deltaAlpha=0;
	}

}
