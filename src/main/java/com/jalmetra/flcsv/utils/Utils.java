/*
 * Reads and writes integer settings in one private preferences file, and shows the no-network
 * message.
 */
package com.jalmetra.flcsv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Small settings kept in SharedPreferences, and the no-network notice.
 */
public class Utils {

	public static final String UTILS_OVERLAY = "overlay";
	private static final String PREFS = "flcsv";

	private final Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public int loadPreferences(String key) {
		// A key never saved reads as 0.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public void savePreferences(String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes at once, so the value is stored before this returns.
		editor.commit();
	}

	/** A toast, so that an application context serves as well as an activity. */
	public static void alertNoNetwork(Context context) {
		Toast.makeText(context, "No network connection. Please connect to the internet and try again.", Toast.LENGTH_LONG).show();
	}
}
