/*
 * Static helpers with no state of their own, used across the app for connectivity, random text,
 * arithmetic, dates, request URLs, bitmaps, toasts and login replies. After a download finishes,
 * DownloadXML calls HandleLoginXML to flatten a login reply into a pipe-separated string. It also
 * calls CreateImageFromCryptedImageStream to strip inserted bytes from a decoded image before the
 * image is built. CreateUserPerformanceString restores the SessionStore preferences first, so it
 * reads the latest saved value.
 */
package com.solbeDor.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonClass {
	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * the lookup yields null and the result is false.
	 */
	public static boolean isOnline(Context c){
		ConnectivityManager conManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = conManager.getActiveNetworkInfo();
	    return (netInfo != null && netInfo.isConnected());
	}

	/**
	 * Draws each character independently from a 36-character set of digits and lowercase letters,
	 * using a fresh Random per call; a length of zero or less returns an empty string.
	 */
	public static String GenerateRandomString(int lnLength) { 
		Random generator = new Random(); 
		StringBuilder randomStringBuilder = new StringBuilder(); 
		char tempChar; 
		String alphabet="0123456789abcdefghijklmnopqrstuxyvwz";
		
		for (int i = 0; i < lnLength; i++){ 
			tempChar = alphabet.charAt(generator.nextInt(alphabet.length())); 
			randomStringBuilder.append(tempChar); 
		} 
		return randomStringBuilder.toString(); 
	}
	
	/**
	 * Floored remainder: for positive y the result is in 0..y-1, e.g. mod(-3, 5) gives -3 % 5 =
	 * -3, then -3 + 5 = 2; a y of zero throws ArithmeticException.
	 */
	public static int mod(int x, int y){
	    int result = x % y;
	    return result < 0? result + y : result;
	}
	
	/**
	 * Restores the stored session so the static performance value is current, then returns it as a
	 * query fragment; if nothing was saved the result is just "&iq=".
	 */
	public static String CreateUserPerformanceString(Context ApplicationContext){
		SessionStore MySession = new SessionStore();
	    MySession.restoreSession(ApplicationContext);
	    String lsUP = MySession.getUserPerformance();
	    return "&iq=" + lsUP;
	}


	public static java.util.Date CreateDateFromUnixTimestamp(String lsUnixTimestamp){
		// The timestamp is in seconds and Date wants milliseconds, so "90" becomes 90000 ms after
		// the epoch; non-numeric input throws NumberFormatException.
		long dv = Long.valueOf(lsUnixTimestamp) * 1000;	
		return new java.util.Date(dv);
	}
	
	/**
	 * Renders the date in the device locale's short date format followed by a 24-hour HH:mm time,
	 * both in the default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String ConvertLocaleDateStringFromDate(Context c, java.util.Date myDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		TimeZone tz = TimeZone.getDefault();
		simpleDateFormat.setTimeZone(tz);
	    String myNewDate = simpleDateFormat.format(myDate);

	    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(c);
		return dateFormat.format(myDate) + " " + myNewDate;   
	}

	public static String CreateMobileLoginUrl(String lsUserEmail,String lsUserPass, String lsversionName, String lsUserPerformance){
		try {
			// Email and password are URL-encoded so characters such as & or + stay inside their
			// values; version and performance are appended exactly as passed.
			lsUserEmail = URLEncoder.encode(lsUserEmail, "utf-8");
			lsUserPass = URLEncoder.encode(lsUserPass, "utf-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		return "http://www.app-server.example/xml_query.php?" + 
		 "m=mobilelogin&c=a&v=" + lsversionName + 
		 "&u=" + lsUserEmail +
		 "&p=" + lsUserPass + 
		 "&up=" + lsUserPerformance;
	}

	/**
	 * Removes lnHeight bytes starting at offset lnWidth, then decodes the rest at full size
	 * (sample size 1) in RGB_565, which has no alpha. For 10 bytes with width 3 and height 2,
	 * bytes 0-2 are kept, bytes 3-4 are dropped and bytes 5-9 move to positions 3-7, giving 8
	 * bytes. lnWidth + lnHeight must not exceed the array length, or arraycopy throws; undecodable
	 * data yields null.
	 */
	public static Bitmap CreateImageFromCryptedImageStream(byte[] decodedString, int lnHeight, int lnWidth){
		BitmapFactory.Options BMoptions = new BitmapFactory.Options();
		BMoptions.inPreferredConfig = Bitmap.Config.RGB_565;
		BMoptions.inSampleSize = 1;
		byte[] FinalByteArray = new byte[decodedString.length - lnHeight];
		System.arraycopy(decodedString, 0, FinalByteArray, 0, lnWidth);
		System.arraycopy(decodedString, lnWidth+lnHeight, FinalByteArray, lnWidth, FinalByteArray.length - lnWidth);
		return BitmapFactory.decodeByteArray(FinalByteArray, 0, FinalByteArray.length, BMoptions);
	}

	public static void ErrorMessage(Context c, String lsMessage){
	    Toast.makeText(c, lsMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Collects the trimmed text of the id, name, frontpageversion, popularsearches and
	 * populartemplates elements in document order. Each value is followed by a pipe except
	 * populartemplates, e.g. "5|x|3|a,b|t". The matched tag is cleared after its first text event,
	 * so only that text is taken. On a parse or read error the string built so far is returned.
	 */
	public static String HandleLoginXML(String result) {
		String lsResult = "";
	    try {              
	              
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xpp = factory.newPullParser();

	        xpp.setInput(new StringReader ( result ) );
	        int eventType = xpp.getEventType(); 
	        String xId = "", xName = "",xFrontpageVersion = "";
	        String xPopularSearches = "",xPopularTemplates = "";
	        String lsLastXMLTag = "";
	        while (eventType != XmlPullParser.END_DOCUMENT)
	        {
	             if(eventType == XmlPullParser.START_TAG)
	             {
	            	  if(xpp.getName().equals("name")){
	                	  lsLastXMLTag = "name";
	                  }
	            	  if(xpp.getName().equals("id")){
	                	  lsLastXMLTag = "id";
	                  }
	            	  if(xpp.getName().equals("frontpageversion")){
	                	  lsLastXMLTag = "frontpageversion";
	                  }
	            	  if(xpp.getName().equals("popularsearches")){
	                	  lsLastXMLTag = "popularsearches";
	                  }
	            	  if(xpp.getName().equals("populartemplates")){
	                	  lsLastXMLTag = "populartemplates";
	                  }
	             }
	            		    
	             if(eventType == XmlPullParser.TEXT)
	             {
	                 if (lsLastXMLTag.equals("id")){
	                	 xId = xpp.getText().trim();
	                	 lsResult = lsResult + xId + "|";
	                	 lsLastXMLTag = "";
	                 }
	                 if (lsLastXMLTag.equals("name")){
	                     xName = xpp.getText().trim();
	                     lsResult = lsResult + xName + "|";
	                     lsLastXMLTag = "";
	                 }
	                 if (lsLastXMLTag.equals("frontpageversion")){
	                     xFrontpageVersion = xpp.getText().trim();
	                     lsResult = lsResult + xFrontpageVersion + "|";
	                     lsLastXMLTag = "";
	                 }
	                 if (lsLastXMLTag.equals("popularsearches")){
	                     xPopularSearches = xpp.getText().trim();
	                     lsResult = lsResult + xPopularSearches + "|";
	                     lsLastXMLTag = "";
	                 }
	                 if (lsLastXMLTag.equals("populartemplates")){
	                     xPopularTemplates = xpp.getText().trim();
	                     lsResult = lsResult + xPopularTemplates;
	                     lsLastXMLTag = "";
	                 }
	             } 
	             
	             eventType = xpp.next();
	        }//While
	        
	    }
	    catch (org.xmlpull.v1.XmlPullParserException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
        return lsResult;
	}
	
	@SuppressLint("NewApi")
	public static void scaleImage(ImageView view, int boundBoxInDp, String LayoutType)
	{
	    // Get the ImageView's drawable and its bitmap
	    Drawable drawing = view.getDrawable();
	    // The drawable must be a BitmapDrawable, or this cast throws ClassCastException; with no
	    // drawable, getBitmap throws NullPointerException.
	    Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();

	    // Get current dimensions
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

	    // Determine how much to scale: the dimension requiring less scaling is
	    // closer to its side. This way the image always stays inside the
	    // bounding box AND either x/y axis touches it.  
	    float xScale = ((float) boundBoxInDp) / width;
	    float yScale = ((float) boundBoxInDp) / height;
	    // E.g. a 200x100 bitmap with a bound of 50: xScale 0.25, yScale 0.5, so 0.25 wins and the
	    // result is 50x25.
	    float scale = (xScale <= yScale) ? xScale : yScale;

	    // Create a matrix for the scaling and add the scaling data
	    Matrix matrix = new Matrix();
	    matrix.postScale(scale, scale);

	    // Create a new bitmap and convert it to a format understood by the ImageView 
	    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    BitmapDrawable result = new BitmapDrawable(scaledBitmap);
	    // The size is read back from the new bitmap because createBitmap rounds the scaled
	    // dimensions to whole pixels.
	    width = scaledBitmap.getWidth();
	    height = scaledBitmap.getHeight();

	    // Apply the scaled bitmap
	    view.setImageDrawable(result);

	    // Now change ImageView's dimensions to match the scaled image
	    if(LayoutType.equals("linear"))
	    {
		    // The cast needs the parent to supply LinearLayout params; a LayoutType other than
		    // "linear" or "relative" leaves the layout params untouched.
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams(); 
		    params.width = width;
		    params.height = height;
		    view.setLayoutParams(params);
	    }
	    if(LayoutType.equals("relative"))
	    {
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams(); 
		    params.width = width;
		    params.height = height;
		    view.setLayoutParams(params);
	    }
	}	
}
