/*
 * Stand-in for the ResideMenu library: a left and a right menu laid over the activity, opened by
 * a button or a sideways swipe and closed again. The content shrinks to the scale value while a
 * menu is open; every touch still reaches the screen.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout[] menus = new LinearLayout[2];
	private Activity activity;
	private View content;
	private OnMenuListener menuListener;
	private float scaleValue = 0.5f;
	private float downX;
	private boolean opened;
	private boolean dispatching;

	public ResideMenu(Activity activity) {
		super(activity);
		for (int i = 0; i < 2; i++) {
			menus[i] = new LinearLayout(activity);
			menus[i].setOrientation(LinearLayout.VERTICAL);
			ScrollView scroll = new ScrollView(activity);
			scroll.addView(menus[i]);
			addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					i == DIRECTION_LEFT ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT));
		}
		setVisibility(GONE);
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackground(int imageResource) {
		setBackgroundResource(imageResource);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		menus[direction].addView(menuItem);
	}

	public void openMenu(int direction) {
		((View) menus[direction].getParent()).setVisibility(VISIBLE);
		((View) menus[1 - direction].getParent()).setVisibility(GONE);
		setVisibility(VISIBLE);
		bringToFront();
		// The content is scaled at once, with none of the library's animation or sideways slide.
		scaleContent(scaleValue);
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (!opened) {
			return;
		}
		setVisibility(GONE);
		scaleContent(1f);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	/** No view is ever ignored by this stand-in's swipe, so there is nothing to clear. */
	public void clearIgnoredViewList() {
	}

	private void scaleContent(float scale) {
		if (content != null) {
			content.setScaleX(scale);
			content.setScaleY(scale);
		}
	}

	/** Opens a menu on a sideways swipe, then hands the touch on to the activity's views. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dispatching) {
			// reached again through the window's own dispatch: an ordinary view touch
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !opened) {
			float dx = ev.getX() - downX;
			// The menu opens only on release after 150 pixels sideways, whereas the library's menu
			// follows the finger while it moves.
			if (Math.abs(dx) > 150) {
				openMenu(dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT);
				return true;
			}
		}
		dispatching = true;
		try {
			return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
		} finally {
			dispatching = false;
		}
	}
}
