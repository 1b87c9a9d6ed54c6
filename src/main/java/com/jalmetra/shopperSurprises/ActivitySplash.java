/*
 * Runs once at launch. It collects the device id, country, last known position and its address
 * into Vars, starts the news request and makes sure the device is registered for push messages. It
 * then hands over to ActivityHome and closes itself, so Back does not return here.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.jalmetra.flcsv.adapter.CustomAlertAdapter;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: reads who and where the device is, loads the stored city's scroll text, registers
 * the device for push messages, then opens ActivityHome.
 */
public class ActivitySplash extends Activity {

	/** The sender id GCMIntentService registers with. */
	private static final String SENDER_ID = "YOUR_SENDER_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		Vars.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String iso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		// Uses the network country, upper-cased, or the locale's country when the network gives
		// none.
		Vars.countryCode = iso != null && iso.length() > 0 ? iso.toUpperCase(Locale.US) : Locale.getDefault().getCountry();

		Flcsv_DBAL.getAddress(this);
		Location location = lastKnownLocation();
		// With no known position, this screen leaves the stored address untouched.
		if (location != null) {
			Vars.lat = String.valueOf(location.getLatitude());
			Vars.lon = String.valueOf(location.getLongitude());
			try {
				// Only the first match is asked for; a geocoder failure leaves city and location
				// as they were.
				List<Address> addresses = new Geocoder(this, Locale.ENGLISH).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Vars.city = addresses.get(0).getLocality();
					Vars.location = addresses.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				e.getMessage();
			}
			Flcsv_DBAL.updateAddress(this);
		}
		new CustomAlertAdapter.MyNewsAds(this, false).execute();

		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		}
		// Registration finishes later, so on a first launch this may still be empty and the server
		// call waits for a later start.
		String regId = GCMRegistrar.getRegistrationId(this);
		if (!regId.equals("")) {
			new GsmRegister().execute(Vars.deviceId, "A", regId);
		}

		startActivity(new Intent(this, ActivityHome.class));
		finish();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried before the network provider; a provider that throws is skipped.
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return null;
	}
}
