/*
 * Stores and reads the analytics library's local SQLite data through static helpers. The data
 * covers user and device rows, queued screens, events, api calls, sessions, crashes and
 * non-fatals, tracked api definitions, and feedback. Each queued row is tagged with d_id from
 * BasicInfo.getDInfoId() and a u_id. Sending works per device/user pair: getCombinationData lists
 * the distinct pairs of a table, a get...ByGroup method reads up to 200 rows of one pair into a
 * SyncModel along with the last _id it read, and the matching delete...ByGroup then removes rows
 * up to that id. Most methods catch exceptions and fall back to null, -1, false or an empty or
 * partial result; the delete helpers, removeCrash and removeNonFatal let exceptions reach the
 * caller.
 */
package com.zoho.zanalytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields; every member is static, so callers use it without creating an instance.
 */
class DataWrapper {

	/**
	 * Inserts one uinfo row from the object's getters and returns the new row id narrowed to int,
	 * or -1 when the insert reports failure or anything throws; jp_id is not written here and is
	 * set later by updateUserJpId.
	 */
	static int addUInfo(UInfo info){
		try{

			SQLiteDatabase db	= DataManager.getManager().connect();

			ContentValues values= new ContentValues();

			values.put("emailid"			, info.getEmailId());
			values.put("iscurrent"			, info.isCurrent());
			values.put("dclispfx"			, info.getIsPfx());
			values.put("dclpfx"				, info.getDclPfx());
			values.put("dclbd"				, info.getDclBd());
			values.put("anonymous"			, info.getAnonymous());
			values.put("should_send_crash"	, info.getSendCrash());
			values.put("donttrack"			, info.getDontSend());

			// SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so both
			// failure paths give the caller the same -1.
			long rId 				= db.insert("uinfo", null, values);
			return (int)rId;

		}catch(Exception e){

			e.printStackTrace();
			return -1;

		}
	}

