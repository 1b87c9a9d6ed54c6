/*
 * Shows one market's contact screen: its name, logo, country, address, phone numbers and ad
 * source. When Vars.listid is "favourit" the data comes from the favourites list and a database
 * load into Vars.arrtL_market_details. Otherwise the company row supplies the name, logo and
 * country id, and two background tasks fetch the country list and, when no market row was found,
 * the market's contacts and ads. All these paths share the static lists in Vars. Contact text is a
 * '#'-joined list of "place : number" parts, and each part becomes a tappable row in ll that dials
 * its number.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.lazylist.ImageLoader;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
 * Implements OnClickListener itself so the two contact labels and the map image share one click
 * handler.
 */
public class ContactActivity extends Activity implements android.view.View.OnClickListener {
	LinearLayout ll;
	private TextView tv_address,tv_contact1,tv_conatct2,tv_name,tv_country,tv_sorce;
	private ImageView img_logo,imgMap;
	Intent callIntent;
	JSONParser jParser = new JSONParser();
	/**
	 * Raw body of the market-contacts response, filled by postData0 before it is parsed.
	 */
	String responseString ="";
	public ImageLoader imageLoader;
	
	/**
	 * Stays "0" unless a company row for Vars.marketId sets it; the country task compares it with
	 * each country_id to choose the label.
	 */
	String countryId="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact);
		// Must run before both branches: it binds the views that every later step writes to and
		// empties Vars.arrtL_market_details.
		getComponents();
		
