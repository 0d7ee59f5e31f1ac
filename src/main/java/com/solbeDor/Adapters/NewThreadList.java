/*
 * Supplies ThreadListItem objects to a list, one row per item, showing the item's image with its
 * title, user name and creation date. Each row is inflated once and then reused through a
 * TLCompleteListViewHolder kept in the view's tag, so getView only rebinds values.
 */
package com.solbeDor.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbeDor.Common.CommonClass;
import com.solbeDor.ObjectClasses.ThreadListItem;
import com.solbeDor.R;

import java.util.List;

public class NewThreadList extends BaseAdapter {
	//Context
	private Activity mContext;
	//List to hold item objects
	private List<ThreadListItem> mList;

	//LayoutInflater
	private LayoutInflater mLayoutInflater = null;
	
	   //Constructor
	    public NewThreadList(Activity context, List<ThreadListItem> list) {
	         mContext = context;
	         mList = list;
	         mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	    
	    @Override
	    public int getCount() {
	       return mList.size();
	    }
	    
	    @Override
	    public ThreadListItem getItem(int pos) {
	         // The position is an item index, because each row shows exactly one item.
	         return mList.get(pos);
	    }

	    @Override
	    public long getItemId(int position) {
	         return position;
	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	View v = convertView;
	         
	        TLCompleteListViewHolder viewHolder; 
	        if(convertView == null) { 
	            LayoutInflater li = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflated with no parent, so the layout's root is not given layout params from
	            // the list.
	            v = li.inflate(R.layout.list_thread, null);

	            viewHolder = new TLCompleteListViewHolder(v);
	            v.setTag(viewHolder);
	          
	         } 
	        else { 
	             viewHolder = (TLCompleteListViewHolder) v.getTag();
	         } 
	         
	         
	         viewHolder.mIVItem.setImageBitmap(mList.get(position).getMemeImage());
	         try {
	        	 Integer.parseInt(mList.get(position).getMemeWidth());
	         } catch (NumberFormatException e) {
	         }
	        	 // Every image is scaled to a fixed width of 480, whatever the item's own width.
	        	 CommonClass.scaleImage(viewHolder.mIVItem, 480, "linear");
	        	 viewHolder.ThreadTitle.setText(mList.get(position).getThreadTitle());
	        	 viewHolder.ThreadUserName.setText(mList.get(position).getThreadUserName());
	        	 // The date is formatted by CommonClass with this activity as context and shown
	        	 // after a leading space.
	        	 viewHolder.ThreadCreated.setText(" " + CommonClass.ConvertLocaleDateStringFromDate(mContext, mList.get(position).getThreadCreated()));
	            
	         
	         return v;
	    } 
	
}
