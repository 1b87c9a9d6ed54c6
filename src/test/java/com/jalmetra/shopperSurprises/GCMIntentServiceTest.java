/*
 * Follows a push from broadcast to screen. The C2DM RECEIVE intent sent to the app's package makes
 * its receiver start GCMIntentService, which posts a notification whose tap opens ActivityHome.
 * Delivering that tap's intent to the running home shows a dialog with the push title, message and
 * a link that opens an ACTION_VIEW of the URL. The message may be a JSON object or plain text. A
 * later resume keeps the same dialog instead of showing it again.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push message from MyGCMBroadcastReceiver to the notification and ActivityHome's dialog. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest extends AppTest {

	@Test
	public void pushMessageEndsOnceInHomeDialog() throws Exception {
		ActivityController<ActivityHome> controller = startHome();
		ActivityHome home = controller.get();
		Context app = RuntimeEnvironment.getApplication();
		// Setting the package limits the broadcast to this app's receivers.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		push.putExtra("title", "Weekend sale");
		push.putExtra("message", "{\"message\":\"Half price at Market 1\",\"url\":\"http://example.com/sale\",\"apitype\":\"1\"}");
		app.sendBroadcast(push);
		// Idling the main looper lets the receiver run and start the service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started;
		// The started-services queue can hold services started earlier by the home, so entries are
		// skipped until the one carrying the push action appears.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!push.getAction().equals(started.getAction()));
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds GCMIntentService from the
		// captured intent and runs its start command itself.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(3584) != null);

		Notification n = shadowOf(nm).getNotification(3584);
		// The notification title is the app name, and its text is the push title, not the message.
		assertEquals("Shopper Surprises", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Weekend sale", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityHome.class.getName(), open.getComponent().getClassName());

		// Pausing, delivering the tap's intent and resuming hands it to the running home as a new
		// intent, which is what opens the dialog.
		controller.pause().newIntent(open).resume();
		AppTestSupport.waitFor(() -> dialogWith(R.id.dialogTvUrl) != null);
		Dialog dialog = dialogWith(R.id.dialogTvUrl);
		assertEquals("Weekend sale", ((TextView) dialog.findViewById(R.id.dialogTvTital)).getText().toString());
		assertEquals("Half price at Market 1", ((TextView) dialog.findViewById(R.id.dialogTvMsg)).getText().toString());
		dialog.findViewById(R.id.dialogTvUrl).performClick();
		// Tapping the URL view starts an ACTION_VIEW of the "url" field from the JSON message.
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://example.com/sale", browse.getDataString());

		controller.pause().resume();
		// The sleep and the idle give any delayed work time to run. The same dialog instance
		// afterwards shows the resume did not build a second dialog for the same push.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, dialogWith(R.id.dialogTvUrl));
	}

	@Test
	public void aPlainTextPushIsNotifiedToo() {
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		push.putExtra("title", "Weekend sale");
		// A message that is not JSON still produces a notification with the push title as its
		// text. Here the service is built straight from the push intent, without the broadcast.
		push.putExtra("message", "Half price at Market 1");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(3584) != null);
		assertEquals("Weekend sale", shadowOf(nm).getNotification(3584).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
