/*
 * Feeds the sticky-header grid from a list of GridItem: getView fills a square cell and
 * getHeaderView fills the day header, with getHeaderId grouping cells by each item's section
 * number. The cover picture comes from the shared cache when it holds a live bitmap; otherwise the
 * default cover is shown and a CoverTask decodes the file in the background, caches it and sets it
 * only if the cell still shows that path. The thumbnail's tag carries that path from getView to
 * the task.
 */
package com.tonicartos.widget.stickygridheaders;

import andon.common.ImageProcess;
import andon.isa.fragment.Fragment4_2c_timelapse_picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.List;

/**
 * Timelapse gallery grid with one sticky header per day. Each cell shows the timelapse's cover
 * picture with a play mark once its video is downloaded; an undownloaded one shows a download
 * mark when the phone is on the camera's Wi-Fi and is dimmed when it is not. Covers are cached
 * in Fragment4_2c_timelapse_picture.gridviewBitmapCaches by path.
 */
public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	/**
	 * Held as given, not copied, so each call reads the caller's list as it is at that moment.
	 */
	private List<GridItem> list;
	private LayoutInflater inflater;
	private StickyGridHeadersGridView gridView;
	/**
	 * Only the value 1 counts as being on the camera's Wi-Fi; any other value dims undownloaded
	 * items.
	 */
	private int isSameWifi;
	private int scWidth;

	public StickyGridAdapter(Context context, List<GridItem> list, StickyGridHeadersGridView gridView,
			int isSameWifi, int scWidth) {
		this.list = list;
		this.gridView = gridView;
		this.isSameWifi = isSameWifi;
		this.scWidth = scWidth;
		this.inflater = LayoutInflater.from(context);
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
	 * Width shared among the columns: scWidth 1080 with 4 columns gives 270, with 3 gives 360. A
	 * column count of zero or below, as the grid can report before it is laid out, falls back to
	 * 4.
	 */
	private int cellSize() {
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			columns = 4;
		}
		return scWidth / columns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_my_gridview_item_timelapse, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_thumbnail_timelapse);
			holder.play = convertView.findViewById(R.id.imageview_thumbnail_play_timelapse);
			holder.download = convertView.findViewById(R.id.imageview_thumbnail_download_timelapse);
			holder.dim = convertView.findViewById(R.id.imageview_thumbnail_alpha_timelapse);
			int size = cellSize();
			// The size is set only when the cell is inflated, so a recycled cell keeps the size it
			// got then.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridItem item = list.get(position);
		// The three overlays are exclusive: play when downloaded, otherwise download on the
		// camera's Wi-Fi and dim off it.
		boolean downloaded = item.getVideoPath() != null;
		holder.play.setVisibility(downloaded ? View.VISIBLE : View.GONE);
		holder.download.setVisibility(!downloaded && isSameWifi == 1 ? View.VISIBLE : View.GONE);
		holder.dim.setVisibility(!downloaded && isSameWifi != 1 ? View.VISIBLE : View.GONE);

		String path = item.getPath();
		// Marks which cover this view now wants, so a CoverTask finishing after the view was
		// reused for another item can tell.
		holder.thumbnail.setTag(path);
		// A recycled bitmap in the cache counts as a miss and is decoded again.
		Bitmap cached = path == null ? null : Fragment4_2c_timelapse_picture.gridviewBitmapCaches.get(path);
		if (cached != null && !cached.isRecycled()) {
			holder.thumbnail.setImageBitmap(cached);
		} else {
			holder.thumbnail.setImageResource(R.drawable.timelapse_default_cover_pic);
			if (path != null) {
				new CoverTask(holder.thumbnail, path, cellSize()).execute();
			}
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Neighbouring items with the same section number share one header.
		return list.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment4_2c_timelapse_picture_timelapse_header, parent, false);
		}
		header = (TextView) convertView.findViewById(R.id.fragment_4_2c_timelapse_picture_timelapse_header);
		header.setText(list.get(position).getTime());
		return convertView;
	}

	private static class ViewHolder {
		ImageView thumbnail;
		View play;
		View download;
		View dim;
	}

	/** Decodes a cover scaled down to about the cell size and caches it by path. */
	private static class CoverTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String path;
		private final int size;

		CoverTask(ImageView imageView, String path, int size) {
			this.imageView = imageView;
			this.path = path;
			this.size = size;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ImageProcess.getSmallBitmap(path, size, size);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// On a failed decode nothing is cached and the default cover stays; the next getView
			// for that path tries again.
			if (bitmap == null) {
				return;
			}
			// Cached even when the view has moved on, so the next getView for this path uses it
			// without decoding.
			Fragment4_2c_timelapse_picture.gridviewBitmapCaches.put(path, bitmap);
			if (path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
