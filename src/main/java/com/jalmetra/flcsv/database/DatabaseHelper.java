/*
 * Creates and versions the local SQLite database file flcsv.sqlite through SQLiteOpenHelper. On
 * first open, onCreate builds thirteen tables in order and seeds three of them: tblDate gets
 * yesterday's date, tblAddress gets an 'NA' placeholder and tblCity gets a '-1' pair. When the
 * version number passed to the constructor rises, onUpgrade drops all thirteen tables and calls
 * onCreate again, so every stored row is lost. Both methods catch any exception and discard it, so
 * statements after the one that failed do not run.
 */
package com.jalmetra.flcsv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The file name given to SQLiteOpenHelper. Any helper opened with the same name works on the
	 * same on-device database.
	 */
	public static final String DATABASE_NAME = "flcsv.sqlite";
	
	Context context;

	public DatabaseHelper(Context context){		
		// A null factory uses the default cursor. Version 1 means onCreate runs only when the file
		// does not exist yet, and onUpgrade runs only after this number is raised above the
		// version stored in the file.
		super(context, DATABASE_NAME, null, 1);	
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The statements run in the order written. If one throws, the rest are skipped and the
		// catch below discards the exception, which can leave only some of the tables created.
		try
		{


			 // The date is formatted as yyyy-MM-dd using the device's default time zone and
			 // locale.
			 DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			    Calendar cal = Calendar.getInstance();
			    // Calendar.add rolls across month and year boundaries, so on the first day of a
			    // month this gives the last day of the previous month.
			    cal.add(Calendar.DATE, -1);
			    String date=dateFormat.format(cal.getTime());

			// Every column except the INTEGER PRIMARY KEY has TEXT affinity. Numbers stored here,
			// such as coordinates or is_active, are kept as text and compare as strings.
			db.execSQL("CREATE TABLE tblBranches("
							 +"branch_id INTEGER PRIMARY KEY, "
							 +"location TEXT , "
							 +"address TEXT , "
							 +"contact_no1 TEXT , "
							 +"contact_no2 TEXT , "
							 +"market_id TEXT , "
							 +"city_id TEXT, "
							 +"location_map TEXT , "
							 +"lattitude TEXT , "
							 +"longitude TEXT , "
							 +"is_active TEXT, "
							 +"created_by TEXT , "
							 +"created_on TEXT , "
							 +"updated_by TEXT , "
							 +"last_updated TEXT)");			
			
			// Each ad row also carries copies of its market's and location's contact, web and
			// coordinate fields. branch_id and market_id are plain TEXT with no foreign-key
			// constraint.
			db.execSQL("CREATE TABLE tblAds("
							 +"ad_id INTEGER PRIMARY KEY, "
							 +"ad_name TEXT , "
							 +"description TEXT , "
							 +"publish_from TEXT , "
							 +"expiry_date TEXT , "
							 +"branch_id TEXT , "
							 +"ad_source TEXT , "
							 +"total_visits TEXT , "
							 +"is_active TEXT , "
							 +"created_by TEXT , "
							 +"created_on TEXT, "
							 +"updated_by TEXT, "
							 +"last_updated TEXT, "
							 +"market_id TEXT , "
							 +"market_name TEXT , "
							 +"location TEXT , "
							 +"address TEXT , "
							 +"contact_no1 TEXT, "
							 +"contact_no2 TEXT ,"
							 +"flag TEXT , "
							 +"weburl TEXT , "
							 +"email TEXT , "
							 +"facebook TEXT , "
							 +"mlat TEXT , "
							 +"mlong TEXT , "
							 +"isNotification TEXT)");

			// This table has no key, so the same market_id and img_id pair can be inserted more
			// than once.
			db.execSQL("CREATE TABLE tblAdsImages("
							 +"market_id TEXT , "
							 +"img_id TEXT , "
							 +"image TEXT )");

			db.execSQL("CREATE TABLE tblMarkets("
							 +"market_id INTEGER PRIMARY KEY , "
							 +"name TEXT, "
							 +"logo_mobile TEXT, "
							 +"logo_tablet TEXT, "
							 +"category_id TEXT, "
							 +"priority TEXT, "
							 +"country_id TEXT , "
							 +"is_active TEXT, "
							 +"created_by TEXT, "
							 +"created_on TEXT, "
							 +"updated_by TEXT ,"
							 +"last_updated TEXT)");

			db.execSQL("CREATE TABLE tblCountries("
							 +"country_id INTEGER PRIMARY KEY, "
							 + " name TEXT , "
							 + " iso_code2 TEXT , "
							 + " iso_code3 TEXT , "
							 + " numcode TEXT , "
							 + " is_active TEXT, "
							 + " created_by TEXT , "
							 + " created_on TEXT , "
							 + " updated_by TEXT , "
							 + "last_updated TEXT)");
			
			// Has the same columns as tblMarkets plus contact and notification fields. Because
			// market_id is the primary key, each market can appear at most once, and a second
			// plain insert of the same id fails with a constraint error.
			db.execSQL("CREATE TABLE tblFavourite("
							 +"market_id  INTEGER PRIMARY KEY , "
							 +"name TEXT, "
							 +"logo_mobile TEXT, "
							 +"logo_tablet TEXT, "
							 +"category_id TEXT, "
							 +"priority TEXT, "
							 +"country_id TEXT , "
							 +"is_active TEXT, "
							 +"created_by TEXT, "
							 +"created_on TEXT, "
							 +"updated_by TEXT ,"
							 +"last_updated TEXT , "
							 +"flag TEXT , "
							 +"weburl TEXT , "
							 +"email TEXT , "
							 +"facebook TEXT , "
							 +"mlat TEXT , "
							 +"mlong TEXT , "
							 +"isNotification TEXT)");
			
			//date ---------------------------------------------------------------//
			db.execSQL("CREATE TABLE tblDate("
							 +"date_id INTEGER , "
							 +"date TEXT )");
			
			// The date is concatenated straight into the SQL. tblDate has no key, so this seeds a
			// single row, and any later insert adds a row rather than replacing it.
			db.execSQL("INSERT INTO tblDate"
							 +"(date_id, date) "
							 +"values"
							 +"(1,'"+date+"')");
			
			// address --------------------------------------------------------------------------//
			db.execSQL("CREATE TABLE tblAddress("
							 +"address_id TEXT , "
							 +"city TEXT , "
							 +"location TEXT , "
							 +"lat TEXT , "
							 +"lon TEXT )");				
			
			
			// The integer literal 1 is stored as the text '1' because of the column's TEXT
			// affinity. This placeholder row means a read finds a row before any real address has
			// been saved.
			db.execSQL("INSERT INTO tblAddress"
							 +"(address_id, city , location , lat , lon ) "
							 +"values"
							 +"(1,'NA','NA','0','0')");

			db.execSQL("CREATE TABLE tblBranchAddress("
							 +"mid TEXT , "
							 +"address TEXT , "
							 +"contact1 TEXT , "
							 +"contact2 TEXT , "
							 +"contact3 TEXT , "
							 +"blat TEXT , "
							 +"blong TEXT )");

			//My cards
			db.execSQL("CREATE TABLE tblMyCards(id INTEGER PRIMARY KEY AUTOINCREMENT ,"
														+" name TEXT , "
														+"img1 TEXT , "
														+"img2 TEXT)");
			
			//city
			db.execSQL("CREATE TABLE tblCity("
							 +"city_id TEXT , "
							 +"local_id TEXT )");				
								
				// '-1' is the same value that ActivityCategory.postData compares Vars.myCity
				// against to decide whether any city was chosen.
				db.execSQL("INSERT INTO tblCity"
								 +"(city_id, local_id) "
								 +"values"
								 +"('-1','-1')");

			//Notification
			db.execSQL("CREATE TABLE tblNotify("
							 +"M_id TEXT , "
							 +"Notify TEXT )");

			//Shopping lists
			db.execSQL("CREATE TABLE tblNotes(id INTEGER PRIMARY KEY AUTOINCREMENT ,"
														+" title TEXT , "
														+"body TEXT , "
														+"date TEXT)");

		}
		catch (Exception e)
		{
		}			
	}

	/**
	 * The drop list must name every table that onCreate creates. A table left out would make its
	 * CREATE TABLE fail, and because of the catch in onCreate, every table after it would then be
	 * skipped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try
		{
			db.execSQL("DROP TABLE IF EXISTS tblBranches");
			db.execSQL("DROP TABLE IF EXISTS tblAds");
			db.execSQL("DROP TABLE IF EXISTS tblAdsImages");
			db.execSQL("DROP TABLE IF EXISTS tblMarkets");
			db.execSQL("DROP TABLE IF EXISTS tblCountries");
			db.execSQL("DROP TABLE IF EXISTS tblFavourite");
			db.execSQL("DROP TABLE IF EXISTS tblDate");
			db.execSQL("DROP TABLE IF EXISTS tblAddress");
			db.execSQL("DROP TABLE IF EXISTS tblBranchAddress");
			db.execSQL("DROP TABLE IF EXISTS tblMyCards");
			db.execSQL("DROP TABLE IF EXISTS tblCity");
			db.execSQL("DROP TABLE IF EXISTS tblNotify");
			db.execSQL("DROP TABLE IF EXISTS tblNotes");
			// Recreates the schema and its seed rows on the same open database.
			onCreate(db);
		}
		catch(Exception ex)
		{
		}
	}
}
