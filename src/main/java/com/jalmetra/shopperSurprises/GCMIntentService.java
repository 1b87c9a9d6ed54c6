/*
 * Receives push messages through the GCM client library and turns each one into a status-bar
 * notification that opens ActivityHome. onMessage reads the "title" and "message" extras and
 * passes them to generateNotification. generateNotification fills the shared Vars.gcmTital, gcmMsg
 * and gcmUrl fields and sets Vars.newNotification before posting. The registration and error
 * callbacks only log.
 */
package com.jalmetra.shopperSurprises;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.jalmetra.flcsv.global.Vars;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// In both cases the method does nothing but log.
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		String message = intent.getStringExtra("message");
		String title = intent.getStringExtra("title");
		Log.i(TAG, "message:" + message + "title:" + title);

		try {
			// The arguments shift position: the app name becomes the notification title, the
			// "title" extra becomes its text, and the "message" extra becomes the data string that
			// generateNotification parses.
			generateNotification(context,
					context.getString(R.string.app_name), title, message);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String title,
			String message, String str_data) {
		try {
			// clear old notification data
			Vars.gcmTital = "";
			Vars.gcmMsg = "";
			Vars.gcmUrl = "";
			// The data string is parsed as JSON only when it contains both "url" and "message".
			// For example, {"message":"Sale","url":"x"} sets gcmMsg to Sale, gcmUrl to x and
			// gcmTital to the title extra. Any other text leaves gcmUrl empty and puts the title
			// extra in gcmMsg. A null data string throws here, and the outer catch then drops the
			// notification.
			if (str_data.contains("url") && str_data.contains("message")) {
				JSONObject jobj = new JSONObject(str_data);
				Vars.gcmTital = message.toString();
				Vars.gcmMsg = jobj.getString("message");
				Vars.gcmUrl = jobj.getString("url");
			} else {
				Vars.gcmMsg = message.toString();
			}

			int icon = R.drawable.logo;
			// str_data is parsed again on both paths only to log its apitype. Data that is not a
			// JSON object with an apitype key logs an empty one and is still notified.
			String apiType = "";
			try {
				JSONObject jobj = new JSONObject(str_data);
				apiType = jobj.getString("apitype");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("GCMIntentService", "apitype:" + apiType);

			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(icon, message, when);

			Intent notificationIntent = new Intent(context, ActivityHome.class);
			notificationIntent.putExtra("value", "1");
			// set value to use in main activity.
			Vars.newNotification = 1;
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the
			// extras of the previous pending intent.
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, message, intent);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The id is fixed, so each new notification replaces the one still shown.
			notificationManager.notify(3584, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
