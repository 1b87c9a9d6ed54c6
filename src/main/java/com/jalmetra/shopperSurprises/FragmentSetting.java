/*
 * Settings screen inside ActivityHome: it hides the home toolbar's icons, sets the title and wires
 * five entries. Tapping one asks a yes/no question built from the entry's own text. On yes, clear
 * empties the matching stored data and a toast reports it.
 */
package com.jalmetra.shopperSurprises;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.util.HashMap;

/**
 * Settings screen: each entry asks first, then clears one kind of data kept on the device.
 */
public class FragmentSetting extends Fragment implements View.OnClickListener {

	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_setting, container,
				false);
		ActivityHome.img_Add.setVisibility(View.GONE);
		ActivityHome.img_basket.setVisibility(View.GONE);
		ActivityHome.img_trolly.setVisibility(View.GONE);
		ActivityHome.img_category.setVisibility(View.GONE);
		ActivityHome.tvTitle.setText("Settings");

		parentView.findViewById(R.id.settingTvFav).setOnClickListener(this);
		parentView.findViewById(R.id.settingTvSubScrib).setOnClickListener(this);
		parentView.findViewById(R.id.settingTvShoppingList).setOnClickListener(this);
		parentView.findViewById(R.id.settingTvShoppingCard).setOnClickListener(this);
		parentView.findViewById(R.id.settingTvCity).setOnClickListener(this);
		return parentView;
	}

	@Override
	public void onClick(final View v) {
		// The view is always one of the five entries, all TextViews, so its text plus "?" forms
		// the question.
		new AlertDialog.Builder(getActivity())
				.setMessage(((TextView) v).getText() + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getActivity(), clear(v.getId()),
								Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	/** Clears what the entry names and returns the words that say so. */
	private String clear(int id) {
		switch (id) {
		case R.id.settingTvFav:
			// Each favourite goes as DetailsActivity.onDeleteFav removes one: its saved images first.
			Flcsv_DBAL.getFavouritesDB(getActivity());
			// Each market_id is parsed as an int for the image-sync delete; the favourites table
			// itself is emptied only after all of them.
			for (HashMap<String, String> favourite : Vars.arrtL_favourites_details) {
				Flcsv_DBAL.Db_DeleteImgSyncEntry(getActivity(), Integer.parseInt(favourite.get("market_id")));
			}
			Flcsv_DBAL.Db_deleteFavorites(getActivity());
			return "Favorites cleared";
		case R.id.settingTvSubScrib:
			Flcsv_DBAL.Db_deleteSubscribed(getActivity());
			return "Subscriptions cleared";
		case R.id.settingTvShoppingList:
			Flcsv_DBAL.Db_deleteNotes(getActivity());
			return "Shopping lists cleared";
		case R.id.settingTvShoppingCard:
			Flcsv_DBAL.Db_deleteCards(getActivity());
			return "Shopping cards cleared";
		// Any id not listed, which here can only be settingTvCity, clears the city.
		default:
			Flcsv_DBAL.Db_deleteCity(getActivity());
			return "City cleared";
		}
	}
}
