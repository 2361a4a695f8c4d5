/*
 * List adapter that shows stored push messages, one row each, from its own list filled by
 * CommonMethod.copyList. Each row shows an unread marker and a date and time in the zone from
 * CommonMethod.getFormatedTimeZone("0"). It also shows a type label and the content. Tapping the
 * row's button marks an unread message read, both in the database and in memory, and adds it to
 * C.readList. It then opens the details fragment with the content and the first ten characters of
 * the happen time.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.PushMessage;
import andon.isa.fragment.Fragment10_3_1_message;
import andon.isa.util.FragmentFactory;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Adapter10_3_1_message extends BaseAdapter {
	public static String TAG = "Adapter10_3_1_message";
	/**
	 * Static, so every instance uses the context from the most recent construction.
	 */
	private static Context context;
	private List<PushMessage> list = new ArrayList<PushMessage>();
	
	private FragmentManager fragmentManager; 
	/**
	 * Reused across getView calls; it holds the timestamp string of the last row bound.
	 */
	String datestr = "";
	private DatabaseController dbc;
	public Adapter10_3_1_message(Context context, FragmentManager fragmentManager,
			List<PushMessage> list) {
		super();
		Adapter10_3_1_message.context = context;
		this.fragmentManager = fragmentManager;
		// The adapter fills its own ArrayList through CommonMethod.copyList rather than keeping
		// the caller's list as its backing list.
		this.list = new ArrayList<PushMessage>();
		CommonMethod.copyList(list, this.list);
		dbc = new DatabaseController(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	/**
	 * Neither this nor addResource refreshes the list view itself.
	 */
	public void updateResource(List<PushMessage> list){
		CommonMethod.copyList(list, this.list);
	}
	
	/**
	 * Appends without any check, so a message passed twice appears twice.
	 */
	public void addResource(List<PushMessage> list){
		this.list.addAll(list);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item10_3_1_message, parent, false);
		}
		
		ImageView iv_item_message_icon = ViewHolder.get(convertView, R.id.iv_item_message_icon);
		TextView tv_item_message_date = ViewHolder.get(convertView, R.id.tv_item_message_date);
		TextView tv_item_message_time = ViewHolder.get(convertView, R.id.tv_item_message_time);
		TextView tv_item_message_type = ViewHolder.get(convertView, R.id.tv_item_message_type);
		TextView tv_item_message_summary = ViewHolder.get(convertView, R.id.tv_item_message_summary);
		Button btn_item_message = ViewHolder.get(convertView, R.id.btn_item_message);
		
		// Rows past the list's end keep the inflated layout unfilled.
		if(position<list.size()){
			final PushMessage msg = list.get(position);
			Log.i(TAG,"position="+position+"   msg.toString="+msg.toString());
			// Only "1" counts as read and hides the icon; any other value shows it.
			if(msg.getReadstatus().equals("1")){
				iv_item_message_icon.setVisibility(View.INVISIBLE);
			}else{
				iv_item_message_icon.setVisibility(View.VISIBLE);
			}
			// A 10-digit happenTime is in seconds. Appending "000" makes milliseconds, e.g.
			// "1500000000" becomes 1500000000000. Any other length is used as milliseconds.
			if(msg.getHappenTime().length() == 10){
				datestr = msg.getHappenTime()+"000";
			}else{
				datestr = msg.getHappenTime();
			}
			// Long.parseLong throws NumberFormatException if happenTime is not purely numeric.
			Date date = new Date(Long.parseLong(datestr) );
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
			dateFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
			
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
			timeFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
			
			Log.d(TAG, "notification time = "+date);

			
			// The trailing space separates the date from the time shown next to it.
			tv_item_message_date.setText(dateFormat.format(date)+" ");
			tv_item_message_time.setText(timeFormat.format(date));
			tv_item_message_type.setText(Fragment10_3_1_message.getTypeMessage(msg.getMessageName(),
					context));
			tv_item_message_summary.setText(msg.getContent());
			
			btn_item_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a status of "0" changes state, so a message is added to C.readList once
					// per unread-to-read change. The row's icon updates only when the row is drawn
					// again.
					if(list.get(position).getReadstatus().equals("0")){
						dbc.updatePushMessageReadStatus(
							list.get(position).getMessageID(), "1");
						list.get(position).setReadstatus("1");
						C.readList.add(list.get(position));
						}
					Fragment10_3_1_message.isBatch = true;
					Bundle bundle=new Bundle();
					Log.d(TAG, "list.get(position).getContent()="+list.get(position).getContent());
					bundle.putString("value", list.get(position).getContent());
					// substring(0,10) throws if happenTime is shorter than ten characters. A
					// 13-digit millisecond value is cut to its seconds, e.g. "1500000000123" gives
					// "1500000000".
					bundle.putString("date",list.get(position).getHappenTime().substring(0,10));
					Fragment f = FragmentFactory.getFragmentInstance(
							fragmentManager, "fragment10_3_2_details");
					// Arguments are set on the fragment after FragmentFactory has returned it.
					f.setArguments(bundle);
				}
			});
		}
		return convertView;
	}
	/**
	 * cc_time is taken as seconds and multiplied by 1000, then formatted in UTC. For example "0"
	 * with "yyyy-MM-dd" gives "1970-01-01". Non-numeric input throws NumberFormatException.
	 */
	public static String getStrTime(String cc_time,String formatStr){
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time*1000));
	}
}
