/*
 * Builds the app's menu page and gives each button one destination: another activity in the app, a
 * page of the host SwipeMenu's pager, or a web page opened through ACTION_VIEW. The session is
 * restored before any listener is set. That way the my-threads check reads the stored login when
 * tapped. ThreadListActivity gets a "mode" string naming which list to show, and TutorialActivity
 * gets a "finish" int. The close button sends SwipeMenu an "Exit me" extra and then ends the host
 * activity.
 */
package com.solbeDor.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

public class MenuFragment extends Fragment{

	ProgressDialog myProgressDialog ;	
	/**
	 * Session holder read only by the my-threads button, whose user name decides whether the list
	 * may open.
	 */
	SessionStore MySession = new SessionStore();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	

	  	// attachToRoot is false because the fragment system adds the returned view to the
	  	// container itself; passing true would attach it twice.
	  	View fragmentview = inflater.inflate(R.layout.fragment_menu, container, false);

		//My Session regeneration
	  	SessionStore.restoreSession(getActivity().getApplicationContext());

		Button b1 = (Button) fragmentview.findViewById(R.id.MenuUserSettings);
		b1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), UserActivity.class);
				// Request code 1 tags the result UserActivity sends back, so it can be told apart
				// from other results delivered to this fragment.
				startActivityForResult(i, 1);		
			}
			
		});
		
		Button b2 = (Button) fragmentview.findViewById(R.id.MenuClose);
		b2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SwipeMenu.class);
				// With CLEAR_TOP, an existing SwipeMenu in the task is brought forward and every
				// activity above it is removed, rather than a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Exit me", true);
				startActivity(intent);
				// The host is finished after the intent is sent, so back does not return to this
				// screen.
				getActivity().finish();					
			}
			
		});
        
		// Goes to pager page 2 of the host, and the cast requires that host to be a SwipeMenu or
		// the tap throws ClassCastException.
		Button b13 = (Button) fragmentview.findViewById(R.id.MenuLoginButton);
		b13.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((SwipeMenu) getActivity()).setCurrentPagerItem(2);
			}
			
		});
				
		Button b3 = (Button) fragmentview.findViewById(R.id.MenuBestOfTheNewThreads);
		b3.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ThreadListActivity.class);
				Bundle b = new Bundle();
				// "newthreads" is one of the three mode strings this menu sends
				// ThreadListActivity, along with "mythreads" and "newsfeeds".
				b.putString("mode", "newthreads"); 
				intent.putExtras(b);
				startActivity(intent);
			}
			
		});

		Button b4 = (Button) fragmentview.findViewById(R.id.MenuMyThreads);
		b4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// A user name of length 0 means no one is logged in, so an error message is shown
				// and no activity starts.
				if(MySession.getUserName().length()<1)
					CommonClass.ErrorMessage(getActivity(), getString(R.string.LoginToViewOwnThreads));
				else
				{
					Intent intent = new Intent(getActivity(), ThreadListActivity.class);
					Bundle b = new Bundle();
					b.putString("mode", "mythreads"); 
					intent.putExtras(b);				
					startActivity(intent);
				}
			}
			
		});

		Button b5 = (Button) fragmentview.findViewById(R.id.MenuCreateNewAccount);
		b5.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each web button sends an ACTION_VIEW intent for a site page, which the system
				// hands to whatever app views such links; the "from=android" query part is the
				// same on all six.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?createnewaccount&from=android"));
				startActivity(browserIntent);
			}
			
		});

		Button b6 = (Button) fragmentview.findViewById(R.id.MenuFAQ);
		b6.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				Intent i = new Intent(getActivity(), TutorialActivity.class);
				Bundle b = new Bundle();
				// "finish" is 2 here, while StartActivity passes 1 when it opens the tutorial on
				// launch, so the two callers send different values.
				b.putInt("finish", 2);
				i.putExtras(b);
				startActivity(i);
			}
			
		});

		Button b7 = (Button) fragmentview.findViewById(R.id.MenuContactUs);
		b7.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?contact&from=android"));
				startActivity(browserIntent);
			}
			
		});
		
		Button b8 = (Button) fragmentview.findViewById(R.id.MenuReport);
		b8.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?report&from=android"));
				startActivity(browserIntent);					
			}
			
		});

		Button b9 = (Button) fragmentview.findViewById(R.id.MenuPrivacyPolicy);
		b9.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?privacy&from=android"));
				startActivity(browserIntent);
			}
			
		});

		Button b10 = (Button) fragmentview.findViewById(R.id.MenuTermsOfUse);
		b10.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?termsofuse&from=android"));
				startActivity(browserIntent);
			}
			
		});

		Button b11 = (Button) fragmentview.findViewById(R.id.MenuAboutUs);
		b11.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?aboutus&from=android"));
				startActivity(browserIntent);
			}
			
		});
		
		Button b12 = (Button) fragmentview.findViewById(R.id.MenuNewsfeeds);
		// GONE hides the button and removes it from layout, so its listener below can only fire if
		// something makes it visible again.
		b12.setVisibility(View.GONE);
		b12.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ThreadListActivity.class);
				Bundle b = new Bundle();
				b.putString("mode", "newsfeeds"); 
				intent.putExtras(b);
				startActivity(intent);
			}
			
		});

	  	return fragmentview;
	}
		
}
