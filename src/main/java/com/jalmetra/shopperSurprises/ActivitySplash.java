package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.Locale;

/**
 * The launcher: reads who and where the device is, registers it for push messages, then opens
 * ActivityHome.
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
		Vars.countryCode = iso != null && iso.length() > 0 ? iso.toUpperCase(Locale.US) : Locale.getDefault().getCountry();

		Flcsv_DBAL.getAddress(this);
		Location location = lastKnownLocation();
		if (location != null) {
			Vars.lat = String.valueOf(location.getLatitude());
			Vars.lon = String.valueOf(location.getLongitude());
			Flcsv_DBAL.updateAddress(this);
		}

		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		}
		String regId = GCMRegistrar.getRegistrationId(this);
		if (!regId.equals("")) {
			new GsmRegister().execute(Vars.deviceId, "A", regId);
		}

		startActivity(new Intent(this, ActivityHome.class));
		finish();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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
