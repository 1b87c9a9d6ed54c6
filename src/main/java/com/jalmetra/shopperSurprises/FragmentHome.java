/*
 * Shows the home screen: a grid of markets loaded from a web service, a scrolling news line, a
 * search box that narrows the grid by name, and a city picker. onResume first empties the shared
 * market lists in Vars and then, with the list empty, runs getComapnyDetails, which posts the
 * saved city and location (or 0 and 0 when none is saved) and fills Vars.arrtL_comapny_details for
 * the grid. Each edit of the search box runs filter, which copies matching markets into
 * Vars.arrtL_temp and shows them through GridMyAdapter1. getCityDetails loads cities and areas
 * into Vars and opens listOfcity, whose item clicks open listOfArea. A help overlay is shown on
 * every screen creation until it is tapped once, and that tap is saved in preferences.
 */
package com.jalmetra.shopperSurprises;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the search box and as the click listener for the overlay layout.
 */
public class FragmentHome extends Fragment implements TextWatcher,
		View.OnClickListener {

	private View parentView;
	private GridView gridView;
	private GridMyAdapter customGridAdapter;
	private GridMyAdapter1 customGridAdapter1;
	/**
	 * Static; tv_news is looked up again each time getComponents runs and is written by
	 * getComapnyDetails.onPostExecute.
	 */
	public static TextView tv_news, tv_top;
	String lat = "", lon = "";
	private EditText et_search;
	/**
	 * Starts at 0 and is set to 1 the first time filter puts GridMyAdapter1 on the grid.
	 */
	private int filterShown = 0;
	Context ctx;
	Dialog dialog;
	private ImageView imgCity;
	Utils utils;
	String prvText = "";

	int textlength = 0;

	/**
	 * One parser is shared by getComapnyDetails and getCityDetails.
	 */
	JSONParser jParser = new JSONParser();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.activity_menu, container, false);

		utils = new Utils(getActivity());
		ctx = getActivity();
		// A stored value of 1 means the overlay was tapped away before, because onClick saves 1
		// under this key.
		int paramOverlay = utils.loadPreferences(utils.UTILS_OVERLAY);

		ActivityHome.tvTitle.setText("Shopper Surprises");

		if (paramOverlay != 1) {
			showOverLay();
		}

		Vars.listid = "home";

		return parentView;
	}

	@Override
	public void onResume() {
		// Must come first: it binds tv_news, which the market task writes when it ends, and it
		// replaces the market lists with empty ones, so the fetch below runs.
		getComponents();

		if (!isOnline()) {
			Utils.alertNoNetwork(getActivity());
		} else {
			gridView = (GridView) parentView.findViewById(R.id.gridView1);

			if (Vars.arrtL_comapny_details.size() > 0) {
				customGridAdapter = new GridMyAdapter(getActivity(),
						Vars.arrtL_comapny_details);
				gridView.setAdapter(customGridAdapter);
			} else {
				new getComapnyDetails().execute();
			}

			Flcsv_DBAL.getMyCity(ctx);

			// After getMyCity, a myCity of "-1" marks that no city is saved, so the picker opens
			// without a tap.
			if (Vars.myCity.equals("-1")) {
				new getCityDetails().execute();
			}
			
			imgCity = (ImageView) parentView.findViewById(R.id.homeImgCity);
			// Tapping the city icon reloads cities and areas and reopens the picker.
			imgCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new getCityDetails().execute();
				}
			});
		}

		super.onResume();
	}

	/**
	 * Counts the device as online whenever ConnectivityManager reports an active network; a null
	 * NetworkInfo means there is none.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}

	private void showOverLay() {

		// The translucent theme without a title bar lets the overlay layout lie over the whole
		// screen.
		dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_view);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.overlayLayout);
		// The tap is handled by this fragment's onClick.
		layout.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Saving 1 keeps onCreateView from showing the overlay on later creations.
		utils.savePreferences(utils.UTILS_OVERLAY, 1);
		dialog.dismiss();
	}

	/**
	 * Only IOException is caught, so lat and lon must parse as doubles. Reverse geocoding asks
	 * for one result in English.
	 */
	public String GetAddress(String lat, String lon) {

		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
		try {
			List<Address> addresses = geocoder.getFromLocation(
					Double.parseDouble(lat), Double.parseDouble(lon), 1);
			// A null or empty result list gives "No Address returned!" instead of an address.
			if (addresses != null && !addresses.isEmpty()) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder(
						"Address:\n");
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();
			} else {
				strAdd = "No Address returned!";
			}
		} catch (IOException e) {
			e.printStackTrace();
			strAdd = "Can't get Address!";
		}
		return strAdd;
	}

	private void getComponents() {

		// The home screen hides the add icon and shows the basket, trolley and category icons in
		// the shared header.
		ActivityHome.img_Add.setVisibility(View.GONE);
		ActivityHome.img_basket.setVisibility(View.VISIBLE);
		ActivityHome.img_trolly.setVisibility(View.VISIBLE);
		ActivityHome.img_category.setVisibility(View.VISIBLE);

		tv_news = (TextView) parentView.findViewById(R.id.tv_ads);
		tv_news.setMovementMethod(new ScrollingMovementMethod());
		tv_news.setText(Vars.news);

		// New empty lists replace the shared ones; an adapter built on an old list keeps that old
		// list object.
		Vars.arrtL_comapny_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_temp = new ArrayList<HashMap<String, String>>();
		et_search = (EditText) parentView.findViewById(R.id.menu_et_search);
		// The watcher is removed while the box is cleared, so setText("") does not run filter, and
		// is then added back.
		et_search.removeTextChangedListener(this);
		et_search.setText("");
		et_search.addTextChangedListener(this);
	}

	/**
	 * Loads the market list off the UI thread, with a progress dialog shown from start to finish.
	 */
	private class getComapnyDetails extends AsyncTask<String, Integer, Double> {

		/**
		 * Built when the task is constructed, on the UI thread in onResume; each task instance has
		 * its own dialog.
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
			// Requests only when the shared list is empty, so a list that is already filled is not
			// loaded twice.
			if (Vars.arrtL_comapny_details.size() <= 0) {
				postData();
			}
			return null;
		}

		protected void onPostExecute(Double result) {
			try {
				// With no markets loaded, the grid is left as it is and only the news text is
				// refreshed.
				if (Vars.arrtL_comapny_details.size() > 0) {
					customGridAdapter = new GridMyAdapter(getActivity(),
							Vars.arrtL_comapny_details);
					gridView.setAdapter(customGridAdapter);
				}
				tv_news.setText(Vars.news);

				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}

		}

		public void postData() {
			String city = "", local = "";
			Flcsv_DBAL.getMyCity(getActivity());
			// With no saved city, the request carries city=0 and location=0; otherwise it carries
			// the saved Vars.myCity and Vars.myLocal.
			if (Vars.myCity.equals("-1")) {
				city = "0";
				local = "0";
			} else {
				city = Vars.myCity;
				local = Vars.myLocal;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All values travel in the query string; the params list handed over is empty.
			JSONObject json = jParser
					.makeHttpRequest(Vars.webPath + "getallmarketsv2?"
							+ "type=" + "0" + "&city=" + city + "&location="
							+ local + "&apikey="
							+ "YOUR_API_KEY", "POST",
							params);

			try {
				// A missing "data" array or field throws JSONException, which ends the loop;
				// markets already added stay in the list. A null reply ends up in the
				// NullPointerException branch.
				JSONArray markets = json.getJSONArray("data");
				for (int i = 0; i < markets.length(); i++) {
					JSONObject c = markets.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					// Each market is kept as a map of strings under these seventeen keys; filter
					// copies the same keys.
					map.put("market_id", c.getString("market_id"));
					map.put("name", c.getString("name"));
					map.put("logo_mobile", c.getString("logo_mobile"));
					map.put("logo_tablet", c.getString("logo_tablet"));
					map.put("category_id", c.getString("category_id"));
					map.put("priority", c.getString("priority"));
					map.put("country_id", c.getString("country_id"));
					map.put("is_active", c.getString("is_active"));
					map.put("created_by", c.getString("created_by"));
					map.put("created_on", c.getString("created_on"));
					map.put("updated_by", c.getString("updated_by"));
					map.put("last_updated", c.getString("last_updated"));
					map.put("facebook", c.getString("facebook"));
					map.put("email", c.getString("email"));
					map.put("weburl", c.getString("weburl"));
					map.put("flag", c.getString("flag"));
					map.put("isNotification", c.getString("isNotification"));
					// adding HashList to ArrayList
					Vars.arrtL_comapny_details.add(map);
				}
			} catch (JSONException e) {
				e.getMessage();
			} catch (NullPointerException e) {
				// no reply: the request failed
			}
			Dialog.dismiss();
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
		// The text is trimmed and lowercased here, and filter does it again, so direct callers of
		// filter get the same treatment.
		String charText = et_search.getText().toString().trim().toLowerCase();
		filter(charText);
	}

	public void filter(String charText) {
		try {
			charText = charText.toLowerCase().trim();
			// arrtL_temp is rebuilt from scratch on every call.
			Vars.arrtL_temp.clear();
			if (charText.length() == 0) {
				// An empty query puts every market into arrtL_temp, so the grid shows the full
				// list through GridMyAdapter1.
				Vars.arrtL_temp.addAll(Vars.arrtL_comapny_details);
			} else {
				for (int listNo = 0; listNo < Vars.arrtL_comapny_details.size(); listNo++) {
					// Case-insensitive substring match on the name: the query "mar" matches
					// "SuperMarket". A market with no name throws here, the catch below ends the
					// call, and the grid is not updated.
					if (Vars.arrtL_comapny_details.get(listNo).get("name")
							.toLowerCase().contains(charText)) {
						// Each match is copied into a new map, so arrtL_temp holds its own map
						// objects instead of the ones in the full list.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("market_id",
								Vars.arrtL_comapny_details.get(listNo).get(
										"market_id"));
						map.put("name",
								Vars.arrtL_comapny_details.get(listNo).get(
										"name"));
						map.put("logo_mobile",
								Vars.arrtL_comapny_details.get(listNo).get(
										"logo_mobile"));
						map.put("logo_tablet",
								Vars.arrtL_comapny_details.get(listNo).get(
										"logo_tablet"));
						map.put("category_id",
								Vars.arrtL_comapny_details.get(listNo).get(
										"category_id"));
						map.put("priority",
								Vars.arrtL_comapny_details.get(listNo).get(
										"priority"));
						map.put("country_id",
								Vars.arrtL_comapny_details.get(listNo).get(
										"country_id"));
						map.put("is_active",
								Vars.arrtL_comapny_details.get(listNo).get(
										"is_active"));
						map.put("created_by",
								Vars.arrtL_comapny_details.get(listNo).get(
										"created_by"));
						map.put("created_on",
								Vars.arrtL_comapny_details.get(listNo).get(
										"created_on"));
						map.put("updated_by",
								Vars.arrtL_comapny_details.get(listNo).get(
										"updated_by"));
						map.put("last_updated",
								Vars.arrtL_comapny_details.get(listNo).get(
										"last_updated"));
						map.put("facebook",
								Vars.arrtL_comapny_details.get(listNo).get(
										"facebook"));
						map.put("email",
								Vars.arrtL_comapny_details.get(listNo).get(
										"email"));
						map.put("weburl",
								Vars.arrtL_comapny_details.get(listNo).get(
										"weburl"));
						map.put("flag",
								Vars.arrtL_comapny_details.get(listNo).get(
										"flag"));
						map.put("isNotification",
								Vars.arrtL_comapny_details.get(listNo).get(
										"isNotification"));

						Vars.arrtL_temp.add(map);
					}
				}
			}
			// When nothing matches, the grid keeps its current adapter. Otherwise a new
			// GridMyAdapter1 is built over the matches.
			if (Vars.arrtL_temp.size() > 0) {
				// A new adapter is built on the first match, when customGridAdapter1 is null, and
				// once filterShown is 1 on every later one, so the grid shows the current
				// arrtL_temp.
				if (filterShown == 1 || customGridAdapter1 == null) {
					customGridAdapter1 = new GridMyAdapter1(getActivity(),
							Vars.arrtL_temp);
				}
				gridView.setAdapter(customGridAdapter1);
				filterShown = 1;
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}

	/**
	 * Loads cities and areas off the UI thread, then opens the city picker.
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
			// Both lists are cleared before loading, so a reload does not add the same cities and
			// areas twice.
			if (Vars.arrtL_city_details.size() > 0) {
				Vars.arrtL_city_details.clear();
				Vars.arrtL_area_details.clear();
			}
			postData();
			return null;
		}

		protected void onPostExecute(Double result) {
			try {
					// The picker opens whether or not the request worked; after a failed request
					// its list is empty, because doInBackground cleared it.
					Toast.makeText(getActivity(), "Please select your city...", Toast.LENGTH_LONG).show();
					listOfcity();
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}

		}

		public void postData() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetPlaces", "POST", params);

			try {
				// Cities are read first; if "city" is missing, the JSONException also skips the
				// area parsing.
				JSONArray cities = json.getJSONArray("city");
				for (int i = 0; i < cities.length(); i++) {
					JSONObject c = cities.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("id", c.getString("id"));
					map.put("city_name", c.getString("city_name"));

					Vars.arrtL_city_details.add(map);
				}

				// Each area keeps the id of its city in city_id.
				JSONArray areas = json.getJSONArray("area");
				for (int i = 0; i < areas.length(); i++) {
					JSONObject c = areas.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("id", c.getString("id"));
					map.put("area_name", c.getString("area_name"));
					map.put("city_id", c.getString("city_id"));

					Vars.arrtL_area_details.add(map);
				}

			} catch (JSONException e) {
				e.getMessage();
			} catch (NullPointerException e) {
				// no reply: the request failed
			}
			Dialog.dismiss();
		}
	}
	
	/**
	 * Builds the city picker as an AlertDialog with a custom view: a header, the city list and a
	 * note.
	 */
	private void listOfcity()
	{
		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		ListView listview = new ListView(getActivity());
		
		// The header and note views are kept in shared Vars fields and are built anew on each
		// call.
		Vars.tv_top1 = new TextView(getActivity(), null,
				android.R.attr.textAppearanceLarge);
		Vars.tv_top1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		Vars.tv_top1.setText("Select City");
		Vars.tv_top1.setGravity(Gravity.CENTER);
		Vars.tv_top1.setTextColor(Color.parseColor("#FFFFFF"));
		Vars.tv_top1.setPadding(5, 5, 5, 5);
		Vars.tv_top1.setBackgroundResource(R.drawable.header_bg);
		
		Vars.tv_top = new TextView(getActivity());
		Vars.tv_top.setText("Notes: All the markets will be listed according to the selected city. Please select “All City” in case you want to lists all the markets from all the cities ");
		Vars.tv_top.setTextColor(Color.parseColor("#FF4848"));
		Vars.tv_top.setPadding(5, 5, 5, 5);
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// The order of adding sets the order on screen: header, then list, then note.
		layout.addView(Vars.tv_top1);
		layout.addView(listview);
		layout.addView(Vars.tv_top);
		
		myDialog.setView(layout);
		
		// isCity is 0 while the city adapter is built and 1 while the area adapter is built in
		// listOfArea.
		Vars.isCity = 0;

		CustomAlertAdapter cityAdapter = new CustomAlertAdapter(
				getActivity(), Vars.arrtL_city_details);

		listview.setAdapter(cityAdapter);

		layout.setBackgroundResource(R.drawable.pic_red);
		listview.setPadding(5, 5, 5, 5);
		
		// Any city row opens the area picker; the clicked position is not passed to it.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listOfArea();
			}
		});
		
		// The city dialog is kept in the shared Vars.alert field instead of a local.
		Vars.alert = myDialog.create();
		Vars.alert.show();
	}
	
	/**
	 * Shows every entry of Vars.arrtL_area_details in a plain dialog with only a list.
	 */
	private void listOfArea()
	{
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
		
		// Unlike the city dialog, this one is held only in a local.
		AlertDialog alert = myDialog.create();
		alert.show();
	}
}
