/*
 * Activity that shows the camera gallery in two tabs held by a view flipper: a pinned-section list
 * of recordings grouped by start date, and a sticky-header grid of locally saved snapshots. On
 * resume it loads snapshot paths and local timelapse tasks, then asks the camera connection for
 * the last ten days of records. Replies arrive on gallertHandler, are merged into
 * recordItemArrayList and flattened by reformDataClass into the header and child rows the list
 * adapter draws. A once-a-second timer repaints the list, stopping a scroll at either end requests
 * newer or older windows, and a delete mode lets rows be checked and removed on the camera after
 * confirmation. Several fields are static and outlive a single instance, so onStop releases caches
 * and resets the tab.
 */
package com.bratano.timelapse;

import andon.isa.util.PDialogUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.camera.DeleteAgainDialog;
import com.bratano.camera.MyListViewItem;
import com.bratano.camera.MyPinnedSectionListViewAdapter;
import com.bratano.camera.PinnedSectionListView;
import com.bratano.camera.RecordItem;
import com.bratano.camera.ReplayPage;
import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.ui.MyGridViewAdapter;
import com.bratano.ui.MyViewFlipper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片、视频库主页面
 */
public class GalleryPage extends Activity implements OnScrollListener, OnGestureListener {
	private static final String TAG = "GalleryPage";
	/**
	 * Message code that the refresh timer posts to repaint the list.
	 */
	private static final int REFRESH_UI                   = 27001;
	public static final int    MODE_TYPE_VIDEO            = 0;                                        // 页面mode，判断处于video还是snapshot
	public static final int    MODE_TYPE_IMAGE            = 1;                                        // 页面mode，判断处于video还是snapshot
	public static final int    VIEW_TYPE_COUNT            = 2;
	/**
	 * Also used as a message code: a DELETE_VIDEO_NUM message rewrites the selected-count label
	 * from delete_num.
	 */
	public static final int    DELETE_VIDEO_NUM 		  = 1800;

	/**
	 * Snapshot bitmaps keyed by file path; recycleShotCutBitmapCaches looks entries up with paths
	 * from mShotCutCacheList, and onStop empties the map.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();          // 图片gridview缓存

	/**
	 * Static, so the chosen tab carries across instances; onResume reads it to pick the flipper
	 * child, and onStop sets it back to video.
	 */
	public static int type = 0;                                                                      // 记录当前页面类型（image或者video）
	/**
	 * Start time in seconds of the oldest window requested or loaded; onLoadMore asks for the ten
	 * days before it.
	 */
	private long lastStartTime = 0L;
	
	/**
	 * 24*3600*10 = 864000 seconds, ten days; both pull-to-refresh and load-more request windows of
	 * this width.
	 */
	private static final long GET_DATA_INTERVAL = 24*3600*10;
	/**
	 * Number of checked child rows in delete mode; static and public, reset to 0 when delete mode
	 * ends or the delete dialog opens.
	 */
	public static   int delete_num = 0;
	private static int section = 1;
	public static long timeUpdate = 0;

	public ArrayList<Bitmap> bitMapList;
	/**
	 * Absolute paths of saved snapshots, filled in onResume; it backs the grid adapter, and
	 * setEmptyText reads its size in image mode, so it must not be null there.
	 */
	private ArrayList<String> mShotCutCacheList = null;
	public ArrayList<String> keyList;

	private MyGridViewAdapter adapter = null;
	private MyViewFlipper myViewFlipper;

	private StickyGridHeadersGridView gv_snapshot;

	private TextView tv_gallery_snapshot, tv_video, tv_selected_all_item, tv_cancel_delete, tv_video_line,
			tv_snapshot_line, tv_empty_text, tv_select_video;

	private ImageView iv_edit, iv_delete;
	private RelativeLayout rl_delete_top_bar, rl_delete_bottom_bar, rl_video_picture_title_back, rl_gallery;
	private SwipeRefreshLayout swp_refresh_lv;

	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	/**
	 * Kilobytes subtracted from free space in isEnoughSpace.
	 */
	private int fileLength = 0;
	/**
	 * Screen width in pixels, used for grid cell sizing and as the fling distance threshold.
	 */
	private int scWidth = 0;
	private int scHeight = 0;
	public ArrayList<Integer> timeLapseUIDisplayList;
	/**
	 * Row thumbnails keyed by record start time in seconds, filled by loadShotCutThread and
	 * cleared in onStop.
	 */
	public static HashMap<Long, Drawable> shotcutHashmap = new HashMap<Long,Drawable>();
	private TimerTask uirefreshTask;
	private Timer uiRefreshTimer;
	
	/**
	 * Flat rows for the pinned list: one header per start date followed by its records. The
	 * adapter holds this same instance, so editing it and calling notifyDataSetChanged updates the
	 * screen.
	 */
	private ArrayList<MyListViewItem> myListViewItems = new ArrayList<MyListViewItem>();
	/**
	 * Records gathered from camera replies and local timelapse tasks; myListViewItems is rebuilt
	 * from this list.
	 */
	private ArrayList<RecordItem> recordItemArrayList = new ArrayList<RecordItem>();
	MyPinnedSectionListViewAdapter listAdapter = null;
	private PinnedSectionListView pinnedSectionListView;
	private boolean isSelectedAll = false;
	/**
	 * Copy of delete_num taken before the confirmation dialog opens, restored if the user cancels.
	 */
	private int cancelDeleteNum = 0;
	/**
	 * Number of header rows in myListViewItems, subtracted when select-all counts children.
	 */
	private static int listGroupNum = 0;
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();;

