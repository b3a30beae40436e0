/*
 * Binds activity records, each a map of nested language maps, to a ListView and reports row taps
 * to a listener. The constructor creates the backing list, wraps it in the inner ArrayAdapter and
 * attaches that adapter to the view at once, so afterwards callers only need setData. setData
 * refills the same list instance the inner adapter holds, which is why the adapter sees the new
 * records after notifyDataSetChanged. Each row shows an image, a bold title, a place, a date and a
 * time in the language stored in AppSharedPreferences.
 */
package com.zallebex.android.motherday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.adapter.listener.ActivityListAdapterListener;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Convert2ThaiNumeralFormat;
import com.zallebex.android.motherday.widgets.SukhumvitTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityListAdapter {
	
	private Context context;
	private List<HashMap<String, Object>> activityListObj;
	private ActivityListAdapterListener listener;
	private ListView listViewObj;
	private ListAdapter adapter;
	private Bitmap bmp;
	
	private String view_name = "";
	/**
	 * Values meant for the view_name constructor argument.
	 */
	public static String
	VIEW_ACTIVITY = "activity", 
	VIEW_HOME = "home";
	
	public ActivityListAdapter(Context context, String view_name, ListView listViewObj, ActivityListAdapterListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.view_name = view_name;
		this.listViewObj = listViewObj;
		this.activityListObj = new ArrayList<HashMap<String,Object>>();
		this.bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.homebanner);
		this.adapter = new ListAdapter(this.context, R.layout.row_activitylist, activityListObj);
		
		this.listViewObj.setAdapter(adapter);
	}
	
	/**
	 * Fills the existing list in place rather than assigning a new one, because ListAdapter keeps
	 * a reference to activityListObj. The elements are the caller's map objects themselves, not
	 * copies. An empty list leaves the ListView with no rows, and null data throws
	 * NullPointerException at data.size().
	 */
	public void setData(List<HashMap<String, Object>> data) {
		this.activityListObj.clear();
		
		for (int i = 0; i < data.size(); i++)  this.activityListObj.add(data.get(i));

		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the list it shares with the outer class through its own items field, so getCount and
	 * getItem follow every setData.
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
			// Row ids are just positions, so a record's id changes when records before it are
			// added or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;

			ViewHolder holder = null;
			// A recycled row carries its ViewHolder as a tag, so findViewById runs only when a row
			// is first inflated.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resId, null);
				
				holder = new ViewHolder();
				holder.row_activity_img = (ImageView)row.findViewById(R.id.row_activity_img);
				holder.row_activity_frame = (LinearLayout)row.findViewById(R.id.row_activity_frame);
				holder.row_activity_title = (SukhumvitTextView)row.findViewById(R.id.row_activity_title);
				holder.row_activity_place = (SukhumvitTextView)row.findViewById(R.id.row_activity_place);
				holder.row_activity_date = (SukhumvitTextView)row.findViewById(R.id.row_activity_date);
				holder.row_activity_time = (SukhumvitTextView)row.findViewById(R.id.row_activity_time);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Each record must hold thumb, name, place, date_show and time_show maps. The casts
			// are unchecked, so a value of another type fails with ClassCastException when it is
			// read. A missing map fails with NullPointerException when it is used below.
			final HashMap<String, Object> item = items.get(position);

			final HashMap<String, String> thumb = (HashMap<String, String>)item.get("thumb");
			
			final HashMap<String, String> thumbtitle1 = (HashMap<String, String>)item.get("thumbtitle1");
			final HashMap<String, String> thumbtitle2 = (HashMap<String, String>)item.get("thumbtitle2");
			final HashMap<String, String> thumbtitle3 = (HashMap<String, String>)item.get("thumbtitle3");
			
			final HashMap<String, String> name = (HashMap<String, String>)item.get("name");
			final HashMap<String, String> place = (HashMap<String, String>)item.get("place");
			final HashMap<String, String> dateshow = (HashMap<String, String>)item.get("date_show");
			final HashMap<String, String> timeshow = (HashMap<String, String>)item.get("time_show");
			
			// String.valueOf turns a missing 2x entry into the text "null", so an empty URL and an
			// absent key both skip Picasso and show the preload drawable. The else branch also
			// clears whatever image a recycled row still holds.
			if (!String.valueOf(thumb.get("2x")).equalsIgnoreCase("") && !String.valueOf(thumb.get("2x")).equalsIgnoreCase("null")) {
				Picasso.with(context)
				.load(String.valueOf(thumb.get("2x")))
				.placeholder(R.drawable.preload)
				.error(R.drawable.preload)
				.into(holder.row_activity_img);
			}else{

				holder.row_activity_img.setImageResource(R.drawable.preload);
			}
			
			
			// Any language value other than "th", compared ignoring case, selects the "en"
			// entries. Only the Thai branch passes the date and time through
			// Convert2ThaiNumeralFormat.getText.
			if(AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")){

				// The name is wrapped in b tags and parsed with Html.fromHtml so that it renders
				// bold; any markup inside the name is parsed as well.
				holder.row_activity_title.setText(Html.fromHtml("<b>"+name.get("th")+"</b>"));
				
				holder.row_activity_place.setText(String.valueOf(place.get("th")));

				holder.row_activity_date.setText(Convert2ThaiNumeralFormat.getText(String.valueOf(dateshow.get("th"))));
				holder.row_activity_time.setText(Convert2ThaiNumeralFormat.getText(String.valueOf(timeshow.get("th"))));
			}else{

				holder.row_activity_title.setText(Html.fromHtml("<b>"+name.get("en")+"</b>"));
				
				holder.row_activity_place.setText(String.valueOf(place.get("en")));

				holder.row_activity_date.setText(String.valueOf(dateshow.get("en")));
				holder.row_activity_time.setText(String.valueOf(timeshow.get("en")));
				
			}
			
			// Alternates the background by position: rows 0, 2 and 4 get row_activity_01, and rows
			// 1 and 3 get row_activity_02. The color is set on every bind because a recycled row
			// may still carry the other one.
			if(position%2==0){
				holder.row_activity_frame.setBackgroundColor(ContextCompat.getColor(context, R.color.row_activity_01));
			}else{
				holder.row_activity_frame.setBackgroundColor(ContextCompat.getColor(context, R.color.row_activity_02));
			}
			
			// A new listener is attached on each bind, so a recycled row reports the record it
			// shows now (the final item) rather than the one it was first inflated for.
			holder.row_activity_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onActivityClicked(item);
				}
			});
			
			

			return row;
		}

	}
	
	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row needs no
	 * lookups.
	 */
	static class ViewHolder {
		LinearLayout
		row_activity_frame;
		
		ImageView
		row_activity_img;
		
		SukhumvitTextView 
		row_activity_title,
		row_activity_place,
		row_activity_date,
		row_activity_time;
	}
}
