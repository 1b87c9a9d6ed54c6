package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Home: overlay, market grid, city prompt and picker, search; helpers for the other market lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentHomeTest {

	static final List<String> ALL = Arrays.asList("Harbour Hyper", "Mega Value Hypermarket", "Eastvale Hyper", "Marina Supermarket",
			"Old Town Fresh", "Lakeside Grocers", "Gadget Corner", "Southbay Hypermarket", "Family Supermarket", "Northport Digital",
			"Hillcrest Mini Mart", "Corniche Electronics");
	static final List<String> HYPER = Arrays.asList("Harbour Hyper", "Mega Value Hypermarket", "Eastvale Hyper", "Southbay Hypermarket");

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** ActivitySplash into ActivityHome, once home's grid is filled. */
	static ActivityHome startHome() {
		ActivityHome.page = 0;
		Vars.alert = null;
		Vars.news = "";
		Vars.arrtL_categoryList.clear();
		Vars.arrtL_ind1_details.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		return open(shadowOf(splash).getNextStartedActivity());
	}

	static ActivityHome open(Intent intent) {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return home;
	}

	static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The names of the rows of a market grid, or the titles of the rows of a picker. */
	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) row(list, i).findViewById(list instanceof GridView ? R.id.text : R.id.tv_title);
			out.add(t.getText().toString());
		}
		return out;
	}

	/** The grid of the given fragment once that fragment is showing in home and its grid is filled. */
	static GridView grid(ActivityHome home, Class<?> fragment) {
		AppTestSupport.waitFor(() -> {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag("fragment");
			GridView g = f != null && f.getClass() == fragment && f.getView() != null ? (GridView) f.getView().findViewById(R.id.gridView1) : null;
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
		});
		return (GridView) home.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.gridView1);
	}

	static void clickMenu(ActivityHome home, String title) {
		click(home.getResideMenu(), title);
	}

	private static boolean click(View v, String title) {
		if (v instanceof ResideMenuItem && AppTestSupport.texts(v).contains(title)) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), title)) {
				return true;
			}
		}
		return false;
	}

	private static Dialog overlay() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.overlayLayout) != null) {
				return d;
			}
		}
		return null;
	}

	private static ListView picker(AlertDialog alert) {
		ViewGroup layout = (ViewGroup) Vars.tv_top1.getParent();
		assertTrue(alert.isShowing());
		return (ListView) layout.getChildAt(1);
	}

	@Test
	public void homeShowsOverlayMarketsCityPromptAndOpensDetails() {
		ActivityHome home = startHome();
		Dialog overlay = overlay();
		assertNotNull(overlay);
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		assertTrue(ShadowToast.showedToast("Please select your city..."));

		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(ALL, names(grid));
		View first = row(grid, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.adImgNew).getVisibility());
		assertEquals(View.GONE, row(grid, 4).findViewById(R.id.adImgNew).getVisibility());
		ImageView logo = (ImageView) first.findViewById(R.id.image);
		AppTestSupport.waitFor(() -> {
			Bitmap b = ((BitmapDrawable) logo.getDrawable()).getBitmap();
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xFFD32F2F;
		});
		logo.performClick();
		assertEquals(DetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Vars.marketId);

		overlay.findViewById(R.id.overlayLayout).performClick();
		assertFalse(overlay.isShowing());
		startHome();
		assertNull(overlay());
	}

	@Test
	public void searchShowsOnlyMatchingMarkets() {
		ActivityHome home = startHome();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		EditText search = (EditText) home.findViewById(R.id.menu_et_search);

		search.setText(" HYPER ");
		assertEquals(HYPER, names(grid));
		search.setText("zzz");
		assertEquals(HYPER, names(grid));
		search.setText("mega");
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names(grid));
		row(grid, 0).findViewById(R.id.image).performClick();
		assertEquals("4", Vars.marketId);
		assertEquals(DetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		search.setText("");
		assertEquals(ALL, names(grid));
	}

	@Test
	public void cityPickerStoresCityAndAreaThenReopensHome() {
		ActivityHome home = startHome();
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		ListView list = picker(Vars.alert);
		assertEquals(Arrays.asList("All", "Northport", "Eastvale", "Southbay"), names(list));

		row(list, 1).performClick();
		assertEquals(Arrays.asList("All", "Harbour", "Old Town"), names(list));
		row(list, 1).performClick();
		assertFalse(Vars.alert.isShowing());
		AppTestSupport.waitFor(() -> home.isFinishing());

		Vars.myCity = Vars.myLocal = "";
		Flcsv_DBAL.getMyCity(home);
		assertEquals("1", Vars.myCity);
		assertEquals("11", Vars.myLocal);
		assertTrue(server.log().contains("REQUEST GET /api/GetScrollText {city=1, apikey=YOUR_API_KEY}"));
		assertEquals("   Northport: Harbour Hyper weekend offer ,     Northport: Family Supermarket opens late on Fridays ,  ", Vars.news);

		ActivityHome again = open(shadowOf(home).getNextStartedActivity());
		assertEquals(Arrays.asList("Harbour Hyper", "Family Supermarket", "Northport Digital"), names((GridView) again.findViewById(R.id.gridView1)));
		assertEquals(Vars.news, ((TextView) again.findViewById(R.id.tv_ads)).getText().toString());
	}

	@Test
	public void cityAllFromTheCityIconSkipsTheAreas() {
		ActivityHome home = startHome();
		AppTestSupport.waitFor(() -> Vars.alert != null && Vars.alert.isShowing());
		AlertDialog prompt = Vars.alert;
		home.findViewById(R.id.homeImgCity).performClick();
		AppTestSupport.waitFor(() -> Vars.alert != prompt && Vars.alert.isShowing());

		row(picker(Vars.alert), 0).performClick();
		assertFalse(Vars.alert.isShowing());
		AppTestSupport.waitFor(() -> home.isFinishing());
		Vars.myCity = Vars.myLocal = "";
		Flcsv_DBAL.getMyCity(home);
		assertEquals("0", Vars.myCity);
		assertEquals("0", Vars.myLocal);
		assertTrue(Vars.news.contains("Southbay: Marina Supermarket double points week"));
	}
}
