/*
 * Backs a list of ipu id strings in which one row at a time shows a checked button. selectItem
 * holds the row tapped in this adapter, and -1 means no tap yet; while it is -1, the check follows
 * the static Fragment5_41_selectCubeone.ipuid instead. A tap records that position and writes its
 * string into that static field. A second tap on the same row resets selectItem to -1. Every tap
 * redraws the whole list.
 */
package andon.isa.adapter;

import andon.common.Log;
import andon.isa.fragment.Fragment5_41_selectCubeone;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter5_41_selectCubeone extends BaseAdapter{
	
	private String TAG = "Adapter5_41_selectCubeone:";
	
	private Context context;
	/**
	 * -1 means no row has been picked here; any other value is a position in ipuList.
	 */
	private int selectItem = -1;
	private List<String> ipuList = new ArrayList<String>();
	
	/**
	 * Stores the caller's list reference, not a copy.
	 */
	public Adapter5_41_selectCubeone(Context context, List<String> ipuList) {
		this.context = context;
		this.ipuList = ipuList;
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	@Override
	public int getCount() {
		return ipuList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflates only when the list view has no recycled row to reuse; a reused row is fully
		// rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.select_cubeone_item, parent, false);
		}
		
		ImageButton ibtn_select_cubeone_item_check = (ImageButton) ViewHolder.get(convertView , R.id.ibtn_select_cubeone_item_check);
		TextView tv_select_cubeone_item_name = (TextView) ViewHolder.get(convertView , R.id.tv_select_cubeone_item_name);
		
		// With no explicit selection, the currently chosen ipuid is shown as checked
		if (selectItem == -1 ){
			if (ipuList.get(position).equals(Fragment5_41_selectCubeone.ipuid)){
				ibtn_select_cubeone_item_check.setBackgroundResource(R.drawable.check_y);
			}else{
				ibtn_select_cubeone_item_check.setBackgroundResource(R.drawable.check_n);
			}
		}else{
			if (selectItem == position ){				
				ibtn_select_cubeone_item_check.setBackgroundResource(R.drawable.check_y);
			}else{
				ibtn_select_cubeone_item_check.setBackgroundResource(R.drawable.check_n);
			}
		}
		Log.i(TAG + "getView","ipuList.get(position)="+ipuList.get(position));
		
		tv_select_cubeone_item_name.setText(ipuList.get(position));
		tv_select_cubeone_item_name.postInvalidate();
		
		// The listener is set again on every bind so that it captures this call's position rather
		// than the one from the row's earlier use.
		ibtn_select_cubeone_item_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectItem != position) {
					selectItem = position;
					// Writing the static field shares the choice with the fragment, and the -1
					// fallback above reads the same field.
					Fragment5_41_selectCubeone.ipuid = ipuList.get(position);
					Log.d(TAG, "click ipuid= "+Fragment5_41_selectCubeone.ipuid+", "+ipuList.get(position));
				} else {
					selectItem = -1;
				}
				// Invalidating makes the list view call getView again, so the check drawables
				// match the new selection.
				notifyDataSetInvalidated();
			}
		});
		
		
		return convertView;
	}
	
}
