/*
 * Receives push broadcasts and points the GCM library to GCMIntentService to handle each one.
 */
package com.jalmetra.shopperSurprises;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MyGCMBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
