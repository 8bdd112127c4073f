/*
 * Stores and reads the app's login session, account details, data-center settings, change flags
 * and paging ranges in one Android SharedPreferences file named by PREF_NAME. Every method opens
 * that file with getSharedPreferences(PREF_NAME, privateMode), stages values on an Editor, and
 * calls commit, which writes synchronously. Getters fall back to a fixed default when a key was
 * never saved: false for flags, null for most strings, 500 and 1000 for the range pairs. The auth
 * token is passed through encrypt before it is stored and through decrypt when it is read back.
 * setDclValues should run after the setDcl* setters, and clearPreferences wipes this file and two
 * others.
 */
package com.zoho.cm.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMUtil.MLog;

import java.io.UnsupportedEncodingException;

/**
 * Every member is static except saveUsername, so that one method needs a SharedPref instance while
 * the rest are called on the class.
 */
public class SharedPref {

	/**
	 * Keys into the preferences file. The string value, not the constant's name, is the key
	 * actually stored, so changing a value leaves data saved under the old key unreachable.
	 */
	public static final String MAILID = "MAIL_ID";
	public static final String TICKET="TICKET";
	public static final String AUTHTOKEN="AUTH_TOKEN";
	public static final String SYNC="SYNC";
	public static final String ASK_PERMISSION="UPDATE_IMAGE";
	public static final String UPDATE_IMAGE="UPDATE_IMAGE";
	public static final String ADD_COMPANY="ADD_COMPANY";
	public static final String ADD_STATUS="ADD_STATUS";
	public static final String POST_STATUS = "POST_STATUS";
	public static final String ADD_CONTACT="ADD_CONTACT";
	public static final String DELETE="DELETE";
	public static final String ADD_DEAL="ADD_DEAL";
	public static final String ADD_TASK="ADD_TASK";
	public static final String DEAL_STATUS_CHANGE="dealstatus";
	public static final String TASK_STATUS_CHANGE="dealstatus";

	public static final String GRPCOUNT="GRP_COUNT";
	public static final String USERCOUNT="USER_COUNT";
	public static final String ZUID="ZUID";
	public static final String ZOID="ZOID";
	public static final String SUPERUSERNAME="SA_NAME";
	public static final String SUPERUSERMAILID="SA_MAILID";
	public static final String ORGIMAGE="ORG_IMG";
	public static final String ORGNAME="ORG_NAME";
	public static final String ORGDOMAIN="ORG_DOMAIN";
	public static final String ISZOHOCORP="ISZOHOCORP";
	public static final String USERMAILID="USER_MAILID";
	public static final String USERROLE="USER_ROLE";
	public static final String IS_CM_ACCOUNT_EXISTS="IS_CM_ACCOUNT_EXISTS";
	
	// Plan details
	public static final String PLAN_NAME = "PLANNAME";
	/**
	 * PLAN_NAME is written by both saveUsername and saveSubscription, so whichever commits last
	 * decides what getSubscription returns. The two payment keys are written only by saveUsername.
	 */
	public static final String PAYMENT_PERIOD = "PAYMENT_DURATION";
	public static final String PAYMENT_EXPIRYDATE = "PAYMENT_DATE";
		
	//User details
	public static final String USER_NAME="USERNAME";
	/**
	 * These user keys are filled by saveAccountDetails and setServiceOrgDetails rather than by
	 * saveUsername.
	 */
	public static final String FULLNAME="FULLNAME";
	public static final String EMAIL="EMAIL";
	public static final String ZID="ZID";
	public static final String LOGINNAME="LOGINNAME";
	public static final String SERVERLOCALE="SERVERLOCALE";
	public static final String PORTAL_NAME="PORTAL_NAME";
	public static final String PORTAL_URL="PORTAL_URL";
	/**
	 * ORG_NAME holds the value "ORGNAME", while ORGNAME holds "ORG_NAME", so they are two separate
	 * keys. setServiceOrgDetails writes one and saveUsername writes the other.
	 */
	public static final String ORG_NAME="ORGNAME";
	/**
	 * TIMEZONE is written by saveOrgInfo and USERTIMEZONE by saveAccountDetails, so the two
	 * timezone values are stored independently.
	 */
	public static final String TIMEZONE="timezone";
	public static final String USERTIMEZONE="USERTIMEZONE";
	public static final String USERLOCALE="USERLOCALE";
	public static final String CURRENCY="currency";
	public static final String ISDEFAULT="ISDEFAULT";
	public static final String ORGID="orgid";
	
