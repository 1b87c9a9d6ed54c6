/*
 * Shows the user's favourite markets in a grid loaded from the local database, filters them by
 * name as the user types, and refreshes their advertisement images from a web service. On each
 * resume, MyAsyncTask loads the favourites and binds the grid, then starts getServerDate, which
 * reloads the favourites and reads the server's date. When that date differs from the one stored
 * in the database and a network is present, SynkImg downloads the changed mobile images into a
 * hidden folder on external storage and records them in the database. The tasks pass data through
 * the static lists and fields in Vars rather than through parameters, so the order in which they
 * run matters. Tapping the city image, which is shown only when online, fetches cities and areas
 * and opens a city picker and then an area picker.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

public class FragmentFavourites extends Fragment implements TextWatcher, View.OnClickListener  {

	/**
	 * Root view inflated in onCreateView; getComponents and onResume find their child views
	 * through it, so it must be set before either of them runs.
	 */
	private View parentView;
	private GridMyAdapter customGridAdapter;
	private GridMyAdapter1 customGridAdapter1;
	private GridView gridView;
	private ImageView imgCity;
	private EditText  et_search;
	private TextView tv_news;
	
	/**
	 * Raw body of the favourites-images response, held between reading the stream and parsing it
	 * in SynkImg.postData.
	 */
	private String responseString1 ="";
	/**
	 * savedFilePath holds the path of the file most recently written by Download; SynkImg reads it
	 * straight after each call and stores it as logo_mobile.
	 */
	String savedFilePath="", savedFilePath1 = "";
	/**
	 * Set to 1 the first time filter shows matching results; after that, filter builds a new
	 * GridMyAdapter1 on every later match.
	 */
	private int filterShown=0;

	String prvText = "";

	JSONParser jParser = new JSONParser();
	/**
	 * Body read by postData2 and parsed later by select_Handler on the handler's thread.
	 */
	private String responseString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_favourites, container, false);
		// Sets the shared list id and the home title for the favourites screen before the
		// components are wired.
		Vars.listid="favourit";
		ActivityHome.tvTitle.setText("Favorites");
		// getComponents must run after inflation because it looks up views in parentView; it also
		// replaces the shared favourites and filter lists with empty ones.
		getComponents();
		gridView  = (GridView) parentView.findViewById(R.id.gridView1);
		return parentView;
	  }
	
	@Override
	public void onResume() {

		// Setting the text notifies the watcher, so filter runs with an empty query; on a first
		// resume the favourites list is still empty, so nothing is matched and the adapter is left
		// as it is.
		et_search.setText("");
		// MyAsyncTask and getServerDate both load favourites from the database. getServerDate's
		// reload clears the list first, so MyAsyncTask starts it once this load has bound the grid.
		new MyAsyncTask().execute();
		// Any failure in finding or wiring the city image is swallowed, so the resume still
		// completes.
		try{
		imgCity = (ImageView) parentView.findViewById(R.id.homeImgCity);
		// When offline the city image is hidden, so the picker cannot be opened.
		if(!isOnline()){
			Utils.alertNoNetwork(getActivity());
			imgCity.setVisibility(View.GONE);
		} else {
		imgCity.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				new getCityDetails().execute();
				
			}
		});
		}
		}catch(Exception ex){}
		super.onResume();
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Double> {
		/**
		 * The dialog is built when the task is constructed, so the fragment must be attached to an
		 * activity at that moment.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			// Touches outside the dialog do not close it; it is dismissed only in onPostExecute.
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Double doInBackground(String... params) {
			try{
			// onPostExecute reads Vars.arrtL_favourites_details after this database call; errors
			// here are swallowed, and the grid then shows whatever that list holds.
			Flcsv_DBAL.getFavouritesDB(getActivity());
			}catch (Exception ex) {ex.getMessage();}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			try{
			// An empty list makes the grid INVISIBLE rather than GONE, so it keeps its space in
			// the layout.
			if (Vars.arrtL_favourites_details.size() > 0) 
			{
				customGridAdapter = new GridMyAdapter(getActivity(), Vars.arrtL_favourites_details);
				gridView.setAdapter(customGridAdapter);
				gridView.setVisibility(View.VISIBLE);
			}
			else
			{
			gridView.setVisibility(View.INVISIBLE);
			}
			tv_news.setText(Vars.news);
			}catch(Exception ex){ex.getMessage();}
			// The dismiss sits outside the try, so the dialog closes even when binding the grid
			// throws.
			if (Dialog.isShowing())
				Dialog.dismiss();
			new getServerDate().execute();
		}
	}

	/**
	 * Shows the basket, trolley and category icons on the home bar and hides the add icon. It
	 * gives the favourites and filter lists new empty instances and wires the search box and the
	 * scrolling news text. Any exception is swallowed, which leaves the remaining view fields
	 * null.
	 */
	private void getComponents() {
		try
		{
		ActivityHome.img_Add.setVisibility(View.GONE);
		ActivityHome.img_basket.setVisibility(View.VISIBLE);
		ActivityHome.img_trolly.setVisibility(View.VISIBLE);
		ActivityHome.img_category.setVisibility(View.VISIBLE);
		Vars.arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
		Vars.arrtL_temp = new ArrayList<HashMap<String, String>>();
		et_search = (EditText) parentView.findViewById(R.id.fav_et_search);
		// The fragment itself is the watcher, so every edit to the search box runs
		// afterTextChanged and then filter.
		et_search.addTextChangedListener(this);
		tv_news = (TextView)parentView.findViewById(R.id.tv_ads);
		tv_news.setMovementMethod(new ScrollingMovementMethod());
		tv_news.setText(Vars.news);
		}catch(Exception ex){}
		
	}

	/**
	 * Fetches updated image records, then handles each favourite market that has at least one
	 * record. For such a market it deletes the old image sync entries, downloads each record's
	 * image and adds it to the database. updatedMarket becomes 1 once any favourite matches, and
	 * that choice decides which toast is shown.
	 */
	private class SynkImg extends AsyncTask<String, Integer, Double> {       
		InputStream is = null;
		private int updatedMarket=0;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		@Override
		protected Double doInBackground(String... params) {
			// Cleared before postData appends to it, so records from an earlier run are not
			// reused.
			Vars.arrtL_update_details.clear();
			postData();
			try
			{
				Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
				// Outer loop over favourites, inner loop over update records. Example: favourites
				// 3 and 7 with records for markets 7, 7 and 9 give one delete and two downloads
				// and inserts for market 7, and nothing for markets 3 or 9.
				for(int j=0; j<Vars.arrtL_favourites_details.size();j++)
				{
					// Reset for each favourite, so a market's old entries are deleted once, before
					// its first new image is stored, and not again between its images.
					boolean firstImage= true;
					Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < Vars.arrtL_update_details.size(); i++) {
						// A favourite or record without a market_id throws here, and the catch
						// below ends the whole sync at that point.
						if(Vars.arrtL_favourites_details.get(j).get("market_id").equals(Vars.arrtL_update_details.get(i).get("market_id").toString()))
						{
							updatedMarket=1;
							
							if(firstImage)
							{
								Flcsv_DBAL.Db_DeleteImgSyncEntry(getActivity(),Integer.parseInt(Vars.arrtL_update_details.get(i).get("market_id").toString()));
								firstImage= false;
							}						
								// The list holds at most one entry at a time, so each
								// Db_addToImages call sees only the image just downloaded.
								if(Vars.arrtL_adsImage_names.size() > 0)
								{
									Vars.arrtL_adsImage_names.clear();
								}
									HashMap<String, String> map1 = new HashMap<String, String>();
									// Download runs synchronously on this background thread and
									// sets savedFilePath, which the map reads two lines later.
									Download(Vars.arrtL_update_details.get(i).get("image"));
				
									map1.put("market_id",Vars.arrtL_update_details.get(i).get("market_id"));
									map1.put("logo_mobile", savedFilePath);
									Vars.arrtL_adsImage_names.add(map1);
									Flcsv_DBAL.Db_addToImages(getActivity());
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.getMessage();
			}	
		return null;
		}
		
		@Override
		protected void onPostExecute(Double result) {
			// updateDateState is called only when at least one favourite matched; otherwise only
			// the no-updates toast is shown.
			if(updatedMarket > 0){
				Flcsv_DBAL.updateDateState(getActivity());
				Toast toast=Toast.makeText(getActivity(), "All images are updated successfully...", Toast.LENGTH_LONG);
				toast.show();
			}
			else
			{
				Toast toast=Toast.makeText(getActivity(), "No updates available...", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
		/**
		 * GETs the image records for Vars.favMarketId changed since Vars.postDate and reads the
		 * body as ISO-8859-1. It keeps only entries whose image_for is Mobile, as maps of
		 * image_id, market_id, image and last_updated. Network failures are swallowed, which
		 * leaves the list empty and leads to the no-updates toast.
		 */
		public void postData() { 
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(
            		"http://api.service.example/api/GetAllFavoritesAdsImages?market_id=" + Vars.favMarketId + "&last_updated=" + Vars.postDate +"&apikey=YOUR_API_KEY");
           
            try {              
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            try {             
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; the JSON parser
                // ignores it.
                sb.append(line + "\n");
                }
                is.close();
                responseString1 = sb.toString();
                
                try {
        			// Expects a top-level object with a data array. A missing key throws and adds
        			// no records, while a bad entry partway through keeps the records added before
        			// it.
        			JSONArray jArray = new JSONObject(responseString1).getJSONArray("data");       				
        			for  (int i = 0; i < jArray.length(); i++) {    				
        				JSONObject json_data = jArray.getJSONObject(i);            				
        				if(json_data.getString("image_for").equals("Mobile"))
        				{
	        				HashMap<String, String> map1 = new HashMap<String, String>();
            				map1.put("image_id", json_data.getString("image_id"));
            				map1.put("market_id", json_data.getString("market_id"));
            				map1.put("image", json_data.getString("image"));
            				map1.put("last_updated", json_data.getString("last_updated"));
            				Vars.arrtL_update_details.add(map1);
        				}
        			}
                } catch (JSONException e1) {
        			e1.getMessage();
        		} 
                } catch (Exception e) { 
                e.getMessage();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
}
		}
	}
	
	/**
	 * Fetches every ads image record from Vars.webPath and posts an empty message to
	 * select_Handler once the whole body is stored in responseString, so the parsing runs on the
	 * handler's thread.
	 */
	public void postData2() {       
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(Vars.webPath+"getalladsimages?apikey=YOUR_API_KEY");
       
        try {              
        HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();

        try {             
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            responseString = sb.toString();
            
            select_Handler.sendEmptyMessage(0); 
            } catch (Exception e) { 
            	 e.getMessage();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
}
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * handleMessage runs there.
	 */
	private Handler select_Handler = new Handler() 
	{		
		@Override
		public void handleMessage(Message msg) 
		{
			// The old list is replaced before parsing, so a parse failure leaves it empty or only
			// partly filled.
			Vars.arrtL_adsImage_details = new ArrayList<HashMap<String, String>>();
			try {
			JSONArray jArray = new JSONObject(responseString).getJSONArray("data");     
		
			for  (int i = 0; i < jArray.length(); i++) {    				
				JSONObject json_data = jArray.getJSONObject(i);
				if(json_data.getString("image_for").equals("Mobile"))
				{
    				HashMap<String, String> map1 = new HashMap<String, String>();
    				map1.put("market_id", json_data.getString("market_id"));
    				// The remote image URL is stored under logo_mobile here, whereas SynkImg
    				// stores a local file path under that same key.
    				map1.put("logo_mobile", json_data.getString("image"));
    				Vars.arrtL_adsImage_details.add(map1);
				}
			}
			
			} catch (JSONException e1) {
				e1.getMessage();
			} 
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
			String charText = et_search.getText().toString().toLowerCase();
			filter(charText);
	}
	
	public void filter(String charText)
	{
		// filter lowercases and trims again, so a direct call behaves like typed input. Example: "
		// Mar " becomes "mar" and matches names such as "Market" or "Supermarket".
		charText = charText.toLowerCase().trim();
		Vars.arrtL_temp.clear();
		// An empty query copies every favourite, so clearing the box restores the full list, now
		// shown through GridMyAdapter1.
		if (charText.length() == 0) {
			Vars.arrtL_temp.addAll(Vars.arrtL_favourites_details);
		}
		else {
			 for (int i = 0; i < Vars.arrtL_favourites_details.size(); i++)
			 {
				 // A favourite without a name throws here and breaks out of the filter.
				 if (Vars.arrtL_favourites_details.get(i).get("name").toLowerCase().contains(charText))
				 {
					// Only this fixed set of keys is copied into a new map, so any other keys are
					// dropped from filtered items, and the shown maps are separate objects from
					// the favourites.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("market_id", Vars.arrtL_favourites_details.get(i).get("market_id"));
					map.put("name", Vars.arrtL_favourites_details.get(i).get("name"));
					map.put("logo_mobile", Vars.arrtL_favourites_details.get(i).get("logo_mobile"));
					map.put("logo_tablet", Vars.arrtL_favourites_details.get(i).get("logo_tablet"));
					map.put("category_id", Vars.arrtL_favourites_details.get(i).get("category_id"));
					map.put("priority", Vars.arrtL_favourites_details.get(i).get("priority"));
					map.put("country_id", Vars.arrtL_favourites_details.get(i).get("country_id"));
					map.put("is_active", Vars.arrtL_favourites_details.get(i).get("is_active"));
					map.put("created_by", Vars.arrtL_favourites_details.get(i).get("created_by"));
					map.put("created_on", Vars.arrtL_favourites_details.get(i).get("created_on"));
					map.put("updated_by", Vars.arrtL_favourites_details.get(i).get("updated_by"));
					map.put("last_updated", Vars.arrtL_favourites_details.get(i).get("last_updated"));
					map.put("facebook", Vars.arrtL_favourites_details.get(i).get("facebook"));
					map.put("email", Vars.arrtL_favourites_details.get(i).get("email"));
					map.put("weburl", Vars.arrtL_favourites_details.get(i).get("weburl"));
					map.put("flag", Vars.arrtL_favourites_details.get(i).get("flag"));
					map.put("isNotification", Vars.arrtL_favourites_details.get(i).get("isNotification"));
					Vars.arrtL_temp.add(map);
				 }
			 }
		}
		// When nothing matches, the grid keeps its current adapter, so the previous results stay
		// on screen.
		if(Vars.arrtL_temp.size()>0)
		{
			// A new GridMyAdapter1 is made when none exists yet or once filtered results have been
			// shown before; otherwise the existing one is set again.
			if(filterShown==1 || customGridAdapter1 == null){
			customGridAdapter1 = new GridMyAdapter1(getActivity(),Vars.arrtL_temp);
			}
			gridView.setAdapter(customGridAdapter1);
			filterShown=1;
		}
	}
	
	/**
	 * Downloads a URL over GET into a file under the hidden .FLCSV folder on external storage,
	 * naming it after the last path segment plus a timestamp. It sets savedFilePath before any
	 * bytes are written, so a failure after that point leaves it naming an empty or partial file.
	 * Exceptions are printed or swallowed and never reach the caller.
	 */
	public void Download(String Url) 
    {
	      try 
	      {

	        URL url = new URL(Url);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setRequestMethod("GET");
	        // No body is sent, so the request stays a GET.
	        connection.setDoOutput(false);
	        connection.connect();
	        
	        Environment.getExternalStorageDirectory();
	        
			// Example: for a URL ending in "/img/logo.jpg?v=2", intFrom is the last '/' and intTo
			// is the '?', giving "logo.jpg"; without a '?', the name runs to the end of the URL.
			int intFrom = Url.lastIndexOf("/");
			int intTo =0;
			if (Url.contains("?") )
				intTo = Url.lastIndexOf("?");
			else
				intTo = Url.length();
			StringBuilder sb = new StringBuilder(Url);
			String strImageName = sb.substring(intFrom + 1, intTo);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			// Gives "logo.jpg_", then the yyyyMMdd_HHmmss stamp, then "_.png". Two downloads of
			// the same name get the same file name only within the same second.
			String filename = strImageName+"_"+currentDateandTime+"_.png";
			
	        File folder = new File(Environment.getExternalStorageDirectory() + "/.FLCSV");
	        if (!folder.exists()) {
	           // mkdir creates only this one folder, since it sits directly under the storage
	           // root.
	           folder.mkdir();
	        }
	        
	        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),".FLCSV/"+filename);
      		savedFilePath =  file.toString();
	        FileOutputStream fos = new FileOutputStream(file);
	        
	        InputStream is = connection.getInputStream();
	        
	        connection.getContentLength();
	        byte[] buffer = new byte[1024];
	        int len2 = 0;
	        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
	        while ( ( len2 = is.read(buffer) ) > 0 )
	        {
	          fos.write(buffer,0, len2);
	        }
	        fos.close();
	      } 
	      catch (MalformedURLException e) 
	      {
	        e.printStackTrace();
	      }
	      catch (IOException e)
	      {
	        e.printStackTrace();
	      }
	      catch (Exception e) {
			e.getMessage();
		}
    }

	/**
	 * Returns true whenever the system reports an active network, without checking whether that
	 * network is connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}

	public void onClick(View v) {
		final int id = v.getId();
		switch (id) 
		{
		default:
			break;
		}
	}

	/**
	 * Reloads the favourites and reads the server date into Vars.serverDate on the background
	 * thread. On the UI thread it then compares that date with the one stored in the database and
	 * starts SynkImg only when they differ and a network is present.
	 */
	private class getServerDate extends AsyncTask<String, Integer, Double> {       
        InputStream is = null;
		
		@Override
        protected void onPreExecute() {
			
            super.onPreExecute();
        }
		@Override
		protected Double doInBackground(String... params) {
			// A new list takes the reload, so the list the grid shows is not changed off the UI
			// thread.
			if (Vars.arrtL_favourites_details.size() > 0) {
				Vars.arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
			}
			Flcsv_DBAL.getFavouritesDB(getActivity().getApplicationContext());
			postData();
		return null;
		}
		
		@Override
		protected void onPostExecute(Double result) {
			try{
			String serverDate = Vars.serverDate;
			String db_date = Flcsv_DBAL.getDate(getActivity().getApplicationContext());
			
			// If the server call failed, Vars.serverDate keeps whatever it held before; if that is
			// null, equals throws and the catch skips the sync.
			if(!serverDate.equals(db_date) && isOnline()) {								
					new SynkImg().execute();					
				}
			}catch(Exception ex){}
		}
		/**
		 * Expects an object whose server field holds JSON text for an object with a date array,
		 * and takes serverdate from the first element. Any parse or network failure leaves
		 * Vars.serverDate unchanged.
		 */
		public void postData() { 
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet("http://api.service.example/api/getservertime?"+"apikey=YOUR_API_KEY");
            
            try {              
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            try {             
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
                }
                is.close();
                String responseString = sb.toString();
                String serverdate, serversubdate;
                
                JSONObject json = new JSONObject(responseString);
    			serversubdate=json.getString("server");
    			
                // The server value is read with getString and parsed a second time, so it works
                // whether the service sends a nested object or a string of JSON.
                JSONObject json1 = new JSONObject(serversubdate);
                JSONArray jArray = json1.getJSONArray("date");
    			JSONObject json_data1 = jArray.getJSONObject(0);			
    			serverdate = json_data1.getString("serverdate");
				Vars.serverDate = serverdate;
                
                } catch (Exception e) { 
                e.getMessage();
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
}
		}
	}
	
	/**
	 * Clears the city and area lists and POSTs to GetPlaces with no parameters, filling both lists
	 * from the reply. It then shows a toast and opens the city picker behind a modal progress
	 * dialog.
	 */
	private class getCityDetails extends AsyncTask<String, Integer, Double> 
	{
		private ProgressDialog Dialog = new ProgressDialog(getActivity());

		@Override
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
			// Clearing before the fetch stops repeated taps from appending duplicate cities and
			// areas.
			if (Vars.arrtL_city_details.size() > 0) {
				Vars.arrtL_city_details.clear();
				Vars.arrtL_area_details.clear();
			}
			
			postData();
			
			return null;
		}

		@Override
		protected void onPostExecute(Double result) 
		{
			try {
				Toast toast=Toast.makeText(getActivity(), "Please select your city...", Toast.LENGTH_LONG);
				toast.show();
				// The picker is built from whatever the lists hold, so if the fetch failed it
				// opens empty.
				listOfcity();
				if (Dialog.isShowing())
					Dialog.dismiss();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		public void postData() 
	     {
	         List<NameValuePair> params = new ArrayList<NameValuePair>();
	         // json is null when the request fails; that case is caught below as a
	         // NullPointerException.
	         JSONObject json = jParser.makeHttpRequest(Vars.webPath+"GetPlaces", "POST", params);  
	         
	         try 
	         {     
	        	JSONArray jArray = json.getJSONArray("city");
	            for  (int i = 0; i < jArray.length(); i++) 
		   		{    
	            	JSONObject json_data = jArray.getJSONObject(i);            				
	   				HashMap<String, String> map = new HashMap<String, String>();
	   				map.put("id", json_data.getString("id"));
	   				map.put("city_name", json_data.getString("city_name"));
	   				Vars.arrtL_city_details.add(map);
		   		}
	            // Areas are parsed after cities, so a JSON error in the city array skips the area
	            // array entirely.
	            JSONArray jArray1 = json.getJSONArray("area");
	            for  (int i = 0; i < jArray1.length(); i++) 
		   		{    
	            	JSONObject json_data1 = jArray1.getJSONObject(i);            				
	   				HashMap<String, String> map1 = new HashMap<String, String>();
	   				map1.put("id", json_data1.getString("id"));
	   				map1.put("area_name", json_data1.getString("area_name"));
	   				map1.put("city_id", json_data1.getString("city_id"));
	   				Vars.arrtL_area_details.add(map1);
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
	 * Builds an alert holding a header, the list of cities in Vars.arrtL_city_details and a note
	 * below it, and shows it. Tapping any city opens the area list, which lists every area in
	 * Vars.arrtL_area_details.
	 */
	private void listOfcity() 
	{
		final AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		final ListView listview = new ListView(getActivity());
		
		Vars.tv_top1 = new TextView(getActivity(),null,android.R.attr.textAppearanceLarge);	
		Vars.tv_top1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));	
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
		// Vars.isCity is 0 while the city list is shown; listOfArea sets it to 1.
		Vars.isCity = 0;
		
		CustomAlertAdapter cityAdapter = new CustomAlertAdapter(getActivity(), Vars.arrtL_city_details);
		listview.setAdapter(cityAdapter);
		
		layout.setBackgroundResource(R.drawable.pic_red);
		listview.setPadding(5, 5, 5, 5);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				listOfArea();
			}
	    });
		// The city dialog is kept in Vars.alert so it stays reachable after this method returns;
		// it is not closed here when the area dialog opens.
		Vars.alert = myDialog.create();
		Vars.alert.show();		
	}
	
	/**
	 * Opens a second dialog listing all areas in Vars.arrtL_area_details through
	 * CustomAlertAdapter and sets Vars.isCity to 1; this dialog stays local to the method.
	 */
	private void listOfArea() 
	{
		final AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		final ListView listview = new ListView(getActivity());
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL); 
		layout.addView(listview);
		
		myDialog.setView(layout);
		Vars.isCity = 1;
		
		CustomAlertAdapter areaAdapter = new CustomAlertAdapter(getActivity(), Vars.arrtL_area_details);
		listview.setAdapter(areaAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				
			}
	    });
		
		AlertDialog alert = myDialog.create();
		alert.show();		
	}

}
