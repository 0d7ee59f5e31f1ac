package com.solbeDor.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solbeDor.R;

/**
 * Main screen: three swiped pages, 0 the menu, 1 the memes (shown first) and 2 the login.
 */
public class SwipeMenu extends FragmentActivity {
	public GoogleApiClient mGoogleApiClient;
	public boolean mSignInClicked = false;
	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//The menu's Close button comes back here to end the app
		if (getIntent().getBooleanExtra("Exit me", false)) {
			// Without the return the client and pager below would still be built for an activity
			// that is already finishing.
			finish();
			return;
		}

		//Made before the pages, the login page reads it
		mGoogleApiClient = new GoogleApiClient.Builder(this).build();
		//The login page closes the active Facebook session after a login
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(this));

		setContentView(R.layout.activity_swipemenu);
		mPager = (ViewPager) findViewById(R.id.SwipeMenuPager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return new MenuFragment();
					case 2:
						return new LoginFragment();
					// Position 1 and anything else gets the memes page; getCount keeps positions
					// to 0, 1 and 2.
					default:
						return new MainFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		// Without this the pager opens on page 0, the menu, instead of the memes.
		mPager.setCurrentItem(1);
	}

	public void setCurrentPagerItem(int item) {
		mPager.setCurrentItem(item);
	}

	public void resolveSignInError() {
		mGoogleApiClient.connect();
	}
}
