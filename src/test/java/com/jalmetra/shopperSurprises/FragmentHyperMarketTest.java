/*
 * Drives the hypermarket grid in ActivityHome. The header trolley icon opens FragmentHyperMarket.
 * Typing in the search box narrows the grid by name. A tap on a tile stores that market's id in
 * Vars and starts DetailsActivity. A city chosen in the picker changes which markets are listed
 * once the home restarts, and with the active network cleared the search still filters the grid.
 * Each test reaches the screen through ActivityHome's static views and the static Vars, so the
 * order of clicks in a test matters.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentHyperMarketTest extends AppTest {

	@Test
	public void headerIconListsHypermarketsAndSearchFindsOne() {
		ActivityHome home = startHome().get();
		// The trolley is reached through ActivityHome's static field, not through home, and
		// clicking it puts FragmentHyperMarket into the home just started.
		ActivityHome.img_trolly.performClick();
		GridView grid = grid(home, FragmentHyperMarket.class);
		assertEquals("HyperMarkets", ActivityHome.tvTitle.getText().toString());
		// HYPER comes from AppTest and is the complete list before any search text is typed.
		assertEquals(HYPER, names(grid));

		((EditText) home.findViewById(R.id.ind1_et_search)).setText("Mega");
		// The same grid object is read again, so the search narrows its adapter in place rather
		// than loading a new grid.
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names(grid));
		// The click goes to the image inside row 0. It must set Vars.marketId before
		// DetailsActivity is expected as the home's next start below.
		row(grid, 0).findViewById(R.id.image).performClick();
		assertEquals("4", Vars.marketId);
		next(home, DetailsActivity.class);
	}

	@Test
	public void aCityChosenInThePickerListsItsHypermarkets() {
		// City 1 with area 0 is written to the database before the home starts, so the first
		// listing already belongs to that city and shows two markets.
		Vars.myCity = "1";
		Vars.myLocal = "0";
		Flcsv_DBAL.updateCity(RuntimeEnvironment.getApplication());
		ActivityHome home = startHome().get();
		ActivityHome.img_trolly.performClick();
		assertEquals(Arrays.asList("Harbour Hyper", "Mega Value Hypermarket"), names(grid(home, FragmentHyperMarket.class)));

		home.findViewById(R.id.homeImgCity).performClick();
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		ListView list = picker(Vars.alert);
		// Two rows of the same picker list are clicked, row 2 and then row 0. The choice ends with
		// the home finishing, which the wait below depends on.
		row(list, 2).performClick();
		row(list, 0).performClick();
		AppTestSupport.waitFor(() -> home.isFinishing());

		// A new ActivityHome is built from the intent the finishing home started. Only this one
		// shows the markets of the newly chosen city.
		ActivityHome again = startNext(home, ActivityHome.class);
		ActivityHome.img_trolly.performClick();
		assertEquals(Arrays.asList("Eastvale Hyper"), names(grid(again, FragmentHyperMarket.class)));
	}

	@Test
	public void offlineTheSearchFiltersTheCachedHypermarkets() {
		ActivityHome home = startHome().get();
		ActivityHome.img_trolly.performClick();
		grid(home, FragmentHyperMarket.class);
		// The network is dropped only after the grid has loaded once, so reopening the screen
		// below has to work from what was already loaded.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		clickMenu(home, "Hypermarkets");
		// Pending fragment transactions are run now so the new fragment's search field and grid
		// exist before they are looked up by id.
		home.getSupportFragmentManager().executePendingTransactions();

		((EditText) home.findViewById(R.id.ind1_et_search)).setText("Mega");
		// The grid is looked up by id on the home because the menu click put a new fragment in
		// place of the one loaded above.
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names((GridView) home.findViewById(R.id.gridView1)));
	}
}
