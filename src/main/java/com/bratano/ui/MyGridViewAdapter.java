/*
 * Fills a grid with thumbnails of the image files whose paths are in mList, decoding them off the
 * UI thread. getView reuses a holder and puts a transparent LoadedDrawable on the ImageView. That
 * drawable weakly references a new AsyncLoadImageTask, which getView then starts with the
 * position. The task takes the bitmap from GalleryPage.gridviewBitmapCaches, or decodes and scales
 * the file and caches the result. It shows the bitmap only if the view still points to that task,
 * while cancelPotentialLoad stops the old load when a recycled view is rebound to another path.
 */
package com.bratano.ui;

import andon.isa.fragment.Fragment4_2c_timelapse_picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratano.common.Log;
import com.bratano.timelapse.GalleryPage;

import iSA.common.R;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Holds the caller's list itself, not a copy; background tasks read it by position.
	 */
	public List<String> mList = null;
	/**
	 * Grid width in pixels; a quarter of it becomes the thumbnail side.
	 */
	private Integer mWidth = 0;
	/**
	 * Captured by each task at creation; the load is skipped if GalleryPage.type has changed by
	 * the time the task runs.
	 */
	private int currentType = 1;
	private final static String TAG = "MyGridViewAdapter";
	/**
	 * Set in getView when a cell is first inflated and read by getBitmapFromUrl, so no thumbnail
	 * is scaled before the first inflation.
	 */
	private int width, height;

	/**
	 * Static, so all adapter instances share it.
	 */
	private static HashMap<Integer, AsyncLoadImageTask> taskMap = new HashMap<Integer, AsyncLoadImageTask>();

	public MyGridViewAdapter(Context context, List<String> content,
			Integer scWidth) {
		this.mContext = context;
		this.mList = content;
		this.mWidth = scWidth;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		MyGridViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.gridview_item, null);
			convertView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// For example, a width of 1080 gives 270 x 270 thumbnails.
			width = height = mWidth / 4;

			viewHolder.ivThumbnail = (ImageView) convertView
					.findViewById(R.id.imageview_thumbnail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}

		String url = mList.get(position);
		// The placeholder both blanks the recycled image and links the view to its task, which
		// onPostExecute checks later.
		if (cancelPotentialLoad(url, viewHolder.ivThumbnail)) {
			AsyncLoadImageTask task = new AsyncLoadImageTask(viewHolder.ivThumbnail,currentType);
			LoadedDrawable downDraw = new LoadedDrawable(task);
			viewHolder.ivThumbnail.setImageDrawable(downDraw);
			// Only the position is passed; the task looks up the path in the background.
			task.execute(position);
		}

		return convertView;
	}

	/** 透明占位图，同时保存加载任务的引用 */
	public class LoadedDrawable extends ColorDrawable {
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
			super(Color.TRANSPARENT);
			this.loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
					loadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();

		}
	}

	/** Cancels the imageview's pending load unless it is already loading this url */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);

		if (loadImageTask != null) {
			String bitmapUrl = loadImageTask.url;
			// The task's url is assigned only in doInBackground, so a task that has not started
			// yet is cancelled even when it targets the same path.
			if (bitmapUrl == null || !bitmapUrl.equals(url)) {
				loadImageTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associate with the imageview,or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Returns null when the view's drawable has been replaced by a real bitmap or when the task
	 * reference has been cleared.
	 */
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable downDraw = (LoadedDrawable) drawable;
				return downDraw.getLoadImageTask();

			}
		}
		return null;
	}

	/* 根据图片文件路径，得到其缩略图（优先取缓存） */
	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		// A cache hit skips both the file decode and the scaling.
		if (GalleryPage.gridviewBitmapCaches.containsKey(url)) {
			bitmap = GalleryPage.gridviewBitmapCaches.get(url);

		} else {
			try {
				FileInputStream fs = new FileInputStream(url);
				// Decodes the full-size image before scaling it to width x height; any exception
				// is printed and the method yields null.
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD());
				fs.close();
				if (bitmap != null) {
					bitmap = Fragment4_2c_timelapse_picture.BitmapUtilities.getBitmapThumbnail(bitmap, width,
							height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public class MyGridViewHolder {
		public ImageView ivThumbnail;
		public TextView textview_test;
	}

	/**
	 * Only empties the shared map; running tasks keep going.
	 */
	public void clear() {
		if (taskMap != null) {
			taskMap.clear();
		}
	}

	/**
	 * Returns the position on success and -1 when it skips or fails.
	 */
	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Integer> {
		private String url = null;
		private final WeakReference<ImageView> imageViewReference;
		private final int pageType;

		public AsyncLoadImageTask(ImageView imageview,int currentType) {
			pageType = currentType;
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (pageType != GalleryPage.type)
				return -1;

			try {
				// Guards against the list having shrunk between getView and this background run.
				if (params[0] < 0 || params[0] >= mList.size()) {

					Log.e(TAG, "index out of bound");
					return -1;
				}
				taskMap.put(params[0], AsyncLoadImageTask.this);
				url = mList.get(params[0]);
				Bitmap loadbitmap = getBitmapFromUrl(url);
				if (loadbitmap != null) {
					// Cached under the file path, so later getView calls and onPostExecute can
					// find the bitmap.
					GalleryPage.gridviewBitmapCaches.put(mList.get(params[0]),
							loadbitmap);
					return params[0];
				} else {
					mList.remove(params[0]);
					return -1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return -1;
		}

		@Override
		protected void onPostExecute(Integer index) {

			if (isCancelled()) {
				if (index != -1) {
					GalleryPage.gridviewBitmapCaches.get(mList.get(index)).recycle();
					GalleryPage.gridviewBitmapCaches.remove(mList.get(index));
				}
			}

			if (imageViewReference != null && index>=0 && index < mList.size()) {
				Bitmap bitmap = GalleryPage.gridviewBitmapCaches.get(mList.get(index));
				ImageView imageview = imageViewReference.get();

				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
				// If a view was rebound from position 3 to 15, its drawable now points to the task
				// for 15, so the finished task for 3 leaves it alone.
				if (bitmap != null && !bitmap.isRecycled() && this == loadImageTask) {
					imageview.setImageBitmap(bitmap);
				}
			}
			taskMap.remove(this);
			super.onPostExecute(index);
		}
	}
}
