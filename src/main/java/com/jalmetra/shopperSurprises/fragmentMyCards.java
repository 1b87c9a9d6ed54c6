/*
 * Shows the user's saved shopping cards in a list on the home screen. Each time the fragment
 * resumes, it adjusts the header icons on ActivityHome, wires up list clicks, and starts a
 * background task. That task clears the shared Vars.arrtL_MyCard_details list, calls
 * Flcsv_DBAL.getMyCardsDB, and then binds the list through MyCardsAdapter, or hides the list when
 * it is empty. Tapping a card stores its position in Vars.myCardPos before opening
 * ActivityMyCardDetails.
 */
package com.jalmetra.shopperSurprises;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalmetra.flcsv.adapter.MyCardsAdapter;
import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.JSONParser;

public class fragmentMyCards extends Fragment
{
	
	String lat="",lon="",prvText="";
	JSONParser jParser = new JSONParser();
	private View parentView;
	ListView lvCards;ImageView imgAdd;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

	    parentView = inflater.inflate(R.layout.activity_mycard, container, false);
	    // Vars fields are static and shared across the app, so these values are set again every
	    // time the view is created.
	    Vars.listid="card";
		Vars.isEdit=0;
		ActivityHome.tvTitle.setText("My Shopping Cards");
		
	    return parentView;
	}
    
    @Override
	public void onResume()
	{
		super.onResume();
		// getComponents must run before the task, because onPostExecute uses the lvCards that it
		// assigns; reloading on each resume refreshes the list after returning from another
		// screen.
		getComponents();
		new getMyCards().execute();
	}
    
    
    /**
     * Returns true whenever an active network is reported, without checking its connected state; a
     * null result means there is no active network.
     */
    public boolean isOnline() 
    {
	    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null )
	    {
	        return true;
	    }
	    return false;
	}

	private void getComponents()
	{
		// On the shared ActivityHome header only the add icon stays visible here, and the basket,
		// trolley and category icons are hidden.
		ActivityHome.img_Add.setVisibility(View.VISIBLE);
		ActivityHome.img_basket.setVisibility(View.GONE);
		ActivityHome.img_trolly.setVisibility(View.GONE);
		ActivityHome.img_category.setVisibility(View.GONE);
		
		lvCards = (ListView) parentView.findViewById(R.id.myCardLv);
	
		

		lvCards.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The position indexes into Vars.arrtL_MyCard_details in the same order the
				// adapter bound it.
				Vars.myCardPos=position;
				Intent in = new Intent(getActivity(), ActivityMyCardDetails.class);
				startActivity(in);
				
			}
		});
				
	}
    
	// Loads the saved cards from the local database and shows them in the list
	private class getMyCards extends AsyncTask<String, Integer, Double>
	{
		
		/**
		 * Built when the task object is constructed, so the fragment must be attached at that
		 * moment.
		 */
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
		protected Double doInBackground(String... args) 
		{
			
			// Clearing first stops cards from being added twice on repeated resumes; onPostExecute
			// reads this same shared list, so the result travels through it and not through the
			// return value, which is always null.
			if(Vars.arrtL_MyCard_details.size()>0)
			{
				Vars.arrtL_MyCard_details.clear();
			}
			
			Flcsv_DBAL.getMyCardsDB(getActivity());
		    
		    return null;
		}

		@Override
		protected void onPostExecute(Double result) 
		{
			try
			{
			  if(Vars.arrtL_MyCard_details.size() > 0)
			   {
				   MyCardsAdapter cardsAdapter = new MyCardsAdapter(getActivity(), Vars.arrtL_MyCard_details);
				   lvCards.setAdapter(cardsAdapter );
				   lvCards.setVisibility(View.VISIBLE);
				   
			   } 
			   else
			   {
				   // INVISIBLE hides the list but keeps its space in the layout.
				   lvCards.setVisibility(View.INVISIBLE);
			   }
			  
			  if (Dialog.isShowing())
		        {
		            Dialog.dismiss();
		        }
			  
			}
			catch(Exception e)
			{
				e.getMessage();
				// The dialog is dismissed on both the normal and the failure path, so it never
				// stays on screen.
				if (Dialog.isShowing())
				{
					Dialog.dismiss();
				}
			}
		}
	}
}
