/*
 * Binds a list of MyListViewItem objects to rows of a pinned-section list: GROUP items become date
 * headers, which are the pinned type, and CHILD items become recording rows. getView inflates a
 * fresh layout on each call. It sets texts and visibilities from the item's video type, then its
 * record status, then the shared isInDeleteVideoMode flag, so the delete-mode block overrides
 * earlier choices. Taps are passed out through uiHandler: play taps send PLAY_BUTTON_CLICKED with
 * the row position, and checkbox taps flip the item's isCheck, adjust GalleryPage.delete_num and
 * send message 1800. getCount and getItem read listViewItems, not ArrayAdapter's own storage.
 */
package com.bratano.camera;

import andon.common.Log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import andon.common.CommonMethod;
import com.bratano.timelapse.GalleryPage;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class MyPinnedSectionListViewAdapter extends ArrayAdapter<MyListViewItem> implements PinnedSectionListView.PinnedSectionListAdapter{
	private static final String TAG = "MyPinnedSectionListViewAdapter ";
	private LayoutInflater inflater = null;
	/**
	 * Backing list for getCount and getItem; the second constructor keeps the caller's list
	 * itself, so the caller's later edits to it are what the adapter reads.
	 */
	private List<MyListViewItem> listViewItems = null;
	/**
	 * Public switch read by getView; when true, rows show checkboxes and visible play controls are
	 * swapped for their shifted off variants.
	 */
	public boolean isInDeleteVideoMode = false;
	/**
	 * Layout params of the play button in the most recently built row, read in delete mode for the
	 * size of the shifted buttons.
	 */
	private RelativeLayout.LayoutParams lp;
	/**
	 * Message what sent to uiHandler when a row's play control is tapped; arg1 carries the row
	 * position.
	 */
	public static final int PLAY_BUTTON_CLICKED=21501;
	/**
	 * Width of the left checkbox in the most recently built row, used as the negative right margin
	 * that shifts buttons in delete mode.
	 */
	private int width = 0 ;
	private Context context;
	private Handler uiHandler;
	/**
	 * Starts with an empty list of its own, so getCount is 0 until that list holds items.
	 */
	public MyPinnedSectionListViewAdapter(Context context,int textViewResourceId,Handler uiHandler ) 
	{
		super( context, textViewResourceId );
		this.context = context;
		listViewItems = new ArrayList<MyListViewItem>();
		inflater = LayoutInflater.from( context );
		this.uiHandler = uiHandler;
	}

	public MyPinnedSectionListViewAdapter( List<MyListViewItem> listViewItems,Context context,int textViewResourceId,Handler uiHandler ) {
		super( context, textViewResourceId );
		this.context = context;
		this.listViewItems = listViewItems;
		inflater = LayoutInflater.from( context );
		this.uiHandler = uiHandler;
	}

	/**
	 * The convertView passed in is replaced by a new inflation for both GROUP and CHILD, so no row
	 * is recycled and every call rebuilds all of its state.
	 */
	public View getView( final int position, View convertView, ViewGroup parent ) 
	{
		final MyListViewItem item = getItem(position);
		int type = this.getItemViewType(position);

		if (type==MyListViewItem.GROUP) 
		{
			convertView = inflater.inflate(R.layout.video_listview_head, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_video_listview_header);
			tv.setText(item.getGroupTitle());

			// Fixed header height of 100 pixels.
			tv.setHeight(100);
			tv.setGravity(Gravity.FILL_VERTICAL);

		}

		if (type==MyListViewItem.CHILD) 
		{
			convertView = inflater.inflate( R.layout.video_listview_eg, null );

			final TextView tv_record_ing_word = (TextView) convertView.findViewById(R.id.tv_record_ing_word);
			final ImageView iv_record_ing_point = (ImageView) convertView.findViewById(R.id.iv_record_ing_point);

			final ImageView view = (ImageView) convertView.findViewById(R.id.iv_deletable_alarm_check_icon);
			final ImageView iv_checkable_left = (ImageView) convertView.findViewById(R.id.iv_deletable_alarm_check_icon_left);
			// Read after each inflation, so width and lp always reflect the latest row built.
			this.width =  iv_checkable_left.getLayoutParams().width;
			final TextView tv_download_failure = (TextView) convertView.findViewById(R.id.tv_download_failure);
			final TextView tv_video_states= (TextView) convertView.findViewById(R.id.tv_video_states);
			final TextView tv_video_states_off= (TextView) convertView.findViewById(R.id.tv_video_states_off);
			final TextView tv_record_ing_word_mid = (TextView) convertView.findViewById(R.id.tv_record_ing_word_mid);
			final LinearLayout ll_record_ing = (LinearLayout)convertView.findViewById(R.id.ll_record_ing);
			final LinearLayout ll_record_ing_buttom = (LinearLayout)convertView.findViewById(R.id.ll_record_ing_buttom);
			final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_time_display);
			final ProgressBar pb_download_proress = (ProgressBar) convertView.findViewById(R.id.pb_download_proress);
			final ProgressBar pb_record= (ProgressBar) convertView.findViewById(R.id.pb_record);
			pb_record.setMax(100);
			final RelativeLayout rl_record_over = (RelativeLayout) convertView.findViewById(R.id.rl_record_over);
			final TextView tv_video_states_play= (TextView) convertView.findViewById(R.id.tv_video_states_play);
			this.lp = (RelativeLayout.LayoutParams) tv_video_states_play.getLayoutParams();
			final TextView tv_video_states_play_off= (TextView) convertView.findViewById(R.id.tv_video_states_play_off);
			final TextView tv_video_style = (TextView) convertView.findViewById(R.id.tv_video_style);
			tv_video_style.setText(item.getVideoTypeStr(context));
			final TextView tv_record_begin_time = (TextView) convertView.findViewById(R.id.tv_record_begin_time);
			tv_record_begin_time.setText(item.getStartTimeInSec_Str());
			final TextView tv_record_over_time = (TextView) convertView.findViewById(R.id.tv_record_over_time);
			tv_record_over_time.setText(item.getEndTimeInSec_Str());
			final TextView tv_record_ontime = (TextView) convertView.findViewById(R.id.tv_record_ontime);
			final TextView tv_record_over = (TextView)convertView.findViewById(R.id.tv_record_over);

			if (item.getVideoType()==2) 
			{
				if (item.getRecordStatus() == 3 && item.getVideoFile()!=null ) 
				{
					// Reads the duration metadata in milliseconds and shows it in whole seconds as
					// mm:ss; example: 83000 ms becomes 83 s. A missing or unparsable value throws
					// into the catch, which shows the unknown label. The retriever is released in
					// finally whether or not reading succeeded.
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try 
					{
						mmr.setDataSource(item.getVideoFile().getPath());
						String duration =
								mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						tv_record_over.setText(CommonMethod
								.getCounterTimeString(Long.parseLong(duration) / 1000,"mm:ss",8));
					} catch (Exception e) 
					{
						e.printStackTrace();
						tv_record_over.setText(context.getString(R.string.unknown));
					} finally 
					{
						try 
						{
							mmr.release();
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}else 
				{
					tv_record_over.setText(context.getString(R.string.unknown));
				}
			}else
			{
				// While recording (status 4 or 1), shows the live seconds since start and hides
				// the play button; otherwise shows the full start-to-end length.
				if ((item.getRecordStatus()==4||item.getRecordStatus() == 1  )) 
				{
					tv_record_over.setText(CommonMethod.getCounterTimeString
							(System.currentTimeMillis()/1000-item.getStartTimeInSec(),"HH:mm:ss",8));
					tv_video_states_play.setVisibility(View.INVISIBLE);
				}else 
				{
					tv_record_over.setText(item.getTimeLength_Str());
				}
			}
			final TextView tv_download_states = (TextView) convertView.findViewById(R.id.tv_download_states);
			tv_download_states.setText(item.getDownLoadStates());
			final ImageView iv_video_item_picture = (ImageView) convertView.findViewById(R.id.iv_video_item_picture);
			// Thumbnail comes from GalleryPage.shotcutHashmap keyed by start seconds, with
			// pic_video as the fallback when no entry exists.
			Drawable image = GalleryPage.shotcutHashmap.get(item.getStartTimeInSec());
			if (image==null) 
			{
				iv_video_item_picture.setImageResource(R.drawable.pic_video);
			}else 
			{
				iv_video_item_picture.setImageDrawable(image);
			}
			// Position for ll_record_ing while recording: under the type label, beside the
			// picture, 32 pixels down; applied only in the status 1 and 4 branches.
			final RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.BELOW, R.id.tv_video_style );
			params.addRule(RelativeLayout.END_OF, R.id.iv_video_item_picture );
			params.topMargin=32;

			// Both play controls post the same message, with position captured when this row was
			// built.
			tv_video_states_play.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (uiHandler!=null)
					{
						uiHandler.obtainMessage(PLAY_BUTTON_CLICKED,position,-1).sendToTarget();
					}
				}
			});
			tv_video_states.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (uiHandler!=null)
					{
						uiHandler.obtainMessage(PLAY_BUTTON_CLICKED,position,-1).sendToTarget();
					}
				}
			});

			// 0代表未开始录制，1代表正在录制 2代表录制完成  3 代表录制已完成并下载成功 4 代表正在录制的运行的 一分钟 5:去掉背景
			if (item.getRecordStatus()==0) 
			{
			}else if (item.getRecordStatus()==1) 
			{
				// Recording past its first minute: hides the start time, shows the recording
				// marker and elapsed timer, and keeps only the controls that fit the video type.
				// Status 0 reaches none of these branches and keeps the layout's default
				// visibilities.
				tv_record_begin_time.setVisibility(View.GONE);
				tv_record_over.setVisibility(View.VISIBLE);
				ll_record_ing.setVisibility(View.VISIBLE);
				ll_record_ing_buttom.setVisibility(View.VISIBLE);
				iv_video_item_picture.setVisibility(View.VISIBLE);
				iv_record_ing_point.setVisibility(View.VISIBLE);
				tv_record_ing_word.setVisibility(View.VISIBLE);
				tv_record_ing_word.setText(R.string.record_ing);
				tv_record_ing_word.setTextColor(Color.parseColor("#888888"));
				tv_record_ontime.setVisibility(View.VISIBLE);

				if (item.getVideoType()==1) 
				{
					tv_video_states.setVisibility(View.VISIBLE);
					tv_video_states_play.setVisibility(View.GONE);
				}else if (item.getVideoType()==2) 
				{
					tv_video_states_play.setVisibility(View.GONE);
					tv_video_states_play_off.setVisibility(View.INVISIBLE);
				}else if (item.getVideoType()==0) 
				{
					tv_video_states_play.setVisibility(View.GONE);
				}
				tv_video_style.setVisibility(View.VISIBLE);
				ll_record_ing.setLayoutParams(params);
			}else if (item.getRecordStatus()==2) 
			{
				// Recording finished but not yet downloaded: shows the start time and the finished
				// label in place of the marker, hides the type label and shows the play button.
				tv_record_over.setVisibility(View.VISIBLE);
				tv_record_ontime.setVisibility(View.GONE);
				tv_record_begin_time.setVisibility(View.VISIBLE);
				iv_video_item_picture.setVisibility(View.VISIBLE);
				ll_record_ing.setVisibility(View.VISIBLE);
				ll_record_ing_buttom.setVisibility(View.VISIBLE);
				iv_record_ing_point.setVisibility(View.GONE);
				tv_record_ing_word.setVisibility(View.INVISIBLE);
				tv_record_ing_word_mid.setVisibility(View.VISIBLE);
				tv_record_ing_word_mid.setText(R.string.recordover);
				tv_record_ing_word.setTextColor(Color.parseColor("#333333"));
				tv_video_style.setVisibility(View.GONE);
				tv_video_states_play.setVisibility(View.VISIBLE);
			}else if (item.getRecordStatus()==3) 
			{
				// Finished and downloaded: also reveals rl_record_over and hides the download
				// state and failure texts.
				tv_record_ontime.setVisibility(View.GONE);
				rl_record_over.setVisibility(View.VISIBLE);
				tv_video_states_play.setVisibility(View.VISIBLE);
				tv_record_over.setVisibility(View.VISIBLE);
				tv_record_begin_time.setVisibility(View.VISIBLE);
				tv_download_states.setVisibility(View.GONE);
				ll_record_ing.setVisibility(View.VISIBLE);
				ll_record_ing_buttom.setVisibility(View.VISIBLE);
				iv_record_ing_point.setVisibility(View.GONE);
				tv_download_failure.setVisibility(View.GONE);
				tv_record_ing_word.setVisibility(View.INVISIBLE);
				tv_record_ing_word_mid.setVisibility(View.VISIBLE);
				tv_record_ing_word_mid.setText(R.string.recordover);
				tv_record_ing_word_mid.setTextColor(Color.parseColor("#333333"));
				tv_video_style.setVisibility(View.GONE);

			}else if (item.getRecordStatus()==4) 
			{
				// First minute of a recording: like status 1, but the play button is hidden, the
				// middle label is invisible and type 1 rows show the off-state control.
				tv_record_ontime.setVisibility(View.VISIBLE);
				tv_record_begin_time.setVisibility(View.GONE);
				tv_record_over.setVisibility(View.VISIBLE);
				ll_record_ing.setVisibility(View.VISIBLE);
				ll_record_ing_buttom.setVisibility(View.VISIBLE);
				iv_video_item_picture.setVisibility(View.VISIBLE);
				iv_record_ing_point.setVisibility(View.VISIBLE);
				tv_record_ing_word.setVisibility(View.VISIBLE);
				tv_record_ing_word.setText(R.string.record_ing);
				tv_record_ing_word.setTextColor(Color.parseColor("#888888"));
				tv_record_ing_word_mid.setVisibility(View.INVISIBLE);
				tv_video_states_play.setVisibility(View.GONE);

				tv_video_style.setVisibility(View.VISIBLE);
				ll_record_ing.setLayoutParams(params);
				if (item.getVideoType()==1) 
				{
					tv_video_states_off.setVisibility(View.VISIBLE);
				}

			}
			else if (item.getRecordStatus()==5) 
			{
				// Hides the type label and the whole recording block, and shows the over area with
				// the download progress bar.
				tv_video_style.setVisibility(View.GONE);
				tv_video_states.setVisibility(View.GONE);
				tv_video_states_off.setVisibility(View.GONE);
	 			tv_video_states_play.setVisibility(View.VISIBLE);
	 			ll_record_ing.setVisibility(View.GONE);
				ll_record_ing_buttom.setVisibility(View.GONE);
	 			rl_record_over.setVisibility(View.VISIBLE);
	 			tv_download_failure.setVisibility(View.GONE);
	 			pb_download_proress.setVisibility(View.VISIBLE);
			}
			else if (item.getRecordStatus()==6) 
			{
				//下载失败或下载中隐藏正在录制
				tv_video_states.setVisibility(View.GONE);
				// Shows the failure text beside the progress bar and hides the download state
				// text.
				tv_video_states_off.setVisibility(View.GONE);
				tv_video_states_play.setVisibility(View.VISIBLE);
				ll_record_ing.setVisibility(View.GONE);
				ll_record_ing_buttom.setVisibility(View.GONE);
				rl_record_over.setVisibility(View.VISIBLE);
				tv_download_states.setVisibility(View.GONE);
				tv_download_failure.setVisibility(View.VISIBLE);

				pb_download_proress.setVisibility(View.VISIBLE);
			}
			// Runs after the status branches so it can read the visibilities they set and swap
			// each visible play control for its off variant.
			if (isInDeleteVideoMode) 
			{
				iv_checkable_left.setVisibility(View.VISIBLE);

				iv_checkable_left.setImageResource(item.isCheck?R.drawable.play_choose:R.drawable.std_icon_checkbox_uncheck);
				// Same size as the play button, centred vertically at the right edge, with a
				// negative right margin equal to the checkbox width. Example: a 60 px checkbox
				// gives rightMargin -60.
				RelativeLayout.LayoutParams params_off = new RelativeLayout.LayoutParams
						(lp.width,lp.height);

				params_off.addRule(RelativeLayout.CENTER_VERTICAL);

				params_off.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				params_off.rightMargin = this.width*(-1);
				if (tv_video_states_play_off.getVisibility()==View.VISIBLE) 
				{
					tv_video_states_play_off.setLayoutParams(params_off);
				}
				if (tv_video_states_play.getVisibility()==View.VISIBLE) 
				{
					tv_video_states_play.setVisibility(View.GONE);
					tv_video_states_play_off.setVisibility(View.VISIBLE);
					tv_video_states_play_off.setLayoutParams(params_off);
				}
				if (tv_video_states.getVisibility()==View.VISIBLE) 
				{
					tv_video_states.setVisibility(View.GONE);
					tv_video_states_off.setVisibility(View.VISIBLE);
					tv_video_states_off.setLayoutParams(params_off);
				}


				// Re-applies the recording layout for statuses 1 and 2 in delete mode; for status
				// 1 this hides tv_record_over, which the normal status 1 branch showed.
				if (item.getRecordStatus()==1) 
				{
					tv_video_style.setVisibility(View.VISIBLE);
					tv_record_ontime.setVisibility(View.VISIBLE);
					tv_record_begin_time.setVisibility(View.GONE);
					tv_record_over.setVisibility(View.GONE);
					ll_record_ing.setVisibility(View.VISIBLE);
					ll_record_ing_buttom.setVisibility(View.VISIBLE);
					iv_video_item_picture.setVisibility(View.VISIBLE);
					iv_record_ing_point.setVisibility(View.VISIBLE);
					tv_record_ing_word.setVisibility(View.VISIBLE);
					tv_record_ing_word.setText(R.string.record_ing);
					tv_record_ing_word.setTextColor(Color.parseColor("#888888"));
					tv_record_ing_word_mid.setVisibility(View.INVISIBLE);
				}else if (item.getRecordStatus()==2)
				{
					tv_video_style.setVisibility(View.GONE);
					tv_record_ontime.setVisibility(View.GONE);
					tv_record_begin_time.setVisibility(View.VISIBLE);
					iv_video_item_picture.setVisibility(View.VISIBLE);
					ll_record_ing.setVisibility(View.VISIBLE);
					ll_record_ing_buttom.setVisibility(View.VISIBLE);
					iv_record_ing_point.setVisibility(View.GONE);
					tv_record_ing_word.setVisibility(View.INVISIBLE);
					tv_record_ing_word_mid.setVisibility(View.VISIBLE);
					tv_record_ing_word_mid.setText(R.string.recordover);
					tv_record_ing_word_mid.setTextColor(Color.parseColor("#333333"));
				}
				// Each tap flips isCheck and moves GalleryPage.delete_num up or down by one before
				// posting message 1800, so the counter matches the checked items only if every
				// toggle goes through this listener. The icon lookup finds the clicked view
				// itself, because findViewById checks the view's own id first.
				iv_checkable_left.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						item.isCheck = !item.isCheck;
						if (item.isCheck) 
						{
							GalleryPage.delete_num++;
							if (uiHandler!=null) uiHandler.sendEmptyMessage(1800);
							Log.e(TAG, "" + GalleryPage.delete_num);
						}else 
						{
							GalleryPage.delete_num--;
							if (uiHandler!=null) uiHandler.sendEmptyMessage(1800);
						}
						((ImageView) view.findViewById(R.id.iv_deletable_alarm_check_icon_left)).setImageResource
						(item.isCheck?R.drawable.play_choose:R.drawable.std_icon_checkbox_uncheck);
					}
				});
			}else 
			{
				// Outside delete mode the checkbox is hidden and gets no listener.
				iv_checkable_left.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Returns the item's own type, which must be GROUP or CHILD: getViewTypeCount reports two
	 * types, and ListView expects values below that count.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getItemType();
	}

	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	public MyListViewItem getItem( int position ) 
	{
		MyListViewItem myListViewItems;
		myListViewItems = listViewItems.get( position );
		return myListViewItems;
	}

	public int getCount() {

		return listViewItems.size();
	}
	/**
	 * Marks type 0, the GROUP header, as the pinned type; every other type, including CHILD, is
	 * not pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		switch (viewType) {
		case 0:
			return true;
		default:
			return false;
		}
	}
}
