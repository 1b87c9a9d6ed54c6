/*
 * Lets the user create a card, or change or delete an existing one. The name and both picture
 * paths live in Vars while the screen is open; they are reset or loaded from the chosen card only
 * on a fresh start, so a recreated screen keeps what was picked. A picture comes either from the
 * camera, which writes to a file made beforehand, or from the gallery, copied into a new file in
 * the app's folder. onActivityResult stores the path for the side recorded in imgNo and shows it,
 * while saving and deleting go through Flcsv_DBAL and close the screen.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetra.flcsv.adapter.MyCardsAdapter;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Adds a card (Vars.isEdit 0) or edits or deletes the card at Vars.myCardPos (Vars.isEdit 1): a
 * name and a front and a back picture, each from the camera or the gallery.
 */
public class ActivityAddMyCard extends Activity implements View.OnClickListener {

	private static final int CAMERA = 1;
	private static final int GALLERY = 2;

	private EditText etName;
	private ImageView img1, img2;
	private TextView tvSave, tvDelete;

	String cardId = "";
	/** 1 while the front picture is being taken or picked, 2 for the back. */
	int imgNo = 1;
	/** The file the camera is asked to write. */
	String cameraPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_card);

		getComponents();
		if (Vars.isEdit == 1) {
			// Read by position, so Vars.arrtL_MyCard_details must still hold the list the position
			// was taken from.
			HashMap<String, String> card = Vars.arrtL_MyCard_details.get(Vars.myCardPos);
			cardId = card.get("id");
			tvDelete.setVisibility(View.VISIBLE);
			if (savedInstanceState == null) {
				Vars.myCardName = card.get("name");
				Vars.img1 = card.get("img1");
				Vars.img2 = card.get("img2");
			}
		} else {
			tvDelete.setVisibility(View.GONE);
			if (savedInstanceState == null) {
				Vars.myCardName = "";
				Vars.img1 = "";
				Vars.img2 = "";
			}
		}
		// imgNo and cameraPath come back from the bundle because this screen can be recreated
		// while the camera or gallery is open. The name field's text is restored by its view, so
		// it is set only on a fresh start.
		if (savedInstanceState != null) {
			imgNo = savedInstanceState.getInt("imgNo");
			cameraPath = savedInstanceState.getString("cameraPath");
		} else {
			etName.setText(Vars.myCardName);
		}
		MyCardsAdapter.showImage(img1, Vars.img1, 600);
		MyCardsAdapter.showImage(img2, Vars.img2, 600);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("imgNo", imgNo);
		outState.putString("cameraPath", cameraPath);
	}

	private void getComponents() {
		etName = (EditText) findViewById(R.id.mycardEt);
		img1 = (ImageView) findViewById(R.id.mycardImg1);
		img2 = (ImageView) findViewById(R.id.mycardImg2);
		tvSave = (TextView) findViewById(R.id.myCardTvSave);
		tvDelete = (TextView) findViewById(R.id.myCardTvDelete);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == img1) {
			chooseImage(1);
		} else if (v == img2) {
			chooseImage(2);
		} else if (v == tvSave) {
			// Stored in Vars beside img1 and img2 before the database calls, which take no card
			// fields as arguments. An empty or blank name stops the save.
			Vars.myCardName = etName.getText().toString().trim();
			if (Vars.myCardName.length() == 0) {
				Toast.makeText(this, "Please enter the card name", Toast.LENGTH_SHORT).show();
			} else if (Vars.isEdit == 1) {
				Flcsv_DBAL.updateMyCard(this, cardId);
				finish();
			} else if (Flcsv_DBAL.Db_addMycardImages(this) == 1) {
				finish();
			} else {
				Toast.makeText(this, "The card could not be saved", Toast.LENGTH_SHORT).show();
			}
		} else if (v == tvDelete) {
			Flcsv_DBAL.Db_deleteMycardImages(this, cardId);
			finish();
		}
	}

	/** Asks whether the picture comes from the camera or the gallery, then opens that. */
	private void chooseImage(int no) {
		imgNo = no;
		new AlertDialog.Builder(this)
				.setTitle(no == 1 ? "Front picture" : "Back picture")
				.setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File file = newImageFile();
							// Kept because the camera returns no path; onActivityResult reads it
							// back.
							cameraPath = file.getAbsolutePath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intent, CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, GALLERY);
						}
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the card's current picture as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = "";
		if (requestCode == CAMERA) {
			path = cameraPath;
		} else if (requestCode == GALLERY && data != null && data.getData() != null) {
			path = copyImage(data.getData());
		}
		if (path.length() == 0) {
			Toast.makeText(this, "The picture could not be read", Toast.LENGTH_SHORT).show();
		} else if (imgNo == 1) {
			Vars.img1 = path;
			MyCardsAdapter.showImage(img1, path, 600);
		} else {
			Vars.img2 = path;
			MyCardsAdapter.showImage(img2, path, 600);
		}
	}

	/** A new file for a card picture in the app's folder on external storage. */
	private File newImageFile() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/.FLCSV");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Uses the time in milliseconds plus imgNo, so a front and a back made in the same
		// millisecond still get different names.
		return new File(folder, "card_" + System.currentTimeMillis() + "_" + imgNo + ".jpg");
	}

	/** Copies the picked picture into a file of its own; "" if it cannot be read. */
	private String copyImage(Uri uri) {
		try {
			File file = newImageFile();
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB blocks and stops when read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.getMessage();
			return "";
		}
	}
}
