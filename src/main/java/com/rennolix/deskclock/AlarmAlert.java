/*
 * Alert screen built from the alarm_alert layout, whose dismiss button finishes the activity, plus
 * a static helper that opens a store page through a view intent.
 */
package com.rennolix.deskclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Alarm alert screen: shows the dismiss button, which closes the alert.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.alarm_alert);
		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Opens this app's page in the store.
	 */
	static void download(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://market.android.com/details?id=" + context.getPackageName()));
		// Throws ActivityNotFoundException when no installed app handles the view intent.
		context.startActivity(i);
	}
}
