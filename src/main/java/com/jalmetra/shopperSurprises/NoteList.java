/*
 * Lists the saved shopping lists by title and date, reloading them from Flcsv_DBAL each time the
 * screen resumes so changes made in NoteEdit appear on return. The add button opens NoteEdit
 * empty. Tapping a row opens NoteEdit with that row's id, title and body, read from the same notes
 * list the adapter displays.
 */
package com.jalmetra.shopperSurprises;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalmetra.flcsv.database.Flcsv_DBAL;

import java.util.ArrayList;
import java.util.HashMap;

/** The saved shopping lists with their dates; add or tap opens NoteEdit. */
public class NoteList extends ListActivity {

	ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notelist);
		getListView().setEmptyView(findViewById(R.id.text1));
		findViewById(R.id.addnotebutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NoteList.this, NoteEdit.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate picks up saves and deletes after NoteEdit finishes.
		// notes is replaced together with the adapter so click positions keep matching the shown
		// rows.
		notes = Flcsv_DBAL.getNotesDB(getApplicationContext());
		setListAdapter(new SimpleAdapter(this, notes, R.layout.notes_row,
				new String[]{"title", "date"}, new int[]{R.id.title, R.id.notelist_date}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(NoteList.this, NoteEdit.class);
		intent.putExtra("id", notes.get(position).get("id"));
		intent.putExtra("title", notes.get(position).get("title"));
		intent.putExtra("body", notes.get(position).get("body"));
		startActivity(intent);
	}
}
