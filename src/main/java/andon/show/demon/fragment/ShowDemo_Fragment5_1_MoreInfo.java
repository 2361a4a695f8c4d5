/*
 * Builds the demo-mode "more" screen and routes each of its buttons to another screen through
 * ShowDemonFragmentFactory, or to GuideActivity. onCreateView marks selection 4 in the host
 * ShowDemon_Act_HomePage, inflates the layout, binds the views in initUI and then attaches
 * listeners in onClickEvent. The host activity is cast to ShowDemon_Act_HomePage in every handler,
 * so the fragment must be attached to that activity. The menu button and the more_layout overlay
 * set the overlay's visibility from the activity's slide-menu state.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

/**
 * @description:显示demo更多信息的Fragment
 */
public class ShowDemo_Fragment5_1_MoreInfo extends Fragment {
	/*---------------------------    *   常量参数    *      -----------------*/
	private static String TAG = "ShowDemo_Fragment5_1_MoreInfo:";
	/*---------------------------声明控件--------------------------*/
	private RelativeLayout layout;
	/**************** Slide_Menu *******************/
	private RelativeLayout more_layout;
	private ImageView more_info_iv_device_setting_new;
	private Button more_info_bt_device_setting, more_info_bt_response_setting,
			more_info_bt_linkage_setting, more_info_bt_app_settings,
			more_info_bt_help_center, more_info_bt_ticket, more_info_bt_about;

	private RelativeLayout rl_more_info_readmine;
	private Button more_setting_bt_menu;
	/*************************** Fragment里面的控件 *****************************/
	private View showdemo_fragment5_1_more_info;
	
	/*---------------------------	* 	* 生命周期函数	*		------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(4);
		// Passing false for attachToRoot keeps the inflated view detached; the container only
		// supplies layout parameters, and the framework attaches the view returned below.
		showdemo_fragment5_1_more_info = inflater.inflate(
				R.layout.showdemo_fragment5_1_more_info, container, false);

		Log.d(TAG, "int showdemo_fragment5-1-------------------------------------");
		// initUI must run before onClickEvent, because onClickEvent calls setOnClickListener on
		// the fields that initUI assigns; in the reverse order those fields are still null.
		initUI();
		onClickEvent();

		// Each time the view is created, the value stored under PreferenceKey.iSA is replaced with
		// an empty string.
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.iSA, "");
		return showdemo_fragment5_1_more_info;
	}
	
	/*---------------------------	* 	* 初始化控件函数	*		------------------*/
	private void initUI() {
		/********** Slide_Menu *********/
		more_layout = (RelativeLayout) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_layout);

		more_info_iv_device_setting_new = (ImageView) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_iv_device_setting_new);
		more_info_bt_device_setting = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_device_setting);
		more_info_bt_response_setting = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_response_setting);
		more_info_bt_linkage_setting = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_linkage_setting);

		more_info_bt_app_settings = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_app_settings);
		more_info_bt_help_center = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_help_center);
		more_info_bt_about = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_info_bt_about);
		more_setting_bt_menu = (Button) showdemo_fragment5_1_more_info
				.findViewById(R.id.more_setting_bt_menu);

		// The label is set in code, so the layout's own text for tv_about is replaced by "Product
		// Information".
		TextView textView = (TextView) showdemo_fragment5_1_more_info
				.findViewById(R.id.tv_about);
		textView.setText("Product Information");

		// These log calls read the current user and IPU, so C must already hold a current user and
		// IPU with their lists set when this screen opens.
		Log.i(TAG + "initUI()","C.getCurrentUser(TAG).getIsc3s().size()="+ C.getCurrentUser(TAG).getIsc3s().size());
		Log.i(TAG + "initUI()","C.getCurrentIPU(TAG).getiSC3List().size()="+ C.getCurrentIPU(TAG).getiSC3List().size());
		Log.i(TAG + "initUI()","C.getCurrentUser(TAG).getJurisdiction()=" + C.getCurrentUser(TAG).getJurisdiction());

		// Registers this screen with the factory under index 4 and its name, then asks the host to
		// call open_or_close(false, true).
		ShowDemonFragmentFactory.putFragment(4,"showdemo_fragment5_1_more_info");
		((ShowDemon_Act_HomePage) getActivity()).open_or_close(false, true);

	}
	/*---------------------------	* 	* 监听控件事件函数	*		------------------*/
	private void onClickEvent() {

		/***********************************************************MENU 菜单点击事件********************************************************/
		/* 1.点击“菜单”按钮事件 */
		more_setting_bt_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch follows slideMenuisShowing(): false leads to closeMenu() and hides
				// more_layout, true leads to openMenu() and shows it.
				if (((ShowDemon_Act_HomePage) getActivity()).slideMenuisShowing() == false) {
					//关闭menu
					((ShowDemon_Act_HomePage) getActivity()).closeMenu();
					more_layout.setVisibility(View.GONE);
				} else {
					//打开menu
					((ShowDemon_Act_HomePage) getActivity()).openMenu();
					more_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		/* 2.点击“菜单”布局内容 */
		more_layout.setOnClickListener(new View.OnClickListener() {
			// Tapping the overlay can only close it; if the activity reports the slide menu as
			// showing, the tap does nothing.
			@Override
			public void onClick(View v) {
				//slideMenuisShowing()为false时关闭menu
				if (((ShowDemon_Act_HomePage) getActivity()).slideMenuisShowing() == false) {
					((ShowDemon_Act_HomePage) getActivity()).closeMenu();
					more_layout.setVisibility(View.GONE);
				}
			}
		});
		/* "deviec_setting"点击事件 */
		more_info_bt_device_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The factory switches screens by name, and the fragment it returns is not used
				// here.
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"showdemo_fragment5_10_device_manager");
			}
		});
		/* "response_setting"点击事件 */
		more_info_bt_response_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG + "onClickEvent()","user right="+ C.getCurrentUser(TAG).getJurisdiction());
				// A jurisdiction of exactly "1" gets a toast and no navigation; any other value
				// opens the alert settings. equals is called on the jurisdiction itself, so the
				// value must not be null.
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					Toast.makeText(getActivity(),getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
				} else {
					ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"showdemo_fragment5_34_alart_setting");
				}
			}
		});
		/* "linkage_setting"点击事件 */
		more_info_bt_linkage_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The target fragment is fetched first, and its arguments are set afterwards with
				// the current IPU's id and name under "ipuid" and "ipuname", read at click time.
				Fragment fragment = ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_40_linkage_cubeone");
				bundle.putString("ipuid", C.getCurrentIPU(TAG).getIpuID());
				bundle.putString("ipuname", C.getCurrentIPU(TAG).getIpuname());
				fragment.setArguments(bundle);
			}
		});
		/* "app_settings"点击事件 */
		more_info_bt_app_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_18_app_settings");
			}
		});
		/* "help_center"点击事件 */
		more_info_bt_help_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"showdemo_act5_19_help_center");
			}
		});
		/* "关于"点击事件 */
		more_info_bt_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return name is stored on GuideActivity before FragmentToAct starts it, so
				// the value is already set when that activity begins.
				GuideActivity.setBackTofragment("showdemon_fragment5_1_more_info");
				ShowDemonFragmentFactory.FragmentToAct(getActivity(),GuideActivity.class);
			}
		});

	}


	/**
	 * The body is empty, so a call to this method has no effect.
	 */
	public void onBackPressedFragment() {
	}
}
