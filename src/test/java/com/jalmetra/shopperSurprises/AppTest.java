/*
 * Shared base for the Robolectric tests that drive the app's screens. Each test class gets one
 * ApiServer, started from a fresh copy of its data and stopped afterwards. The static Vars lists
 * are reset before each test, and helpers walk the user's path from splash to home, details,
 * favourites and the side menu. Most helpers end in AppTestSupport.waitFor, so the caller gets a
 * screen whose background loading has reached a known point. The app keeps its state in static
 * Vars fields and its database, so a helper that reads a list must follow one that loads it.
 * withServerDown restarts the server on fresh data, which drops whatever the tests changed on it.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Base of the tests that run the app: the API stand-in for the class, a new install, the user's steps. */
public abstract class AppTest {

	/**
	 * Expected market names in home-grid order. HYPER is what FragmentHomeTest expects the grid to
	 * show after a search for "hyper".
	 */
	static final List<String> HYPER = Arrays.asList("Harbour Hyper", "Mega Value Hypermarket", "Eastvale Hyper", "Southbay Hypermarket");
	static final List<String> SUPER = Arrays.asList("Marina Supermarket", "Old Town Fresh", "Lakeside Grocers", "Family Supermarket",
			"Hillcrest Mini Mart");

	/**
	 * Static because JUnit's class hooks are static. withServerDown replaces it with a new
	 * instance, so read the field each time rather than keeping a reference.
	 */
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A test's steps, which may throw. */
	interface Steps {
		void run() throws Exception;
	}

	/** Takes the steps with the API stand-in stopped, then starts it again on fresh data. */
	static void withServerDown(Steps steps) throws Exception {
		// With the server stopped, every request the steps make fails to connect. The finally
		// restarts it even when an assertion throws, so later tests in the class still have a
		// server.
		server.stop();
		try {
			steps.run();
		} finally {
			server = AppTestSupport.startServer();
		}
	}

	/** The lists a new install starts with; they outlive a test in static fields. */
	@Before
	public void newInstall() {
		Vars.arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_Branch_details.clear();
		Vars.arrtL_Branch_details1.clear();
		Vars.arrtL_market_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_Notify_details.clear();
	}

	/** The app started as the user does, once home's grid is filled. */
	static ActivityController<ActivityHome> startHome() {
		ActivityController<ActivityHome> home = startApp();
		grid(home.get(), FragmentHome.class);
		return home;
	}

	/** ActivitySplash, with a device id, into ActivityHome; the home grid may still be loading. */
	static ActivityController<ActivityHome> startApp() {
		// Resets the home page index, notification count, prompt dialog, ticker text and two
		// loaded lists, so a second start within one test behaves like the first. Tests that wait
		// for the city prompt rely on Vars.alert starting out null.
		ActivityHome.page = 0;
		Vars.newNotification = 0;
		Vars.alert = null;
		Vars.news = "";
		Vars.arrtL_categoryList.clear();
		Vars.arrtL_ind1_details.clear();
		setDeviceId();
		// setup() takes the splash through create, start and resume. The intent it starts is then
		// fed to ActivityHome, after next() asserts that the intent targets ActivityHome.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		return Robolectric.buildActivity(ActivityHome.class, next(splash, ActivityHome.class)).setup().visible();
	}

