/*
 * Shows the add-devices screen inside the Act_HomePage host, which every host call here casts to,
 * so any other host activity throws ClassCastException. onCreateView inflates the layout, lets
 * initUI bind views, set the title and wire the click listeners, and locks the host's slide menu
 * until onDestroyView unlocks it. initUI also reloads the current home from the user's home list
 * when its nickname is empty. Each onResume reads a per-user preference and posts message 1 to
 * popHandler, which dismisses the host's start mask popup and re-enables the buttons. The
 * isShowing flag, set on create and resume and cleared on stop, decides whether onResume calls
 * isoc(false).
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.Home;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Act_HomePage;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class Panel_addDevices extends Fragment {

	private String TAG = "panel_addDevices";

	private View panel_addDevices;
	private RelativeLayout adddevices_imglayout;
	private Button bt_menu;
	private ImageView adddevices_set_iv_add;
	private TextView adddevices_set_tv_family_title;
	/**
	 * True from onCreateView until onStop, so the first onResume after a view is created sees true
	 * and calls isoc(false) even while logged in.
	 */
	private boolean isShowing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "Panel_addDevices");
		Log.i(TAG, "onCreateView Panel_addDevices");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		((Act_HomePage) getActivity()).hideAllSelection();
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		panel_addDevices = inflater.inflate(R.layout.panel_adddevices, container, false);
		isShowing = true;
		Log.i(TAG, "Panel_addDevices oncreate user jur=" + C.getCurrentUser(TAG).getJurisdiction());
		initUI();
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		return panel_addDevices;
	}

	@Override
	public void onDestroyView() {
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		super.onDestroyView();
	}

	/**
	 * Binds the views, shows the home name and reloads the current home when its nickname is empty.
	 */
	public void initUI() {
		adddevices_imglayout = (RelativeLayout) panel_addDevices.findViewById(R.id.adddevices_imglayout);
		bt_menu = (Button) panel_addDevices.findViewById(R.id.adddevices_set_bt_back);
		adddevices_set_iv_add = (ImageView) panel_addDevices.findViewById(R.id.adddevices_set_iv_add);
		adddevices_set_tv_family_title = (TextView) panel_addDevices.findViewById(R.id.adddevices_set_tv_family_title);
		Log.i(TAG, "C.getCurrentHome() homeid=" + C.getCurrentHome().getHomeID());
		// The title shows the home nickname when the home has a non-empty id, else the add-device
		// string resource.
		if (null != C.getCurrentHome() && !C.getCurrentHome().getHomeID().equals("")) {
			adddevices_set_tv_family_title.setText(C.getCurrentHome().getNickName());
		} else {
			adddevices_set_tv_family_title.setText((getResources().getString(R.string.adddevice_add)));
		}
		// Listeners are wired only after the view fields above are bound, because onClick
		// dereferences them.
		onClick();
		// Any exception while reloading is only printed, and initUI carries on with whatever
		// current home remains.
		try {
			if (C.getCurrentUser(TAG).getHomelist() != null) {
				// When the nickname is empty, the current home is replaced by the entry in the
				// user's home list stored under the same home id.
				if (C.getCurrentHome().getNickName().equals("")) {
					C.logHome();
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Act_HomePage) getActivity()).sethomename((C.getCurrentHome().getNickName().equals("")) ? C.getCurrentHome().getHomeID() : C.getCurrentHome().getNickName());
		Log.i(TAG, "onCreateView Panel_addDevices222=" + ((C.getCurrentHome().getNickName().equals("")) ? C.getCurrentHome().getHomeID() : C.getCurrentHome().getNickName()));
		Log.i(TAG, TAG + " C.isLogin=" + C.isLogin);
	}

	/**
	 * Sets the click listeners of the menu button, the background layout and the add button.
	 */
	public void onClick() {
		adddevices_imglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the background calls closeMenu only when slideMenuisShowing() returns
				// false.
				if (!((Act_HomePage) getActivity()).slideMenuisShowing()) {
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});

		bt_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "bt_menu click");
				// The menu button calls openMenu when slideMenuisShowing() returns true and
				// closeMenu otherwise.
				if (((Act_HomePage) getActivity()).slideMenuisShowing()) {
					((Act_HomePage) getActivity()).openMenu();
				} else {
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});

		adddevices_set_iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "adddevices_set_iv_add currentuser right=" + C.getCurrentUser(TAG).getJurisdiction());
				// jurisdiction "1" means the user is not an administrator
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					C.show(getActivity(), getResources().getString(R.string.You_are_not_the_administrator));
				} else {
					// The static fromPage is set before the switch so it is already in place when
					// Act1_6_0_Select_Install_Device starts.
					Act1_6_0_Select_Install_Device.fromPage = 5;
					FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
				}
			}

		});

	}

	@Override
	public void onResume() {
		// The posted message runs after onResume returns, then dismisses the mask popup and
		// re-enables the buttons through availableTab.
		show_mask();
		// isoc(false) runs when logged out, or when isShowing is still true, which is the case on
		// the first resume after onCreateView but not after a stop.
		if (!C.isLogin || isShowing) {
			((Act_HomePage) getActivity()).isoc(false);
		}
		isShowing = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		// Cleared so that a later resume while logged in skips isoc(false).
		isShowing = false;
		super.onStop();
	}

	public void goBack() {
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * fragment; only what == 1 has an effect.
	 */
	Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (null != Act_HomePage.getStartMaskPop()) {
					Act_HomePage.getStartMaskPop().dismiss();
				}
				availableTab();
				break;
			default:
				break;
			}
		}
	};

	public void show_mask() {
		// The preference key is the user's phone string followed by SHOWCONTROLMASK, defaulting to
		// false, and the result goes into a static field on Act_HomePage.
		Act_HomePage.showcontrolMask = SharePreferenceOperator.getBooleanValue(getActivity(), C.getCurrentUser(TAG).getTels() + PreferenceKey.SHOWCONTROLMASK, false);
		Log.i(TAG, "showcontrolMask=" + Act_HomePage.showcontrolMask);
		try {
			popHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of availableTab: unlocks the host slide menu and disables both buttons;
	 * postInvalidate asks for a redraw from any thread.
	 */
	public void unavailableTab() {
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		adddevices_set_iv_add.setEnabled(false);
		bt_menu.setEnabled(false);
		adddevices_set_iv_add.postInvalidate();
		bt_menu.postInvalidate();
	}

	/**
	 * Locks the host slide menu and enables both buttons again.
	 */
	public void availableTab() {
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		adddevices_set_iv_add.setEnabled(true);
		bt_menu.setEnabled(true);
		adddevices_set_iv_add.postInvalidate();
		bt_menu.postInvalidate();
	}

}
