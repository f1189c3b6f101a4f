/*
 * Logging helpers that send verbose and error messages to the Android log under one shared tag.
 */
package com.rennolix.deskclock;

class Log {
	public final static String LOGTAG = "AlarmClock";
	
	static final boolean LOGV = false;
	
	static void v(String logMe) {
		android.util.Log.v(LOGTAG, logMe);
	}
	
	static void e(String logMe) {
		android.util.Log.e(LOGTAG, logMe);
	}
	
	static void e(String logMe, Exception ex) {
		android.util.Log.e(LOGTAG, logMe, ex);
	}
}
