package andon.isa.sortlist;

import andon.isa.database.Country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import iSA.common.R;

import java.util.List;

/**
 * Country list sorted by letter. The first row of each letter shows the letter above the name;
 * each row also shows the dialling code. The sections are the letters' character codes.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<Country> list;
	private Context mContext;
	private int selectitem = -1;

	public SortAdapter(Context mContext, List<Country> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** Replaces the rows, e.g. with the result of a search. */
	public void updateListView(List<Country> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** Marks the chosen row; it is drawn activated. */
	public void setSelectitem(int selectitem) {
		this.selectitem = selectitem;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		Country country = list.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sortlistitem, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvTel = (TextView) view.findViewById(R.id.code);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(country.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(country.getCountryName());
		viewHolder.tvTel.setText(country.getCountryTelNum());
		view.setActivated(position == selectitem);
		return view;
	}

	private static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvTel;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** Character code of the sort letter of the row at position. */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** First row whose sort letter has the character code section, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
