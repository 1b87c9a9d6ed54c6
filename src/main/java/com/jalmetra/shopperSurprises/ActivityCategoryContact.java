/*
 * Shows the contact screen for the category at Vars.selectId, with its name, a list of branch
 * addresses, map, Facebook, web and mail buttons, and a checkbox that subscribes this device to
 * push notifications for Vars.marketId. Branch rows come from the local database in favourites
 * mode. Otherwise the getBranchDetails background task fetches them from the web service. Both
 * paths fill two static lists: Vars.arrtL_Branch_details holds every branch and
 * Vars.arrtL_Branch_details1 holds only those with a non-blank address. Ticking or unticking the
 * checkbox sends the choice through updateNotifyState, which stores or deletes the local record on
 * success and flips the box back on failure.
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

public class ActivityCategoryContact extends Activity implements OnClickListener{
	public ImageLoader imageLoader; 
	String responseString="";
	private ImageView imgHome,contactImgBrows,imgFacebook,imgMail,imgMap;
	String countryId="0";
	ListView lvAddress;
	TextView tvName;
	CustomAddressAdapter addressAdapter;
	Intent callIntent;
	CheckBox checkb;
	/**
	 * Sent as the action query parameter: "s" while the box is checked and "u" while it is
	 * unchecked; it is kept in step with Vars.notify.
	 */
	String action;
	
	/**
	 * One parser is shared by both background tasks below.
	 */
	JSONParser jParser = new JSONParser();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact2);

		// Must run before the code below, which uses imgMap and lvAddress set up there.
		getComponents();

		
		checkb=(CheckBox)findViewById(R.id.contactChkNotification);
		
	// A trimmed isNotification value ending in "0" hides the checkbox. Any other value loads the
	// stored notification records that the loop below reads.
	if(Vars.arrtL_category.get(Vars.selectId).get("isNotification").trim().endsWith("0"))
		{
		  checkb.setVisibility(View.GONE);
		}
		else
		{
		Flcsv_DBAL.getNotifyDB(getApplicationContext());
       
       for(int j=0;j<Vars.arrtL_Notify_details.size();j++)
        {
        	// The record of this market decides the checkbox's state. With no such record the
        	// checkbox keeps its layout state and action is not set here.
        	if(Vars.arrtL_Notify_details.get(j).get("id").trim().equals(Vars.marketId))
			{
				
				// A stored value of exactly "0" means unsubscribed. Any other value counts as
				// subscribed.
				if( Vars.arrtL_Notify_details.get(j).get("value").trim().equals("0"))
				  {
					checkb.setChecked(false);
					Vars.notify=0;
					action="u";
				  }
				else
				{
					checkb.setChecked(true);
					Vars.notify=1;
					action="s";
				}
			}
       	
        }
		
		}
		// The box has already toggled when this runs, so notify and action follow its new state
		// and the change is sent at once.
		checkb.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        if (((CheckBox) v).isChecked()) {
		        	Vars.notify=1;
		        	action="s";
		        } else {
		        	Vars.notify=0;
		        	action="u";
		        }
		        new updateNotifyState().execute();
		    }
		});
		
		
		// Favourites mode reads branches from the local database instead of the network. The lists
		// are cleared first so database rows are not appended to another market's rows.
		if(Vars.listid.equals("favourit"))
		{
			if(Vars.arrtL_Branch_details.size()>0)
			{
				Vars.arrtL_Branch_details.clear();
				Vars.arrtL_Branch_details1.clear();
			}
			Flcsv_DBAL.getBranchAddressDB(getApplicationContext());
		try
		{
		       // With no branches at all the map button is hidden, since there is nothing to place
		       // on the map.
		       if(Vars.arrtL_Branch_details.size()==0)
		       {
		    	
		    	   imgMap.setVisibility(View.GONE);
		       }
		       // If no branch has a non-blank address, no adapter is built here and the list shows
		       // nothing.
		       if(Vars.arrtL_Branch_details1.size() > 0)
				{
					 addressAdapter=new CustomAddressAdapter(this,Vars.arrtL_Branch_details1);
				}
		    	lvAddress.setAdapter(addressAdapter);   
		    	
		}catch(Exception e)
		{
			
		}
			
		}
		else
		{
		// Offline, only an alert is shown. No branches load and the map button stays visible.
		if(!isOnline())
		{
			Utils.alertNoNetwork(getApplicationContext());
		}
		else
		{
	    	imageLoader = new ImageLoader(this);
	    	new getBranchDetails().execute();
		}
		
		}
		
		
	}
	private void getComponents() {
	try
	{
		imgHome=(ImageView)findViewById(R.id.contactImgHome);
		imgHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing ActivityHome, and
				 // finish() closes this screen as well.
				 Intent homeIntent = new Intent(ActivityCategoryContact.this, ActivityHome.class);
				 homeIntent.addCategory(Intent.CATEGORY_HOME);
				 homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(homeIntent);	
				 finish();
			}
		});
		lvAddress=(ListView)findViewById(R.id.contactLvContacts);
		imgMap=(ImageView)findViewById(R.id.contactImgMap);
		imgFacebook=(ImageView)findViewById(R.id.contactImgFb);
		imgMail=(ImageView)findViewById(R.id.contactImgMail);
		contactImgBrows=(ImageView)findViewById(R.id.contactImgBrows);

		tvName=(TextView)findViewById(R.id.contactTvName);
		// Only the text before the first hyphen is shown. For example, "Store - City" splits into
		// "Store " and " City", and "Store " is displayed.
		if(Vars.arrtL_category.get(Vars.selectId).get("name").trim().contains("-"))
		{
			String separated[] = Vars.arrtL_category.get(Vars.selectId).get("name").trim().split("-"); 
			tvName.setText(separated[0]);
		}else
		{
		    tvName.setText(Vars.arrtL_category.get(Vars.selectId).get("name").trim());
		}
		// These four buttons share the activity's onClick, which switches on the view id.
		imgFacebook.setOnClickListener(this);
		imgMail.setOnClickListener(this);
		imgMap.setOnClickListener(this );
		contactImgBrows.setOnClickListener(this);
	}catch(Exception e)
	{
		
	}
}
	/**
	 * Reports online whenever an active network exists. It does not check whether that network is
	 * actually connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the current action for this device and market. success stays empty unless the server
	 * confirms, and onPostExecute treats an empty value as failure.
	 */
	private class updateNotifyState extends AsyncTask<String, Integer,Double>{
		private ProgressDialog Dialog = new ProgressDialog(ActivityCategoryContact.this);
		String success="";
		
		
		protected void onPreExecute() 
		{
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			

			super.onPreExecute();
		}
		@Override
		protected Double doInBackground(String ...params) 
		{
		  postData();
				return null;
		}		
			
			
		protected void onPostExecute(Double result)
		{
			// Without the server's Success reply nothing changed: the box goes back and nothing
			// is stored.
			if(success.length()==0)
			{
				checkb.setChecked(!checkb.isChecked());
				Utils.alertNoNetwork(getApplicationContext());
				if (Dialog.isShowing())
				{
					Dialog.dismiss();
				}
				return;
			}
			// Only a new subscription shows the thank-you dialog. Unsubscribing updates the store
			// without a message.
			if(Vars.notify==1)
		{
			try{
			Dialog dialog = new Dialog(ActivityCategoryContact.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dilog_msg);

			
			
			TextView tvOk=(TextView)dialog.findViewById(R.id.dgMsgTvOk);
			TextView tvMsg=(TextView)dialog.findViewById(R.id.dgMsgTv);
			tvMsg.setText("Thank you for subscribing Push Notification for this market. You will get notification whenever new promotion appears for this market\u2026!  Anytime you can unsubscribe the notification for this market by just unchecking this box\u2026!");
			tvOk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			}catch(Exception e)
			{
		
			}
		
		}
			 // After a confirmed change the stored state follows the checkbox. Checked adds a
			 // local record; unchecked deletes the record for Vars.marketId.
			 if(checkb.isChecked())
				{
				  Vars.notify=1;
				  action="s";
				  Flcsv_DBAL.Db_addNotify(getApplicationContext());
				}else
				{
					Vars.notify=0;
					action="u";
					Flcsv_DBAL.Db_deleteNotify(ActivityCategoryContact.this, Vars.marketId);

				}
			  
				if (Dialog.isShowing()) 
				{
			 		Dialog.dismiss();
			    }
		 
		 
		      
			}
		
		
		
		/**
		 * Issues a GET with device id, market id and action in the query string and an empty
		 * parameter list. success is set only when the reply holds a "Success" object with a
		 * "message". A null reply, a missing key or an empty message all leave it empty.
		 */
		public void postData()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			 JSONObject json = jParser.makeHttpRequest(Vars.webPath2+"SubscribeNfn?device_id="+Vars.deviceId+
					   "&market_id="+Vars.marketId+"&action="+action, "GET", params);
			 try {
					 JSONObject successJson = json.getJSONObject("Success");
					success=successJson.getString("message");
					
					Dialog.dismiss();
					} catch (Exception e) {
					if (Dialog.isShowing())
					{
					Dialog.dismiss();
					}
					   
				}	    
			
		}
	}

	@Override
	public void onClick(View v) {
				// Each button is matched by its view id. Ids not listed here do nothing.
				switch (v.getId())
				{
				
					case R.id.contactImgMap:
						if(!isOnline())
						{
							Utils.alertNoNetwork(getApplicationContext());
						}
						else
						{
							
							  // The map opens only when at least one branch is loaded.
							  if(Vars.arrtL_Branch_details.size()>0)
							  {
							Intent intent=new Intent(this,ActivityMap.class);
							startActivity(intent);
							  }
						}
					break;
					
					case R.id.contactImgFb:
						Vars.arrtL_category.get(Vars.selectId).get("facebook").trim();
						// A trimmed value of five or more characters is treated as a link. Shorter
						// values do nothing.
						if(Vars.arrtL_category.get(Vars.selectId).get("facebook").trim().length()>4)
						{	
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Vars.arrtL_category.get(Vars.selectId).get("facebook")));
							try {
								startActivity(browserIntent);
							} catch (ActivityNotFoundException e) {
								// No app opens the link, e.g. one without a scheme.
								Utils.alertNoNetwork(getApplicationContext());
							}
						}
					break;
					
					case R.id.contactImgBrows:
						Vars.arrtL_category.get(Vars.selectId).get("weburl").trim();
						if(Vars.arrtL_category.get(Vars.selectId).get("weburl").trim().length()>4)
						{
						   // Add a scheme (and "www." when missing) before opening the web address
						   if(Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim().contains("http://") || Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim().contains("https://"))
						   {
						    try{
						    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim()));
							startActivity(browserIntent);
						    }catch(Exception e)
						    {
						    	e.getMessage();
						    	
						    }
						   }
					   	  else if(Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim().contains("www"))
						  {
						    try{
						    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim()));
							startActivity(browserIntent);
						    }catch(Exception e)
						    {
						    	e.getMessage();
				    	
						    }
						  }else
						  {
							  try{
								  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www."+Vars.arrtL_category.get(Vars.selectId).get("weburl").toString().trim()));
									startActivity(browserIntent);
								    }catch(Exception e)
								    {
								    	e.getMessage();
						    	
								    }
						  }
								  

						 
						}
					break;
					
					
					case R.id.contactImgMail:
					
						
						// Mail is offered only for an address longer than four characters. The
						// chooser lets the user pick which app sends it.
						if(Vars.arrtL_category.get(Vars.selectId).get("email").trim().length()>4)
						{
							Intent mailer = new Intent(Intent.ACTION_SEND);
						    mailer.setType("text/plain");
						    mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{Vars.arrtL_category.get(Vars.selectId).get("email")});
						          mailer.putExtra(Intent.EXTRA_SUBJECT, "");
						          mailer.putExtra(Intent.EXTRA_TEXT, "");
						          startActivity(Intent.createChooser(mailer, "Send email..."));
								
									
							    
						}
					break;
				}
				
	}

	@Override
	public void onBackPressed() {

		// Back simply closes this screen, with no confirmation.
		finish();
	}	
	
