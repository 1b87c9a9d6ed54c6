/*
 * Builds ContactActivity directly, after openDetails or the favourites screen has put a market
 * into the app's static state. The tests check the name, address, source and country it shows and
 * the contact rows it adds. The country comes from a list loaded in the background and kept in
 * Vars.arrtL_country_details. The @Before empties that list so each test starts without it.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ContactActivity, registered but started by no screen: run with a market chosen. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest extends AppTest {

	@Before
	public void reset() {
		Vars.arrtL_country_details = new ArrayList<HashMap<String, String>>();
	}

	private static String text(ContactActivity contact, int id) {
		return ((TextView) contact.findViewById(id)).getText().toString();
	}

	@Test
	public void withAMarketChosenItShowsNameAddressContactsThatCallSourceAndCountry() {
		openDetails("2");
		final ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		final LinearLayout contacts = (LinearLayout) contact.findViewById(R.id.contact_lly_con);
		// Two contact rows and a non-empty country mean both background loads have finished.
		AppTestSupport.waitFor(() -> contacts.getChildCount() == 2 && text(contact, R.id.contact_tv_country).length() > 0);
		assertEquals("Old Town Fresh", text(contact, R.id.contact_tv_name));
		assertEquals("2 Old Town Street, Old Town", text(contact, R.id.contact_tv_address));
		assertEquals("Flyer", text(contact, R.id.contact_tv_sorce));
		assertEquals("United Arab Emirates", text(contact, R.id.contact_tv_country));
		// The second row's text starts with a newline. Tapping it starts ACTION_CALL with the
		// number after the label as a tel: URI.
		assertEquals("\nCustomer service : +000 4 002 2000", ((TextView) contacts.getChildAt(1)).getText().toString());
		contacts.getChildAt(1).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+000 4 002 2000", call.getData().toString());
	}

	@Test
	public void aSecondVisitShowsTheCountryFromTheCachedList() {
		openDetails("2");
		final ContactActivity first = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		AppTestSupport.waitFor(() -> text(first, R.id.contact_tv_country).length() > 0);
		// The first visit fills the country list. The second visit only waits for its contact rows
		// and then expects the country straight away, so the country must come from the list the
		// first visit kept.
		final ContactActivity second = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		AppTestSupport.waitFor(() -> ((LinearLayout) second.findViewById(R.id.contact_lly_con)).getChildCount() == 2);
		assertEquals("United Arab Emirates", text(second, R.id.contact_tv_country));
	}

	@Test
	public void forAFavouriteItReadsTheSavedMarketAndAds() {
		addFavourite("2");
		openFavourites();
		// One favourite in Vars means the favourites were read from the database. ContactActivity
		// is then checked without any waiting, so it must read the saved market and its logo at
		// once.
		AppTestSupport.waitFor(() -> Vars.arrtL_favourites_details.size() == 1);
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		assertEquals("Old Town Fresh", text(contact, R.id.contact_tv_name));
		assertNotNull(((ImageView) contact.findViewById(R.id.contact_img_logo)).getDrawable());
		assertEquals("2 Old Town Street, Old Town", text(contact, R.id.contact_tv_address));
		assertEquals(2, ((LinearLayout) contact.findViewById(R.id.contact_lly_con)).getChildCount());
	}
}
