/*
 * Holds one popup row's fixed data, which QuickAction.addActionItem reads when it builds the row.
 */
package com.jalmetra.flcsv.menu;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction: an id handed back on click, a title and an icon.
 */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
