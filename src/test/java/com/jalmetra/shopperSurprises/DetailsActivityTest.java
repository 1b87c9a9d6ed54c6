package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Market details from the home grid: the ad gallery, the map button and adding to favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() {
		resetVars();
	}

	/** The lists a new install starts with; they outlive a test in static fields. */
	static void resetVars() {
		Vars.deviceId = "device-5";
		Vars.arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_Branch_details.clear();
		Vars.arrtL_Branch_details1.clear();
		Vars.arrtL_market_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_Notify_details.clear();
		ActivityHome.page = 0;
	}

	/** Starts ActivityHome, waits for its grid and taps the logo of the market. */
	static <T extends Activity> T openFromHome(String marketId, Class<T> screen) {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().visible().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int i = 0;
		while (!Vars.arrtL_comapny_details.get(i).get("market_id").equals(marketId)) {
			i++;
		}
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	/** Clicks the first side-menu item of ActivityHome with this title. */
	static boolean clickMenu(View root, String title) {
		if (root instanceof ResideMenuItem && AppTestSupport.texts(root).contains(title)) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickMenu(((ViewGroup) root).getChildAt(i), title)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Adds the market to favourites with the button on its details, opened from the home grid. */
	static void addFavourite(String marketId) {
		DetailsActivity details = openFromHome(marketId, DetailsActivity.class);
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		ShadowToast.reset();
		details.findViewById(R.id.detail_img_fav).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("Market is added in the favorite"));
		assertEquals(View.GONE, details.findViewById(R.id.detail_img_fav).getVisibility());
	}

	/**
	 * ActivityHome switched to its favourites from the side menu, once they are loaded and the
	 * image sync, which a new install's date always starts, has ended.
	 */
	static ActivityHome openFavourites() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().visible().get();
		ShadowToast.reset();
		clickMenu(home.getWindow().getDecorView(), "Favorites");
		home.getSupportFragmentManager().executePendingTransactions();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().matches("(No updates available|All images are updated successfully)\\.\\.\\."));
		return home;
	}

	static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), ".FLCSV/" + name);
	}

	@Test
	public void detailsShowTheMobileAdsAndHideTheMapWithoutBranches() {
		DetailsActivity details = openFromHome("1", DetailsActivity.class);
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null && Vars.arrtL_Branch_details.size() == 2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, details.findViewById(R.id.detail_img_map).getVisibility());

		final DetailsActivity noBranches = openFromHome("3", DetailsActivity.class);
		AppTestSupport.waitFor(() -> noBranches.findViewById(R.id.detail_img_map).getVisibility() == View.GONE);
	}

	@Test
	public void aFavouriteIsShownWithItsAdsAndBranchesAfterTheServerStops() throws Exception {
		addFavourite("4");
		assertTrue(saved("4").length() > 0);
		assertTrue(saved("4_2").length() > 0);
		Flcsv_DBAL.getMarketDetailsDB(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_market_details.size());
		assertEquals("Main desk :+000 4 004 1000#\nCustomer service : +000 4 004 2000", Vars.arrtL_market_details.get(0).get("contact_no1"));

		server.stop();
		try {
			ActivityHome home = openFavourites();
			final GridView grid = (GridView) home.findViewById(R.id.gridView1);
			AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
			View logo = grid.getAdapter().getView(0, null, grid);
			assertEquals("Mega Value Hypermarket", ((TextView) logo.findViewById(R.id.text)).getText().toString());
			assertNotNull(((ImageView) logo.findViewById(R.id.image)).getDrawable());
			logo.findViewById(R.id.image).performClick();

			DetailsActivity offline = Robolectric.buildActivity(DetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			final ViewPager pager = (ViewPager) offline.findViewById(R.id.viewer);
			AppTestSupport.waitFor(() -> pager.getAdapter() != null);
			assertEquals(3, pager.getAdapter().getCount());
			assertEquals(View.VISIBLE, offline.findViewById(R.id.detail_img_map).getVisibility());

			offline.findViewById(R.id.detail_img_conatct).performClick();
			ActivityContact contact = Robolectric.buildActivity(ActivityContact.class, shadowOf(offline).getNextStartedActivity()).setup().visible().get();
			String texts = AppTestSupport.texts(contact.getWindow().getDecorView()).toString();
			assertTrue(texts, texts.contains("4 Old Town Street") && texts.contains("44 Ring Road") && texts.contains("+000 4 004 3000"));
		} finally {
			server = AppTestSupport.startServer();
		}
	}

	@Test
	public void aFavouriteShowsNoAddButtonAndItsRemoveButtonAsksThenDeletesIt() {
		addFavourite("1");
		DetailsActivity again = openFromHome("1", DetailsActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.detail_img_fav).getVisibility());

		ActivityHome home = openFavourites();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		DetailsActivity favourite = Robolectric.buildActivity(DetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.waitFor(() -> ((ViewPager) favourite.findViewById(R.id.viewer)).getAdapter() != null);
		assertTrue(saved("1_0").exists() && saved("1_1").exists());

		favourite.findViewById(R.id.detail_img_fav).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Are you sure"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> favourite.isFinishing());
		assertFalse(saved("1_0").exists() || saved("1_1").exists());
		Flcsv_DBAL.getFavouritesDB(favourite);
		assertEquals(0, Vars.arrtL_favourites_details.size());
	}
}