	//Datacenter info
	public static final String COUNTRY_CODE = "country_code";
	/**
	 * These data-center keys are read back together by setDclValues.
	 */
	public static final String DCLPREFIX="dclprefix";
	public static final String DCLBODY="dclbody";	
	public static final String ISPREFIX_NEED="isprefixneed";
	public static final String ISAUTHTOKENEXISTS="ISAUTHTOKENEXISTS";
	public static final String ISSHOWGESTURE="showgesture";
	
	public static final String MORE_KEY_NOTIFICATION="MORE_KEY_NOTIFICATION";
		
	/**
	 * Never assigned here, so it keeps Java's default of 0, which is the value of
	 * Context.MODE_PRIVATE. Every accessor passes it, so assigning it would change the mode for
	 * all later calls.
	 */
	public static int privateMode;
	/**
	 * The main preferences file. clearPreferences also empties "ZohoCMLaunch" and "Distance".
	 */
	public static final String PREF_NAME="ZohoCM";

	/**
	 * Each list type keeps a from/to pair. The getters return 500 and 1000 until the matching
	 * save*Range method has run.
	 */
	public static final String RANGE_FROM_COMPANIES = "rangeFromCompanies";
	public static final String RANGE_TO_COMPANIES = "rangeToCompanies";
	public static final String RANGE_FROM_CONTACTS = "rangeFromContacts";
	public static final String RANGE_TO_CONTACTS = "rangeToContacts";
	public static final String RANGE_FROM_DEALS = "rangeFromDeals";
	public static final String RANGE_TO_DEALS = "rangeToDeals";
	public static final String RANGE_FROM_TASKS = "rangeFromTasks";
	public static final String RANGE_TO_TASKS = "rangeToTasks";
	
	/**
	 * Writes sixteen user, organization and plan entries in one Editor transaction. Null strings
	 * are accepted by putString. ZUID and ZOID are shared with saveAccountDetails, so the later of
	 * the two calls wins.
	 */
	public void saveUsername(Context context,String userName,String usermailId,String grpCount,String userCount,String superUserName,String superyserMailId,String orgDomainName,String orgName,String orgImage,boolean isZohoCorp,String zoid,String zuid,String userRole,String paymentPeriod,String planName,String paymentExpiryDate){

		try
		{
			// The try block covers the lookup too, so a null context only prints a stack trace,
			// and the caller is not told that nothing was saved.
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putString(USER_NAME, userName);
			edit.putString(USERMAILID, usermailId);
			edit.putString(GRPCOUNT, grpCount);
			edit.putString(USERCOUNT, userCount);
			edit.putString(ZUID, zuid);
			edit.putString(ZOID, zoid);
			edit.putString(SUPERUSERNAME, superUserName);
			edit.putString(SUPERUSERMAILID, superyserMailId);
			edit.putString(ORGIMAGE, orgImage);
			edit.putString(ORGNAME, orgName);
			edit.putString(ORGDOMAIN, orgDomainName);
			edit.putBoolean(ISZOHOCORP, isZohoCorp);
			edit.putString(USERROLE,userRole);
			edit.putString(PLAN_NAME, planName);
			edit.putString(PAYMENT_EXPIRYDATE, paymentExpiryDate);
			edit.putString(PAYMENT_PERIOD, paymentPeriod);
			edit.commit();
			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}



	}
	/**
	 * The ticket and mail id are stored as given, while the auth ticket is stored as its encrypt
	 * output. A null authticket throws inside encrypt before commit, so none of the three values
	 * are saved.
	 */
	public static void savePreferences(Context context,String authticket ,String ticket,String mailId){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(TICKET, ticket);
		edit.putString(AUTHTOKEN, encrypt(authticket));
		edit.putString(MAILID, mailId);
		edit.commit();

	}

	/**
	 * Stores a string, not a boolean. For example, a message containing "You don't have Zoho
	 * Contact Manager account" stores "false", and any other message stores "true". A null message
	 * throws at contains before anything is staged.
	 */
	public static void setCMAccountExists(Context context,String message){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		if(message.contains("You don't have Zoho Contact Manager account"))
		{
			edit.putString(IS_CM_ACCOUNT_EXISTS, "false");
			edit.commit();

		}
		else{
			edit.putString(IS_CM_ACCOUNT_EXISTS, "true");
			edit.commit();
		}
	}
	public static void saveChangeStatusDeal(Context context,boolean value){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		if(value){
			edit.putBoolean(DEAL_STATUS_CHANGE, true);
			edit.commit();
		}else{
			edit.putBoolean(DEAL_STATUS_CHANGE, false);
			edit.commit();
		}
	}
	/**
	 * Returns false if saveChangeStatusDeal has never run.
	 */
	public static boolean getChangeStatusDeal(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(DEAL_STATUS_CHANGE, false);
	}

