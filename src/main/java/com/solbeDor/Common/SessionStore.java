/*
 * Keeps the user's session values as strings in the private preferences file named by KEY and
 * mirrors them in static fields. restoreSession loads every key into those fields and turns any
 * missing key into an empty string. The save methods write and commit one or two keys but leave
 * the fields alone, so a saved value shows through a getter only after the next restoreSession.
 * The set methods change only the in-memory field, which the next restoreSession overwrites with
 * the stored value. Instances hold no state; one is needed only for the four non-static getters.
 */
package com.solbeDor.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore 
{
	/**
	 * Name of the preferences file; changing it leaves every previously saved value unreachable.
	 */
	private static final String KEY = "solbedor";
	/**
	 * Preference key names; renaming one makes values already saved under the old name unreadable.
	 */
	private static final String USER_NAME = "user_name";
	private static final String USER_PASS = "user_pass";
	private static final String USER_EMAIL = "user_email";
	private static final String USER_GOOGLEID = "user_googleid";
	private static final String USER_FACEBOOKID = "user_facebookid";
	private static final String USER_ID = "user_id";
	private static final String SERVERFRONTPAGEVERSION = "server_frontpage_version";
	private static final String CLIENTFRONTPAGEVERSION = "client_frontpage_version";
	private static final String USER_PERFORMANCE = "user_performance";
	private static final String USER_LOGINMODE = "user_loginmode";
	private static final String SHOWTUTORIAL = "showtutorial";
	private static final String POPULARSEARCHES = "popular_searches";
	private static final String POPULARTEMPLATES = "popular_templates";
	
	//metadata for the single activated session of the user
	private static String UserName;
	private static String UserPass;
	private static String UserEmail;
	private static String UserGoogleId;
	private static String UserFacebookId;
	private static String UserId;
	private static String ServerFrontpageVersion;
	private static String ClientFrontpageVersion;
	private static String UserPerformance;
	private static String UserLoginMode;
	private static String ShowTutorial;
	private static String PopularSearches;
	private static String PopularTemplates;


	/**
	 * Reloads every key, so any value changed only through a setter is replaced by the stored one.
	 */
	public static void restoreSession(Context context)
	{
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		
		// Restore all the user settings we have stored
		UserName = savedSession.getString(USER_NAME, "");
		UserPass = savedSession.getString(USER_PASS, "");
		UserEmail = savedSession.getString(USER_EMAIL, "");
		UserPerformance = savedSession.getString(USER_PERFORMANCE, "");
		UserLoginMode = savedSession.getString(USER_LOGINMODE, "");
		UserFacebookId = savedSession.getString(USER_FACEBOOKID, "");
		UserGoogleId = savedSession.getString(USER_GOOGLEID, "");
		UserId = savedSession.getString(USER_ID, "");
		ServerFrontpageVersion = savedSession.getString(SERVERFRONTPAGEVERSION, "");
		ClientFrontpageVersion = savedSession.getString(CLIENTFRONTPAGEVERSION, "");
		ShowTutorial = savedSession.getString(SHOWTUTORIAL, "");
		PopularSearches = savedSession.getString(POPULARSEARCHES, "");
		PopularTemplates = savedSession.getString(POPULARTEMPLATES, "");
	}

	/**
	 * Writes password and email in one commit, so both are stored or neither is; the result is
	 * commit's success flag, false when the disk write fails.
	 */
	public static boolean saveUserSession(Context context, String user_pass, String user_email) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_PASS, user_pass); 
      ed.putString(USER_EMAIL, user_email);
          
      // commit writes synchronously and blocks the calling thread until the file is saved.
      return ed.commit();
	}
	
	/**
	 * Stores the login mode that restoreSession later reads into UserLoginMode.
	 */
	public static boolean saveLoginMode(Context context, String LoginMode) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_LOGINMODE, LoginMode);
      return ed.commit();
	}

	/**
	 * The parameter shadows the static ShowTutorial field, so only the stored value changes here.
	 */
	public static boolean saveTutorial(Context context, String ShowTutorial) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);

	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(SHOWTUTORIAL, ShowTutorial);
          
      return ed.commit();
	}
	
	/**
	 * Stores the Facebook id; as with every save method here, the static field is refreshed only
	 * by restoreSession.
	 */
	public static boolean saveFacebookId(Context context, String FacebookId) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_FACEBOOKID, FacebookId);

      return ed.commit();
	}

	/**
	 * Stores the Google id under its own key and returns commit's success flag.
	 */
	public static boolean saveGoogleId(Context context, String GoogleId) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_GOOGLEID, GoogleId);

      return ed.commit();
	}

	/**
	 * Stores the user id that restoreSession reads into UserId.
	 */
	public static boolean saveId(Context context, String Id) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_ID, Id);

      return ed.commit();
	}

	/**
	 * Stores the user name; getUserName reflects it after the next restoreSession.
	 */
	public static boolean saveName(Context context, String Name) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_NAME, Name);

      return ed.commit();
	}

	/**
	 * Stores the value that CreateUserPerformanceString later sends as its iq parameter.
	 */
	public static boolean savePerformance(Context context, String Performance) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(USER_PERFORMANCE, Performance);

      return ed.commit();
	}

	/**
	 * Stores the server's frontpage version, which DownloadXML copies into the client version
	 * after caching frontpage.xml; the parameter shadows the static field, which stays unchanged.
	 */
	public static boolean saveServerFrontpageVersion(Context context, String ServerFrontpageVersion) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(SERVERFRONTPAGEVERSION, ServerFrontpageVersion);

      return ed.commit();
	}

	/**
	 * Records which frontpage version the cached file holds; DownloadXML writes it only after the
	 * file is saved.
	 */
	public static boolean saveClientFrontpageVersion(Context context, String ClientFrontpageVersion) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(CLIENTFRONTPAGEVERSION, ClientFrontpageVersion);

      return ed.commit();
	}

	/**
	 * Stores the popular searches string exactly as given, without splitting it.
	 */
	public static boolean savePopularSearches(Context context, String PopularSearches) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(POPULARSEARCHES, PopularSearches);

      return ed.commit();
	}

	/**
	 * Stores the popular templates string exactly as given.
	 */
	public static boolean savePopularTemplates(Context context, String PopularTemplates) 
	{ 	  
		SharedPreferences savedSession = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	  //reference the preferences editor
      SharedPreferences.Editor ed = savedSession.edit();
      
      // write the user details to the preferences
      ed.putString(POPULARTEMPLATES, PopularTemplates);

      return ed.commit();
	}
	
	// Get users data
	public String getUserName(){return UserName;}
	public String getUserPass(){return UserPass;}
	public String getUserEmail(){return UserEmail;}
	public String getUserPerformance(){return UserPerformance;}
	/**
	 * Static accessors; the setters change memory only and are not persisted, so a later
	 * restoreSession replaces their values.
	 */
	public static String getUserLoginMode() {return UserLoginMode;}
	public static void setUserLoginMode(String userLoginMode) {UserLoginMode = userLoginMode;}
	public static String getUserFacebookId() {return UserFacebookId;}
	public static String getUserGoogleId() {return UserGoogleId;}
	public static void setUserFacebookId(String userFacebookId) {UserFacebookId = userFacebookId;}
	public static String getUserId() {return UserId;}
	public static void setUserId(String userId) {UserId = userId;}
	public static String getServerFrontpageVersion() {return ServerFrontpageVersion;}
	public static void setServerFrontpageVersion(String serverFrontpageVersion) {ServerFrontpageVersion = serverFrontpageVersion;}
	public static String getClientFrontpageVersion() {return ClientFrontpageVersion;}
	public static void setClientFrontpageVersion(String clientFrontpageVersion) {ClientFrontpageVersion = clientFrontpageVersion;}
	public static String getShowTutorial() {return ShowTutorial;}
	public static void setShowTutorial(String showTutorial) {ShowTutorial = showTutorial;}
	public static String getPopularSearches() {return PopularSearches;}
	public static void setPopularSearches(String popularSearches) {PopularSearches = popularSearches;}
	public static String getPopularTemplates() {return PopularTemplates;}
	public static void setPopularTemplates(String popularTemplates) {PopularTemplates = popularTemplates;}
}
