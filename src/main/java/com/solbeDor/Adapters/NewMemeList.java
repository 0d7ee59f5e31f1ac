/*
 * Feeds MemeImage items into a list as rows of one or three images, sized to the screen width
 * measured in the constructor. In three-column mode each row stands for three consecutive items,
 * so getCount returns a row count and getView reads items position*3 through position*3+2. Taps
 * store the chosen item in the static MainFragment.SelectedMemeImage and start the create or share
 * screen. They can also build a share link from the item id and pass it to the system chooser.
 */
package com.solbeDor.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.solbeDor.Activities.CreateMemeActivity;
import com.solbeDor.Activities.MainFragment;
import com.solbeDor.Activities.ShareActivity;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.ObjectClasses.MemeImage;
import com.solbeDor.R;

import java.util.List;

public class NewMemeList extends BaseAdapter {
	//Context
	private Activity mContext;
	/**
	 * Shared by both open methods; each call replaces it with a new dialog, which that call's
	 * background thread dismisses.
	 */
	ProgressDialog progressDialog;
	//List to hold MemeImage items
	private List<MemeImage> mList;

	//LayoutInflater
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Expected to be 1 or 3; the layouts, holders and click handlers cover only those two values.
	 */
	private int ColumnCount=1;
	private int LargeImageWidth=480;
	private int SmallImageWidth=160;
	
   //Constructor
	public NewMemeList(Activity context, List<MemeImage> list, int Columns) {
         mContext = context;
         mList = list;
         mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Get number of columns, so list layout can be adjusted if needed
         ColumnCount = Columns;
         // get width available for resizing pictures
         WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         Display display = wm.getDefaultDisplay();
         Point size = new Point();
         display.getSize(size);
         // The full display width in pixels is the image width in one-column mode.
         LargeImageWidth = size.x;
         
         // Generate three column smaller image size based on device width
         int myThreeColumnWidth = 0;
         // Looks for a width at the display width or up to two pixels below it that splits evenly
         // into three.
         if (CommonClass.mod(LargeImageWidth, 3)==0) {
        	 myThreeColumnWidth = LargeImageWidth;
         } else if (CommonClass.mod((LargeImageWidth-1), 3)==0) {
        	 myThreeColumnWidth = LargeImageWidth - 1;
         } else if (CommonClass.mod((LargeImageWidth-2), 3)==0) {
        	 myThreeColumnWidth = LargeImageWidth - 2;
         }
         if (myThreeColumnWidth!=0) {
        	 // Integer division gives the width of one column. For example, 1080 gives 360 and
        	 // 1081 also gives 360, because the remainder is dropped. If no width was found above,
        	 // the default of 160 stays.
        	 SmallImageWidth = LargeImageWidth / 3; 
         }
         
	}
    
    @Override
    public int getCount() {
    	// Counts rows. With one column there is one row per item. Otherwise the item count is
    	// divided by the columns and rounded up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
    	// Fewer than 3 items, including none, give a single row.
    	int lnListSize;
        // Decide on size of list (adjusted by column count)
        if (ColumnCount==1) {
       	 lnListSize = mList.size();
       	} else if (mList.size()<3) {
       		lnListSize = 1;
       	} else  {
       		lnListSize = (mList.size() + ColumnCount - 1) / ColumnCount; 
       	} 

       return lnListSize;
    }
    
    @Override
    public MemeImage getItem(int pos) {
         // Reads the item list directly, so in three-column mode the argument is an item index,
         // not a row position.
         return mList.get(pos);
    }

