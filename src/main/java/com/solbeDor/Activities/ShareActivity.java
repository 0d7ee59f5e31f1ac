/*
 * Shows the meme picked in MainFragment and lets a logged-in user post it as a new thread.
 * onCreate starts an asynchronous image download and, without waiting, sets up the share button
 * and the channel spinner. The downloaded base64 text is decoded and handed to CommonClass to
 * build the bitmap. Spinner choices store a channel id in lsThreadChannel. The click handler sends
 * it with the encoded title and the private flag, and a reply beginning "1" opens ThreadActivity.
 * The bitmap is kept in xImageStream so a back press can detach and recycle it.
 */
package com.solbeDor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class ShareActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	String lsThreadTitle = "";
	/**
	 * Holds "1" or "0" for the private checkbox and is set on every click before the request is
	 * built.
	 */
	String lsPrivateThread = "0";
	/**
	 * Defaults to "0" and is sent as the channel if the spinner never reports a selection.
	 */
	String lsThreadChannel = "0";
	/**
	 * Ids matched by position to the names in R.array.ThreadChannels, so both arrays must keep the
	 * same order and length.
	 */
	String[] ThreadChannelsArray;
	SessionStore MySession = new SessionStore();
	/**
	 * Stays null until the download finishes, which can be after the user has pressed back.
	 */
	Bitmap xImageStream;
	
	@Override
	public void onBackPressed() {		
		// The null check covers a back press before the image arrives, and the view is cleared
		// first so it never draws a recycled bitmap.
		if(xImageStream != null) {
			((ImageView) findViewById(R.id.MemeToShare)).setImageBitmap(null);
			xImageStream.recycle();
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareimage);
					
		//My Session regeneration
  	  	SessionStore.restoreSession(getBaseContext());

  	  	ThreadChannelsArray = getResources().getStringArray(R.array.ThreadChannelIds);
	  	Spinner ThreadChannelSpinner = (Spinner) findViewById(R.id.ShareThreadChannels);
	  	// The listener is registered before the adapter is set at the end of onCreate, so the
	  	// first selection event reaches onItemSelected.
	  	ThreadChannelSpinner.setOnItemSelectedListener(this);
  	  		
  	  	final ImageView myMemeImageView = (ImageView) findViewById(R.id.MemeToShare);
  	  		
  	  	DownloadXML MyDownloadXML = new DownloadXML(this);		
  	  	// The second entry names the request type that goes with the URL.
  	  	String[] DownloadParams = {"http://www.sharesite.example/xml_query.php?m=downloadonememe&q=" + MainFragment.SelectedMemeImage.getId(), "downloadonememe"};
		
  	  	//The meme shows when it comes; the share button and channels don't wait for it
  	  	MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsReturn) {
  	  		// An empty reply means the download failed, and the return skips decoding.
  	  		if (lsReturn.length() == 0) {CommonClass.ErrorMessage(ShareActivity.this, getString(R.string.DownloadError)); return;}
  	  		// Width and height come as strings, and parseInt throws on any non-numeric value.
  	  		int lnWidth = Integer.parseInt(MainFragment.SelectedMemeImage.getWidth());
  	  		int lnHeight = Integer.parseInt(MainFragment.SelectedMemeImage.getHeight());
	        byte[] decodedString = Base64.decode(lsReturn, Base64.DEFAULT);
		    xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString, lnHeight, lnWidth);
	  	  	myMemeImageView.setImageBitmap(xImageStream);	
					
	 		// An 800-pixel-wide image is scaled to 480 in "relative" mode, while one 480 wide or
	 		// less is shown at its own size.
	 		if(lnWidth>480)
	 			CommonClass.scaleImage(myMemeImageView, 480, "relative");	  		              		
  	  	}};
  	  	// This limit is longer than the 30 used for the share request.
  	  	MyDownloadXML.Timeout = 45;
  	  	MyDownloadXML.execute(DownloadParams);
	  		
	  	  	//Send Button
	  	  	Button ShareButton = (Button)findViewById(R.id.ShareMemeButton);
	  	  	ShareButton.setOnClickListener(ShareButtonClick);
	  	  			  	  		  	  		
	 		//Fill the threads channels combo box
	 		Spinner spinner = (Spinner) findViewById(R.id.ShareThreadChannels);
	 		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ThreadChannels, android.R.layout.simple_spinner_item);
	 		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 		spinner.setAdapter(adapter);
	} 
	
	//Share Memes to thread in the databases
	View.OnClickListener ShareButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {	
			
			// An empty stored user name means not logged in, so nothing is sent.
			if(MySession.getUserName().equals(""))
				CommonClass.ErrorMessage(getBaseContext(), getString(R.string.LoginToShare));
			else
			{
										
				EditText ThreadTitle = (EditText)findViewById(R.id.ShareMemeEdit);
				
				//URL-encode the thread title
				try {
					// Encoding keeps spaces and '&' from breaking the query, so "a b&c" becomes
					// "a+b%26c".
					lsThreadTitle = URLEncoder.encode(ThreadTitle.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
					
				CheckBox PrivateThread = (CheckBox)findViewById(R.id.SharePrivateCheckBox);
				
				if(PrivateThread.isChecked())
					lsPrivateThread = "1";				
				else
					lsPrivateThread = "0";

				// The length test runs on the encoded text, so "ab" fails and "abc" passes, but a
				// single "é" becomes "%C3%A9" (6 characters) and passes.
				if(lsThreadTitle.length()>2)
				{	
					DownloadXML MyDownloadXML = new DownloadXML(getApplicationContext());		
				  	String[] DownloadParams = {"http://www.sharesite.example/xml_query.php?m=sharememe&q=" + MainFragment.SelectedMemeImage.getId() + "&t=" + lsThreadTitle + "&c=" + lsThreadChannel + "&p="+ lsPrivateThread + "&u=" + SessionStore.getUserId(), "sharememe"};			
				  	
				  	MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsReturn) {
				  		// The button is re-enabled on every reply, empty or not, before any error
				  		// shows.
				  		v.setEnabled(true);
				  		if (lsReturn.length() == 0) {CommonClass.ErrorMessage(getBaseContext(), getString(R.string.DownloadError)); return;}
					// The reply must hold at least two '|'-separated fields, success flag then
					// message, or nextToken throws NoSuchElementException.
					StringTokenizer tokens = new StringTokenizer(lsReturn, "|");
			  	    String lsSuccess = tokens.nextToken();
			  	    String lsMessage = tokens.nextToken();
				  	  		
			  	  	// On "1" the message is the thread address passed to ThreadActivity as
			  	  	// "threadurl"; any other flag shows the message as an error.
			  	  	if(lsSuccess.equals("1"))
			  	  	{
		  	  			
			  	  		Intent intent = new Intent(getBaseContext(), ThreadActivity.class);
						Bundle b = new Bundle();
						b.putString("threadurl", lsMessage); 
						intent.putExtras(b);
						startActivity(intent);
				  	  	// Finishing removes this screen, so back from the new thread skips it.
				  	  	finish();
			  	  	}
				  	else
				  		CommonClass.ErrorMessage(getBaseContext(), lsMessage);
				  	}};
				  	MyDownloadXML.Timeout = 30;
				  	v.setEnabled(false); // one thread a tap, while its answer is awaited
				  	MyDownloadXML.execute(DownloadParams);
				}
				else
					CommonClass.ErrorMessage(getBaseContext(), getString(R.string.ShareTitleError));
				
			}
		}		
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		//Map the selected channel to its id
		lsThreadChannel = ThreadChannelsArray[position];
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to channel "0", the same as the field's initial value.
		lsThreadChannel = "0";
	}	
	
}
