/*
 * Shows project category images in a ListView, one full-width image per record, and can add header
 * views above the rows. The constructor wraps the backing list in the inner adapter and attaches
 * it; setData refills that shared list and notifies the adapter. Each row loads its thumbnail
 * through AQuery, scales it to the screen width in the callback, and hides the row's frame view
 * once a bitmap arrives. A tap on the image passes the record to the listener.
 */
package com.zallebex.android.motherday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.listener.ProjectListAdapterListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectCategoryListAdapter {
	
	private Context context;
	private List<HashMap<String, Object>> projectListObj;
	private ProjectListAdapterListener listener;
	private ListView listViewObj;
	private ListAdapter adapter;

	public ProjectCategoryListAdapter(Context context, ListView listViewObj, ProjectListAdapterListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.listViewObj = listViewObj;
		this.projectListObj = new ArrayList<HashMap<String,Object>>();
		this.adapter = new ListAdapter(this.context, R.layout.row_project_category, projectListObj);
		
		this.listViewObj.setAdapter(adapter);
	}
	
	/**
	 * Refills the list the inner adapter holds instead of replacing it. Empty data clears the
	 * rows, and null data throws at data.size().
	 */
	public void setData(List<HashMap<String, Object>> data) {
		this.projectListObj.clear();
		
		for (int i = 0; i < data.size(); i++)  this.projectListObj.add(data.get(i));

		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * The header is added to the ListView itself, not to this adapter. The ListView's own
	 * positions then count the header, while getView here still receives positions within the data
	 * list only.
	 */
	public void setHeaderView(View headerView){
		listViewObj.addHeaderView(headerView);
	}
	
	class ListAdapter extends ArrayAdapter<HashMap<String, Object>> {
		Context context;
		private List<HashMap<String, Object>> items;
		private int resId = 0;

		public ListAdapter(Context context, int resId, List<HashMap<String, Object>> objects) {
			super(context, resId, objects);
			this.items = objects;
			this.context = context;
			this.resId = resId;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;

			ViewHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resId, null);
				
				holder = new ViewHolder();
				holder.row_projectcat_img = (ImageView)row.findViewById(R.id.row_projectcat_img);
				holder.row_projectcat_img_frame = (RelativeLayout)row.findViewById(R.id.row_projectcat_img_frame);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			
			final HashMap<String, Object> item = items.get(position);
			
			// The thumb map holds a 2x map whose th and en entries are URLs. A missing level
			// throws NullPointerException.
			final HashMap<String, String> thumb = (HashMap<String, String>) ((HashMap<String, Object>)item.get("thumb")).get("2x");			

			// The AQuery instance is bound to this row and is used only to target the row's image
			// view.
			AQuery aq = new AQuery(row);		


			String thumbnail_url = "";
			
			if(AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")){
				
				thumbnail_url = String.valueOf(thumb.get("th"));
			}else{
				thumbnail_url = String.valueOf(thumb.get("en"));
			}
			
				// The frame is made visible on every bind because an earlier callback may have
				// hidden it on a recycled row.
				holder.row_projectcat_img_frame.setVisibility(View.VISIBLE);
				
				// Copied into a final local so the anonymous callback can reach the holder of this
				// particular bind.
				final ViewHolder capturedHolder = holder;
				
				((aq.id(holder.row_projectcat_img))).image(thumbnail_url, false, false, Global.getScreenWidth(context), 0, new BitmapAjaxCallback() {
					
					// AQuery is asked to skip its memory and file caches and to downsample to the
					// screen width. A null bitmap returns early, which leaves the frame visible
					// and the image unset. Otherwise the image is scaled to exactly the screen
					// width, keeping its ratio: on a 1080-pixel screen, a 500x250 bitmap has a
					// ratio of 0.5 and becomes 1080x540.
					@Override
					public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
						if (bitmap == null) return;

						// scale to the screen width, keeping the aspect ratio
						int targetWidth = Global.getScreenWidth(context);
			            double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
			            int targetHeight = (int) (targetWidth * aspectRatio);
			            Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
						
						iv.setImageBitmap(result);
						// FIT_XY stretches the scaled bitmap to the view's bounds.
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.invalidate();
						
						// GONE hides the frame and also removes it from the row's layout.
						capturedHolder.row_projectcat_img_frame.setVisibility(View.GONE);
					}
				});
			
			// A new listener is attached on each bind so a recycled row reports its current
			// record.
			holder.row_projectcat_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onProjectClicked(item);
				}
			});
			
			return row;
		}

	}
	
	static class ViewHolder {
		RelativeLayout
		row_projectcat_img_frame;

		ImageView
		row_projectcat_img;
	}
}
