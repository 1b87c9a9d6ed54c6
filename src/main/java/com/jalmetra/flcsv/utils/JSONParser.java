/*
 * Sends one request with a new HTTP client per call and turns the whole reply body, read as UTF-8,
 * into a JSON object. Any failure is logged and gives null: a network error, an HTTP error body
 * that isn't JSON, or a parse error. Every caller must check for null.
 */
package com.jalmetra.flcsv.utils;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a request to the web API and parses its reply. GET puts the params into the query
 * string, POST into a form body. Returns null when the request or the parse fails.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			if (method.equals("POST")) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			} else {
				if (params != null && params.size() > 0) {
					// Joins onto an existing query: "list?a=1" with b=2 becomes "list?a=1&b=2".
					// Null or empty params leave the URL unchanged.
					url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
				}
				request = new HttpGet(url);
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(request);
			String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSONParser", "" + e.getMessage());
			return null;
		}
	}
}
