/*
 * Shows one saved card full-size, taken from Vars.arrtL_MyCard_details at Vars.myCardPos, and
 * opens the edit screen for it.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.flcsv.adapter.MyCardsAdapter;
import com.jalmetra.flcsv.global.Vars;

import java.util.HashMap;

/**
 * The card at Vars.myCardPos, its name and both pictures large, for showing at the till.
 */
public class ActivityMyCardDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycard_details);

		HashMap<String, String> card = Vars.arrtL_MyCard_details.get(Vars.myCardPos);
		((TextView) findViewById(R.id.cardTvName)).setText(card.get("name"));
		// Decoded to about 1000 pixels wide, larger than the 600 of the edit screen and the 300 of
		// the list rows.
		MyCardsAdapter.showImage((ImageView) findViewById(R.id.mycardImg1), card.get("img1"), 1000);
		MyCardsAdapter.showImage((ImageView) findViewById(R.id.mycardImg2), card.get("img2"), 1000);

		findViewById(R.id.myCardTvEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finished, so after saving or deleting the user is back at the reloaded list.
				Vars.isEdit = 1;
				// isEdit must be set first, because ActivityAddMyCard reads it in onCreate to load
				// this card from myCardPos.
				startActivity(new Intent(ActivityMyCardDetails.this, ActivityAddMyCard.class));
				finish();
			}
		});
	}
}
