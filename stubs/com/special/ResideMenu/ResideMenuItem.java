/*
 * Stand-in for the ResideMenu library's menu item: an icon beside a title.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

	/**
	 * Builds the row in code with fixed pixel sizes, whereas the library inflates its own layout.
	 */
	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(20, 20, 20, 20);
		ImageView iv = new ImageView(context);
		iv.setImageResource(icon);
		addView(iv, new LayoutParams(64, 64));
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setPadding(20, 0, 0, 0);
		addView(tv);
	}
}
