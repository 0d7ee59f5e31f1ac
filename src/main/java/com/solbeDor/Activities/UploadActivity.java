package com.solbeDor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Uploads are made on the site: opens its upload page in the browser and closes.
 */
public class UploadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sharesite.example?upload&from=android"));
		startActivity(browserIntent);
		// Finishing at once leaves nothing of this screen on the back stack when the browser
		// returns.
		finish();
	}
}