    @Override
    public long getItemId(int position) {
         return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View v = convertView;
         
         // Stays 0 for any column count other than 1 or 3.
         int MyWidth=0;
         // Work out correct image size for list display
         if (ColumnCount==1)
        	 MyWidth = LargeImageWidth;
         
         if (ColumnCount==3)
        	 MyWidth = SmallImageWidth;
         
    
        CompleteListViewHolder viewHolder; 
        // A null convertView means there is no row to reuse. The layout for the column count is
        // inflated and its holder is kept in the view tag, which the else branch reads back when a
        // row is reused.
        if(convertView == null) { 
            LayoutInflater li = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           if (ColumnCount==1) {
            v = li.inflate(R.layout.list_meme_1, null);
           }
           if (ColumnCount==3) {
        	   v = li.inflate(R.layout.list_meme_3, null);
           }
            
           viewHolder = new CompleteListViewHolder(v, ColumnCount);
           v.setTag(viewHolder);
          
         } 
        else { 
             viewHolder = (CompleteListViewHolder) v.getTag();
         } 
         

         // This is the code for the view when just one column shown
    	if (ColumnCount==1) {
	         
	         viewHolder.mIVItem1.setImageBitmap(mList.get(position).getImageBitmap());
	         // In one-column mode the row position is the item index. Tapping the image or the
	         // first button shares a link built from the item id, and the second button opens the
	         // share screen.
	         viewHolder.mIVItem1.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	CreateShareIntent(mList.get(position).getId());
	            }
	        });  
	         
	         
	        viewHolder.mButton1.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	           	CreateShareIntent(mList.get(position).getId());
	           }
	       });
	         
	        viewHolder.mButton2.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	           	 ShareSelectedMeme(position);
	           }
	        });
    	}
         
         // This is the code for when 3 columns shown
    	if (ColumnCount==3) {
        	// Each image opens the item in its own slot of the row; for example, row 2 opens items
        	// 6, 7 and 8. OpenSelectedMeme ignores indexes past the end of the list, so tapping an
        	// empty slot does nothing.
        	viewHolder.mIVItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
               	 OpenSelectedMeme(position*3);
               }
           });
           viewHolder.mIVItem2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
              	 OpenSelectedMeme((position*3)+1);
              }
           });
           viewHolder.mIVItem3.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
              	 OpenSelectedMeme((position*3)+2);
              }
           });
    		// This is implementing the 3 columns view
	         int lnFirstPic = position*3;
	         int lnSecondPic = (position*3)+1;
	         int lnThirdPic = (position*3)+2;
	         
	         // A short last row, such as one row built from fewer than 3 items, throws while
	         // fetching its missing items. The catch lets the images already set stay in place,
	         // and the empty slots show nothing from the row that this view held before.
	         viewHolder.mIVItem2.setImageBitmap(null);
	         viewHolder.mIVItem3.setImageBitmap(null);
	         try {
	         viewHolder.mIVItem1.setImageBitmap(mList.get(lnFirstPic).getImageBitmap());
	         viewHolder.mIVItem2.setImageBitmap(mList.get(lnSecondPic).getImageBitmap());
	         viewHolder.mIVItem3.setImageBitmap(mList.get(lnThirdPic).getImageBitmap());
	         } catch (Exception e) {
	        	 e.printStackTrace();
	         }
    	}
         // Scale the images to the width worked out for the list display
         try {
        	 // Scaling is wrapped, so a failure is printed and the row is still returned.
        	 CommonClass.scaleImage(viewHolder.mIVItem1, MyWidth, "linear");
        	 if (ColumnCount==3) {
	        	 CommonClass.scaleImage(viewHolder.mIVItem2, MyWidth, "linear");
	        	 CommonClass.scaleImage(viewHolder.mIVItem3, MyWidth, "linear");
        	 }
         	} catch (Exception e) {
         		e.printStackTrace();
         	}
         
         return v;
    }
    
	public void OpenSelectedMeme(int SelectedTemplate) {
		// Indexes outside the list are ignored, which covers the empty slots of a short last row.
		if (SelectedTemplate>=0 && SelectedTemplate<mList.size()) {
		// The chosen item is passed through a static field; the intent carries no extras.
		MainFragment.SelectedMemeImage = getItem(SelectedTemplate);
		progressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.MemeOpening));
		// The activity is started from a new thread while the dialog shows, and that thread
		// dismisses the dialog once the start call returns.
		Thread toRun = new Thread() {
			public void run() {
				Intent intent = new Intent(mContext, CreateMemeActivity.class);
				mContext.startActivity(intent);
				progressDialog.dismiss();
			}
		};
		toRun.start();
		}
	}

	public void ShareSelectedMeme(int SelectedMeme) {
		// Checks only for a negative index; the one-column caller passes the row position, which
		// equals the item index.
		if (SelectedMeme>=0) {
		MainFragment.SelectedMemeImage = getItem(SelectedMeme);
		progressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.MemeOpening));
		Thread toRun = new Thread() {
			public void run() {
				Intent intent = new Intent(mContext, ShareActivity.class);
				mContext.startActivity(intent);
				progressDialog.dismiss();
			}
		};
		toRun.start();
		}
	}
	
	public void CreateShareIntent(String lsMemeId) {
		try {
			// The id must parse as a decimal int; otherwise the NumberFormatException is printed
			// and no share is started.
			int lnMemeId = Integer.parseInt(lsMemeId);
			// The link token is the result of GenerateRandomString(16) followed by the id in base
			// 36. For example, id "100" ends the token with "2s", because 100 = 2 × 36 + 28.
			String lsMemeString = CommonClass.GenerateRandomString(16).concat(Integer.toString(lnMemeId,36)); 
			String lsShareUrl = "www.sharesite.example/meme/" + lsMemeString + "/";

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Meme");
			intent.setType("text/plain");
			// The scheme is added only here; lsShareUrl itself holds no scheme.
			intent.putExtra(Intent.EXTRA_TEXT, "http://"+lsShareUrl);
			// Wrapping the intent in a chooser shows the ShareUsing title and lets the user pick
			// the target app.
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.ShareUsing)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
    
}
