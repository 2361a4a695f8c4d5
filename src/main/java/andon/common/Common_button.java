package andon.common;

import andon.isa.util.FragmentFactory;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import iSA.common.R;

/**
 * Base of every activity (through ControlActivity): a support-library FragmentActivity, so the
 * support fragments work in it, plus the shared bottom bar that camera screens reuse.
 */
public class Common_button extends FragmentActivity {

	/**
	 * Wires the three public bottom-bar buttons, where the screen's layout has them, back to the
	 * home page tabs the same way Act_HomePage switches them: remote to tab 1
	 * (fragment10_1_fortify), security to tab 2 (fragment3_6_family), more to tab 4
	 * (fragment_5_0_device_main). The calling screen is finished.
	 */
	public void btn3Moth(final Activity activity) {
		bindTab(activity, R.id.more_setting_bt_remote, 1, "fragment10_1_fortify");
		bindTab(activity, R.id.more_setting_bt_security, 2, "fragment3_6_family");
		bindTab(activity, R.id.more_setting_bt_more, 4, "fragment_5_0_device_main");
	}

	private void bindTab(final Activity activity, int viewId, final int tab, final String fragment) {
		View button = activity.findViewById(viewId);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					C.tackPhotoFragment = "";
					FragmentFactory.ActToFragment(activity, tab, fragment);
				}
			});
		}
	}

	/**
	 * Shows the public warning button while a warning e-mail is set, hides it otherwise.
	 */
	public void set_bt_warming(boolean show) {
		View warning = findViewById(R.id.ismartalarm_public_bt_warnning);
		if (warning != null) {
			warning.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
