/*
 * Feeds a ViewPager with ready-made views. instantiateItem adds the view for a position to the
 * container and returns that view as the page key, isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package andon.isa.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views, one page per view.
 */
public class CameraSettingsViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public CameraSettingsViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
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
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
