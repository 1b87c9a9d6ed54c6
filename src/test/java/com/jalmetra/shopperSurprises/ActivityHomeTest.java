/*
 * Checks ActivityHome's menu and back handling. Terms & Conditions must show rendered HTML in the
 * message dialog, and Share must send the Vars subject and message through a chooser. Back must
 * ask first, with Yes deleting the LazyList image cache. The category button must warn when
 * offline, and the title button must reopen the side menu after a menu item has closed it.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ActivityHome's own jobs: terms, share, the exit question and the no-network notice. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest extends AppTest {

	@Test
	public void termsShowAsHtmlInTheMessageDialog() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Terms & Conditions");
		AppTestSupport.waitFor(() -> dialogWith(R.id.dgMsgTv) != null);
		Dialog dialog = dialogWith(R.id.dgMsgTv);
		String text = ((TextView) dialog.findViewById(R.id.dgMsgTv)).getText().toString();
		assertTrue(text, text.startsWith("Terms and Conditions") && text.contains("subscribed"));
		// No "<" may remain, so markup must be rendered instead of shown as raw tags.
		assertFalse(text, text.contains("<"));
		dialog.findViewById(R.id.dgMsgTvOk).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareOpensTheChooserWithSubjectAndMessage() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Share");
		Intent send = shared(home);
		assertEquals(Vars.shareSub, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Vars.shareMessage, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backOnHomeAsksAndYesRemovesTheImageCache() throws Exception {
		// A file inside a subfolder makes the cache a non-empty tree, so Yes must delete it
		// recursively for the LazyList folder to vanish.
		File cache = new File(Environment.getExternalStorageDirectory() + "/LazyList/sub");
		cache.mkdirs();
		assertTrue(new File(cache, "img1").createNewFile());
		ActivityHome home = startHome().get();

		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No must close the dialog while leaving home running and the cache on disk.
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

	@Test
	public void withoutANetworkTheCategoryButtonSaysSo() {
		// The network is cleared before startApp so home starts offline. ShadowToast.reset then
		// drops earlier toasts, so only the button's toast is checked.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ActivityHome home = startApp().get();
		ShadowToast.reset();
		home.findViewById(R.id.menuImgMenu).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No network connection"));
	}

	@Test
	public void theTitleButtonOpensTheMenuAgainAfterAnItemClosedIt() {
		ActivityHome home = startHome().get();
		View button = home.findViewById(R.id.title_bar_left_menu);
		button.performClick();
		// The side menu's visibility tells open from closed: VISIBLE after the button, GONE after
		// a menu item is chosen.
		assertEquals(View.VISIBLE, home.getResideMenu().getVisibility());
		clickMenu(home, "Home");
		assertEquals(View.GONE, home.getResideMenu().getVisibility());

		button.performClick();
		assertEquals(View.VISIBLE, home.getResideMenu().getVisibility());
	}
}
