/*
 * Shows one market's name, branch addresses and contact links, and lets the user switch push
 * notifications for it on or off. onCreate reads the market from shared Vars lists. For favourites
 * the branches come from the local database; otherwise getBranchDetails fetches them from
 * GetMarketContactInfo. Either way they land in Vars.arrtL_Branch_details (every branch) and
 * Vars.arrtL_Branch_details1 (those with an address), which feed the address list and the map
 * screen. The checkbox sets action before updateNotifyState sends it to SubscribeNfn, and only a
 * Success reply changes the local notify record.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetra.flcsv.adapter.CustomAddressAdapter;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.lazylist.ImageLoader;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact screen for the market at Vars.selectId, taken from the favourites, home, hypermarket
 * or supermarket list depending on Vars.listid.
 */
public class ActivityContact extends Activity implements OnClickListener {

	private ImageView imgHome, imgMap, imgFacebook, imgMail,contactImgBrows;
	TextView tvName;
	String responseString = "";
	CheckBox checkb;
	/**
	 * Holds "s" when the box is checked and "u" when it is not; updateNotifyState.postData sends
	 * it as the action query value, so it must be set before that task runs.
	 */
	String action;

	ListView lvAddress;
	CustomAddressAdapter addressAdapter;

	String countryId = "0";
	JSONParser jParser = new JSONParser();
	Intent callIntent;
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact2);
		getComponents();
		checkb = (CheckBox) findViewById(R.id.contactChkNotification);
		checkb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when this listener runs, so isChecked gives the new
				// state.
				if (((CheckBox) v).isChecked()) {
					Vars.notify = 1;
					action = "s";
				} else {
					Vars.notify = 0;
					action = "u";
				}
				new updateNotifyState().execute();
			}
		});

		if (Vars.listid.equals("favourit")) {
			// A name such as "Alpha - Beta" splits at every "-" into "Alpha " and " Beta", and
			// only the first part, trailing space included, is shown.
			if (Vars.arrtL_favourites_details.get(Vars.selectId).get("name")
					.trim().contains("-")) {
				String[] separated = Vars.arrtL_favourites_details
						.get(Vars.selectId).get("name").trim().split("-");
				tvName.setText(separated[0]);
			} else {
				tvName.setText(Vars.arrtL_favourites_details
						.get(Vars.selectId).get("name").trim());
			}

			// Empties both shared lists before getBranchAddressDB, so whatever they hold
			// afterwards comes from that call and not from an earlier market.
			if (Vars.arrtL_Branch_details.size() > 0) {
				Vars.arrtL_Branch_details.clear();
				Vars.arrtL_Branch_details1.clear();
			}
			Flcsv_DBAL.getBranchAddressDB(getApplicationContext());
			if (Vars.arrtL_Branch_details.size() == 0) {
				// With no branch there is nothing to plot, so the map icon is hidden.
				imgMap.setVisibility(View.GONE);
			}
			try {
				// When no branch has an address, the list gets whatever addressAdapter already
				// holds, null on a fresh activity.
				if (Vars.arrtL_Branch_details1.size() > 0) {
					addressAdapter = new CustomAddressAdapter(this,
							Vars.arrtL_Branch_details1);
				}
				lvAddress.setAdapter(addressAdapter);
			} catch (Exception e) {
			}

			// A value ending in "0", such as "0", hides the box, and the stored notification
			// choice is then never read.
			if (Vars.arrtL_favourites_details.get(Vars.selectId)
					.get("isNotification").trim().endsWith("0")) {
				checkb.setVisibility(View.GONE);
			} else {
				Flcsv_DBAL.getNotifyDB(getApplicationContext());
				// The entry of this market in Vars.arrtL_Notify_details, if any, decides the
				// checkbox, Vars.notify and action.
				for (int i = 0; i < Vars.arrtL_Notify_details.size(); i++) {
					if (Vars.arrtL_Notify_details.get(i).get("id").trim()
							.equals(Vars.marketId)) {
						if (Vars.arrtL_Notify_details.get(i).get("value").trim()
								.equals("0")) {
							checkb.setChecked(false);
							Vars.notify = 0;
							action = "u";
						} else {
							checkb.setChecked(true);
							Vars.notify = 1;
							action = "s";
						}
					}
				}
			}
		} else {

			// When offline only the alert is shown; the name, checkbox state and branches are left
			// as the layout has them.
			if (!isOnline()) {
				Utils.alertNoNetwork(getApplicationContext());
			} else {
				imageLoader = new ImageLoader(this);
				// Runs in the background while the name and checkbox below are filled on the UI
				// thread; the address list and map icon change later, in onPostExecute.
				new getBranchDetails().execute();

				if (market().get("name")
						.trim().contains("-")) {
					String[] separated = market().get("name").trim().split("-");
					tvName.setText(separated[0]);
				} else {
					tvName.setText(market()
							.get("name").trim());
				}
				if (market()
						.get("isNotification").trim().endsWith("0")) {
					checkb.setVisibility(View.GONE);
				} else {

					Flcsv_DBAL.getNotifyDB(getApplicationContext());
					// There is no break, so if several entries carry Vars.marketId the last one
					// decides; with none, the box keeps its layout state.
					for (int i = 0; i < Vars.arrtL_Notify_details.size(); i++) {
						if (Vars.arrtL_Notify_details.get(i).get("id").trim()
								.equals(Vars.marketId)) {
							if (Vars.arrtL_Notify_details.get(i).get("value").trim()
									.equals("0")) {
								checkb.setChecked(false);
								Vars.notify = 0;
								action = "u";
							} else {
								checkb.setChecked(true);
								Vars.notify = 1;
								action = "s";
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Binds views and listeners. A thrown exception is swallowed, so every view after the failing
	 * line stays null.
	 */
	private void getComponents() {
		try {
			lvAddress = (ListView) findViewById(R.id.contactLvContacts);
			imgHome = (ImageView) findViewById(R.id.contactImgHome);
			imgHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					Intent homeIntent = new Intent(ActivityContact.this,
							ActivityHome.class);
					// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an ActivityHome already
					// in the task instead of stacking a new copy on top.
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
				}
			});

			imgMap = (ImageView) findViewById(R.id.contactImgMap);
			imgFacebook = (ImageView) findViewById(R.id.contactImgFb);
			imgMail = (ImageView) findViewById(R.id.contactImgMail);
			tvName = (TextView) findViewById(R.id.contactTvName);
			contactImgBrows=(ImageView) findViewById(R.id.contactImgBrows);

			imgFacebook.setOnClickListener(this);
			imgMail.setOnClickListener(this);
			imgMap.setOnClickListener(this);
			contactImgBrows.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true whenever Android gives any active network info, without asking whether it is
	 * connected; null means there is no default network.
	 */
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactImgMap:
			if (isOnline()) {
				// With no branches loaded, from the database or getBranchDetails, the tap does
				// nothing.
				if (Vars.arrtL_Branch_details.size() > 0) {
					Intent intent = new Intent(this, ActivityMap.class);
					startActivity(intent);
				}
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Please check your WiFi or cellular data network and try again...",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.contactImgFb:
			market().get("facebook").trim();
			// Only values longer than four characters after trimming count as a link, so "none"
			// (4) is skipped; the untrimmed value is what gets parsed.
			if (market().get("facebook")
					.trim().length() > 4) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(market().get("facebook")));
				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					// No app opens the link, e.g. one without a scheme.
					Utils.alertNoNetwork(getApplicationContext());
				}
			}
			break;
			case R.id.contactImgBrows:
				market().get("weburl").trim();
				// Values of four characters or fewer after trimming are ignored here too.
				if (market().get("weburl")
						.trim().length() > 4) {
						// Prefix "http://" or "http://www." when the address lacks a scheme
						if (market().get("weburl").toString().trim().contains("http://") || market().get("weburl").toString().trim().contains("https://")) {
							 try {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(""+market().get("weburl").toString().trim()));
									startActivity(browserIntent);
								 } catch (Exception e) {
										// A failure to start a viewer is caught and dropped, so
										// the tap then has no visible effect.
										e.getMessage();
								 }
						} else if (market().get("weburl").toString().trim().contains("www")) {
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://"+market().get("weburl").toString().trim()));
								startActivity(browserIntent);
							} catch (Exception e) {
								e.getMessage();
							}
						}else{
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www."+market().get("weburl").toString().trim()));
								startActivity(browserIntent);
							} catch (Exception e) {
								e.getMessage();
							}
						}
					
				}
				
			break;
		case R.id.contactImgMail:
			market().get("email").trim();
			if (market().get("email")
					.trim().length() > 4) {
				// ACTION_SEND carries the address in EXTRA_EMAIL with an empty subject and body,
				// and the chooser lets the user pick the app that sends it.
				Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.setType("text/plain");
				mailer.putExtra(
						Intent.EXTRA_EMAIL,
						new String[] { market().get("email") });
				mailer.putExtra(Intent.EXTRA_SUBJECT, "");
				mailer.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(mailer, "Send email..."));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches this market's branches off the UI thread behind a progress dialog, then fills the
	 * address list on the UI thread.
	 */
	private class getBranchDetails extends AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(ActivityContact.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			// Touching outside does not close the dialog; postData or onPostExecute dismisses it.
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			// The branch lists live in Vars and outlive this activity, so a list that holds this
			// market's branches is reused and no request is made; another market's are dropped.
			if (Vars.arrtL_Branch_details.size() <= 0
					|| !Vars.marketId.equals(Vars.arrtL_Branch_details.get(0).get("mid"))) {
				Vars.arrtL_Branch_details.clear();
				Vars.arrtL_Branch_details1.clear();
				if (!Vars.listid.equals("favourit")) {
					postData();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			try {
				if (Vars.arrtL_Branch_details.size() > 0) {
					// The adapter is only replaced when some branch has an address; branches
					// without addresses keep the map icon visible but leave the list as it was.
					if (Vars.arrtL_Branch_details1.size() > 0) {
						addressAdapter = new CustomAddressAdapter(
								ActivityContact.this,
								Vars.arrtL_Branch_details1);
						lvAddress.setAdapter(addressAdapter);
					}
				} else {
					imgMap.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// getting JSON string from URL
			JSONObject json = jParser
					.makeHttpRequest(
							Vars.webPath + "GetMarketContactInfo?market_id=" + Vars.marketId
									+ "&apikey=YOUR_API_KEY", "POST", params);
			// A null reply throws outside the inner catch and a missing market_contacts inside it;
			// either way loading stops with the branches added so far and the dialog is closed.
			try {
				try {
					// Getting Array of market_contacts
					JSONArray contacts = json.getJSONArray("market_contacts");

					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						// Storing each json item in variable
						String mid = Vars.marketId;
						// Example: address1 "12 Main St" with empty address2 and address3 gives
						// "12 Main St,\n,\n", since the separators are kept for empty parts.
						String address = c.getString("address1") + ",\n"
								+ c.getString("address2") + ",\n"
								+ c.getString("address3");

						// A key missing from any contact makes getString throw, which ends the
						// loop at that contact.
						String contact1 = c.getString("contact1");
						String contact2 = c.getString("contact2");
						String contact3 = c.getString("contact3");
						String latitude = c.getString("latitude");
						String longitude = c.getString("longitude");

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put("mid", mid);
						// The "mid" value set above is what doInBackground compares with
						// Vars.marketId to decide whether the shared list can be reused.
						map.put("address", address);
						map.put("contact1", contact1);
						map.put("contact2", contact2);
						map.put("contact3", contact3);
						map.put("latitude", latitude);
						map.put("longitude", longitude);

						// Joined without separators, so a branch with three empty parts gives ""
						// and stays out of the address list.
						String addressText = c.getString("address1")
								+ c.getString("address2") + c.getString("address3");

						// only branches with an address are listed
						if (addressText.toString().trim().length() > 0) {
							Vars.arrtL_Branch_details1.add(map);
						}
						// Every parsed branch, with or without an address, goes into this list,
						// whose size decides the map icon.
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

	@Override
	public void onBackPressed() {
		finish();
	}

	private class updateNotifyState extends
			AsyncTask<String, Integer, Double> {
		private ProgressDialog Dialog = new ProgressDialog(ActivityContact.this);
		/**
		 * Stays empty unless the reply has a Success object with a message; an empty message
		 * counts as failure as well.
		 */
		String success = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {
			postData();
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// Without the server's Success reply nothing changed: the box goes back and nothing
			// is stored.
			if (success.length() == 0) {
				checkb.setChecked(!checkb.isChecked());
				Utils.alertNoNetwork(getApplicationContext());
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
				return;
			}
			// After it the local record follows the checkbox: checked adds a notify row and shows
			// the thank-you dialog, unchecked deletes the row for Vars.marketId.
			if (checkb.isChecked()) {
				Vars.notify = 1;
				action = "s";
				Flcsv_DBAL.Db_addNotify(getApplicationContext());
				try {
					final Dialog dialog = new Dialog(ActivityContact.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dilog_msg);
					TextView tvOk = (TextView) dialog
							.findViewById(R.id.dgMsgTvOk);
					TextView tvMsg = (TextView) dialog.findViewById(R.id.dgMsgTv);
					tvMsg.setText("Thank you for subscribing Push Notification for this market."+" You will get notification whenever new promotion appears for this market…!  Anytime you can unsubscribe the notification for this market by just unchecking this box…!");
					tvOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} catch (Exception e) {
				}
			} else {
				Vars.notify = 0;
				action = "u";
				// The delete is keyed on Vars.marketId, the market whose id was sent in the
				// request.
				Flcsv_DBAL.Db_deleteNotify(ActivityContact.this,
						Vars.marketId);
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// action is read here on the background thread, after the click listener has set it,
			// together with Vars.deviceId and Vars.marketId.
			JSONObject json = jParser.makeHttpRequest(Vars.webPath2
					+ "SubscribeNfn?device_id=" + Vars.deviceId + "&market_id="
					+ Vars.marketId + "&action=" + action, "GET", params);
			try {
				// A null reply or a reply without Success throws, and the catch leaves success
				// empty so onPostExecute reverts the box.
				JSONObject successJson = json.getJSONObject("Success");
				success = successJson.getString("message");
				Dialog.dismiss();
			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			}

		}
	}

	/** The chosen market, from the list the grid that opened the details showed. */
	private HashMap<String, String> market() {
		// Evaluated anew at each call, so it follows the current Vars.listid and Vars.selectId
		// rather than the values when the screen opened.
		return Vars.selectedList().get(Vars.selectId);
	}
}
