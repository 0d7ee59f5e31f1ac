package com.solbeDor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;
import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

import java.util.StringTokenizer;

/**
 * Launch screen. It logs in with stored credentials, saves the server data, then moves on to the
 * tutorial or to SwipeMenu.
 */
public class StartActivity extends Activity implements AsyncResponse {

	//Download controller class
	DownloadXML MyDownloadXML;
	SessionStore MySession = new SessionStore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Remove notification bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Window features are set before setContentView below; requesting one after the content is
	    // added throws.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		MyDownloadXML = new DownloadXML(this);
		
		//Vue du login
		setContentView(R.layout.activity_start);
		
		//My Session regeneration
  	  	SessionStore.restoreSession(getApplicationContext());
		
  	  	//Recherche des performances du mobile si non renseignees
		if(MySession.getUserPerformance().equals(""))
		{
			// Computed only while no value is stored. Devices below API 19 are marked "0", all
			// others "1".
			String lsMyPerformance = "1";
			if(Build.VERSION.SDK_INT<19)
				lsMyPerformance = "0";

			//Sauvegarde des performances du smartphone
			SessionStore.savePerformance(getBaseContext(), lsMyPerformance);
		}
		
		// When offline, only the error is shown and processFinish never runs, so this screen does
		// not navigate on.
		if(CommonClass.isOnline(getBaseContext()))
		{			
			//Recuperation du mode de login si solbedor
			String LoginMode = SessionStore.getUserLoginMode();	
			String lsUserEmail = "";
			String lsUserPass = "";
			String lsUserPerformance = "";
				
			// Stored credentials are sent only for the solbedor login mode or an unset mode. Any
			// other mode logs in with empty values.
			if(LoginMode.equals("") || LoginMode.equals("solbedor"))
			{
				lsUserEmail = MySession.getUserEmail();
				lsUserPass = MySession.getUserPass();
				lsUserPerformance = MySession.getUserPerformance();
			}			
				
			//Chargement API Solbedor
			MyDownloadXML.delegate = this;			
			String[] DownloadParams = {CommonClass.CreateMobileLoginUrl(lsUserEmail, lsUserPass, getResources().getString(R.string.AppVersion), lsUserPerformance), "mobilelogin"};	
			MyDownloadXML.execute(DownloadParams);
		}
		else
			CommonClass.ErrorMessage(getBaseContext(), getString(R.string.NoInternet));
		
	}

	//Mets a jour les donnees generales de communications
	@Override
	public void processFinish(String lsResult){
		
		//Mets a jour les informations de l'API solbedor 
		if(lsResult.length()!=0)
		{			
			//Informations utilisateurs
	  	    StringTokenizer tokens = new StringTokenizer(lsResult, "|");
	  	    // Expects id|name|frontpageversion|searches|templates. StringTokenizer skips empty
	  	    // fields, so "1||2" yields two tokens and shifts the later fields. Fewer than five
	  	    // tokens throws NoSuchElementException.
	  	    String lsId = tokens.nextToken();
	  	    String lsName = tokens.nextToken();	
	  	    String lsFrontPageVersion = tokens.nextToken();
	  	    String lsPopularSearches = tokens.nextToken();
	  	    String lsPopularTemplates = tokens.nextToken();
	 
	  	    //Sauvegarde des informations dans le telephone
	  	    if(!lsId.trim().equals("0"))
	  	    {
	  	    	// An id of "0" leaves the stored name and id as they were.
	  	    	SessionStore.saveName(getApplication(), lsName);
	  	    	SessionStore.saveId(getApplication(), lsId);
	  	    }
	  	    
	  	    //Sauvegarde de la version du frontpage
	  	    if(!lsFrontPageVersion.trim().equals("0"))
	  	    	SessionStore.saveServerFrontpageVersion(getApplication(), lsFrontPageVersion);
	  	    
	  	    //Sauvegarde des popular searches
	  	    if(!lsPopularSearches.trim().equals(""))
	  	    	SessionStore.savePopularSearches(getApplication(), lsPopularSearches);

	  	    //Sauvegarde des popular templates
	  	    if(!lsPopularTemplates.trim().equals(""))
	  	    	SessionStore.savePopularTemplates(getApplication(), lsPopularTemplates);
		}
				
		//Affichage du tutorial si necessaire
		if(!SessionStore.getShowTutorial().equals("hide"))
		{
			Intent i = new Intent(this, TutorialActivity.class);
			Bundle b = new Bundle();
			b.putInt("finish", 1);
			i.putExtras(b);
			// Navigation runs even when the reply was empty, so a failed login still leaves this
			// screen.
			finish();
			startActivity(i);
		}
		else
		{
			//Redirection vers le menu
			Intent i = new Intent(this, SwipeMenu.class);  
			finish();
			startActivity(i);
		}	
	}
	
    /**
     * Called on every resume, so an activation event is logged each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }
}
