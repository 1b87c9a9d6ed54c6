/*
 * Exercises JSONParser.makeHttpRequest against the test server. GET and POST requests must reach
 * it with their parameters, and the JSON reply must be parsed into a JSONObject. A reply that
 * isn't JSON, or a port where the request fails, must yield null instead of an exception.
 */
package com.jalmetra.flcsv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.shopperSurprises.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest extends AppTest {

	/**
	 * Filters the server log to request lines and returns the newest one. If nothing was
	 * requested, the list is empty and get(-1) throws.
	 */
	private static String lastRequest() {
		List<String> requests = new ArrayList<String>();
		for (String line : server.log()) {
			if (line.startsWith("REQUEST")) {
				requests.add(line);
			}
		}
		return requests.get(requests.size() - 1);
	}

	@Test
	public void getAndPostSendTheirParamsAndParseTheReply() throws Exception {
		JSONParser parser = new JSONParser();
		List<NameValuePair> none = new ArrayList<NameValuePair>();
		JSONObject json = parser.makeHttpRequest(Vars.webPath + "GetCategory", "GET", none);
		assertEquals(3, json.getJSONArray("category").length());
		// The log line shows method, path and parameters, so "{}" confirms an empty params list
		// adds nothing to the GET.
		assertTrue(lastRequest(), lastRequest().contains("GET /api/GetCategory {}"));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("market_id", "4"));
		json = parser.makeHttpRequest(Vars.webPath + "getmarketcontacts", "GET", params);
		assertEquals(2, json.getJSONArray("market_contacts").length());

		// The same params sent by POST must be logged as a POST and bring back the same two
		// contacts as the GET.
		json = parser.makeHttpRequest(Vars.webPath + "getmarketcontacts", "POST", params);
		assertTrue(lastRequest(), lastRequest().startsWith("REQUEST POST"));
		assertEquals(2, json.getJSONArray("market_contacts").length());
	}

	@Test
	public void failedRequestOrUnparsableReplyGivesNull() {
		JSONParser parser = new JSONParser();
		List<NameValuePair> none = new ArrayList<NameValuePair>();
		// The first URL returns an image instead of JSON. The second targets another port on the
		// same host, where the request itself fails.
		assertNull(parser.makeHttpRequest("http://api.service.example/images/logo_red.png", "GET", none));
		assertNull(parser.makeHttpRequest("http://api.service.example:9/api/GetCategory", "GET", none));
	}
}
