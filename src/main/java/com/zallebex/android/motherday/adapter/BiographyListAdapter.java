/*
 * Shows biography records in a ListView, each row with a rounded thumbnail, a title and a short
 * formatted detail, and forwards taps to a listener. The constructor decodes biothumbimg to fix
 * the thumbnail width, builds two Picasso transformations, wraps the backing list in the inner
 * adapter and attaches it. setData refills that shared list and notifies the adapter. The
 * thumbnail URL and the title come from the "th" or "en" entry, chosen by the language in
 * AppSharedPreferences.
 */
package com.zallebex.android.motherday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.listener.BiographyListAdapterListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.widgets.SukhumvitTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class BiographyListAdapter {
	
	/**
	 * Passed to RoundedCornersTransformation as the corner radius and the margin, in pixels.
	 */
	final int margin = 5, radius = 25;

	private Context context;
	private List<HashMap<String, Object>> biographyListObj;
	private BiographyListAdapterListener listener;
	private ListView listViewObj;
	private ListAdapter adapter;
	private Bitmap bmp;
	private Transformation
	transformation,
	transformation_roundcorner;
	
	public BiographyListAdapter(Context context, ListView listViewObj, BiographyListAdapterListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.listViewObj = listViewObj;
		this.biographyListObj = new ArrayList<HashMap<String,Object>>();
		// Only its width is read, inside the scaling transformation, as the width every thumbnail
		// is scaled to.
		this.bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.biothumbimg);
		transformation = new Transformation() {

	        // Scales the download to bmp's width and to the height that keeps its aspect ratio.
	        // For example, a 600x400 source with a 300-pixel target has a ratio of 0.666…, which
	        // gives a height of 200 after truncation to int.
	        @Override public Bitmap transform(Bitmap source) {
	        	int targetWidth = bmp.getWidth();

	            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
	            int targetHeight = (int) (targetWidth * aspectRatio);
	            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
	            // Picasso expects a transformation to recycle its input when it returns a new
	            // bitmap; the source is kept only when it is the very object returned.
	            if (result != source) {
	                // Same bitmap is returned if sizes are the same
	                source.recycle();
	            }
	            return result;
	        }

	        // Picasso adds this key to the cache key of transformed images; the text is constant
	        // and does not include the target width.
	        @Override public String key() {
	            return "transformation desiredWidth";
	        }
	    };
	    
	    transformation_roundcorner = new RoundedCornersTransformation(radius, margin);
		this.adapter = new ListAdapter(this.context, R.layout.row_biography, biographyListObj);
		
		this.listViewObj.setAdapter(adapter);
	}
	
	/**
	 * Fills the shared list in place so the inner adapter, which holds the same list, sees the new
	 * records. Empty data clears the rows, and null data throws at data.size().
	 */
	public void setData(List<HashMap<String, Object>> data) {
		this.biographyListObj.clear();
		
		for (int i = 0; i < data.size(); i++)  this.biographyListObj.add(data.get(i));

		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the list it shares with the outer class through items, so getCount and getItem follow
	 * every setData.
	 */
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
			// Recycled rows keep their ViewHolder in the tag, so the child lookups happen once per
			// inflated row.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resId, null);
				
				holder = new ViewHolder();
				holder.row_bio_img = (ImageView)row.findViewById(R.id.row_bio_img);
				holder.row_bio_btn_next = (ImageView)row.findViewById(R.id.row_bio_btn_next);
				holder.row_bio_detail = (SukhumvitTextView)row.findViewById(R.id.row_bio_detail);
				holder.row_bio_main_frame = (RelativeLayout)row.findViewById(R.id.row_bio_main_frame);
				holder.row_bio_title_frame = (RelativeLayout)row.findViewById(R.id.row_bio_title_frame);
				holder.row_bio_text_title = (SukhumvitTextView)row.findViewById(R.id.row_bio_text_title);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			
			final HashMap<String, Object> item = items.get(position);
			
			// The thumbnail is nested two levels: the record's thumb map holds a 2x map whose th
			// and en entries are URLs. A missing level throws NullPointerException, and a value of
			// another type throws ClassCastException.
			final HashMap<String, String> thumb = (HashMap<String, String>) ((HashMap<String, Object>)item.get("thumb")).get("2x");			
			final HashMap<String, String> name = (HashMap<String, String>) item.get("name");			
			final HashMap<String, String> short_details = (HashMap<String, String>) item.get("short_details");			
			
			// Only the first row gets biothumbheadone and every later row gets biothumbheadtwo.
			// The background is set on each bind so a recycled row switches back correctly.
			if(position==0){
				holder.row_bio_title_frame.setBackgroundResource(R.drawable.biothumbheadone);
			}else{
				holder.row_bio_title_frame.setBackgroundResource(R.drawable.biothumbheadtwo);
			}

			// Both drawables are decoded on every bind only to read their heights; the main frame
			// is fixed to their sum, so heights of 120 and 300 give a 420-pixel frame.
			Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.biothumbheadtwo);
			Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.biothumbbg);
			
			LayoutParams relativeLayoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, bmp1.getHeight()+bmp2.getHeight());
			holder.row_bio_main_frame.setLayoutParams(relativeLayoutParams1);
			String img_thumb = "";
			// Any language value other than "th" selects the "en" entries, and a missing entry
			// becomes the text "null" rather than a null reference.
			if(AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")){
				holder.row_bio_text_title.setText(String.valueOf(name.get("th")));
				img_thumb = String.valueOf(thumb.get("th"));
			}else{
				holder.row_bio_text_title.setText(String.valueOf(name.get("en")));
				img_thumb = String.valueOf(thumb.get("en"));
			}
			
			// Transformations run in the order they are added: the image is scaled to the target
			// width first, then the corners are rounded on the scaled bitmap, so the radius and
			// margin apply at the final size. The preload drawable shows while loading and on
			// failure.
			Picasso.with(context)
			.load(img_thumb)
			.transform(transformation)
			.transform(transformation_roundcorner)
			.placeholder(R.drawable.preload)
			.error(R.drawable.preload)
			.into(holder.row_bio_img);
			
			// The short_details map goes through Global.getTextFormatFromAPI and then
			// Global.replacePTag2NewLine, and Html.fromHtml parses the result as markup.
			holder.row_bio_detail.setText(Html.fromHtml(Global.replacePTag2NewLine(Global.getTextFormatFromAPI(context, short_details, null))));
			
			// The whole frame and the next button both report the same record, so a tap on either
			// does the same thing.
			holder.row_bio_main_frame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onBiographyClicked(item);
				}
			});	
			
			holder.row_bio_btn_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onBiographyClicked(item);
				}
			});	

			return row;
		}

	}
	
	static class ViewHolder {
		RelativeLayout 
		row_bio_title_frame,
		row_bio_main_frame;
		
		ImageView
		row_bio_btn_next,
		row_bio_img;
		
		SukhumvitTextView 
		row_bio_detail,
		row_bio_text_title;
	}
}
