/*
 * Supplies ThreadPost objects to a list, one row per post, showing the post's image, its user name
 * and its creation date. Each row is inflated once and reused through a TPCompleteListViewHolder
 * stored in the view's tag, so getView only rebinds the values for the current position.
 */
package com.solbeDor.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbeDor.Common.CommonClass;
import com.solbeDor.ObjectClasses.ThreadPost;
import com.solbeDor.R;

import java.util.List;

public class NewThreadPostList extends BaseAdapter {
	//Context
	private Activity mContext;
	//List to hold item objects
	private List<ThreadPost> mList;

	//LayoutInflater
	private LayoutInflater mLayoutInflater = null;
	
	   //Constructor
	    public NewThreadPostList(Activity context, List<ThreadPost> list) {
	         mContext = context;
	         mList = list;
	         mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	    
	    @Override
	    public int getCount() {
	       return mList.size();
	    }
	    
	    @Override
	    public ThreadPost getItem(int pos) {
	         // The position is an item index, because each row shows exactly one post.
	         return mList.get(pos);
	    }

	    @Override
	    public long getItemId(int position) {
	         return position;
	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	View v = convertView;
	         
	 	        TPCompleteListViewHolder viewHolder; 
	 	        if(convertView == null) { 
	 	            LayoutInflater li = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	            // Inflated with no parent, so the layout's root gets no layout params from the
	 	            // list.
	 	            v = li.inflate(R.layout.list_threadpost, null);
	 	           viewHolder = new TPCompleteListViewHolder(v);
	 	           v.setTag(viewHolder);
	 	         } 
	 	        else { 
	 	             viewHolder = (TPCompleteListViewHolder) v.getTag();
	 	         } 
		         
		         
		         viewHolder.mIVItem.setImageBitmap(mList.get(position).getMemeImage());
		         try {
		        	 Integer.parseInt(mList.get(position).getMemeWidth());
		         } catch (NumberFormatException e) {
		         }
		        	 // Post images are scaled to a fixed width of 480, whatever the post's own
		        	 // width.
		        	 CommonClass.scaleImage(viewHolder.mIVItem, 480, "linear");
		        	 viewHolder.mPostUserNameItem.setText(mList.get(position).getPostUserName());
		        	 // The date string comes from CommonClass using this activity as context and
		        	 // is shown after a leading space.
		        	 viewHolder.mPostCreatedItem.setText(" " + CommonClass.ConvertLocaleDateStringFromDate(mContext, mList.get(position).getPostCreated()));
		            
		         
		         return v;
	    } 
	
}
