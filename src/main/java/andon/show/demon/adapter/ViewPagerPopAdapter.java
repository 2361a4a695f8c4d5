package andon.show.demon.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import iSA.common.R;

import java.util.List;

/**
 * Pager over the pages of the first-visit guide popup. The done button (R.id.bt_done) of the last
 * page sends MSG_DONE to the handler, which closes the guide.
 */
public class ViewPagerPopAdapter extends PagerAdapter {

	/** Message the guide's handler closes the popup on. */
	public static final int MSG_DONE = 100;

	private List<View> views;
	private Handler handler;

	public ViewPagerPopAdapter(List<View> views, Activity activity, Handler handler) {
		this.views = views;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view, 0);
		if (position == getCount() - 1) {
			View done = view.findViewById(R.id.bt_done);
			if (done != null) {
				done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (handler != null) {
							handler.sendEmptyMessage(MSG_DONE);
						}
					}
				});
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
