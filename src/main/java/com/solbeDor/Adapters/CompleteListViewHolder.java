/*
 * Caches the image views and share buttons of one list row, so the adapter can rebind a reused row
 * without searching for its views again; which ids are looked up depends on whether the row layout
 * has one or three columns.
 */
package com.solbeDor.Adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solbeDor.R;

class CompleteListViewHolder {

	// Set a holder for the image item
	public ImageView mIVItem1;
	public ImageView mIVItem2;
	public ImageView mIVItem3;
	public Button mButton1;
	public Button mButton2;
	
	
    /**
     * Only ColumnCount 1 or 3 fills any fields. With 1, the second and third images stay null, and
     * any other count leaves every field null.
     */
    public CompleteListViewHolder(View base, int ColumnCount) {
    	// for single column
    	if (ColumnCount==1) {
    		mIVItem1 = (ImageView) base.findViewById(R.id.MemeImageView1);
    		mButton1 = (Button) base.findViewById(R.id.MemeListShareButton1_1);
    		mButton2 = (Button) base.findViewById(R.id.MemeListShareButton1_2);
    	}
    	
    	// for triple column
    	if (ColumnCount==3) {
    		mIVItem1 = (ImageView) base.findViewById(R.id.MemeImageView3_1);
    		mIVItem2 = (ImageView) base.findViewById(R.id.MemeImageView3_2);
    		mIVItem3 = (ImageView) base.findViewById(R.id.MemeImageView3_3);
    		mButton1 = (Button) base.findViewById(R.id.MemeListShareButton3_1);
    		mButton2 = (Button) base.findViewById(R.id.MemeListShareButton3_2);
    	}
	}
	
}
