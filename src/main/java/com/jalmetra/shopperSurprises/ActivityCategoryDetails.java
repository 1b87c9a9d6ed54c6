/*
 * Shows one market, chosen through the shared Vars fields, and lets the user save it as an offline
 * favourite. On creation, when a network entry exists, it loads cached favourites to hide the
 * favourite button for a saved market. It then starts two tasks: one fills the swipe gallery with
 * the market's mobile ad images, and one loads branch locations that decide whether the map button
 * stays. A favourite tap runs a chain. DownloadImgTask saves the logo and gallery images under
 * .FLCSV and records them, getAllDetails fetches contacts and ads and stores the ads, and
 * getBranchDetails fetches and stores the branches. The steps pass data through static Vars lists
 * and through the savedFilePath and download fields.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * One onClick serves the favourite, note list, contact and map image buttons, told apart by view
 * id.
 */
public class ActivityCategoryDetails extends Activity implements
		View.OnClickListener {

	private Intent intent;

	/**
	 * Gallery pager; getAllAdsImages gives it an adapter over the image URLs once they are
	 * fetched.
	 */
	GalleryViewPager mViewPager;

	/**
	 * URL list behind the gallery adapter; getComponents creates it empty, and getAllAdsImages
	 * appends the fetched URLs.
	 */
	private List<String> items;

	private ImageView img_contact;

	private ImageView img_fav, imgMap;

	/**
	 * onCreate sets this to 0; a value above zero sends a favourite tap to the delete dialog
	 * instead of a download.
	 */
	int isFav = 0;

	/**
	 * Set to 1 when a favourite download starts and back to 0 by DownloadImgTask on failure;
	 * getAllDetails stores the market ads only while it is 1.
	 */
	int download = 0;

	/**
	 * Raw body of the contacts response, read by postData0 before it is parsed.
	 */
	private String responseString;

	private JSONParser jParser = new JSONParser();

	String savedFilePath1 = "";

	/**
	 * Destination path of the latest Download call, read by DownloadImgTask straight after each
	 * call.
	 */
	String savedFilePath = "";

	String downliadImgUrl = "";

	public Bitmap bitmapOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content, so this order
		// is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details);

		// Views must be found before the favourite loop below hides img_fav; this also replaces
		// the shared gallery list, so a previous market's images are not shown.
		getComponents();
		Vars.imgId = 1;
		if (isOnline()) {
			isFav = 0;

			// Favourites are read from the database only when the shared list is empty;
			// DownloadImgTask and onDeleteFav clear it so the next screen rereads it.
			if (Vars.arrtL_favourites_details.size() == 0) {
				Flcsv_DBAL.getFavouritesDB(getApplicationContext());
			}

			// Every favourite is checked, and any whose market_id matches the current market hides
			// the favourite button.
			for (int i = 0; i < Vars.arrtL_favourites_details.size(); i++) {
				if (Vars.arrtL_favourites_details.get(i).get("market_id")
						.equals(Vars.marketId)) {
					img_fav.setVisibility(View.GONE);
				}
			}

			// Both tasks read Vars.marketId; the gallery task fills arrtL_adsImage_details, which
			// a later favourite download reads for its image URLs.
			new getAllAdsImages().execute();

			new getBranchDetails1().execute();

		} else {
			// Offline, no task starts, so the gallery stays empty and the buttons keep their
			// layout visibility.
			Utils.alertNoNetwork(getApplicationContext());
		}
	}

	/**
	 * Finds the gallery and the four buttons, and routes their clicks to this activity's onClick.
	 */
	private void getComponents() {
		try {
			mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
			items = new ArrayList<String>();
			Vars.arrtL_adsImage_details = new ArrayList<HashMap<String, String>>();
			img_fav = (ImageView) findViewById(R.id.detail_img_fav);
			img_contact = (ImageView) findViewById(R.id.detail_img_conatct);
			imgMap = (ImageView) findViewById(R.id.detail_img_map);
			imgMap.setOnClickListener(this);
			img_fav.setOnClickListener(this);
			img_contact.setOnClickListener(this);
			findViewById(R.id.detail_img_list).setOnClickListener(this);

		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.detail_img_fav:
			if (isFav > 0) {
				onDeleteFav();
			} else {
				// Set before the task starts, so a successful run leaves 1 and getAllDetails then
				// stores the market ads.
				download = 1;
				new DownloadImgTask().execute();
			}
			break;

		case R.id.detail_img_list:
			intent = new Intent(ActivityCategoryDetails.this, NoteList.class);
			startActivity(intent);
			break;
		case R.id.detail_img_conatct:
			intent = new Intent(ActivityCategoryDetails.this,
					ActivityCategoryContact.class);
			startActivity(intent);
			break;

		case R.id.detail_img_map:
			// The map opens only with a network and at least one branch loaded by a branch task;
			// otherwise the tap does nothing.
			if (!isOnline()) {
				Utils.alertNoNetwork(getApplicationContext());
			} else if (Vars.arrtL_Branch_details.size() > 0) {
				intent = new Intent(ActivityCategoryDetails.this,
						ActivityMap.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reports online whenever getActiveNetworkInfo returns a non-null entry.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null)
			return true;
		return false;
	}

	/**
	 * Asks for confirmation first. On Yes, it removes the market's image-sync rows and its
	 * favourite row, then closes the screen. Integer.parseInt throws if Vars.marketId is not
	 * numeric.
	 */
	public void onDeleteFav() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Are you sure,  you want to delete this market from favorites...")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Flcsv_DBAL.Db_DeleteImgSyncEntry(
										getApplicationContext(),
										Integer.parseInt(Vars.marketId));
								Flcsv_DBAL.Db_DeleteFav(
										getApplicationContext(),
										Integer.parseInt(Vars.marketId));
								// Cleared so the next details screen rereads favourites and no
								// longer finds this market.
								Vars.arrtL_favourites_details.clear();
								onBackPressed();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Saves the file at fileUrl as .FLCSV/name on external storage and keeps its path in savedFilePath.
	public void Download(String fileUrl, String name) throws IOException {
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			// A plain GET with no request body.
			urlConnection.setDoOutput(false);

			urlConnection.connect();

			File SDCardRoot = Environment.getExternalStorageDirectory();
			int start = fileUrl.lastIndexOf("/");
			int end;
			if (fileUrl.contains("?")) {
				end = fileUrl.lastIndexOf("?");
			} else {
				end = fileUrl.length();
			}

			StringBuilder sb = new StringBuilder(fileUrl);
			String fileName = sb.substring(start + 1, end);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());

			// mkdir creates only the last folder level, under the external storage root.
			File folder = new File(
					Environment.getExternalStorageDirectory() + "/.FLCSV");
			if (!folder.exists()) {
				folder.mkdir();
			}

			// The file is named by the caller and has no extension. Market 7's logo becomes
			// .FLCSV/7 and its images .FLCSV/7_0, .FLCSV/7_1, and an existing file of that name is
			// overwritten.
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), ".FLCSV/" + name);
			// The path is recorded before any bytes are copied, so a failure during the copy still
			// leaves savedFilePath pointing at this file; the failure is thrown, so it is not stored.
			savedFilePath = "";
			savedFilePath = file.toString();
			FileOutputStream fileOutput = new FileOutputStream(file);

			InputStream inputStream = urlConnection.getInputStream();

			int totalSize = urlConnection.getContentLength();

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}

			fileOutput.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (NullPointerException e) {
			e.getMessage();
			throw new IOException(e);
		} catch (Exception e) {
			e.getMessage();
			throw new IOException(e);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Runs on a favourite tap and saves the market's logo and gallery images to storage. On
	 * success, its onPostExecute starts getAllDetails, which continues the chain.
	 */
	private class DownloadImgTask extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(
				ActivityCategoryDetails.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Downloading market ads for offline. Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			try {
				// For any other list source nothing is downloaded or stored, download stays 1, and
				// the chain still continues in onPostExecute.
				if (Vars.listid.equals("category")) {

					// The logo URL comes from the selected category entry at Vars.selectId and is
					// saved under the market id.
					Download(Vars.arrtL_category.get(Vars.selectId).get(
							"logo_mobile"), Vars.marketId);

					// This reads savedFilePath, which the Download call above has just set, so the
					// two calls must stay in this order. A Download that fails throws, so nothing
					// after it is stored.
					Flcsv_DBAL.Db_addToFavourites(getApplicationContext(),
							savedFilePath);

					// Fresh list pairing each gallery image's market_id with its local path; it is
					// filled before Db_addToImages runs.
					Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						HashMap<String, String> savedImage = new HashMap<String, String>();
						// Gallery image i is saved as marketId_i, so two images of market 7 give
						// 7_0 and 7_1.
						Download(
								Vars.arrtL_adsImage_details.get(i).get(
										"logo_mobile"),
								Vars.marketId + "_" + i);
						savedImage.put("market_id", Vars.arrtL_category.get(
								Vars.selectId).get("market_id"));
						// Read immediately after its Download call, so each entry gets the path of
						// its own file.
						savedImage.put("logo_mobile", savedFilePath);
						Vars.arrtL_adsImage_names.add(savedImage);
					}
					Flcsv_DBAL.Db_addToImages(getApplicationContext());
				}
			} catch (Exception e) {
				e.getMessage();
				// A failed download saves nothing: the favourite row stored before it is removed,
				// and download = 0 tells onPostExecute that the market was not added.
				Flcsv_DBAL.Db_DeleteFav(getApplicationContext(),
						Integer.parseInt(Vars.marketId));
				download = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// The favourite button stays for another try and the chain does not go on.
			if (download == 0) {
				Utils.alertNoNetwork(getApplicationContext());
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				return;
			}
			// The market is now a favourite, so the button is hidden to stop a second download.
			img_fav.setVisibility(View.GONE);
			// Cleared so the next details screen reloads favourites and finds this one.
			Vars.arrtL_favourites_details.clear();
			// Started only after a successful download, so the contact, ad and branch steps run
			// after the images are saved.
			new getAllDetails().execute();

			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}
	}

	/**
	 * Fetches the current market's gallery image URLs when the screen opens and shows them in the
	 * pager.
	 */
	private class getAllAdsImages extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(
				ActivityCategoryDetails.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// The list is emptied before the request, so a rerun does not keep the entries of an
			// earlier run.
			if (Vars.arrtL_adsImage_details.size() > 0) {
				Vars.arrtL_adsImage_details.clear();
			}

			postData1();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// With no images, the favourite button is hidden too, so such a market cannot be saved
			// from this screen.
			if (Vars.arrtL_adsImage_details.size() == 0) {
				img_fav.setVisibility(View.GONE);
				mViewPager.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(),
						"Sorry, No Gallery images found ...", Toast.LENGTH_LONG)
						.show();
			} else {
				String[] urls = new String[Vars.arrtL_adsImage_details.size()];
				// If the network has dropped by now, the list is filled but the pager gets no
				// adapter and stays empty.
				if (isOnline()) {
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						urls[i] = Vars.arrtL_adsImage_details.get(i).get(
								"logo_mobile");
					}

					Collections.addAll(items, urls);

					UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(
							ActivityCategoryDetails.this, items);
					// Keeps up to three pages on each side of the current one loaded.
					mViewPager.setOffscreenPageLimit(3);
					mViewPager.setAdapter(pagerAdapter);
				}
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		/**
		 * Keeps only entries whose image_for is Mobile and whose market_id matches the current
		 * market. A JSON error ends the loop but keeps the entries already added, and a null
		 * response is caught by the outer catch.
		 */
		public void postData1() {
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				JSONObject json = jParser.makeHttpRequest(Vars.webPath
						+ "getalladsimages?" + "market_id=" + Vars.marketId
						+ "&device_id=" + Vars.deviceId
						+ "&apikey=YOUR_API_KEY", "POST",
						params);

				try {
					JSONArray ads = json.getJSONArray("data");
					for (int i = 0; i < ads.length(); i++) {

						JSONObject c = ads.getJSONObject(i);

						if (c.getString("image_for").equals("Mobile")
								&& c.getString("market_id").equals(
										Vars.marketId)) {

							HashMap<String, String> map = new HashMap<String, String>();

							map.put("market_id", c.getString("market_id"));
							map.put("logo_mobile", c.getString("image"));

							Vars.arrtL_adsImage_details.add(map);

						}

					}

				} catch (JSONException e) {
					if (Dialog.isShowing()) {
						Dialog.dismiss();
					}
				}

				Dialog.dismiss();
			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}

		}

	}

	/**
	 * Middle step of the favourite chain: it fetches contacts, then ads, stores the ads when
	 * download is 1, and then starts getBranchDetails.
	 */
	private class getAllDetails extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(
				ActivityCategoryDetails.this);
		InputStream is = null;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Downloading market ads for offline. Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// postData0 runs first because postData copies the contact string it builds into every
			// ad.
			postData0();
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			if (download == 1) {
				Flcsv_DBAL.Db_addMarketAds(getApplicationContext());
			}
			// The branch step starts whether or not any ads were fetched or stored.
			new getBranchDetails().execute();

			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData0() {
			// The previous market's contacts go first, so a failed request or one with no contacts
			// leaves none.
			Vars.contact = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(Vars.webPath
					+ "getmarketcontacts" + "?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY");
			HttpResponse response;
			try {
				response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				// Reads the whole body as ISO-8859-1 text, line by line, with each line followed
				// by a newline.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				responseString = sb.toString();
				try {
					JSONObject json = new JSONObject(responseString);
					// A missing market_contacts key throws into the catch below, leaving
					// Vars.contact empty.
					JSONArray contacts = json.getJSONArray("market_contacts");
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						// Start a fresh contact list with the first entry
						if (i == 0 && Vars.contact.trim().length() > 0) {
							// Each contact after the first is prefixed with "#" and a newline.
							// Contacts A/1 and B/2 give "A :1#\nB : 2". With an empty array,
							// Vars.contact stays empty.
							Vars.contact = "";
						}
						if (i == 0) {
							Vars.contact = Vars.contact
									+ c.getString("placename") + " :"
									+ c.getString("contactno");
						} else {
							Vars.contact = Vars.contact + "#" + "\n"
									+ c.getString("placename") + " : "
									+ c.getString("contactno");
						}

					}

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

		/**
		 * Turns each ad into a map of its fields and appends it to Vars.arrtL_market_details. A
		 * missing field throws and ends the loop, and the ads added before it stay.
		 */
		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath + "getallads"
					+ "?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				JSONArray ads = json.getJSONArray("data");
				for (int i = 0; i < ads.length(); i++) {

					JSONObject c = ads.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("ad_id", c.getString("ad_id"));
					map.put("ad_name", c.getString("ad_name"));
					map.put("description", c.getString("description"));
					map.put("publish_from", c.getString("publish_from"));
					map.put("expiry_date", c.getString("expiry_date"));
					map.put("branch_id", c.getString("branch_id"));
					map.put("ad_source", c.getString("ad_source"));
					map.put("total_visits", c.getString("total_visits"));
					map.put("is_active", c.getString("is_active"));
					map.put("market_id", c.getString("market_id"));
					map.put("market_name", c.getString("market_name"));
					map.put("location", c.getString("location"));
					map.put("address", c.getString("address"));
					map.put("created_by", c.getString("created_by"));
					map.put("created_on", c.getString("created_on"));
					map.put("updated_by", c.getString("updated_by"));
					map.put("last_updated", c.getString("last_updated"));
					// Every ad of the market gets the same contact string built by postData0.
					map.put("contact_no1", Vars.contact);

					Vars.arrtL_market_details.add(map);
				}

			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
			Dialog.dismiss();
		}

	}

	/**
	 * Last step of the favourite chain: it refetches the branches and stores them with
	 * Db_addBranchAddress.
	 */
	private class getBranchDetails extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(
				ActivityCategoryDetails.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// Emptied before fetching, so stored branches are only those from this response.
			if (Vars.arrtL_Branch_details.size() > 0) {
				Vars.arrtL_Branch_details.clear();
			}
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			try {
				// The success toast follows the store call, so it is skipped when storing throws;
				// it still shows when no branches were found.
				Flcsv_DBAL.Db_addBranchAddress(getApplicationContext());
				Toast.makeText(
						getApplicationContext(),
						"Market is added in the favorite... now you can see offers in offline mode...! ",
						Toast.LENGTH_LONG).show();

			} catch (Exception e) {
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetMarketContactInfo?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				try {
					JSONArray branches = json.getJSONArray("market_contacts");
					for (int i = 0; i < branches.length(); i++) {

						JSONObject c = branches.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mid", Vars.marketId);
						// Address lines are joined with a comma and newline: 12 Main, Block B,
						// City gives 12 Main,\nBlock B,\nCity.
						map.put("address",
								c.getString("address1") + ",\n"
										+ c.getString("address2") + ",\n"
										+ c.getString("address3"));
						map.put("contact1", c.getString("contact1"));
						map.put("contact2", c.getString("contact2"));
						map.put("contact3", c.getString("contact3"));
						map.put("latitude", c.getString("latitude"));
						map.put("longitude", c.getString("longitude"));

						Vars.arrtL_Branch_details.add(map);

					}

				} catch (JSONException e) {
				}
				Dialog.dismiss();
			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Runs when the screen opens and loads branches only to decide whether the map button stays.
	 */
	private class getBranchDetails1 extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(
				ActivityCategoryDetails.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// Both lists are emptied even when the fetch is skipped, so a favourites-list market
			// gets no branches here and loses the map button.
			Vars.arrtL_Branch_details.clear();
			Vars.arrtL_Branch_details1.clear();
			if (!Vars.listid.equals("favourit")) {
				postData();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// Hides the map button when no branch was loaded, so onClick cannot open an empty map.
			if (Vars.arrtL_Branch_details.size() <= 0) {
				imgMap.setVisibility(View.GONE);
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "GetMarketContactInfo?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				try {
					JSONArray branches = json.getJSONArray("market_contacts");
					for (int i = 0; i < branches.length(); i++) {

						JSONObject c = branches.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mid", Vars.marketId);
						map.put("address",
								c.getString("address1") + ",\n"
										+ c.getString("address2") + ",\n"
										+ c.getString("address3"));
						map.put("contact1", c.getString("contact1"));
						map.put("contact2", c.getString("contact2"));
						map.put("contact3", c.getString("contact3"));
						map.put("latitude", c.getString("latitude"));
						map.put("longitude", c.getString("longitude"));
						// A branch whose three address parts are empty or only spaces goes into
						// arrtL_Branch_details only, not into arrtL_Branch_details1.
						String addressText = c.getString("address1")
								+ c.getString("address2")
								+ c.getString("address3");
						if (addressText.toString().trim().length() > 0) {
							Vars.arrtL_Branch_details1.add(map);
						}

						// Every parsed branch is added here, with or without an address.
						Vars.arrtL_Branch_details.add(map);

					}

				} catch (JSONException e) {
				}
				Dialog.dismiss();
			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
		}

	}
}
