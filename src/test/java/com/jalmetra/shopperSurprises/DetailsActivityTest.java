/*
 * Drives DetailsActivity the ways a user reaches it: a home grid tap, a search, or the favourites
 * grid, all against the server's market data. The tests cover ad gallery counts, the map button
 * that depends on a market's branches, and adding and removing favourites with their files and
 * tables. They also cover behaviour while the server is stopped. In that data market 1 has two ads
 * and two branches, market 3 has no branches, and market 4 has three ads.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Market details from the home grid: the ad gallery, the map button and adding to favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends AppTest {

	@Test
	public void detailsShowTheMobileAdsHideTheMapWithoutBranchesAndOpenShoppingLists() {
		DetailsActivity details = openDetails("1");
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		// Waiting on both the pager and the two branches means the visibility check runs after
		// both loads have finished.
		AppTestSupport.waitFor(() -> pager.getAdapter() != null && Vars.arrtL_Branch_details.size() == 2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, details.findViewById(R.id.detail_img_map).getVisibility());
		details.findViewById(R.id.detail_img_list).performClick();
		next(details, NoteList.class);

		// Market 3 has no branches, so its map button goes GONE once loading ends.
		final DetailsActivity noBranches = openDetails("3");
		AppTestSupport.waitFor(() -> noBranches.findViewById(R.id.detail_img_map).getVisibility() == View.GONE);
	}

	@Test
	public void aFavouriteIsShownWithItsAdsAndBranchesAfterTheServerStops() throws Exception {
		addFavourite("4");
		// Adding a favourite writes files named by the market id, and by the id with a suffix, and
		// stores the market rows. contact_no1 keeps the numbers together in one string as
		// asserted.
		assertTrue(saved("4").length() > 0);
		assertTrue(saved("4_2").length() > 0);
		Flcsv_DBAL.getMarketDetailsDB(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_market_details.size());
		assertEquals("Main desk :+000 4 004 1000#\nCustomer service : +000 4 004 2000", Vars.arrtL_market_details.get(0).get("contact_no1"));

		// From here on nothing can come from the server. The favourite grid, its logo, the three
		// ads, and the contact screen's branch addresses and third number must all come from what
		// the add stored.
		withServerDown(() -> {
			ActivityHome home = openFavourites();
			final GridView grid = (GridView) home.findViewById(R.id.gridView1);
			AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
			View logo = row(grid, 0);
			assertEquals("Mega Value Hypermarket", ((TextView) logo.findViewById(R.id.text)).getText().toString());
			assertNotNull(((ImageView) logo.findViewById(R.id.image)).getDrawable());
			logo.findViewById(R.id.image).performClick();

			DetailsActivity offline = startNext(home, DetailsActivity.class);
			final ViewPager pager = (ViewPager) offline.findViewById(R.id.viewer);
			AppTestSupport.waitFor(() -> pager.getAdapter() != null);
			assertEquals(3, pager.getAdapter().getCount());
			assertEquals(View.VISIBLE, offline.findViewById(R.id.detail_img_map).getVisibility());

			offline.findViewById(R.id.detail_img_conatct).performClick();
			ActivityContact contact = startNext(offline, ActivityContact.class);
			String texts = AppTestSupport.texts(contact.getWindow().getDecorView()).toString();
			assertTrue(texts, texts.contains("4 Old Town Street") && texts.contains("44 Ring Road") && texts.contains("+000 4 004 3000"));
		});
	}

	@Test
	public void aFavouriteShowsNoAddButtonAndItsRemoveButtonAsksThenDeletesItSoItCanBeAddedAgain() {
		addFavourite("1");
		DetailsActivity again = openDetails("1");
		// A fresh details screen for a stored favourite hides the add button.
		assertEquals(View.GONE, again.findViewById(R.id.detail_img_fav).getVisibility());

		ActivityHome home = openFavourites();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		row(grid, 0).findViewById(R.id.image).performClick();
		DetailsActivity favourite = startNext(home, DetailsActivity.class);
		AppTestSupport.waitFor(() -> ((ViewPager) favourite.findViewById(R.id.viewer)).getAdapter() != null);
		assertTrue(saved("1_0").exists() && saved("1_1").exists());

		// On the details opened from favourites, the same button removes the favourite after
		// asking. Confirming deletes its files and rows and finishes the screen. Adding again
		// restores its two branches.
		favourite.findViewById(R.id.detail_img_fav).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Are you sure"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> favourite.isFinishing());
		assertFalse(saved("1_0").exists() || saved("1_1").exists());
		Flcsv_DBAL.getFavouritesDB(favourite);
		assertEquals(0, Vars.arrtL_favourites_details.size());

		addFavourite("1");
		Flcsv_DBAL.getBranchAddressDB(favourite);
		assertEquals(2, Vars.arrtL_Branch_details.size());
	}

	@Test
	public void aFavouriteWhoseImagesCannotBeDownloadedIsNotStored() throws Exception {
		DetailsActivity details = openDetails("1");
		// With the server stopped the image download fails, so the add must leave no favourite
		// row.
		tapAddFavouriteWithServerDown(details);
	}

	@Test
	public void detailsOpenedWhileTheServerIsDownSayNoAdsWereFound() throws Exception {
		ActivityHome home = startHome().get();
		GridView grid = grid(home, FragmentHome.class);
		withServerDown(() -> {
			// The grid is loaded while the server is up. Only the details open while it is
			// stopped, and they must raise the no-gallery toast.
			ShadowToast.reset();
			tapMarket(grid, "1");
			startNext(home, DetailsActivity.class);
			AppTestSupport.waitFor(() -> "Sorry, No Gallery images found ...".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	@Test
	public void aMarketFoundBySearchIsTheOneAddedToFavourites() {
		ActivityHome home = startHome().get();
		GridView grid = grid(home, FragmentHome.class);
		((EditText) home.findViewById(R.id.menu_et_search)).setText("mega");
		tapMarket(grid, "4");
		tapAddFavourite(startNext(home, DetailsActivity.class));
		Flcsv_DBAL.getFavouritesDB(home);
		assertEquals("4", Vars.arrtL_favourites_details.get(0).get("market_id"));
	}

	@Test
	public void aMarketAddedAfterAnotherShowsNoAddButtonWhenOpenedAgain() {
		addFavourite("1");
		addFavourite("4");
		// Adding a second favourite checks that the button is hidden for a market other than the
		// first one stored.
		assertEquals(View.GONE, openDetails("4").findViewById(R.id.detail_img_fav).getVisibility());
	}
}
