/*
 * Moves data between the app's SQLite tables and shared static lists and fields on Vars. Each
 * method builds its own DatabaseHelper, takes a readable or writable database, runs one statement
 * or query, and on the normal path closes both again, so no connection is kept between calls.
 * Write methods take their input from Vars lists or fields, and the matching read methods rebuild
 * those same Vars lists under the same keys, so a list loaded by a read can be written back by its
 * paired insert. Every method catches and drops its exceptions, so a failure shows only as
 * unchanged Vars state or a 0 or null return. Several UPDATE statements have no WHERE clause and
 * rewrite every row, so ISFIRST, tblDate, tblAddress and tblCity act as single-row settings.
 */
package com.jalmetra.flcsv.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmetra.flcsv.global.Vars;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Flcsv_DBAL {

	/**
	 * Creates the ISFIRST flag table when it is absent and seeds it with the row (1,'0'). Only the
	 * CREATE is guarded by IF NOT EXISTS, so each call adds one more (1,'0') row beside any rows
	 * already there.
	 */
	public static void creatTable(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("CREATE TABLE IF NOT EXISTS ISFIRST (id INTEGER , onece TEXT )");
			db.execSQL("INSERT INTO ISFIRST(id, onece) values(1,'0')");
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Sets onece to '1'. The UPDATE has no WHERE clause, so it rewrites every ISFIRST row. If the
	 * table does not exist, the exception is dropped and nothing changes.
	 */
	public static void updateFirst(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE ISFIRST SET id=1 , onece='" + "1"+"'");
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Writes Vars.serverDate, converted with String.valueOf, as the date of every tblDate row and
	 * sets date_id to 1. An empty tblDate stays empty because an UPDATE adds no rows, so getDate
	 * will still find nothing.
	 */
	public static void updateDateState(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE tblDate SET date_id=1 , date=?",
					new Object[]{String.valueOf(Vars.serverDate)});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Copies the onece column of the first ISFIRST row into Vars.isFirst. On an empty or missing
	 * table, moveToFirst returns false and getString throws. The catch drops that exception, so
	 * Vars.isFirst keeps its previous value.
	 */
	public static void getFirst(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM ISFIRST", null);

			c.moveToFirst();

				Vars.isFirst = c.getString(c.getColumnIndex("onece"));

			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Returns the number of countries stored in tblCountries, or 0 when the query fails.
	 */
	public static int getCountryCount(Context context) {
		// Starts at 0 so that this value reaches the return when an exception skips the assignment
		// below.
		int count = 0;
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			// The count is the cursor's row count, not a SELECT COUNT(*). For a table of 250 rows,
			// getCount() is 250 and the branch assigns it. For an empty table both paths give 0.
			Cursor c = db.rawQuery("SELECT * FROM tblCountries", null);
			c.moveToFirst();
			if(c.getCount()>0){
				count = c.getCount();
			}else{
				count = 0;
			}

			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return count;
	}

	/**
	 * Inserts one tblCountries row for each map in Vars.arrtL_country_details, in list order, with
	 * each map key naming its column. country_id is bound as it is, while every other value passes
	 * through String.valueOf. A key missing from a map therefore stores SQL NULL for country_id
	 * but the text "null" in the other columns. There is no transaction: if the fifth insert
	 * fails, the first four rows stay stored and the loop stops there.
	 */
	public static void Db_addCountry(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			// Each argument sits at the same position as its column name and its '?', so a new
			// column needs all three added at matching positions.
			for (int i = 0; i < Vars.arrtL_country_details.size(); i++) {
				db.execSQL("INSERT INTO tblCountries"
						+ "( country_id "
						+ " , name "
						+ " , iso_code2 "
						+ " , iso_code3 "
						+ " , numcode "
						+ " , is_active "
						+ " , created_by "
						+ " , created_on "
						+ " , updated_by "
						+ " , last_updated ) "
						+ "Values(?,?,?,?,?,?,?,?,?,?)",
						new Object[]{
						Vars.arrtL_country_details.get(i).get("country_id"),
						String.valueOf(Vars.arrtL_country_details.get(i).get("name")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("iso_code2")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("iso_code3")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("numcode")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("is_active")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("created_by")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("created_on")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("updated_by")),
						String.valueOf(Vars.arrtL_country_details.get(i).get("last_updated"))}
				);
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
	}
	/**
	 * Inserts into tblAds only the entries of Vars.arrtL_market_details whose market_id equals
	 * Vars.marketId and skips the rest. Each ad row also carries its market's name, location,
	 * address and two contact numbers, and getMarketDetailsDB reads them back under the same keys.
	 */
	public static void Db_addMarketAds(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			for (int i = 0; i < Vars.arrtL_market_details.size(); i++) {
				// equals is called on the map's value, so an entry without a market_id throws
				// NullPointerException here. The catch then ends the method: later entries are not
				// inserted, while earlier matches stay stored.
				if(Vars.arrtL_market_details.get(i).get("market_id").equals(Vars.marketId)){
					db.execSQL("INSERT INTO tblAds"
							+ "( ad_id "
							+ " , ad_name "
							+ " , description "
							+ " , publish_from "
							+ " , expiry_date "
							+ " , branch_id "
							+ " , ad_source "
							+ " , total_visits "
							+ " , is_active "
							+ " , created_by "
							+ " , created_on "
							+ " , updated_by "
							+ " , last_updated " 
							+ " , market_id "
							+ " , market_name "
							+ " , location "
							+ " , address "
							+ " , contact_no1 "

							+ " , contact_no2 ) "
							+ "Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{
							Vars.arrtL_market_details.get(i).get("ad_id"),
							String.valueOf(Vars.arrtL_market_details.get(i).get("ad_name")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("description")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("publish_from")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("expiry_date")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("branch_id")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("ad_source")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("total_visits")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("is_active")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("created_by")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("created_on")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("updated_by")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("last_updated")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("market_id")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("market_name")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("location")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("address")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("contact_no1")),
							String.valueOf(Vars.arrtL_market_details.get(i).get("contact_no2"))}
					);

				}
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
	}
	/**
	 * Adds the selected market to tblFavourite. Vars.listid chooses the source list, each read at
	 * index Vars.selectId: "home" reads arrtL_comapny_details, "ind2" reads arrtL_ind2_details,
	 * "ind1" reads arrtL_ind1_details and "category" reads arrtL_category. Any other listid
	 * inserts nothing. savedFilePath is stored in both logo_mobile and logo_tablet, so both logo
	 * columns hold the same path.
	 */
	public static void Db_addToFavourites(Context context,String savedFilePath) {
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			
			// listid is the receiver of equals, so a null listid throws here and tblFavourite is
			// left unchanged. An out-of-range selectId fails the same way inside the chosen
			// branch, while the arguments are built and before any insert runs.
			if(Vars.listid.equals("home")){
			 db.execSQL("INSERT INTO tblFavourite"
					+ "( market_id "
					+ " , name "
					+ " , logo_mobile "
					+ " , logo_tablet "
					+ " , category_id "
					+ " , priority "
					+ " , country_id "
					+ " , is_active "
					+ " , created_by "
					+ " , created_on "
					+ " , updated_by "	
					+ " ,last_updated "
					+ " , facebook "
					+" , email "
					+ " , weburl "
					+ " ,flag "
					 +" , isNotification) "
					+ "Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
					Vars.arrtL_comapny_details.get(Vars.selectId).get("market_id"),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("name")),
					String.valueOf(savedFilePath),
					String.valueOf(savedFilePath),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("category_id")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("priority")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("country_id")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("is_active")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("created_by")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("created_on")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("updated_by")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("last_updated")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("facebook")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("email")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("weburl")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("flag")),
					String.valueOf(Vars.arrtL_comapny_details.get(Vars.selectId).get("isNotification"))}
			);
			}else if(Vars.listid.equals("ind2")){
				 
				// The four branches differ only in the list they read. A column added to
				// tblFavourite must be added to each branch and to getFavouritesDB.
				db.execSQL("INSERT INTO tblFavourite"
						+ "( market_id "
						+ " , name "
						+ " , logo_mobile "
						+ " , logo_tablet "
						+ " , category_id "
						+ " , priority "
						+ " , country_id "
						+ " , is_active "
						+ " , created_by "
						+ " , created_on "
						+ " , updated_by "	
						+ " ,last_updated "
						+ " , facebook "
						+" , email "
						+ " , weburl "
						+ " ,flag "
						+" , isNotification) "
						+ "Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{
						Vars.arrtL_ind2_details.get(Vars.selectId).get("market_id"),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("name")),
						String.valueOf(savedFilePath),
						String.valueOf(savedFilePath),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("category_id")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("priority")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("country_id")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("is_active")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("created_by")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("created_on")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("updated_by")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("last_updated")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("facebook")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("email")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("weburl")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("flag")),
						String.valueOf(Vars.arrtL_ind2_details.get(Vars.selectId).get("isNotification"))}
				);
				}else if(Vars.listid.equals("ind1")){
					 
					db.execSQL("INSERT INTO tblFavourite"
							+ "( market_id "
							+ " , name "
							+ " , logo_mobile "
							+ " , logo_tablet "
							+ " , category_id "
							+ " , priority "
							+ " , country_id "
							+ " , is_active "
							+ " , created_by "
							+ " , created_on "
							+ " , updated_by "	
							+ " ,last_updated "
							+ " , facebook "
							+" , email "
							+ " , weburl "
							+ " ,flag "
							+" , isNotification) "
							+ "Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{
							Vars.arrtL_ind1_details.get(Vars.selectId).get("market_id"),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("name")),
							String.valueOf(savedFilePath),
							String.valueOf(savedFilePath),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("category_id")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("priority")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("country_id")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("is_active")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("created_by")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("created_on")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("updated_by")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("last_updated")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("facebook")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("email")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("weburl")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("flag")),
							String.valueOf(Vars.arrtL_ind1_details.get(Vars.selectId).get("isNotification"))}
					);
				}else if(Vars.listid.equals("category")){
					 
					db.execSQL("INSERT INTO tblFavourite"
							+ "( market_id "
							+ " , name "
							+ " , logo_mobile "
							+ " , logo_tablet "
							+ " , category_id "
							+ " , priority "
							+ " , country_id "
							+ " , is_active "
							+ " , created_by "
							+ " , created_on "
							+ " , updated_by "	
							+ " ,last_updated "
							+ " , facebook "
							+" , email "
							+ " , weburl "
							+ " ,flag  "
							 +" , isNotification) "
							+ "Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{
							Vars.arrtL_category.get(Vars.selectId).get("market_id"),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("name")),
							String.valueOf(savedFilePath),
							String.valueOf(savedFilePath),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("category_id")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("priority")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("country_id")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("is_active")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("created_by")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("created_on")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("updated_by")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("last_updated")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("facebook")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("email")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("weburl")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("flag")),
							String.valueOf(Vars.arrtL_category.get(Vars.selectId).get("isNotification"))}
					);
				}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	
	
	
	/**
	 * Inserts one tblAdsImages row per entry of Vars.arrtL_adsImage_names, writing the entry's
	 * logo_mobile value into the image column. getImagesMarket maps image back to logo_mobile, so
	 * the list round-trips under the same keys.
	 */
	public static void Db_addToImages(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			for (int i = 0; i < Vars.arrtL_adsImage_names.size(); i++) {
				db.execSQL("INSERT INTO tblAdsImages"
						+ "( market_id "
						+ " , image ) "
						+ "Values(?,?)",
						new Object[]{
						String.valueOf(Vars.arrtL_adsImage_names.get(i).get("market_id")),
						String.valueOf(Vars.arrtL_adsImage_names.get(i).get("logo_mobile"))}
				);
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	/**
	 * Removes a market's stored images in two steps. First it deletes each file whose path appears
	 * in a matching tblAdsImages row, then it deletes those rows. The files have to go first
	 * because their paths are read from the rows that are about to be deleted.
	 */
	public static void Db_DeleteImgSyncEntry(Context context,int marketId) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblAdsImages WHERE market_id='" + marketId + "'", null);
			c.moveToFirst();
			// The do-while runs its body before testing the cursor. With no matching rows,
			// getString on the empty cursor throws and the DELETE is skipped, but there would be
			// nothing for it to remove. A row with a null image path throws in new File and also
			// skips the DELETE, so every matching row stays, including rows whose files were
			// already removed.
			do {
				String imgPath = c.getString(c.getColumnIndex("image"));
				File img = new File(imgPath);
				// Paths whose files no longer exist are passed over without error.
				if (img.exists()) {
					img.delete();
				}
			} while (c.moveToNext());

			// marketId is an int written inside quotes, so rows are matched on its decimal text.
			// For example, 42 gives market_id='42'.
			db.execSQL("DELETE FROM tblAdsImages WHERE market_id='" + marketId + "'");
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Rebuilds Vars.arrtL_adsImage_names from the tblAdsImages rows of Vars.marketId, one map per
	 * row with the keys market_id and logo_mobile. The list is replaced by a new object, so any
	 * reference held to the old list keeps the old entries.
	 */
	public static void getImagesMarket(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblAdsImages where market_id =?",
					new String[]{String.valueOf(Vars.marketId)});
			c.moveToFirst();
			// The list is replaced only after the query has succeeded. A failing query leaves the
			// previous list in place, and a query with no rows leaves an empty list.
			Vars.arrtL_adsImage_names = new ArrayList<HashMap<String, String>>();
			if(Vars.arrtL_adsImage_names.size()>0){
				Vars.arrtL_adsImage_names.clear();
			}
			// The loop runs exactly getCount() times, reading the current row and then stepping,
			// so the cursor is never read after moveToNext passes the last row.
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("market_id", c.getString(c.getColumnIndex("market_id")));
				item.put("logo_mobile", c.getString(c.getColumnIndex("image")));
				Vars.arrtL_adsImage_names.add(item);
				c.moveToNext();
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	/**
	 * Loads all of tblCountries into a fresh Vars.arrtL_country_details, one map per row keyed by
	 * column name, which is the inverse of Db_addCountry. Every value is read with getString, so
	 * numeric columns such as numcode come back as text.
	 */
	public static void getCountriesDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblCountries", null);
			c.moveToFirst();
			Vars.arrtL_country_details = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("country_id", c.getString(c.getColumnIndex("country_id")));
				item.put("name", c.getString(c.getColumnIndex("name")));
				item.put("iso_code2", c.getString(c.getColumnIndex("iso_code2")));
				item.put("iso_code3", c.getString(c.getColumnIndex("iso_code3")));
				item.put("numcode", c.getString(c.getColumnIndex("numcode")));
				item.put("is_active", c.getString(c.getColumnIndex("is_active")));
				item.put("created_by", c.getString(c.getColumnIndex("created_by")));
				item.put("created_on", c.getString(c.getColumnIndex("created_on")));
				item.put("updated_by", c.getString(c.getColumnIndex("updated_by")));
				item.put("last_updated", c.getString(c.getColumnIndex("last_updated")));
				Vars.arrtL_country_details.add(item);
				c.moveToNext();
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	/**
	 * Loads every tblAds row into a fresh Vars.arrtL_market_details with no filter on market. The
	 * only market filter is the one Db_addMarketAds applies when it inserts.
	 */
	public static void getMarketDetailsDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblAds", null);
			c.moveToFirst();
			Vars.arrtL_market_details = new ArrayList<HashMap<String, String>>();
			if(Vars.arrtL_market_details.size()>0){
				Vars.arrtL_market_details.clear();
			}
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("ad_id", c.getString(c.getColumnIndex("ad_id")));
				item.put("ad_name", c.getString(c.getColumnIndex("ad_name")));
				item.put("description", c.getString(c.getColumnIndex("description")));
				item.put("publish_from", c.getString(c.getColumnIndex("publish_from")));
				item.put("expiry_date", c.getString(c.getColumnIndex("expiry_date")));
				item.put("branch_id", c.getString(c.getColumnIndex("branch_id")));
				item.put("ad_source", c.getString(c.getColumnIndex("ad_source")));
				item.put("total_visits", c.getString(c.getColumnIndex("total_visits")));
				item.put("is_active", c.getString(c.getColumnIndex("is_active")));
				item.put("created_by", c.getString(c.getColumnIndex("created_by")));
				item.put("created_on", c.getString(c.getColumnIndex("created_on")));
				item.put("updated_by", c.getString(c.getColumnIndex("updated_by")));
				item.put("last_updated", c.getString(c.getColumnIndex("last_updated")));
				item.put("market_id", c.getString(c.getColumnIndex("market_id")));
				item.put("market_name", c.getString(c.getColumnIndex("market_name")));
				item.put("location", c.getString(c.getColumnIndex("location")));
				item.put("address", c.getString(c.getColumnIndex("address")));
				item.put("contact_no1", c.getString(c.getColumnIndex("contact_no1")));
				item.put("contact_no2", c.getString(c.getColumnIndex("contact_no2")));
				Vars.arrtL_market_details.add(item);
				c.moveToNext();
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	/**
	 * Loads tblFavourite into Vars.arrtL_favourites_details and builds Vars.favMarketId from the
	 * same rows. Vars.arrtL_Branch_details is also cleared at the start, before the query, so the
	 * branch list is emptied on every call, even when the favourites query then throws.
	 */
	public static void getFavouritesDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			
			if(Vars.arrtL_Branch_details.size()>0){
				Vars.arrtL_Branch_details.clear();
			}
			Cursor c = db.rawQuery("SELECT * FROM tblFavourite", null);
			// When there are rows, a new list replaces the old one. When there are none, the old
			// list is emptied in place. Either way the list ends up holding exactly the table's
			// rows.
			if(c.getCount()>0){
			c.moveToFirst();
			Vars.arrtL_favourites_details = new ArrayList<HashMap<String, String>>();
			if(Vars.arrtL_favourites_details.size()>0){
				Vars.arrtL_favourites_details.clear();
			}
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("market_id", c.getString(c.getColumnIndex("market_id")));
				item.put("name", c.getString(c.getColumnIndex("name")));
				item.put("logo_mobile", c.getString(c.getColumnIndex("logo_mobile")));
				item.put("logo_tablet", c.getString(c.getColumnIndex("logo_tablet")));
				item.put("category_id", c.getString(c.getColumnIndex("category_id")));
				item.put("priority", c.getString(c.getColumnIndex("priority")));
				item.put("country_id", c.getString(c.getColumnIndex("country_id")));
				item.put("is_active", c.getString(c.getColumnIndex("is_active")));
				item.put("created_by", c.getString(c.getColumnIndex("created_by")));
				item.put("created_on", c.getString(c.getColumnIndex("created_on")));
				item.put("updated_by", c.getString(c.getColumnIndex("updated_by")));
				item.put("last_updated", c.getString(c.getColumnIndex("last_updated")));
				item.put("facebook", c.getString(c.getColumnIndex("facebook")));
				item.put("email", c.getString(c.getColumnIndex("email")));
				item.put("weburl", c.getString(c.getColumnIndex("weburl")));
				item.put("flag", c.getString(c.getColumnIndex("flag")));
				item.put("isNotification", c.getString(c.getColumnIndex("isNotification")));
				Vars.arrtL_favourites_details.add(item);
				// Builds a comma-separated list of the favourite market ids in cursor order. For
				// example, rows 4, 9 and 12 give "4,9,12". With no favourites the else branch
				// below empties Vars.favMarketId.
				if(i==0){
					Vars.favMarketId =""+ c.getString(c.getColumnIndex("market_id"));
				}else{
					Vars.favMarketId =""+ Vars.favMarketId+","+c.getString(c.getColumnIndex("market_id"));
				}
				c.moveToNext();
			} }
			else{
				// This path clears the existing list rather than creating one, so
				// Vars.arrtL_favourites_details must already be non-null. Otherwise this line
				// throws and favMarketId is not reset.
				Vars.arrtL_favourites_details.clear();
				Vars.favMarketId = "";
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}
	
	/**
	 * Deletes the favourite rows of one market, matching the int id as quoted text in the same way
	 * as Db_DeleteImgSyncEntry. This method does not touch the in-memory favourites list or
	 * Vars.favMarketId.
	 */
	public static void Db_DeleteFav(Context context,int marketid ) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblFavourite WHERE market_id='" + marketid+"'");
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Returns the date column of tblDate and also leaves it in Vars.postDate. The do-while visits
	 * every row and overwrites each time, so with several rows the last row read wins. On an empty
	 * or missing table the first getString throws, the method returns null, and Vars.postDate
	 * keeps its earlier value.
	 */
	public static String  getDate(Context context) {
		String date = null;
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblDate", null);
			 c.moveToFirst();

			do {
				Vars.postDate = c.getString(c.getColumnIndex("date"));
			} while (c.moveToNext());
			db.close();
			dh.close();
			// date is assigned only after both closes succeed, so an exception before this point
			// yields null even when Vars.postDate was already updated.
			date = Vars.postDate;
		} catch (Exception e) {
			e.getMessage();
		}
		return date;
	}



	/**
	 * Writes Vars.city, Vars.location, Vars.lat and Vars.lon into tblAddress and sets address_id
	 * to '1'. With no WHERE clause every row is rewritten, while an empty table stays empty and
	 * getAddress then finds nothing to read. The NullPointerException catch and the general catch
	 * both drop the exception, so they behave the same.
	 */
	public static void updateAddress(Context context) {
		try{
		DatabaseHelper dh = new DatabaseHelper(context);
		SQLiteDatabase db = dh.getWritableDatabase();
		db.execSQL("UPDATE tblAddress SET address_id='1' ,city=? ,location=? , lat = ? ,  lon =?",
				new Object[]{Vars.city, Vars.location, Vars.lat, Vars.lon});
		db.close();
		dh.close();
	}catch(NullPointerException e){
		e.getMessage();
	} catch (Exception e) {
		e.getMessage();
	}
 }