	/**
	 * Bound to the looper of the thread that constructs the activity; it receives camera replies,
	 * play requests by row position and timer ticks.
	 */
	public Handler gallertHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Record list reply: arg1 == 1 means success, and obj carries the raw bytes that
			// RecordItem.getListFromData parses into recordItemArrayList.
			case 21114:
				// Stops the spinner and the progress dialog whether the request succeeded or
				// failed.
				swp_refresh_lv.setRefreshing(false);
				if (dialogUtil.isShowing()) {
					dialogUtil.cancelProgress();
				}
				if (msg.arg1 == 1) {
					RecordItem.getListFromData(recordItemArrayList, (byte[]) msg.obj);
					Log.p(TAG, "获取的到的列表size"+RecordItem.getListFromData(recordItemArrayList, (byte[]) msg.obj).size());
					reformDataClass();
					// Each list response runs the loader on a new thread, so thumbnails for
					// refreshed or newly loaded records are fetched too.
					try {
						new Thread(loadShotCutThread).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e(TAG, "get record task list failed");
					Toast.makeText(GalleryPage.this, R.string.warning_get_file_list_failed, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			// Delete reply: on success the record behind every checked row is removed before the
			// rows are rebuilt, so the check flags must still be set when this arrives.
			case 21117:
				Log.d(TAG, "  RECIEVE_DELETE_RECORD_RESULT   msg.arg1=" + msg.arg1);
				if (msg.arg1 == 1) {
					Iterator<MyListViewItem> iterator = myListViewItems.iterator();
					while (iterator.hasNext()) {
						MyListViewItem next = iterator.next();
						if (next.isCheck) {
							// An index outside the list means no matching record, and nothing is
							// removed.
							int index = RecordItem.getIndexOfList(recordItemArrayList, next);
							if (index>=0 && index<recordItemArrayList.size()) {
								recordItemArrayList.remove(index);
							}
						}
					}
					reformDataClass();
				}
				break;
			// arg1 is a row position; positions outside myListViewItems are ignored.
			case 21501:
				if (msg.arg1 >= 0 && msg.arg1 < myListViewItems.size()) {
					onPlayButtonClicked(myListViewItems.get(msg.arg1));
				}
				break;

			// Tick from setUIRefreshTimer, once a second while the page is started.
			case REFRESH_UI:
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				swp_refresh_lv.setRefreshing(false);
				break;
			case DELETE_VIDEO_NUM:
				tv_select_video.setText(String.format(getString(R.string.camera_choose_item_video), delete_num));
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		Log.e(TAG, "init:GalleryPage");

		// Screen size is read before Init so that scWidth is ready for the grid adapter and the
		// fling checks.
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		scWidth = metric.widthPixels;
		scHeight = metric.heightPixels;
		// The activity itself is the gesture listener; Init attaches this detector to the snapshot
		// grid so that flings switch tabs.
		mGestureDetector = new GestureDetector(this);

		deleteTemporaryTimelapseFiles();
		// Init must run before OnClick, which attaches listeners to the views Init looks up.
		Init();
		OnClick();

	}

	/**
	 * Sorts recordItemArrayList and rebuilds the rows, adding a header whenever the start-date
	 * string changes and skipping records that start in the future. Unfinished rows are lifted to
	 * the top of their group: with header H and a finished A already placed ([H,A]), an unfinished
	 * type-1 B goes to index 2-1=1, giving [H,B,A], and an unfinished type-0 C then follows B,
	 * giving [H,B,C,A]. Requires listAdapter, which onResume creates.
	 */
	private void reformDataClass() {
		if (recordItemArrayList.size() == 0) {
			myListViewItems.clear();
		} else {
			RecordItem.sortList(recordItemArrayList, true);
			// After sorting, the last record's start time becomes the boundary for the next
			// load-more request.
			lastStartTime = recordItemArrayList.get(recordItemArrayList.size()-1).getStartTimeInSec();
			myListViewItems.clear();
			String groupIndex = "";
			int itemIndexInGroup = 0;
			// 0 means there is no unfinished type-1 row yet in this group; any real insert
			// position is at least 1 because the header comes first.
			int recordingContinueRecordIndex = 0;
			listGroupNum = 0;
			for (int i = 0; i < recordItemArrayList.size(); i++) {
				final RecordItem item = recordItemArrayList.get(i);
				// A record whose start time is later than the current time in seconds gets no row.
				if (item.getStartTimeInSec() <= System.currentTimeMillis()/1000) {
					// Because the list is sorted, any change of date string starts a new group.
					if (!groupIndex.equals(item.getStartDates())) {
						groupIndex = item.getStartDates();
						MyListViewItem group = item.toListItem(0);
						myListViewItems.add(group); // group
						listGroupNum ++;
						itemIndexInGroup = 0; // now 1 group ended
						recordingContinueRecordIndex = 0;
					}
					final MyListViewItem child = item.toListItem(1);
					// Status 1 or 4 counts as unfinished for the ordering below.
					final boolean isNotFinish = (item.getRecordStatus() == 1 || item.getRecordStatus() == 4) ;
					if (item.getVideoType() == 1 && isNotFinish) {
						// size - itemIndexInGroup is the index just after this group's header, so
						// the row goes first in its group.
						recordingContinueRecordIndex = myListViewItems.size() - itemIndexInGroup;
						myListViewItems.add(recordingContinueRecordIndex, child);
					} else if (item.getVideoType() == 0 && isNotFinish) {
						if (recordingContinueRecordIndex == 0) {
							myListViewItems.add(myListViewItems.size() - itemIndexInGroup, child);
						} else {
							// Placed right after the most recent unfinished type-1 row.
							myListViewItems.add(recordingContinueRecordIndex+1, child);
						}
					} else { // other or finish
						myListViewItems.add(child);
					}
					itemIndexInGroup ++;
				}
			}
		}
		// Repaints, then shows or hides the empty text; an empty video list also leaves delete
		// mode there.
		listAdapter.notifyDataSetChanged();
		setEmptyText();
	}
	
	/**
	 * Listens for message to refresh current view
	 */
	private void onRefresh2() {
		// Ignored in delete mode; otherwise requests the ten days ending now.
		if (!listAdapter.isInDeleteVideoMode) {
			swp_refresh_lv.setRefreshing(true);
			Log.d(TAG, "on refresh");
			getRecordTaskData(System.currentTimeMillis()/1000-GET_DATA_INTERVAL, System.currentTimeMillis()/1000);
		}
	}
	
	/**
	 * Listens for message to load more data to current view
	 */
	private void onLoadMore() {
		// Ignored in delete mode; otherwise requests the ten days ending at lastStartTime, e.g.
		// 1000000 gives the window 136000 to 1000000.
		if (!listAdapter.isInDeleteVideoMode) {
			swp_refresh_lv.setRefreshing(true);
			Log.d(TAG, "on load more");
			getRecordTaskData(lastStartTime-GET_DATA_INTERVAL, lastStartTime);
		}
	}

	/**
	 * Removes the TemporaryTimelapseFiles entry under C.rootPath; called once from onCreate.
	 */
	private void deleteTemporaryTimelapseFiles(){
		File TemporaryTimelapseFiles = new File(C.rootPath + "/TemporaryTimelapseFiles");
		if (TemporaryTimelapseFiles != null || TemporaryTimelapseFiles.exists()) {
			TemporaryTimelapseFiles.delete();
		}
	}
	/**
	 * 初始化控件
	 */
	public void Init() {
		rl_gallery = (RelativeLayout) findViewById(R.id.rl_gallery);
		tv_select_video = (TextView) findViewById(R.id.tv_select_video);
		swp_refresh_lv = (SwipeRefreshLayout) findViewById(R.id.swp_refresh_lv);
		tv_gallery_snapshot = (TextView) findViewById(R.id.tv_gallery_snapshot);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_cancel_delete = (TextView) findViewById(R.id.tv_cancel_delete);// 取消删除项
		iv_delete = (ImageView) findViewById(R.id.iv_delete);// 删除按钮
		tv_selected_all_item = (TextView) findViewById(R.id.tv_selected_all_item);
		rl_delete_top_bar = (RelativeLayout) findViewById(R.id.rl_delete_top_bar);
		rl_delete_bottom_bar = (RelativeLayout) findViewById(R.id.rl_delete_bottom_bar);
		rl_video_picture_title_back = (RelativeLayout) findViewById(R.id.rl_video_picture_title_back);
		tv_video_line = (TextView) findViewById(R.id.tv_video_line);
		tv_snapshot_line = (TextView) findViewById(R.id.tv_snapshot_line);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		tv_empty_text = (TextView) findViewById(R.id.tv_empty_text);// 空页面显示的文字
		myViewFlipper = (MyViewFlipper) findViewById(R.id.vf_fragment4_2c_timelpase_picture);// viewflipper
		gv_snapshot = (StickyGridHeadersGridView) findViewById(R.id.gv_fragment4_2c_timelpase_picture_snapshot);// 图片
		// Grid touches go to the gesture detector, and its result is returned, which is true after
		// a fling because onFling returns true.
		gv_snapshot.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

		pinnedSectionListView = (PinnedSectionListView) findViewById(R.id.pinned_lv_video);
		// Replaces the list set at field initialisation; onResume builds the adapter over this new
		// instance.
		myListViewItems = new ArrayList<MyListViewItem>();
	}

	/**
	 * Appends nine fixed records whose start and end times are offsets in seconds from the given
	 * time.
	 */
	private void getTestData(long timestampInSec) {
		Log.e(TAG, "getTestData timestampInSec="+timestampInSec);
		RecordItem item1 = new RecordItem(timestampInSec+60*60, timestampInSec+2*60*60, 1, 0);
		RecordItem item2 = new RecordItem(timestampInSec-10, timestampInSec+5*60, 1, 1);
		RecordItem item3 = new RecordItem(timestampInSec-5*60, timestampInSec+5*60, 1, 1);
		
		RecordItem item4 = new RecordItem(timestampInSec-1*60*60, timestampInSec+24*60*60-30*60, 1, 1);
		RecordItem item5 = new RecordItem(timestampInSec-1*60*60, timestampInSec-30*60, 1, 2);
		RecordItem item6 = new RecordItem(timestampInSec-24*60*60-2*60*60, timestampInSec-24*60*60-30*60, 1, 2);
		
		RecordItem item7 = new RecordItem(timestampInSec-10, timestampInSec+5*60, 0, 1);
		RecordItem item8 = new RecordItem(timestampInSec-30*60, timestampInSec+1000, 0, 1);
		RecordItem item9 = new RecordItem(timestampInSec-3*24*60*60, timestampInSec-2*24*60*60, 0, 2);

		recordItemArrayList.add(item1);
		recordItemArrayList.add(item2);
		recordItemArrayList.add(item3);
		recordItemArrayList.add(item4);
		recordItemArrayList.add(item5);
		recordItemArrayList.add(item6);
		
		recordItemArrayList.add(item7);
		recordItemArrayList.add(item8);
		recordItemArrayList.add(item9);
	}
 
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "---------------onResume-------------");
		// Restarts the one-second repaint timer; onStop stops it.
		setUIRefreshTimer(true);
		mShotCutCacheList = new ArrayList<String>();
		try {
			// A FileNotFoundException leaves the empty list created just above.
			mShotCutCacheList = CommonMethod.getAllPicturePath(C.snapImageFilePath);
			if (mShotCutCacheList == null) {
				mShotCutCacheList = new ArrayList<String>();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Rebuilt on every resume over myListViewItems; it must exist before reformDataClass and
		// setEmptyText, which dereference it.
		listAdapter = new MyPinnedSectionListViewAdapter(myListViewItems, this, -1, gallertHandler);
		pinnedSectionListView.setAdapter(listAdapter);
		snapshotModel();
		
		// Appends local timelapse tasks to recordItemArrayList, so they are listed before the
		// camera replies.
		timelapseModel();
		
		Log.d(TAG,"recordItemArrayList.size()="+recordItemArrayList.size());
		reformDataClass();
		// The request below moves lastStartTime back ten days, and a later reply moves it to the
		// oldest loaded record.
		lastStartTime = System.currentTimeMillis()/1000;
		getRecordTaskData(lastStartTime-GET_DATA_INTERVAL, lastStartTime);
		// Selects the tab from the static type, without animation.
		if (type == MODE_TYPE_IMAGE) {
			tv_video.setTextColor(Color.parseColor("#818181"));
			tv_gallery_snapshot.setTextColor(Color.parseColor("#a1ca4a"));
			tv_video_line.setVisibility(View.INVISIBLE);
			tv_snapshot_line.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.INVISIBLE);
			myViewFlipper.setDisplayedChild(1);
		}else{
			tv_video.setTextColor(Color.parseColor("#a1ca4a"));
			tv_gallery_snapshot.setTextColor(Color.parseColor("#818181"));
			tv_video_line.setVisibility(View.VISIBLE);
			tv_snapshot_line.setVisibility(View.INVISIBLE);
			iv_edit.setVisibility(View.VISIBLE);
			myViewFlipper.setDisplayedChild(0);
		}
		setEmptyText();
	}
	/**
	 * Always cancels any existing timer first, so repeated calls never leave two running; with
	 * true it schedules a tick after one second and every second after that.
	 */
	private void setUIRefreshTimer(boolean isStartTimer) {
		try {
			if (uirefreshTask != null) {
				uirefreshTask.cancel();
				uirefreshTask = null;

			}
			if (uiRefreshTimer!=null) {
				uiRefreshTimer.cancel();
				uiRefreshTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setUIRefreshTimer isStartTimer="+isStartTimer);
		if (isStartTimer) {
			uiRefreshTimer = new Timer();
			uirefreshTask = new TimerTask() {
				
				@Override
				public void run() {
					// The timer runs on its own thread, so the tick is posted to gallertHandler
					// and the adapter is touched only on the handler's thread.
					gallertHandler.obtainMessage(REFRESH_UI).sendToTarget();
				}
			};
			uiRefreshTimer.schedule(uirefreshTask, 1000, 1000);
		}
	}
	/**
	 * Without a connection it only shows a toast; otherwise it sends the request, and the reply
	 * returns as message 21114, which also hides the progress dialog shown here.
	 */
	private void getRecordTaskData(long startTimeInSec, long endTimeInSec) {
		if (C.getConnectControl() == null) {
			Toast.makeText(this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
			swp_refresh_lv.setRefreshing(false);
		} else {
			dialogUtil.showProgressbar(this, rl_gallery, null);
			Log.d(TAG, "getRecordTaskData"+"  startTimeInSec= "+startTimeInSec+" endTimeInSec= "+endTimeInSec);
			C.getConnectControl().getTaskList(gallertHandler, startTimeInSec, endTimeInSec);
			// Set at send time so that the next load-more continues from this window's start.
			lastStartTime = startTimeInSec;
			swp_refresh_lv.setRefreshing(false);
		}
	}

	/**
	 * 回退事件
	 */
	public void onBackPressed() {
		// In delete mode Back only leaves delete mode; see goBack.
		goBack(true);
	}

	/**
	 * 监听设置
	 */
	public void OnClick() {
		// The same scroll listener serves both the list and the grid; onScrollStateChanged and
		// onScroll tell them apart by type.
		pinnedSectionListView.setOnScrollListener(this);
		pinnedSectionListView.setOnTouchListener(onTouchListener);
		iv_delete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The dialog does not block, so delete_num is zeroed right after it opens, and
				// cancelDeleteNum keeps the count for doCancel to restore. With nothing checked,
				// no dialog appears.
				tv_select_video.setText(R.string.select_video);
				isSelectedAll = false;
				if (delete_num != 0) {
					cancelDeleteNum = delete_num;
					deleteAgainDialog();
				}
				delete_num = 0;
			}
		});
		iv_edit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Delete mode is entered only when there are rows.
				if (myListViewItems == null || myListViewItems.size() == 0)
					return;
				if (listAdapter.isInDeleteVideoMode) {
					return;
				} else {
					findViewById(R.id.iv_back).setClickable(false);
					rl_delete_bottom_bar.setVisibility(View.VISIBLE);
					rl_delete_top_bar.setVisibility(View.VISIBLE);
					listAdapter.isInDeleteVideoMode = true;
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		tv_cancel_delete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				findViewById(R.id.rl_video_picture_title).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_back).setClickable(true);
				rl_delete_top_bar.setVisibility(View.GONE);
				rl_delete_bottom_bar.setVisibility(View.GONE);
				// Clears every check, leaves delete mode and resets the counters and labels.
				for (MyListViewItem ml : myListViewItems) {
					ml.isCheck = false;
				}
				if (listAdapter.isInDeleteVideoMode) {
					listAdapter.isInDeleteVideoMode = false;
					listAdapter.notifyDataSetChanged();
					isSelectedAll = false;
				}
				tv_selected_all_item.setText(R.string.select_all_item);
				delete_num = 0;
				tv_select_video.setText(R.string.select_video);
			}
		});
		tv_selected_all_item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				isSelectedAll = !isSelectedAll;
				tv_selected_all_item.setText(isSelectedAll ? R.string.diselect_all_item : R.string.select_all_item);
				for (MyListViewItem ml : myListViewItems) {
					ml.isCheck = isSelectedAll;
				}
				listAdapter.notifyDataSetChanged();
				if (isSelectedAll) {
					// Headers are rows too, so they are subtracted: two dates holding five records
					// give 7 rows and a count of 5.
					delete_num = myListViewItems.size() - listGroupNum;
					tv_select_video.setText(String.format(getString(R.string.camera_choose_item_video), delete_num));
				} else {
					delete_num = 0;
					tv_select_video.setText(R.string.select_video);
				}
			}
		});
		pinnedSectionListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press in normal mode enters delete mode with the pressed row already
				// checked; returning true consumes the press, so no item click follows.
				if (!listAdapter.isInDeleteVideoMode) {
					rl_delete_bottom_bar.setVisibility(View.VISIBLE);
					rl_delete_top_bar.setVisibility(View.VISIBLE);
					listAdapter.isInDeleteVideoMode = true;
					myListViewItems.get(position).isCheck = true;
					delete_num = 1;
					tv_select_video.setText(String.format(getString(R.string.camera_choose_item_video), delete_num));
					listAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		swp_refresh_lv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh2();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				goBack(true);
			}
		});
		rl_video_picture_title_back.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				goBack(true);
			}
		});
		tv_gallery_snapshot.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both tabs are disabled while the switch runs and are re-enabled afterwards, even
				// if it throws.
				tv_video.setClickable(false);
				tv_gallery_snapshot.setClickable(false);
				try {
					ToChangeView(MODE_TYPE_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_video.setClickable(true);
				tv_gallery_snapshot.setClickable(true);
			}
		});
		tv_video.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				tv_video.setClickable(false);
				tv_gallery_snapshot.setClickable(false);
				try {
					ToChangeView(MODE_TYPE_VIDEO);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_video.setClickable(true);
				tv_gallery_snapshot.setClickable(true);
			}
		});
	}
	
	/**
	 * Checked type-2 rows also have their local timelapse deleted; then the whole row list goes to
	 * the connection, and the reply arrives as message 21117.
	 */
	private void deleteRecord() {
		if (C.getConnectControl() == null || !C.getConnectControl().isConnectSuccess) {
			Toast.makeText(this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
		} else {
			Log.d(TAG, "deleteRecord");
			for (MyListViewItem item : myListViewItems) {
				if (item.isCheck) {
					if (item.getVideoType() == 2) {
						try {
							Timelapse.getTimeLapseFromList(item.getStartTimeInSec()).delete(this, gallertHandler, C.getConnectControl());
						} catch (Exception e) { // not found
							e.printStackTrace();
						}
					}
				}
			}
			C.getConnectControl().deleteRecord(gallertHandler, myListViewItems);
		}
	}

	/**
	 * 页面切换
	 * @param num 切换到哪个页面
	 * @throws FileNotFoundException 
	 */
	private void ToChangeView(int num) throws FileNotFoundException {
		Log.d(TAG,"ToChangeView currentType="+type+" num="+num);
		// Does nothing in delete mode or when the requested tab is already shown; otherwise it
		// swaps colours, underline, animation direction and edit button, then updates the empty
		// text.
		if (!listAdapter.isInDeleteVideoMode) {
			switch (num) {
			case MODE_TYPE_VIDEO:
				if (type == MODE_TYPE_IMAGE) {
					tv_video.setTextColor(Color.parseColor("#a1ca4a"));
					tv_gallery_snapshot.setTextColor(Color.parseColor("#818181"));
					tv_video_line.setVisibility(View.VISIBLE);
					tv_snapshot_line.setVisibility(View.INVISIBLE);
					myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
					myViewFlipper.setDisplayedChild(0);
					iv_edit.setVisibility(View.VISIBLE);
					// 回收页面图片资源
					type = MODE_TYPE_VIDEO;
					if (mShotCutCacheList != null)
						recycleShotCutBitmapCaches(0, mShotCutCacheList.size(), true);
					setEmptyText();

				}
				break;
			case MODE_TYPE_IMAGE:
				if (type == MODE_TYPE_VIDEO) {
					tv_video.setTextColor(Color.parseColor("#818181"));
					tv_gallery_snapshot.setTextColor(Color.parseColor("#a1ca4a"));
					tv_video_line.setVisibility(View.INVISIBLE);
					tv_snapshot_line.setVisibility(View.VISIBLE);
					myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
					myViewFlipper.setDisplayedChild(1);
					iv_edit.setVisibility(View.GONE);
					type = MODE_TYPE_IMAGE;
					setEmptyText();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * delete again dialog
	 */
	private void deleteAgainDialog() {
		// Shows delete_num in the confirmation; confirming calls deleteRecord, and cancelling
		// restores delete_num from cancelDeleteNum.
		final DeleteAgainDialog dad = new DeleteAgainDialog(GalleryPage.this, delete_num);
		dad.show();

		dad.setClicklistener(new DeleteAgainDialog.ClickListenerInterface() {

			public void doConfirm() {
				deleteRecord();
				dad.dismiss();
			}

			public void doCancel() {
				dad.dismiss();
				delete_num = cancelDeleteNum;
			}
		});
	}

	/**
	 * snapshot
	 */
	private void snapshotModel() {

		// The grid adapter and listeners are set only when there is at least one snapshot;
		// otherwise the empty text appears if the image tab is current.
		if (mShotCutCacheList != null) {
			if (mShotCutCacheList.size() > 0) {
				tv_empty_text.setVisibility(View.GONE);
				adapter = new MyGridViewAdapter(GalleryPage.this, mShotCutCacheList, scWidth);
				gv_snapshot.setAdapter(adapter);
				gv_snapshot.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gv_snapshot.setOnScrollListener(this);
				gv_snapshot.setFastScrollEnabled(false);
				gv_snapshot.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Hands the full path list and the tapped position to Snapshot through a
						// static setter, then leaves through goBack.
						Snapshot.setPathList(mShotCutCacheList, position);
						startActivity(new Intent(GalleryPage.this, Snapshot.class));
						goBack(true);
					}
				});
			} else {
				if (type == MODE_TYPE_IMAGE)
					setEmptyText();
			}
		} else if (type == MODE_TYPE_IMAGE) {
			setEmptyText();
		}
	}

	/**
	 * timelapse load data
	 */
	private void timelapseModel() {
		try {
			// Asks the media scanner to index the timelapse folder, then loads local tasks into
			// Timelapse.timeLapseList; an IOException is logged, and the list is used as it
			// stands.
			refreshSDCardFolder(GalleryPage.this, C.timeLapsePath);
			Timelapse.getLocalTimeLapseData();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "Exception: " + e.getMessage());
		}

		if (Timelapse.timeLapseList != null && Timelapse.timeLapseList.size() > 0) {
			Log.i(TAG, "Timelapse list length: " + Timelapse.timeLapseList.size());
			tv_empty_text.setVisibility(View.GONE);
			for (TimelapseTask tt : Timelapse.timeLapseList) {
				Log.i(TAG, "timelapseModel ---------------------------------------");
				Log.e(TAG, "timelapseModel tt start time = " + tt.getStartTimestampInSeconds());
				Log.e(TAG, "timelapseModel tt end time   = " + tt.getEndTimestampInSeconds());
				Log.e(TAG, "timelapseModel tt video path = " + tt.getVideoPath(this));
				Log.e(TAG, "timelapseModel tt state      = " + tt.state);
				Log.e(TAG, "timelapseModel system timestamp = " + System.currentTimeMillis());
				Log.i(TAG, "timelapseModel ---------------------------------------");
				// Each local task is converted and added to recordItemArrayList, where
				// reformDataClass later places it.
				RecordItem.getListFromData(this, recordItemArrayList, tt);
			}
		} else {
			if (type == MODE_TYPE_VIDEO) {
				setEmptyText();
			}
		}

	}

	/**
	 * Types 0 and 1 open ReplayPage with the matching record set in a static field. Type 2 opens
	 * PlayVideo only if the task has a video path, phone and camera share a WiFi network or AP
	 * mode is on, and isEnoughSpace passes. Each launch calls goBack, which finishes this page
	 * unless it is in delete mode.
	 */
	public void onPlayButtonClicked(MyListViewItem item) {
		switch (item.getVideoType()) { // video type
		case 0:
				ReplayPage.recordItem = RecordItem.findFromList(recordItemArrayList, item);
				startActivity(new Intent(GalleryPage.this, ReplayPage.class));
				goBack(true);
			break;
		case 1:
				ReplayPage.recordItem = RecordItem.findFromList(recordItemArrayList, item);
				startActivity(new Intent(GalleryPage.this, ReplayPage.class));
				goBack(true);
			break;
		case 2:
			TimelapseTask tt = Timelapse.getTimeLapseFromList(item.getStartTimeInSec());
			if (tt != null && CommonMethod.isStrNotNull(tt.getVideoPath(GalleryPage.this))) {
				refreshPhoneSSID();
				String a = C.getCameraInfo().getSsid();
				String b = C.phoneSSID;
				Log.e(TAG, "摄像头ssid" + a + "   手机ssid" + b);
				// The phone SSID must contain the camera SSID unless in AP mode; otherwise a toast
				// is shown and nothing opens.
				if (!b.contains(a) && !C.isAPMode) {
					noSameWiFiWarningDialog();
					break;
				}
				if (!isEnoughSpace(tt)) {
					Toast.makeText(GalleryPage.this, R.string.phone_storage_not_enough, Toast.LENGTH_SHORT).show();
				} else {
					PlayVideo.currentTimeLapseTask = tt;
					PlayVideo.timeLapseName = tt.getVideoPath(GalleryPage.this);
					startActivity(new Intent(GalleryPage.this, PlayVideo.class));
					goBack(true);
				}
			} else {
				Log.e(TAG, "RECORD_TYPE_TIMELAPSE empty tt");
			}
			break;
		}
	}

	/**
	 * WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are stripped before the
	 * comparison; on any exception C.phoneSSID keeps its old value.
	 */
	private void refreshPhoneSSID() {
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			C.phoneSSID = mWifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放资源，退出页面
	 */
	private void goBack(boolean isFinish) {
		// Has two roles: in delete mode it only clears checks and leaves delete mode, keeping the
		// page open; otherwise it frees Timelapse data and finishes if isFinish is true.
		Log.e(TAG, "goBack");
		if (listAdapter != null && listAdapter.isInDeleteVideoMode) {
			findViewById(R.id.rl_video_picture_title).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_back).setClickable(true);
			rl_delete_top_bar.setVisibility(View.GONE);
			rl_delete_bottom_bar.setVisibility(View.GONE);
			for (MyListViewItem ml : myListViewItems) {
				ml.isCheck = false;
			}
			if (listAdapter.isInDeleteVideoMode) {
				listAdapter.isInDeleteVideoMode = false;
				listAdapter.notifyDataSetChanged();
				isSelectedAll = false;
			}
		} else {
			Timelapse.freeAll();
			if (isFinish) {
				finish();
			}
		}
	}

	/**
	 * Touch-down and touch-up coordinates that onTouchListener uses to spot a horizontal swipe on
	 * the list.
	 */
	int x, y, mX, mY;
	boolean isdown;

	/**
	 * pinnedSectionListView滑动监听
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:

				isdown = true;

				x = (int) event.getX();
				y = (int) event.getY();
				mX = 0;
				mY = 0;

				break;
			case MotionEvent.ACTION_UP:

				mX = (int) event.getX();
				mY = (int) event.getY();
				// A swipe counts when horizontal travel exceeds both vertical travel and 5 pixels:
				// going from x 100 to 40 while y moves 10 is leftward and switches to the image
				// tab; a rightward swipe only logs.
				if (isdown && (Math.abs(mX - x) > Math.abs(mY - y)) && (Math.abs(mX - x) > 5)) {
					if ((mX - x) > 0) {
						Log.d(TAG, ":onTouchListener  向右");
					} else {
						Log.d(TAG, ":onTouchListener  向左");
						try {
							ToChangeView(MODE_TYPE_IMAGE);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				} else {
					mX = 0;
					mY = 0;
					x = 0;
					y = 0;
					isdown = false;
				}
				break;
			default:
				break;

			}
			// Returns false, so the list still scrolls and handles clicks.
			return false;
		}
	};

	/**
	 * Returns available bytes, computed as available blocks times block size.
	 */
	private Long getMemoryInfo(File path) {
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		long ab = availableBlocks * blockSize;
		long tb = totalBlocks * blockSize;
		Formatter.formatShortFileSize(this, tb);
		Formatter.formatShortFileSize(this, ab);
		return ab;
	}

	private void noSameWiFiWarningDialog() {
		Toast.makeText(GalleryPage.this, R.string.timelapse_connect_camera_failed_not_lan, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Formats a millisecond timestamp as yyyy-MM-dd, two spaces, then the weekday name, in the
	 * default time zone.
	 */
	private String time(long stTime) {
		DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(stTime);
		String dTime = getWeekByDateStr(formatter2.format(calendar.getTime()));
		String eTime = formatter2.format(calendar.getTime());
		return eTime + "  " + dTime;
	}

	/**
	 * Reads year, month and day at fixed offsets of a yyyy-MM-dd string; Calendar months start at
	 * 0, hence iMonth - 1, and DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
	 */
	public String getWeekByDateStr(String strDate) {
		int iYear = Integer.parseInt(strDate.substring(0, 4));
		int iMonth = Integer.parseInt(strDate.substring(5, 7));
		int iDate = Integer.parseInt(strDate.substring(8, 10));

		String week = "";
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, iYear);
		c.set(Calendar.MONTH, iMonth - 1);
		c.set(Calendar.DATE, iDate);
		int iWeek = c.get(Calendar.DAY_OF_WEEK);

		switch (iWeek) {
		case 1:
			week = getResources().getString(R.string.Sunday);
			break;
		case 2:
			week = getResources().getString(R.string.Monday);
			break;
		case 3:
			week = getResources().getString(R.string.Tuesday);
			break;
		case 4:
			week = getResources().getString(R.string.Wednesday);
			break;
		case 5:
			week = getResources().getString(R.string.Thursday);
			break;
		case 6:
			week = getResources().getString(R.string.Friday);
			break;
		case 7:
			week = getResources().getString(R.string.Saturday);
			break;
		}
		return week;
	}

	/**
	 * Visits positions from fromPosition up to the smaller of toPosition and the list size, and
	 * only while the image tab is current; bitmaps are recycled only when isClearAll is true. It
	 * ends by requesting garbage collection.
	 */
	private void recycleShotCutBitmapCaches(int fromPosition, int toPosition, boolean isClearAll) {
		int listSzie = 0;
		if (mShotCutCacheList != null) {
			listSzie = mShotCutCacheList.size();
		}
		// For example, 0 to 50 with 30 paths visits positions 0 to 29.
		for (int del = fromPosition; (type == MODE_TYPE_IMAGE && del < (toPosition < listSzie ? toPosition : listSzie)); del++) {
			if (type != MODE_TYPE_IMAGE) {
				return;
			}
			try {

				// 如果缓存cache中有image
				if (isClearAll && gridviewBitmapCaches.get(mShotCutCacheList.get(del)) != null) {
					gridviewBitmapCaches.get(mShotCutCacheList.get(del)).recycle();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.gc();
	}

	/**
	 * 监听滑动进行相关处理
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.e(TAG, "-------onScrollStateChanged-----");
			// Only the video list reacts: when scrolling stops on the last row it loads older
			// records, and when it stops at the top it refreshes.
			if (type == MODE_TYPE_VIDEO){
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						onLoadMore();
					} else if (view.getFirstVisiblePosition() == 0) {
						Log.e(TAG, "滚到顶部！！！！");
						onRefresh2();
					}
					break;
				default:
					break;
				}
			}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (type == MODE_TYPE_IMAGE) {
			// Covers the rows above and below the visible window: first 6, 9 visible and 40 total
			// give the ranges 0 to 6 and 15 to 40.
			recycleShotCutBitmapCaches(0, firstVisibleItem, false);// 上屏
			recycleShotCutBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount, false); // 下屏
		}
	}

	/**
	 * 刷新文件夹
	 * @param context
	 * @param folderPath
	 */
	public void refreshSDCardFolder(Context context, String folderPath) {
		// Recurses into subfolders and sends a media-scan broadcast with a file URI for every
		// file.
		if (new File(folderPath).isDirectory()) {

			File[] array = new File(folderPath).listFiles();
			for (int i = 0; i < array.length; i++) {
				File f = array[i];
				if (f.isFile()) {
					Uri data = Uri.parse("file://" + f.getAbsolutePath());
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				} else {
					refreshSDCardFolder(context, f.getAbsolutePath());
				}
			}
			return;
		}
	}
	
	//thread 加载shotcut
	Thread loadShotCutThread = new Thread(){

		@Override
		public void run() {
			Log.d(TAG," loadShotCutThread start ");
			try {
				for (MyListViewItem listItem : myListViewItems) {
					Log.d(TAG," loadShotCutThread listItem="+listItem.toString());
					if(!shotcutHashmap.containsKey(listItem.getStartTimeInSec())){
						Log.d(TAG," loadShotCutThread contain this Key");
						// getImg runs here, off the main thread.
						shotcutHashmap.put(listItem.getStartTimeInSec(), listItem.getImg(GalleryPage.this));
						Log.d(TAG," shotcutHashmap size="+shotcutHashmap.size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG," Exception: "+e.getMessage());
			}
			Log.d(TAG," loadShotCutThread end ");
		}
		
	};

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Stops the timer and drops any queued tick, so no repaint runs after the page stops.
			setUIRefreshTimer(false);
			if (gallertHandler != null) {
				gallertHandler.removeMessages(REFRESH_UI);
			}
			if (mShotCutCacheList != null) {
				// The recycle loop runs only on the image tab, so type is forced to image to
				// release every cached snapshot bitmap; it is set back to video at the end, so the
				// next resume opens the video tab.
				type = MODE_TYPE_IMAGE;
				recycleShotCutBitmapCaches(0, mShotCutCacheList.size(), true);
				mShotCutCacheList.clear();
				gridviewBitmapCaches.clear();
			} else {
				Log.e(TAG, "-------mShotCutCacheList is null-----");
			}

			if (bitMapList != null) {
				bitMapList.clear();
			}

			if(Timelapse.timeLapseList != null){
				Timelapse.timeLapseList.clear();
			}
			gridviewBitmapCaches.clear();
			adapter.clear();
			myViewFlipper.clearDisappearingChildren();
			// Row thumbnails are dropped, and the next list reply starts reloading them.
			shotcutHashmap.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
		type = MODE_TYPE_VIDEO;
	}
 
	// 监听图片左右滑动
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A mostly horizontal fling longer than a fifth of the screen width switches tabs: on a
		// 1080-pixel screen the threshold is 216 pixels; a finger moving left shows images, and
		// one moving right shows videos.
		if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
			if (e1.getX() - e2.getX() > scWidth / 5) {
				try {
					ToChangeView(MODE_TYPE_IMAGE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} else if (e1.getX() - e2.getX() < -scWidth / 5) {
				try {
					ToChangeView(MODE_TYPE_VIDEO);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// Always true, so every fling is reported as handled.
		return true;
	}

	// 图片的滑动监听
	private GestureDetector mGestureDetector;

	/**
	 * 空页面显示
	 */
	private void setEmptyText() {
		// In video mode an empty list also leaves delete mode and restores the title bar, which
		// needs listAdapter; in image mode mShotCutCacheList must be non-null.
		if (type == MODE_TYPE_VIDEO) {
			if ( myListViewItems != null && myListViewItems.size() > 0) {
				tv_empty_text.setVisibility(View.GONE);
			} else {
				tv_empty_text.setVisibility(View.VISIBLE);
				tv_empty_text.setText(R.string.gallary_empty_timelapse);
				findViewById(R.id.rl_video_picture_title).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_back).setClickable(true);
				rl_delete_top_bar.setVisibility(View.GONE);
				rl_delete_bottom_bar.setVisibility(View.GONE);
				listAdapter.isInDeleteVideoMode = false;
				isSelectedAll = false;
			}
		} else if (type == MODE_TYPE_IMAGE) {
			if (mShotCutCacheList.size() > 0) {
				tv_empty_text.setVisibility(View.GONE);
			} else {
				tv_empty_text.setVisibility(View.VISIBLE);
				tv_empty_text.setText(R.string.gallary_empty_snapshot);
			}
		} else {
			tv_empty_text.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断本地是否有足够空间以便支持加载Timelapse
	 */
	public boolean isEnoughSpace(TimelapseTask tt) {
		File dataFileDir = Environment.getDataDirectory();
		// Free space on the data partition, in kilobytes.
		Long dataMemory = getMemoryInfo(dataFileDir) / 1024;
		Log.e(TAG, "dataMemory" + dataMemory);
		// Requires more than 20480 KB (20 MB) left after subtracting fileLength: 30000 KB free
		// with fileLength 0 passes.
		if (Long.valueOf(dataMemory) - fileLength > 20480) {
			return true;
		} else {
			return false;
		}
	}
}
