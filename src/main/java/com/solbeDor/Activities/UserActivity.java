/*
 * Shows a settings screen with a spinner for the user performance level and a checkbox for the
 * tutorial, both loaded from SessionStore when the screen opens. Spinner picks are copied into
 * UserPerformanceSelected as "0", "1" or "2" by onItemSelected, and the Save handler writes that
 * field, not the spinner itself. Save also writes "show" or "hide" from the checkbox and then
 * closes the screen. Cancel closes without writing anything, so any change made on screen is
 * dropped.
 */
package com.solbeDor.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

public class UserActivity extends Activity implements OnItemSelectedListener{

	String[] UserPerformanceArray;
	SessionStore MySession = new SessionStore();
	/**
	 * Holds the spinner position as a string; it starts at "0" and is overwritten whenever the
	 * spinner reports a selection.
	 */
	String UserPerformanceSelected="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setIcon(R.drawable.iconwrenchscrewdriver);
		setContentView(R.layout.activity_user);
		
		// Set the spinner & onselect listeners & Adaptor
		Spinner UserPerformanceSpinner = (Spinner) findViewById(R.id.UserPerformanceSpinner);
		// The listener is attached before the selection is restored below, so the restored
		// position also reaches onItemSelected and is copied into UserPerformanceSelected.
		UserPerformanceSpinner.setOnItemSelectedListener(this);
		// Spinner positions follow the order of the UserPerformance array resource, and position n
		// is saved as the string "n".
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.UserPerformance, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UserPerformanceSpinner.setAdapter(adapter);
				
		// Save & Cancel button click handler
		Button SaveButton = (Button)findViewById(R.id.UserSaveButton);
		SaveButton.setOnClickListener(SaveSettings);
		Button CancelButton = (Button)findViewById(R.id.UserCancelButton);
		CancelButton.setOnClickListener(CancelSettings);
		
		// Retrieve current settings for user and set them
		SessionStore.restoreSession(getApplicationContext());
		// The session is restored just before this read. A stored value other than "0", "1" or "2"
		// matches none of the checks, and the spinner stays on its default first entry.
		String lsUserPerformance = MySession.getUserPerformance();
		if (lsUserPerformance.equals("0"))
			UserPerformanceSpinner.setSelection(0);
		if (lsUserPerformance.equals("1"))
			UserPerformanceSpinner.setSelection(1);
		if (lsUserPerformance.equals("2"))
			UserPerformanceSpinner.setSelection(2);
		
		String lsShowTutorial = SessionStore.getShowTutorial();
		CheckBox myTutorialCheck = (CheckBox) findViewById(R.id.UserShowTutorialCheck);
		// Only the exact string "hide" unchecks the box; any other stored value shows it checked.
		if (lsShowTutorial.equals("hide"))
			myTutorialCheck.setChecked(false);
		else 
			myTutorialCheck.setChecked(true);


	}

	// Click Handler for Save button - simply saves the user settings to the session
			OnClickListener SaveSettings = new OnClickListener() {
				public void onClick(View v) {
					// Saves the field rather than reading the spinner, so it depends on
					// onItemSelected having run for the current choice.
					SessionStore.savePerformance(getApplication(),UserPerformanceSelected);
					
					CheckBox myTutorialCheck = (CheckBox) findViewById(R.id.UserShowTutorialCheck);
					
					if (myTutorialCheck.isChecked())
						SessionStore.saveTutorial(getApplication(),"show");
					else
						SessionStore.saveTutorial(getApplication(),"hide");
					
						
					// Called after both writes, so the settings are stored before the screen
					// closes.
					finish();
					
				}
			};
			
			
	// Click Handler for Cancel button - simply finishes off the activity
	OnClickListener CancelSettings = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	
	/**
	 * Maps positions 0 to 2 to the same digit as a string; any other position leaves the previous
	 * value in place.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Handle a spinner selection by setting the string var to match spinner selection
		switch(position) {
			case 0:
				UserPerformanceSelected="0";
				break;
			case 1:
				UserPerformanceSelected="1";
				break;
			case 2:
				UserPerformanceSelected="2";
				break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing chosen, the level to be saved falls back to "0".
		UserPerformanceSelected="0";
		
	}

}
