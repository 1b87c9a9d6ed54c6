/*
 * Builds a popup menu from a vertical layout, adding one clickable row per item, and places it
 * next to an anchor view. Each row reports its position and item id to the item listener and then
 * closes the popup. Closing by any means, a touch outside included, reaches the dismiss listener.
 * Items must be added before show, which measures the finished list to choose a side, a horizontal
 * offset and the arrow's place.
 */
package com.jalmetra.flcsv.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmetra.shopperSurprises.R;

/**
 * A popup list of ActionItems (layout popup_vertical) shown below or above its anchor, with an
 * arrow pointing at it. Only the vertical orientation exists.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow window;
	private View rootView;
	private ViewGroup tracks;
	private View scroller;
	private ImageView arrowUp, arrowDown;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.popup_vertical, null);
		tracks = (ViewGroup) rootView.findViewById(R.id.tracks);
		scroller = rootView.findViewById(R.id.scroller);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);

		// Focusable, so the popup takes key and touch input while it is shown.
		window = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * Adds a row from action_item_vertical. Its position is the number of rows before it.
	 */
	public void addActionItem(final ActionItem action) {
		// Taken before the row is added, so the first row is 0 and the second 1.
		final int pos = tracks.getChildCount();
		View row = inflater.inflate(R.layout.action_item_vertical, tracks, false);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(action.icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(action.title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
				}
				// Every click closes the popup, with or without a listener.
				window.dismiss();
			}
		});
		tracks.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Shows the popup on the side of the anchor with more room, the list scrolling when it is
	 * taller than that room.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorTop = location[1], anchorBottom = location[1] + anchor.getHeight();
		int anchorCenterX = location[0] + anchor.getWidth() / 2;

		// Measured unconstrained to get the list's natural size before placement.
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = rootView.getMeasuredWidth(), rootHeight = rootView.getMeasuredHeight();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Centred on the anchor, then kept on screen. An anchor centred at x 100 with a 400-pixel
		// popup gives 100 - 200 = -100, which is clamped to 0.
		int xPos = Math.max(0, Math.min(anchorCenterX - rootWidth / 2, dm.widthPixels - rootWidth));
		int spaceAbove = anchorTop, spaceBelow = dm.heightPixels - anchorBottom;
		// Ties go below. On a 1920-pixel screen, an anchor from 1500 to 1600 has 1500 above and
		// 320 below, so the popup goes above with its bottom at 1500.
		boolean onTop = spaceAbove > spaceBelow;
		int room = onTop ? spaceAbove : spaceBelow;
		if (rootHeight > room) {
			// When the list is too tall for the chosen side, the scrolling part is cut to the room
			// less one arrow's height, so list and arrow together fit.
			scroller.getLayoutParams().height = room - arrowUp.getMeasuredHeight();
			rootHeight = room;
		}
		int yPos = onTop ? anchorTop - rootHeight : anchorBottom;

		ImageView shown = onTop ? arrowDown : arrowUp;
		ImageView hidden = onTop ? arrowUp : arrowDown;
		((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).leftMargin = anchorCenterX - xPos - shown.getMeasuredWidth() / 2;
		shown.setVisibility(View.VISIBLE);
		hidden.setVisibility(View.GONE);

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
