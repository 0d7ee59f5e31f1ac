/*
 * Downloads one thread as XML and shows its posts in a list under a header of thread details.
 * onCreate reads the thread key from the launching intent, builds a query URL from it and starts
 * DownloadXML behind a progress dialog. The delegate's processFinish walks the reply with a pull
 * parser, filling the header views and one reused ThreadPost, and copies that object into
 * ThreadPosts at each closing post tag. An empty reply or a parse error ends in DownloadFailed,
 * which closes the screen. On success the two share buttons are wired, and they read the thread
 * key and title saved during the parse.
 */
package com.solbeDor.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeDor.Adapters.NewThreadPostList;
import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.ObjectClasses.ThreadPost;
import com.solbeDor.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThreadActivity extends Activity{
	/**
	 * Backing list for the adapter; it starts empty and grows by one copy per closing post tag, so
	 * list rows appear only through the parse below.
	 */
	ArrayList<ThreadPost> ThreadPosts = new ArrayList<ThreadPost>();
	/**
	 * Static and public, so it holds the adapter of the most recently created instance of this
	 * activity.
	 */
	public static NewThreadPostList MyAdapter;
	ProgressDialog progressDialog;
	/**
	 * ThreadUrl comes from the intent before any download, ThreadTitle and SharedPageUrl are
	 * filled by the parse; the click listeners read these fields when clicked, not when they are
	 * created.
	 */
	String ThreadUrl,ThreadTitle,SharedPageUrl;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        // The adapter wraps the same ThreadPosts instance that the parser later appends to, so
        // notifyDataSetChanged is enough to refresh the list.
        MyAdapter = new NewThreadPostList(this, ThreadPosts);
    	ListView list = (ListView)findViewById(R.id.ThreadPostList);
    	list.setAdapter(MyAdapter);
    	Bundle b = getIntent().getExtras();
    	
        // The extras are dereferenced without a check, so the launching intent must carry a
        // "threadurl" string.
        ThreadUrl = b.getString("threadurl");
      
        DownloadXML MyDownloadXML = new DownloadXML(getApplicationContext());
		// The key is appended to the query without encoding, and the trailing number is
		// concatenated as text, giving "iq=2"; the second element is passed to DownloadXML
		// alongside the URL.
		String[] DownloadParams = { "http://www.picboard.example/xml_query.php?m=getthread&q=" + ThreadUrl + "&iq="
			+ 2, "getthread"};	
		
		TextView SharedPageTextView = (TextView)findViewById(R.id.ThreadSharedPageUrl);
		
		// The dialog is shown before the download starts and is dismissed on success, in
		// DownloadFailed or in onDestroy.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.Opening));
		MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsReturn) {
		// A zero-length reply is treated like a failed download: the dialog is closed, an error is
		// shown and the activity finishes before any parsing.
		if (lsReturn.length() == 0) {DownloadFailed(); return;}
	    try {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		
		xpp.setInput(new StringReader(lsReturn));
		int eventType = xpp.getEventType();
		// lsLastXMLTag remembers the element whose text is being read; every TEXT event below is
		// routed by this name.
		String lsLastXMLTag = "";
		// A single object collects fields across the whole document; thread-level values read
		// before the first post are therefore carried into every copied post, and a field absent
		// from a later post keeps the previous post's value.
		ThreadPost myNewThreadPost = new ThreadPost();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			 
			 if(eventType == XmlPullParser.START_TAG) {
				 lsLastXMLTag= xpp.getName();
		      } 
		      // Clearing the tag at each closing tag keeps whitespace text between elements from
		      // being stored under the element that just ended.
		      if(eventType == XmlPullParser.END_TAG) lsLastXMLTag = "";
		      if (eventType == XmlPullParser.TEXT){
		    	  if ( lsLastXMLTag.equals("threadid") ) {
		    		  myNewThreadPost.setThreadId(xpp.getText());
		    	  } 
		    	  if ( lsLastXMLTag.equals("threadtitle") ) {
		    		  
		    		  myNewThreadPost.setThreadTitle(xpp.getText());
		    		  TextView myTextView = (TextView)findViewById(R.id.ThreadTitle);
		    		  myTextView.setText(xpp.getText());
		    		  // Saved for the title bar and for the subject line of the email share.
		    		  ThreadTitle = xpp.getText();
		    		  ThreadActivity.this.setTitle(ThreadTitle);
		    			
		    	  }
		    	  if ( lsLastXMLTag.equals("threadcreated") ) {
		    		  myNewThreadPost.setThreadCreated(CommonClass.CreateDateFromUnixTimestamp(xpp.getText()));
		    	  }
		    	  if ( lsLastXMLTag.equals("threaduserid") ) {
		    		  myNewThreadPost.setThreadUserId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("threadusername") ) {
		    		  myNewThreadPost.setThreadUserName(xpp.getText());
		    		  TextView myTextView = (TextView)findViewById(R.id.ThreadUserName);
		    		  myTextView.setText(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("threadvisits") ) {
		    		  myNewThreadPost.setThreadVisits(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("threadposts") ) {
		    		  myNewThreadPost.setThreadPosts(xpp.getText());
		    		  TextView myTextView = (TextView)findViewById(R.id.ThreadPosts);
		    		  // The view shows the count after a fixed separator, for example " | Posts:
		    		  // 12" when the element holds 12.
		    		  myTextView.setText(" | Posts: " + xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("threadchannelid") ) {
		    		  myNewThreadPost.setThreadChannelId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("memeid") ) {
		    		  myNewThreadPost.setMemeId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postuserid") ) {
		    		  myNewThreadPost.setPostUserId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postcreated") ) {
			    		  myNewThreadPost.setPostCreated(CommonClass.CreateDateFromUnixTimestamp(xpp.getText()));
			    	  }
		    	  if ( lsLastXMLTag.equals("memewidth") ) {
		    		  myNewThreadPost.setMemeWidth(xpp.getText());
				  }
		    	  if ( lsLastXMLTag.equals("memeheight") ) {
		    		  myNewThreadPost.setMemeHeight(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("memensfw") ) {
		    		  Boolean llMemeNSFW = false;
		    		  // Only the exact text "1" marks the meme as NSFW; "true", "0" or any other
		    		  // text leaves it false.
		    		  if (xpp.getText().equals("1")) {
		    			  llMemeNSFW = true;
		    		  }
		    		  myNewThreadPost.setMemeNSFW(llMemeNSFW);
		    	  }
		    	  if ( lsLastXMLTag.equals("postid") ) {
		    		  myNewThreadPost.setPostId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postusername") ) {
		    		  myNewThreadPost.setPostUserName(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postuserfacebookid") ) {
		    		  myNewThreadPost.setPostUserFacebookId(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postuserfacebooklink") ) {
		    		  myNewThreadPost.setPostUserFacebookLink(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postusergoogleid") ) {
		    		  myNewThreadPost.setPostUserGoogleId(xpp.getText());
		    	  } 
		    	  if ( lsLastXMLTag.equals("postusergoogleimageurl") ) {
		    		  myNewThreadPost.setPostUserGoogleImageUrl(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("postusergoogleurl") ) {
		    		  myNewThreadPost.setPostUserGoogleUrl(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("threadsharedpagerooturl") ) {
		    		  myNewThreadPost.setThreadSharedPageRootUrl(xpp.getText());
			    	  }
		    	  if ( lsLastXMLTag.equals("threadsharedpagetitle") ) {
		    		  myNewThreadPost.setThreadSharedPageTitle(xpp.getText());
		    		  // An empty shared-page title leaves the shared-page view unchanged.
		    		  if (xpp.getText().length() >0) {
		    			  SharedPageTextView.setText(getString(R.string.SharedPage) +": " + xpp.getText());
		    		  }
		    	  }
		    	  if ( lsLastXMLTag.equals("threadsharedpageurl") ) {
		    		  myNewThreadPost.setThreadSharedPageUrl(xpp.getText());
		    		  if (xpp.getText().length() >0) {
		    			  // The URL is kept in a field and a click listener is attached only when
		    			  // the element is non-empty, so without a shared page the view does
		    			  // nothing when tapped.
		    			  SharedPageUrl = xpp.getText();
		    			  SharedPageTextView.setOnClickListener( new View.OnClickListener() {
		    		            public void onClick(View v) {
		    		            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPageUrl));
		    		            	startActivity(browserIntent);
		    		            }
		    		        } );
		    		  }
		    	  }
		    	  if ( lsLastXMLTag.equals("threadsharedpageimage") ) {
		    		  myNewThreadPost.setThreadSharedPageImage(xpp.getText());
		    	  }
		    	  if ( lsLastXMLTag.equals("memeimage") ) {
		    		  // Things get messy here.
		    		  // We are constructing a bitmap from a crypted image stream so we use certain functions
		    		  // of the Common class. But in order to do that we must first convert base64 encoded images
		    		  // to a byte array. So we take the xml string, convert it to byte array and put it to the
		    		  // Common.CreateImageFromCryptedImageStream() function which returns a bitmap img.
		    		  byte[] decodedString = Base64.decode(xpp.getText(), Base64.DEFAULT);
		    		  // Width and height must already have been read, so memewidth and memeheight
		    		  // have to come before memeimage within the post; otherwise the values left
		    		  // from an earlier post, or none, are parsed.
		    		  int lnWidth = Integer.parseInt(myNewThreadPost.getMemeWidth());
			    	  int lnHeight = Integer.parseInt(myNewThreadPost.getMemeHeight());
		    		  Bitmap xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString, lnHeight, lnWidth);
			    	  myNewThreadPost.setMemeImage(xImageStream);
			      } 
		      }
		      //here we add the newly constructed ThreadPost to the full collection.
		      if(eventType == XmlPullParser.END_TAG) {
		    	  //when we reach a </post> tag we first create a new ThreadPost object with the elements 
		    	  // from the MyThreadPost. We do so because we ultimately want to show all of them
		    	  // in a convienient listView so we need to add each post in MyThreadPost to our collection
		    	  // if we add MyThreadPost itself to our collection we will be seeing only the last one
		    	  // to clarify something we do is not add MyThreadPost object to the collection but
		    	  // we create new ones and add them.
		    	  ThreadPost myNewThreadPostToAdd;
		    	  // Only a closing post tag adds a row; a field-by-field copy is made so each list
		    	  // entry is a separate object while the collector keeps being overwritten.
		    	  if (xpp.getName().equals("post")){
		    		  myNewThreadPostToAdd = new ThreadPost();
			    	  myNewThreadPostToAdd.setThreadId(myNewThreadPost.getThreadId());
			    	  myNewThreadPostToAdd.setThreadTitle(myNewThreadPost.getThreadTitle());
			    	  myNewThreadPostToAdd.setThreadCreated(myNewThreadPost.getThreadCreated());
			    	  myNewThreadPostToAdd.setThreadUserId(myNewThreadPost.getThreadUserId());
			    	  myNewThreadPostToAdd.setThreadUserName(myNewThreadPost.getThreadUserName());
			    	  myNewThreadPostToAdd.setThreadVisits(myNewThreadPost.getThreadVisits());
			    	  myNewThreadPostToAdd.setThreadPosts(myNewThreadPost.getThreadPosts());
			    	  myNewThreadPostToAdd.setThreadChannelId(myNewThreadPost.getThreadChannelId());
			    	  myNewThreadPostToAdd.setMemeId(myNewThreadPost.getMemeId());
			    	  myNewThreadPostToAdd.setMemeImage(myNewThreadPost.getMemeImage());
			    	  myNewThreadPostToAdd.setMemeWidth(myNewThreadPost.getMemeWidth());
			    	  myNewThreadPostToAdd.setMemeHeight(myNewThreadPost.getMemeHeight());
			    	  myNewThreadPostToAdd.setMemeNSFW(myNewThreadPost.getMemeNSFW());
			    	  myNewThreadPostToAdd.setPostUserId(myNewThreadPost.getPostUserId());
			    	  myNewThreadPostToAdd.setPostUserName(myNewThreadPost.getPostUserName());
			    	  myNewThreadPostToAdd.setPostId(myNewThreadPost.getPostId());
			    	  myNewThreadPostToAdd.setPostUserFacebookId(myNewThreadPost.getPostUserFacebookId());
			    	  myNewThreadPostToAdd.setPostUserFacebookLink(myNewThreadPost.getPostUserFacebookLink());
			    	  myNewThreadPostToAdd.setPostUserGoogleId(myNewThreadPost.getPostUserGoogleId());
			    	  myNewThreadPostToAdd.setPostUserGoogleImageUrl(myNewThreadPost.getPostUserGoogleImageUrl());
			    	  myNewThreadPostToAdd.setPostUserGoogleUrl(myNewThreadPost.getPostUserGoogleUrl());
			    	  myNewThreadPostToAdd.setPostCreated(myNewThreadPost.getPostCreated());
			    	  myNewThreadPostToAdd.setThreadSharedPageUrl(myNewThreadPost.getThreadSharedPageUrl());
			    	  myNewThreadPostToAdd.setThreadSharedPageRootUrl(myNewThreadPost.getThreadSharedPageRootUrl());
			    	  myNewThreadPostToAdd.setThreadSharedPageTitle(myNewThreadPost.getThreadSharedPageTitle());
			    	  myNewThreadPostToAdd.setThreadSharedPageImage(myNewThreadPost.getThreadSharedPageImage());
			    	  ThreadPosts.add(myNewThreadPostToAdd);
			    	  // The adapter is notified after every single addition, so a thread with 20
			    	  // posts triggers 20 notifications.
			    	  MyAdapter.notifyDataSetChanged();
		    	  }
		      }
		      // Advancing at the end of the loop means the first event checked is the one read by
		      // getEventType before the loop.
		      eventType = xpp.next();
		      
		 }
		// Reached only when the parser hits END_DOCUMENT without an exception.
		progressDialog.dismiss();
		
		// The share buttons get their listeners only after a successful parse, so they do nothing
		// while loading and after a failure.
		Button ShareBrowserButton= (Button)findViewById(R.id.ThreadShareOpenInBrowser);
		ShareBrowserButton.setOnClickListener(ShareBrowserButtonClick);
		Button ShareInEmailButton= (Button)findViewById(R.id.ThreadShareInEmail);
		ShareInEmailButton.setOnClickListener(ShareInEmailButtonClick);
		
		
	    } catch (XmlPullParserException e) {
			e.printStackTrace();
			DownloadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			DownloadFailed();
		}
		}};
		// The timeout is set before execute, and the delegate is already assigned, so the reply
		// cannot arrive before it is handled.
		MyDownloadXML.Timeout = 60;
		MyDownloadXML.execute(DownloadParams);
		
		
    }
	
	//A download still under way doesn't keep its dialog past the screen
	@Override
	protected void onDestroy() {
		// dismiss is called even when the dialog has already been closed by a finished or failed
		// download.
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	//The thread could not be downloaded or read: say so and go back
	void DownloadFailed() {
		progressDialog.dismiss();
		CommonClass.ErrorMessage(this, getString(R.string.DownloadError));
		finish();
	}
	
	Button.OnClickListener ShareBrowserButtonClick = new Button.OnClickListener() {
        public void onClick(View v) {
        	// Builds the thread's mobile page address from the same key used in the query, for
        	// example key abc gives ".../thread/abc/".
        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.picboard.example/thread/" + ThreadUrl + "/"));
        	startActivity(browserIntent);
        }
    };

    Button.OnClickListener ShareInEmailButtonClick = new Button.OnClickListener() {
        public void onClick(View v) {
        	// The scheme is left off here and added when the text is put into the intent.
        	String lsShareUrl = "www.picboard.example" +"/thread/" + ThreadUrl+ "/";
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The subject is the title read from the XML; if no threadtitle element was parsed it
			// is null.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, ThreadTitle);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "http://" + lsShareUrl);
			// A chooser is shown so the user picks the app that sends the plain-text link.
			startActivity(Intent.createChooser(sendIntent, getString(R.string.ShareUsing)   ));	
			
        	
        }
    };

}
