package andon.show.demon.adapter;

import andon.isa.util.CameraSettingsViewPagerAdapter;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Pager over the guide pages of an activity, one page per view.
 */
public class ViewPagerAdapter extends CameraSettingsViewPagerAdapter {

	public ViewPagerAdapter(List<View> views, Activity activity) {
		super(views);
	}
}
