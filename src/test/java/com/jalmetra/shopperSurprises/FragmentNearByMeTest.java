/*
 * Checks the request behind the Near By Me screen and the grid it fills. Opening the screen from
 * the side menu POSTs /api/getallmarkets with Vars.lat and Vars.lon, the type and the stored city
 * and area. The markets in the reply fill a grid that the menu's search box filters. An empty
 * latitude goes out as 0 for both coordinates.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearByMeTest extends AppTest {

	@Test
	public void listsTheMarketsAroundThePositionAndSearchFiltersThem() {
		Vars.lat = "25.2";
		Vars.lon = "55.27";
		ActivityHome home = startHome().get();
		clickMenu(home, "Near By Me");
		// The request line in the server log is awaited first, since the grid can only fill after
		// the reply arrives. The prefix match leaves the later parameters to the third test.
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("REQUEST POST /api/getallmarkets {latitude=25.2, longitude=55.27,")));
		GridView grid = grid(home, FragmentNearByMe.class);
		// The adapter fills asynchronously, so the test waits for all five rows before it reads
		// the names.
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("Harbour Hyper", "Family Supermarket", "Northport Digital", "Old Town Fresh", "Mega Value Hypermarket"), names(grid));

		((EditText) home.findViewById(R.id.menu_et_search)).setText("fam");
		assertEquals(Arrays.asList("Family Supermarket"), names(grid));
	}

	@Test
	public void aNewInstallWithNoFixSendsTheStoredPosition() {
		// With the latitude empty, the request carries latitude 0 and longitude 0 instead of
		// failing or being skipped.
		Vars.lat = "";
		clickMenu(startHome().get(), "Near By Me");
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("REQUEST POST /api/getallmarkets {latitude=0, longitude=0,")));
	}

	@Test
	public void theStoredCityAndAreaGoWithTheRequest() {
		Vars.lat = "25.2";
		Vars.lon = "55.27";
		Vars.myCity = "1";
		Vars.myLocal = "11";
		Flcsv_DBAL.updateCity(RuntimeEnvironment.getApplication());
		clickMenu(startHome().get(), "Near By Me");
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("REQUEST POST /api/getallmarkets {latitude=25.2, longitude=55.27,")));
		// The whole line is compared, which pins the parameter order and the city=1, location=11
		// values taken from the database row written above.
		assertTrue(server.log().contains("REQUEST POST /api/getallmarkets {latitude=25.2, longitude=55.27, type=10, city=1, location=11, apikey=YOUR_API_KEY}"));
	}
}
