/*
 * Opens ActivityMap from market 1's details once its two branches are loaded. The map must draw
 * one TextView marker per branch, labelled with a dot and that branch's address. The first branch
 * must sit at the centre of the map view.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The branch map a market's details open. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest extends AppTest {

	@Test
	public void theMapHasAMarkerTitledWithTheAddressOfEachBranchCentredOnTheFirst() {
		final DetailsActivity details = openDetails("1");
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() == 2);
		details.findViewById(R.id.detail_img_map).performClick();
		ActivityMap map = startNext(details, ActivityMap.class);

		// the map's view, inside the fragment's wrapper
		ViewGroup markers = (ViewGroup) map.findViewById(R.id.homeMpMap);
		// Follows first children through wrapper layouts until a TextView appears; its parent is
		// the view holding the markers.
		while (!(markers.getChildAt(0) instanceof TextView)) {
			markers = (ViewGroup) markers.getChildAt(0);
		}
		assertEquals(2, markers.getChildCount());
		assertEquals("\u25CF 1 Harbour Street,\nHarbour,\nNorthport", ((TextView) markers.getChildAt(0)).getText().toString());
		assertEquals("\u25CF 41 Ring Road,\nRing Road Mall,\nNorthport", ((TextView) markers.getChildAt(1)).getText().toString());
		View first = markers.getChildAt(0);
		// The 1 px tolerance absorbs integer halving of the width. The first marker's left edge
		// must sit at the horizontal centre, and its first line must span the vertical centre.
		assertEquals(markers.getWidth() / 2, first.getLeft(), 1);
		assertTrue(first.getTop() < markers.getHeight() / 2 && markers.getHeight() / 2 < first.getTop() + ((TextView) first).getLineHeight());
		View second = markers.getChildAt(1);
		// The second branch is drawn up and to the left of the first.
		assertTrue(second.getLeft() < first.getLeft() && second.getTop() < first.getTop());
	}
}
