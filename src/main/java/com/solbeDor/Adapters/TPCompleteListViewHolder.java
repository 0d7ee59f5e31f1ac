/*
 * Caches the image, user name and date views of one post row, found once by id, so
 * NewThreadPostList can reuse the row and only set new values.
 */
package com.solbeDor.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeDor.R;

class TPCompleteListViewHolder {

	// Set a holder for the image item and its texts
	public ImageView mIVItem;
	public TextView mPostUserNameItem;
	public TextView mPostCreatedItem;

	
    public TPCompleteListViewHolder(View base) {
    	mIVItem = (ImageView) base.findViewById(R.id.ThreadPostMemeImageView);
    	mPostUserNameItem = (TextView)base.findViewById(R.id.ThreadPostUserName);
    	mPostCreatedItem = (TextView)base.findViewById(R.id.ThreadPostCreated);
	}
	
}
