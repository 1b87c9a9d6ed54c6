/*
 * Shows one market's ad images and lets the user add the market to favourites for offline viewing,
 * or remove it. onCreate picks a path from Vars.listid: for "favourit", FavAsyncTask reads stored
 * data from the local database and pages through saved files; otherwise displayGallary and
 * getBranchDetails1 fetch the market's ad images and branch contacts from Vars.webPath. Adding is
 * a chain of tasks, each started from the previous one's onPostExecute: DownloadImgTask saves the
 * images, getAllDetails fetches contacts and ads, and getBranchDetails fetches and stores
 * branches. The tasks share data through static Vars lists and the download and isFav fields, so
 * the order of requests matters.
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
import android.util.DisplayMetrics;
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

import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class DetailsActivity extends Activity implements View.OnClickListener {
	String savedFilePath1 = "";
	GalleryViewPager mViewPager;
	private ImageView img_fav, img_contact, imgMap, imgNote;
	/**
	 * URLs for UrlPagerAdapter, filled once in displayGallary.onPostExecute from
	 * Vars.arrtL_adsImage_details.
	 */
	List<String> items;
	private Intent intent;
	DisplayMetrics metrics;
	public Bitmap bitmapOrg;
	String savedFilePath = "";
	String downliadImgUrl = "";
	/**
	 * isFav is 1 only when the screen was opened from the favourites list, which turns the star
	 * button into a delete. download is set to 1 when an add starts and back to 0 when a download
	 * fails, and getAllDetails stores ads only while it is 1.
	 */
	int isFav = 0, download = 0;
	/**
	 * One parser instance serves the request methods of displayGallary, getAllDetails and both
	 * branch tasks.
	 */
	JSONParser jParser = new JSONParser();
	/**
	 * Raw body of the getmarketcontacts response, kept between the read and the JSON parse in
	 * postData0.
	 */
	private String responseString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details);
		getComponents();

		Vars.imgId = 1;
		// The favourites path reads only stored data and makes no isOnline check, so it also runs
		// without a network.
		if (Vars.listid.equals("favourit")) {
			isFav = 1;
			img_fav.setImageResource(R.drawable.fav_minus);
			new FavAsyncTask().execute("");
		} else {
			if (isOnline()) {
				isFav = 0;
				// Favourites are loaded from the database only when the in-memory list is empty.
				// onDeleteFav and an added favourite clear that list so the next load reflects them.
				if (Vars.arrtL_favourites_details.size() == 0) {
					Flcsv_DBAL.getFavouritesDB(getApplicationContext());
				}
				// Hides the add button when this market's id already appears among the favourites,
				// compared as strings against Vars.marketId.
				for (int i = 0; i < Vars.arrtL_favourites_details.size(); i++) {
					String mid = Vars.arrtL_favourites_details.get(i).get(
							"market_id");
					if (mid.equals(Vars.marketId)) {
						img_fav.setVisibility(View.GONE);
					}
				}
				// Both tasks start here and each shows its own progress dialog. displayGallary
				// fills Vars.arrtL_adsImage_details, which DownloadImgTask later walks when the
				// user adds the market.
				new displayGallary().execute("");
				new getBranchDetails1().execute("");
			} else {
				// When offline and not opened from favourites, nothing is loaded and the pager
				// stays empty.
				Utils.alertNoNetwork(getApplicationContext());
			}

		}

	}

	/**
	 * Looks up the views and wires the four buttons to onClick. Any exception is swallowed, so a
	 * failure part-way through leaves the remaining buttons without listeners.
	 */
	private void getComponents() {
		try {
			mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
			items = new ArrayList<String>();
			// A fresh list per screen, so displayGallary appends only this market's images and
			// DownloadImgTask never walks an earlier market's ones.
			Vars.arrtL_adsImage_details = new ArrayList<HashMap<String, String>>();
			img_fav = (ImageView) findViewById(R.id.detail_img_fav);
			img_contact = (ImageView) findViewById(R.id.detail_img_conatct);
			imgMap = (ImageView) findViewById(R.id.detail_img_map);
			imgNote = (ImageView) findViewById(R.id.detail_img_list);
			imgNote.setOnClickListener(this);
			imgMap.setOnClickListener(this);
			img_fav.setOnClickListener(this);
			img_contact.setOnClickListener(this);

		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {

		// The star button deletes when isFav is set and otherwise starts the add chain. The map
		// opens only when online and once branch rows exist.
		switch (v.getId()) {
		case R.id.detail_img_fav:
			if (isFav > 0) {
				onDeleteFav();
			} else {
				// Set before the task starts. DownloadImgTask resets it to 0 on any failure, which
				// stops the chain in its onPostExecute.
				download = 1;
				new DownloadImgTask().execute("");
			}
			break;
		case R.id.detail_img_list:
			intent = new Intent(DetailsActivity.this, NoteList.class);
			startActivity(intent);
			break;
		case R.id.detail_img_conatct:
			intent = new Intent(DetailsActivity.this, ActivityContact.class);
			startActivity(intent);
			break;

		case R.id.detail_img_map:
			if (isOnline()) {
				// With no branch rows the tap does nothing; getBranchDetails1 also hides this
				// button in that case.
				if (Vars.arrtL_Branch_details.size() > 0) {
					intent = new Intent(DetailsActivity.this, ActivityMap.class);
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check your WiFi or cellular data network and try again...",
						Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	/**
	 * Returns true whenever getActiveNetworkInfo gives a NetworkInfo; its connected state is not
	 * read.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Asks for confirmation. On Yes, it removes the image-sync entry and the favourite row for
	 * this market, clears the cached favourites and closes the screen.
	 */
	public void onDeleteFav() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DetailsActivity.this);
		builder.setMessage(
				"Are you sure,  you want to delete this market from favorites...")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Vars.marketId must hold a decimal integer, or parseInt throws
								// NumberFormatException.
								Flcsv_DBAL.Db_DeleteImgSyncEntry(
										getApplicationContext(),
										Integer.parseInt(Vars.marketId));

								Flcsv_DBAL.Db_DeleteFav(
										getApplicationContext(),
										Integer.parseInt(Vars.marketId));
								Vars.arrtL_favourites_details.clear();
								// onBackPressed is overridden to call finish, so this closes the
								// screen.
								onBackPressed();

							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Streams fileUrl into .FLCSV/name under external storage in 1024-byte chunks and leaves that
	 * path in savedFilePath. Every failure reaches the caller as an IOException.
	 */
	public void Download(String fileUrl, String name) throws IOException {

		try {

			URL url = new URL(fileUrl);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);

			// connect
			urlConnection.connect();

			// set the path where we want to save the file
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String urlText = fileUrl;
			// Example: for "a/b/ad.jpg?v=2", posSlash is 3 and posQues is 10, giving "ad.jpg";
			// without a '?', the name runs to the end. If the last '?' comes before the last '/',
			// substring throws and the catch below wraps it.
			int posSlash = urlText.lastIndexOf("/");
			int posQues = 0;
			if (urlText.contains("?")) {
				posQues = urlText.lastIndexOf("?");
			} else {
				posQues = urlText.length();
			}
			StringBuilder sb = new StringBuilder(urlText);
			String fileName = sb.substring(posSlash + 1, posQues);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());

			// With that example, the name becomes "ad.jpg_" plus the yyyyMMdd_HHmmss time and
			// "_.png".
			fileName = fileName + "_" + currentDateandTime + "_.png";

			// create new folder
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/.FLCSV");
			// mkdir makes one level, which is enough because the parent is the storage root. Its
			// result is not checked, so a failure shows up when the FileOutputStream below throws.
			if (!folder.exists()) {
				folder.mkdir();
			}

			// the file is saved under the given name, not the computed one
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), ".FLCSV/" + name);

			// From here on savedFilePath holds this call's target path. DownloadImgTask reads it
			// right after each Download call and stores it in the database, so calls must stay
			// sequential. A failed call throws, so no missing or partial file is stored.
			savedFilePath = "";
			savedFilePath = file.toString();
			// Opening the stream creates or truncates the file, so a second add of the same market
			// overwrites the earlier copies.
			FileOutputStream fileOutput = new FileOutputStream(file);

			// Stream used for reading the data from the internet
			InputStream inputStream = urlConnection.getInputStream();

			// this is the total size of the file which we are downloading
			int totalSize = urlConnection.getContentLength();

			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// read returns -1 at the end of the stream, which ends the loop.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);

			}
			// close the output stream when complete //

			fileOutput.close();
		} catch (final MalformedURLException e) {
			// MalformedURLException is an IOException, so it and other I/O errors are logged and
			// rethrown unchanged.
			e.printStackTrace();
			throw e;
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} catch (final NullPointerException e) {
			e.getMessage();
			// Any other exception, such as the index error from substring, is wrapped so callers
			// only need to handle IOException.
			throw new IOException(e);
		} catch (final Exception e) {
			e.getMessage();
			throw new IOException(e);
		}
	}

	/**
	 * Finishes without calling super; onDeleteFav relies on this to leave after deleting.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * First step of the add chain. Under a progress dialog, it downloads the market's logo and
	 * each ad image, records the favourite and the saved paths, then hands over to getAllDetails.
	 */
	private class DownloadImgTask extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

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
				if (Vars.listid.equals("home")) {
					Download(Vars.arrtL_comapny_details.get(Vars.selectId).get(
							"logo_mobile"), Vars.marketId);
					// Runs only after the logo download has returned, so savedFilePath holds the
					// logo's path.
					Flcsv_DBAL.Db_addToFavourites(getApplicationContext(),
							savedFilePath);
					// A fresh list per add, so it holds only this market's paths when
					// Db_addToImages is called.
					Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						HashMap<String, String> savedImage = new HashMap<String, String>();
						Download(
								Vars.arrtL_adsImage_details.get(i).get(
										"logo_mobile"), Vars.marketId + "_" + i);
						// market_id comes from the selected company row, while the file names use
						// Vars.marketId.
						savedImage.put(
								"market_id",
								Vars.arrtL_comapny_details.get(Vars.selectId)
										.get("market_id"));
						savedImage.put("logo_mobile", savedFilePath);
						Vars.arrtL_adsImage_names.add(savedImage);
					}
					Flcsv_DBAL.Db_addToImages(getApplicationContext());
				} else if (Vars.listid.equals("ind1")) {
					Download(Vars.arrtL_ind1_details.get(Vars.selectId).get(
							"logo_mobile"), Vars.marketId);
					Flcsv_DBAL.Db_addToFavourites(getApplicationContext(),
							savedFilePath);
					Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						HashMap<String, String> savedImage = new HashMap<String, String>();
						Download(
								Vars.arrtL_adsImage_details.get(i).get(
										"logo_mobile"), Vars.marketId + "_" + i);
						savedImage.put("market_id",
								Vars.arrtL_ind1_details.get(Vars.selectId).get(
										"market_id"));
						savedImage.put("logo_mobile", savedFilePath);
						Vars.arrtL_adsImage_names.add(savedImage);
					}
					Flcsv_DBAL.Db_addToImages(getApplicationContext());
				} else if (Vars.listid.equals("ind2")) {
					Download(Vars.arrtL_ind2_details.get(Vars.selectId).get(
							"logo_mobile"), Vars.marketId);
					Flcsv_DBAL.Db_addToFavourites(getApplicationContext(),
							savedFilePath);
					Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						HashMap<String, String> savedImage = new HashMap<String, String>();
						Download(
								Vars.arrtL_adsImage_details.get(i).get(
										"logo_mobile"), Vars.marketId + "_" + i);
						savedImage.put("market_id",
								Vars.arrtL_ind2_details.get(Vars.selectId).get(
										"market_id"));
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
			// The add button stays for another try and the chain does not go on.
			if (download == 0) {
				Utils.alertNoNetwork(getApplicationContext());
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				return;
			}

			img_fav.setVisibility(View.GONE);
			// Cleared so the next details screen reloads favourites and finds this one.
			Vars.arrtL_favourites_details.clear();
			// getAllDetails starts getBranchDetails from its own onPostExecute, so the chain goes
			// on after this dialog is dismissed.
			new getAllDetails().execute("");
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}

		}
	}

	/**
	 * Loads a favourite from the local database in the background, then pages through its saved
	 * image files with FilePagerAdapter.
	 */
	private class FavAsyncTask extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {

			// The three reads run in sequence on the background thread; onPostExecute then reads
			// Vars.arrtL_Branch_details and Vars.arrtL_adsImage_names.
			Flcsv_DBAL.getImagesMarket(getApplicationContext());
			Flcsv_DBAL.getMarketDetailsDB(getApplicationContext());
			Flcsv_DBAL.getBranchAddressDB(getApplicationContext());

			return null;

		}

		@Override
		protected void onPostExecute(Double result) {
			try {
				// Hides the map button when no branch rows were loaded.
				if (Vars.arrtL_Branch_details.size() == 0) {
					imgMap.setVisibility(View.GONE);
				}
				try {
					// A null list or a null path throws here, and the catches leave the pager
					// without an adapter.
					if (Vars.arrtL_adsImage_names.size() > 0) {
						List<String> filePaths = new ArrayList<String>();
						for (int i = 0; i < Vars.arrtL_adsImage_names.size(); i++) {
							filePaths.add(Vars.arrtL_adsImage_names.get(i).get(
									"logo_mobile").toString());
						}
						FilePagerAdapter pagerAdapter = new FilePagerAdapter(
								DetailsActivity.this, filePaths);
						mViewPager.setOffscreenPageLimit(3);
						mViewPager.setAdapter(pagerAdapter);
					} else {
						mViewPager.setVisibility(View.INVISIBLE);

					}
				} catch (NullPointerException e) {
					e.getMessage();
				} catch (Exception e) {
					e.getMessage();
				}

			} catch (Exception e) {

			}

			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}
	}

	/**
	 * Fetches the market's ad images online in the background and shows them by URL. With none, it
	 * hides the pager and the add button, so a market without images can't be added.
	 */
	private class displayGallary extends AsyncTask<String, Integer, Double> {
		InputStream is = null;

		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();

		}

		@Override
		protected Double doInBackground(String... params) {
			postData1();

			return null;

		}

		@Override
		protected void onPostExecute(Double result) {

			if (Vars.arrtL_adsImage_details.size() == 0) {
				img_fav.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"Sorry, No Gallery images found ...", Toast.LENGTH_LONG)
						.show();
				mViewPager.setVisibility(View.INVISIBLE);

			} else {
				String[] urls = new String[Vars.arrtL_adsImage_details.size()];
				// If the network dropped since the fetch, no adapter is set and the pager stays
				// empty.
				if (isOnline()) {
					for (int i = 0; i < Vars.arrtL_adsImage_details.size(); i++) {
						urls[i] = Vars.arrtL_adsImage_details.get(i).get(
								"logo_mobile");

					}
					// Appends to items, which getComponents creates once per screen; this task
					// runs once, from onCreate.
					Collections.addAll(items, urls);

					UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(
							DetailsActivity.this, items);
					mViewPager.setOffscreenPageLimit(3);
					mViewPager.setAdapter(pagerAdapter);
				}
			}

			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		/**
		 * Keeps only entries with image_for "Mobile" whose market_id equals Vars.marketId.
		 * Example: for marketId "42", an entry with image_for "Web" or with market_id "7" is
		 * skipped. A null response or a missing key throws and is swallowed, keeping the entries
		 * already added.
		 */
		public void postData1() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath
					+ "getalladsimages?" + "market_id=" + Vars.marketId
					+ "&device_id=" + Vars.deviceId
					+ "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				JSONArray arrayObj = json.getJSONArray("data");

				for (int i = 0; i < arrayObj.length(); i++) {
					JSONObject jsonObj = arrayObj.getJSONObject(i);
					String image_for = jsonObj.getString("image_for");
					if (image_for.equals("Mobile")
							&& jsonObj.getString("market_id").equals(
									Vars.marketId)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("market_id", jsonObj.getString("market_id"));
						map.put("logo_mobile", jsonObj.getString("image"));
						Vars.arrtL_adsImage_details.add(map);
					}
				}
			} // try
			catch (Exception ex) {

			}
			Dialog.dismiss();
		}
	}

	/**
	 * Second step of the add chain. postData0 sets Vars.contact and postData copies it into every
	 * ad row, so they must run in this order. onPostExecute stores the ads only while download is
	 * 1, then starts getBranchDetails, the last step.
	 */
	private class getAllDetails extends AsyncTask<String, Integer, Double> {
		InputStream is = null;
		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Downloading market ads for offline. Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();

		}

		@Override
		protected Double doInBackground(String... params) {
			postData0();
			postData();

			return null;

		}

		@Override
		protected void onPostExecute(Double result) {
			if (download == 1) {
				Flcsv_DBAL.Db_addMarketAds(getApplicationContext());
			}
			new getBranchDetails().execute("");
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData0() {
			// The previous market's contacts go first, so a failed request or one with no contacts
			// leaves none.
			Vars.contact = "";
			// Create a new HttpClient and Get request
			HttpClient httpclient = new DefaultHttpClient();
			// Unlike the other requests, this one is a plain GET through HttpClient.
			HttpGet httpGet = new HttpGet(Vars.webPath
					+ "getmarketcontacts?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY");

			try {
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				// readLine drops line endings, so each line gets "\n" back and the JSON text keeps
				// its line breaks.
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
					JSONArray arrayObj = json.getJSONArray("market_contacts");

					// With an empty "market_contacts" array the loop never runs, so Vars.contact
					// stays empty.
					for (int i = 0; i < arrayObj.length(); i++) {
						JSONObject jsonObj = arrayObj.getJSONObject(i);
						// clear the previous market's contacts before the first entry
						if (i == 0 && Vars.contact.trim().length() > 0) {
							Vars.contact = "";
						}
						// Example: entries Main/111 and East/222 give "Main :111#\nEast : 222".
						// The first entry is joined with " :", and later ones with "#", a newline
						// and " : ".
						if (i == 0) {

							Vars.contact = Vars.contact
									+ jsonObj.getString("placename") + " :"
									+ jsonObj.getString("contactno");
						} else {
							Vars.contact = Vars.contact + "#" + "\n"
									+ jsonObj.getString("placename") + " : "
									+ jsonObj.getString("contactno");
						}
					}
					Dialog.dismiss();
				} catch (Exception ex) {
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
		 * Fetches all ads for the market and appends one row per ad to Vars.arrtL_market_details,
		 * copying the server fields by name plus contact_no1. A missing key makes getString throw,
		 * which ends the loop but keeps the rows already added.
		 */
		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			JSONObject json = jParser.makeHttpRequest(Vars.webPath + "getallads"
					+ "?market_id=" + Vars.marketId
					+ "&apikey=YOUR_API_KEY", "POST",
					params);

			try {
				JSONArray arrayObj = json.getJSONArray("data");

				for (int i = 0; i < arrayObj.length(); i++) {
					JSONObject jsonObj = arrayObj.getJSONObject(i);
					// Storing each json item in variable
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ad_id", jsonObj.getString("ad_id"));
					map.put("ad_name", jsonObj.getString("ad_name"));
					map.put("description", jsonObj.getString("description"));
					map.put("publish_from", jsonObj.getString("publish_from"));
					map.put("expiry_date", jsonObj.getString("expiry_date"));
					map.put("branch_id", jsonObj.getString("branch_id"));
					map.put("ad_source", jsonObj.getString("ad_source"));
					map.put("total_visits", jsonObj.getString("total_visits"));
					map.put("is_active", jsonObj.getString("is_active"));

					map.put("market_id", jsonObj.getString("market_id"));
					map.put("market_name", jsonObj.getString("market_name"));
					map.put("location", jsonObj.getString("location"));
					map.put("address", jsonObj.getString("address"));
					map.put("created_by", jsonObj.getString("created_by"));
					map.put("created_on", jsonObj.getString("created_on"));
					map.put("updated_by", jsonObj.getString("updated_by"));
					map.put("last_updated", jsonObj.getString("last_updated"));

					// Every row of this market gets the same contact string, built by postData0.
					map.put("contact_no1", Vars.contact);
					Vars.arrtL_market_details.add(map);
				}
			} // try
			catch (Exception ex) {

				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}
			Dialog.dismiss();
		}
	}

	/**
	 * Last step of the add chain: it refetches the market's branches into
	 * Vars.arrtL_Branch_details and stores them in onPostExecute with a success toast.
	 */
	private class getBranchDetails extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();

		}

		@Override
		protected Double doInBackground(String... params) {

			// Cleared first so the rows fetched by getBranchDetails1 when the screen opened are
			// not stored twice.
			if (Vars.arrtL_Branch_details.size() > 0) {
				Vars.arrtL_Branch_details.clear();
			}
			postData();

			return null;

		}

		@Override
		protected void onPostExecute(Double result) {
			try {
				Flcsv_DBAL.Db_addBranchAddress(getApplicationContext());
				// The toast shows whenever Db_addBranchAddress returns without throwing, even if
				// no branch rows were fetched.
				Toast.makeText(
						getApplicationContext(),
						"Market is added in the favorite... "
								+ "now you can see offers in offline mode...! ",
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
					JSONArray arrayObj = json.getJSONArray("market_contacts");

					for (int i = 0; i < arrayObj.length(); i++) {
						JSONObject jsonObj = arrayObj.getJSONObject(i);
						// Storing each json item in variable
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mid", Vars.marketId);
						// The three address lines are joined with ",\n"; for "A", "B" and "C" that
						// gives "A,\nB,\nC".
						map.put("address",
								jsonObj.getString("address1") + ",\n"
										+ jsonObj.getString("address2") + ",\n"
										+ jsonObj.getString("address3"));
						map.put("contact1", jsonObj.getString("contact1"));
						map.put("contact2", jsonObj.getString("contact2"));
						map.put("contact3", jsonObj.getString("contact3"));
						map.put("latitude", jsonObj.getString("latitude"));
						map.put("longitude", jsonObj.getString("longitude"));
						Vars.arrtL_Branch_details.add(map);
					}
				} // try
				catch (JSONException ex) {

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
	 * Runs when an online market is opened. It fills Vars.arrtL_Branch_details with every branch
	 * and Vars.arrtL_Branch_details1 with only those that have an address, and hides the map
	 * button when there are none.
	 */
	private class getBranchDetails1 extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(DetailsActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();

		}

		@Override
		protected Double doInBackground(String... params) {

			Vars.arrtL_Branch_details.clear();
			Vars.arrtL_Branch_details1.clear();
			// In this file, this task is started only from onCreate's online branch, so the check
			// passes for that call.
			if (!(Vars.listid.equals("favourit"))) {
				postData();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Double result) {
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
					JSONArray arrayObj = json.getJSONArray("market_contacts");

					for (int i = 0; i < arrayObj.length(); i++) {
						JSONObject jsonObj = arrayObj.getJSONObject(i);
						// Storing each json item in variable
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mid", Vars.marketId);
						map.put("address",
								jsonObj.getString("address1") + ",\n"
										+ jsonObj.getString("address2") + ",\n"
										+ jsonObj.getString("address3"));
						map.put("contact1", jsonObj.getString("contact1"));
						map.put("contact2", jsonObj.getString("contact2"));
						map.put("contact3", jsonObj.getString("contact3"));
						map.put("latitude", jsonObj.getString("latitude"));
						map.put("longitude", jsonObj.getString("longitude"));
						String addressText = "";

						// The address lines are joined without separators for the blank check.
						// Example: three empty or space-only lines give a blank text, so that
						// branch goes only into arrtL_Branch_details.
						addressText = jsonObj.getString("address1")
								+ jsonObj.getString("address2")
								+ jsonObj.getString("address3");
						if (addressText.toString().trim().length() > 0) {

							Vars.arrtL_Branch_details1.add(map);
						}
						Vars.arrtL_Branch_details.add(map);

					}
				} // try
				catch (JSONException ex) {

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
