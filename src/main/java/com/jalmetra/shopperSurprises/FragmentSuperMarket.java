/*
 * Shows a grid of supermarkets downloaded from a web service, narrows it with a search box, and
 * lets the user pick a city and then an area from lists the server sends. Each onResume clears the
 * shared list Vars.arrtL_ind2_details and starts MyAsyncTask. Its background request stores the
 * reply body in responseString and signals select_Handler, which parses category "2" markets into
 * that list, and onPostExecute then binds the list to the grid. An empty result starts
 * SendMyLocation, whose reply goes through the same handler. The city icon runs getCityDetails,
 * which fills the city and area lists for two chained dialogs.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the search box's TextWatcher in getComponents; onClick and the before/on-change
 * callbacks are empty, so afterTextChanged is the only hook that acts.
 */
public class FragmentSuperMarket extends Fragment implements TextWatcher,
		View.OnClickListener {
	private View parentView;
	private ImageView imgCity;

	private GridMyAdapter customGridAdapter;
	private GridMyAdapter1 customGridAdapter1;
	private TextView tv_news;
	private GridView gridView;
	String lat, lon, city;
	int getLocation = 0;
	String ret, locality;
	/**
	 * responseString carries a reply body from a background postData to select_Handler; both
	 * MyAsyncTask and SendMyLocation write it before sending the message.
	 */
	private String responseString, responseString1;
	private EditText et_search;

	/**
	 * Stays 0 until filter first shows a non-empty result, then stays 1; filter reads it to decide
	 * whether to build a new GridMyAdapter1.
	 */
	private int filterShown = 0;
	String prvText = "";
	/**
	 * Used only by getCityDetails.postData for the GetPlaces request.
	 */
	JSONParser jParser = new JSONParser();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up later, in getComponents and onResume, so parentView must be set here
		// before onResume runs.
		parentView = inflater.inflate(R.layout.activity_industry_2, container,
				false);
		Vars.listid = "ind2";
		ActivityHome.tvTitle.setText("SuperMarkets");
		return parentView;
	}

	/**
	 * Called at the start of every onResume: it sets the home toolbar icons, refreshes the news
	 * ticker from Vars.news, gives arrtL_temp a fresh empty list and resets the search box. Any
	 * exception, such as a missing view, is swallowed so that onResume carries on.
	 */
	private void getComponents() {
		try {
			ActivityHome.img_Add.setVisibility(View.GONE);
			ActivityHome.img_basket.setVisibility(View.GONE);
			ActivityHome.img_trolly.setVisibility(View.VISIBLE);
			ActivityHome.img_category.setVisibility(View.VISIBLE);

			tv_news = (TextView) parentView.findViewById(R.id.tv_ads);
			tv_news.setMovementMethod(new ScrollingMovementMethod());
			tv_news.setText(Vars.news);
			Vars.arrtL_temp = new ArrayList<HashMap<String, String>>();
			et_search = (EditText) parentView
					.findViewById(R.id.supermarket_et_search);
			// Removing the listener before setText keeps the clearing from running filter, and
			// adding it back afterwards keeps it attached once, however often onResume runs.
			et_search.removeTextChangedListener(this);
			et_search.setText("");
			et_search.addTextChangedListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true exactly when the ConnectivityManager reports an active network object, and
	 * false when it reports none.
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

	@Override
	public void onResume() {

		// Runs first so that tv_news and et_search exist before MyAsyncTask's onPostExecute or
		// filter use them.
		getComponents();

		if (!isOnline()) {
			Utils.alertNoNetwork(getActivity());
		} else {

			gridView = (GridView) parentView.findViewById(R.id.gridView1);
			// The list is emptied on each resume, so the check below finds it empty and a new
			// MyAsyncTask download starts. select_Handler only appends, so without this clear the
			// entries would be repeated.
			if (Vars.arrtL_ind2_details.size() > 0) {
				Vars.arrtL_ind2_details.clear();
			}

			try {
				try {
					if (Vars.arrtL_ind2_details.size() > 0) {
						customGridAdapter = new GridMyAdapter(getActivity(),
								Vars.arrtL_ind2_details);
						gridView.setAdapter(customGridAdapter);
					} else {
						new MyAsyncTask().execute();
					}
					imgCity = (ImageView) parentView
							.findViewById(R.id.homeImgCity);
					// The listener is set again on each resume, replacing the previous one; each
					// tap starts a new getCityDetails fetch.
					imgCity.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new getCityDetails().execute();

						}
					});

				} catch (NullPointerException n) {

				}
			} catch (Exception e) {
			}
		}

		super.onResume();
	}

	/**
	 * Downloads the market list. onPreExecute shows a modal progress dialog, and doInBackground
	 * calls postData only while the shared list is empty. onPostExecute binds the grid, or on an
	 * empty result shows a toast and falls back to SendMyLocation. The Double result is always
	 * null.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Double> {

		/**
		 * Built together with the task object, so getActivity() must be non-null when the task is
		 * created.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		InputStream is = null;
		InputStream is1 = null;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...!");
			// Only touches outside the dialog are ignored; this setting leaves the back key able
			// to cancel it.
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			if (Vars.arrtL_ind2_details.size() <= 0) {
				postData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			try {
				// Reads the list that select_Handler filled from the reply.
				if (Vars.arrtL_ind2_details.size() > 0) {
					customGridAdapter = new GridMyAdapter(getActivity(),
							Vars.arrtL_ind2_details);

					gridView.setAdapter(customGridAdapter);

				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Supermarkets in your area will be appearing soon...! Please make sure you enable GPS. ",
							Toast.LENGTH_LONG).show();
					// SendMyLocation registers the device and may return markets of its own, which
					// it binds to the grid itself.
					new SendMyLocation().execute();
				}

				tv_news.setText(Vars.news);

				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
		}

		/**
		 * Sends a GET to getallmarketsv2 with type 2 and the stored city and location, reads the
		 * whole body into responseString, then signals select_Handler to parse it. A protocol,
		 * network or read failure only dismisses the dialog; no message is sent and responseString
		 * keeps its old value.
		 */
		public void postData() {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// Called before Vars.myCity and Vars.myLocal are read below.
				Flcsv_DBAL.getMyCity(getActivity());
				String location, city;
				// "-1" stands for no stored city; the query then ends in &city=0&location=0.
				if (Vars.myCity.equals("-1")) {
					city = "0";
					location = "0";

				} else {
					city = Vars.myCity;
					location = Vars.myLocal;

				}

				HttpGet httpGetReq = new HttpGet(Vars.webPath
						+ "getallmarketsv2?type=" + "2" + "&city=" + city
						+ "&location=" + location
						+ "&apikey=YOUR_API_KEY");

				HttpResponse response = httpclient.execute(httpGetReq);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				// convert response to string
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					responseString = sb.toString();

					// The message carries no data; the handler reads the responseString field.
					select_Handler.sendEmptyMessage(0);
					Dialog.dismiss();
				} catch (Exception e) {
					if (Dialog.isShowing()) {
						Dialog.dismiss();
					}
				}
			} catch (ClientProtocolException e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (IOException e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Parses responseString as a JSON object with a "data" array. For each entry whose category_id
	 * is "2" it appends a map with the same seventeen string keys that filter copies. A missing
	 * key or a non-JSON reply throws JSONException, which ends the loop while keeping the entries
	 * already added. The list is never cleared here, so it relies on onResume having emptied it.
	 */
	private Handler select_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				JSONObject jObject = new JSONObject(responseString);
				JSONArray jsonArray = jObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject arrayJsonObject = jsonArray.getJSONObject(i);
					// Entries of other categories are skipped; for example, category_id "3" adds
					// nothing.
					if (arrayJsonObject.getString("category_id").equals("2")) {

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("market_id",
								arrayJsonObject.getString("market_id"));
						map.put("name", arrayJsonObject.getString("name"));
						map.put("logo_mobile",
								arrayJsonObject.getString("logo_mobile"));
						map.put("logo_tablet",
								arrayJsonObject.getString("logo_tablet"));
						map.put("category_id",
								arrayJsonObject.getString("category_id"));
						map.put("priority",
								arrayJsonObject.getString("priority"));
						map.put("country_id",
								arrayJsonObject.getString("country_id"));
						map.put("is_active",
								arrayJsonObject.getString("is_active"));
						map.put("created_by",
								arrayJsonObject.getString("created_by"));
						map.put("created_on",
								arrayJsonObject.getString("created_on"));
						map.put("updated_by",
								arrayJsonObject.getString("updated_by"));
						map.put("last_updated",
								arrayJsonObject.getString("last_updated"));
						map.put("facebook",
								arrayJsonObject.getString("facebook"));
						map.put("email", arrayJsonObject.getString("email"));
						map.put("weburl", arrayJsonObject.getString("weburl"));
						map.put("flag", arrayJsonObject.getString("flag"));
						map.put("isNotification",
								arrayJsonObject.getString("isNotification"));

						Vars.arrtL_ind2_details.add(map);

					}

				}

			} catch (JSONException ex) {
				ex.getMessage();
			}

		}
	};

	/**
	 * Fallback that runs after an empty market list. It calls the registeruser endpoint with
	 * Vars.location as the name and Vars.city as the feedback, then passes the reply through
	 * select_Handler so that any markets it holds are appended and shown.
	 */
	private class SendMyLocation extends AsyncTask<String, Integer, Double> {

		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		InputStream is = null;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Trying to find Supermarkets near to you...Please make sure you enable GPS...!");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// Unlike MyAsyncTask, this posts whatever the state of the list.
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// select_Handler has already added any markets of the reply, as in MyAsyncTask; they
			// are shown while the fragment is still attached.
			if (Vars.arrtL_ind2_details.size() > 0 && getActivity() != null) {
				customGridAdapter = new GridMyAdapter(getActivity(),
						Vars.arrtL_ind2_details);
				gridView.setAdapter(customGridAdapter);
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData() {

			// get a time stamp
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSS");
			Date myDate = new Date();
			String timeStamp = timeStampFormat.format(myDate);
			// get the device's id
			String android_id = Settings.Secure.getString(getActivity()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGetReq = null;
			try {

				// Name and feedback are URL-encoded, with null turned into an empty string. The
				// timestamp makes the email different on each call: info, then the timestamp, then
				// @shop.example.
				httpGetReq = new HttpGet(Vars.webPath + "registeruser?"
						+ "name=" + URLEncoder.encode(Vars.location != null ? Vars.location : "", "UTF-8")
						+ "&email=info" + timeStamp + "@shop.example"
						+ "&device_id=" + URLEncoder.encode(android_id, "UTF-8")
						+ "&feedback=" + URLEncoder.encode(Vars.city != null ? Vars.city : "", "UTF-8")
						+ "&apikey=YOUR_API_KEY");
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httpGetReq);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				// convert response to string
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					responseString = sb.toString();

					// Same path as MyAsyncTask; the parsed markets reach the grid in this task's
					// onPostExecute.
					select_Handler.sendEmptyMessage(0);
					Dialog.dismiss();
				} catch (Exception e) {
					if (Dialog.isShowing()) {
						Dialog.dismiss();
					}
				}
			} catch (ClientProtocolException e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (IOException e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Every edit refilters the full list with the box's lowercased, trimmed text. filter repeats
	 * that normalization, so direct callers get it too.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String charText = et_search.getText().toString().trim().toLowerCase();
		filter(charText);

	}

	/**
	 * Rebuilds Vars.arrtL_temp from Vars.arrtL_ind2_details. Empty text copies every entry;
	 * otherwise each entry whose name contains the text, ignoring case, is copied into a new map
	 * with the same keys. For example, "mar" matches "Green Mart". Matches are shown through a
	 * GridMyAdapter1; with no match the grid is left as it was and a toast appears. An entry
	 * without a name throws NullPointerException, which the outer catch swallows, ending the
	 * filter.
	 */
	public void filter(String charText) {
		try {

			charText = charText.toLowerCase().trim();

			// arrtL_temp must already exist; getComponents creates it before it reattaches the
			// text listener.
			Vars.arrtL_temp.clear();

			if (charText.length() == 0) {
				Vars.arrtL_temp.addAll(Vars.arrtL_ind2_details);
			} else {
				for (int listNo = 0; listNo < Vars.arrtL_ind2_details.size(); listNo++) {
					if (Vars.arrtL_ind2_details.get(listNo).get("name")
							.toLowerCase().contains(charText)) {

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("market_id", Vars.arrtL_ind2_details
								.get(listNo).get("market_id"));
						map.put("name",
								Vars.arrtL_ind2_details.get(listNo).get("name"));
						map.put("logo_mobile", Vars.arrtL_ind2_details
								.get(listNo).get("logo_mobile"));
						map.put("logo_tablet", Vars.arrtL_ind2_details
								.get(listNo).get("logo_tablet"));
						map.put("category_id", Vars.arrtL_ind2_details
								.get(listNo).get("category_id"));
						map.put("priority", Vars.arrtL_ind2_details.get(listNo)
								.get("priority"));
						map.put("country_id", Vars.arrtL_ind2_details
								.get(listNo).get("country_id"));
						map.put("is_active", Vars.arrtL_ind2_details
								.get(listNo).get("is_active"));
						map.put("created_by", Vars.arrtL_ind2_details
								.get(listNo).get("created_by"));
						map.put("created_on", Vars.arrtL_ind2_details
								.get(listNo).get("created_on"));
						map.put("updated_by", Vars.arrtL_ind2_details
								.get(listNo).get("updated_by"));
						map.put("last_updated", Vars.arrtL_ind2_details.get(
								listNo).get("last_updated"));
						map.put("facebook", Vars.arrtL_ind2_details.get(listNo)
								.get("facebook"));
						map.put("email",
								Vars.arrtL_ind2_details.get(listNo).get("email"));
						map.put("weburl", Vars.arrtL_ind2_details.get(listNo)
								.get("weburl"));
						map.put("flag",
								Vars.arrtL_ind2_details.get(listNo).get("flag"));
						map.put("isNotification", Vars.arrtL_ind2_details.get(
								listNo).get("isNotification"));

						Vars.arrtL_temp.add(map);
					}
				}
			}
			if (Vars.arrtL_temp.size() > 0) {
				// After the first hit, filterShown is 1, so every later call wraps arrtL_temp in a new
				// adapter.
				if (filterShown == 1 || customGridAdapter1 == null) {
					customGridAdapter1 = new GridMyAdapter1(getActivity(),
							Vars.arrtL_temp);
				}
				gridView.setAdapter(customGridAdapter1);
				filterShown = 1;
			} else {
				Toast.makeText(getActivity(),
						"Supermarkets in your area will be appearing soon...!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Fetches the city and area lists with a POST to GetPlaces, then opens the city dialog. Both
	 * lists are emptied only when the city list has entries, and postData then appends to them.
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
			if (Vars.arrtL_city_details.size() > 0) {
				Vars.arrtL_city_details.clear();
				Vars.arrtL_area_details.clear();
			}
			postData();

			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			try {
				Toast.makeText(getActivity(), "Please select your city...",
						Toast.LENGTH_LONG).show();
				// Runs even when the fetch failed, so the dialog can show an empty or partly
				// filled list.
				listOfcity();
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception e) {
				e.getMessage();
			}

		}

		public void postData() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent with an empty parameter list.
			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetPlaces", "POST", params);

			try {

				// Cities are read before areas; if the area array fails, the cities added so far
				// stay in the list.
				JSONArray jsonArray = json.getJSONArray("city");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jObject = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jObject.getString("id"));
					map.put("city_name", jObject.getString("city_name"));
					Vars.arrtL_city_details.add(map);

				}
				jsonArray = json.getJSONArray("area");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jObject = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jObject.getString("id"));
					map.put("area_name", jObject.getString("area_name"));
					map.put("city_id", jObject.getString("city_id"));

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
	 * Builds a dialog in code: a header, the city list and a note, with the header and note kept
	 * in shared Vars fields. Vars.isCity is set to 0 here and to 1 in listOfArea, each time before
	 * its CustomAlertAdapter is created. A tap on any city opens the area dialog.
	 */
	private void listOfcity() {

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		final ListView listview = new ListView(getActivity());

		Vars.tv_top1 = new TextView(getActivity(), null,
				android.R.attr.textAppearanceLarge);
		Vars.tv_top1
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		Vars.tv_top1.setText("Select City");
		Vars.tv_top1.setGravity(Gravity.CENTER);
		Vars.tv_top1.setTextColor(Color.parseColor("#FFFFFF"));
		Vars.tv_top1.setPadding(5, 5, 5, 5);
		Vars.tv_top1.setBackgroundResource(R.drawable.header_bg);

		Vars.tv_top = new TextView(getActivity());
		Vars.tv_top.setText("Notes: All the markets will be filtered based on City. Please select 'All' incase you want to lists all the markets from all the city");
		Vars.tv_top.setTextColor(Color.parseColor("#FF4848"));
		Vars.tv_top.setPadding(5, 5, 5, 5);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(Vars.tv_top1);
		layout.addView(listview);
		layout.addView(Vars.tv_top);
		myDialog.setView(layout);
		Vars.isCity = 0;

		CustomAlertAdapter cityAdapter = new CustomAlertAdapter(
				getActivity(), Vars.arrtL_city_details);
		listview.setAdapter(cityAdapter);
		layout.setBackgroundResource(R.drawable.pic_red);
		listview.setPadding(5, 5, 5, 5);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listOfArea();
			}
		});

		// Held in the shared Vars.alert field; the area dialog is held only in a local variable.
		Vars.alert = myDialog.create();
		Vars.alert.show();
	}

	/**
	 * Lists every entry of Vars.arrtL_area_details, whatever city was tapped; a tap on an area
	 * runs an empty handler.
	 */
	private void listOfArea() {

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		final ListView listview = new ListView(getActivity());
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		AlertDialog alert = myDialog.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {

	}

}
