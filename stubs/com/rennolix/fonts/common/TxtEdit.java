package com.rennolix.fonts.common;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the font-pack library's TxtEdit (outside code that can't be had): only SYS_FONTS,
 * Android's built-in typefaces by name, which the font editor names with the package
 * "com.android.system".
 */
public class TxtEdit {
	public static final Map<String, Typeface> SYS_FONTS = new HashMap<String, Typeface>();
	
	static {
		SYS_FONTS.put("DEFAULT", Typeface.DEFAULT);
		SYS_FONTS.put("DEFAULT_BOLD", Typeface.DEFAULT_BOLD);
		SYS_FONTS.put("SANS_SERIF", Typeface.SANS_SERIF);
		SYS_FONTS.put("SERIF", Typeface.SERIF);
		SYS_FONTS.put("MONOSPACE", Typeface.MONOSPACE);
	}
}
