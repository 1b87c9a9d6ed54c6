/*
 * Shows a registration form inside the home activity and sends it to the server. Tapping the
 * submit row checks the fields one at a time, and only a fully valid form starts an
 * AddRegistration task. That task shows a progress dialog, sends the fields as query parameters of
 * an HTTP GET on a background thread, and parses the JSON reply into message and registered. Back
 * on the UI thread, a parsed reply clears the form and swaps the home fragment back in.
 */
package com.jalmetra.shopperSurprises;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, but only the submit row is registered with it.
 */
public class FragmentRegister extends Fragment implements
		View.OnClickListener {

	private EditText et_fullName;
	private EditText et_email;
	private EditText et_phno;
	private EditText et_feedback;

	/**
	 * Set in onCreateView; every findViewById in getComponents goes through it, so it must be
	 * inflated first.
	 */
	private View parentView;	
		String responseString = "";
		String message = "";
		TableRow tr_submit;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_register, container,
				false);
		getComponents();
		// The network check only warns; the form is still shown and can be submitted offline.
		if (!isOnline()) {
			Utils.alertNoNetwork(getActivity());
		}
		ActivityHome.tvTitle.setText("Register");

		return parentView;
	}

	/**
	 * Counts the device as online whenever any active network is reported, whatever that network's
	 * connection state is.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null;
	}

	private void getComponents() {
		// Hides the home screen's toolbar images while this form is showing.
		ActivityHome.img_Add.setVisibility(View.GONE);
		ActivityHome.img_basket.setVisibility(View.GONE);
		ActivityHome.img_trolly.setVisibility(View.GONE);
		ActivityHome.img_category.setVisibility(View.GONE);
		et_fullName = (EditText) parentView.findViewById(R.id.register_et_name);
		et_email = (EditText) parentView.findViewById(R.id.register_et_email);
		et_phno = (EditText) parentView.findViewById(R.id.register_et_phno);
		et_feedback = (EditText) parentView
				.findViewById(R.id.register_et_feedback);
		tr_submit = (TableRow) parentView
				.findViewById(R.id.register_tr_submit);
		tr_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tr_submit:
			// validate the form fields before submitting
			if (et_fullName.getText().toString().length() < 3) {
				et_fullName
						.setError(Html
								.fromHtml("<font color='#FF0000'>Please enter your valid Name</font>"));
			} else if (et_email.getText().toString().length() == 0) {
				et_email
						.setError(Html
								.fromHtml("<font color='#FF0000'>Please enter your valid Email Id</font>"));
			} else if (et_email.getText().toString().length() != 0) {
				Pattern pattern = Pattern.compile(Vars.regEx);
				// The match uses the trimmed email, but the emptiness check above uses the
				// untrimmed text.
				Matcher matcherObj = pattern.matcher(et_email.getText()
						.toString().trim());
				if (!matcherObj.matches()) {
					et_email
							.setError(Html
									.fromHtml("<font color='#FF0000'>Please enter your valid Email Id</font>"));
				} else if (et_phno.getText().toString().length() < 10
						|| et_phno.getText().toString().length() > 15) {
					et_phno.setError(Html
							.fromHtml("<font color='#FF0000'>Please enter your valid Phone No.</font>"));
				} else if (et_feedback.getText().toString().length() == 0) {
					et_feedback
							.setError(Html
									.fromHtml("<font color='#FF0000'>Please enter your valid Feedback</font>"));
				} else {

					// A new task is made on each submit because an AsyncTask instance can only be
					// executed once.
					new AddRegistration().execute();

				}
			}
			break;
		}
	}

	private class AddRegistration extends
			AsyncTask<String, Integer, Double> {

		/**
		 * Built when the task is constructed in onClick, so it uses the activity the fragment is
		 * attached to at that moment.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		InputStream is = null;
		/** Set once the server's reply has been read and parsed. */
		boolean registered = false;

		/**
		 * Touching outside the dialog does not close it; it stays up until the task dismisses it.
		 */
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Double doInBackground(String... params) {

			// Reads the EditText contents from this background thread while building the request.
			postData();
			return null;
		}

		/**
		 * When the server replied: clears the form, thanks the user and goes home. When the request
		 * or its reply failed, the form keeps what was entered and the no-network notice shows. Any
		 * exception, such as a detached fragment, only dismisses the dialog.
		 */
		protected void onPostExecute(Double result) {
			try {
				if (!registered) {
					Utils.alertNoNetwork(getActivity());
					if (Dialog.isShowing()) {
						Dialog.dismiss();
					}
					return;
				}

				et_email.setText("");
				et_fullName.setText("");
				et_phno.setText("");
				et_feedback.setText("");

				Toast.makeText(getActivity().getApplicationContext(),
						"Thanks for your kind registration ...",
						Toast.LENGTH_LONG).show();

				// Resets the home page index before the home fragment replaces this one.
				ActivityHome.page = 0;
				FragmentHome fHome = new FragmentHome();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.main_fragment, fHome);
				fragmentTransaction.commit();

				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}
			} catch (Exception e) {
				if (Dialog.isShowing()) {
					Dialog.dismiss();
				}

			}

		}

		/**
		 * Name and email are URL-encoded after trimming, while phone and feedback are encoded as
		 * typed. The device id is appended without encoding.
		 */
		public void postData() {

			// Create a new HttpClient
			HttpClient httpclient = new DefaultHttpClient();

			// For HttpGet instance add URL
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(Vars.webPath + "registeruser?"
						+ "name="
						+ URLEncoder.encode(et_fullName.getText().toString()
								.trim(), "UTF-8")
						+ "&email="
						+ URLEncoder.encode(et_email.getText().toString()
								.trim(), "UTF-8")
						+ "&device_id="
						+ Vars.deviceId
						+ "&contact_no="
						+ URLEncoder.encode(et_phno.getText().toString(),
								"UTF-8")
						+ "&feedback="
						+ URLEncoder.encode(et_feedback.getText().toString(),
								"UTF-8") 
						+"&apikey=YOUR_API_KEY");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				// execute HTTP Get Request
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();

					responseString = sb.toString();
					// parse json data

					try {

						// Expects a reply such as {"email":{"message":"..."}}. If the "email"
						// object or its "message" is missing, a JSONException skips the next line,
						// so registered stays false.
						JSONObject emailReply = new JSONObject(responseString)
								.getJSONObject("email");
						message = emailReply.getString("message");
						registered = true;

					} catch (JSONException e) {
						e.getMessage();
					}
					// This dismiss is reached only after the whole body was read, whether or not
					// the JSON parsed.
					Dialog.dismiss();

				} catch (Exception e) {

				}

			} catch (ClientProtocolException e) {
				// Network errors are only logged; onPostExecute then keeps the form.
				Log.e("ClientProtocolException", "ClientProtocolException "
						+ e.toString());

			} catch (IOException e) {
				// An I/O failure leaves registered false, so onPostExecute shows the no-network
				// notice.
				Log.e("IOException", "IOException " + e.toString());

			}
		}

	}

}
