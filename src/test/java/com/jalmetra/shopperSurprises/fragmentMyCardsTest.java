/*
 * Covers the shopping cards reached from the side menu's "My Shopping Cards": ActivityHome's card
 * list, ActivityAddMyCard for adding and editing, and ActivityMyCardDetails. Cards are seeded with
 * addCard, which fills Vars.myCardName, Vars.img1 and Vars.img2 and stores them with Flcsv_DBAL.
 * Pictures are PNGs of known widths, so a shown bitmap's width tells which picture a view holds,
 * and native graphics mode makes the encoding and decoding real. Camera and gallery results are
 * simulated by writing the file the capture intent names or registering a content stream, then
 * handing the result back to the activity. The loaded list lives in the static
 * Vars.arrtL_MyCard_details, which reset and restart clear so a reopened list must come from the
 * database.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My Shopping Cards: the list, adding, details, editing and deleting a card, from the side menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class fragmentMyCardsTest extends AppTest {

	/**
	 * Holds the current home. openCards replaces it, and restart destroys it first.
	 */
	private ActivityController<ActivityHome> home;

	/** The media scanner the system asks, on ACTION_IMAGE_CAPTURE, for the file the camera writes. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * onCreate returns true so the provider counts as loaded. The data operations are never
		 * used and answer null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void reset() {
		// The provider is registered before each test, and the static card list and edit flag are
		// reset so a previous test's values cannot change this one.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Vars.arrtL_MyCard_details.clear();
		Vars.isEdit = 0;
	}

	@Test
	public void listShowsSavedCardsAndReloadsOnReturn() throws Exception {
		// The first card gets a 64-pixel-wide front picture and the second gets none, so only row
		// 0 can show a 64-wide image.
		addCard("Club", picture(64, 40, 0xFFFF0000), "");
		addCard("Bonus", "", "");

		ListView list = openCards(2);
		assertEquals(View.VISIBLE, ActivityHome.img_Add.getVisibility());
		assertEquals("Club", name(list, 0));
		assertEquals(64, shownWidth(row(list, 0).findViewById(R.id.cardImgFrunt)));
		assertEquals("Bonus", name(list, 1));

		// This card is stored while the list is open. The stop and restart cycle must make the
		// list read it, giving a third row.
		addCard("Points", "", "");
		home.pause().stop().restart().start().resume();
		list = waitForList(3);
		assertEquals("Points", name(list, 2));
	}

	@Test
	public void addSavesNameAndPicturesFromCameraAndGallery() throws Exception {
		openCards(0);
		ActivityHome.img_Add.performClick();
		ActivityAddMyCard add = startNext(home.get(), ActivityAddMyCard.class);
		// The delete button is hidden when a new card is being added.
		assertEquals(View.GONE, add.findViewById(R.id.myCardTvDelete).getVisibility());
		((EditText) add.findViewById(R.id.mycardEt)).setText("Club");

		// The front comes from the camera and is 64 wide. The back comes from the gallery and is
		// 50 wide.
		String front = takeWithCamera(add, R.id.mycardImg1, 64);
		String back = pickFromGallery(add, R.id.mycardImg2, 50);
		assertEquals(64, shownWidth(add.findViewById(R.id.mycardImg1)));
		assertEquals(50, shownWidth(add.findViewById(R.id.mycardImg2)));
		// The gallery picture is copied into a non-empty file under a /.FLCSV/ folder, and that
		// path is what Vars keeps.
		assertTrue(back.contains("/.FLCSV/") && new File(back).length() > 0);

		add.findViewById(R.id.myCardTvSave).performClick();
		assertTrue(add.isFinishing());
		home.pause().stop().restart().start().resume();
		assertEquals("Club", name(waitForList(1), 0));

		// After a full restart the stored paths, not only the names, come back from the database
		// into the static list.
		ListView list = restart(1);
		assertEquals("Club", name(list, 0));
		assertEquals(front, Vars.arrtL_MyCard_details.get(0).get("img1"));
		assertEquals(back, Vars.arrtL_MyCard_details.get(0).get("img2"));
		assertEquals(64, shownWidth(row(list, 0).findViewById(R.id.cardImgFrunt)));
	}

	@Test
	public void addRefusesEmptyNameAndKeepsPictureWhenCancelled() throws Exception {
		openCards(0);
		ActivityHome.img_Add.performClick();
		ActivityAddMyCard add = startNext(home.get(), ActivityAddMyCard.class);
		String front = takeWithCamera(add, R.id.mycardImg1, 64);

		// Choosing Camera again and then cancelling leaves Vars.img1 at the earlier camera path.
		add.findViewById(R.id.mycardImg1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(front, Vars.img1);

		add.findViewById(R.id.mycardImg2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// No stream is registered for this URI, so the picture cannot be read. The activity toasts
		// and leaves Vars.img2 empty.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/404")));
		assertEquals("The picture could not be read", ShadowToast.getTextOfLatestToast());
		assertEquals("", Vars.img2);

		// Saving with an empty name is refused with a toast, and the editor stays open.
		add.findViewById(R.id.myCardTvSave).performClick();
		assertEquals("Please enter the card name", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Nothing was stored, so after a restart the list is invisible and has no adapter.
		assertTrue(restart(0).getAdapter() == null);
	}

	@Test
	public void detailsShowTheTappedCardAndEditRenamesItKeepingItsPictures() throws Exception {
		String front = picture(64, 40, 0xFFFF0000);
		addCard("Club", "", "");
		// Only the second card has pictures: a 64-wide front and a 50-wide back.
		addCard("Bonus", front, picture(50, 30, 0xFF0000FF));

		ActivityMyCardDetails details = openCard(openCards(2), 1);
		assertEquals("Bonus", ((TextView) details.findViewById(R.id.cardTvName)).getText().toString());
		assertEquals(64, shownWidth(details.findViewById(R.id.mycardImg1)));
		assertEquals(50, shownWidth(details.findViewById(R.id.mycardImg2)));

		// Edit finishes the details screen, sets Vars.isEdit to 1 and starts ActivityAddMyCard
		// from it, prefilled with the card's name and pictures.
		details.findViewById(R.id.myCardTvEdit).performClick();
		assertTrue(details.isFinishing());
		assertEquals(1, Vars.isEdit);
		ActivityAddMyCard edit = startNext(details, ActivityAddMyCard.class);
		EditText et = (EditText) edit.findViewById(R.id.mycardEt);
		assertEquals("Bonus", et.getText().toString());
		assertEquals(64, shownWidth(edit.findViewById(R.id.mycardImg1)));
		// Only the back picture is replaced. The front must keep its original path through the
		// save.
		String back = pickFromGallery(edit, R.id.mycardImg2, 72);
		et.setText("Bonus Gold");
		edit.findViewById(R.id.myCardTvSave).performClick();
		assertTrue(edit.isFinishing());

		// The restart proves the rename and the new back path were stored on the second card, with
		// the first card unchanged.
		ListView list = restart(2);
		assertEquals("Club", name(list, 0));
		assertEquals("Bonus Gold", name(list, 1));
		assertEquals(front, Vars.arrtL_MyCard_details.get(1).get("img1"));
		assertEquals(back, Vars.arrtL_MyCard_details.get(1).get("img2"));
	}

	@Test
	public void deleteRemovesOnlyTheEditedCard() throws Exception {
		addCard("Club", "", "");
		addCard("Bonus", "", "");

		ActivityAddMyCard edit = openEdit(openCards(2), 1);
		// The delete button appears when an existing card is being edited.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.myCardTvDelete).getVisibility());
		edit.findViewById(R.id.myCardTvDelete).performClick();
		assertTrue(edit.isFinishing());
		home.pause().stop().restart().start().resume();
		// Only the edited card is gone, both after the reload and after a full restart.
		assertEquals("Club", name(waitForList(1), 0));

		assertEquals("Club", name(restart(1), 0));
	}

	/** ActivitySplash into ActivityHome, then "My Shopping Cards" in the side menu. */
	private ListView openCards(int count) {
		// The new controller replaces the field, so later helpers act on this home.
		home = startHome();
		clickMenu(home.get(), "My Shopping Cards");
		return waitForList(count);
	}

	/** A new start of the app, the cards read back from the database. */
	private ListView restart(int count) {
		// The home is destroyed and the static list emptied, so the cards shown next can only come
		// from the database.
		home.pause().stop().destroy();
		Vars.arrtL_MyCard_details.clear();
		return openCards(count);
	}

	private ListView waitForList(final int count) {
		AppTestSupport.waitFor(() -> {
			ListView list = (ListView) home.get().findViewById(R.id.myCardLv);
			// A count of 0 waits until the list view is invisible. Any other count waits for an
			// adapter with exactly that many rows and a visible list. For example, restart(0) ends
			// as soon as the list is hidden.
			return list != null && (count == 0 ? list.getVisibility() == View.INVISIBLE
					: list.getAdapter() != null && list.getAdapter().getCount() == count && list.getVisibility() == View.VISIBLE);
		});
		return (ListView) home.get().findViewById(R.id.myCardLv);
	}

	private ActivityMyCardDetails openCard(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		// The details screen is built from the intent the home started for the tapped row.
		return startNext(home.get(), ActivityMyCardDetails.class);
	}

	private ActivityAddMyCard openEdit(ListView list, int position) {
		ActivityMyCardDetails details = openCard(list, position);
		details.findViewById(R.id.myCardTvEdit).performClick();
		return startNext(details, ActivityAddMyCard.class);
	}

	/** Chooses Camera for the picture view; the camera writes a picture width pixels wide where it was asked to. */
	private String takeWithCamera(ActivityAddMyCard add, int view, int width) throws Exception {
		add.findViewById(view).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the picture dialog is Camera. The capture intent's EXTRA_OUTPUT gives the path
		// where the PNG, width by 40 pixels, is written before the result returns with no data.
		shadowOf(dialog).clickOnItem(0);
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
			stream.write(png(width, 40, 0xFFFF0000));
		}
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// Vars.img1 or Vars.img2 must hold the requested path, chosen by which picture view was
		// tapped.
		assertEquals(out.getPath(), view == R.id.mycardImg1 ? Vars.img1 : Vars.img2);
		return out.getPath();
	}

	/** Chooses Gallery for the picture view; the gallery hands back a picture width pixels wide. */
	private String pickFromGallery(ActivityAddMyCard add, int view, int width) throws Exception {
		add.findViewById(view).performClick();
		// Item 1 of the picture dialog is Gallery. A PNG, width by 30 pixels, is registered as the
		// stream for a fixed content URI that the result hands back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(width, 30, 0xFF0000FF)));
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The path returned is the one the activity stored for this view, the copy it made of the
		// picked picture.
		return view == R.id.mycardImg1 ? Vars.img1 : Vars.img2;
	}

	private static void addCard(String name, String img1, String img2) {
		Vars.myCardName = name;
		Vars.img1 = img1;
		Vars.img2 = img2;
		// Db_addMycardImages reads the three Vars fields, and the test expects it to return 1.
		assertEquals(1, Flcsv_DBAL.Db_addMycardImages(RuntimeEnvironment.getApplication()));
	}

	private static String picture(int width, int height, int color) throws Exception {
		// A temporary PNG file is written and its absolute path is used as a stored picture path.
		File file = File.createTempFile("card", ".png");
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(png(width, height, color));
		}
		return file.getAbsolutePath();
	}

	private static byte[] png(int width, int height, int color) {
		// A bitmap of one colour is encoded as PNG, so only its size tells pictures apart.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.cardTvName)).getText().toString();
	}

	private static int shownWidth(View image) {
		// A view without a BitmapDrawable fails the casts or the getBitmap call, so this check
		// also proves a picture is set.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}
}