	public static void saveChangeStatusTask(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(DEAL_STATUS_CHANGE, true);
			edit.commit();
		} else {
			edit.putBoolean(DEAL_STATUS_CHANGE, false);
			edit.commit();
		}
	}

	public static boolean getChangeStatusTask(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(DEAL_STATUS_CHANGE, false);
	}
	
	public static void addCompany(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ADD_COMPANY, true);
			edit.commit();
		} else {
			edit.putBoolean(ADD_COMPANY, false);
			edit.commit();
		}
	}

	public static boolean getCompany(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ADD_COMPANY, false);
	}
	
	public static void addStatus(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ADD_STATUS, true);
			edit.commit();
		} else {
			edit.putBoolean(ADD_STATUS, false);
			edit.commit();
		}
	}

	/**
	 * getPostStatus reads POST_STATUS, which is written by addPostStatus. getStatus, further down,
	 * reads ADD_STATUS, which is written by addStatus.
	 */
	public static boolean getPostStatus(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(POST_STATUS, false);
	}

	public static void addPostStatus(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(POST_STATUS, true);
			edit.commit();
		} else {
			edit.putBoolean(POST_STATUS, false);
			edit.commit();
		}
	}
	
	public static boolean getStatus(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ADD_STATUS, false);
	}
	
	public static void addContact(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ADD_CONTACT, true);
			edit.commit();
		} else {
			edit.putBoolean(ADD_CONTACT, false);
			edit.commit();
		}
	}

	public static boolean getContact(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ADD_CONTACT, false);
	}
	
	public static void addDelete(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(DELETE, true);
			edit.commit();
		} else {
			edit.putBoolean(DELETE, false);
			edit.commit();
		}
	}

	public static boolean getDelete(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(DELETE, false);
	}
	/**
	 * Stored under the SYNC key and read back by getLocalSync with a default of false.
	 */
	public static void addLocalSync(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(SYNC, true);
			edit.commit();
		} else {
			edit.putBoolean(SYNC, false);
			edit.commit();
		}
	}

	public static boolean getLocalSync(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(SYNC, false);
	}
	
	public static void imageUpdated(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(UPDATE_IMAGE, true);
			edit.commit();
		} else {
			edit.putBoolean(UPDATE_IMAGE, false);
			edit.commit();
		}
	}

	public static boolean getImageUpdated(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(UPDATE_IMAGE, false);
	}
	
	public static void setAskPermission(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ASK_PERMISSION, true);
			edit.commit();
		} else {
			edit.putBoolean(ASK_PERMISSION, false);
			edit.commit();
		}
	}
	public static void addDeal(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ADD_DEAL, true);
			edit.commit();
		} else {
			edit.putBoolean(ADD_DEAL, false);
			edit.commit();
		}
	}
	
	public static boolean getDeal(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ADD_DEAL, false);
	}
	public static void addTask(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit = pref.edit();
		if (value) {
			edit.putBoolean(ADD_TASK, true);
			edit.commit();
		} else {
			edit.putBoolean(ADD_TASK, false);
			edit.commit();
		}
	}
	
	public static boolean getTask(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ADD_TASK, false);
	}

	/**
	 * ISZOHOCORP is written here with putString, from a String argument. This call overwrites ZUID
	 * and ZOID, and getUsername and getusermailid read the FULLNAME and EMAIL entries written
	 * here.
	 */
	public static void saveAccountDetails(Context context,String zuid,String zoid,String userTimezone,String fullname,String userLocale,String serverLocale,String isZohoCorp,String loginName,String email){

		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putString(ZUID, zuid);
			edit.putString(ZOID, zoid);
			edit.putString(USERTIMEZONE, userTimezone);
			edit.putString(FULLNAME,fullname);
			edit.putString(USERLOCALE,userLocale);
			edit.putString(SERVERLOCALE,serverLocale);
			edit.putString(ISZOHOCORP,isZohoCorp);
			edit.putString(LOGINNAME,loginName);
			edit.putString(EMAIL,email);
			edit.commit();
			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * from and to are stored exactly as given. Nothing checks that from is at most to, or that
	 * either value is non-negative.
	 */
	public static void saveCompaniesRange(int from, int to, Context context) {
		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putInt(RANGE_FROM_COMPANIES, from);
			edit.putInt(RANGE_TO_COMPANIES, to);

			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void saveContactsRange(int from, int to, Context context) {
		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putInt(RANGE_FROM_CONTACTS, from);
			edit.putInt(RANGE_TO_CONTACTS, to);

			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void saveDealsRange(int from, int to, Context context) {
		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putInt(RANGE_FROM_DEALS, from);
			edit.putInt(RANGE_TO_DEALS, to);

			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void saveTasksRange(int from, int to, Context context) {
		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putInt(RANGE_FROM_TASKS, from);
			edit.putInt(RANGE_TO_TASKS, to);

			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Falls back to 500 when nothing is saved. For example, after saveCompaniesRange(0, 200, ctx)
	 * this returns 0 and getCompaniesRangeTo returns 200. Before that call they return 500 and
	 * 1000.
	 */
	public static int getCompaniesRangeFrom(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_FROM_COMPANIES,500);
	}

	public static int getCompaniesRangeTo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_TO_COMPANIES,1000);
	}

	public static int getContactsRangeFrom(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_FROM_CONTACTS,500);
	}

	public static int getContactsRangeTo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_TO_CONTACTS,1000);
	}

	public static int getDealsRangeFrom(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_FROM_DEALS,500);
	}

	public static int getDealsRangeTo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_TO_DEALS,1000);
	}

	public static int getTasksRangeFrom(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_FROM_TASKS,500);
	}

	public static int getTasksRangeTo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		return pref.getInt(RANGE_TO_TASKS,1000);
	}


	/**
	 * Save Org Info.
	 * @param context
	 */

	public static void saveOrgInfo(Context context,String countryCode,String timezone,String currency,String orgId){
		// As in saveUsername, any exception is only printed, so the caller cannot tell whether the
		// org info was committed.
		try
		{
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
			Editor edit=pref.edit();

			edit.putString(COUNTRY_CODE, countryCode);
			edit.putString(TIMEZONE, timezone);
			edit.putString(CURRENCY, currency);
			edit.putString(ORGID, orgId);

			edit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the same PLAN_NAME entry that saveUsername writes. The payment entries are left
	 * as they are.
	 */
	public static void saveSubscription(Context ctx, String planName){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(PLAN_NAME, planName);
		edit.commit();
	}

	public static void saveNotificationMoreKey(Context ctx, String moreKey){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(MORE_KEY_NOTIFICATION, moreKey);
		edit.commit();
	}

	/**
	 * Returns null until saveNotificationMoreKey has stored a value.
	 */
	public static String getNotificationMoreKey(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(MORE_KEY_NOTIFICATION, null);

	}

	/**
	 * This flag is stored independently of the AUTHTOKEN entry. Saving a token does not set it,
	 * and clearing this flag does not remove the token.
	 */
	public static void saveIsAuthTokenExists(Context context,boolean value){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putBoolean(ISAUTHTOKENEXISTS, value);
		edit.commit();
	}
	
	/**
	 * Stored under the "showgesture" key.
	 */
	public static void saveGesture(Context ctx,boolean isdisplay){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putBoolean(ISSHOWGESTURE, isdisplay);
		edit.commit();
	}
	/**
	 * Returns null until saveUsername or saveAccountDetails has stored a ZUID.
	 */
	public static String getZuid(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(ZUID,null);
	}

	/**
	 * Filled only by saveOrgInfo, and null before it runs.
	 */
	public static String getCountry_code(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(COUNTRY_CODE, null);

	}
	/**
	 * Reads FULLNAME, written by saveAccountDetails, not the USER_NAME entry from saveUsername.
	 */
	public static String getUsername(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(FULLNAME,null);

	}
	/**
	 * Reads EMAIL, written by saveAccountDetails, not USERMAILID from saveUsername or MAILID from
	 * savePreferences.
	 */
	public static String getusermailid(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(EMAIL,null);
	}
	public static String getSubscription(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(PLAN_NAME, null);
	}
	/**
	 * Returns null when no token was saved, because decrypt maps both null and empty input to
	 * null. Otherwise it returns the exact string that was passed to savePreferences.
	 */
	public static String getAUTHTOKEN(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return decrypt(pref.getString(AUTHTOKEN, null));
	}

	/**
	 * Returns the string "true" or "false" set by setCMAccountExists, or null if that method never
	 * ran. Callers must compare strings, not parse a boolean.
	 */
	public static String getIsCmAccountExists(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getString(IS_CM_ACCOUNT_EXISTS,null);
	}

	public static boolean getIsAuthTokenExists(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ISAUTHTOKENEXISTS, false);
	}
	
	/**
	 * Produces the Base64 text of the message's UTF-8 bytes, which decrypt reverses exactly.
	 * message must not be null, because getBytes is called on it directly.
	 */
	public  static String encrypt(String message) {
		String encodedmsg = null;
		try {
			// Base64.DEFAULT wraps long output and ends it with a newline. For example, "abc"
			// becomes "YWJj" plus a trailing newline, which decode accepts again.
			return encodedmsg = Base64.encodeToString(message.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedmsg;
	}

	/**
	 * Null or empty input returns null without decoding, so a missing token and an empty stored
	 * value look the same to callers.
	 */
	public static String decrypt(String encodedmsg) {
		if (encodedmsg != null && !"".equals(encodedmsg)) {
			try {
				// Only UnsupportedEncodingException is caught. Text that is not valid Base64 makes
				// Base64.decode throw IllegalArgumentException out to the caller.
				byte[] decodedValue = Base64.decode(encodedmsg, Base64.DEFAULT);
				return new String(decodedValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * clear() only stages removal on each Editor. Nothing is deleted until the matching commit
	 * below, and the second log line is written before those commits run.
	 */
	public static void clearPreferences(Context ctx){
		MLog.v("dclBD","SharedPref clearing");
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.clear();
		MLog.v("dclBD","SharedPref cleared");
		SharedPreferences lpref = ctx.getSharedPreferences("ZohoCMLaunch", privateMode);
		Editor edit1 = lpref.edit();
		edit1.clear();
		SharedPreferences lpref1 = ctx.getSharedPreferences("Distance", privateMode);
		Editor edit2 = lpref1.edit();
		edit2.clear();
		// Each file commits separately. If one write fails, the others can still have been
		// cleared.
		edit.commit();
		edit1.commit();
		edit2.commit();
	}
	
	/**
	 * Copies the stored prefix, prefix flag and body into static fields of ZCMApplication. If it
	 * runs before the setDcl* setters, those fields get the getters' defaults: an empty prefix,
	 * false, and the built-in default body.
	 */
	public static void setDclValues(Context ctx){
		ZCMApplication.dclPrefix=SharedPref.getdclPrefix(ctx);
		ZCMApplication.isPrefixNeeded=SharedPref.isPrefixNeed(ctx);
		MLog.v("dclBD_Log_2",SharedPref.getDclBody(ctx));
		ZCMApplication.dclBody=SharedPref.getDclBody(ctx);
	}
	
	public static String getdclPrefix(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		// Returns an empty string, not null, when no prefix was saved.
		return pref.getString(DCLPREFIX,"");
	}

	public static String getDclBody(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		// When nothing has been saved, returns the built-in default domain rather than null.
		return pref.getString(DCLBODY,"zoho.com");
	}
	
	public static String getZID(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		// Returns an empty string until setServiceOrgDetails stores a ZID.
		return pref.getString(ZID,"");
	}

	public static boolean isPrefixNeed(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME,privateMode);
		return pref.getBoolean(ISPREFIX_NEED, false);
	}
	public static void setDclPrefix(Context context,String dclprefix){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(DCLPREFIX, dclprefix);
		edit.commit();
	}

	public static void setDclBody(Context context,String dclbody){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(DCLBODY, dclbody);
		edit.commit();
	}

	/**
	 * Boolean.TRUE.equals treats a null argument as false, so a null Boolean stores false instead
	 * of throwing on unboxing.
	 */
	public static void setIsPrefixNeed(Context context,Boolean dclbody){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putBoolean(ISPREFIX_NEED,Boolean.TRUE.equals(dclbody));
		edit.commit();
	}

	/**
	 * ORG_NAME here is the "ORGNAME" key, separate from the "ORG_NAME" entry that saveUsername
	 * writes. isdefault is stored as a boolean under ISDEFAULT.
	 */
	public static void setServiceOrgDetails(Context context,String zid,String portalname,String portalurl,String organizationName,boolean isdefault){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, privateMode);
		Editor edit=pref.edit();
		edit.putString(ZID, zid);
		edit.putString(PORTAL_NAME, portalname);
		edit.putString(PORTAL_URL, portalurl);
		edit.putString(ORG_NAME, organizationName);
		edit.putBoolean(ISDEFAULT, isdefault);
		edit.commit();
	}
	
}
