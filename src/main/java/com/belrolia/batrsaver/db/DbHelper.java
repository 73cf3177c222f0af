/*
 * Keeps one shared, open SQLite database for the app and maps its rows to and from model objects:
 * profiles with their controls and accounts, app lists, event logs, named locations with the cell
 * identifiers recorded for them, and charge history. Callers get the single instance through
 * getInstance, which opens the writable database and seeds default rows the first time per
 * install, after which every method works on the same mDb. Most reads run a query, walk the Cursor
 * reading columns by position or by name, and close it before returning. A profile is assembled in
 * three layers: its row, then the controls whose profile_type equals its type, then each control's
 * accounts matched by profile type and control type. Charge history for a month is fetched by time
 * range and grouped into per-day buckets by formatted date string.
 */
package com.belrolia.batrsaver.db;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrolia.batrsaver.db.AreaTable.TableCellLocation;
import com.belrolia.batrsaver.db.AreaTable.TableHistoryCharge;
import com.belrolia.batrsaver.db.AreaTable.TableLocation;
import com.belrolia.batrsaver.model.CellLocationModel;
import com.belrolia.batrsaver.model.Control;
import com.belrolia.batrsaver.model.Days;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.HistoryChargeModel;
import com.belrolia.batrsaver.model.LocationModel;
import com.belrolia.batrsaver.model.LogDetail;
import com.belrolia.batrsaver.model.MonthHistoryChargeModel;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DbHelper extends Tables{
	/**
	 * Writable handle set by open(); every query, insert, update and delete here goes through it,
	 * so open() must run before any of them.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Owns the schema and version upgrades; kept so the writable database it produced stays tied
	 * to it.
	 */
	private DatabaseHelper mHelper;
	private Context mContext;
	/**
	 * The one instance returned by getInstance; null until the first call.
	 */
	private static DbHelper INSTANCE;
	
	/**
	 * Builds the instance on first use. The flag saved in Config makes the default settings and
	 * whitelist insert only once per install, not once per launch. Synchronized, so no caller sees
	 * a second instance or one that is not yet open.
	 */
	public static synchronized DbHelper getInstance(Context context){
		if(INSTANCE == null)
			synchronized (DbHelper.class) {
				// INSTANCE is assigned and opened before the default rows are inserted, so any
				// getInstance call made on this thread while inserting gets this same open
				// instance instead of building another.
				INSTANCE= new DbHelper(context);
				INSTANCE.open();
				Config config = Config.get(context);
				// The flag is set right after the default settings go in, so the next launch skips
				// both default inserts.
				if(!config.isCreateDefaultProfiles()){
					DefaultDbCreator.insertDefaultSettings(context);
					config.setCreateDefaultProfiles(true);
					DefaultDbCreator.insertDefaultWhitelistedApps(context);
				}
			}
		return INSTANCE;
	}
	
	private DbHelper(Context context){
		mContext = context;
	}
	
	public void open() {
		mHelper = new DatabaseHelper(mContext);
		mDb = mHelper.getWritableDatabase();
	}
	
	/**
 * Get the days configured for the given profile type
 * @param profileType
 * @return
 */
	public Days getDays(int profileType){
		// A profileType outside 0 to 3 leaves days.days at whatever a new Days holds.
		Days days = new Days();
		switch (profileType) {
		case 0:
			days.days = Config.get(mContext).getWeekday();
			break;
		case 1:
			days.days = Config.get(mContext).getWeekend();
			break;
		case 2:
			days.days = Config.get(mContext).getWeekdayCustom();
			break;
		case 3:
			days.days = Config.get(mContext).getWeekendCustom();
			break;
		default:
			break;
		}
		
		return days;
	}
	
	/*
	 *return current timeInMillis minus the given number of days
	 *@param Number of days to go back
	 */
	private long getTimeFitter(int days){
		Calendar cal= Calendar.getInstance();
		// The 24L makes the product a long; with int arithmetic, 25 days would be 2,160,000,000
		// ms, beyond the int maximum. For days = 2 the result is now minus 172,800,000 ms.
		return cal.getTimeInMillis()-days*24L*3600*1000;
	}
	
	/**
	 * Returns a copy of the given cell with cid, lac, psc and create time carried over, and with
	 * its location ID taken from the first stored row that has the same cid, lac and psc, or -1
	 * when no row matches.
	 */
	public CellLocationModel getOneCellLocationModel(CellLocationModel cellLocationModel){
		Cursor cursor = getCursorOneCellLocation(cellLocationModel);
		CellLocationModel model = new CellLocationModel();
		model.setmCid(cellLocationModel.getmCid());
		model.setmLac(cellLocationModel.getmLac());
		model.setmPsc(cellLocationModel.getmPsc());
		model.setmCreate_at(cellLocationModel.getmCreate_at());
		int locationID = -1;
		if(cursor.getCount() != 0){
			int indexOfLocationID = cursor
					.getColumnIndex(TableCellLocation.locationID);
			cursor.moveToNext();
			locationID = cursor.getInt(indexOfLocationID);
		}
		model.setmLocationID(locationID);
		cursor.close();
		return model;
	}
	
	/**
	 * Matches on cid, lac and psc only, so a cell stored under several locations yields several
	 * rows and callers read the first.
	 */
	public Cursor getCursorOneCellLocation(CellLocationModel cellLocationModel){
		return mDb.query(TableCellLocation.tableName, 
				TableCellLocation.Columns, TableCellLocation.cid+"= ? AND "
				+TableCellLocation.lac+"= ? AND "+TableCellLocation.psc+"= ?",
				new String[]{Integer.toString(cellLocationModel.getmCid()),Integer.toString(cellLocationModel.getmLac()),
				Integer.toString(cellLocationModel.getmPsc())}, null, null, null);
	}
	
	/**
	 * Returns the ID of the first location row with exactly this name, or -1 when there is none.
	 */
	public int getIdLocationByName(String locationName){
		int locationID = -1;
		Cursor cursor = getLocationByName(locationName);
		if(cursor.getCount() != 0 && cursor != null){
			int indexOfLocationID = cursor
					.getColumnIndex(TableLocation.locationID);
			cursor.moveToNext();
			locationID = cursor.getInt(indexOfLocationID);
		}
		cursor.close();
		return locationID;
	}
	
	public Cursor getLocationByName(String locationName){
		return mDb.query(TableLocation.tableName, TableLocation.Columns,
				TableLocation.locationName+"= ?", new String[]{locationName}, null, null, null);
	}
	
	public Cursor getCursorLocationByLocationID(int locationID){
		return mDb.query(TableLocation.tableName, TableLocation.Columns,
				TableLocation.locationID +"= ?", new String[]{Integer.toString(locationID)}, null, null, null);
	}
	
	/**
	 * Returns an empty string, not null, when no location has this ID.
	 */
	public String getLocationNameByID(int locationID){
		Cursor cursor = getCursorLocationByLocationID(locationID);
		int indexOfLocationName = cursor.getColumnIndex(TableLocation.locationName);
		String locationName ="";
		if(cursor.getCount()!=0){
			cursor.moveToNext();
			locationName = cursor.getString(indexOfLocationName);
		}
		cursor.close();
		return locationName;
	}
	
	/**
	 * Returns null when no location has this name; otherwise a model with the stored profile ID
	 * and both check and learning flags false.
	 */
	public LocationModel getLocationModelByName(String locationName){
		Cursor cursor = getLocationByName(locationName);
		LocationModel locationModel = null;
		if(cursor.getCount()!=0 && cursor != null){
			int indexOfProfileID = cursor.getColumnIndex(TableLocation.profileID);
			cursor.moveToNext();
			int profileId = cursor.getInt(indexOfProfileID);
			locationModel = new LocationModel();
			locationModel.setmIsCheck(false);
			locationModel.setmLocationName(locationName);
			locationModel.setmProfileID(profileId);
			locationModel.setmIsLearning(false);
			cursor.close();
		}else{
			cursor.close();
		}
		return locationModel;
	}
	
	/**
	 * Reads the first row for this ID and builds a model with both flags false.
	 */
	public LocationModel getLocationModelByID(int locationID){
		Cursor cursor = getCursorLocationByLocationID(locationID);
		int indexOfLocationName = cursor.getColumnIndex(TableLocation.locationName);
		int indexOfProfileID = cursor.getColumnIndex(TableLocation.profileID);
		cursor.moveToNext();
		LocationModel locationModel = new LocationModel();
		locationModel.setmLocationName(cursor.getString(indexOfLocationName));
		locationModel.setmProfileID(cursor.getInt(indexOfProfileID));
		locationModel.setmIsCheck(false);
		locationModel.setmIsLearning(false);
		cursor.close();
		return locationModel;
	}
	
	/**
	 * Removes every cell row linked to this location; the location row itself stays.
	 */
	public void deleteAllCellInfoByLocationId(int locationID){
		mDb.delete(TableCellLocation.tableName, TableCellLocation.locationID+"= ?",
				new String[]{Integer.toString(locationID)});
	}
	
	public void addDataToTBLocationInfo(String locationName, int profileID){
		ContentValues values = new ContentValues();
		values.put(TableLocation.locationName, locationName);
		values.put(TableLocation.profileID, profileID);
		mDb.insert(TableLocation.tableName, null, values);
	}
	
	/**
	 * Overwrites both name and profile ID of the location with this ID from the model.
	 */
	public void updateLocationInfoByID(int locationID, LocationModel locationModel){
		ContentValues values = new ContentValues();
		values.put(TableLocation.locationName, locationModel.getmLocationName());
		values.put(TableLocation.profileID, locationModel.getmProfileID());
		mDb.update(TableLocation.tableName, values,
				TableLocation.locationID+"= ? ", new String[]{Integer.toString(locationID)});
	}
	
	/**
	 * Each row becomes a model carrying the locationID passed in, so all returned cells share it.
	 */
	public List<CellLocationModel> getCellLocationModelByLocationID(int locationID){
		List<CellLocationModel> cellLocationModels = new ArrayList<CellLocationModel>();
		Cursor cursor = getAllCellLocationByLocationId(locationID);
		while(cursor.moveToNext()){
			int indexOfCid = cursor.getColumnIndex(TableCellLocation.cid);
			int indexOfLac = cursor.getColumnIndex(TableCellLocation.lac);
			int indexOfPsc = cursor.getColumnIndex(TableCellLocation.psc);
			int indexOfCreateAt = cursor.getColumnIndex(TableCellLocation.createAt);
			CellLocationModel cellLocationModel = new CellLocationModel();
			cellLocationModel.setmCid(cursor.getInt(indexOfCid));
			cellLocationModel.setmLac(cursor.getInt(indexOfLac));
			cellLocationModel.setmPsc(cursor.getInt(indexOfPsc));
			cellLocationModel.setmCreate_at(cursor.getLong(indexOfCreateAt));
			cellLocationModel.setmLocationID(locationID);
			cellLocationModels.add(cellLocationModel);
		}
		cursor.close();
		return cellLocationModels;
	}
	
	/**
	 * All four of cid, lac, psc and location ID must match, so the same cell stays recorded under
	 * other locations.
	 */
	public void deleteCellInfoByCellLocationModel(CellLocationModel cellLocationModel){
		mDb.delete(TableCellLocation.tableName, TableCellLocation.cid+"= ? AND "
				+TableCellLocation.lac+"= ? AND "+TableCellLocation.psc+"= ? AND "
				+TableCellLocation.locationID+"= ?", new String[]{Integer.toString(cellLocationModel.getmCid()),
				Integer.toString(cellLocationModel.getmLac()),Integer.toString(cellLocationModel.getmPsc()),Integer.toString(cellLocationModel.getmLocationID())});
	}
	
	public void addDataToTBHistory(int status, long time, int scale){
		ContentValues values = new ContentValues();
		values.put(TableHistoryCharge.statusName, status);
		values.put(TableHistoryCharge.time, time);
		values.put(TableHistoryCharge.scale, scale);
		mDb.insert(TableHistoryCharge.tableName, null, values);
	}
	
	/**
	 * Reads positions 1, 2 and 3 as type, time and scale, so TableHistoryCharge.Columns must keep
	 * status, time and scale in those places. An empty cursor gives an empty list; the cursor is
	 * left open for the caller to close.
	 */
	public ArrayList<HistoryChargeModel> mapFromCursorToModel(Cursor cursor){
		ArrayList<HistoryChargeModel> historyChargeModels = new ArrayList<HistoryChargeModel>();
		if(cursor.getCount()>0 && cursor != null)
			while(cursor.moveToNext()){
				HistoryChargeModel historyChargeModel = new HistoryChargeModel();
				historyChargeModel.setType(cursor.getInt(1));
				historyChargeModel.setmTime(cursor.getLong(2));
				historyChargeModel.setmScale(cursor.getInt(3));
				historyChargeModels.add(historyChargeModel);
			}
		return historyChargeModels;
	}
	
	
	public Cursor getAllCursorHistoryByStatus(int status){
		return mDb.query(TableHistoryCharge.tableName, TableHistoryCharge.Columns,
				TableHistoryCharge.statusName+"= ?", new String[]{String.valueOf(status)}, null, null, null);
	}
	
	/**
	 * Builds a range from the first day of the timestamp's month at 00:00:00 to its last day at
	 * 23:59:59, local time. For a 30-day month the bounds are day 1 at midnight and day 30 at
	 * 23:59:59. Calendar.MONTH and the GregorianCalendar constructor both count months from 0, so
	 * the value passes through unchanged.
	 */
	public Cursor getAllCursorHistoryByMonth(long timeStamp){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		int month = cal.get(Calendar.MONTH);
		int year =cal.get(Calendar.YEAR);
		int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		long timeStart = new GregorianCalendar(year, month,1,0,0,0).getTimeInMillis();
		long timeEnd = new GregorianCalendar(year, month, day, 23, 59, 59).getTimeInMillis();
		return mDb.query(TableHistoryCharge.tableName, TableHistoryCharge.Columns,
				TableHistoryCharge.time+">= ? AND " +TableHistoryCharge.time+"<= ?",
				new String[]{String.valueOf(timeStart),String.valueOf(timeEnd)}, null, null, null);
	}
	
	public Cursor getAllCellLocationByLocationId(int locationId){
		return mDb.query(TableCellLocation.tableName, TableCellLocation.Columns,
				TableCellLocation.locationID+"= ?", new String[]{Integer.toString(locationId)}, null, null, null);
	}
	
	
	public ArrayList<HistoryChargeModel> getAllHistoryModelByMonth(long timeStamp){
		Cursor cursor = getAllCursorHistoryByMonth(timeStamp);
		ArrayList<HistoryChargeModel> historyChargeModels = mapFromCursorToModel(cursor) ;
		cursor.close();
		return historyChargeModels;
	}
	
	public ArrayList<HistoryChargeModel> getAllModelHistoryByStatus(int status){
		Cursor cursor = getAllCursorHistoryByStatus(status);
		ArrayList<HistoryChargeModel> historyChargeModels = mapFromCursorToModel(cursor);
		cursor.close();
		return historyChargeModels;
	}
	
	/**
	 * Returns -1 when no row has this status; otherwise the time of the final model in the list
	 * the query produced.
	 */
	public long getTimeLastCharge(int status){
		List<HistoryChargeModel> historyChargeModels = getAllModelHistoryByStatus(status);
		if(historyChargeModels.size()==0)
			return -1;
		HistoryChargeModel lastModel = historyChargeModels.get(historyChargeModels.size()-1);
		return lastModel.getmTime();
	}
	
	public void addDataToTBCellInfo(int cid, int lac, int psc, int locationID, long creatAt){
		ContentValues values = new ContentValues();
		values.put(TableCellLocation.cid, cid);
		values.put(TableCellLocation.lac, lac);
		values.put(TableCellLocation.psc, psc);
		values.put(TableCellLocation.locationID, locationID);
		values.put(TableCellLocation.createAt, creatAt);
		mDb.insert(TableCellLocation.tableName, null, values);
	}
	
	
	/**
	 * Get current profile
	 * @return
	 */
	public Profile getCurrentProfile(){
		Profile profile = null;
		Config config = Config.get(mContext);
		// The current profile is the row whose _type equals the type number saved in Config.
		Cursor c = mDb.query("ProfileTbl", PROFILE.COLUMNS, "_type= ?", new String[]{
			Integer.toString(config.getProfile())
		}, null, null, null);
		if (c != null){
			// get the first
			c.moveToFirst();
			try {
				profile = cursor2Profile(c);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				tryClose(c);
			}
		}
		return profile;
	}
	
	/**
	 * Get profile by id
	 * @param id
	 * @return
	 */
	public Profile getProfileById(long id){
		Profile profile = null;
		// Matches on the row ID rather than on type; like getCurrentProfile, an empty result ends
		// up returning null.
		Cursor c = mDb.query("ProfileTbl", PROFILE.COLUMNS, "_id= ?", new String[]{
			Long.toString(id)
		}, null, null, null);
		if (c != null){
			// get the first
			c.moveToFirst();
			try {
				profile = cursor2Profile(c);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				tryClose(c);
			}
		}
		return profile;
	}
	
	/**
	 * Get all current profiles saved
	 * @return
	 */
	public ArrayList<Profile> getProfiles(){
		ArrayList<Profile> profiles = new ArrayList<Profile>();
		Cursor c = mDb.query("ProfileTbl", PROFILE.COLUMNS, null, null, null, null, null);
		if (c != null){
			try{
				// Returns an empty list when the table has no rows; a mapping failure stops the
				// walk and keeps the profiles already added.
				if(c.moveToFirst()){
					// get the first
					c.moveToFirst();
					do{
						Profile profile = cursor2Profile(c);
						if (profile != null){
							profiles.add(profile);
						}
					}
					while (c.moveToNext());
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				tryClose(c);
			}
		}
		return profiles;
	}
	
	
	
	/**
	 * Reads type, lock and id from positions 0, 1 and 2 of PROFILE.COLUMNS. Controls are stored in
	 * profile.controls keyed by control type, so a later row with the same type replaces an
	 * earlier one. Each DeepSleep control then gets its accounts loaded.
	 */
	private Profile cursor2Profile(Cursor c){
		Profile profile = new Profile();
		profile.type = c.getInt(0);
		profile.lock = c.getInt(1);
		profile.id = c.getLong(2);
		
		// load controls
		Cursor cc = mDb.query("ControlTbl", new String[]{"_id", "type", "duration", "frequence", "night_enable",
				"name", "network", "trigger_key", "flags", "profile_type", "adaptive_period"}, "profile_type= ?", new String[]{
			Integer.toString(profile.type)
		}, null, null, null);
		if (cc != null){
			try{
				if (cc.moveToFirst()){
					do{
						// The projection above fixes the positions cursor2Control reads, so these
						// two must stay in the same order.
						Control control = cursor2Control(cc);
						profile.controls.put(control.type, control);
					}
					while (cc.moveToNext());
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				tryClose(cc);
			}
			
			// get accounts
			for(final Control control: profile.controls.values()){
				if (control instanceof DeepSleep){
					final DeepSleep deepSleep = (DeepSleep) control;
					deepSleep.accounts = getAccounts(deepSleep);
				}
			}
		}
		
		return profile;
	}
	
	/**
	 * Every row is built as a DeepSleep whatever its type column says. Values are read by position
	 * from the 11-column projection used in cursor2Profile and getControls, with position 10
	 * (adaptive_period) going into night_Airplane.
	 */
	private Control cursor2Control(Cursor c){
		int type = c.getInt(1);
		Control control = new DeepSleep();
		final DeepSleep deepSleep = (DeepSleep) control;
		
		control.type = type;
		control.id = c.getLong(0);
		deepSleep.duration = c.getLong(2);
		deepSleep.frequence = c.getLong(3);
		deepSleep.nightEnable = c.getInt(4);
		deepSleep.name = c.getString(5);
		deepSleep.network = c.getInt(6);
		deepSleep.trigger_key = c.getInt(7);
		deepSleep.flags = c.getInt(8);
		deepSleep.profileType = c.getInt(9);
		deepSleep.night_Airplane = c.getInt(10);
		return control;
	}
	
	
	/**
	 * Shared by every reader so a cursor already closed, or null, is skipped instead of closed
	 * twice.
	 */
	private static void tryClose(Cursor c){
		if (c != null && !c.isClosed()){
			c.close();
		}
	}
	
	
	/**
	 * Get all accounts saved for the given control
	 * @param deepSleep
	 * @return
	 */
	private ArrayList<Account> getAccounts(DeepSleep deepSleep){
		
		// Accounts belong to a profile type and control type pair, not to a control's row ID, so
		// every control with the same pair sees the same accounts.
		Cursor c = mDb.query("AccountTbl", new String[]{"name", "_type"}, 
			"profile_type= ? AND control_type= ?", new String[]{
				Integer.toString(deepSleep.profileType), Integer.toString(deepSleep.type)
			}, 
			null, null, null);
		ArrayList<Account> accounts = new ArrayList<Account>();
		if (c != null){
			try{
				if(c.moveToFirst()){
					do{
						accounts.add(cursor2Account(c));
					}
					while (c.moveToNext());
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				tryClose(c);
			}
		}
		return accounts;
	}
	
	private Account cursor2Account(Cursor c){
		// Position 0 is the account name and position 1 its type, matching the projection name,
		// _type.
		return new Account(c.getString(0), c.getString(1));
	}
	
	/**
	 * Insert a profile into database
	 * @param profile
	 */
	public void insertProfile(Profile profile){
		ContentValues values = profileValues(profile);
		mDb.insert("ProfileTbl", null, values);
		// then save controls
		for(final Control control: profile.controls.values()){
			insertControls(control);
		}
	}
	
	public boolean isWhitelistedApp(String packageName, int type){
		boolean isWhiteList = false;
		// True when at least one row has this package and this detail value; the type is passed as
		// its decimal string.
		Cursor c = mDb.query("AppTbl", new String[]{"pkg", "detail"}, "pkg= ? AND detail = ?", new String[]{
				packageName, ""+type}, null, null, null);
		if (c != null){
			try{
				int count = c.getCount();
				if (count != 0){
					isWhiteList = true;
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally{
				tryClose(c);
			}
		}
		return isWhiteList;
	}
	
	/**
	 * Adds a row even if the same package and type are already stored; isWhitelistedApp only
	 * checks that at least one exists.
	 */
	public void insertApp(String packageName, int type){
		ContentValues values = appValues(packageName, type);
		mDb.insert("AppTbl", null, values);
	}
	
	public void deleteApp(String packageName, int type){
		// Removes every row for this package and type, including duplicates.
		mDb.delete("AppTbl", "pkg=? AND detail =?", new String[]{
          packageName , ""+ type
        });
	}
	
	/**
	 * Returns package names stored under this detail value, in query order, or an empty list.
	 */
	public ArrayList<String> getApps(int type){
		Cursor c = mDb.query("AppTbl", new String[]{"pkg", "detail"}, "detail = ?", new String[]{
			"" + type }, null, null, null);
		ArrayList<String> whiteList = new ArrayList<String>();
		if (c != null){
			try{
				if (c.moveToFirst()){
					do{
						String packageName = c.getString(0);
						whiteList.add(packageName);
					}
					while (c.moveToNext());
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally{
				tryClose(c);
			}
		}
		return whiteList;
	}
	
	public void deleteLog(){
		mDb.delete("LogSave", null, null);
	}
	public void deleteLogToDay() {
		// Deletes log rows with _time more than two days (172,800,000 ms) before now.
		mDb.delete("LogSave", "_time<"+getTimeFitter(2), null);
	}
	
	public void insertLogEvent(LogDetail detail){
		ContentValues values = logEventValues(detail);
		mDb.insert("LogSave", null, values);
	}
	
	/** Get list of log events of the types selected by the AppLog flags
	 * (see convertListEvent)
	 * 
	 * return ArrayList<LogDetail>
	 * */
	public ArrayList<LogDetail> getLogEvents(int appLogEvent){
		// Newest events come first because of the _time DESC ordering; only the last two days are
		// included by the clause from getWhereEvent.
		Cursor c = mDb.query("LogSave", new String[]{"event_type", "event_type_status", "detail", "_time"},
				getWhereEvent(convertListEvent(appLogEvent)) , 
				null, null, null, "_time DESC " );
		ArrayList<LogDetail> listEventDetails = new ArrayList<LogDetail>();
		if (c != null){
			try{
				if(c.moveToFirst()){
					do{
						LogDetail logDetail = new LogDetail();
						logDetail.eventType = c.getInt(0);
						logDetail.eventTypeStatus = c.getInt(1);
						logDetail.detail = c.getString(2);
						logDetail.time = c.getLong(3);
						listEventDetails.add(logDetail);
					}
					while (c.moveToNext());
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			finally{
				tryClose(c);
			}
		}
		return listEventDetails;
	}
	
	/**
	 * Each AppLog predicate is tested on its own, and every one that holds appends its event_type
	 * code. A mask matching none gives an empty list.
	 */
	private ArrayList<Integer> convertListEvent(int appLogEvent) {
		ArrayList<Integer> listEvents = new ArrayList<Integer>();
		if( AppLog.isAirplane(appLogEvent))
			listEvents.add(8);
		
		if( AppLog.isBluetooth( appLogEvent ))
			listEvents.add(64);
		
		if( AppLog.isData( appLogEvent))
			listEvents.add(32);
		
		if( AppLog.isDeepsleep( appLogEvent ))
			listEvents.add(2);
		
		if( AppLog.isDisCharge( appLogEvent))
			listEvents.add(256);
		
		if( AppLog.isGPS( appLogEvent))
			listEvents.add(128);
		
		if( AppLog.isPREPARE_DEEPSLEEP( appLogEvent))
			listEvents.add(2048);
		
		if( AppLog.isRecharge( appLogEvent))
			listEvents.add(512);
		
		
		
		if( AppLog.isRollBackSetting( appLogEvent))
			listEvents.add(1024);
		if( AppLog.isScreen( appLogEvent ))
			listEvents.add(4);
		
		if( AppLog.isService( appLogEvent))
			listEvents.add(1);
		
		if( AppLog.isTrafic( appLogEvent))
			listEvents.add(4096);
		
		if( AppLog.isWifi( appLogEvent))
			listEvents.add(16);
		
		if( AppLog.isAutoSync( appLogEvent ))
			listEvents.add(8192);
		
		if( AppLog.isWifi( appLogEvent))
			listEvents.add(16);
		
		if( AppLog.isWifi( appLogEvent))
			listEvents.add(16);
		
		return listEvents;
	}

	/**
	 * Joins the codes with commas inside IN (...) and adds a two-day time bound. For codes 8 and
	 * 64 the result is event_type IN (8,64) and _time > now minus 172,800,000 ms. An empty list
	 * gives IN (), which SQLite treats as matching no row. The codes are integers, so they need no
	 * quoting.
	 */
	private String getWhereEvent(ArrayList<Integer> listEvent){
		String strWhere = "event_type IN (";
		boolean firstEl = true;
		for (int el : listEvent){
			if(firstEl)
				firstEl = !firstEl;
			else
				strWhere += ",";
			strWhere+=el;
		}
		strWhere += ")";
		// only events of the last two days
		strWhere += (" and _time > "+getTimeFitter(2));
		
		return strWhere;
	}
	
	/**
	 * Insert controls related with the profile
	 * @param control
	 */
	public void insertControls(Control control){
		// The new row ID returned by insert is stored in control.id; later updates through
		// updateControls use it to find the row.
		ContentValues values = controlValues(control);
		// SQLiteDatabase.insert returns -1 on failure, which would then be the stored id.
		control.id = mDb.insert("ControlTbl", null, values);
		
		if (control instanceof DeepSleep){
			final DeepSleep deepSleep = (DeepSleep) control;
			// Accounts are written under the control's profile type and control type, the same
			// pair getAccounts reads by.
			for(final Account account: deepSleep.accounts){
				insertAccount(deepSleep, account);
			}
		}
	}
	
	private ContentValues profileValues(Profile profile){
		final ContentValues values = new ContentValues();
		// _id is not set, so the database assigns the profile's row ID.
		values.put("_type", profile.type);
		values.put("lock", profile.lock);
		return values;
	}
	
	private ContentValues controlValues(Control control){
		final ContentValues values = new ContentValues();
		
		// A Control that is not a DeepSleep yields empty values.
		if (control instanceof DeepSleep){
			final DeepSleep deepSleep = (DeepSleep) control;
			values.put("profile_type", deepSleep.profileType);
			values.put("name", deepSleep.name);
			values.put("adaptive_period", deepSleep.gps);
			values.put("duration", deepSleep.duration);
			values.put("frequence", deepSleep.frequence);
			values.put("night_enable", deepSleep.nightEnable);
			values.put("network", deepSleep.network);
			values.put("trigger_key", deepSleep.trigger_key);
			values.put("flags", deepSleep.flags);
			values.put("type", deepSleep.type);
			values.put("adaptive_period", deepSleep.night_Airplane);
		}
		return values;
	}
	
	private ContentValues accountValues(DeepSleep deepSleep, Account account){
		final ContentValues values = new ContentValues();
		// These two keys tie the account to its control for getAccounts and for the delete in
		// updateControls.
		values.put("profile_type", deepSleep.profileType);
		values.put("control_type", deepSleep.type);
		values.put("name", account.name);
		values.put("_type", account.type);
		return values;
	}
	
	private void insertAccount(DeepSleep deepSleep, Account account){
		final ContentValues values = accountValues(deepSleep, account);
		mDb.insert("AccountTbl", null, values);
	}
	
	/**
	 * Update controls related with the profiles
	 * @param control
	 */
	public void updateControls(Control control){
		ContentValues values = controlValues(control);
		values.put("_id", control.id);
		// The row is found by control.id, so the control must have been loaded or inserted first
		// to carry its row ID.
		mDb.update("ControlTbl", values, "_id=?", new String[]{
		  String.valueOf(control.id)
		});	
		
		if (control instanceof DeepSleep){
			final DeepSleep deepSleep = (DeepSleep) control;
			
			// clear old data before inserting new
			mDb.delete("AccountTbl", 
					"profile_type = ? AND control_type = ?", 
					new String[]{
						Integer.toString(deepSleep.profileType), Integer.toString(deepSleep.type)
					});
			
			for(final Account account: deepSleep.accounts){
				insertAccount(deepSleep, account);
			}
		}
	}

	/**
	 * When several rows share this profile type and control type, the loop keeps the last one
	 * read. Accounts are appended to the control's existing list. Returns null and logs an error
	 * when nothing matches.
	 */
	public Control getControls(int profileType, int controlId) {
        Control control = null;

        Cursor  cc = mDb.query("ControlTbl", new String[]{"_id", "type", "duration", "frequence", "night_enable",
                "name", "network", "trigger_key", "flags", "profile_type", "adaptive_period"},
                "profile_type= ? AND type = ?", new String[]{Integer.toString(profileType),
                Integer.toString(controlId)}, null, null, null);

        if (cc != null) {
            try {
                if (cc.moveToFirst()) {
                    do {
                        control = cursor2Control(cc);
                    } while (cc.moveToNext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                tryClose(cc);
            }

            if (control != null) {
                if (control instanceof DeepSleep) {
                    final DeepSleep deepSleep = (DeepSleep) control;

                    deepSleep.accounts.addAll(getAccounts(deepSleep));
                }
            } else {
                Log.e("GetDB control", "getControls - no item:" + profileType + " "
                        + controlId);
            }
        }

        return control;

    }

    /**
     * detail holds the type number used by the app-list methods to keep separate lists.
     */
    private ContentValues appValues(String pkg, int detail) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("detail", detail);
        return values;
    }
    
    private ContentValues logEventValues(LogDetail logDetail){
    	ContentValues values = new ContentValues();
    	values.put("event_type", logDetail.eventType);
    	values.put("event_type_status", logDetail.eventTypeStatus);
    	values.put("detail", logDetail.detail);
    	values.put("_time", logDetail.time);
    	return values;
    }

    /**
     * Opens the database file ds.db at schema version 6; SQLiteOpenHelper calls onCreate for a new
     * file and onUpgrade when the stored version is lower.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
		private Context mContxt;
		
		/**
		 * @param context
		 *            The context
		 */
		DatabaseHelper(Context context) {
			super(context, "ds.db", null, 6);
			mContxt = context;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh install creates all eight tables at once, so none of the onUpgrade steps are
			// needed.
			PROFILE.setup(db);
			CONTROL.setup(db);
			LOG_EVENT.setup(db);
			ACCOUNT.setup(db);
			APP.setup(db);
			TableLocation.setup(db);
			TableCellLocation.setup(db);
			TableHistoryCharge.setup(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The steps are separate ifs, not else-ifs, so upgrading from an old version runs
			// every later step in order. From version 4, for example, only the oldVersion <= 4 and
			// <= 5 steps run.
			if (oldVersion == 2) {
				// Version 2 databases lacked the detail column that the app-list queries filter
				// on; existing rows get 0.
				db.execSQL("ALTER TABLE AppTbl ADD COLUMN detail INTEGER DEFAULT 0");
			}
			if (oldVersion <= 3) {
				// Config failures are swallowed so the schema steps below still run.
				try {
					Config.get(mContxt).setVersion16OrOlder(true);
				} catch (Throwable e) {
				}
			}
			if (oldVersion <= 4){
				try {
					if(Config.get(mContxt).isVersionSetDialogUser() == Util.NOT_SHOW_DIALOG){
						Config.get(mContxt).setVersionSetDialogUser(Util.SHOW_DIALOG);
					}
				} catch (Throwable e) {
				}
			}
			// Databases from version 5 or older lack the location, cell and charge history tables,
			// so they are created here.
			if(oldVersion<=5){
				TableLocation.setup(db);
				TableCellLocation.setup(db);
				TableHistoryCharge.setup(db);
			}
		}
	}
	
    /**
     * Linear search for the bucket whose date string equals the formatted date of this model's
     * time; returns its index or -1.
     */
    public int checkIsExistsInMonthHistory(HistoryChargeModel historyChargeModel
			, List<MonthHistoryChargeModel> monthHistoryChargeModels){
		for(int i =0;i<monthHistoryChargeModels.size();i++){
			if(compareTime(monthHistoryChargeModels.get(i).getDate(), historyChargeModel.getmTime()))
				return i;
		}
		return -1;
	}

    /**
     * Two times count as the same when Util.getDate gives them the same string, so grouping
     * follows that format's granularity.
     */
    public boolean compareTime(String dateReal, long time){
    	String dateCheck = Util.getDate(time);
    	return dateReal.equals(dateCheck);
    }
    
    /**
     * Groups the month's history rows into buckets in the order each date first appears. For three
     * rows where the first and third fall on the same date, the result is two buckets: the first
     * holds rows one and three, the second holds row two. Each lookup scans all buckets so far.
     */
    public ArrayList<MonthHistoryChargeModel> getMonthHistoryModel(long timeStamp){
    	ArrayList<MonthHistoryChargeModel> monthHistoryChargeModels = new ArrayList<MonthHistoryChargeModel>();
    	ArrayList<HistoryChargeModel> historyChargeModels = getAllHistoryModelByMonth(timeStamp);
    	Log.e("getMonthHistoryModel", historyChargeModels.size()+" and "+new SimpleDateFormat( "yyyy-MM-dd", Locale.US).format(new Date(timeStamp)));
    	for(HistoryChargeModel historyChargeModel : historyChargeModels){
    		int index = checkIsExistsInMonthHistory(historyChargeModel, monthHistoryChargeModels);
    		// A new bucket takes its date from the first model added to it; later models with the
    		// same date join it.
    		if(index==-1){
    			MonthHistoryChargeModel monthHistoryChargeModel = new MonthHistoryChargeModel();
    			monthHistoryChargeModel.addModel(historyChargeModel);
    			monthHistoryChargeModel.setDate(Util.getDate(historyChargeModel.getmTime()));
    			monthHistoryChargeModels.add(monthHistoryChargeModel);
			}else{
				monthHistoryChargeModels.get(index).addModel(historyChargeModel);
			}
		}
    	return monthHistoryChargeModels;
    }
}
