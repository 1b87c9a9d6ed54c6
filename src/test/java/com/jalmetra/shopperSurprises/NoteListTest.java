/*
 * Walks shopping lists from the side menu's entry into NoteList and on into NoteEdit. Where a test
 * needs a starting row, notes are written directly with Flcsv_DBAL.Db_addNote. NoteList shows each
 * note's title and date, or the R.id.text1 view when there are none, and reads the notes again on
 * resume. NoteEdit saves a new note with today's date and updates a reopened one, setting its date
 * to today. It also shares title and body as plain text and deletes the note after a confirmation.
 */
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
import android.widget.EditText;
import android.widget.ListView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shopping lists: from the side menu's "Shopping Lists" into NoteList and its editor NoteEdit. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest extends AppTest {

	/** ActivitySplash, ActivityHome, then the side menu's "Shopping Lists". */
	private ActivityController<NoteList> openNoteList() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Shopping Lists");
		// buildActivity takes the intent the home started for NoteList, and setup runs create,
		// start and resume on it, so the list is already loaded when the controller is returned.
		return Robolectric.buildActivity(NoteList.class, next(home, NoteList.class)).setup();
	}

	private NoteEdit openRow(NoteList list, int position) {
		ListView lv = list.getListView();
		// The row view, its position and the position again as the id are passed, as a real tap on
		// that row would pass them.
		lv.performItemClick(row(lv, position), position, position);
		// The editor is built from the intent the list started, so it opens the tapped note.
		return startNext(list, NoteEdit.class);
	}

	private static String today() {
		// This is the same yyyy-MM-dd form the saved rows are compared against. It is computed
		// when called, at assertion time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void listShowsSavedListsWithTheirDatesOrTheEmptyText() {
		ActivityController<NoteList> controller = openNoteList();
		NoteList list = controller.get();
		// On an empty database the adapter has no rows and the empty-text view shows.
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.text1).getVisibility());

		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Weekend", "milk", "2026-01-02");
		// The note was added behind the open list, so only the pause and resume make the list read
		// it.
		controller.pause().resume();
		ListView lv = list.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		// Every text shown in the row is collected, so the title and date can be found wherever
		// the layout puts them.
		List<String> row = AppTestSupport.texts(row(lv, 0));
		assertTrue(row.toString(), row.contains("Weekend") && row.contains("2026-01-02"));
		assertEquals(View.GONE, list.findViewById(R.id.text1).getVisibility());
	}

	@Test
	public void addSavesANewListWithTodaysDate() {
		ActivityController<NoteList> controller = openNoteList();
		NoteList list = controller.get();
		list.findViewById(R.id.addnotebutton).performClick();
		NoteEdit edit = startNext(list, NoteEdit.class);
		// A new list opens with an empty title.
		assertEquals("", ((EditText) edit.findViewById(R.id.title)).getText().toString());

		((EditText) edit.findViewById(R.id.title)).setText("Friday");
		((EditText) edit.findViewById(R.id.body)).setText("bread\neggs");
		edit.findViewById(R.id.editImgSave).performClick();
		// Saving finishes the editor at once and toasts.
		assertTrue(edit.isFinishing());
		assertEquals("Shopping list saved", ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		ListView lv = list.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		List<String> row = AppTestSupport.texts(row(lv, 0));
		// The new note is stamped with the current date, not a date the user typed.
		assertTrue(row.toString(), row.contains("Friday") && row.contains(today()));
	}

	@Test
	public void tapReopensAListAndSaveUpdatesIt() {
		// The note is stored with a fixed earlier date so the update below can show the date being
		// replaced.
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread\neggs", "2026-01-02");
		ActivityController<NoteList> controller = openNoteList();
		NoteEdit edit = openRow(controller.get(), 0);
		assertEquals("Friday", ((EditText) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("bread\neggs", ((EditText) edit.findViewById(R.id.body)).getText().toString());

		((EditText) edit.findViewById(R.id.body)).setText("bread\neggs\ntea");
		edit.findViewById(R.id.editImgSave).performClick();

		List<HashMap<String, String>> notes = Flcsv_DBAL.getNotesDB(RuntimeEnvironment.getApplication());
		// One note remains, so saving a reopened note updates it instead of adding another.
		assertEquals(1, notes.size());
		assertEquals("bread\neggs\ntea", notes.get(0).get("body"));
		// The update also resets the date to today.
		assertEquals(today(), notes.get(0).get("date"));
	}

	@Test
	public void shareSendsTitleAndItemsAsText() {
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread\neggs", "2026-01-02");
		NoteEdit edit = openRow(openNoteList().get(), 0);
		edit.findViewById(R.id.editImgShare).performClick();
		Intent send = shared(edit);
		// The shared text is the title, a newline, then the body unchanged.
		assertEquals("Friday\nbread\neggs", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteAsksThenRemovesTheList() {
		Flcsv_DBAL.Db_addNote(RuntimeEnvironment.getApplication(), "Friday", "bread", "2026-01-02");
		ActivityController<NoteList> controller = openNoteList();
		NoteEdit edit = openRow(controller.get(), 0);

		edit.findViewById(R.id.editImgDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog. The editor stays open and the note stays stored.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(edit.isFinishing());
		assertEquals(1, Flcsv_DBAL.getNotesDB(RuntimeEnvironment.getApplication()).size());

		edit.findViewById(R.id.editImgDelete).performClick();
		// The positive button deletes the note and finishes the editor.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		// The list empties and shows its empty text only after it reloads on resume.
		controller.pause().resume();
		assertEquals(0, controller.get().getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.text1).getVisibility());
	}
}
