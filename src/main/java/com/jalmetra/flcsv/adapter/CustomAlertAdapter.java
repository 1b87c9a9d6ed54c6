/*
 * Drives a two-step picker held in Vars.alert: it first lists cities, then the areas of the chosen
 * city, and marks the stored choice with a check image. Vars.isCity selects the step, and
 * Vars.myCity and Vars.myLocal hold the picks. Tapping a city refills this adapter's own list with
 * that city's areas. If the city id is "0" or the city has no areas, Vars.myLocal is set to "0"
 * and the picker closes. Closing always runs the same steps: Flcsv_DBAL.updateCity, dismiss
 * Vars.alert, then start MyNewsAds. That task fetches scroll text for the city, joins the ad
 * descriptions into Vars.news, updates home's ticker and then, if asked, reopens ActivityHome.
 */
package com.jalmetra.flcsv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.shopperSurprises.ActivityHome;
import com.jalmetra.shopperSurprises.FragmentHome;
import com.jalmetra.shopperSurprises.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAlertAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> data;

	// Constructor
	public CustomAlertAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.action_item_vertical, null);

			holder = new ViewHolder();
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			holder.lblTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.imgSelected = (ImageView) view.findViewById(R.id.img_selected);
			holder.llyParent = (LinearLayout)view.findViewById(R.id.lly_icon);

			// Mode 0 shows city_name and compares the row id with Vars.myCity; any other value
			// shows area_name and compares it with Vars.myLocal. INVISIBLE keeps the image's
			// space, so titles stay aligned whether or not a row is checked.
			if(Vars.isCity==0){
				holder.lblTitle.setText(data.get(position).get("city_name").toString());
				if(data.get(position).get("id").toString().equals(Vars.myCity)){
					holder.imgSelected.setVisibility(View.VISIBLE);
				}else{
					holder.imgSelected.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.lblTitle.setText(data.get(position).get("area_name").toString());
				if(data.get(position).get("id").toString().equals(Vars.myLocal)){
					holder.imgSelected.setVisibility(View.VISIBLE);
				}else{
					holder.imgSelected.setVisibility(View.INVISIBLE);
				}
			}

			// The click runs after getView has returned, so the try around this binding does not
			// catch exceptions raised inside onClick.
			holder.llyParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode is read at click time, so a row bound in city mode acts as an area
					// row once isCity has changed.
					if(Vars.isCity==0){
						Vars.myCity = data.get(position).get("id").toString();
						// isCity is switched before the list is refilled, so the rebinding
						// triggered by notifyDataSetChanged shows area_name.
						Vars.isCity=1;
						if(!Vars.myCity.equals("0")){
							Vars.tv_top.setText("Notes: All the markets will be filtered based on selected City and Location. Please select 'All' incase you want to lists all the markets from all the location from the selected city");
							Vars.tv_top1.setText("Select Location");

							// data is the same list object the caller passed in, so clearing and
							// refilling it here changes the caller's list too.
							data.clear();
							if(Vars.arrtL_area_details1.size()>0){
								Vars.arrtL_area_details1.clear();
							}
							// For example, if arrtL_area_details holds rows with city_id "3", "5"
							// and "3" and city "3" was picked, two new maps are copied into
							// arrtL_area_details1. Each copy keeps only id, area_name and city_id.
							for (int i = 0; i < Vars.arrtL_area_details.size(); i++) {
								if(Vars.arrtL_area_details.get(i).get("city_id").equals(Vars.myCity)){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", Vars.arrtL_area_details.get(i).get("id"));
									map.put("area_name", Vars.arrtL_area_details.get(i).get("area_name"));
									map.put("city_id", Vars.arrtL_area_details.get(i).get("city_id"));
									Vars.arrtL_area_details1.add(map);
								}
							}
							if(Vars.arrtL_area_details1.size()>0){
								data.addAll(Vars.arrtL_area_details1);
								notifyDataSetChanged();
							}else{
								
								// A city with no areas takes the same path as picking city "0":
								// the area is reset to "0" and the picker closes.
								Vars.myLocal = "0";
								// updateCity runs before the task starts, and the task's
								// background step begins with Flcsv_DBAL.getMyCity.
								Flcsv_DBAL.updateCity(activity);
								Vars.alert.dismiss();
								
				            	new MyNewsAds(activity, true).execute();
								
								
							}
						}else{
							Vars.myLocal = "0";
							Flcsv_DBAL.updateCity(activity);
							Vars.alert.dismiss();
							
			            	new MyNewsAds(activity, true).execute();
							
						}
					}else{

						// In area mode the tapped id becomes Vars.myLocal; Vars.myCity keeps the
						// value chosen in the city step.
						Vars.myLocal = data.get(position).get("id").toString();
						Flcsv_DBAL.updateCity(activity);
						Vars.alert.dismiss();
						
		            	new MyNewsAds(activity, true).execute();
						
					}
				}
			});

		} catch (Exception e) {
			e.getMessage();
		}

		return view;
	}

	static class ViewHolder {
		LinearLayout llyParent;
		TextView lblTitle;
		ImageView imgSelected;
	}
	
    /**
     * Fetches the scroll text for the stored city in the background, then reopens ActivityHome
     * when reopenHome is set (the picker) or only shows it on home's ticker (the start).
     */
    public static class MyNewsAds extends AsyncTask<String, Integer, Double> {
        private Activity activity;
        private boolean reopenHome;
        /** Holds this task's raw response body. */
        String responseString1 = "";
        /**
         * Body stream of the response; it is closed only when reading reaches the end without an
         * exception.
         */
        InputStream is = null;

        public MyNewsAds(Activity activity, boolean reopenHome) {
            this.activity = activity;
            this.reopenHome = reopenHome;
        }

    	/**
    	 * Collects the ticker text. Each task object starts with an empty builder, and AsyncTask
    	 * runs an object only once.
    	 */
    	StringBuilder sb1 = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Double doInBackground(String... params) {
            
        	// Runs on the background thread before postData, which reads Vars.myCity to build the
        	// request URL.
        	Flcsv_DBAL.getMyCity(activity);
            
            postData();  

            // The result is unused; onPostExecute takes nothing from it.
            return null;
        }
        
        @Override
        protected void onPostExecute(Double result){
        	
    		
    		// Runs on the UI thread. If the request or parse failed, Vars.news still holds its
    		// earlier value. Home's ticker is bound once FragmentHome has been shown.
    		if (FragmentHome.tv_news != null) {
    			FragmentHome.tv_news.setText(Vars.news.toString());
    		}
    		if (!reopenHome) {
    			return;
    		}
    		
    		// Starts a fresh ActivityHome and finishes the current activity, so it is removed from
    		// the back stack.
    		Intent openMainActivity= new Intent(activity, ActivityHome.class);
            activity.startActivity(openMainActivity);
            activity.finish();
    		
            
        }

            /**
             * Runs on the background thread and writes Vars.news and Vars.arrtL_news_details
             * there; onPostExecute reads Vars.news on the UI thread afterwards. Every failure is
             * swallowed, which leaves Vars.news unchanged.
             */
            public void postData() {
                    // Create a new HttpClient and GET request
                    HttpClient httpclient = new DefaultHttpClient();
                    
                    // Vars.myCity goes into the query as it is, so city "3" gives webPath +
                    // "GetScrollText?city=3&apikey=…".
                    HttpGet httpGet = new HttpGet(Vars.webPath + "GetScrollText?city="+Vars.myCity+"&apikey=YOUR_API_KEY");
                    
                    try {
                            // Execute HTTP GET request
                            HttpResponse response = httpclient.execute(httpGet);
                            HttpEntity httpEntity = response.getEntity();
                            is = httpEntity.getContent();

                            try {
                                    // The body is decoded as UTF-8, and every line gets "\n"
                                    // appended, the last one included.
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                    }
                                    is.close();
                                    responseString1 = sb.toString();

                                                          

                                            try {
                                                    // The body must be an object holding an "ads" array,
                                                    // and each entry needs "description". If getString
                                                    // fails part way, rows added before the failure stay
                                                    // in arrtL_news_details and Vars.news is not
                                                    // assigned.
                                                    JSONObject jObj_ads = new JSONObject(responseString1);

                                                    // Getting JSON Array
                                                    JSONArray jArray_ads = jObj_ads.getJSONArray("ads");

           
                                                    for (int i = 0; i < jArray_ads.length(); i++) {
                                                            // Getting JSON Object from JSON Array node
                                                    	
                                                    	JSONObject row = jArray_ads.getJSONObject(i);

                                                        // PUT JSON values to HashMap
                                                        HashMap<String, String> ad = new HashMap<String, String>();
                                                        
														// Only the description is taken from the response;
														// ad_id and ad_name are stored empty.
														ad.put("ad_id", "");
														ad.put("ad_name","");
														ad.put("description",row.getString("description"));
														
														// For descriptions "A" then "B" the text becomes "
														// A ,     B ,  ": three leading spaces and " ,  "
														// after each one.
														sb1.append("   "+row.getString("description") + " ,  ");

														// The global list is appended to and never cleared
														// here, so each fetch adds to the entries already
														// there.
														Vars.arrtL_news_details.add(ad);
                                                            
                                                         
                                                    }
                                                    
                                                    Vars.news = sb1.toString();
                                                             
 
                                            } catch (JSONException e) {
                                                    e.getMessage();
                                            }

                            } catch (Exception e) {
                                    e.getMessage();
                            }

                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }

            }
    }
    
    
}
