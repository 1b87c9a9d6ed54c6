/*
 * Shows the branches stored in Vars.arrtL_Branch_details as markers on a map, each titled with its
 * address, with the view zoomed onto the first. The map fragment is added once in onCreate. It is
 * then looked up on every resume until the map object is available, and only then are markers
 * placed.
 */
package com.jalmetra.shopperSurprises;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalmetra.flcsv.global.Vars;

/**
 * Map of the branches in Vars.arrtL_Branch_details, one marker titled with its address each,
 * centred on the first.
 */
public class ActivityMap extends FragmentActivity {

	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second map.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.homeMpMap, SupportMapFragment.newInstance()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	// The map is there only once the fragment's view is made, so it is looked up on resume.
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			// Runs the commit now so the fragment just added can be found by id.
			getSupportFragmentManager().executePendingTransactions();
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.homeMpMap)).getMap();
			if (googleMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		try {
			for (int i = 0; i < Vars.arrtL_Branch_details.size(); i++) {
				// A missing or non-numeric coordinate throws and ends the loop; markers already
				// added stay.
				LatLng position = new LatLng(
						Double.parseDouble(Vars.arrtL_Branch_details.get(i).get("latitude")),
						Double.parseDouble(Vars.arrtL_Branch_details.get(i).get("longitude")));
				googleMap.addMarker(new MarkerOptions().position(position)
						.title(Vars.arrtL_Branch_details.get(i).get("address")));
				if (i == 0) {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
