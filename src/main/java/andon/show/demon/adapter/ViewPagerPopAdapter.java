package andon.show.demon.adapter;

import andon.isa.util.CameraSettingsViewPagerAdapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import iSA.common.R;

import java.util.List;

/**
 * Pager over the pages of the first-visit guide popup. The done button (R.id.bt_done) of the last
 * page sends MSG_DONE to the handler, which closes the guide.
 */
public class ViewPagerPopAdapter extends CameraSettingsViewPagerAdapter {

	/** Message the guide's handler closes the popup on. */
	public static final int MSG_DONE = 100;

	private Handler handler;

	public ViewPagerPopAdapter(List<View> views, Activity activity, Handler handler) {
		super(views);
		this.handler = handler;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) super.instantiateItem(container, position);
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
}