	/**
	 * Looks up a uinfo row by its _id and returns it as a UInfo, or null when no row matches or
	 * the query throws.
	 */
	static UInfo getUserById(String id){

		Cursor cursor 	= null;
		
		try{

			String selection	= "_id = ?";
			String[] selArgs 	= new String[]{id};
			cursor 				= DataManager.getManager().connect().query("uinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				UInfo cUInfo = new UInfo();
				// If one column read throws, for example because getColumnIndex gives -1 for a
				// missing column, the remaining setters are skipped, but the partly filled object
				// is still returned.
				try{
					cUInfo.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
					cUInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
					cUInfo.setIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
					cUInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
					cUInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
					cUInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
					cUInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cUInfo.setDontSend(cursor.getString(cursor.getColumnIndex("donttrack")));
					cUInfo.setSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
				}catch(Exception e){

				}

				return cUInfo;
			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}

		return null;
	}

	/**
	 * Builds the public ZAnalyticsUser view of a stored user found by exact email match. Stored
	 * flag strings become booleans through Boolean.parseBoolean, so only "true" in any letter case
	 * gives true; null or any other text gives false.
	 */
	static ZAnalyticsUser getUserByEmail(String emailId){
		Cursor cursor 	= null;
		try{
			SQLiteDatabase db	= DataManager.getManager().connect();

			String selection	= "emailid = ?";
			String[] selArgs 	= new String[]{emailId};
			cursor 				= db.query("uinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				ZAnalyticsUser user 	= new ZAnalyticsUser();
				try{
					user.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
					user.setIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
					user.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
					user.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
					user.setTrackingAnonymously(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("anonymous"))));
					// donttrack is inverted: a stored "true" means usage stats are disabled, and
					// any other value, including null, leaves them enabled.
					user.setUsageStatsEnabled(!Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("donttrack"))));
					user.setCrashReportingEnabled(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("should_send_crash"))));
				}catch(Exception e){

				}
				return user;
			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return null;
	}
	
	static UInfo isUInfoExist(UInfo uInfo){

		Cursor cursor 	= null;
		
		try{
			SQLiteDatabase db	= DataManager.getManager().connect();

			String selection	= "emailid like ?";
			String[] selArgs 	= new String[]{uInfo.getEmailId()};
			cursor 				= db.query("uinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				UInfo cUInfo = new UInfo();
				try{
					cUInfo.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
					cUInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
					cUInfo.setIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
					cUInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
					cUInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
					cUInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
					cUInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cUInfo.setDontSend(cursor.getString(cursor.getColumnIndex("donttrack")));
					cUInfo.setSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
				}catch(Exception e){

				}
				return cUInfo;
			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}

		return null;
	}

	/**
	 * Returns every uinfo row as a UInfo, with an empty list, never null, when the table is empty.
	 */
	static ArrayList<UInfo> getAllUsers(){

		ArrayList<UInfo> LocalUserList	= new ArrayList<>();
		Cursor cursor					= null;

		try{

			SQLiteDatabase db	= DataManager.getManager().connect();

			cursor 				= db.query("uinfo", null, null, null, null, null, null);

			if(cursor!=null && cursor.getCount()>0){

				// A new cursor starts before the first row, so moveToNext visits every row
				// including the first. There is no per-row catch, so a failing row ends the loop
				// and the list keeps only the rows read before it.
				while(cursor.moveToNext()){

					UInfo cUInfo = new UInfo();

					cUInfo.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
					cUInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
					cUInfo.setIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
					cUInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
					cUInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
					cUInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
					cUInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cUInfo.setDontSend(cursor.getString(cursor.getColumnIndex("donttrack")));
					cUInfo.setSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
					LocalUserList.add(cUInfo);
				}
			}
		}catch(Exception e){

			e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
		return LocalUserList;
	}
	
	/**
	 * Returns the first row whose iscurrent matches "1", or null when no user is current.
	 */
	static UInfo getCurrentUser(){
		Cursor cursor 	= null;
		
		try{
			SQLiteDatabase db	= DataManager.getManager().connect();

			String selection	= "iscurrent = ?";
			String[] selArgs 	= new String[]{"1"};
			cursor 				= db.query("uinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				UInfo cUInfo = new UInfo();
				try{
					cUInfo.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
					cUInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
					cUInfo.setIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
					cUInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
					cUInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
					cUInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
					cUInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cUInfo.setDontSend(cursor.getString(cursor.getColumnIndex("donttrack")));
					cUInfo.setSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
					// The selection already guarantees the row is current, so the flag is set
					// directly instead of being read from the column.
					cUInfo.setCurrent(true);
				}catch(Exception e){

					e.printStackTrace();
				}
				return cUInfo;
			}
		}catch(Exception e){

			e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Stores jpId on every uinfo row whose email matches exactly; zero matching rows is not
	 * reported.
	 */
	static void updateUserJpId(String emailId,String jpId){
		try{
			SQLiteDatabase db	= DataManager.getManager().connect();
			ContentValues value	= new ContentValues();

			value.put("jp_id", jpId);
			String where = "emailid = ?";
			db.update("uinfo", value, where, new String[]{emailId});
		}catch(Exception e){

			e.printStackTrace();
		}
	}

	/**
	 * Makes the given user the current one and copies its anonymity, tracking and crash flags into
	 * its row, then returns the row as re-read by getCurrentUser, or null on failure.
	 */
	static UInfo switchUser(UInfo uInfo){
		try{

			ContentValues value	= new ContentValues();

			value.put("iscurrent", false);

			ContentValues cValue	= new ContentValues();

			cValue.put("iscurrent", true);
			cValue.put("anonymous", uInfo.getAnonymous());
			cValue.put("donttrack", uInfo.getDontSend());
			cValue.put("should_send_crash", uInfo.getSendCrash());

			// The clear must run before the set. The first update resets every row currently
			// marked "1"; if the target were marked first, this update would clear it again and
			// leave no current user.
			DataManager.getManager().connect().update("uinfo",value,"iscurrent like ?",new String[]{"1"});
			DataManager.getManager().connect().update("uinfo",cValue,"emailid like ?",new String[]{uInfo.getEmailId()});

			return getCurrentUser();

		}catch(Exception e){



		}

		return null;
	}

	/**
	 * Returns the raw anonymous string for an exact email match, or null when there is no row, the
	 * column is null, or the query throws.
	 */
	static String getAnonymity(String emailId){
		Cursor cursor 		= null;
		String		anony	= null;

		try{

			SQLiteDatabase db	= DataManager.getManager().connect();

			String selection	= "emailid = ?";
			String[] selArgs 	= new String[]{emailId};
			cursor 				= db.query("uinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				anony		= cursor.getString(cursor.getColumnIndex("anonymous"));
			}

		}catch(Exception e){

		}finally {
			closeCursor(cursor);
		}

		return anony;
	}

	/**
	 * Writes the anonymity string to the matching row and to the in-memory UInfo held by
	 * UInfoProcessor. It returns true when neither step throws, even when no row matched the
	 * email.
	 */
	static boolean setAnonymity(String emailId,String anonymity){
		try{
			// Android rejects null selection arguments, so a null email is replaced with "" to
			// keep the update from throwing.
			if(emailId==null){
				emailId="";
			}
			ContentValues value= new ContentValues();
			value.put("anonymous", anonymity);
			DataManager.getManager().connect().update("uinfo",value,"emailid = ?",new String[]{emailId});

			UInfoProcessor.getUInfo().setAnonymous(anonymity);

			return true;

		}catch(Exception e){

			return false;

		}
	}

	/**
	 * Does not delete the row. It only sets iscurrent to "0" for the matching email, so the user's
	 * data and other flags stay stored.
	 */
	static boolean removeUser(String emailId){
		try{
			if(emailId==null){
				emailId="";
			}

			ContentValues value 	= new ContentValues();
			value.put("iscurrent", "0");

			SQLiteDatabase db		= DataManager.getManager().connect();
			String whereclause		= "emailid = ? ";
			String [] whereargs		= { emailId };

			db.update("uinfo", value, whereclause, whereargs);

			return true;

		}catch(Exception e){

			return false;

		}
	}

	/**
	 * Inserts one dinfo row and returns its id as int, or -1 on failure. Only the columns listed
	 * here are stored; the readers below recompute the other device fields.
	 */
	static int addDInfo(DInfo dInfo){
		try{

			SQLiteDatabase db 	  = DataManager.getManager().connect();
			ContentValues values= new ContentValues();
			values.put("udid"				,dInfo.getUdid());
			values.put("osversion"			,dInfo.getOsVersion());
			values.put("libversion"			,dInfo.getLibVersion());
			values.put("apprelease"			,dInfo.getAppVersionCode());
			values.put("appversion"			,dInfo.getAppVersionName());
			values.put("serviceprovider"	,dInfo.getServiceProvider());

			long rId 			  = db.insert("dinfo", null, values);

			return (int) rId;

		}catch(Exception e){

			return -1;

		}
	}

	/**
	 * Reads a dinfo row by _id. os, model, device type and timezone are not read from the row but
	 * taken from the running device at call time, so an old row reports today's device values.
	 */
	static DInfo getDInfoById(String id){

		Cursor cursor 	= null;
		
		try{

			String selection	= "_id = ?";
			String[] selArgs 	= new String[]{id};
			cursor 				= DataManager.getManager().connect().query("dinfo", null, selection, selArgs, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				DInfo cDInfo = new DInfo();
				try{
					cDInfo.setLocalStateId(cursor.getInt(cursor.getColumnIndex("_id")));
					cDInfo.setUdid(cursor.getString(cursor.getColumnIndex("udid")));
					cDInfo.setAppVersionCode(cursor.getString(cursor.getColumnIndex("apprelease")));
					cDInfo.setAppVersionName(cursor.getString(cursor.getColumnIndex("appversion")));
					cDInfo.setLibVersion(cursor.getString(cursor.getColumnIndex("libversion")));
					cDInfo.setOsVersion(cursor.getString(cursor.getColumnIndex("osversion")));
					cDInfo.setServiceProvider(cursor.getString(cursor.getColumnIndex("serviceprovider")));
					cDInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cDInfo.setOs("android");
					cDInfo.setModel(Utils.getDeviceName());
					// Utils.isTablet() selects the device type string: true gives "tab", false
					// gives "phone".
					cDInfo.setDeviceType(Utils.isTablet()?"tab":"phone");
					cDInfo.setTimezone(Utils.getTimeZone());
				}catch(Exception e){

				}
				return cDInfo;
			}

		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}

		return null;
	}

	static void updateJpId(String id,String jpid){
		try{
			SQLiteDatabase db	= DataManager.getManager().connect();
			ContentValues value	= new ContentValues();

			value.put("jp_id", jpid);
			String where = "_id = ?";
			db.update("dinfo", value, where, new String[]{id});
		}catch(Exception e){

			e.printStackTrace();
		}
	}

	/**
	 * Returns all dinfo rows, or null, not an empty list, when the table is empty or the query
	 * throws.
	 */
	static ArrayList<DInfo> getDInfoList(){

		ArrayList<DInfo> dInfoList = null;
		Cursor cursor = null;
		
		try{
			String sql		= "select * from dinfo";
			cursor 			= DataManager.getManager().connect().rawQuery(sql, null);

			if(cursor!=null && cursor.getCount()>0){
				dInfoList	= new ArrayList<>();
				// moveToFirst before the do-while ensures the first row is read before moveToNext
				// advances.
				cursor.moveToFirst();
				
				do{

					DInfo cDInfo = new DInfo();
					cDInfo.setLocalStateId(cursor.getInt(cursor.getColumnIndex("_id")));
					cDInfo.setUdid(cursor.getString(cursor.getColumnIndex("udid")));
					cDInfo.setAppVersionCode(cursor.getString(cursor.getColumnIndex("apprelease")));
					cDInfo.setAppVersionName(cursor.getString(cursor.getColumnIndex("appversion")));
					cDInfo.setLibVersion(cursor.getString(cursor.getColumnIndex("libversion")));
					cDInfo.setOsVersion(cursor.getString(cursor.getColumnIndex("osversion")));
					cDInfo.setServiceProvider(cursor.getString(cursor.getColumnIndex("serviceprovider")));
					cDInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
					cDInfo.setOs("android");
					cDInfo.setModel(Utils.getDeviceName());
					cDInfo.setDeviceType(Utils.isTablet()?"tab":"phone");
					cDInfo.setTimezone(Utils.getTimeZone());
					dInfoList.add(cDInfo);
					
				}while(cursor.moveToNext());
			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}

		return dInfoList;
	}

	/** -------------- Screen --------------- **/

	static void addScreenList(ArrayList<Screen> sLst){

		try{

			SQLiteDatabase db = DataManager.getManager().connect();

			db.beginTransaction();
			for(Screen cScreen:sLst){
				ContentValues values = new ContentValues();
				values.put("d_id", BasicInfo.getDInfoId());
				values.put("u_id", cScreen.getUid());
				values.put("screeninfo", cScreen.toString());
				db.insert("screen", null, values);
			}

			// Marking the transaction successful before endTransaction commits the inserts;
			// without it, endTransaction rolls all of them back.
			db.setTransactionSuccessful();
			db.endTransaction();

		}catch(Exception e){

		}
	}

	/** ----------------- Event ----------------- **/

	static void addEventList(ArrayList<Event> eLst){

		try{

			SQLiteDatabase db = DataManager.getManager().connect();

			db.beginTransaction();

			for(Event cEvent:eLst){
				ContentValues values = new ContentValues();
				values.put("d_id", BasicInfo.getDInfoId());
				values.put("u_id", cEvent.getUid());
				values.put("eventinfo",cEvent.toString());
				db.insert("event", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();

		}catch(Exception e){

		}
	}

	/** ----------------- API ---------------------- **/

	static void addApisList(ArrayList<Api> apis) {

		SQLiteDatabase db = null;

		try {

			db = DataManager.getManager().connect();

			db.beginTransaction();

			for(Api cApi:apis) {

				ContentValues values = new ContentValues();
				values.put("d_id", BasicInfo.getDInfoId());
				values.put("u_id", cApi.uid);
				values.put("apiinfo", cApi.getJson().toString());
				db.insert("api", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();

		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**---------------------- apis to track ----------------------*/

	static ArrayList<ApiToTrack> getApisToTrack() {

		ArrayList<ApiToTrack> apis = new ArrayList<>();

		Cursor cursor = null ;

		try {

			cursor = DataManager.getManager().connect().query("apistotrack", null, null, null, null, null, null);

			if(cursor!=null && cursor.getCount()>0){

				while(cursor.moveToNext()) {

					ApiToTrack api = new ApiToTrack();

					api.id		= cursor.getString(cursor.getColumnIndex("api_id"));
					api.type	= cursor.getString(cursor.getColumnIndex("api_type"));
					api.name	= cursor.getString(cursor.getColumnIndex("api_name"));
					api.url		= cursor.getString(cursor.getColumnIndex("api_url"));

					apis.add(api);

				}
			}
		}catch (Exception e) {

			e.printStackTrace();

		}finally {

			closeCursor(cursor);

		}

		return apis;
	}

	/**
	 * Appends the definitions without removing existing rows. To replace the set, a caller runs
	 * clearApisToTrack first, or older definitions stay alongside the new ones.
	 */
	static void addApisToTrack(ArrayList<ApiToTrack> apis) {

		SQLiteDatabase db = null;

		try {

			db = DataManager.getManager().connect();

			db.beginTransaction();

			for(ApiToTrack cApi:apis) {

				ContentValues values = new ContentValues();
				values.put("api_id", cApi.id);
				values.put("api_type", cApi.type);
				values.put("api_name", cApi.name);
				values.put("api_url", cApi.url);

				db.insert("apistotrack", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();

		}catch (Exception e) {

		}
	}

	/**
	 * Deletes every row of apistotrack; a null where clause removes all rows.
	 */
	static void clearApisToTrack() {

		try {

			DataManager.getManager().connect().delete("apistotrack", null, null);

		}catch (Exception e) {

			e.printStackTrace();

		}
	}

	/** ------------------------ Crash ------------------------ **/

	static int addCrash(Crash pCrash){
		try{
			SQLiteDatabase db 	  = DataManager.getManager().connect();
			ContentValues values  = new ContentValues();
			values.put("d_id", BasicInfo.getDInfoId());
			// Anonymous or missing users are stored as guest ("-1")
			if(BasicInfo.getUInfo()==null){
				values.put("u_id", "-1");
			}else{
				// The anonymity check is an exact, case-sensitive comparison with "true". A stored
				// "TRUE" keeps the real local id here even though getUserByEmail would read it as
				// anonymous.
				if(BasicInfo.getUInfo().getAnonymous().equals("true")){
					values.put("u_id", "-1");
				}else{
					values.put("u_id", BasicInfo.getUInfo().getLocalId());
				}
			}
			values.put("crash_info", pCrash.toString());
			values.put("stacktrace", pCrash.getStackTrace());

			long rId 			  = db.insert("crash", null, values);
			return (int) rId;
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Same row layout as addCrash but written to the nonfatal table; unlike addCrash, it does not
	 * print the exception before returning -1.
	 */
	static int addNonFatal(Crash pCrash){
		try{
			SQLiteDatabase db 	  = DataManager.getManager().connect();
			ContentValues values  = new ContentValues();
			values.put("d_id", BasicInfo.getDInfoId());
			if(BasicInfo.getUInfo()==null){
				values.put("u_id", "-1");
			}else{
				if(BasicInfo.getUInfo().getAnonymous().equals("true")){
					values.put("u_id", "-1");
				}else{
					values.put("u_id", BasicInfo.getUInfo().getLocalId());
				}
			}
			values.put("crash_info", pCrash.toString());
			values.put("stacktrace", pCrash.getStackTrace());

			long rId 			  = db.insert("nonfatal", null, values);
			return (int) rId;
		}catch(Exception e){
			return -1;
		}
	}

	/** ----------------- Session ---------------------- **/

	static int addSession(Session pSession){
		try{
			SQLiteDatabase db 	  = DataManager.getManager().connect();
			ContentValues values  = new ContentValues();
			values.put("d_id", BasicInfo.getDInfoId());
			if(BasicInfo.getUInfo()==null){
				values.put("u_id", "-1");
			}else{
				if(BasicInfo.getUInfo().getAnonymous().equals("true")){
					values.put("u_id", "-1");
				}else{
					values.put("u_id", BasicInfo.getUInfo().getLocalId());
				}
			}
			values.put("sessioninfo", pSession.toString());

			long rId 			  = db.insert("session", null, values);

			return (int) rId;
		}catch(Exception e){

			return -1;
		}
	}

	/** ---------------------- Remove infos ------------------------ **/

	static int removeSession(int id){
		try{
			SQLiteDatabase db 	  = DataManager.getManager().connect();

			return db.delete("session", "_id = ?", new String[]{id+""});

		}catch(Exception e){

			return -1;
		}
	}

	/**
	 * Deletes one crash row by id and returns the deleted count. Exceptions here are not caught.
	 */
	static int removeCrash(String id){
		SQLiteDatabase db 	  = DataManager.getManager().connect();

		return db.delete("crash", "_id = ?", new String[]{id});
	}

	static int removeNonFatal(String id){
		SQLiteDatabase db 	  = DataManager.getManager().connect();

		return db.delete("nonfatal", "_id = ?", new String[]{id});
	}

	/**
	 * Deletes the events of one device/user pair. With lastId, only rows with _id up to that id
	 * go. For example, a batch read ids 5 to 12 and returned lastId "12"; rows 13 and later that
	 * were queued after the read stay queued. With a null lastId, every row of the pair is
	 * deleted.
	 */
	static void deleteEventByGroup(String lastId,String dId,String uId){
		String	whereClause = "d_id like ? AND u_id like ?";
		String whereArgs[] 	= new String[]{dId,uId};

		if(lastId!=null){
			whereClause += " AND _id <= ?";
			whereArgs 	= new String[]{dId,uId,lastId};
		}

		SQLiteDatabase db 	  = DataManager.getManager().connect();

		db.delete("event", whereClause, whereArgs);
	}

	/**
	 * Same pair-and-lastId deletion as deleteEventByGroup, applied to the screen table.
	 */
	static void deleteScreenByGroup(String lastId,String dId,String uId){
		String	whereClause = "d_id like ? AND u_id like ?";
		String whereArgs[] 	= new String[]{dId,uId};

		if(lastId!=null){
			whereClause += " AND _id <= ?";
			whereArgs 	= new String[]{dId,uId,lastId};
		}

		SQLiteDatabase db 	  = DataManager.getManager().connect();
		db.delete("screen", whereClause, whereArgs);
	}

	/**
	 * Same pair-and-lastId deletion, applied to the queued api table.
	 */
	static void deleteApiByGroup(String lastId,String dId,String uId){
		String	whereClause = "d_id like ? AND u_id like ?";
		String whereArgs[] 	= new String[]{dId,uId};

		if(lastId!=null){
			whereClause += " AND _id <= ?";
			whereArgs 	= new String[]{dId,uId,lastId};
		}

		SQLiteDatabase db 	  = DataManager.getManager().connect();
		db.delete("api", whereClause, whereArgs);
	}

	/**
	 * Same pair-and-lastId deletion, applied to the session table.
	 */
	static void deleteSessionByGroup(String lastId,String dId,String uId){
		String	whereClause 	  = "d_id like ? AND u_id like ?";
		String  whereArgs[]   	  = new String[]{dId,uId};

		if(lastId!=null){
			whereClause 		  = whereClause+" AND _id <= ?";
			whereArgs 		  	  = new String[]{dId,uId,lastId};
		}

		SQLiteDatabase db 	  = DataManager.getManager().connect();
		db.delete("session", whereClause, whereArgs);
	}

	/**
	 * Empties the appupdate table unconditionally.
	 */
	static void deleteAppUpdates(){
		SQLiteDatabase db = DataManager.getManager().connect();
		db.delete("appupdate",null,null);
	}

	/**
	 * Empties the sentiment table, which getFeedbackData and getFeedbackAttachmentList read.
	 */
	static void deleteSentiments(){
		SQLiteDatabase db = DataManager.getManager().connect();
		db.delete("sentiment",null,null);
	}

	/** ----------------------- get data -------------------------- **/

	static SyncModel getEventsByGroup(String dId,String uId){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{

			// The last argument is SQLite's LIMIT, passed as text; it caps one batch at 200 rows.
			// No order is given, so the rows come in the order SQLite returns them.
			cursor 		= DataManager.getManager().connect().query("event", null, "d_id = ? AND u_id = ? ", new String[]{dId,uId}, null, null, null,"200");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel= new SyncModel();
				JSONArray jsonArray  = new JSONArray();
				String lastSId 		 = null;
				do{
					try {
						JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex("eventinfo")));
						jsonArray.put(json);
						// lastSId moves only after a row parses. A row whose JSON fails is skipped
						// and does not advance it, so when the final rows fail, the lastId given
						// to deleteEventByGroup stops below them.
						lastSId 	    = cursor.getString(cursor.getColumnIndex("_id"));
					} catch (Exception e) {

					}
				}while(cursor.moveToNext());

				sModel.setFormedJsonArray(jsonArray);
				sModel.setLastId(lastSId);
				sModel.setDid(dId);
				sModel.setUid(uId);

			}

		}catch(Exception e){

		}finally {
			closeCursor(cursor);
		}

		return sModel;
	}

	/**
	 * Reads up to 200 queued api calls of one pair into a SyncModel. Each row is rebuilt as an Api
	 * and sent in its network form rather than the stored JSON.
	 */
	static SyncModel getApisByGroup(String dId,String uId) {

		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{

			SQLiteDatabase db 	  = DataManager.getManager().connect();

			cursor 		          = db.query("api", null, "d_id = ? AND u_id = ? ", new String[]{dId,uId}, null, null, null,"200");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel				  = new SyncModel();
				JSONArray jsonArray   = new JSONArray();
				String lastSId 		  = null;
				do{
					try {
						String info		  = cursor.getString(cursor.getColumnIndex("apiinfo"));
						JSONObject json   = new JSONObject(info);
						Api api			  = new Api();
						api.setDataWithPersistedJson(json);
						// An apiId of 0 means the id was not set when the call was stored. In that
						// case the id is looked up at read time, and when no match is found the
						// call is still sent with id 0.
						if(api.apiId!=0){
							jsonArray.put(api.getJsonForNetwork());
						}else{
							// Resolve the api id from the tracked apis by url and params
							String matchedId = ApiTracker.matcher(api.url, ApiTracker.paramStringToMap(api.params));
							if(matchedId!=null){
								api.apiId	 = Long.parseLong(matchedId);
							}
							jsonArray.put(api.getJsonForNetwork());
						}
						// As with events, _id is taken only after the row converts without
						// throwing.
						lastSId			  = cursor.getString(cursor.getColumnIndex("_id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}while(cursor.moveToNext());

				sModel.setFormedJsonArray(jsonArray);
				// Api batches record the last id, like events, sessions and screens.
				sModel.setLastId(lastSId);
				sModel.setDid(dId);
				sModel.setUid(uId);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * Same 200-row batching as getEventsByGroup, reading the sessioninfo column.
	 */
	static SyncModel getSessionByGroup(String dId,String uId){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{

			cursor 		= DataManager.getManager().connect().query("session", null, "d_id = ? AND u_id = ? ", new String[]{dId,uId}, null, null, null,"200");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel			 = new SyncModel();
				JSONArray jsonArray  = new JSONArray();
				String lastSId 		 = null;
				do{
					try {
						JSONObject json  = new JSONObject(cursor.getString(cursor.getColumnIndex("sessioninfo")));
						jsonArray.put(json);
						lastSId 		 = cursor.getString(cursor.getColumnIndex("_id"));
					} catch (Exception e) {

					}
				}while(cursor.moveToNext());

				sModel.setFormedJsonArray(jsonArray);
				sModel.setLastId(lastSId);
				sModel.setDid(dId);
				sModel.setUid(uId);

			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * Same 200-row batching as getEventsByGroup, reading the screeninfo column.
	 */
	static SyncModel getScreensByGroup(String dId,String uId){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{

			cursor 		= DataManager.getManager().connect().query("screen", null, "d_id = ? AND u_id = ? ", new String[]{dId,uId}, null, null, null,"200");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel			= new SyncModel();
				JSONArray jArray= new JSONArray();
				String lastSId 	= null;
				do{
					try {
						JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex("screeninfo")));
						jArray.put(json);
						lastSId 		= cursor.getString(cursor.getColumnIndex("_id"));
					} catch (Exception e) {

					}
				}while(cursor.moveToNext());

				sModel.setFormedJsonArray(jArray);
				sModel.setLastId(lastSId);
				sModel.setDid(dId);
				sModel.setUid(uId);

			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * Returns one crash with an _id greater than the given id, or null when there is none. A
	 * caller can walk the table by passing back the returned lastId; for example, "0" yields the
	 * first stored crash, and that crash's id yields the next.
	 */
	static SyncModel getCrashAfter(String id){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{
			String selection = "_id > ?";
			cursor 		= DataManager.getManager().connect().query("crash", null, selection, new String[]{id}, null, null, null,"1");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel  	 = new SyncModel();
				sModel.setLastId(cursor.getString(cursor.getColumnIndex("_id")));
				sModel.setDid(cursor.getString(cursor.getColumnIndex("d_id")));
				sModel.setUid(cursor.getString(cursor.getColumnIndex("u_id")));
				// An unparsable crash_info throws out of this block, and the method returns null
				// instead of a half-filled model.
				sModel.setFormedJson(new JSONObject(cursor.getString(cursor.getColumnIndex("crash_info"))));
				sModel.setExtraData(cursor.getString(cursor.getColumnIndex("stacktrace")));

			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * Loads exactly one crash by its _id, with the same fields as getCrashAfter, or null when it
	 * is missing or its JSON fails to parse.
	 */
	static SyncModel getCrash(String id){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{
			String selection = "_id = ?";
			cursor 		= DataManager.getManager().connect().query("crash", null, selection, new String[]{id}, null, null, null,"1");

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel  	 = new SyncModel();
				sModel.setLastId(cursor.getString(cursor.getColumnIndex("_id")));
				sModel.setDid(cursor.getString(cursor.getColumnIndex("d_id")));
				sModel.setUid(cursor.getString(cursor.getColumnIndex("u_id")));
				sModel.setFormedJson(new JSONObject(cursor.getString(cursor.getColumnIndex("crash_info"))));
				sModel.setExtraData(cursor.getString(cursor.getColumnIndex("stacktrace")));

			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * The non-fatal counterpart of getCrashAfter: it returns the next row after the given id from
	 * the nonfatal table, one per call.
	 */
	static SyncModel getNonFatalAfter(String id){
		Cursor cursor 	= null;
		SyncModel sModel= null;

		try{
			String selection = "_id > ?";
			cursor 		= DataManager.getManager().connect().query("nonfatal", null, selection, new String[]{id}, null, null, null,"1");
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				sModel	  = new SyncModel();
				sModel.setLastId(cursor.getString(cursor.getColumnIndex("_id")));
				sModel.setDid(cursor.getString(cursor.getColumnIndex("d_id")));
				sModel.setUid(cursor.getString(cursor.getColumnIndex("u_id")));
				sModel.setFormedJson(new JSONObject(cursor.getString(cursor.getColumnIndex("crash_info"))));
				sModel.setExtraData(cursor.getString(cursor.getColumnIndex("stacktrace")));

			}
		}catch(Exception e){

		}finally{
			closeCursor(cursor);
		}
		return sModel;
	}

	/**
	 * Lists the distinct d_id/u_id pairs of any queue table, or null when the table is empty. A
	 * guest u_id stored as "-1" is read by getInt as -1.
	 */
	static ArrayList<UDCombination> getCombinationData(String tableName){

		Cursor cursor 	= null;
		ArrayList<UDCombination> cData = null;

		try{

			// One row per distinct device/user pair
			cursor 		= DataManager.getManager().connect().query(tableName, null, null, null, "d_id, u_id", null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				cData	= new ArrayList<>();

				do{
					UDCombination dCombination = new UDCombination();
					dCombination.setdId(cursor.getInt(cursor.getColumnIndex("d_id")));
					dCombination.setuId(cursor.getInt(cursor.getColumnIndex("u_id")));
					cData.add(dCombination);
				}while(cursor.moveToNext());
			}

		}catch(Exception e){

		}finally {
			closeCursor(cursor);
		}
		return cData;
	}

	/**
	 * Reads every stored feedback entry with its attachments, logs and ids as raw strings. Returns
	 * an empty list, not null, when there are none.
	 */
	public static ArrayList<FeedbackData> getFeedbackData(){

		Cursor cursor 	= null;
		ArrayList<FeedbackData> fData = new ArrayList<>();

		try{

			cursor 		= DataManager.getManager().connect().query("sentiment", null, null, null, null, null, null);

			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				fData	= new ArrayList<>();


				do{
					FeedbackData cData = new FeedbackData();
					cData.setFeedid(cursor.getString(cursor.getColumnIndex("feedid")));
					cData.setAttachmentList(cursor.getString(cursor.getColumnIndex("attachments")));
					cData.setDinfo_id(cursor.getString(cursor.getColumnIndex("dinfoid")));
					cData.setUinfo_id(cursor.getString(cursor.getColumnIndex("uinfoid")));
					cData.setDyns(cursor.getString(cursor.getColumnIndex("dyns")));
					cData.setLogs(cursor.getString(cursor.getColumnIndex("logs")));
					cData.setGuest_id(cursor.getString(cursor.getColumnIndex("guestid")));
					cData.setInfoJSON(cursor.getString(cursor.getColumnIndex("infoJSON")));
					cData.setIsAnon(cursor.getString(cursor.getColumnIndex("isAnon")));
					cData.setId(cursor.getString(cursor.getColumnIndex("_id")));
					fData.add(cData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){

		} finally {
			closeCursor(cursor);
		}
		return fData;
	}

	/**
	 * Returns the attachments text of the sentiment row with this _id. It is "" when no row
	 * matches, and null when the column itself is null.
	 */
	public static String getFeedbackAttachmentList(String id){
		String val = "";
		Cursor cursor 	= null;
		try {
			cursor = DataManager.getManager().connect().query("sentiment", null, "_id" + " = ?", new String[]{id}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The loop keeps only the last row read; _id matches at most one row in practice,
				// so this is that row's value.
				do {
					val = cursor.getString(cursor.getColumnIndex("attachments"));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			closeCursor(cursor);
		}
		return val;
	}


	/**
	 * cursor stays null when the query threw before assignment, so the null check lets every
	 * finally block call this unconditionally.
	 */
	private static void closeCursor(Cursor cursor) {
		if(cursor!= null) cursor.close();
	}
}
