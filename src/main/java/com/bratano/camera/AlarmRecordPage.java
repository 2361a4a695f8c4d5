/*
 * Activity that lists camera alarm records, newest first, in a pull-to-refresh DragListView backed
 * by recordList, which it shares with RecordListAdapter. onResume calls onRefresh, which requests
 * the last day; onLoadMore requests the day before lastStartTime. alarmRecordCallback turns each
 * returned JSON object into an AlarmRecord, skips duplicates, moves lastStartTime back to the
 * oldest timestamp seen, and posts REFRESH_LIST to recordListHandler, which sorts and redraws. A
 * long press enters a delete mode in which taps toggle isChecked; a normal tap hands the record to
 * MP4VideoPlayer through its static mRecord field.
 */
package com.bratano.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.media.MP4VideoPlayer;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmRecordPage extends Activity implements DragListViewListener
{
	private static final String TAG = "AlarmRecordPage";
	private DragListView listView;
	private RecordListAdapter listAdapter;

	

	/**
	 * One day, 86,400 seconds, per request window.
	 */
	private static final long GET_DATA_INTERVAL = 24 * 60 * 60; // second;
	/**
	 * Start of the oldest window fetched so far; onLoadMore uses it as the end of the next, older
	 * window.
	 */
	private long lastStartTime = 0;

	public static final int REFRESH_LIST = 10310;
	public static final int LOAD_MORE = 10311;
	public static final int SHOW_DIALOG = 10312;
	public static final int GET_DATA_FAIL = 10313;

	public static final int GOTO_PLAY_PAGE = 1001;

	private ArrayList<AlarmRecord> recordList = new ArrayList<AlarmRecord>();

	private TextView tv_edit;
	private RelativeLayout rl_empty_list_view;
	private RelativeLayout rl_delete_top_bar;
	private RelativeLayout rl_delete_bottom_bar;
	public boolean isClear = false;

	public static boolean isFromPush = false;

	/**
	 * Every message first clears the list's header, footer and loading indicators, so a finished
	 * or failed request always stops the spinners.
	 */
	Handler recordListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			listView.hideFooter();
			listView.hideHead();
			listView.stopLoadMore();
			listView.stopRefresh();
			switch (msg.what)
			{
			case 5001:
				Toast.makeText(AlarmRecordPage.this,
						getResources().getString(R.string.fail), Toast.LENGTH_SHORT)
						.show();
				Log.i("AlarmRecordPagehanler", "fail returnNum" + msg.arg1);
				break;
			case REFRESH_LIST:
				if (recordList != null && recordList.size() > 0)
				{
					rl_empty_list_view.setVisibility(View.GONE);
					tv_edit.setVisibility(View.VISIBLE);
					Log.d(TAG, "REFRESH_LIST  recordList=" + recordList.size());

					try
					{
						// Descending timestamp order. Collections.sort is stable, so records with
						// equal timestamps keep their insertion order.
						Collections.sort(recordList, Collections.reverseOrder());
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Log.e(TAG, "sort list exception: " + e.getMessage());
					}

					listAdapter.notifyDataSetChanged();
				}
				else
				{
					// With no records, the page also leaves delete mode, so a later tap opens a
					// video instead of toggling a checkbox.
					rl_empty_list_view.setVisibility(View.VISIBLE);
					// should invisible when the rllayout is visible;
					rl_delete_bottom_bar.setVisibility(View.GONE);
					rl_delete_top_bar.setVisibility(View.GONE);
					tv_edit.setVisibility(View.GONE);
					listAdapter.isInDeleteMode = false;
					Log.d(TAG, "recordList no data");
				}
				break;
			case GET_DATA_FAIL:
				Toast.makeText(AlarmRecordPage.this,
						getResources().getString(R.string.fail), Toast.LENGTH_SHORT)
						.show();
				break;
			case 50:
				Log.d(TAG, "get new image");
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private com.bratano.common.Callback<JSONArray> alarmRecordCallback = new com.bratano.common.Callback<JSONArray>()
	{

		@Override
		public void onSuccess(JSONArray result)
		{
			try
			{
				// tmpReturnStartTime starts equal to lastStartTime as a marker; the first record
				// replaces it and later records only lower it. Example: lastStartTime 1000 and
				// records at 1500, 1200, 1300 give 1500, then 1200, then still 1200, so
				// lastStartTime ends as 1200.
				long tmpReturnStartTime = lastStartTime;
				for (int i = 0; i < result.length(); i++)
				{
					AlarmRecord newRecord = new AlarmRecord(AlarmRecordPage.this);
					AlarmRecord.getFromJson(AlarmRecordPage.this, newRecord,
							(JSONObject) result.get(i));
						// The duplicate check happens before the timestamp update, so a skipped
						// duplicate can still move the window start.
						if (!isInList(newRecord))
						{
							recordList.add(newRecord);

						}
						if (tmpReturnStartTime == lastStartTime)
						{
							tmpReturnStartTime = newRecord.mTimestampInSecond;
						}
						else
						{
							if (newRecord.mTimestampInSecond < tmpReturnStartTime)
							{
								tmpReturnStartTime = newRecord.mTimestampInSecond;
							}

					}
				}
				
	
				// An empty result never enters the loop, so lastStartTime stays at the requested
				// start.
				lastStartTime = tmpReturnStartTime;

				listAdapter.changeResource(recordList);
				
				
				// Sorting and notifyDataSetChanged happen in the handler rather than here.
				recordListHandler.sendEmptyMessage(REFRESH_LIST);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "alarmRecordCallback  onSuccess Exception:" + e.getMessage());
				// If parsing fails partway, records added before the failure stay in the list, but
				// lastStartTime is not updated.
				recordListHandler.sendEmptyMessage(GET_DATA_FAIL);
			}
		}
		
		@Override
		public void onFailure(int error, String errorInfo)
		{
			Log.d(TAG, "alarmRecordCallback onFailure " + error + " errorInfo:"
					+ errorInfo);
			recordListHandler.sendEmptyMessage(GET_DATA_FAIL);
		}
	};

	@Override
	public void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);

		setContentView(R.layout.alarm_record_deletable);

		listView = (DragListView)findViewById(R.id.dlv_deletable_alarm_list);
		rl_empty_list_view = (RelativeLayout)findViewById(R.id.rl_empty_list_view);
		rl_delete_bottom_bar = (RelativeLayout)findViewById(R.id.rl_delete_bottom_bar);
		rl_delete_top_bar = (RelativeLayout)findViewById(R.id.rl_delete_top_bar);
		tv_edit = (TextView) findViewById(R.id.tv_isa_title_bar_right);
		tv_edit.setVisibility(View.GONE);

		initData();
	}

	public void initData()
	{
		((TextView) findViewById(R.id.tv_isa_title_bar_title)).setText(R.string.alarm_record);

		listAdapter = new RecordListAdapter(this, recordList);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setDragListViewListener(this);
		listView.hideFooter();
		listView.hideHead();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// List position 0 is not a record, so record i sits at position i + 1, hence the
				// position - 1 below.
				if (listAdapter.isInDeleteMode)
				{
					recordList.get(position - 1).isChecked = !recordList.get(position - 1).isChecked;
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					Log.e(TAG, "\u70b9\u51fb\u62a5\u8b66\u8bb0\u5f55 position=" + position + "  record.size=" + recordList.size());
					// Taps past the last record are only logged.
					if (position > recordList.size())
						Log.e(TAG, "\u70b9\u51fb\u62a5\u8b66\u8bb0\u5f55 position=" + position + "  record.size=" + recordList.size());
					else
					{
						try
						{
							AlarmRecord ar = recordList.get(position - 1);
							if (CommonMethod.isStrNotNull(ar.getVideoUrl()))
							{
								// The record is handed over through a static field before the
								// player activity starts.
								MP4VideoPlayer.mRecord = ar;
								startActivity(new Intent(AlarmRecordPage.this,
										MP4VideoPlayer.class));
							}
							else
							{
								Log.e(TAG, "No video correspond with this record.");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only a long press in normal mode on a position that maps to a record enters
				// delete mode and pre-checks that record. Returning true consumes the event, so no
				// click follows.
				if (!listAdapter.isInDeleteMode && position >= 1 && position <= recordList.size())
				{
					rl_delete_bottom_bar.setVisibility(View.VISIBLE);
					rl_delete_top_bar.setVisibility(View.VISIBLE);

					listAdapter.isInDeleteMode = true;
					recordList.get(position - 1).isChecked = true;
					listAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});

		findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();

		onRefresh();
	}

	@Override
	public void onBackPressed()
	{
		// In delete mode, Back leaves the mode and unchecks every record instead of closing the
		// page.
		if (listAdapter.isInDeleteMode)
		{
			listAdapter.isInDeleteMode = false;
			for (AlarmRecord ar : recordList)
				ar.isChecked = false;
			listAdapter.notifyDataSetChanged();
		}
		else
		{
			goBack();
		}
	}

	public void goBack()
	{
		// Closing is ignored in delete mode. isClear marks a real exit so that onStop empties the
		// list.
		if (!listAdapter.isInDeleteMode)
		{
			isClear = true;
			finish();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		try
		{
			// Without isClear, as when the video player covers this page, the records survive the
			// stop, and the refresh in onResume merges new ones in through isInList.
			if (recordList != null && isClear)
			{
				listView.removeViews(0, recordList.size());
				recordList.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void getUserDeviceData()
	{
	}

	private void getData(long startTime, long endTime)
	{
		Log.d(TAG, "startTimeInSecond" + startTime);
		Log.d(TAG, "endTimeInSecond" + endTime);
		
		getUserDeviceData();

		// The requested start is stored before any results arrive, so alarmRecordCallback measures
		// new timestamps against this window's start.
		lastStartTime = startTime;
	}

	@Override
	public void onRefresh()
	{
		Log.d(TAG, "on refresh");
		long startTime = 0;
		// Example: with now at 1,700,086,400 s, the window runs from 1,700,000,000 to
		// 1,700,086,400.
		startTime = System.currentTimeMillis() / 1000 - GET_DATA_INTERVAL;
		long endTime = System.currentTimeMillis() / 1000;

		getData(startTime, endTime);
	}

	@Override
	public void onLoadMore()
	{
		Log.d(TAG, "on load more");

		// Example: with lastStartTime at 100,000, the next window is 13,600 to 100,000.
		long endTime = lastStartTime;
		long startTime = endTime - GET_DATA_INTERVAL;
		getData(startTime, endTime);
	}
	

	
	// a record is a duplicate if timestamp and alarm type match
	private boolean isInList(AlarmRecord record)
	{
		for (AlarmRecord mRecord : recordList)
		{
			if (mRecord.mTimestampInSecond == record.mTimestampInSecond
					&& mRecord.mAlarmType == record.mAlarmType)
			{
				return true;
			}
		}
		return false;
	}
}
