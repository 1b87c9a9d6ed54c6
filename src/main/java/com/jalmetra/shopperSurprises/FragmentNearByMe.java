/*
 * Loads a list of markets from a web service into a grid, narrows that grid as the user types in a
 * search box, and offers a city picker built from a second service call. onCreateView sets up the
 * shared header views, then, when a network is present, starts getComapnyDetails to fill
 * Vars.arrtL_comapny_details. If no city is stored it also starts getCityDetails, which fills the
 * city and area lists and opens the picker. Data passes through static lists in Vars that the
 * adapters and filter all read. A translucent overlay is shown on each view creation until the
 * user taps it once, which stores a preference that suppresses it from then on.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Acts as its own TextWatcher, so search edits reach filter, and as its own OnClickListener, which
 * dismisses the overlay.
 */
public class FragmentNearByMe extends Fragment implements TextWatcher,
		OnClickListener {
	private GridView gridView;
	private GridMyAdapter customGridAdapter;
	/**
	 * Adapter for filtered results; filter assigns it, and the grid keeps using it until
	 * getComapnyDetails installs a new adapter.
	 */
	private GridMyAdapter1 customGridAdapter1;
	private ImageView imgCity;
	private EditText et_search;
	/**
	 * Static so the market task can refresh the news text after loading without holding a view
	 * reference of its own.
	 */
	public static TextView tv_top, tv_news;
	private View parentView;
	Context ctx;
	String lat = "", lon = "";
	/**
	 * Starts at 0 and becomes 1 the first time filter puts results on the grid; it never goes back
	 * to 0.
	 */
	private int filterShown = 0;
	String prvText = "";
	int textlength = 0;
	JSONParser jParser = new JSONParser();
	Utils utils;
	/**
	 * Holds the overlay dialog; onClick dismisses it, so onClick relies on showOverLay having run
	 * first.
	 */
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_menu, container, false);
		utils = new Utils(getActivity());
		ctx = getActivity();
		// A stored 1 means the overlay was already tapped away; any other value, including a fresh
		// install, shows it again.
		int paramOverlay = utils.loadPreferences(utils.UTILS_OVERLAY);
		
		ActivityHome.tvTitle.setText("Shopper Surprises");
		if (paramOverlay != 1) {
			showOverLay();
		}
		Vars.listid = "home";
		// Must run before the tasks start: it creates the fresh Vars lists that the market task
		// fills and finds tv_news, which that task writes to.
		getComponents();
		if (!isOnline()) {
			Utils.alertNoNetwork(getActivity());
		} else {
			// Assigned before the market task runs because its onPostExecute sets the adapter on
			// this grid.
			gridView = (GridView) parentView.findViewById(R.id.gridView1);
			new getComapnyDetails().execute();
			Flcsv_DBAL.getMyCity(ctx);
			// no city stored yet: ask the user to pick one
			if (Vars.myCity.equals("-1")) {
				new getCityDetails().execute();
			}

			// The city icon lets the user reload the cities and reopen the picker at any time, not
			// only when none is stored.
			imgCity = (ImageView) parentView.findViewById(R.id.homeImgCity);
			imgCity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new getCityDetails().execute();

				}
			});

		}
		return parentView;
	}

	/**
	 * Tests only that an active network record exists, not whether it is actually connected.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Full-screen translucent dialog; a tap anywhere on overlayLayout goes to this fragment's
	 * onClick.
	 */
	private void showOverLay() {
		dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_view);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.overlayLayout);
		layout.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The flag is saved before dismissing, so the next onCreateView reads 1 and skips the
		// overlay.
		utils.savePreferences(utils.UTILS_OVERLAY, 1);
		dialog.dismiss();

	}

	/**
	 * Reverse-geocodes one point after parsing both strings as doubles; a non-numeric string
	 * throws NumberFormatException, which is not caught here. It returns "Address:" followed by
	 * each line of the first result, "No Address returned!" when there is none, or "Can't get
	 * Address!" on an I/O failure.
	 */
	public String GetAddress(String lat, String lon) {
		String ret = "";

		Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH); // Ottieni un oggetto Geocoder

		try {
			// Prova a ottenere l'indirizzo utilizzando reverse geocoding
			List<Address> addresses = geocoder.getFromLocation(
					Double.parseDouble(lat), Double.parseDouble(lon), 1);

			// addresses -> di norma puo' contenere diversi indirizzi che meglio
			// approssimano il punto di cui si richiede la via, ma per noi basta
			// prendere il primo che e' il principale.
			if (null != addresses && !addresses.isEmpty()) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");
				strReturnedAddress.append("Address:" + "\n");
				// The bound is inclusive because getMaxAddressLineIndex gives the last index. For
				// two lines the result is "Address:\nline0\nline1\n", and when the method returns
				// -1 the loop adds nothing.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i))
							.append("\n");
				}
				ret = strReturnedAddress.toString();
			} else {
				ret = "No Address returned!";
			}

		} catch (IOException e) {
			e.printStackTrace();
			ret = "Can't get Address!";
		}

		return ret;

	}

	private void getComponents() {
		ActivityHome.img_Add.setVisibility(View.GONE);
		ActivityHome.img_basket.setVisibility(View.VISIBLE);
		ActivityHome.img_trolly.setVisibility(View.VISIBLE);
		ActivityHome.img_category.setVisibility(View.VISIBLE);
		tv_news = (TextView) parentView.findViewById(R.id.tv_ads);
		tv_news.setMovementMethod(new ScrollingMovementMethod());
		tv_news.setText(Vars.news);

		// Each view creation replaces both shared lists with new empty ones, dropping any markets
		// or filter results from an earlier visit.
		Vars.arrtL_comapny_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_temp = new ArrayList<HashMap<String, String>>();
		et_search = (EditText) parentView.findViewById(R.id.menu_et_search);
		// From here on, every edit to the box runs afterTextChanged and then filter.
		et_search.addTextChangedListener(this);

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
		// Trimmed and lowercased here, and again inside filter, so the match ignores case and
		// surrounding spaces.
		String charText = et_search.getText().toString().trim().toLowerCase();
		filter(charText);

	}

	/**
	 * Rebuilds Vars.arrtL_temp from the full market list. Empty text copies every row; otherwise a
	 * row is kept when its lowercased "name" contains the text, so "mart" keeps "SuperMart". Each
	 * kept row is copied key by key into a new map with the same 17 keys. Any exception is caught
	 * and ignored, leaving the grid as it was.
	 */
	public void filter(String charText) {

		try {
			charText = charText.toLowerCase().trim();
			Vars.arrtL_temp.clear();
			if (charText.length() == 0) {
				Vars.arrtL_temp.addAll(Vars.arrtL_comapny_details);
			} else {
				for (int listNo = 0; listNo < Vars.arrtL_comapny_details.size(); listNo++) {

					if (Vars.arrtL_comapny_details.get(listNo).get("name")
							.toLowerCase().contains(charText)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("market_id", Vars.arrtL_comapny_details.get(
								listNo).get("market_id"));
						map.put("name", Vars.arrtL_comapny_details.get(listNo)
								.get("name"));
						map.put("logo_mobile", Vars.arrtL_comapny_details.get(
								listNo).get("logo_mobile"));
						map.put("logo_tablet", Vars.arrtL_comapny_details.get(
								listNo).get("logo_tablet"));
						map.put("category_id", Vars.arrtL_comapny_details.get(
								listNo).get("category_id"));
						map.put("priority", Vars.arrtL_comapny_details.get(
								listNo).get("priority"));
						map.put("country_id", Vars.arrtL_comapny_details.get(
								listNo).get("country_id"));
						map.put("is_active", Vars.arrtL_comapny_details.get(
								listNo).get("is_active"));
						map.put("created_by", Vars.arrtL_comapny_details.get(
								listNo).get("created_by"));
						map.put("created_on", Vars.arrtL_comapny_details.get(
								listNo).get("created_on"));
						map.put("updated_by", Vars.arrtL_comapny_details.get(
								listNo).get("updated_by"));
						map.put("last_updated", Vars.arrtL_comapny_details.get(
								listNo).get("last_updated"));
						map.put("facebook", Vars.arrtL_comapny_details.get(
								listNo).get("facebook"));
						map.put("email", Vars.arrtL_comapny_details.get(listNo)
								.get("email"));
						map.put("weburl", Vars.arrtL_comapny_details.get(listNo)
								.get("weburl"));
						map.put("flag", Vars.arrtL_comapny_details.get(listNo)
								.get("flag"));
						map.put("isNotification",
								Vars.arrtL_comapny_details.get(listNo).get(
										"isNotification"));

						Vars.arrtL_temp.add(map);

					}
				}
			}

			// When nothing matches, the grid keeps its previous adapter and contents rather than
			// showing an empty grid.
			if (Vars.arrtL_temp.size() > 0) {
				// On the first call the adapter is null, and after that filterShown is 1, so a new
				// GridMyAdapter1 is built for every non-empty result.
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
	 * Builds the city dialog with a header, the city list, and a note under it, using views stored
	 * in Vars so they can be reached outside this method.
	 */
	private void listOfcity() {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		ListView listview = new ListView(getActivity());
		Vars.tv_top1 = new TextView(getActivity(), null,
				android.R.attr.textAppearanceLarge);
		Vars.tv_top1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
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
		layout.addView(Vars.tv_top1);
		layout.addView(listview);
		layout.addView(Vars.tv_top);
		myDialog.setView(layout);
		// isCity is set to 0 here and to 1 in listOfArea, each time before that dialog's
		// CustomAlertAdapter is created.
		Vars.isCity = 0;
		CustomAlertAdapter cityAdapter = new CustomAlertAdapter(
				getActivity(), Vars.arrtL_city_details);
		listview.setAdapter(cityAdapter);

		layout.setBackgroundResource(R.drawable.pic_red);
		listview.setPadding(5, 5, 5, 5);

		// Tapping any city opens the area dialog; the tapped position is not read here.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listOfArea();

			}
		});
		// Kept in Vars.alert so the city dialog can be reached after this method returns.
		Vars.alert = myDialog.create();
		Vars.alert.show();
	}

	/**
	 * Shows every row of Vars.arrtL_area_details in a plain list dialog; the result is held only
	 * in a local variable.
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

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		AlertDialog alert = myDialog.create();
		alert.show();
	}

	// ------------------------ Async Task-------------------//
	private class getCityDetails extends AsyncTask<String, Integer, Double> {
		/**
		 * The progress dialog is created when the task is constructed, so the task must be built
		 * while the fragment is attached to an activity.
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
			// Runs on the background thread; both lists are cleared together, but only when the
			// city list is non-empty.
			if (Vars.arrtL_city_details.size() > 0) {
				Vars.arrtL_city_details.clear();
				Vars.arrtL_area_details.clear();
			}
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// The picker opens even when the fetch failed, and in that case it lists whatever
			// cities are left in the shared list, possibly none.
			try {
				Toast.makeText(getActivity(),"Please select your city...",Toast.LENGTH_LONG).show();
				listOfcity();
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			} catch (Exception e) {
				e.getMessage();
			}
		}

		/**
		 * Posts to GetPlaces with no parameters and reads the "city" array, then the "area" array.
		 * A JSONException partway through keeps the rows already added, and the area array is
		 * skipped if the city array fails.
		 */
		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetPlaces", "POST", params);
			try {
				JSONArray cities = json.getJSONArray("city");
				for (int index = 0; index < cities.length(); index++) {
					JSONObject arrayJsonObject = cities.getJSONObject(index);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", arrayJsonObject.getString("id"));
					map.put("city_name",
							arrayJsonObject.getString("city_name"));
					Vars.arrtL_city_details.add(map);
				}

				JSONArray areas = json.getJSONArray("area");
				for (int index = 0; index < areas.length(); index++) {
					JSONObject arrayJsonObject = areas.getJSONObject(index);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", arrayJsonObject.getString("id"));
					map.put("area_name",
							arrayJsonObject.getString("area_name"));
					map.put("city_id", arrayJsonObject.getString("city_id"));
					Vars.arrtL_area_details.add(map);
				}

			} catch (JSONException e) {
				e.getMessage();
			} catch (NullPointerException e) {
				// no reply: the request failed
			}
			// Dismissed here at the end of the background work as well as in onPostExecute, where
			// the isShowing check avoids a second dismiss.
			Dialog.dismiss();
		}
	}

	private class getComapnyDetails extends AsyncTask<String, Integer, Double> {
		/**
		 * Same construction rule as in getCityDetails: getActivity must be non-null when the task
		 * is created.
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
			// Empties the shared list before refetching, so markets from the previous run do not
			// stack up.
			if (Vars.arrtL_comapny_details.size() > 0) {
				Vars.arrtL_comapny_details.clear();
			}
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			try {
				// The grid gets a new adapter only when markets arrived; an empty or failed fetch
				// leaves the earlier grid in place.
				if (Vars.arrtL_comapny_details.size() > 0) {
					customGridAdapter = new GridMyAdapter(getActivity(),
							Vars.arrtL_comapny_details);
					gridView.setAdapter(customGridAdapter);
				}
				// The news text is refreshed even when no markets were loaded.
				tv_news.setText(Vars.news);
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			} catch (Exception e) {
				e.getMessage();
			}
		}

		public void postData() {
			String cityId = "0";
			String localityID = "0";
			// The stored city is read again on each run, so a city chosen since the view was
			// created is picked up. With none chosen, city and location are sent as "0".
			Flcsv_DBAL.getMyCity(getActivity());
			if (!Vars.myCity.equals("-1")) {
				cityId = Vars.myCity;
				localityID = Vars.myLocal;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Everything is sent in the query string, with latitude and longitude from Vars and
			// the chosen city and location; the POST body list stays empty.
			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "getallmarkets?latitude="+Vars.lat+"&longitude="+Vars.lon+"&type=10&city="+cityId+"&location="+localityID+"&apikey=YOUR_API_KEY", "POST", params);
			try {
				// Each element of "data" becomes one map; any missing key throws JSONException,
				// which ends the loop and keeps the rows added so far.
				JSONArray markets = json.getJSONArray("data");
				for (int index = 0; index < markets.length(); index++) {
					JSONObject arrayJsonObject = markets.getJSONObject(index);
					HashMap<String, String> map = new HashMap<String, String>();
					
					map.put("market_id", arrayJsonObject.getString("market_id"));
					// The server's "fullname" is stored under "name", which is the key that filter
					// searches.
					map.put("name", arrayJsonObject.getString("fullname"));
					map.put("logo_mobile",
							arrayJsonObject.getString("logo_mobile"));
					map.put("logo_tablet",
							arrayJsonObject.getString("logo_tablet"));
					map.put("category_id",
							arrayJsonObject.getString("category_id"));
					map.put("priority", arrayJsonObject.getString("priority"));
					map.put("country_id",
							arrayJsonObject.getString("country_id"));
					map.put("is_active", arrayJsonObject.getString("is_active"));
					map.put("created_by",
							arrayJsonObject.getString("created_by"));
					map.put("created_on",
							arrayJsonObject.getString("created_on"));
					map.put("updated_by",
							arrayJsonObject.getString("updated_by"));
					map.put("last_updated",
							arrayJsonObject.getString("last_updated"));
					map.put("facebook", arrayJsonObject.getString("facebook"));
					map.put("email", arrayJsonObject.getString("email"));
					map.put("weburl", arrayJsonObject.getString("weburl"));
					map.put("flag", arrayJsonObject.getString("flag"));
					map.put("isNotification",
							arrayJsonObject.getString("isNotification"));

					Vars.arrtL_comapny_details.add(map);
				}

			} catch (JSONException e) {
				e.getMessage();
			} catch (NullPointerException e) {
				// no reply: the request failed
			}
			// Same dismissal as in getCityDetails; onPostExecute checks isShowing before
			// dismissing again.
			Dialog.dismiss();
		}
	}
}
