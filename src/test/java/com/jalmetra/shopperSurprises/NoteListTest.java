package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Shopping lists: from the side menu's "Shopping Lists" into NoteList and its editor NoteEdit. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** ActivitySplash, ActivityHome, then the side menu's "Shopping Lists". */
	private ActivityController<NoteList> openNoteList() {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		findText(home.getWindow().getDecorView(), "Shopping Lists").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NoteList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NoteList.class, intent).setup();
	}

	/** The clickable view around the first text view showing the text. */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private NoteEdit openRow(NoteList list, int position) {
		ListView lv = list.getListView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(NoteEdit.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NoteEdit.class, intent).setup().get();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void listShowsSavedListsWithTheirDatesOrTheEmptyText() {
		ActivityController<NoteList> controller = openNoteList();
		NoteList list = controller.get();
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.text1).getVisibility());

		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Weekend", "milk", "2026-01-02");
		controller.pause().resume();
		ListView lv = list.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		List<String> row = AppTestSupport.texts(lv.getAdapter().getView(0, null, lv));
		assertTrue(row.toString(), row.contains("Weekend") && row.contains("2026-01-02"));
		assertEquals(View.GONE, list.findViewById(R.id.text1).getVisibility());
	}

	@Test
	public void addSavesANewListWithTodaysDate() {
		ActivityController<NoteList> controller = openNoteList();
		NoteList list = controller.get();
		list.findViewById(R.id.addnotebutton).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(NoteEdit.class.getName(), intent.getComponent().getClassName());
		NoteEdit edit = Robolectric.buildActivity(NoteEdit.class, intent).setup().get();
		assertEquals("", ((EditText) edit.findViewById(R.id.title)).getText().toString());

		((EditText) edit.findViewById(R.id.title)).setText("Friday");
		((EditText) edit.findViewById(R.id.body)).setText("bread\neggs");
		edit.findViewById(R.id.editImgSave).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Shopping list saved", ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		ListView lv = list.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		List<String> row = AppTestSupport.texts(lv.getAdapter().getView(0, null, lv));
		assertTrue(row.toString(), row.contains("Friday") && row.contains(today()));
	}

	@Test
	public void tapReopensAListAndSaveUpdatesIt() {
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread\neggs", "2026-01-02");
		ActivityController<NoteList> controller = openNoteList();
		NoteEdit edit = openRow(controller.get(), 0);
		assertEquals("Friday", ((EditText) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("bread\neggs", ((EditText) edit.findViewById(R.id.body)).getText().toString());

		((EditText) edit.findViewById(R.id.body)).setText("bread\neggs\ntea");
		edit.findViewById(R.id.editImgSave).performClick();

		List<HashMap<String, String>> notes = Flcsv_DBAL.getNotesDB(RuntimeEnvironment.getApplication());
		assertEquals(1, notes.size());
		assertEquals("bread\neggs\ntea", notes.get(0).get("body"));
		assertEquals(today(), notes.get(0).get("date"));
	}

	@Test
	public void shareSendsTitleAndItemsAsText() {
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread\neggs", "2026-01-02");
		NoteEdit edit = openRow(openNoteList().get(), 0);
		edit.findViewById(R.id.editImgShare).performClick();

		Intent chooser = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Friday\nbread\neggs", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteAsksThenRemovesTheList() {
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread", "2026-01-02");
		ActivityController<NoteList> controller = openNoteList();
		NoteEdit edit = openRow(controller.get(), 0);

		edit.findViewById(R.id.editImgDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(edit.isFinishing());
		assertEquals(1, Flcsv_DBAL.getNotesDB(RuntimeEnvironment.getApplication()).size());

		edit.findViewById(R.id.editImgDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		controller.pause().resume();
		assertEquals(0, controller.get().getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.text1).getVisibility());
	}
}
