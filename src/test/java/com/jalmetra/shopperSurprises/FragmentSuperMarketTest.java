/*
 * Tests the Supermarkets screen opened from the side menu. FragmentSuperMarket lists every
 * supermarket, and its search box filters them by name. A search with no match keeps the previous
 * result and toasts. When the stored city has no supermarkets, the app requests GET
 * /api/getallmarketsv2 with the stored city and area and shows a toast. It then sends GET
 * /api/registeruser using the geocoded address line as name and the locality as feedback. Two
 * Geocoder shadows, chosen per test through Config, supply the address, and storeCityAndFix
 * supplies the stored city and a last known network location.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import android.widget.EditText;
import android.widget.GridView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentSuperMarketTest extends AppTest {

	@Test
	public void sideMenuListsSupermarketsAndSearchFiltersThem() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Supermarkets");
		GridView grid = grid(home, FragmentSuperMarket.class);
		assertEquals("SuperMarkets", ActivityHome.tvTitle.getText().toString());
		assertEquals(SUPER, names(grid));

		EditText search = (EditText) home.findViewById(R.id.supermarket_et_search);
		// The lowercase text matches one capitalised name, so the filter ignores case.
		search.setText("fresh");
		assertEquals(Arrays.asList("Old Town Fresh"), names(grid));
		// A term with no match leaves the previous single result on the grid rather than an empty
		// grid, and it raises the "appearing soon" toast.
		search.setText("zzz");
		assertEquals(Arrays.asList("Old Town Fresh"), names(grid));
		assertEquals("Supermarkets in your area will be appearing soon...!", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's geocoder, which names the place of any position. */
	@Implements(Geocoder.class)
	public static class ShadowPhoneGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setLocality("Southbay");
			address.setAddressLine(0, "32 Corniche Road");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = ShadowPhoneGeocoder.class)
	public void noSupermarketsInTheAreaToastsAndReportsTheDevicesPlace() {
		storeCityAndFix(25.05, 55.12);

		ActivityHome home = startHome().get();
		clickMenu(home, "Supermarkets");
		// The stored registration line is the last step of the flow, so once it appears the
		// request and the toast checked below have already happened.
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("STORED registrations.txt")));
		// city=3 and location=32 are the values storeCityAndFix wrote to the database.
		assertTrue(server.log().contains("REQUEST GET /api/getallmarketsv2 {type=2, city=3, location=32, apikey=YOUR_API_KEY}"));
		assertTrue(ShadowToast.showedToast("Supermarkets in your area will be appearing soon...! Please make sure you enable GPS. "));
		// The address line becomes the name and the locality becomes the feedback, next to the
		// device id.
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("REQUEST GET /api/registeruser {name=32 Corniche Road,")
				&& l.contains("device_id=device-1, feedback=Southbay")));
	}

	/** A geocoder whose address of the position has a street but no locality. */
	@Implements(Geocoder.class)
	public static class ShadowNoLocalityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setAddressLine(0, "Desert Road");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = ShadowNoLocalityGeocoder.class)
	public void aPlaceWithNoLocalityIsStillReported() {
		storeCityAndFix(24.5, 55.5);

		clickMenu(startHome().get(), "Supermarkets");
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("STORED registrations.txt")));
		// A missing locality goes out as an empty feedback instead of stopping the report.
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("REQUEST GET /api/registeruser {name=Desert Road,")
				&& l.contains("device_id=device-1, feedback=,")));
	}

	/** Stores city 3 with its area 32 and gives the device a network fix at this position. */
	private static void storeCityAndFix(double latitude, double longitude) {
		Vars.myCity = "3";
		Vars.myLocal = "32";
		// The Vars values reach the database only through updateCity, which the screen's request
		// then reads as city and location.
		Flcsv_DBAL.updateCity(RuntimeEnvironment.getApplication());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Only the network provider gets a last known location, so the app must ask that provider
		// for the position to geocode.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}
}
