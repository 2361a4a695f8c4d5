/*
 * Shows the saved snapshot pictures in a four-column grid and opens a tapped one in the snapshot
 * viewer. onCreateView reads the screen width, registers the page with FragmentFactory, hands
 * camInfo to the viewer and then calls init. init wires the back actions, hides the timelapse
 * section and fills mList from C.getAllPicturePath. Each grid cell starts an AsyncTask that
 * decodes a thumbnail off the UI thread, and the path stored as the cell's tag lets a late result
 * for a reused cell be dropped. Before switching pages, a tap sets the chosen path and the
 * isComeinFromisc3 flag on the viewer's statics.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.util.FragmentFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot gallery of an ISC3 camera: the snapshot grid of the timelapse picture page without
 * its timelapse tab. A picture opens in Fragment4_2c_timelapse_picture_snapshot, which comes back
 * here; back leaves for fromPage.
 */
public class Fragment4_2c_timelapse_picture_isc3 extends Fragment {
	private static final String TAG = "fragment4_2c_timelapse_picture_isc3";

	/** goBack returns to the fragment named here. */
	public static String fromPage = "fragment4_2a_timer_monitor";
	/** The camera whose snapshots are shown; set before the page opens. */
	public static CameraInfo camInfo;

	private View fragmentView;
	private GridView gv_snapshot;
	private List<String> mList = new ArrayList<String>();
	private int scWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Kept so the adapter can make each cell a quarter of the screen width. It has to be set
		// before init builds the adapter.
		scWidth = metric.widthPixels;
		// Records this page's name with FragmentFactory under index 3, the same index passed to
		// clearAndchosenSelection just below.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_picture_isc3");
		fragmentView = inflater.inflate(R.layout.fragment4_2c_timelapse_picture, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// The viewer reads its camera from a static, so it is set here, before any picture can be
		// tapped.
		Fragment4_2c_timelapse_picture_snapshot.cm = camInfo;
		init();
		return fragmentView;
	}

	private void init() {
		Button bt_back = (Button) fragmentView.findViewById(R.id.bt_fragment4_2c_timelapse_picture_back);
		TextView tv_back = (TextView) fragmentView.findViewById(R.id.tv_fragment4_2c_timelapse_picture_back);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		};
		bt_back.setOnClickListener(back);
		tv_back.setOnClickListener(back);
		// Only snapshots here: the timelapse tab is hidden and the grid stays on the snapshot page.
		fragmentView.findViewById(R.id.ll_fragment4_2c_timelapse_picture_timelapse_ll).setVisibility(View.GONE);
		gv_snapshot = (GridView) fragmentView.findViewById(R.id.gv_fragment4_2c_timelpase_picture_snapshot);
		gv_snapshot.setVisibility(View.VISIBLE);
		try {
			// If this throws or returns null, mList stays the empty list it started as, and the
			// grid shows no cells instead of failing on a null list.
			List<String> paths = C.getAllPicturePath();
			if (paths != null) {
				mList = paths;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getAllPicturePath err=" + e.toString());
		}
		gv_snapshot.setAdapter(new SnapshotAdapter(getActivity()));
		gv_snapshot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to the right path because the adapter reads the same mList in
				// the same order.
				Fragment4_2c_timelapse_picture_snapshot.setPath(mList.get(position));
				// Both viewer statics are set before the switch below, so they already hold this
				// picture's values when the viewer page is shown.
				Fragment4_2c_timelapse_picture_snapshot.isComeinFromisc3 = true;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_picture_snapshot");
			}
		});
	}

	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	/** Square cells, four to a row, each loading its picture's thumbnail off the UI thread. */
	private class SnapshotAdapter extends BaseAdapter {
		private Context context;
		private int cellSize;

		SnapshotAdapter(Context context) {
			this.context = context;
			// Integer division: a 1080-pixel-wide screen gives 270-pixel cells, and a 1083-pixel
			// one also gives 270, leaving three pixels of the row unused.
			this.cellSize = scWidth / 4;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is an ImageView this adapter built earlier, so the cast
			// holds. Null means a fresh square, centre-cropped cell is built.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = mList.get(position);
			// The tag records which path this cell currently wants; ThumbnailTask compares its own
			// path against it when it finishes.
			imageView.setTag(path);
			// Cleared first so a reused cell does not keep showing its previous picture while the
			// new thumbnail loads.
			imageView.setImageBitmap(null);
			// A new task starts on every getView call, including when the grid redraws a cell for
			// the same path.
			new ThumbnailTask(imageView, path, cellSize).execute();
			return imageView;
		}
	}

	private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String path;
		private final int size;

		ThumbnailTask(ImageView imageView, String path, int size) {
			this.imageView = imageView;
			this.path = path;
			this.size = size;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Asks for a bitmap bounded by the cell size in both directions. A null result is
			// ignored in onPostExecute and leaves the cell blank.
			return ImageProcess.getSmallBitmap(path, size, size);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A recycled cell may show another picture by now.
			if (bitmap != null && path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
