/*
 * Stand-in for Google Maps Android API v2's GoogleMap. No map tiles here: a plain view that shows
 * the markers it was given, each a dot and its title, placed around the camera's target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	final FrameLayout view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;

	GoogleMap(Context context) {
		view = new FrameLayout(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				// pixels per degree at this zoom, as on a 256-pixel world tile
				double scale = 256 * Math.pow(2, zoom) / 360;
				for (int i = 0; i < getChildCount(); i++) {
					TextView marker = (TextView) getChildAt(i);
					LatLng p = (LatLng) marker.getTag();
					int x = (int) Math.round((r - l) / 2.0 + (p.longitude - target.longitude) * scale);
					// Latitude maps linearly here, unlike the library's Mercator projection.
					int y = (int) Math.round((b - t) / 2.0 - (p.latitude - target.latitude) * scale);
					// the dot of the title's first line sits on the point
					int top = y - marker.getLineHeight() / 2;
					marker.layout(x, top, x + marker.getMeasuredWidth(), top + marker.getMeasuredHeight());
				}
			}
		};
		view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	/**
	 * Nothing is returned here, where the library returns a Marker, and the title is always drawn,
	 * where the library shows it only in an info window.
	 */
	public final void addMarker(MarkerOptions options) {
		TextView marker = new TextView(view.getContext());
		marker.setText("\u25CF " + options.getTitle());
		marker.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
		marker.setTag(options.getPosition());
		view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public final void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.requestLayout();
	}
}
