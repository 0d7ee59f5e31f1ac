/*
 * Downloads an XML string off the UI thread, either from a cached frontpage.xml file or over HTTP
 * GET. On the UI thread it then passes the string to the delegate and, for the meme modes, parses
 * it into MainFragment's static lists and adapter. execute must be given two strings, the URL and
 * the mode; doInBackground keeps the mode in a field for onPostExecute. "frontpagememes" caches a
 * completed download and marks its version as current. "frontpagememeslocal" reads that cache and
 * falls back to the network when the file cannot be read.
 */
package com.solbeDor.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;

import com.solbeDor.Activities.MainFragment;
import com.solbeDor.ObjectClasses.MemeImage;
import com.solbeDor.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadXML  extends AsyncTask<String, Void, String> {

    private Context mContext;
	/**
	 * Must be set for the login modes, where it is called without a null check; all other modes
	 * skip it when null.
	 */
	public AsyncResponse delegate=null;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * UI thread.
	 */
	String DownloadMode;
	public int Timeout = 0; // seconds for connecting and for each read, 0 waits as long as the connection does

    public DownloadXML (Context context){ mContext = context;}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        // urls[0] is the address and urls[1] the mode; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        String lsUrl = urls[0];
        DownloadMode = urls[1];
        
        String myResult = "";
        // HTTP Get
        String lsLocalFrontpageXMLfile = "frontpage.xml";
        
        boolean llLoadFromFileSuccess = false;
        boolean llDownloadSuccess = false;
        if (DownloadMode.equals("frontpagememeslocal"))
        {
        	try {
	        	FileInputStream fis = mContext.openFileInput(lsLocalFrontpageXMLfile);
	            InputStreamReader InputRead = new InputStreamReader(fis);
	            // Reads up to 102400 characters at a time and concatenates the chunks until read
	            // returns -1 at end of file.
	            char[] inputBuffer = new char[100 * 1024];
	            String s = "";
	            int charRead;
	            while ((charRead = InputRead.read(inputBuffer)) > 0)
	            {
		            String readstring = String.copyValueOf(inputBuffer, 0, charRead);
	            	s = s + readstring;
	            }
	            InputRead.close();
        		myResult = s;
        		// Set only after a full read; a missing or unreadable file leaves it false, which
        		// sends this mode on to the network below.
        		llLoadFromFileSuccess = true;
        	} 
            catch (FileNotFoundException e) {e.printStackTrace();} 
            catch (IOException e) {e.printStackTrace();}
        }
        
      // Every mode except the local one downloads; the local one downloads only when its file read
      // failed.
      if (!DownloadMode.equals("frontpagememeslocal") || 
    		  (DownloadMode.equals("frontpagememeslocal") && llLoadFromFileSuccess == false))
      {
	        try {
	        	
	    		URL url = new URL(lsUrl);
	            
	            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	            urlConnection.setRequestMethod("GET");
	            // Timeout is in seconds and the connection takes milliseconds; 0 means no timeout.
	            urlConnection.setConnectTimeout(Timeout * 1000);
	            urlConnection.setReadTimeout(Timeout * 1000);
	            
	            //Connect
	            try {
	            	// A failed connect is only logged; getInputStream connects on its own, and its
	            	// IOException is caught by the outer handler, leaving the result empty.
	            	urlConnection.connect();
	            } catch (Exception e) {
					e.printStackTrace();
				}
	
	            //Read InputStream
	            InputStream is = urlConnection.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	            ByteArrayBuffer baf = new ByteArrayBuffer(50);
	            int current = 0;
	
	            // Bytes are gathered one at a time into a growing buffer and decoded as UTF-8 only
	            // once all have arrived, so no multi-byte character is split.
	            while ((current = bis.read()) != -1) {
	            	baf.append((byte) current);
	            }
	            //Convert the Bytes read to a String.
	            myResult = new String(baf.toByteArray(), "UTF8");
	            llDownloadSuccess = true;
				urlConnection.disconnect();
	
	        } catch (MalformedURLException e) {e.printStackTrace();} 
	          catch (IOException e) {e.printStackTrace();}
      }
        //Only a completed download replaces the old file and its version
        if(DownloadMode.equals("frontpagememes") && llDownloadSuccess)
        {
        	try {
            	FileOutputStream outputStream = mContext.openFileOutput(lsLocalFrontpageXMLfile, Context.MODE_PRIVATE);
            	outputStream.write(myResult.getBytes());
            	outputStream.close();
            	
            	//Save the version
            	SessionStore MySession = new SessionStore();
                MySession.restoreSession(mContext);
            	String lsMyServerSession = MySession.getServerFrontpageVersion();
                MySession.saveClientFrontpageVersion(mContext,lsMyServerSession);
            	
        	} catch (Exception e) {e.printStackTrace();}
        }
        // Empty when no source produced data.
        return myResult;
    }

    @Override
    protected void onPostExecute(String result) {
		// Login replies are flattened by HandleLoginXML before delivery; other results reach the
		// delegate unchanged.
		if (DownloadMode.equals("mobilelogin") || DownloadMode.equals("checklogin"))
		{
			String lsResult = CommonClass.HandleLoginXML(result);
			delegate.processFinish(lsResult);
		}
		else if(delegate != null)
		{
			delegate.processFinish(result);
		}
		
        if(DownloadMode.equals("memesearch") || DownloadMode.equals("frontpagememes") || (DownloadMode.equals("frontpagememeslocal")))
        {
	        try {              
                  
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		
		        xpp.setInput(new StringReader ( result ) );
		        int eventType = xpp.getEventType(); 
		        String xId = "",xWidth = "",xHeight = "",xMemeList = "";
		        Bitmap xImageStream = null;
		        String lsLastXMLTag = "";
		        while (eventType != XmlPullParser.END_DOCUMENT)
		        {
		             if(eventType == XmlPullParser.START_TAG)
		             {
		            	 // Each start tag is remembered so the following text goes to the matching
		            	 // field; the end tag clears it, so whitespace between elements is not
		            	 // taken as a value.
		            	 lsLastXMLTag = xpp.getName();
		            	 if(xpp.getName().equals("meme")){
		            		 // A meme start bumps the shared count and clears the fields, so a
		            		 // meme missing a child element does not inherit the previous meme's
		            		 // values.
		            		 MainFragment.MemeListCount ++;
		        	    	 xId = "";xImageStream = null;xWidth = "";xHeight = "";
		            	 }
		             }
		            		    
		             if(eventType == XmlPullParser.TEXT)
		             {
		            	 if (lsLastXMLTag.equals("id")){
		                	 xId = xpp.getText();
		                 }
		            	 if (lsLastXMLTag.equals("width")){
		                	 xWidth = xpp.getText();
		            	 }
		            	 if (lsLastXMLTag.equals("height")){
		                	 xHeight = xpp.getText();
		            	 }
		            	 if (lsLastXMLTag.equals("imagestream")){
		            		// width and height must come before imagestream within a meme;
		            		// otherwise parseInt gets an empty string and throws
		            		// NumberFormatException, which the catches below do not handle.
		            		byte[] decodedString = Base64.decode(xpp.getText(), Base64.DEFAULT);
		                    int lnWidth = Integer.parseInt(xWidth);
		                    int lnHeight = Integer.parseInt(xHeight);
		                    // Width is passed as the offset and height as the number of bytes to
		                    // drop.
		                    xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString,lnHeight,lnWidth);
		            	 }
		            	 if (lsLastXMLTag.equals("memelist")){
		                	 xMemeList = xpp.getText();
		            	 }
		            	 
		             } 
		             if(eventType == XmlPullParser.END_TAG)
		             {
		            	 lsLastXMLTag = "";
		            	 if(xpp.getName().equals("meme"))
		            	 {
		            		 MemeImage myMeme = new MemeImage();
		        	    	 myMeme.setId(xId);
		        	    	 myMeme.setImageBitmap(xImageStream);
		        	    	 myMeme.setWidth(xWidth);
		        	    	 myMeme.setHeight(xHeight);
		        	    	 
		      			     MainFragment.DownloadedMemeId.add(xId);
		      			     
		      				 if(MainFragment.AllMemeId.size() != 0)
		      				 {
				      			 // Share of listed ids received so far, e.g. 3 of 12 gives 3 / 12
				      			 // * 100 = 25; the size check avoids dividing by zero.
				      			 MainFragment.DownloadProgressBarStatus = (int) ((double) MainFragment.DownloadedMemeId.size() / MainFragment.AllMemeId.size() * 100);
		      				 }	
		        	    	 MainFragment.MemeImages.add(myMeme);
		        	    	 // onPostExecute runs on the UI thread, so the list view is refreshed
		        	    	 // directly.
		        	    	 MainFragment.MyAdapter.notifyDataSetChanged();
		        	    	 xId = "";xImageStream = null;xWidth = "";xHeight = "";
		            	 }
		            	 // Only a memelist that arrives while AllMemeId is empty fills it; "a,b,c"
		            	 // adds three ids, and an empty memelist adds one empty id because split
		            	 // returns a single empty element.
		            	 if(xpp.getName().equals("memelist") && MainFragment.AllMemeId.isEmpty())
		            	 {
		    		    	String[] myMemeList = xMemeList.split(",");    
		    		    	for (int lni = 0;lni<myMemeList.length;lni++){
		        		    		 MainFragment.AllMemeId.add(myMemeList[lni]);
		    		    	}
		            	 }		            	 
		             }
		             
		             eventType = xpp.next();
		        }//While
	            // Reached only when parsing ends without an exception; a parse or read error
	            // leaves the spinner visible.
	            MainFragment.SearchingProgressBar.setVisibility(View.INVISIBLE);
	            if (DownloadMode.equals("memesearch"))
	            {
		    		// A search counts as empty when no memelist filled AllMemeId.
		    		if(MainFragment.AllMemeId.size() == 0)
		    		{
		    			CommonClass.ErrorMessage(mContext, mContext.getString(R.string.SearchNoResults));
		    		}	            	
	            }		        
		    }
		    catch (org.xmlpull.v1.XmlPullParserException e) {e.printStackTrace();}
			catch (IOException e) {e.printStackTrace();}
        }
    }    
}
