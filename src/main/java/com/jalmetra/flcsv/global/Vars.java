/*
 * Holds, as static fields, the state the app's screens share with each other: device and location
 * values filled at start-up, the user's current choices and positions, the pending push message,
 * and one list of string-keyed rows per kind of data. Screens write a field and then start the
 * next screen, which reads it, so the order of those steps matters. Nothing here is saved, so
 * values last only as long as the process.
 */
package com.jalmetra.flcsv.global;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the screens: the server addresses, what the user chose, and the lists each
 * screen fills from the server or the database.
 */
public class Vars {

	public static String webPath = "http://api.service.example/api/";
	public static String webPath2 = "http://cloud-api.example/e-cat/index.php/api/";

	/**
	 * Filled by ActivitySplash: deviceId from the system's ANDROID_ID, and countryCode from the
	 * network or the locale. It also fills lat, lon, city and location from the last known
	 * position; these stay empty when no position is found.
	 */
	public static String deviceId = "";
	public static String countryCode = "";
	public static String lat = "";
	public static String lon = "";
	public static String city = "";
	public static String location = "";
	public static String isFirst = "0";

	/** "-1" until the user picks a city; "0" stands for all cities or all areas. */
	public static String myCity = "-1";
	public static String myLocal = "-1";
	public static int isCity = 0;
	public static AlertDialog alert;
	public static TextView tv_top, tv_top1;
	public static String news = "";

	/** Which list the details screens read: home, ind1, ind2, category, favourit or card. */
	public static String listid = "";
	public static String marketId = "";
	public static int selectId = 0;
	public static int catPos = 0;
	public static String contact = "";
	public static int notify = 0;
	public static int imgId = 0;
	public static String favMarketId = "";
	public static String postDate = "";
	public static String serverDate = "";

	/**
	 * isEdit 1 makes ActivityAddMyCard edit the card at myCardPos. myCardName, img1 and img2 hold
	 * that screen's name and picture paths between its recreations.
	 */
	public static int isEdit = 0;
	public static int myCardPos = 0;
	public static String myCardName = "";
	public static String img1 = "";
	public static String img2 = "";

	/** Set to 1 when a push message is waiting for ActivityHome's dialog. */
	public static int newNotification = 0;
	public static String gcmTital = "";
	public static String gcmMsg = "";
	public static String gcmUrl = "";

	/**
	 * Whole-string e-mail check: a local part, "@", a domain with at least one dot, and a
	 * top-level part of two or more letters.
	 */
	public static String regEx = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
	public static String shareSub = "Shopper Surprises";
	public static String shareMessage = "Find the promotions of your hypermarkets and supermarkets with the Shopper Surprises app.";

	/**
	 * Each list holds a row per record, with string keys and values. Screens read and refill these
	 * lists in place, so a list handed to an adapter changes under it unless it is copied, as
	 * MyCardsAdapter does.
	 */
	public static ArrayList<HashMap<String, String>> arrtL_categoryList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_category = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_comapny_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_ind1_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_ind2_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_temp = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_market_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_country_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_city_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_area_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_area_details1 = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_adsImage_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_update_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_Branch_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_Branch_details1 = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_Notify_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_MyCard_details = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrtL_news_details = new ArrayList<HashMap<String, String>>();

	/** The market list of listid, which selectId indexes: favourites, hypermarkets, supermarkets or home. */
	public static ArrayList<HashMap<String, String>> selectedList() {
		// Any listid not named below, "home" among them, falls through to arrtL_comapny_details.
		if (listid.equals("favourit")) {
			return arrtL_favourites_details;
		} else if (listid.equals("ind1")) {
			return arrtL_ind1_details;
		} else if (listid.equals("ind2")) {
			return arrtL_ind2_details;
		}
		return arrtL_comapny_details;
	}
}
