/*
 * Shows a six-step tutorial, one step per screen. The current step is kept in myStep and can be
 * changed by the radio buttons, the Continue button or a horizontal swipe; each path sets myStep
 * and then calls TutorialStep, which redraws the title, the text and the icons for that step. On
 * leaving, the "show on startup" checkbox is saved to the session as "show" or "hide". The
 * "finish" extra then decides whether SwipeMenu is opened or the screen simply closes.
 */
package com.solbeDor.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

public class TutorialActivity extends Activity {
	/**
	 * Current step, from 1 to 6; every path that changes it keeps it in that range and then calls
	 * TutorialStep.
	 */
	int myStep = 1;
	/**
	 * A value of 1 opens SwipeMenu when the tutorial ends; any other value just closes the screen.
	 */
	int WhereToFinish = 1;
	SessionStore MySession = new SessionStore();
	
	//Tutorial swipe 
	private float x1,x2;
    /**
     * Smallest horizontal finger travel, in pixels, that counts as a swipe; shorter movements are
     * ignored.
     */
    static final int MIN_DISTANCE = 50;
	
    //********************************************************
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// The caller must start this screen with extras; if the "finish" key is missing, getInt
		// gives 0, so the screen just closes when done.
		WhereToFinish = getIntent().getExtras().getInt("finish");
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		
		MySession.restoreSession(getApplicationContext());
		String lsShowTutorial = MySession.getShowTutorial();
		CheckBox myTutorialCheck = (CheckBox) findViewById(R.id.TutorialShowOnStartupCheckBox);
		// Only the stored value "hide" unchecks the box; any other stored value leaves it checked.
		if (lsShowTutorial.equals("hide")) {
			myTutorialCheck.setChecked(false);
		} else {
			myTutorialCheck.setChecked(true);
		}
		//0.Setup steps radio
		RadioGroup myRadioSteps = (RadioGroup) findViewById(R.id.TutorialRadioGroup);
		//1.Create the click listener for all the radio buttons.
		myRadioSteps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
         // TutorialStep calls check() on the matching button, which fires this listener again with
         // the same step. The redraw then runs a second time, and it stops there because checking
         // a button that is already checked fires nothing.
         public void onCheckedChanged(RadioGroup group, int checkedId) {
        	 switch(checkedId){
        	 	case R.id.TutorialRadioButton1:
        	 		myStep = 1;
        	 	break;
        	 	case R.id.TutorialRadioButton2:
        	 		myStep = 2;
        	 	break;
        	 	case R.id.TutorialRadioButton3:
        	 		myStep = 3;
        	 	break;
        	 	case R.id.TutorialRadioButton4:
        	 		myStep = 4;
        	 	break;
        	 	case R.id.TutorialRadioButton5:
        	 		myStep = 5;
        	 	break;
        	 	case R.id.TutorialRadioButton6:
        	 		myStep = 6;
        	 	break;
        	 	// An unknown id leaves myStep as it was, but the step is still redrawn.
        	 	default:
        	 	break;
        	 }
        	 TutorialStep();
         } 
		});
		
		//02.Create the skip button behavior
		Button SkipButton = (Button) findViewById(R.id.TutorialButtonSkip);
		SkipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox myTutorialCheck = (CheckBox) findViewById(R.id.TutorialShowOnStartupCheckBox);
				// The checkbox is read when the button is clicked, so a change the user made just
				// before skipping is saved.
				if (myTutorialCheck.isChecked()) {
					MySession.saveTutorial(getApplication(),"show");
				} else {
					MySession.saveTutorial(getApplication(),"hide");
				}
				if (WhereToFinish == 1) {
					Intent i = new Intent(getApplicationContext(), SwipeMenu.class);
					// finish() only marks the screen for closing, so startActivity can still be
					// called from it afterwards.
					finish();
					startActivity(i);
				} else {
					finish();
				}
			}
		});
		//03.Create the Continue button behavior
		Button ContinueButton = (Button) findViewById(R.id.TutorialButtonContinue);
		ContinueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps 1 to 5 move forward; on step 6, Continue saves and leaves exactly as Skip
				// does.
				if (myStep < 6) {
					myStep++;
					TutorialStep();
				} else {
					CheckBox myTutorialCheck = (CheckBox) findViewById(R.id.TutorialShowOnStartupCheckBox);
					if (myTutorialCheck.isChecked()) {
						MySession.saveTutorial(getApplication(),"show");
					} else {
						MySession.saveTutorial(getApplication(),"hide");
					}
					if (WhereToFinish == 1) {
						Intent i = new Intent(getApplicationContext(), SwipeMenu.class);
						finish();
						startActivity(i);
					} else {
						finish();
					}
				}
			}
		});
	}
	//********************************************************
	private void TutorialStep(){
		//1.get title,notes,radiobuttons.
		TextView myTitle = (TextView) findViewById(R.id.TutorialTitleText);
		TextView myTitleDetails = (TextView) findViewById(R.id.TutorialDetailsText);
		RadioGroup myRadioSteps = (RadioGroup) findViewById(R.id.TutorialRadioGroup);
		//2.get icons
		ImageView myMenuImage = (ImageView) findViewById(R.id.TutorialTopMenuMenu);
		ImageView mySearchImage = (ImageView) findViewById(R.id.TutorialTopMenuSearch);
		ImageView myAddImage = (ImageView) findViewById(R.id.TutorialTopMenuAdd);
		ImageView myUploadImage = (ImageView) findViewById(R.id.TutorialTopMenuUpload);
		//3.Set invisible
		myMenuImage.setVisibility(View.INVISIBLE);
		mySearchImage.setVisibility(View.INVISIBLE);
		myAddImage.setVisibility(View.INVISIBLE);
		myUploadImage.setVisibility(View.INVISIBLE);
		//3.1.Set all images in the center to invisible
		ImageView myCenterImage = (ImageView) findViewById(R.id.TutorialCenterImage);
		myCenterImage.setVisibility(View.INVISIBLE);
		//4.do stuff
		switch(myStep){
			case 1:
				myTitle.setText(R.string.TutorialS1);
				myTitleDetails.setText(R.string.TutorialS1Details);
				myRadioSteps.check(R.id.TutorialRadioButton1);
				//Set the center image
				myCenterImage.setImageDrawable(null);
				myCenterImage.setBackgroundResource(R.drawable.likaaboss);
				myCenterImage.setVisibility(View.VISIBLE);
				//now i have it on visible scale to 480
				try {
					// A failure here is only printed; the step still shows, with the image at its
					// unscaled size.
					CommonClass.scaleImage(myCenterImage, 480,"linear");
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			case 2:
				myTitle.setText(R.string.TutorialS2);
				myTitleDetails.setText(R.string.TutorialS2Details);
				myRadioSteps.check(R.id.TutorialRadioButton2);
				//Animate the correct icon
				myMenuImage.setVisibility(View.VISIBLE);
				myMenuImage.setBackgroundResource(R.drawable.tutorial_menu);
				// The cast holds only while tutorial_menu is an animation drawable; any other
				// drawable type would throw here.
				AnimationDrawable anim1 = (AnimationDrawable) myMenuImage.getBackground();
				anim1.start();
			break;
			case 3:
				myTitle.setText(R.string.TutorialS3);
				myTitleDetails.setText(R.string.TutorialS3Details);
				myRadioSteps.check(R.id.TutorialRadioButton3);
				//Animate the correct icon
				myAddImage.setVisibility(View.VISIBLE);
				myAddImage.setBackgroundResource(R.drawable.tutorial_add);
				AnimationDrawable anim2 = (AnimationDrawable) myAddImage.getBackground();
				anim2.start();
			break;
			case 4:
				myTitle.setText(R.string.TutorialS4);
				myTitleDetails.setText(R.string.TutorialS4Details);
				myRadioSteps.check(R.id.TutorialRadioButton4);
				//Animate the correct icon
				mySearchImage.setVisibility(View.VISIBLE);
				mySearchImage.setBackgroundResource(R.drawable.tutorial_search);
				AnimationDrawable anim3 = (AnimationDrawable) mySearchImage.getBackground();
				anim3.start();
			break;
			case 5:
				myTitle.setText(R.string.TutorialS5);
				myTitleDetails.setText(R.string.TutorialS5Details);
				myRadioSteps.check(R.id.TutorialRadioButton5);
				//Animate the correct icon
				myUploadImage.setVisibility(View.VISIBLE);
				myUploadImage.setBackgroundResource(R.drawable.tutorial_upload);
				AnimationDrawable anim4 = (AnimationDrawable) myUploadImage.getBackground();
				anim4.start();
			break;
			case 6:
				myTitle.setText(R.string.TutorialS6);
				myTitleDetails.setText(R.string.TutorialS6Details);
				myRadioSteps.check(R.id.TutorialRadioButton6);
				//Set all icons on normal
				myMenuImage.setBackgroundResource(R.drawable.topmenumenunormal30);
				mySearchImage.setBackgroundResource(R.drawable.topmenusearchnormal30);
				myAddImage.setBackgroundResource(R.drawable.topmenuaddnormal30);
				myUploadImage.setBackgroundResource(R.drawable.topmenuuploadnormal30);
				//Set images to visible again...
				myMenuImage.setVisibility(View.VISIBLE);
				mySearchImage.setVisibility(View.VISIBLE);
				myAddImage.setVisibility(View.VISIBLE);
				myUploadImage.setVisibility(View.VISIBLE);
				//Set the center image
				myCenterImage.setImageDrawable(null);
				myCenterImage.setBackgroundResource(R.drawable.badass);
				myCenterImage.setVisibility(View.VISIBLE);
				//now i have it on visible scale to 480
				try {
					CommonClass.scaleImage(myCenterImage, 480,"linear");
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		}
	}
	//********************************************************
	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{
	    // Only the down and up actions are handled; move events fall through to the default
	    // handling.
	    switch(event.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	            x1 = event.getX();
	            break;
	        case MotionEvent.ACTION_UP:
	            x2 = event.getX();
	            // Example: down at x=100 and up at x=140 gives 40, which is not above 50, so
	            // nothing changes. Up at x=200 gives 100, a swipe to the right, which goes back
	            // one step.
	            float deltaX = x2 - x1;
	            if (Math.abs(deltaX) > MIN_DISTANCE)
	            {
	                if(x1 < x2) // swipe to the right goes to the previous step
	                {
	                	// At step 1 a right swipe and at step 6 a left swipe change nothing, but
	                	// the current step is still redrawn.
	                	if (myStep >  1) {
	                		myStep--;
	                	}
				} else { // swipe to the left goes to the next step
					if (myStep < 6) {
						myStep++;
					}
	                }
	                TutorialStep();
	            }
	            break;
	    } 
	    // The default result is returned, so the swipe is handled here without consuming the
	    // event.
	    return super.onTouchEvent(event); 
	}
}
