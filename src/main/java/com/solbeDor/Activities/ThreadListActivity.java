package com.solbeDor.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbeDor.Adapters.NewThreadList;
import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.ObjectClasses.ThreadListItem;
import com.solbeDor.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// ********************************************************************************************************************************************************************************************************
// *** THREADLIST                                                                                                                                                                             ***
// ********************************************************************************************************************************************************************************************************
public class ThreadListActivity extends Activity {
	String Mode;
	public static NewThreadList MyAdapter;
	ArrayList<ThreadListItem> ThreadListItems = new ArrayList<ThreadListItem>();
	ProgressDialog progressDialog;
	ProgressDialog ThreadOpeningProgressDialog;
	SessionStore MySession = new SessionStore();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threadlist);
		// Restore the stored session
		MySession.restoreSession(getApplicationContext());
		//Bundle down to let me know which parameter i have to use.
		Bundle b = getIntent().getExtras();
		// The launching intent must carry a "mode" extra; a missing bundle or key throws here
		// before anything is shown.
		Mode = b.getString("mode");
		//Let's create the downloader.
		DownloadXML MyDownloadXML = new DownloadXML(getApplicationContext());
		// Keeps the two-slot shape of the downloader arguments: the query URL first, then the
		// mode. An unknown mode leaves both slots empty and the title blank.
		String[] DownloadParams = {"",""};
		String lsTitle="";
		//Here we pick the query for new threads/my threads/newsfeeds.		
		if (Mode.equals("newthreads")) {
			lsTitle = this.getString(R.string.NewThreads);
			DownloadParams = new String[]{"http://www.sample-host.example/xml_query.php?m=getthreadlist&q=" + Mode + CommonClass.CreateUserPerformanceString(this.getApplication()), Mode };
			getActionBar().setIcon(R.drawable.iconstar);
	    }
		if (Mode.equals("mythreads")) {
			lsTitle =this.getString(R.string.MyThreads);
			// Only "mythreads" adds the user id, so it depends on the session restored above being
			// current.
			DownloadParams = new String[]{"http://www.sample-host.example/xml_query.php?m=getthreadlist&q=" + Mode + "&u=" + MySession.getUserId() + CommonClass.CreateUserPerformanceString(this.getApplication()), Mode };
			getActionBar().setIcon(R.drawable.iconbubble);
	    }
		if (Mode.equals("newsfeeds")) {
			lsTitle = this.getString(R.string.Newsfeeds);
			DownloadParams = new String[]{"http://www.sample-host.example/xml_query.php?m=getthreadlist&q=" + Mode + CommonClass.CreateUserPerformanceString(this.getApplication()), Mode };
			getActionBar().setIcon(R.drawable.iconglobe);
	    }
		setTitle(lsTitle);
		MyAdapter = new NewThreadList(this, ThreadListItems);
		ListView list = (ListView)findViewById(R.id.ThreadListList);
        list.setAdapter(MyAdapter);
        progressDialog = ProgressDialog.show(this, "", this.getString(R.string.LoadingThreads));
		//The reply is parsed when it comes; the downloader waits up to 60 seconds for it.
		MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsReturn) {
		if (lsReturn.length() == 0) {DownloadFailed(); return;}
		try {
			//Parse the server reply.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
	        xpp.setInput(new StringReader(lsReturn));
			int eventType = xpp.getEventType();
			// Holds the most recent opening tag, so text is routed by the last tag seen; a closing
			// tag clears it, so whitespace text after it is ignored.
			String lsLastXMLTag = "";
			// One working item collects each thread, and starts anew once that thread is stored.
			ThreadListItem myNewThreadListItem = new ThreadListItem();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) lsLastXMLTag = xpp.getName();
				if (eventType == XmlPullParser.END_TAG) lsLastXMLTag = "";
				//Main switch where we decide where to put the values depending on the downloaded XML tags.
				if (eventType == XmlPullParser.TEXT) {
					if (lsLastXMLTag.equals("title")) {
						myNewThreadListItem.setThreadTitle(xpp.getText());
					}
					if (lsLastXMLTag.equals("threaduserid")) {
						myNewThreadListItem.setThreadUserId(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadvisits")) {
						myNewThreadListItem.setThreadVisits(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadposts")) {
						myNewThreadListItem.setThreadPosts(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadusername")) {
						myNewThreadListItem.setThreadUserName(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadid")) {
						myNewThreadListItem.setThreadId(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadcreated")) {
						myNewThreadListItem.setThreadCreated(CommonClass.CreateDateFromUnixTimestamp(xpp.getText()));
					}
					if (lsLastXMLTag.equals("threadurl")) {
						myNewThreadListItem.setThreadUrl(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadchannelid")) {
						myNewThreadListItem.setThreadChannelId(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadsharedpagerooturl")) {
						myNewThreadListItem.setThreadSharedPageRootUrl(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadsharedpagetitle")) {
						myNewThreadListItem.setThreadSharedPageTitle(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadsharedpageurl")) {
						myNewThreadListItem.setThreadSharedPageUrl(xpp.getText());
					}
					if (lsLastXMLTag.equals("threadsharedpageimage")) {
						myNewThreadListItem.setThreadSharedPageImage(xpp.getText());
					}
					if (lsLastXMLTag.equals("userfacebookid")) {
						myNewThreadListItem.setThreadUserFacebookId(xpp.getText());
					}
					if (lsLastXMLTag.equals("usergoogleid")) {
						myNewThreadListItem.setThreadUserGoogleId(xpp.getText());
					}
					if (lsLastXMLTag.equals("usergoogleimageurl")) {
						myNewThreadListItem.setThreadUserGoogleImageUrl(xpp.getText());
					}
					if (lsLastXMLTag.equals("memewidth")) {
						myNewThreadListItem.setMemeWidth(xpp.getText());
					}
					if (lsLastXMLTag.equals("memeheight")) {
							myNewThreadListItem.setMemeHeight(xpp.getText());
					}
					if (lsLastXMLTag.equals("memensfw")) {
						Boolean llMemeNSFW = false;
						// Only the exact text "1" marks the meme as NSFW; any other value, such as
						// "true", counts as safe-for-work.
						if (xpp.getText().equals("1")) {
							llMemeNSFW = true;
						}
						myNewThreadListItem.setMemeNSFW(llMemeNSFW);
					}
					if (lsLastXMLTag.equals("postid")) {
						myNewThreadListItem.setPostId(xpp.getText());
					}
					if (lsLastXMLTag.equals("postusername")) {
						myNewThreadListItem.setPostUserName(xpp.getText());
					}
					//Has to come after the width and height tags.
					if (lsLastXMLTag.equals("memeimage")) {
						// decode the base64 stream before building the image
						byte[] decodedString = Base64.decode(xpp.getText(), Base64.DEFAULT);
						// Width and height must already be set on the working item, so their tags
						// must come before memeimage in each thread. A missing or non-numeric size
						// throws NumberFormatException, which none of the catch blocks handles.
						int lnWidth = Integer.parseInt(myNewThreadListItem.getMemeWidth());
						int lnHeight = Integer.parseInt(myNewThreadListItem.getMemeHeight());
						// Height is passed before width, which is the reverse of how the two
						// values are read above.
						Bitmap xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString, lnHeight, lnWidth);
						myNewThreadListItem.setMemeImage(xImageStream);						
					}
				}//TEXT
				//Here we add the complete element into the arraylist of items, this is needed since we reuse the variable for parsing and we
				//don't want to see pictures and details from other posts but the right post details. So we have to use a temp item to avoid passing the same 
				//reference to all instances of the array.
				if (eventType == XmlPullParser.END_TAG) {
				    // A thread is only stored when its closing "thread" tag is reached. Text
				    // outside a thread element still changes the working item.
				    if( xpp.getName().equals("thread") ){
				    	// A fresh item is copied field by field so each list entry is separate
				    	// from the reused working item. Any field added to ThreadListItem must
				    	// also be copied here, or it will be lost. The bitmap reference itself is
				    	// shared, not duplicated.
				    	ThreadListItem myCopyOfNewItem = new ThreadListItem();
				    	myCopyOfNewItem.setMemeHeight(myNewThreadListItem.getMemeHeight());
				    	myCopyOfNewItem.setMemeWidth(myNewThreadListItem.getMemeWidth());
				    	myCopyOfNewItem.setMemeImage(myNewThreadListItem.getMemeImage());
				    	myCopyOfNewItem.setMemeNSFW(myNewThreadListItem.getMemeNSFW());
				    	myCopyOfNewItem.setPostId(myNewThreadListItem.getPostId());
				    	myCopyOfNewItem.setPostUserName(myNewThreadListItem.getPostUserName());
				    	myCopyOfNewItem.setThreadChannelId(myNewThreadListItem.getThreadChannelId());
				    	myCopyOfNewItem.setThreadCreated(myNewThreadListItem.getThreadCreated());
				    	myCopyOfNewItem.setThreadId(myNewThreadListItem.getThreadId());
				    	myCopyOfNewItem.setThreadPosts(myNewThreadListItem.getThreadPosts());
				    	myCopyOfNewItem.setThreadSharedPageUrl(myNewThreadListItem.getThreadSharedPageUrl());
				    	myCopyOfNewItem.setThreadSharedPageRootUrl(myNewThreadListItem.getThreadSharedPageRootUrl());
				    	myCopyOfNewItem.setThreadSharedPageTitle(myNewThreadListItem.getThreadSharedPageTitle());
				    	myCopyOfNewItem.setThreadSharedPageImage(myNewThreadListItem.getThreadSharedPageImage());
				    	myCopyOfNewItem.setThreadTitle(myNewThreadListItem.getThreadTitle());
				    	myCopyOfNewItem.setThreadUrl(myNewThreadListItem.getThreadUrl());
				    	myCopyOfNewItem.setThreadUserFacebookId(myNewThreadListItem.getThreadUserFacebookId());
				    	myCopyOfNewItem.setThreadUserGoogleId(myNewThreadListItem.getThreadUserGoogleId());
				    	myCopyOfNewItem.setThreadUserGoogleImageUrl(myNewThreadListItem.getThreadUserGoogleImageUrl());
				    	myCopyOfNewItem.setThreadUserId(myNewThreadListItem.getThreadUserId());
				    	myCopyOfNewItem.setThreadUserName(myNewThreadListItem.getThreadUserName());
				    	myCopyOfNewItem.setThreadVisits(myNewThreadListItem.getThreadVisits());
				    	ThreadListItems.add(myCopyOfNewItem);
				    	myNewThreadListItem = new ThreadListItem();
				    	// The adapter was given the same list, so this only tells the view that an
				    	// entry was added.
				    	MyAdapter.notifyDataSetChanged();
				    }//if			
				}//end if eventype
				eventType = xpp.next();
			}
			progressDialog.dismiss();
			//Here we create the click listener on a thread list item, get the thread url and move to the thread
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			      @Override
			      public void onItemClick(AdapterView<?> parent, View view,
			          int position, long id) {
			    	 // The dialog is shown on the UI thread but dismissed from the worker thread
			    	 // below.
			    	 ThreadOpeningProgressDialog = ProgressDialog.show(ThreadListActivity.this, "", ThreadListActivity.this.getString(R.string.Opening));
			    	 Thread t = new Thread(){
					        public void run() {
					        		    Bundle b = new Bundle();
								        // Position indexes the adapter, which wraps the same list
								        // built above.
								        b.putString("threadurl", MyAdapter.getItem(position).getThreadUrl());
								        //Then we start the activity.
								        Intent intent = new Intent(getBaseContext(), ThreadActivity.class);
								        intent.putExtras(b);
								        startActivity(intent);
					        			ThreadOpeningProgressDialog.dismiss();
					        	}
					      };
					      t.start();
			      }
			    });
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			DownloadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			DownloadFailed();
		}
		}};
		MyDownloadXML.Timeout = 60;
		MyDownloadXML.execute(DownloadParams);
	}	
	
	//A download still under way doesn't keep its dialog past the screen
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	//The threads could not be downloaded or read: say so
	void DownloadFailed() {
		progressDialog.dismiss();
		CommonClass.ErrorMessage(this, getString(R.string.DownloadError));
	}
}