	/** Gives the device the id "device-1", which ActivitySplash reads. */
	static void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	/** The intent the activity started last, which must open a screen of this type. */
	static Intent next(Activity from, Class<? extends Activity> type) {
		// Robolectric's getNextStartedActivity removes the intent from the shadow's queue, so a
		// second call returns the following one. If no activity was started it returns null, and
		// the next line fails with a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen the activity started last, built and shown. */
	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, next(from, type)).setup().visible().get();
	}

	/** Clicks the side-menu item with this title. */
	static void clickMenu(ActivityHome home, String title) {
		// findViewsWithText matches case-insensitively on contained text. The loop therefore keeps
		// only a view whose parent is a ResideMenuItem and whose text equals the title exactly.
		// The click goes to that parent item, and the looper is idled so the item's handler runs
		// before the method returns.
		ArrayList<View> found = new ArrayList<View>();
		home.getResideMenu().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		for (View text : found) {
			if (text.getParent() instanceof ResideMenuItem && ((TextView) text).getText().toString().equals(title)) {
				((View) text.getParent()).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Opens home's category popup, once it lists the three categories. */
	static PopupWindow categoryPopup(ActivityHome home) {
		// Waits for three categories in Vars before clicking, so the popup is built from the full
		// list. It then polls Robolectric's latest popup until its tracks container has three
		// children. The one-element array lets the lambda hand the found popup back.
		AppTestSupport.waitFor(() -> Vars.arrtL_categoryList.size() == 3);
		home.findViewById(R.id.menuImgMenu).performClick();
		PopupWindow[] popup = new PopupWindow[1];
		AppTestSupport.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& ((ViewGroup) popup[0].getContentView().findViewById(R.id.tracks)).getChildCount() == 3);
		return popup[0];
	}

	/** The list of the city picker that this dialog shows. */
	static ListView picker(AlertDialog alert) {
		// Takes the second child of the static tv_top1 view's parent as the picker's ListView. The
		// alert argument is only checked to be showing, so a change to the picker layout breaks
		// this lookup.
		ViewGroup layout = (ViewGroup) Vars.tv_top1.getParent();
		assertTrue(alert.isShowing());
		return (ListView) layout.getChildAt(1);
	}

	/** The last dialog shown so far that holds this view, or null. */
	static Dialog dialogWith(int viewId) {
		Dialog found = null;
		// The loop overwrites found on every match, so the last matching dialog in ShadowDialog's
		// shown list wins. The result is null when no dialog holds the view.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(viewId) != null) {
				found = d;
			}
		}
		return found;
	}

	/** The grid of this fragment once home shows it filled. */
	static GridView grid(ActivityHome home, Class<? extends Fragment> fragment) {
		GridView[] grid = new GridView[1];
		AppTestSupport.waitFor(() -> {
			// Home shows its current screen as a fragment tagged "fragment". The wait passes only
			// when that fragment is of the requested class, has a view, and its gridView1 adapter
			// has at least one row. A screen that is still loading, or a different screen, keeps
			// the wait going.
			Fragment f = home.getSupportFragmentManager().findFragmentByTag("fragment");
			grid[0] = f != null && f.getClass() == fragment && f.getView() != null ? (GridView) f.getView().findViewById(R.id.gridView1) : null;
			return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
		});
		return grid[0];
	}

	static View row(AdapterView<?> list, int i) {
		// Asks the adapter for a new row view, without a recycled view to reuse. Clicks on it
		// reach the listeners the adapter sets, but it is not the view attached on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** The names of the rows of a market grid, or the titles of the rows of a picker. */
	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Grid rows are labelled by R.id.text and picker rows by R.id.tv_title. Because the
			// adapter is null-checked in the loop condition, an unset adapter gives an empty list.
			TextView t = (TextView) row(list, i).findViewById(list instanceof GridView ? R.id.text : R.id.tv_title);
			out.add(t.getText().toString());
		}
		return out;
	}

	/** Taps the logo of the market with this id in a market grid. */
	static void tapMarket(GridView grid, String marketId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matches on the adapter's item id, not the position. After a search filters the grid,
			// the same market is still tapped as long as it is listed.
			if (String.valueOf(grid.getAdapter().getItemId(i)).equals(marketId)) {
				row(grid, i).findViewById(R.id.image).performClick();
				return;
			}
		}
		throw new AssertionError("no market " + marketId);
	}

	/** The market's details, opened from the home grid. */
	static DetailsActivity openDetails(String marketId) {
		// Starts the app afresh on every call, so calling it twice builds a second home.
		ActivityHome home = startHome().get();
		tapMarket(grid(home, FragmentHome.class), marketId);
		return startNext(home, DetailsActivity.class);
	}

	/** Adds the market to favourites with the button on its details, opened from the home grid. */
	static void addFavourite(String marketId) {
		tapAddFavourite(openDetails(marketId));
	}

	/** Taps the add-to-favourites button of a market's details once its ads are shown. */
	static void tapAddFavourite(Activity details) {
		ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		// Waits for the ad pager's adapter before tapping, so the tap comes after the details have
		// loaded their ads.
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		// Clearing the toast record stops an earlier toast with the same text from ending the
		// wait. The button turning GONE confirms that the add took effect.
		ShadowToast.reset();
		details.findViewById(R.id.detail_img_fav).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("Market is added in the favorite"));
		assertEquals(View.GONE, details.findViewById(R.id.detail_img_fav).getVisibility());
	}

	/** Taps add-to-favourites with the API down: the notice shows, the button stays, nothing is stored. */
	static void tapAddFavouriteWithServerDown(Activity details) throws Exception {
		ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		// The pager wait runs while the server is still up, so the details are fully loaded and
		// only the add request meets a stopped server.
		withServerDown(() -> {
			ShadowToast.reset();
			details.findViewById(R.id.detail_img_fav).performClick();
			AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No network connection"));
			assertEquals(View.VISIBLE, details.findViewById(R.id.detail_img_fav).getVisibility());
			Flcsv_DBAL.getFavouritesDB(details);
			assertEquals(0, Vars.arrtL_favourites_details.size());
		});
	}

	/** Ticks a contact's notification box with the API down: the box goes back and nothing is stored. */
	static void tickNotifyWithServerDown(Activity contact) throws Exception {
		CheckBox box = (CheckBox) contact.findViewById(R.id.contactChkNotification);
		withServerDown(() -> {
			ShadowToast.reset();
			box.performClick();
			// The wait ends on either a toast or the dialog holding dgMsgTv, since the failure may
			// be reported either way. After that the box must be unticked and the notify table
			// empty.
			AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || dialogWith(R.id.dgMsgTv) != null);
			assertFalse(box.isChecked());
			Flcsv_DBAL.getNotifyDB(contact);
			assertEquals(0, Vars.arrtL_Notify_details.size());
		});
	}

	/**
	 * ActivityHome switched to its favourites from the side menu, once they are loaded and the
	 * image sync, which a new install's date always starts, has ended; works with the API down.
	 */
	static ActivityHome openFavourites() {
		// Uses startApp rather than startHome, so it does not wait for the home grid to fill and
		// works with the server stopped. The wait ends on either sync outcome toast.
		ActivityHome home = startApp().get();
		ShadowToast.reset();
		clickMenu(home, "Favorites");
		home.getSupportFragmentManager().executePendingTransactions();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().matches("(No updates available|All images are updated successfully)\\.\\.\\."));
		return home;
	}

	/** The plain-text message the activity handed to the share chooser last. */
	static Intent shared(Activity from) {
		// A share goes through an ACTION_CHOOSER intent that wraps an ACTION_SEND intent. This
		// unwraps the inner intent and checks that it is plain text.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}

	/** A file the app saved for a favourite. */
	static File saved(String name) {
		// Files live under .FLCSV on external storage, with names such as "4" and "4_2" as used in
		// DetailsActivityTest.
		return new File(Environment.getExternalStorageDirectory(), ".FLCSV/" + name);
	}
}