/**
 * Loads this market's branches from the web service into the static branch lists, then binds them
 * to the list view on the UI thread.
 */
private class getBranchDetails extends AsyncTask<String, Integer,Double>{
		
		private ProgressDialog Dialog = new ProgressDialog(ActivityCategoryContact.this);
		
		protected void onPreExecute() 
		{
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			

			super.onPreExecute();
		}
		@Override
		protected Double doInBackground(String ...params) 
		{
			// Branch lists live in static Vars, so a list that holds this market's branches is
			// reused and no request is made; another market's are dropped.
			if(Vars.arrtL_Branch_details.size()<=0 || !Vars.marketId.equals(Vars.arrtL_Branch_details.get(0).get("mid")))
			{
				Vars.arrtL_Branch_details.clear();
				Vars.arrtL_Branch_details1.clear();
				
				// In favourites mode the lists are left empty here and no request is made.
				if(!Vars.listid.equals("favourit"))
				  postData();
			}
			
			
				return null;
		}		
			
			
		protected void onPostExecute(Double result)
		{
			try
			{
				// The full list decides whether the map button stays visible. The address-only
				// list decides what the list view shows.
				if(Vars.arrtL_Branch_details.size()>0)
				{
					
					if(Vars.arrtL_Branch_details1.size() > 0)
					{
						 addressAdapter=new CustomAddressAdapter(ActivityCategoryContact.this,Vars.arrtL_Branch_details1);
						 lvAddress.setAdapter(addressAdapter);
					}
				}
				else
					imgMap.setVisibility(View.GONE);
				
			}catch(Exception e)
			{
				
			}
		 
		 
		      
			if (Dialog.isShowing()) 
		
			{
			 Dialog.dismiss();
			}
		}
		
		
		
