/*
 * Tests home against the server data. This covers the overlay dialog, the twelve-market grid with
 * its new badges and logos, and the city prompt with its two-step city then area picker. It also
 * covers the ticker text loaded per city, search filtering, and the fall back to the picker when
 * the server is stopped. City and area are stored through Flcsv_DBAL, and storedCity reads them
 * back once home finishes after a choice.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: overlay, market grid, city prompt and picker, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentHomeTest extends AppTest {

	/**
	 * Every market name, in the order the unfiltered home grid lists them.
	 */
	static final List<String> ALL = Arrays.asList("Harbour Hyper", "Mega Value Hypermarket", "Eastvale Hyper", "Marina Supermarket",
			"Old Town Fresh", "Lakeside Grocers", "Gadget Corner", "Southbay Hypermarket", "Family Supermarket", "Northport Digital",
			"Hillcrest Mini Mart", "Corniche Electronics");

	/** Once the picker has closed and home has finished: the city and area stored, as "city/area". */
	private static String storedCity(ActivityHome home) {
		// A choice in the picker closes it and finishes home. The globals are cleared before
		// getMyCity, so the result must come from the database.
		assertFalse(Vars.alert.isShowing());
		AppTestSupport.waitFor(() -> home.isFinishing());
		Vars.myCity = Vars.myLocal = "";
		Flcsv_DBAL.getMyCity(home);
		return Vars.myCity + "/" + Vars.myLocal;
	}

	@Test
	public void homeShowsOverlayMarketsCityPromptAndOpensDetails() {
		ActivityHome home = startHome().get();
		Dialog overlay = dialogWith(R.id.overlayLayout);
		assertTrue(overlay.isShowing());
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		assertTrue(ShadowToast.showedToast("Please select your city..."));

		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(ALL, names(grid));
		View first = row(grid, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.adImgNew).getVisibility());
		assertEquals(View.GONE, row(grid, 4).findViewById(R.id.adImgNew).getVisibility());
		ImageView logo = (ImageView) first.findViewById(R.id.image);
		// Logos load in the background, so this polls the centre pixel of the first logo's bitmap
		// until it holds the expected ARGB value.
		AppTestSupport.waitFor(() -> {
			Bitmap b = ((BitmapDrawable) logo.getDrawable()).getBitmap();
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xFFD32F2F;
		});
		logo.performClick();
		next(home, DetailsActivity.class);
		assertEquals("1", Vars.marketId);

		// Tapping the overlay closes it. A second start must reuse the same dialog object rather
		// than show a new one.
		overlay.findViewById(R.id.overlayLayout).performClick();
		assertFalse(overlay.isShowing());
		startHome();
		assertSame(overlay, dialogWith(R.id.overlayLayout));
	}

	@Test
	public void searchShowsOnlyMatchingMarkets() {
		ActivityHome home = startHome().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		EditText search = (EditText) home.findViewById(R.id.menu_et_search);

		// Search trims the text and ignores case. "zzz" matches nothing, yet the grid keeps the
		// hyper results, so a search with no match leaves the last filter in place.
		search.setText(" HYPER ");
		assertEquals(HYPER, names(grid));
		search.setText("zzz");
		assertEquals(HYPER, names(grid));
		search.setText("mega");
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names(grid));
		row(grid, 0).findViewById(R.id.image).performClick();
		assertEquals("4", Vars.marketId);
		next(home, DetailsActivity.class);
		search.setText("");
		assertEquals(ALL, names(grid));
	}

	@Test
	public void cityPickerStoresCityAndAreaThenReopensHome() {
		ActivityHome home = startHome().get();
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		ListView list = picker(Vars.alert);
		assertEquals(Arrays.asList("All", "Northport", "Eastvale", "Southbay"), names(list));

		// Row 0 is All. Row 1 is Northport, which turns the list into its areas. Row 1 there is
		// Harbour, which is stored as 1/11.
		row(list, 1).performClick();
		assertEquals(Arrays.asList("All", "Harbour", "Old Town"), names(list));
		row(list, 1).performClick();
		assertEquals("1/11", storedCity(home));
		// The ticker request carries the chosen city id. Vars.news joins that city's lines with
		// the spacing and commas asserted.
		assertTrue(server.log().contains("REQUEST GET /api/GetScrollText {city=1, apikey=YOUR_API_KEY}"));
		assertEquals("   Northport: Harbour Hyper weekend offer ,     Northport: Family Supermarket opens late on Fridays ,  ", Vars.news);

		ActivityHome again = startNext(home, ActivityHome.class);
		// The restarted home lists only Northport's markets.
		assertEquals(Arrays.asList("Harbour Hyper", "Family Supermarket", "Northport Digital"), names(grid(again, FragmentHome.class)));
		assertEquals(Vars.news, ((TextView) again.findViewById(R.id.tv_ads)).getText().toString());
	}

	@Test
	public void theStartShowsTheStoredCitysScrollText() {
		// Storing city 2 before the start makes the ticker request use it without going through
		// the picker.
		Vars.myCity = "2";
		Vars.myLocal = "0";
		Flcsv_DBAL.updateCity(RuntimeEnvironment.getApplication());
		TextView ticker = (TextView) startHome().get().findViewById(R.id.tv_ads);
		AppTestSupport.waitFor(() -> ticker.getText().toString()
				.equals("   Eastvale: Eastvale Hyper new arrivals ,     Eastvale: Lakeside Grocers fresh fish daily ,  "));
		assertTrue(server.log().contains("REQUEST GET /api/GetScrollText {city=2, apikey=YOUR_API_KEY}"));
	}

	@Test
	public void cityAllFromTheCityIconSkipsTheAreas() {
		ActivityHome home = startHome().get();
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		AlertDialog prompt = Vars.alert;
		// The city icon opens a new picker dialog that replaces Vars.alert. Picking All in row 0
		// stores 0/0 straight away, with no area step, and the ticker then carries other cities'
		// news.
		home.findViewById(R.id.homeImgCity).performClick();
		AppTestSupport.waitFor(() -> Vars.alert != prompt && Vars.alert.isShowing());

		row(picker(Vars.alert), 0).performClick();
		assertEquals("0/0", storedCity(home));
		assertTrue(Vars.news.contains("Southbay: Marina Supermarket double points week"));
	}

	@Test
	public void withTheApiDownHomeStopsWaitingAndOffersTheCityPicker() throws Exception {
		withServerDown(() -> {
			startApp();
			// The wait also requires that no progress dialog is still showing, so home must stop
			// loading rather than keep waiting on the stopped server.
			AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing()
					&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		});
	}
}
