/*
 * Registers this device with a remote API on a background thread, sending one GET request with the
 * device id and country code from Vars and a push token; the reply is ignored.
 */
package com.jalmetra.shopperSurprises;

import android.os.AsyncTask;

import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GsmRegister  extends AsyncTask<String, Integer, String>{
	
	 private JSONParser jParser = new JSONParser();
	
	@Override
	protected String doInBackground(String... params) {
		 // Callers must pass at least three strings, because these reads sit outside the try and
		 // would throw on a shorter array.
		 String deviceId= params[0];
		 String dp= params[1];
		 String reg_id= params[2];
		try
	 	{
	 		String local_url ="http://cloud-api.example/e-cat/index.php/api/AddNewDevice?device_id="+Vars.deviceId+"&device_token="+reg_id+"&dp=A&country="+Vars.countryCode;
	 		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
	 		 jParser.makeHttpRequest(local_url,  "GET", urlParameters);
	 	}catch (Exception e) {
	 		 e.printStackTrace();
	 	}
		
		// Always null: failures are only printed, so callers cannot tell success from failure.
		return null;
	}

}
