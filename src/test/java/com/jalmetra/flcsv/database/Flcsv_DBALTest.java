/*
 * Checks that Db_addCountry stores the rows placed in Vars.arrtL_country_details and that
 * getCountryCount then reports exactly two.
 */
package com.jalmetra.flcsv.database;

import static org.junit.Assert.assertEquals;

import com.jalmetra.flcsv.global.Vars;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Flcsv_DBALTest {

	@Test
	public void countryCountIsTheNumberOfStoredCountries() {
		// The list is static and shared across tests, so it is cleared first to hold only the two
		// rows built here.
		Vars.arrtL_country_details.clear();
		for (String id : new String[]{"1", "2"}) {
			HashMap<String, String> country = new HashMap<String, String>();
			country.put("country_id", id);
			Vars.arrtL_country_details.add(country);
		}
		Flcsv_DBAL.Db_addCountry(RuntimeEnvironment.getApplication());
		assertEquals(2, Flcsv_DBAL.getCountryCount(RuntimeEnvironment.getApplication()));
	}
}
