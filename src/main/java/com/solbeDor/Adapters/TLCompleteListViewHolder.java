/*
 * Caches the image and three text views of one thread row, looked up by id once when the row is
 * inflated, so NewThreadList can rebind a reused row without searching again.
 */
package com.solbeDor.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeDor.R;

class TLCompleteListViewHolder {

	// Set a holder for the image item and its texts
	public ImageView mIVItem;
	public TextView ThreadTitle;
	public TextView ThreadUserName;
	public TextView ThreadCreated;

	
    public TLCompleteListViewHolder(View base) {
    		mIVItem = (ImageView) base.findViewById(R.id.ThreadListThreadImageView);
    		ThreadTitle = (TextView)base.findViewById(R.id.ThreadListThreadTitle);
    		ThreadUserName = (TextView)base.findViewById(R.id.ThreadListThreadUserName);
    		ThreadCreated = (TextView)base.findViewById(R.id.ThreadListThreadCreated);
	}
	
}