/**
 * Always restores city and location from the first tblAddress row. lat and lon are taken from the
 * table only when Vars.lat is empty, so coordinates already held in memory win over the stored
 * ones. For example, with Vars.lat "25.2" the stored pair is ignored, and with "" both stored
 * values are loaded.
 */
public static void getAddress(Context context) {
		try {
		DatabaseHelper dh = new DatabaseHelper(context);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tblAddress ", null);
		c.moveToFirst();
			Vars.city = c.getString(c.getColumnIndex("city"));
			Vars.location = c.getString(c.getColumnIndex("location"));
		// Vars.lat must be non-null here. A null value throws after city and location were already
		// set, and lat and lon are left as they were.
		if(Vars.lat.length()<=0){
			Vars.lat = c.getString(c.getColumnIndex("lat"));
			Vars.lon = c.getString(c.getColumnIndex("lon"));
		}
		db.close();
		dh.close();
	}catch(NullPointerException e){
		e.getMessage();
	} catch (Exception e) {
		e.getMessage();
	}
 }
	/**
	 * Loads the branch rows of Vars.marketId from tblBranchAddress. Every row goes into
	 * Vars.arrtL_Branch_details, and the same map also goes into Vars.arrtL_Branch_details1 when
	 * its address is not blank. The column blat becomes the key latitude and blong becomes
	 * longitude, the reverse of Db_addBranchAddress.
	 */
	public static void getBranchAddressDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblBranchAddress where mid=?",
					new String[]{String.valueOf(Vars.marketId)});
			c.moveToFirst();
			// Only arrtL_Branch_details is cleared. arrtL_Branch_details1 is not cleared in this
			// method, so a second call appends the non-blank entries again after those from the
			// first call.
			if(Vars.arrtL_Branch_details.size()>0){
				Vars.arrtL_Branch_details.clear();
			}
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("mid", c.getString(c.getColumnIndex("mid")));
				item.put("address", c.getString(c.getColumnIndex("address")));
				item.put("contact1", c.getString(c.getColumnIndex("contact1")));
				item.put("contact2", c.getString(c.getColumnIndex("contact2")));
				item.put("contact3", c.getString(c.getColumnIndex("contact3")));
				item.put("latitude", c.getString(c.getColumnIndex("blat")));
				item.put("longitude", c.getString(c.getColumnIndex("blong")));
				// The address check runs before either add. A row with a NULL address therefore
				// throws on toString, ends the loop and is left out of both lists. Because of
				// trim, an address made only of spaces counts as blank.
				if(c.getString(c.getColumnIndex("address")).toString().trim().length()>0){
					Vars.arrtL_Branch_details1.add(item);
				}
				Vars.arrtL_Branch_details.add(item);
				c.moveToNext();
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}
		
	}

	/**
	 * Replaces a market's branches by deleting the tblBranchAddress rows whose mid equals
	 * Vars.marketId and then inserting every entry of Vars.arrtL_Branch_details. Each insert uses
	 * the mid stored in its own entry, not Vars.marketId. Entries for another market are therefore
	 * added while that market's existing rows are not removed.
	 */
	public static void Db_addBranchAddress(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			// A failure of the delete is caught here on its own, so the inserts still run.
			try{
				db.execSQL("DELETE FROM tblBranchAddress WHERE mid=?",
						new Object[]{String.valueOf(Vars.marketId)});
			}catch(Exception e){

			}
			for (int i = 0; i < Vars.arrtL_Branch_details.size(); i++) {

				db.execSQL("INSERT INTO tblBranchAddress"
								+ "( mid "
								+ " , address "
								+ " , contact1 "
								+ " , contact2 "
								+ " , contact3 "
								+ " , blat "
								+ " , blong ) "
								+ "Values(?,?,?,?,?,?,?)",
						new Object[]{
								Vars.arrtL_Branch_details.get(i).get("mid"),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("address")),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("contact1")),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("contact2")),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("contact3")),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("latitude")),
								String.valueOf(Vars.arrtL_Branch_details.get(i).get("longitude"))}
				);

			}
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Refills Vars.arrtL_MyCard_details in place from tblMyCards, one map per card with id, name,
	 * img1 and img2. The list is cleared rather than replaced, so it must already exist, and
	 * anything holding the same list sees the new contents.
	 */
	public static void getMyCardsDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblMyCards ", null);
			c.moveToFirst();
			if(Vars.arrtL_MyCard_details.size()>0){
				Vars.arrtL_MyCard_details.clear();
			}

			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("id", c.getString(c.getColumnIndex("id")));
				item.put("name", c.getString(c.getColumnIndex("name")));
				item.put("img1", c.getString(c.getColumnIndex("img1")));
				item.put("img2", c.getString(c.getColumnIndex("img2")));
				Vars.arrtL_MyCard_details.add(item);
				c.moveToNext();
			}
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}

	}
	/**
	 * Inserts one tblMyCards row from Vars.myCardName, Vars.img1 and Vars.img2. It returns 1 when
	 * the insert and both closes complete, and 0 when any step threw.
	 */
	public static int Db_addMycardImages(Context context) {
		int isInsert=0;
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("INSERT INTO tblMyCards"
							+ "(name , img1 , img2 ) "
							+ "Values(?,?,?)",
					new Object[]{Vars.myCardName, Vars.img1, Vars.img2}
			);
			db.close();
			dh.close();
			isInsert=1;
		} catch (Exception e) {
			isInsert=0;
			e.getMessage();
		}
			return isInsert;
		}
	/**
	 * Saves Vars.myCity and Vars.myLocal as city_id and local_id in every tblCity row. The list
	 * reset below runs only when the update and both closes have succeeded.
	 */
	public static void updateCity(Context context) {
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE tblCity SET city_id=? ,local_id=?",
					new Object[]{String.valueOf(Vars.myCity), String.valueOf(Vars.myLocal)});
			db.close();
			dh.close();
			// The hypermarkets are cached for one city only, so the next visit fetches the new one's.
			Vars.arrtL_ind1_details = new ArrayList<HashMap<String, String>>();
		}catch(NullPointerException e){
			e.getMessage();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Reads city_id and local_id from the first tblCity row into Vars.myCity and Vars.myLocal. On
	 * an empty table getString throws and both fields keep their previous values. After
	 * Db_deleteCity, both fields are loaded as the text "0".
	 */
	public static void getMyCity(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblCity ", null);
			c.moveToFirst();
			Vars.myCity = c.getString(c.getColumnIndex("city_id"));
			Vars.myLocal = c.getString(c.getColumnIndex("local_id"));
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();
		}
	}
	/**
	 * Deletes the tblMyCards rows whose id equals the given id, after String.valueOf. This method
	 * does not remove the card from Vars.arrtL_MyCard_details.
	 */
	public static void Db_deleteMycardImages(Context context,String id ) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblMyCards WHERE id=?", new Object[]{String.valueOf(id)});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Overwrites the name and both images of the card with the given id using the current
	 * Vars.myCardName, Vars.img1 and Vars.img2, so those fields must hold the edited values before
	 * the call. An id that matches no row changes nothing and raises no error.
	 */
	public static void updateMyCard(Context context,String id) {
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE tblMyCards SET name=? ,img1=? ,img2=? where id=?",
					new Object[]{Vars.myCardName, Vars.img1, Vars.img2, id});
			db.close();
			dh.close();
		}catch(NullPointerException e){
			e.getMessage();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Records a row pairing Vars.marketId with Vars.notify, both stored as text. It returns 1 on
	 * success and 0 when an exception occurred. Nothing here checks whether the market already has
	 * a row.
	 */
	public static int Db_addNotify(Context context) {
		int isInsert=0;
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("INSERT INTO tblNotify"
							+ "(M_id ,Notify ) "
							+ "Values(?,?)",
					new Object[]{String.valueOf(Vars.marketId), String.valueOf(Vars.notify)}
			);
			db.close();
			dh.close();
			isInsert=1;
		} catch (Exception e) {
			isInsert=0;
			e.getMessage();
		}
		return isInsert;
	}
	/**
	 * Deletes every tblNotify row whose M_id equals the text of Vars.marketId, so Vars.marketId
	 * must name the market before the call.
	 */
	public static void Db_deleteNotify(Context context,String id ) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblNotify WHERE M_id=?",
					new Object[]{String.valueOf(Vars.marketId)});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Refills Vars.arrtL_Notify_details in place from tblNotify, storing M_id under the key id and
	 * Notify under the key value. The list is cleared before the query runs, so both an empty
	 * table and a failed query leave it empty.
	 */
	public static void getNotifyDB(Context context){
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			if(Vars.arrtL_Notify_details.size()>0){
				Vars.arrtL_Notify_details.clear();
			}
			Cursor c = db.rawQuery("SELECT * FROM tblNotify", null);
			if(c.getCount()>0){
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("id", c.getString(c.getColumnIndex("M_id")));
					item.put("value", c.getString(c.getColumnIndex("Notify")));
					Vars.arrtL_Notify_details.add(item);
					c.moveToNext();
				} }

			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();

		}

	}

	/**
	 * Empties tblFavourite and then the in-memory favourites list. The list is cleared only after
	 * the delete and both closes succeed, so a failed delete leaves both unchanged.
	 * Vars.favMarketId is not reset here.
	 */
	public static void Db_deleteFavorites(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblFavourite ");
			db.close();
			dh.close();
			Vars.arrtL_favourites_details.clear();
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Empties tblNotify and then Vars.arrtL_Notify_details. The list is cleared only when the
	 * delete and both closes succeed.
	 */
	public static void Db_deleteSubscribed(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblNotify ");
			db.close();
			dh.close();
			Vars.arrtL_Notify_details.clear();
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Empties tblMyCards and then Vars.arrtL_MyCard_details. As with the other bulk deletes, the
	 * list is cleared only after the database step succeeds.
	 */
	public static void Db_deleteCards(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblMyCards ");
			db.close();
			dh.close();
			Vars.arrtL_MyCard_details.clear();
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Resets the saved city instead of deleting it. Every tblCity row stays, with city_id and
	 * local_id set to '0', so getMyCity still finds a row and reads "0". The Vars city and area
	 * lists are then emptied, but only after the update succeeds.
	 */
	public static void Db_deleteCity(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE tblCity SET city_id='" + "0" +"' ,local_id='"+"0"+"'");
			db.close();
			dh.close();
			Vars.arrtL_city_details.clear();
			Vars.arrtL_area_details.clear();
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Deletes every note. Notes are handed out by getNotesDB as a new list rather than kept in
	 * Vars, so there is no in-memory list to clear.
	 */
	public static void Db_deleteNotes(Context context) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblNotes ");
			db.close();
			dh.close();
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Returns the notes as a new list, one map per row with id, title, body and date. The list is
	 * created before the try, so the caller always gets a non-null list: empty for a missing
	 * table, and holding the rows read so far if a later row fails. This method closes its cursor
	 * before the database.
	 */
	public static ArrayList<HashMap<String, String>> getNotesDB(Context context){
		ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT * FROM tblNotes ", null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("id", c.getString(c.getColumnIndex("id")));
				item.put("title", c.getString(c.getColumnIndex("title")));
				item.put("body", c.getString(c.getColumnIndex("body")));
				item.put("date", c.getString(c.getColumnIndex("date")));
				notes.add(item);
				c.moveToNext();
			}
			c.close();
			db.close();
			dh.close();
		}catch(Exception e){
			e.getMessage();
		}
		return notes;
	}
	/**
	 * Inserts a note with the given title, body and date. Failures are dropped, so the caller sees
	 * a failed insert only as a note missing from the next getNotesDB result.
	 */
	public static void Db_addNote(Context context, String title, String body, String date) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("INSERT INTO tblNotes(title , body , date ) Values(?,?,?)",
					new Object[]{title, body, date});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Rewrites the title, body and date of the note whose id matches. An unknown id updates
	 * nothing and raises no error.
	 */
	public static void updateNote(Context context, String id, String title, String body, String date) {
		try{
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("UPDATE tblNotes SET title=? ,body=? ,date=? where id=?",
					new Object[]{title, body, date, id});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Deletes the note with the given id. An unknown id deletes nothing and raises no error.
	 */
	public static void Db_deleteNote(Context context, String id) {
		try {
			DatabaseHelper dh = new DatabaseHelper(context);
			SQLiteDatabase db = dh.getWritableDatabase();
			db.execSQL("DELETE FROM tblNotes WHERE id=?", new Object[]{id});
			db.close();
			dh.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
