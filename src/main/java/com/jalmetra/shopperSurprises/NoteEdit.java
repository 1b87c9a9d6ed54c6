/*
 * Shows a shopping list's title and items in two text fields. When the launching intent carries an
 * "id" extra, the fields are filled from its "title" and "body" extras. The save, share and delete
 * image views all route to onClick, which reads both fields first and then branches on the view
 * id. Save inserts or updates through Flcsv_DBAL with today's date and finishes. Share sends title
 * and body as plain text through a chooser, and delete asks for confirmation before removing the
 * row. The id field is the only state, and it decides insert versus update and whether delete
 * touches the database.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmetra.flcsv.database.Flcsv_DBAL;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Edits one shopping list: its title and items; saves, shares or deletes it. */
public class NoteEdit extends Activity implements OnClickListener {

	EditText etTitle, etBody;
	/** The list's row id, null for a new list. */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_edit);
		etTitle = (EditText) findViewById(R.id.title);
		etBody = (EditText) findViewById(R.id.body);
		// A launch without an "id" extra leaves id null, which marks a new list: the fields stay
		// empty and a later save inserts instead of updating.
		id = getIntent().getStringExtra("id");
		if (id != null) {
			etTitle.setText(getIntent().getStringExtra("title"));
			etBody.setText(getIntent().getStringExtra("body"));
		}
		findViewById(R.id.editImgSave).setOnClickListener(this);
		findViewById(R.id.editImgShare).setOnClickListener(this);
		findViewById(R.id.editImgDelete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		String title = etTitle.getText().toString();
		String body = etBody.getText().toString();
		switch (v.getId()) {
		case R.id.editImgSave:
			// Only the day is kept, in year-month-day order, so two saves on the same day store
			// the same date.
			String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
			// With no id a new row is added; otherwise the row with that id gets the new title,
			// body and date.
			if (id == null) {
				Flcsv_DBAL.Db_addNote(getApplicationContext(), title, body, date);
			} else {
				Flcsv_DBAL.updateNote(getApplicationContext(), id, title, body, date);
			}
			Toast.makeText(NoteEdit.this, "Shopping list saved", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.editImgShare:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			// The shared text repeats the title as its first line with the body after it, so title
			// "Milk run" and body "eggs" give "Milk run\neggs".
			sharingIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + body);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;
		case R.id.editImgDelete:
			onDeleteNote();
			break;
		}
	}

	public void onDeleteNote() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NoteEdit.this);
		// setCancelable(false) stops back presses and outside taps from dismissing the question,
		// so only Yes or No closes it.
		builder.setMessage("Are you sure, you want to delete this shopping list?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A list that was never saved has no row to remove, so Yes only closes the
						// screen and drops the typed text.
						if (id != null) {
							Flcsv_DBAL.Db_deleteNote(getApplicationContext(), id);
						}
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
