/*
 * Seeds one row in each table the Settings screen can clear and gives the city row non-zero ids,
 * using a writable DatabaseHelper opened on the running home. Each settings entry is then tapped
 * and its confirmation dialog answered through answer. A negative answer leaves the table
 * untouched. A positive answer clears its data and toasts. The city row is reset to '0' ids rather
 * than deleted, and count reads back the row counts.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.jalmetra.flcsv.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the side menu: each entry asks, then empties its table. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest extends AppTest {

	@Test
	public void eachEntryAsksThenEmptiesItsTable() {
		ActivityHome home = startHome().get();
		// This handle stays open for the whole test so the counts read what the app's own deletes
		// left; it is closed at the end.
		SQLiteDatabase db = new DatabaseHelper(home).getWritableDatabase();
		db.execSQL("INSERT INTO tblFavourite(market_id, name) VALUES(1, 'Market 1')");
		db.execSQL("INSERT INTO tblAdsImages(market_id, img_id, image) VALUES('1', '1', 'ad.png')");
		db.execSQL("INSERT INTO tblNotify(M_id, Notify) VALUES('1', '1')");
		db.execSQL("INSERT INTO tblNotes(title, body, date) VALUES('Milk', 'two', '2026-01-01')");
		db.execSQL("INSERT INTO tblMyCards(name, img1, img2) VALUES('Club', 'a', 'b')");
		// Non-zero city and area ids let the later check tell that the City entry reset them to
		// '0'.
		db.execSQL("UPDATE tblCity SET city_id='2', local_id='21'");

		clickMenu(home, "Settings");
		assertEquals("Settings", ActivityHome.tvTitle.getText().toString());
		// The basket icon is hidden while Settings is shown.
		assertEquals(View.GONE, ActivityHome.img_basket.getVisibility());

		// Answering no leaves the single favourite row in place.
		answer(home, R.id.settingTvFav, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, count(db, "SELECT * FROM tblFavourite"));

		answer(home, R.id.settingTvFav, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Favorites cleared", ShadowToast.getTextOfLatestToast());
		answer(home, R.id.settingTvSubScrib, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Subscriptions cleared", ShadowToast.getTextOfLatestToast());
		answer(home, R.id.settingTvShoppingList, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Shopping lists cleared", ShadowToast.getTextOfLatestToast());
		answer(home, R.id.settingTvShoppingCard, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Shopping cards cleared", ShadowToast.getTextOfLatestToast());
		answer(home, R.id.settingTvCity, DialogInterface.BUTTON_POSITIVE);
		assertEquals("City cleared", ShadowToast.getTextOfLatestToast());

		// All five seeded tables are checked only after every entry has been answered, so this
		// loop does not pin which entry empties which table.
		for (String table : new String[]{"tblFavourite", "tblAdsImages", "tblNotify", "tblNotes", "tblMyCards"}) {
			assertEquals(table, 0, count(db, "SELECT * FROM " + table));
		}
		// The city row survives with both ids set to '0'.
		assertEquals(1, count(db, "SELECT * FROM tblCity WHERE city_id='0' AND local_id='0'"));
		db.close();
	}

	private static void answer(ActivityHome home, int entry, int button) {
		home.findViewById(entry).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the dialog opened by this tap is expected. getLatestAlertDialog would otherwise
		// return the previous entry's dialog.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the button click posted, such as the delete and its
		// toast, before the caller checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(SQLiteDatabase db, String sql) {
		// Every row the query returns is counted. The cursor is closed before the count is
		// returned so no cursor stays open across calls.
		Cursor c = db.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