		if (Vars.listid.equals("favourit")) {
			for (int i = 0; i < Vars.arrtL_favourites_details.size(); i++) {
				// The first favourite whose market_id equals Vars.marketId supplies the name and
				// the logo, whose logo_mobile value is read as a local file path.
				if (Vars.arrtL_favourites_details.get(i).get("market_id")
						.equals(Vars.marketId)) {

					tv_name.setText("" + Vars.arrtL_favourites_details.get(i).get("name"));
					File logo = new File(
							Vars.arrtL_favourites_details.get(i).get("logo_mobile"));
					Bitmap bMap = BitmapFactory.decodeFile(logo.getAbsolutePath());
					img_logo.setImageBitmap(bMap);		
					break;
				}
			}
			// The loop below reads Vars.arrtL_market_details straight after this call, and
			// getComponents has just emptied that list.
			Flcsv_DBAL.getMarketDetailsDB(getApplicationContext());
			for (int j = 0; j < Vars.arrtL_market_details.size(); j++) {
				if (Vars.arrtL_market_details.get(j).get("market_id")
						.equals(Vars.marketId)) {
					try {
						tv_address.setText(Vars.arrtL_market_details.get(j).get(
								"address"));
						tv_contact1.setText(Vars.arrtL_market_details.get(j).get(
								"contact_no1"));
						// Example: "Main : 123#\nBranch : 456" splits into "Main : 123" and
						// "\nBranch : 456", and each part becomes its own row in ll.
						final String[] separated = Vars.arrtL_market_details.get(j).get("contact_no1").split("#");
						
						for (int i = 0; i < separated.length; i++) {
							final TextView tv = new TextView(ContactActivity.this);
							tv.setTextAppearance(ContactActivity.this,android.R.style.TextAppearance_Medium);
							tv.setText(separated[i]);
							tv.setTextColor(getResources().getColor(R.color.black_col));
							// The anonymous listener can only read a final local, so the index is
							// copied for each row.
							final int z = i;
							tv.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									
									// The number is the text after the first colon, so "Main :
									// 123" yields " 123" as element 1.
									final String[] separated1 = separated[z].split(":");
									callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:" + separated1[1]));
									startActivity(callIntent);
								}
							});
							ll.addView(tv);
						}
						
						tv_conatct2.setText(Vars.arrtL_market_details.get(j).get(
								"contact_no2"));
						tv_sorce.setText(Vars.arrtL_market_details.get(j).get(
								"ad_source"));
						// The break is inside the try, so an exception on this row skips it and
						// the loop moves on to later rows.
						break;
					} catch (Exception e) {
					e.getMessage();
					}
				}
				
			}	
			
			
		} else {
			if (isOnline()) {
				imageLoader = new ImageLoader(ContactActivity.this);
				
				// The company row supplies the name, a logo URL for ImageLoader, and the countryId
				// that the country task later matches.
				for (int j = 0; j < Vars.arrtL_comapny_details.size(); j++) {
					if (Vars.arrtL_comapny_details.get(j).get("market_id")
							.equals(Vars.marketId)) {
						tv_name.setText(""+ Vars.arrtL_comapny_details.get(j).get("name"));
					
						imageLoader.DisplayImage(Vars.arrtL_comapny_details.get(j).get("logo_mobile"), img_logo);
						
						countryId = Vars.arrtL_comapny_details.get(j).get("country_id");
						break;
					}
				}
				
				// Same contact rows as the favourites branch, but here each tap runs inside its
				// own try.
				for (int j = 0; j < Vars.arrtL_market_details.size(); j++) {
					if (Vars.arrtL_market_details.get(j).get("market_id")
							.equals(Vars.marketId)) {
						try {
							tv_address.setText(Vars.arrtL_market_details.get(j)
									.get("address"));
							tv_contact1.setText(Vars.arrtL_market_details.get(j)
									.get("contact_no1"));
							final String[] separated = Vars.arrtL_market_details.get(j).get("contact_no1").split("#");
							
							for (int i = 0; i < separated.length; i++) {
								final TextView tv = new TextView(ContactActivity.this);
								tv.setTextAppearance(ContactActivity.this,android.R.style.TextAppearance_Medium);
								tv.setText(separated[i]);
								tv.setTextColor(getResources().getColor(R.color.black_col));
								final int z = i;
								tv.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										try {
										final String[] separated1 = separated[z].split(":");
										callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + separated1[1]));
										startActivity(callIntent);
										}catch (Exception e) {
										e.getMessage();
										}
									}
								});
								ll.addView(tv);
							}
							
							
							tv_conatct2
							.setText(Vars.arrtL_market_details.get(j)
									.get("contact_no2"));
							tv_sorce.setText(Vars.arrtL_market_details.get(j).get(
						"ad_source"));	
							break;
						} catch (Exception e) {
							e.getMessage();
						}
					}
					
				}
				// The country task fetches countries only when none are cached and sets the label
				// either way; ads are fetched only when no market rows were found.
				new getCountryDetails().execute();
				// The ads task is the only source of market rows on this path when the list is
				// still empty at this point.
				if (Vars.arrtL_market_details.size()==0) {
					new getAdsDetails().execute();
				}
				
				
			} else {
				Utils.alertNoNetwork(getApplicationContext());
			}
		}

	}

	/**
	 * Returns true whenever an active network entry exists; it does not check whether that network
	 * is connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null;
	}
	
	/**
	 * Every exception while binding views is swallowed, so a missing view leaves its field null.
	 */
	private void getComponents() {
		try {
			ll = (LinearLayout)findViewById(R.id.contact_lly_con);
			// The country list is only replaced when it is empty, so countries fetched once stay
			// in Vars for later screens and getCountryDetails does not fetch them again.
			if (Vars.arrtL_country_details.size() == 0) {
				Vars.arrtL_country_details = new ArrayList<HashMap<String, String>>();

			}
			// Replaced on every screen open, so rows for an earlier market do not match here.
			Vars.arrtL_market_details = new ArrayList<HashMap<String, String>>();
			img_logo = (ImageView) findViewById(R.id.contact_img_logo);
			imgMap = (ImageView) findViewById(R.id.contactImgMap);
			
			tv_name = (TextView) findViewById(R.id.contact_tv_name);
			tv_country = (TextView) findViewById(R.id.contact_tv_country);
			tv_address = (TextView) findViewById(R.id.contact_tv_address);
			tv_contact1 = (TextView) findViewById(R.id.contact_tv_contact1);
			tv_conatct2 = (TextView) findViewById(R.id.contact_tv_contact2);
			tv_sorce = (TextView) findViewById(R.id.contact_tv_sorce);
			// Taps on the two labels and the map image all go to onClick below.
			tv_contact1.setOnClickListener(this);
			tv_conatct2.setOnClickListener(this);
			imgMap.setOnClickListener(this);
		} catch (Exception e) {
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_tv_contact1:
			// Empty or whitespace-only text places no call. The text holds every contact as
			// "place : number" joined by '#', so the number of the first one is called.
			if (tv_contact1.getText().toString().trim().length() > 0) {
				// Example: "Main : 123#\nBranch : 456" gives "Main : 123", and the text after ':'
				// trimmed is "123", so "tel:123" is dialed. With no colon, indexOf returns -1 and
				// the whole part is used.
				String first = tv_contact1.getText().toString().split("#")[0];
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+ first.substring(first.indexOf(":") + 1).trim()));
				startActivity(callIntent);
			}
			break;
		case R.id.contact_tv_contact2:
			if (tv_conatct2.getText().toString().trim().length() > 0) {
				callIntent = new Intent(Intent.ACTION_CALL);
				// The second contact is dialed as its whole trimmed text, without any splitting.
				callIntent.setData(Uri.parse("tel:"+ tv_conatct2.getText().toString().trim()));
				startActivity(callIntent);
			}
			break;
		case R.id.contactImgMap:
			// Opens the map screen without passing any extras.
			Intent intent = new Intent(ContactActivity.this, ActivityMap.class);
			

			startActivity(intent);
			break;	

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Shows a blocking dialog, loads countries into Vars when none are cached, then sets the
	 * country label and dismisses the dialog.
	 */
	private class getCountryDetails extends
			AsyncTask<String, Integer, Double> {

		private ProgressDialog Dialog = new ProgressDialog(ContactActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {

			if (Vars.arrtL_country_details.size() == 0) {
				postData();
			}

			return null;

		}

		protected void onPostExecute(Double result) {

			// When no country_id equals countryId, for example while it is still "0" and no
			// country has that id, the label is left unchanged.
			for (int i = 0; i < Vars.arrtL_country_details.size(); i++) {
				if (Vars.arrtL_country_details.get(i).get("country_id").equals(countryId)) {
					tv_country.setText(Vars.arrtL_country_details.get(i).get("name"));
					break;
				}
				
			}
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
		}

		/**
		 * Posts with an empty parameter list and appends one map per element of "data". A
		 * JSONException stops the loop, but rows already added stay; if json is null, the
		 * NullPointerException falls through to the outer catch.
		 */
		public void postData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			JSONObject json = jParser.makeHttpRequest(Vars.webPath+"getalldata"+"?apikey=YOUR_API_KEY","POST", params);
			try {

				JSONArray countries;

				try {
					countries = json.getJSONArray("data");

					for (int i = 0; i < countries.length(); i++) {

						JSONObject c = countries.getJSONObject(i);

						HashMap<String, String> map = new HashMap<String, String>();

						
						map.put("country_id", c.getString("country_id"));
						map.put("name", c.getString("name"));
						map.put("iso_code2", c.getString("iso_code2"));
						map.put("iso_code3", c.getString("iso_code3"));
						map.put("numcode", c.getString("numcode"));
						map.put("is_active", c.getString("is_active"));
						map.put("created_by", c.getString("created_by"));
						map.put("created_on", c.getString("created_on"));
						map.put("updated_by", c.getString("updated_by"));
						map.put("last_updated", c
								.getString("last_updated"));

						// adding HashMap to ArrayList
						Vars.arrtL_country_details.add(map);
					}

				} catch (final JSONException e) {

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
	 * Fetches the market's contacts and ads, builds market rows from the ads, then fills the
	 * address, source and contact views.
	 */
	private class getAdsDetails extends
	AsyncTask<String, Integer, Double> {

private ProgressDialog Dialog = new ProgressDialog(ContactActivity.this);
InputStream is = null;
@Override
protected void onPreExecute() {
	Dialog.setMessage("Please wait...");
	Dialog.setCanceledOnTouchOutside(false);
	Dialog.show();
	super.onPreExecute();
}

@Override
protected Double doInBackground(String... params) {
	// Order matters: postData copies Vars.contact into every ad row, so postData0 must have built
	// it first.
	postData0();
	postData();
	
	return null;

}

protected void onPostExecute(Double result) {

	// Only the first row whose market_id equals Vars.marketId is shown; each of its '#'-separated
	// contacts becomes a tappable row.
	for (int j = 0; j < Vars.arrtL_market_details.size(); j++) {
		if (Vars.arrtL_market_details.get(j).get("market_id")
				.equals(Vars.marketId)) {
			try {
				tv_address.setText(Vars.arrtL_market_details.get(j)
						.get("address"));
				tv_sorce.setText(Vars.arrtL_market_details.get(j)
						.get("ad_source"));
				tv_contact1.setText(Vars.arrtL_market_details.get(j)
						.get("contact_no1"));
				tv_conatct2.setText(Vars.arrtL_market_details.get(j)
						.get("contact_no2"));
				final String[] separated = Vars.arrtL_market_details.get(j).get("contact_no1").split("#");
				
				for (int i = 0; i < separated.length; i++) {
					final TextView tv = new TextView(ContactActivity.this);
					tv.setTextAppearance(ContactActivity.this,android.R.style.TextAppearance_Medium);
					tv.setText(separated[i]);
					tv.setTextColor(getResources().getColor(R.color.black_col));
					final int z = i;
					tv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								final String[] separated1 = separated[z].split(":");
								callIntent = new Intent(Intent.ACTION_CALL);
								// This copy trims the number, so "Main : 123" dials "tel:123".
								callIntent.setData(Uri.parse("tel:" + separated1[1].trim()));
								startActivity(callIntent);
							} catch (final Exception e2) {
								e2.getMessage();
							}
						}
					});
					ll.addView(tv);
				}
				
				break;
			} catch (final Exception e) {
				e.getMessage();
			}
		}
		
	} if (Dialog.isShowing()) {
	Dialog.dismiss();
}
}

public void postData0() {
// The previous market's contacts go first, so a failed request or one without contacts leaves none.
Vars.contact = "";
// Plain GET with the market id and key in the query string; the body is read line by line.
HttpClient httpclient = new DefaultHttpClient();
HttpGet httpget = new HttpGet(Vars.webPath+"getmarketcontacts"+"?market_id="+Vars.marketId+"&apikey=YOUR_API_KEY");

try {

	HttpResponse response = httpclient.execute(httpget);
	HttpEntity entity = response.getEntity();
	is = entity.getContent();
	BufferedReader reader = new BufferedReader(new InputStreamReader(
			is, "iso-8859-1"), 8);
	StringBuilder sb = new StringBuilder();
	String line = null;
	while ((line = reader.readLine()) != null) {
		sb.append(line + "\n");
	}
	is.close();
	responseString = sb.toString();
	try {
		JSONObject jsonResponse = new JSONObject(responseString);

		JSONArray jsonArray = jsonResponse.getJSONArray("market_contacts");
		
if (Vars.contact.trim().length()> 0) {
	Vars.contact ="";
}
		// contacts are joined with '#', each as "place : number"
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject contactJson = jsonArray.getJSONObject(i);
// Example: contacts (A, 1) and (B, 2) give "A : 1#\nB : 2". No '#' comes before the first contact,
// so splitting on '#' yields one part per contact.
if (i==0) {
	Vars.contact = Vars.contact+ contactJson.getString("placename") + " : " + contactJson.getString("contactno");
}else {
	Vars.contact = Vars.contact +"#"+"\n"+ contactJson.getString("placename") + " : " + contactJson.getString("contactno");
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
 * Each ad becomes one market row holding the ad's address, source and market_id. onPostExecute
 * then looks for the row whose market_id matches the current market.
 */
public void postData() {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	
	JSONObject json = jParser.makeHttpRequest(Vars.webPath+"getallads?market_id="+Vars.marketId+"&apikey=YOUR_API_KEY","POST", params);

	JSONArray ads;

	try {
		ads = json.getJSONArray("data");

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
			map.put("last_updated", c
					.getString("last_updated"));
			// All rows get the same contact string, because it belongs to the market and not to
			// any single ad.
			map.put("contact_no1", Vars.contact);
			
			Vars.arrtL_market_details.add(map);
			
				
		}
		

	} catch (final Exception e) {
		e.getMessage();
		if (Dialog.isShowing()) {
			Dialog.dismiss();
		}
	}
	
	Dialog.dismiss();
}

}	

}
