/*
 * Tests the favourites screen reached from the side menu. Its grid filters by search text, and
 * opening it starts an image sync that asks the server for favourites' ad images changed since a
 * stored date. The date and the image records live in the app's database and are read back through
 * Flcsv_DBAL.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.io.File;
import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourites screen: its grid, the search and the image sync. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFavouritesTest extends AppTest {

	@Test
	public void searchShowsTheFavouritesWhoseNameHasTheText() {
		addFavourite("1");
		addFavourite("4");
		ActivityHome home = openFavourites();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		EditText search = (EditText) home.findViewById(R.id.fav_et_search);
		// Search trims the text and ignores case. " MEGA " leaves only market 4, while "hyper"
		// matches the names of both favourites.
		search.setText(" MEGA ");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Mega Value Hypermarket", ((TextView) row(grid, 0).findViewById(R.id.text)).getText().toString());
		search.setText("hyper");
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void imagesOfFavouritesChangedSinceTheStoredDateAreDownloadedAndTheDateMovesOn() {
		Context app = RuntimeEnvironment.getApplication();
		addFavourite("1");
		// The date a new install stores, read before the first sync. With only market 1 favourited
		// there are no updates, and the date stays the same.
		String yesterday = Flcsv_DBAL.getDate(app);
		openFavourites();
		assertEquals("No updates available...", ShadowToast.getTextOfLatestToast());
		assertEquals(yesterday, Flcsv_DBAL.getDate(app));

		addFavourite("4");
		openFavourites();
		assertEquals("All images are updated successfully...", ShadowToast.getTextOfLatestToast());
		// The request carries both market ids joined by a comma, plus the stored date. After a
		// successful sync the stored date becomes today in ISO form.
		assertTrue(server.log().stream().anyMatch(l -> l.contains("GetAllFavoritesAdsImages {market_id=1,4, last_updated=" + yesterday)));
		assertEquals(LocalDate.now().toString(), Flcsv_DBAL.getDate(app));
		// getImagesMarket reads the images for Vars.marketId, so it is set before each call.
		// Market 4 gets three images, each a non-empty file, and market 1 keeps two.
		Vars.marketId = "4";
		Flcsv_DBAL.getImagesMarket(app);
		assertEquals(3, Vars.arrtL_adsImage_names.size());
		for (HashMap<String, String> image : Vars.arrtL_adsImage_names) {
			assertTrue(new File(image.get("logo_mobile")).length() > 0);
		}
		Vars.marketId = "1";
		Flcsv_DBAL.getImagesMarket(app);
		assertEquals(2, Vars.arrtL_adsImage_names.size());
	}
}