		public void postData()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			 // A POST with the market id in the query string and no body parameters.
			 JSONObject json = jParser.makeHttpRequest(Vars.webPath+"GetMarketContactInfo?market_id="+Vars.marketId+"&apikey=YOUR_API_KEY", "POST", params);
			 try {
			 try {
					 JSONArray jsonArray = json.getJSONArray("market_contacts");

				     	
					   // Every entry goes into arrtL_Branch_details. If a field is missing,
					   // getString throws and the loop stops, keeping the entries already added.
					   for (int i=0; i<jsonArray.length(); i++)
					   {
						   JSONObject subJson = jsonArray.getJSONObject(i); 
					     
						    HashMap<String, String> map = new HashMap<String, String>();
						    
							// The mid tag lets doInBackground tell whether the cached lists
							// already belong to this market.
							map.put("mid", Vars.marketId);
							// The three lines are joined with ",\n". For example, "A", "B" and ""
							// give "A,\nB,\n". addressText is then "AB", which is non-blank, so
							// the branch is listed.
							map.put("address", subJson.getString("address1")+",\n"+subJson.getString("address2")+",\n"+subJson.getString("address3"));
							map.put("contact1",subJson.getString("contact1"));
							map.put("contact2",subJson.getString("contact2"));
							map.put("contact3",subJson.getString("contact3"));
							map.put("latitude",subJson.getString("latitude"));
							map.put("longitude",subJson.getString("longitude"));
							String addressText=subJson.getString("address1")+subJson.getString("address2")+subJson.getString("address3");
							if(addressText.toString().trim().length()>0)
							{
							Vars.arrtL_Branch_details1.add(map);
							}
							Vars.arrtL_Branch_details.add(map);
				        }
					    		   
							 
							} catch (JSONException e) {
							
				    	 }
					
				 Dialog.dismiss();
			 } catch (Exception e) {
				 if (Dialog.isShowing())
				 {
				 Dialog.dismiss();
				 }
			 }
			}	    
				
				     
		}
	
}
