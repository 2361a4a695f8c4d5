/*
 * Shows the homes (IPUs) linked to the current user and refreshes them from the cloud. On view
 * creation the static user list is first filled from the cached current user so rows appear at
 * once. Then the IPU ID list is requested, and the handler fetches each IPU's details one at a
 * time by ipuIndex. Results collect in tempUser and replace user only once the last index
 * succeeds. Replies arriving while the fragment is not visible are ignored.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_24_Related_home_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * @desc 关联家庭
 */
public class Fragment5_24_related_home extends Fragment {

	private String TAG = "Fragment5_24_related_home";
	private View fragment5_24_related_home;
	private static final int GET_IPULIST = 5240;
	private static final int GET_IPUINFO = 5241;
	/**
	 * Static, so it is shared by every instance and outlives the view; it backs the adapter rows.
	 */
	public static ArrayList<IPU> user = new ArrayList<IPU>();
	/**
	 * Holds IPUs fetched during the current pass until the whole list is done, so the visible list
	 * never shows a half-built result.
	 */
	public static ArrayList<IPU> tempUser = new ArrayList<IPU>();
	private ListView lv_Related_home;
	private MyAdapter adapter;
	/**
	 * Set from the GET_IPULIST reply; getIpuInfo indexes it with ipuIndex, so it must be non-null
	 * with ipuIndex in range.
	 */
	public String ipuIDList[];
	private PDialogUtil mDialogUtil;
	private Act5_24_Related_home_Model related_home_Model = new Act5_24_Related_home_Model();
	private DatabaseController dbc;
	/**
	 * Position in ipuIDList of the info request now in flight; only one is sent at a time.
	 */
	private int ipuIndex = 0;
	private RelativeLayout layout;
	/**
	 * Mirrors setUserVisibleHint; the handler drops every message while it is false.
	 */
	private boolean isShowing = true;
	private Button bt_back;
	private TextView tv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment5_24_related_home");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment5_24_related_home = inflater.inflate(R.layout.related_home,
				container, false);
		mDialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		// initData runs before init so the adapter created there has the cached list at first
		// draw, and getIpuList comes last because its replies use the adapter and layout.
		initData();
		init();
		getIpuList();
		return fragment5_24_related_home;
	}

	/**
	 * @Desc 初始化数据
	 */
	private void initData() {
		// Cleared first because the list is static; a second onCreateView would otherwise append
		// duplicate rows.
		user.clear();
		for (IPU ipu:C.getCurrentUser(TAG).getIpuList()) {
			user.add(ipu);		
		}
	}

	private void init() {
		layout = (RelativeLayout) fragment5_24_related_home
				.findViewById(R.id.layout);
		bt_back = (Button) fragment5_24_related_home
				.findViewById(R.id.related_home_bt_back);
		tv_back = (TextView) fragment5_24_related_home
				.findViewById(R.id.related_home_tv_back);
		lv_Related_home = (ListView) fragment5_24_related_home
				.findViewById(R.id.related_home_lv_list);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		lv_Related_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// The chosen IPU is handed over through a static setter, while the row position
				// travels in the argument bundle of the fragment returned by FragmentFactory.
				Fragment5_3_user_setting.setIpu(user.get(position));
				Fragment frag = FragmentFactory.getFragmentInstance(
						getFragmentManager(), "fragment5_3_user_setting");
				Bundle bundle = new Bundle();
				bundle.putInt("selectindex", position);
				frag.setArguments(bundle);
			}
		});
		adapter = new MyAdapter(getActivity());
		lv_Related_home.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		cancalHttp();
		super.onDestroy();
	}

	public void cancalHttp() {
		try {
			// Cancels outstanding HttpModel requests with ids 13 and 14 on destroy; any failure is
			// only printed.
			HttpModel.getHttpModelInstance().cancelRequest(13);
			HttpModel.getHttpModelInstance().cancelRequest(14);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a right code to a label: "0" manager, "1" user, "2" creator, any other number the user
	 * label. Null gives an empty string, and a non-numeric string makes parseInt throw
	 * NumberFormatException.
	 */
	public String setidentity(String str) {
		String iden = "";
		if (str != null) {
			int den = Integer.parseInt(str);
			iden = this.getResources().getString(R.string.user_jur_user);
			switch (den) {
			case 0:
				iden = this.getResources().getString(R.string.user_jur_manager);
				break;
			case 1:
				iden = this.getResources().getString(R.string.user_jur_user);
				break;
			case 2:
				iden = this.getResources()
						.getString(R.string.user_jur_creator);
				break;

			default:
				break;
			}
		}
		return iden;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return user.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; rows read user directly by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, so convertView is never reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.related_home_item, null);
			TextView tv_family = (TextView) convertView
					.findViewById(R.id.related_home_item_tv_family);
			TextView tv_identity = (TextView) convertView
					.findViewById(R.id.related_home_item_tv_identity);
			// Leaves the row blank if position is past the end of user.
			if (user != null && user.size() > position) {
				tv_family.setText(user.get(position).getIpuname());
				tv_identity.setText(setidentity(user.get(position).getRight()));
			}

			return convertView;
		}
	}

	/**
	 * @Desc 获取ipu列表
	 */
	private void getIpuList() {
		// Builds the shared protocol object on first use from the current user's phone, password
		// and country code.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser(TAG).getTels(), C
							.getCurrentUser(TAG).getPassWord(), C
							.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getIpuList();
		related_home_Model.getIpuList(GET_IPULIST, handler, parameter, TAG);
	}

	/**
	 * @Desc 获取ipu信息
	 */
	private void getIpuInfo(int ipuIndex) {
		Log.i(TAG + "getIpuInfo", "ipuIndex" + ipuIndex);
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser(TAG).getTels(), C
							.getCurrentUser(TAG).getCountryCode());
		}
		// The request tag joins TAG with the index, for example "Fragment5_24_related_home2" for
		// index 2.
		Map<String, String> parameter = C.cloudProtocol.getIpuInfo(
				getActivity(), TAG + "" + ipuIndex, ipuIDList[ipuIndex]);
		related_home_Model.getIpuInfo(GET_IPUINFO, handler, parameter, TAG);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// getIpuInfo is only called from this handler, so a reply dropped here also ends the
			// per-IPU chain.
			if (!isShowing) {
				Log.d(TAG, "isShowing=" + isShowing);
				return;
			}
			switch (msg.what) {
			case GET_IPULIST:
				// arg1 carries the result: 1 success, 4 duplicate login, 102 network error,
				// anything else a general failure.
				if (msg.arg1 == 1) {
					Log.i(TAG + ":handler", "msg.what==" + msg.what
							+ "    get ipu list success");
					if (msg.obj != null) {
						ipuIDList = (String[]) msg.obj;
					} else {
						cancelProgress();
						Log.i(TAG + ":handler", "msg.what==" + msg.what
								+ "  get ipu list is null");
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					// Starts a fresh pass: index 0 and an empty tempUser, with the progress shown
					// until the chain ends.
					if (ipuIDList != null && ipuIDList.length > 0) {
						C.setCurrentIpuIDList(ipuIDList, TAG);
						ipuIndex = 0;
						tempUser.clear();
						showProgress();
						getIpuInfo(ipuIndex);
					} else {
						cancelProgress();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.arg1 == 4) {// 两次登陆
					Log.i(TAG + ":handler", "msg.what==" + msg.what
							+ "   msg.arg2==" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					cancelProgress();

				} else if (msg.arg1 == 102) {// 网络异常
					cancelProgress();
					Toast.makeText(getActivity(),
							getResources().getString(R.string.netcloes),
							Toast.LENGTH_LONG).show();

				} else {
					cancelProgress();
					Toast.makeText(getActivity(), getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
					Log.d(TAG + ":handleMessage", "get ipu list fail");
				}
				break;
			case GET_IPUINFO:

				if (msg.arg1 == 1) {
					Log.i(TAG + ":handler", "msg.what==" + msg.what
							+ "    get ipu info success");

					if (msg.obj != null) {
						IPU ipu = (IPU) msg.obj;
						tempUser.add(ipu);
						// When this IPU is the current one, the current user's jurisdiction is
						// updated to the right returned for it.
						if (ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
							C.getCurrentUser(TAG).setJurisdiction(TAG, ipu
									.getRight());
						}
						Logo logo = ipu.getIpuLogo();
						// A logo is stored only when it has a non-empty remote URL, keyed by the
						// IPU ID.
						if (logo != null && !logo.getRemoteUrl().equals("")) {
							logo.setHostKey(ipu.getIpuID());
							dbc.insertLogoInfo(logo);
						}
					}
					if (!user.isEmpty()) {
						Log.i(TAG, "user.get(user.size()-1).getIpuID()=="
								+ user.get(user.size() - 1).getIpuID());
					}
					Log.i(TAG, "ipuIDList[ipuIDList.length]=="
							+ ipuIDList[ipuIDList.length - 1]);
					Log.i(TAG, "ipuIndex==" + ipuIndex);
					// With three IDs, replies at index 0 and 1 request the next ID; the reply at
					// index 2 copies tempUser into user and refreshes the list.
					if (ipuIndex == (ipuIDList.length - 1)) {

						Log.i(TAG
								+ "handler", "get all ipu info success");
						user.clear();
						for (IPU ipu : tempUser) {
							user.add(ipu);
						}
						adapter.notifyDataSetChanged();
						cancelProgress();
					} else {
						ipuIndex++;
						getIpuInfo(ipuIndex);
					}
				} else if (msg.arg1 == 4) {// 两次登陆
					Log.i(TAG + ":handler", "msg.what==" + msg.what
							+ "   msg.arg2==" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					cancelProgress();

				} else if (msg.arg1 == 102) {// 网络异常
					// A failed IPU is skipped and the chain moves on; if the failure is at the
					// last index, a fail toast is shown and user keeps its previous contents
					// because tempUser is not copied.
					if (ipuIndex == (ipuIDList.length - 1)) {
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					} else {
						Log.i(TAG + "handler", "get ipu Info fail index = "
								+ ipuIndex + "   Mac=" + ipuIDList[ipuIndex]);
						ipuIndex++;
						getIpuInfo(ipuIndex);
					}
				} else {
					// Other failures follow the same skip-or-finish rule as the network error
					// case.
					if (ipuIndex == (ipuIDList.length - 1)) {
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					} else {
						Log.i(TAG + "handler", "get ipu Info fail index = "
								+ ipuIndex + "   Mac=" + ipuIDList[ipuIndex]);
						ipuIndex++;
						getIpuInfo(ipuIndex);
					}
				}
				break;
			default:
				Log.i(TAG + "handler", "msg.what==" + msg.what);
				// An unexpected message id only hides the progress.
				cancelProgress();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * @Desc 显示进度条
	 */
	private void showProgress() {
		mDialogUtil.showProgressbar(getActivity(), layout, null);
	}

	/**
	 * @Desc 取消进度条
	 */
	private void cancelProgress() {
		mDialogUtil.cancelProgress();
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Called by the pager or parent, which may be before onCreateView; isShowing defaults to
		// true.
		if (isVisibleToUser) {
			isShowing = true;
		} else {
			isShowing = false;
		}
	}

	public void goBack() {
		// Going back means fetching the user setting fragment from FragmentFactory by name.
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment5_2_user_setting");
	}
}
