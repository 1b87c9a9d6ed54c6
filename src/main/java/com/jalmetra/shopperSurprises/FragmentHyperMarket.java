/*
 * Shows hypermarkets in a grid inside ActivityHome, with a search box that narrows the grid by
 * name and a city picker. On each resume it sets up the shared header icons and news text. If a
 * network is present, it then reuses the market list cached in Vars.arrtL_ind1_details or fetches
 * it with getAllDetails. Typing runs filter, which copies matching cached entries into
 * Vars.arrtL_temp and shows them through GridMyAdapter1. Tapping the city image runs
 * getCityDetails, which reloads the city and area lists and then opens listOfcity, whose item
 * clicks open listOfArea. The lists and dialogs are held in Vars fields rather than in the
 * fragment.
 */
package com.jalmetra.shopperSurprises;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetra.flcsv.adapter.CustomAlertAdapter;
import com.jalmetra.flcsv.adapter.GridMyAdapter;
import com.jalmetra.flcsv.adapter.GridMyAdapter1;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHyperMarket extends Fragment implements TextWatcher,
		View.OnClickListener {

	private View parentView;
	private GridView gridView;

	private GridMyAdapter customGridAdapter;
	private ImageView imgCity;

	private GridMyAdapter1 customGridAdapter1;
	private EditText et_search;
	private TextView tv_news;
	/**
	 * Starts at 0 and is set to 1 by filter after it first shows a non-empty result.
	 */
	private int filterShown = 0;
	String prvText = "";
	/**
	 * Shared by getAllDetails and getCityDetails for their HTTP requests.
	 */
	JSONParser jParser = new JSONParser();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_industry_1, container,
				false);
		// Writes shared Vars state and the ActivityHome title as soon as the view is inflated,
		// before onResume runs.
		Vars.listid = "ind1";
		ActivityHome.tvTitle.setText("HyperMarkets");

		return parentView;
	}

	/**
	 * Called from onResume, so it runs on every return to the fragment. Any exception thrown along
	 * the way ends the setup at that point without a message.
	 */
	private void getComponents() {

		try {
			ActivityHome.img_Add.setVisibility(View.GONE);
			ActivityHome.img_basket.setVisibility(View.VISIBLE);
			ActivityHome.img_trolly.setVisibility(View.GONE);
			ActivityHome.img_category.setVisibility(View.VISIBLE);// disply the search
															// button

			tv_news = (TextView) parentView.findViewById(R.id.tv_ads);
			tv_news.setMovementMethod(new ScrollingMovementMethod());
			tv_news.setText(Vars.news);

			et_search = (EditText) parentView
					.findViewById(R.id.ind1_et_search);
			// The fragment is detached before clearing the box so setText("") does not fire
			// afterTextChanged and run filter. Re-adding it afterwards keeps exactly one
			// registration across repeated resumes; adding without removing would register the
			// watcher again each time.
			et_search.removeTextChangedListener(this);
			et_search.setText("");
			et_search.addTextChangedListener(this);

		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		// Runs before the network check so the header icons, news text, search box and grid are set
		// up even offline.
		getComponents();
		gridView = (GridView) parentView.findViewById(R.id.gridView1);

		if (!isOnline()) {
			Utils.alertNoNetwork(getActivity());
		} else {

			// A non-empty cache is shown directly, so coming back to this screen does not hit the
			// network again.
			if (Vars.arrtL_ind1_details.size() > 0) {

				customGridAdapter = new GridMyAdapter(getActivity(),
						Vars.arrtL_ind1_details);
				gridView.setAdapter(customGridAdapter);
			} else {
				new getAllDetails().execute();
			}

			// The city image only gets its listener when a network was found on this resume.
			imgCity = (ImageView) parentView.findViewById(R.id.homeImgCity);
			imgCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new getCityDetails().execute();
				}
			});
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Reads the box itself rather than the Editable argument, trimmed and lower-cased before
		// matching.
		String charText = et_search.getText().toString().trim().toLowerCase();
		filter(charText);
	}

	/**
	 * Rebuilds Vars.arrtL_temp on each call. An empty query copies every cached entry (the same
	 * map objects). Otherwise it copies, into fresh maps, the same seventeen keys that postData
	 * stores, for each entry whose lower-cased name contains the query. For example, the query
	 * "mart" keeps an entry named "Mega Mart" and drops "City Foods".
	 */
	public void filter(String charText) {

		String query = charText.toLowerCase().trim();

		Vars.arrtL_temp.clear();

		if (query.length() == 0) {
			Vars.arrtL_temp.addAll(Vars.arrtL_ind1_details);
		} else {

			for (int listNo = 0; listNo < Vars.arrtL_ind1_details.size(); listNo++) {

				if (Vars.arrtL_ind1_details.get(listNo).get("name")
						.toLowerCase().contains(query)) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("market_id",
							Vars.arrtL_ind1_details.get(listNo)
									.get("market_id"));
					map.put("name", Vars.arrtL_ind1_details.get(listNo).get(
							"name"));
					map.put("logo_mobile",
							Vars.arrtL_ind1_details.get(listNo).get(
									"logo_mobile"));
					map.put("logo_tablet",
							Vars.arrtL_ind1_details.get(listNo).get(
									"logo_tablet"));
					map.put("category_id",
							Vars.arrtL_ind1_details.get(listNo).get(
									"category_id"));
					map.put("priority",
							Vars.arrtL_ind1_details.get(listNo).get("priority"));
					map.put("country_id",
							Vars.arrtL_ind1_details.get(listNo).get(
									"country_id"));
					map.put("is_active",
							Vars.arrtL_ind1_details.get(listNo).get("is_active"));
					map.put("created_by",
							Vars.arrtL_ind1_details.get(listNo).get(
									"created_by"));
					map.put("created_on",
							Vars.arrtL_ind1_details.get(listNo).get(
									"created_on"));
					map.put("updated_by",
							Vars.arrtL_ind1_details.get(listNo).get(
									"updated_by"));
					map.put("last_updated",
							Vars.arrtL_ind1_details.get(listNo).get(
									"last_updated"));
					map.put("facebook",
							Vars.arrtL_ind1_details.get(listNo).get("facebook"));
					map.put("email",
							Vars.arrtL_ind1_details.get(listNo).get("email"));
					map.put("weburl",
							Vars.arrtL_ind1_details.get(listNo).get("weburl"));
					map.put("flag",
							Vars.arrtL_ind1_details.get(listNo).get("flag"));

					map.put("isNotification", Vars.arrtL_ind1_details.get(
							listNo).get("isNotification"));

					Vars.arrtL_temp.add(map);
				}
			}
		}

		// When nothing matches, no adapter is set, so the grid keeps showing whatever it last
		// displayed.
		if (Vars.arrtL_temp.size() > 0) {
			// filterShown becomes 1 after the first non-empty result, and from then on each call builds
			// a new GridMyAdapter1 over arrtL_temp.
			if (filterShown == 1 || customGridAdapter1 == null) {

				customGridAdapter1 = new GridMyAdapter1(getActivity(),
						Vars.arrtL_temp);

			}
			gridView.setAdapter(customGridAdapter1);
			filterShown = 1;

		}

	}

	/**
	 * Returns true whenever getActiveNetworkInfo gives any object, without checking whether that
	 * network is actually connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the hypermarket list into Vars.arrtL_ind1_details behind a progress dialog, then shows
	 * it in the grid and refreshes the news text on the UI thread.
	 */
	private class getAllDetails extends AsyncTask<String, Integer, Double> {

		/**
		 * Built when the task object is constructed, using the activity attached at that moment.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// Skips the request if another path already filled the cache, so entries are not
			// appended twice.
			if (Vars.arrtL_ind1_details.size() <= 0) {
				postData();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			// If the fetch failed or returned no category "1" entries, the grid is left without a
			// new adapter.
			if (Vars.arrtL_ind1_details.size() > 0) {
				customGridAdapter = new GridMyAdapter(getActivity(),
						Vars.arrtL_ind1_details);
				gridView.setAdapter(customGridAdapter);
			}

			tv_news.setText(Vars.news);

			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}

		}

		/**
		 * Runs on the background thread from doInBackground.
		 */
		public void postData() {

			Flcsv_DBAL.getMyCity(getActivity());

			String city = "";
			String location = "";

			// A stored city of "-1" sends both city and location as "0"; otherwise the values held
			// in Vars.myCity and Vars.myLocal are sent.
			if (Vars.myCity.equals("-1")) {
				city = "0";
				location = "0";
			} else {
				city = Vars.myCity;
				location = Vars.myLocal;
			}
			int type = 1;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The parameters travel in the query string; the POST body list is empty.
			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "getallmarketsv2?" + "type=" + type + "&city=" + city
					+ "&location=" + location + "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				JSONArray jMarkets = json.getJSONArray("data");
				for (int i = 0; i < jMarkets.length(); i++) {
					JSONObject jData = jMarkets.getJSONObject(i);
					// Only entries with category_id "1" are kept. For example, a data array with
					// category ids "1", "2", "1" appends two maps.
					if (jData.getString("category_id").equals("1")) {

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("market_id", jData.getString("market_id"));
						map.put("name", jData.getString("name"));
						map.put("logo_mobile", jData.getString("logo_mobile"));
						map.put("logo_tablet", jData.getString("logo_tablet"));
						map.put("category_id", jData.getString("category_id"));
						map.put("priority", jData.getString("priority"));
						map.put("country_id", jData.getString("country_id"));
						map.put("is_active", jData.getString("is_active"));
						map.put("created_by", jData.getString("created_by"));
						map.put("created_on", jData.getString("created_on"));
						map.put("updated_by", jData.getString("updated_by"));
						map.put("last_updated", jData.getString("last_updated"));
						map.put("facebook", jData.getString("facebook"));
						map.put("email", jData.getString("email"));
						map.put("weburl", jData.getString("weburl"));
						map.put("flag", jData.getString("flag"));

						map.put("isNotification",
								jData.getString("isNotification"));

						Vars.arrtL_ind1_details.add(map);
					}
				}
			} catch (JSONException e) {
				// A missing key stops parsing at that entry; maps already appended stay in the
				// cache.
				if (Dialog.isShowing()) {
					Dialog.dismiss();

				}
			} catch (NullPointerException e) {
				// no reply: the request failed
			}

			Dialog.dismiss();
		}
	}

	/**
	 * Reloads the city and area lists from GetPlaces behind a progress dialog, then asks the user
	 * to pick a city.
	 */
	private class getCityDetails extends AsyncTask<String, Integer, Double> {

		private ProgressDialog Dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {

			// The area list is cleared only when the city list already holds entries, so the new
			// results replace the old ones instead of adding to them.
			if (Vars.arrtL_city_details.size() > 0) {
				Vars.arrtL_city_details.clear();
				Vars.arrtL_area_details.clear();
			}
			postData();

			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// Any exception here, for example if the fragment has lost its activity, is caught and
			// dropped, so no dialog appears.
			try {
				Toast.makeText(getActivity(),
						"Please select your city...", Toast.LENGTH_LONG).show();
				listOfcity();
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			} catch (Exception e) {
				String msg = e.getMessage();
			}

		}

		public void postData() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetPlaces", "POST", params);

			try {
				// Cities are parsed before areas, so a failure while reading "city" leaves the
				// area list empty.
				JSONArray jCity = json.getJSONArray("city");
				for (int i = 0; i < jCity.length(); i++) {
					JSONObject jData = jCity.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jData.getString("id"));
					map.put("city_name", jData.getString("city_name"));
					Vars.arrtL_city_details.add(map);
				}

				JSONArray jArea = json.getJSONArray("area");

				for (int i = 0; i < jArea.length(); i++) {

					JSONObject jData = jArea.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jData.getString("id"));

					map.put("area_name", jData.getString("area_name"));
					map.put("city_id", jData.getString("city_id"));
					Vars.arrtL_area_details.add(map);
				}

			} catch (JSONException e) {
				String msg = e.getMessage();
			} catch (NullPointerException e) {
				// no reply: the request failed
			}

			Dialog.dismiss();

		}
	}

	/**
	 * Builds a dialog with a header, the city list and a note stacked vertically. The header, the
	 * note and the dialog are kept in Vars, where other code can reach them.
	 */
	private void listOfcity() {

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		ListView listview = new ListView(getActivity());

		Vars.tv_top1 = new TextView(getActivity(), null,
				android.R.attr.textAppearanceLarge);
		Vars.tv_top1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		Vars.tv_top1.setText("Select City");
		Vars.tv_top1.setGravity(Gravity.CENTER);
		Vars.tv_top1.setTextColor(Color.parseColor("#FFFFFF"));
		Vars.tv_top1.setPadding(5, 5, 5, 5);
		Vars.tv_top1.setBackgroundResource(R.drawable.header_bg);

		Vars.tv_top = new TextView(getActivity());
		Vars.tv_top.setText("Notes: All the markets will be filtered based on City. Please select \'All\' incase you want to lists all the markets from all the city");
		Vars.tv_top.setTextColor(Color.parseColor("#FF4848"));
		Vars.tv_top.setPadding(5, 5, 5, 5);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(Vars.tv_top1);
		layout.addView(listview);
		layout.addView(Vars.tv_top);
		myDialog.setView(layout);

		// Set to 0 here and to 1 by listOfArea, each time just before a CustomAlertAdapter is
		// built over the matching list.
		Vars.isCity = 0;

		CustomAlertAdapter cityAdapter = new CustomAlertAdapter(
				getActivity(), Vars.arrtL_city_details);
		listview.setAdapter(cityAdapter);
		layout.setBackgroundResource(R.drawable.pic_red);
		listview.setPadding(5, 5, 5, 5);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is not passed on; the area dialog lists the whole area list
				// as loaded.
				listOfArea();
			}
		});

		Vars.alert = myDialog.create();

		Vars.alert.show();
	}

	/**
	 * Opens a second dialog over the city dialog, listing every entry of Vars.arrtL_area_details
	 * through CustomAlertAdapter.
	 */
	private void listOfArea() {

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		ListView listview = new ListView(getActivity());

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listview);
		myDialog.setView(layout);

		Vars.isCity = 1;

		CustomAlertAdapter areaAdapter = new CustomAlertAdapter(
				getActivity(), Vars.arrtL_area_details);
		listview.setAdapter(areaAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

		AlertDialog alert = myDialog.create();
		alert.show();
	}

}
