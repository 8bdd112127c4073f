/*
 * Keeps the current user record and the list of all users in static fields. Both are loaded from
 * DataWrapper at init, and the current user is reloaded lazily when a user is marked available but
 * the cached record is null. Adding or removing a user builds a UInfo and sends it to the engine
 * as a message, with what 2 for add and what 3 placed at the front of the queue for remove. Both
 * run under a shared lock and do nothing while Singleton.engine is null.
 */
package com.zoho.zanalytics;

import android.os.Message;

import java.util.ArrayList;

class UInfoProcessor
{
	/**
	 * Set true only when init finds a current user; removing that user resets it to false.
	 */
	static boolean isUserAvailable = false;

	static UInfo uInfo;

	static ArrayList<UInfo> allUInfo=new ArrayList<>();

	private static final Object USER_MUTEX=new Object();

	static void setUInfoOnInit()
	{
		uInfo = DataWrapper.getCurrentUser();
		allUInfo=DataWrapper.getAllUsers();
		if (uInfo != null)
		{
			isUserAvailable = true;
		}

	}
	
	static UInfo getUInfo()
	{
		if(isUserAvailable&&uInfo==null)
		{
			uInfo=DataWrapper.getCurrentUser();
		}
		return uInfo;
	}
	
	static String getUInfoId()
	{
		if(isUserAvailable&&uInfo==null)
		{
			uInfo=DataWrapper.getCurrentUser();
		}
		// Returns "-1" when there is no user; otherwise the local id as text, so an id of 12 gives
		// "12".
		if(uInfo==null) return "-1";
		return "" + uInfo.getLocalId();
	}

	static void processUserInfo(String emailId,boolean isCurrent,String isAnonymous,String uDontTrack,String dontsendCrash,String emailDCLSuffix,String dCLDomain,String dCLBlockedDomains)
	{
		// Rejects a null, empty or whitespace-only email such as "  " before any record is built.
		if(emailId==null||emailId.trim().isEmpty()) throw new IllegalArgumentException("Email Id cannot be empty.");
		UInfo userInfoObj = new UInfo();
		userInfoObj.setEmailId(emailId==null?"":emailId);
		userInfoObj.setCurrent(isCurrent);
		userInfoObj.setIsPfx(emailDCLSuffix==null?"":emailDCLSuffix);
		userInfoObj.setDclPfx(dCLDomain==null?"":dCLDomain);
		userInfoObj.setDclBd(dCLBlockedDomains==null?"":dCLBlockedDomains);
		userInfoObj.setDontSend(uDontTrack);
		userInfoObj.setSendCrash(dontsendCrash);
		userInfoObj.setAnonymous(isAnonymous);

		addUser(userInfoObj);

	}
	
	private static void addUser(UInfo obj)
	{
		synchronized (USER_MUTEX)
		{
			if (Singleton.engine == null)
			{
				return;
			}
		
			if (!(obj.getDclPfx() == null || obj.getDclPfx().equals("")) || !(obj.getDclBd() == null || obj.getDclBd().equals("")))
			{
				Message msg = new Message();
				msg.what = 9;
				msg.obj=obj;

			}
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			Singleton.engine.sendMessage(msg);
		}
	}

	static void removeUser(String user)
	{
		synchronized (USER_MUTEX)
		{
			if (Singleton.engine == null)
			{
				return;
			}
			// Clears the cache only when the removed email matches the current user's email.
			if(uInfo!=null&&uInfo.getEmailId()!=null&&user!=null&&uInfo.getEmailId().equals(user))
			{
				uInfo=null;
				isUserAvailable=false;
			}
			UInfo userRfObj = new UInfo();
			userRfObj.setEmailId(user);
			// Matches by UInfo.equals against a record that carries only the email; when several
			// entries match, the last one's jpId is kept.
			for(UInfo tuinfo:allUInfo)
			{
				if(tuinfo.equals(userRfObj))
				{
					userRfObj.setJpId(tuinfo.getJpId());
				}
			}
			Message msg = new Message();
			msg.what = 3;
			msg.obj = userRfObj;
			Singleton.engine.sendMessageAtTop(msg);
		}
	}
}
