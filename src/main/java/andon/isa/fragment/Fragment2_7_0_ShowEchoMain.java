/*
 * Shows the current home's echo entries in a list and sends a tap on an entry to another screen.
 * On creation it asks EchoHttpModel for the entries of the current home ID, passing a Handler and
 * the code 230. The Handler then points the adapter at the home's echo list, refreshes the
 * ListView and closes the progress indicator that initUI opened over the list area. A row tap
 * depends on the user: a user whose jurisdiction is "1" gets an information dialog. For other
 * users, an entry not in use opens the integration screen, and an entry in use is placed in
 * Fragment2_7_1a_Setup_Pin.echo before the PIN screen opens.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demo.model.Toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.Echo.EchoEntity;
import iSA.Echo.EchoHttpModel;
import iSA.common.R;

import java.util.ArrayList;

public class Fragment2_7_0_ShowEchoMain extends Fragment {

	private String TAG = "fragment2_7_0_ShowEchoMain";

	private View fragment2_7_0_ShowEchoMain;
	/**
	 * Static, so a value set through setFromFragment outlives this instance and is shared by every
	 * instance; it starts as this screen's own name, and goBack passes whatever it holds to
	 * FragmentFactory.
	 */
	private static String fromFragment = "fragment2_7_0_ShowEchoMain";
	private TextView tv_fragment2_7_0_show_echo_main_back;
	private Button bt_fragment2_7_0_show_echo_main_title;
	private ListView lv_fragment2_7_0_show_echo_main_list;
	private RelativeLayout rl_fragment2_7_0_show_echo_main_list;
	private EchoHttpModel ehoHttpModel;
	/**
	 * Message code that ties the getEchoInfo reply to its branch in the Handler; the PIN screen
	 * uses 231 and 232 for its own replies.
	 */
	private final int getEchoInfo = 230;
	/**
	 * Starts empty and is only the adapter's first list; after a successful reply the adapter
	 * reads the home's list instead, and this field is never updated.
	 */
	private ArrayList<EchoEntity> echoList = new ArrayList<EchoEntity>();
	private EchoAdpater echoAdpater;

	private PDialogUtil dialogUtil;
	private Handler handler;

	private Dialog memeberDialog = null;
	private DialogActivity da = new DialogActivity();;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment2_7_0_ShowEchoMain");
		// The Handler is created before the request is sent, but its branch uses echoAdpater and
		// dialogUtil, which are only assigned in initUI further down.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case getEchoInfo:
					if (msg.arg1 == 1) {
						// Success is signalled by arg1 == 1; the adapter takes the home's list by
						// reference, and notifyDataSetChanged makes the ListView call getCount and
						// getView again.
						echoAdpater.updateList(C.getCurrentHome().getEchoList());
						echoAdpater.notifyDataSetChanged();
					} else {
						Toast.show(getActivity(), "failed", 1);
					}
					// Runs on both outcomes, so the progress indicator is closed whether the reply
					// succeeded or failed.
					dialogUtil.cancelProgress();
					break;
				}
				super.handleMessage(msg);
			}
		};
		((Act_HomePage) getActivity()).hideAllSelection();
		try {
			fragment2_7_0_ShowEchoMain = inflater.inflate(
					R.layout.fragment2_7_0_show_echo_main, container, false);
		} catch (Exception e) {
		}

		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		ehoHttpModel = new EchoHttpModel();
		// The request is keyed only by the current home's ID, and its result comes back through
		// handler with what set to getEchoInfo.
		ehoHttpModel.getEchoInfo(getActivity(), handler, getEchoInfo, C
				.getCurrentHome().getHomeID());
		// initUI must run before onClick, because onClick attaches listeners to the views that
		// initUI looks up.
		initUI();
		onClick();
		return fragment2_7_0_ShowEchoMain;
	}

	private void initUI() {
		tv_fragment2_7_0_show_echo_main_back = (TextView) fragment2_7_0_ShowEchoMain
				.findViewById(R.id.tv_fragment2_7_0_show_echo_main_back);
		bt_fragment2_7_0_show_echo_main_title = (Button) fragment2_7_0_ShowEchoMain
				.findViewById(R.id.bt_fragment2_7_0_show_echo_main_title);
		lv_fragment2_7_0_show_echo_main_list = (ListView) fragment2_7_0_ShowEchoMain
				.findViewById(R.id.lv_fragment2_7_0_show_echo_main_list);
		rl_fragment2_7_0_show_echo_main_list = (RelativeLayout) fragment2_7_0_ShowEchoMain
				.findViewById(R.id.rl_fragment2_7_0_show_echo_main_list);
		echoAdpater = new EchoAdpater(getActivity(), echoList);
		lv_fragment2_7_0_show_echo_main_list.setAdapter(echoAdpater);
		dialogUtil = PDialogUtil.getInstance();
		dialogUtil.showProgressbar(getActivity(),
				rl_fragment2_7_0_show_echo_main_list, null);
	}

	private void onClick() {
		tv_fragment2_7_0_show_echo_main_back
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		bt_fragment2_7_0_show_echo_main_title
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}

	/**
	 * Sets the home page's open-menu flag first, then asks FragmentFactory for the screen named by
	 * fromFragment.
	 */
	public void goBack() {
		Act_HomePage.setIsopenmenu(true);
		FragmentFactory
				.getFragmentInstance(getFragmentManager(), fromFragment);
	}

	public static String getFromFragment() {
		return fromFragment;
	}

	public static void setFromFragment(String fromFragment) {
		Fragment2_7_0_ShowEchoMain.fromFragment = fromFragment;
	}

	/**
	 * Row adapter over a list of EchoEntity; updateList swaps the list reference, and
	 * notifyDataSetChanged must follow for the ListView to redraw.
	 */
	class EchoAdpater extends BaseAdapter {
		private Context context;
		private ArrayList<EchoEntity> echoList;

		public EchoAdpater(Context context, ArrayList<EchoEntity> echoList) {
			this.context = context;
			this.echoList = echoList;
		}

		public void updateList(ArrayList<EchoEntity> echoList) {
			this.echoList = echoList;
		}

		@Override
		public int getCount() {
			return echoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; getView reads each entity from echoList directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View grid;
			// Reuses a recycled row when the ListView offers one, so each row's visible state
			// comes from the code below rather than from a fresh inflate.
			if (convertView == null) {
				grid = LayoutInflater.from(context).inflate(
						R.layout.select_echo_item, parent, false);
			} else {
				grid = convertView;
			}
			Button btn_select_echo_item = (Button) grid
					.findViewById(R.id.btn_select_echo_item);
			final ImageView iv_select_echo_item_icon = (ImageView) grid
					.findViewById(R.id.iv_select_echo_item_icon);
			final TextView tv_select_echo_item_name = (TextView) grid
					.findViewById(R.id.tv_select_echo_item_name);
			final TextView tv_select_echo_item_num = (TextView) grid
					.findViewById(R.id.tv_select_echo_item_num);
			final EchoEntity echo = echoList.get(position);
			// Hidden first on every call because a recycled row may still show it from an earlier
			// entry; it becomes visible again only for an entry in use whose disarmPasscode is the
			// empty string.
			tv_select_echo_item_num.setVisibility(View.GONE);
			if (echo.getIsUse() == 1) {
				iv_select_echo_item_icon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.alxea_inhome));
				// in use but no PIN set yet
				if (echo.disarmPasscode.equals("")) {
					tv_select_echo_item_num.setVisibility(View.VISIBLE);
				}

			}
			// A new listener is attached on each getView call and replaces the row's previous one,
			// so the captured echo matches the position now shown.
			btn_select_echo_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The jurisdiction check runs before the isUse check, so a user with
						// jurisdiction "1" sees the dialog whatever state the entry is in.
						if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
							showMemberDialog();
						} else {
							if (echo.isUse == 0) {
								FragmentFactory
										.getFragmentInstance(
												getFragmentManager(),
												"fragment2_7_1_echo_integration");
							} else {
								// hand the selected echo to the PIN setup screen
								Fragment2_7_1a_Setup_Pin.echo = echo;
								// The static field is set before FragmentFactory opens the screen,
								// since the PIN screen reads it while building its views.
								FragmentFactory
										.getFragmentInstance(
												getFragmentManager(),
												"fragment2_7_1a_setup_pin");
							}
						}
				
				}
			});

			return grid;
		}

	}

	/**
	 * Both handlers only log the button and the type; the type 1 branches take no further action.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType = 0;

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		public DialogClickListener(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {

			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == 1) {

			}
		}
	}

	/**
	 * Built on the first call and kept for this fragment instance; later calls show it again only
	 * when it is not already showing.
	 */
	protected void showMemberDialog() {
		if (memeberDialog == null) {
			DialogClickListener dialogClick = new DialogClickListener(1);
			memeberDialog = da.init(getActivity(),
					getString(R.string.echo_member_title),
					getString(R.string.echo_member_info),
					getString(R.string.OK), "", dialogClick, true);
		} else {
			if (!this.memeberDialog.isShowing()) {
				this.memeberDialog.show();
			}
		}
	}

}
