/*
 * Lists speech entries as full-width images in a ListView and reports taps with both the position
 * and the record. The constructor decodes speechthumb only to get the row image height, wraps the
 * backing list in the inner adapter and attaches it; setData refills that shared list. Each bind
 * picks the th or en URL by the stored language, and Picasso resizes the download to fit.
 */
package com.zallebex.android.motherday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.listener.SpeechListAdapterListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechListAdapter {
	
	private Context context;
	private List<HashMap<String, Object>> speechListObj;
	private SpeechListAdapterListener listener;

	private ListView listViewObj;
	private ListAdapter adapter;
	private Bitmap bmp;

	public SpeechListAdapter(Context context, ListView listViewObj, SpeechListAdapterListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.listViewObj = listViewObj;
		this.speechListObj = new ArrayList<HashMap<String,Object>>();
		// Only its height is read, as the height every speech image is resized to.
		this.bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.speechthumb);
		this.adapter = new ListAdapter(this.context, R.layout.row_speech, speechListObj);
		
		this.listViewObj.setAdapter(adapter);
	}
	
	/**
	 * Fills the list the inner adapter holds in place; empty data clears the rows, and null data
	 * throws at data.size().
	 */
	public void setData(List<HashMap<String, Object>> data) {
		this.speechListObj.clear();

		for (int i = 0; i < data.size(); i++)  this.speechListObj.add(data.get(i));

		this.adapter.notifyDataSetChanged();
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
				holder.row_speech_img = (ImageView)row.findViewById(R.id.row_speech_img);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			
			final HashMap<String, Object> item = items.get(position);
			
			
			// The thumb map holds a 2x map whose th and en entries are URLs. Missing levels throw
			// NullPointerException, and other types throw ClassCastException.
			final HashMap<String, String> thumb = (HashMap<String, String>) ((HashMap<String, Object>)item.get("thumb")).get("2x");
			
			String img_thumb = "";
			if(AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")){
				img_thumb = String.valueOf(thumb.get("th"));
			}else{
				img_thumb = String.valueOf(thumb.get("en"));
			}
			
			// resize sets the exact size without centerCrop or centerInside, so the aspect ratio
			// is not kept. For example, a 400x200 image on a 1080-pixel-wide screen with a
			// 300-pixel speechthumb becomes 1080x300.
			Picasso.with(context)
			.load(img_thumb)
			.resize(Global.getScreenWidth(context), bmp.getHeight())
			.into(holder.row_speech_img);

			
			// The position passed on counts data records from 0 and is captured when the row is
			// bound.
			holder.row_speech_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onSpeechClicked(position, item);
					
				}
			});

			return row;
		}

	}
	
	/**
	 * Caches the single image view of an inflated row.
	 */
	static class ViewHolder {
		ImageView
		row_speech_img;
	}
}
