package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** ActivityHome's own jobs: terms, share and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the app from ActivitySplash into ActivityHome, as the user does. */
	static ActivityController<ActivityHome> startHome() {
		ActivityHome.page = 0;
		Vars.value = 0;
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class, next).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Clicks the side-menu item with this title. */
	static void clickMenu(ActivityHome home, String title) {
		View item = find(home.getWindow().getDecorView(), title);
		assertTrue(title, item instanceof ResideMenuItem);
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last dialog shown so far that holds this view, or null. */
	static Dialog shownWith(int viewId) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(viewId) != null) {
				found = d;
			}
		}
		return found;
	}

	private static View find(View view, String title) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void termsShowAsHtmlInTheMessageDialog() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Terms & Conditions");
		AppTestSupport.waitFor(() -> shownWith(R.id.dgMsgTv) != null);
		Dialog dialog = shownWith(R.id.dgMsgTv);
		String text = ((TextView) dialog.findViewById(R.id.dgMsgTv)).getText().toString();
		assertTrue(text, text.startsWith("Terms and Conditions") && text.contains("subscribed"));
		assertFalse(text, text.contains("<"));
		dialog.findViewById(R.id.dgMsgTvOk).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareOpensTheChooserWithSubjectAndMessage() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Share");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(Vars.shareSub, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Vars.shareMessage, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backOnHomeAsksAndYesRemovesTheImageCache() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory() + "/LazyList/sub");
		cache.mkdirs();
		assertTrue(new File(cache, "img1").createNewFile());
		ActivityHome home = startHome().get();

		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		assertTrue(cache.exists());

		home.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yes).performClick();
		assertTrue(home.isFinishing());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/LazyList").exists());
	}
}
