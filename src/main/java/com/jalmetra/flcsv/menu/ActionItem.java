package com.jalmetra.flcsv.menu;

import android.graphics.drawable.Drawable;

public class ActionItem {

	public ActionItem(int actionId, String title, Drawable icon) {
	}
}
