/*
 * Lists the repeat days of a timer, each with a check mark driven by a seven-slot on/off array.
 * The constructor seeds that array from the timer held in Timer_Control.myTi. Tapping a day's text
 * flips its slot and redraws the list, and callers read the result through getSaveRepeat.
 */
package andon.isa.adapter;

import andon.common.Log;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.Timer_Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.List;

public class Adapter3_7_2_1_timer_repeat extends BaseAdapter {
	private List<String> date;
	private Context context;
	/**
	 * One slot per day, 1 meaning selected; list positions index it directly, so date must have at
	 * most seven entries.
	 */
	private int[] saveRepeat =new int[7];
	private int selectItem = -1;
	public  String TAG="Adapter3_7_2_1_timer_repeat";

	public Adapter3_7_2_1_timer_repeat(Context context, List<String> date) {
		this.context = context;
		this.date = date;
		saveRepeat =new int[7];
		if(Timer_Control.myTi!=null){
			// The open task takes priority: when it is usable its display string is read and the
			// constructor returns, so the close task is read only otherwise. Each '1' character
			// marks that index, e.g. "1010000" sets slots 0 and 2; the string must be at most
			// seven characters long.
			if (Timer_Control.myTi.isOpenTaskisOK()) {
				String rs = Timer_Control.myTi.getOpenTask().getAppDisplay();
				char[] r = rs.toCharArray();
				Log.d(TAG, "bbbbbbbbbbb" + r.length);
				for (int i = 0; i < r.length; i++) {
					if (r[i] == '1') {
						saveRepeat[i] = 1;
						Log.d(TAG,"1111saveRepeat " + i + "=" + saveRepeat[i]);
					}
				}
				return;
			}
			if (Timer_Control.myTi.isCloesTaskisOK()) {
				String rs1 = Timer_Control.myTi.getCloesTask().getAppDisplay();
				char[] r1 = rs1.toCharArray();
				Log.d(TAG, "cccccccccccc" + r1.length);
				for (int i = 0; i < r1.length; i++) {
					if (r1[i] == '1') {
						saveRepeat[i] = 1;
						Log.d(TAG,"2222saveRepeat " + i + "=" + saveRepeat[i]);
					}
				}
			}
		}
	}

	public int getSelectItem() {
		return selectItem;
		}

		public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		}
	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.timer_repeat_item, parent, false);
		}
		TextView tv_timer_repeat_item_date=ViewHolder.get(convertView, R.id.tv_timer_repeat_item_date);
		ImageView iv_timer_repeat_item_select=ViewHolder.get(convertView, R.id.iv_timer_repeat_item_select);
		tv_timer_repeat_item_date.setText(date.get(position));
		if(saveRepeat[position] == 1){
			iv_timer_repeat_item_select.setVisibility(View.VISIBLE);
			}else {
				iv_timer_repeat_item_select.setVisibility(View.INVISIBLE);
			}
		tv_timer_repeat_item_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "position="+position+",saveRepeat size="+saveRepeat.length+",date="+date.size());
				// A tap clears selectItem and toggles the day's slot; notifyDataSetInvalidated
				// makes the list rebind so the check mark follows.
				selectItem = -1;
				if(saveRepeat[position] == 1){
					saveRepeat[position] = 0;
				}else {
					saveRepeat[position] = 1;
				}
				notifyDataSetInvalidated();
			}
		});
		return convertView;
	}
	/**
	 * Returns the live array, so later taps still change what the caller holds; setSaveRepeat
	 * swaps the array without refreshing the list.
	 */
	public int[] getSaveRepeat() {
		return saveRepeat;
	}
	public void setSaveRepeat(int[] saveRepeat) {
		this.saveRepeat = saveRepeat;
	}
}
