/*
 * Shows, in a grid, the markets of the category chosen through Vars.catPos in
 * Vars.arrtL_categoryList. onCreate checks for a network, wires the views and starts MyAsyncTask.
 * On a background thread, the task empties the shared Vars.arrtL_category and refills it with one
 * map per market from the server's "data" array; onPostExecute then gives that list to the grid
 * through GridMyAdapter. filter copies matching markets into Vars.arrtL_temp and shows them
 * through GridMyAdapter1. Back navigation always opens ActivityHome.
 */
package com.jalmetra.shopperSurprises;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.flcsv.adapter.GridMyAdapter;
import com.jalmetra.flcsv.adapter.GridMyAdapter1;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCategory extends Activity implements TextWatcher, View.OnClickListener {

	private GridView gridView;
	
	ImageView imgHome;
	
	private String responseString;
	private TextView tvName;
	private GridMyAdapter customGridAdapter;
	private GridMyAdapter1 customGridAdapter1;

	/**
	 * Is 0 until filter first shows a non-empty result, then stays 1.
	 */
	private int filterShown=0;
	String prvText="";
	JSONParser jParser = new JSONParser();
	JSONArray resultArray = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category);
		Vars.listid = "category";
		
		// When offline, only the alert is shown. The views, gridView and the fetch are never set
		// up, so gridView stays null.
		if (!isOnline())
		{
			Utils.alertNoNetwork(this);
		}
		else
		{
			getComponents();
			
			// get grid view
			gridView = (GridView) findViewById(R.id.gridView1);
			new MyAsyncTask().execute();
			
		}
	}
	

	//============================ private void getComponents() ================================//
	/*
	 * Getting Screen Components
	 */	
	private void getComponents() 
	{
		imgHome = (ImageView)findViewById(R.id.contactImgHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		tvName = (TextView)findViewById(R.id.categoryTvName);
		// Vars.catPos must already be a valid index into Vars.arrtL_categoryList; otherwise this
		// throws before the grid is set up.
		tvName.setText(Vars.arrtL_categoryList.get(Vars.catPos).get("type"));
		
		// Only an empty list is replaced. A non-empty list from an earlier visit is kept, and
		// doInBackground clears it.
		if(Vars.arrtL_category.size()==0)
			Vars.arrtL_category = new ArrayList<HashMap<String,String>>();
		
		// A new temporary list on each creation keeps filter results from an earlier screen out of
		// this one.
		Vars.arrtL_temp = new ArrayList<HashMap<String,String>>();
	}
	
	//================ public void onClick(View v) ====================//
	/*
	 * On Click effect
	 * 
	 */
	@Override
	public void onClick(View v) 
	{
		v.getId();
	}
	
	//================ public boolean isOnline() ===================//
	/*
	 * Return the Internet Connection State
	 */
	public boolean isOnline() 
	{
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null) 
	    {	
	        return true;
	    }
	    return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	// Filter markets by name
	public void filter(String charText) 
	{
		// For example, "  Mall " becomes "mall", so matching ignores case and surrounding spaces.
		charText = charText.toLowerCase().trim();
		Vars.arrtL_temp.clear();
		
		// An empty query copies the whole market list back into the filtered list.
		if (charText.length() == 0) 
		{
			Vars.arrtL_temp.addAll(Vars.arrtL_category);
			
		} 
		else 
		{
			for (int i=0;i<Vars.arrtL_category.size();i++)
			{
				// A case-insensitive substring match on the name. An entry with no "name" value
				// would throw a NullPointerException here.
				if (Vars.arrtL_category.get(i).get("name").toLowerCase().contains(charText)) 
				{
					// A new map is built so the entries in Vars.arrtL_category are not shared with
					// the filtered list. It copies the same 17 keys that postData stores.
					HashMap<String,String> market = new HashMap<String, String>();
					
					market.put("market_id", Vars.arrtL_category.get(i).get("market_id"));
					market.put("name", Vars.arrtL_category.get(i).get("name"));
					market.put("logo_mobile", Vars.arrtL_category.get(i).get("logo_mobile"));
					market.put("logo_tablet", Vars.arrtL_category.get(i).get("logo_tablet"));
					market.put("category_id", Vars.arrtL_category.get(i).get("category_id"));
					market.put("priority", Vars.arrtL_category.get(i).get("priority"));
					market.put("country_id", Vars.arrtL_category.get(i).get("country_id"));
					market.put("is_active", Vars.arrtL_category.get(i).get("is_active"));
					market.put("created_by", Vars.arrtL_category.get(i).get("created_by"));
					market.put("created_on", Vars.arrtL_category.get(i).get("created_on"));
					market.put("updated_by", Vars.arrtL_category.get(i).get("updated_by"));
					market.put("last_updated", Vars.arrtL_category.get(i).get("last_updated"));
					market.put("flag", Vars.arrtL_category.get(i).get("flag"));
					market.put("weburl", Vars.arrtL_category.get(i).get("weburl"));
					market.put("email", Vars.arrtL_category.get(i).get("email"));
					market.put("facebook", Vars.arrtL_category.get(i).get("facebook"));
					
					market.put("isNotification", Vars.arrtL_category.get(i).get("isNotification"));
					
					Vars.arrtL_temp.add(market);
				}
				
			}
		}
		
		// When nothing matches, the grid keeps whatever adapter it already had.
		if(Vars.arrtL_temp.size()>0)
		{
			// customGridAdapter1 is null before the first non-empty result, and filterShown is 1
			// after it, so a new adapter is built on every non-empty filter.
			if(filterShown==1 || customGridAdapter1 == null){
				customGridAdapter1 = new GridMyAdapter1(this, Vars.arrtL_temp);	
			}
			gridView.setAdapter(customGridAdapter1);
			filterShown=1;
		}	
	}

	@Override
	public void onBackPressed() 
	{
		// Instead of returning to the previous back-stack entry, this explicitly starts
		// ActivityHome and finishes this screen.
		Intent go_Back = new Intent(this,ActivityHome.class);
		startActivity(go_Back);
		finish();
	}


	/**
	 * The String parameters are unused, and the Double result is always null; the task's real
	 * output is the shared Vars.arrtL_category.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer,Double>
	{          
		InputStream is = null;
		private ProgressDialog Dialog = new ProgressDialog(ActivityCategory.this);

		protected void onPreExecute() 
		{
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		
		@Override
		protected Double doInBackground(String... params) 
		{	
			// The shared list is emptied before postData refills it, so markets from an earlier
			// category do not stay in it.
			if(Vars.arrtL_category.size()>0) 
			{
				Vars.arrtL_category.clear();	
			}
			postData();
			return null;
		}
		
		protected void onPostExecute(final Double result)
		{
			// The grid gets an adapter only if at least one market was parsed. On an empty or
			// failed response, it is left as it was.
			if (Vars.arrtL_category.size() > 0) 
			{
				customGridAdapter = new GridMyAdapter(ActivityCategory.this, Vars.arrtL_category);
				gridView.setAdapter(customGridAdapter);
			}
			
			if (Dialog.isShowing())
			{
				Dialog.dismiss();
			}

		}
		
		public void postData()
		{
			// This is called before Vars.myCity and Vars.myLocal are read below.
			Flcsv_DBAL.getMyCity(getApplicationContext());
			String url;
			// "-1" means no city has been chosen, so city and location are sent as 0. For example,
			// category id 5 gives ...type=5&city=0&location=0.
			if(Vars.myCity.equals("-1"))
			{
				url = Vars.webPath+"getallmarketsv2?type="+Vars.arrtL_categoryList.get(Vars.catPos).get("id")+"&city="+0+"&location="+0+"&apikey=YOUR_API_KEY";	
			}
			else
			{
				url = Vars.webPath+"getallmarketsv2?type="+Vars.arrtL_categoryList.get(Vars.catPos).get("id")+"&city="+Vars.myCity+"&location="+Vars.myLocal+"&apikey=YOUR_API_KEY";	
			}
			
			// The list is empty, so everything travels in the query string even though the method
			// is POST.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = jParser.makeHttpRequest(url, "POST", params);
			try
			{
				// If the response is null, this throws a NullPointerException, which the second
				// catch handles. Each element must hold all 17 keys: a missing key makes getString
				// throw a JSONException, which stops the loop and keeps the markets already added.
				JSONArray jarray = json.getJSONArray("data");
					
				for(int i=0; i<jarray.length(); i++)
				{
					JSONObject marketJson = jarray.getJSONObject(i);
					
					HashMap<String, String> market = new HashMap<String, String>();
					
					market.put("market_id", marketJson.getString("market_id"));
					market.put("name", marketJson.getString("name"));
					market.put("logo_mobile", marketJson.getString("logo_mobile"));
					market.put("logo_tablet", marketJson.getString("logo_tablet"));
					market.put("category_id", marketJson.getString("category_id"));
					market.put("priority", marketJson.getString("priority"));
					market.put("country_id", marketJson.getString("country_id"));
					market.put("is_active", marketJson.getString("is_active"));
					market.put("created_by", marketJson.getString("created_by"));
					market.put("created_on", marketJson.getString("created_on"));
					market.put("updated_by", marketJson.getString("updated_by"));
					market.put("last_updated", marketJson.getString("last_updated"));
					market.put("flag", marketJson.getString("flag"));
					market.put("weburl", marketJson.getString("weburl"));
					market.put("email", marketJson.getString("email"));
					market.put("facebook", marketJson.getString("facebook"));
					
					market.put("isNotification", marketJson.getString("isNotification"));
					
					Vars.arrtL_category.add(market);
				}					
			}
			catch(JSONException ex)
			{
				// The message is read and discarded, and any markets parsed before the error stay
				// in the list.
				ex.getMessage();	
			}
			catch(NullPointerException ex)
			{
				// Reached when the request returns no JSON object. onPostExecute checks isShowing
				// again, so the dialog is never dismissed twice.
				if(Dialog.isShowing()) 
				{
					Dialog.dismiss();
				}
			}
			catch(Exception ex)
			{
				if(Dialog.isShowing())
				{
					Dialog.dismiss();
				}	
			}
		}
	}	
}
