package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.adapter.GridMyAdapter;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A market's details and contact opened from a category's grid. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryDetailsTest {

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
		DetailsActivityTest.resetVars();
	}

	/**
	 * Taps the market in a category grid. ActivityCategory fills Vars.arrtL_category from the
	 * same market list as the home grid; its screen is not built here, so that list is taken.
	 */
	private static ActivityCategoryDetails openFromCategory(String marketId) {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().visible().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		Vars.arrtL_category = new ArrayList<>(Vars.arrtL_comapny_details);
		Vars.listid = "category";
		int i = 0;
		while (!Vars.arrtL_category.get(i).get("market_id").equals(marketId)) {
			i++;
		}
		new GridMyAdapter(home, Vars.arrtL_category).getView(i, null, grid).findViewById(R.id.image).performClick();
		return Robolectric.buildActivity(ActivityCategoryDetails.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
	}

	@Test
	public void detailsShowTheMobileAdsAndHideTheMapWithoutBranches() {
		final ActivityCategoryDetails details = openFromCategory("8");
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null && details.findViewById(R.id.detail_img_map).getVisibility() == View.GONE);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void addToFavouritesStoresTheMarketItsImagesAndBranches() {
		ActivityCategoryDetails details = openFromCategory("12");
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewer);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		details.findViewById(R.id.detail_img_fav).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("Market is added in the favorite"));
		assertEquals(View.GONE, details.findViewById(R.id.detail_img_fav).getVisibility());

		Flcsv_DBAL.getFavouritesDB(RuntimeEnvironment.getApplication());
		assertEquals("Family Supermarket", Vars.arrtL_favourites_details.get(0).get("name"));
		Flcsv_DBAL.getImagesMarket(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_adsImage_names.size());
		Flcsv_DBAL.getBranchAddressDB(RuntimeEnvironment.getApplication());
		assertEquals(2, Vars.arrtL_Branch_details.size());
	}

	@Test
	public void contactShowsTheNameAndTheBranchesThatHaveAnAddress() {
		final ActivityCategoryDetails details = openFromCategory("12");
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() == 2);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityCategoryContact contact = Robolectric.buildActivity(ActivityCategoryContact.class, shadowOf(details).getNextStartedActivity()).setup().visible().get();
		assertEquals("Family Supermarket", ((TextView) contact.findViewById(R.id.contactTvName)).getText().toString());
		final ListView branches = (ListView) contact.findViewById(R.id.contactLvContacts);
		AppTestSupport.waitFor(() -> branches.getAdapter() != null);
		assertEquals(1, branches.getAdapter().getCount());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.contactChkNotification).getVisibility());
		contact.findViewById(R.id.contactImgBrows).performClick();
		assertEquals("http://www.market12.example", shadowOf(contact).getNextStartedActivity().getData().toString());
	}
}
