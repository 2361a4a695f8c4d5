/*
 * Backs a list view of alarm records. Each row shows a formatted local time and the alarm's type
 * text, plus a checkbox icon that appears only in delete mode. The adapter keeps its own list: the
 * constructor and addResource copy elements in, updateResource appends only records not equal to
 * one already present, and changeResource adopts the caller's list object itself. Tapping a
 * checkbox flips the record's isChecked flag, which getView reads again on rebind, so checked
 * state lives on the records rather than the views. None of the mutators calls
 * notifyDataSetChanged.
 */
package com.bratano.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratano.common.Log;
import andon.isa.util.ViewHolder;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class RecordListAdapter extends BaseAdapter{
	public static final String TAG = "DeletableRecordListAdapter";
	
	private Context context;
	private ArrayList<AlarmRecord> mList = new ArrayList<AlarmRecord>();
	/**
	 * Read by getView on each bind, so a change shows once rows are rebound.
	 */
	public boolean isInDeleteMode = false;
	// 构造函数：将Context都记录下来
	public RecordListAdapter(Context context,ArrayList<AlarmRecord> list) {
		this.context=context;
		// Copies the elements, so later changes to the caller's list do not reach this adapter,
		// unlike with changeResource.
		mList.addAll(list);
	}
		 
	@Override
	public int getCount() {
		return mList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void updateResource(ArrayList<AlarmRecord> tempList)
	{
		// Each added record joins mList before the next check, so duplicates inside tempList are
		// filtered too.
		for(AlarmRecord record2:tempList)
		{
			boolean isFind = false;
			for(AlarmRecord record1 : mList)
			{
				if(record1.equals(record2))
				{
					isFind = true;
					break;
				}
			}
			if(!isFind)//原列表中不包含当前对象
				mList.add(record2);
		}
	}
	public void changeResource(ArrayList<AlarmRecord> tempList)
	{
		mList = null;
		// From here on the adapter shares the caller's list; tempList must not be null, since
		// getCount calls size on it.
		mList = tempList;
	}
	public void addResource(ArrayList<AlarmRecord> tempList)
	{
		mList.addAll(tempList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.alarm_record_item_deletable, null,true);
		}
		ImageView iv_checkable = (ImageView) ViewHolder.get(convertView, R.id.iv_deletable_alarm_check_icon);
		TextView tv_alarm_type = (TextView) ViewHolder.get(convertView, R.id.tv_deletable_alarm_type);
		TextView tv_alarm_time = (TextView) ViewHolder.get(convertView, R.id.tv_deletable_alarm_time);
		
		if(position < mList.size())
		{
			final AlarmRecord record = mList.get(position);
			Log.i(TAG, "position="+position+"   record.time="+record.mTimestampInSecond);
			// 1000L forces long arithmetic for the millisecond value.
			Date date=new Date(record.mTimestampInSecond*1000L);       
	        SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        sd.setTimeZone(TimeZone.getDefault());
	        Log.d(TAG, "tv_alarm_time = "+sd.format(date));
	        tv_alarm_time.setText(sd.format(date));
	        
	        Log.d(TAG, "tv_alarm_type = "+record.mAlarmTypeString);
	        tv_alarm_type.setText(record.mAlarmTypeString);
			
	        // A new listener is attached on every bind, so the captured record always matches the
	        // row's current position.
	        iv_checkable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					record.isChecked= !record.isChecked;
					// findViewById on the clicked view finds that view itself, since it carries
					// this id.
					ImageView clickablePlace =(ImageView) v.findViewById(R.id.iv_deletable_alarm_check_icon);
					clickablePlace.setImageResource(record.isChecked?R.drawable.std_icon_checkbox_check:R.drawable.std_icon_checkbox_uncheck);
				}
			}); 
	        
	        if(isInDeleteMode)
	        {
	        	iv_checkable.setVisibility(View.VISIBLE);
	        	iv_checkable.setImageResource(record.isChecked?R.drawable.std_icon_checkbox_check:R.drawable.std_icon_checkbox_uncheck);
	        }
	        else
	        {
	        	iv_checkable.setVisibility(View.GONE);
	        }
			Log.d(TAG, "getView over");
		}
        
		return convertView;	  
	}
}
