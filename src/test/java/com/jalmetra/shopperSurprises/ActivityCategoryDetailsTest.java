/*
 * Drives the app from home's category popup into a category's market grid and on to
 * ActivityCategoryDetails and ActivityCategoryContact. The tests cover the ads pager, the hidden
 * map button, shopping-list access, saving a favourite with its images and branches, subscriptions
 * and external links. Stored results are read back through Flcsv_DBAL getters that refill static
 * Vars lists, so each assertion must follow the getter that loads its list. Every test starts from
 * openFromCategory, which leaves the details screen of the tapped market open.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A market's details and contact opened from a category's grid. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryDetailsTest extends AppTest {

	/** Chooses the category at this place in home's category popup and taps the market in its grid. */
	private static ActivityCategoryDetails openFromCategory(int category, String marketId) {
		// category indexes the popup's rows, so 1 picks the second entry and 2 the third.
		ActivityHome home = startHome().get();
		((ViewGroup) categoryPopup(home).getContentView().findViewById(R.id.tracks)).getChildAt(category).performClick();
		ActivityCategory list = startNext(home, ActivityCategory.class);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// The grid's adapter is set only after an asynchronous load, so tapping a market before
		// then would find nothing to tap.
		AppTestSupport.waitFor(() -> grid.getAdapter() != null);
		tapMarket(grid, marketId);
		return startNext(list, ActivityCategoryDetails.class);
	}

	@Test
	public void detailsShowTheMobileAdsHideTheMapWithoutBranchesAndOpenShoppingLists() {
		// Market 8 of the third category hides its map button. The pager and that visibility both
		// settle after loading, so both are awaited together.
		final ActivityCategoryDetails details = openFromCategory(2, "8");
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null && details.findViewById(R.id.detail_img_map).getVisibility() == View.GONE);
		// The pager must hold exactly two pages for this market.
		assertEquals(2, pager.getAdapter().getCount());
		details.findViewById(R.id.detail_img_list).performClick();
		next(details, NoteList.class);
	}

	@Test
	public void addToFavouritesStoresTheMarketItsImagesAndBranches() {
		tapAddFavourite(openFromCategory(1, "12"));

		// Each getter refills its own static Vars list from the database, so each assertion reads
		// what the getter just before it loaded.
		Flcsv_DBAL.getFavouritesDB(RuntimeEnvironment.getApplication());
		assertEquals("Family Supermarket", Vars.arrtL_favourites_details.get(0).get("name"));
		Flcsv_DBAL.getImagesMarket(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_adsImage_names.size());
		Flcsv_DBAL.getBranchAddressDB(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_Branch_details.size());
	}

	@Test
	public void aFavouriteWhoseImagesCannotBeDownloadedIsNotStored() throws Exception {
		ActivityCategoryDetails details = openFromCategory(1, "12");
		// The shared helper does the tapping and holds the assertions; nothing more is checked
		// here.
		tapAddFavouriteWithServerDown(details);
	}

	@Test
	public void aSubscriptionTheServerDoesNotRecordIsNeitherThankedNorStored() throws Exception {
		final ActivityCategoryDetails details = openFromCategory(1, "12");
		// Both branches are awaited before opening the contact, so the contact starts with the
		// details' branch data already in place.
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() == 2);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityCategoryContact contact = startNext(details, ActivityCategoryContact.class);
		tickNotifyWithServerDown(contact);
	}

	@Test
	public void aFacebookLinkNoAppOpensDoesNotCrashTheContact() {
		final ActivityCategoryDetails details = openFromCategory(1, "12");
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityCategoryContact contact = startNext(details, ActivityCategoryContact.class);
		// With checkActivities(true), startActivity throws when no activity accepts the intent.
		// The toast then shows that the contact handled the tap instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowToast.reset();
		contact.findViewById(R.id.contactImgFb).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No network connection"));
	}

	@Test
	public void aSubscriptionToAnotherMarketLeavesTheBoxUnchecked() {
		// A stored subscription to market 4 must not tick the box on market 12's contact.
		// Vars.marketId and Vars.notify are set just before Db_addNotify, which takes no market
		// argument of its own.
		Vars.marketId = "4";
		Vars.notify = 1;
		Flcsv_DBAL.Db_addNotify(RuntimeEnvironment.getApplication());
		final ActivityCategoryDetails details = openFromCategory(1, "12");
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityCategoryContact contact = startNext(details, ActivityCategoryContact.class);
		assertFalse(((CheckBox) contact.findViewById(R.id.contactChkNotification)).isChecked());
	}

	@Test
	public void contactShowsTheNameAndTheBranchesThatHaveAnAddress() {
		final ActivityCategoryDetails details = openFromCategory(1, "12");
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() == 2);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityCategoryContact contact = startNext(details, ActivityCategoryContact.class);
		assertEquals("Family Supermarket", ((TextView) contact.findViewById(R.id.contactTvName)).getText().toString());
		final ListView branches = (ListView) contact.findViewById(R.id.contactLvContacts);
		AppTestSupport.waitFor(() -> branches.getAdapter() != null);
		// Of the two branches awaited above, only one reaches the contact's list.
		assertEquals(1, branches.getAdapter().getCount());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.contactChkNotification).getVisibility());
		contact.findViewById(R.id.contactImgBrows).performClick();
		// The browse button starts an intent whose data is the market's web address.
		assertEquals("http://www.market12.example", shadowOf(contact).getNextStartedActivity().getData().toString());
	}
}
