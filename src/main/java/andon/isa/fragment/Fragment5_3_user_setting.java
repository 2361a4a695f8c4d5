/*
 * Shows one hub (the static ipu, which must be set through setIpu before the view is created) and
 * lets the user leave it. Pressing leave shows progress and sends a quitHome request through the
 * model; the reply comes back to handler as QUIT_HOME. On success the hub is removed from the
 * user's list, and one of three things happens. If other hubs remain and the removed one was
 * current, the first remaining hub becomes current, the TCP socket is closed and its cameras are
 * fetched as GET_CAMERA before moving to the related-home screen. If no hubs remain, the user is
 * sent to the login activity; otherwise the screen goes back. Replies that arrive while the screen
 * is hidden are held in pendingMsg and replayed by setUserVisibleHint.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.usercenter.Act5_3_User_Settings_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;
import java.util.Queue;

public class Fragment5_3_user_setting extends Fragment {

	private View fragment5_3_user_setting;
	private Button bt_back, bt_leave; 
	private TextView tv_back, tv_title;

	private DatabaseController dbc;
	/**
	 * Static, so it is shared by every instance; init dereferences it, so it must not be null when
	 * the view is created.
	 */
	private static IPU ipu;

	private PDialogUtil dialogUtil;
	private RelativeLayout layout;

	private String TAG = "Fragment5_3_user_setting";
	
	private final static int QUIT_HOME = 5300;
	private final static int GET_CAMERA = 5301;
	private boolean isShowing = true;
	/**
	 * Holds only one reply, so a second reply that arrives while hidden replaces the first.
	 */
	private Message pendingMsg;
	
	private Act5_3_User_Settings_Model quitHome_Model = new Act5_3_User_Settings_Model();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment5_3_user_setting");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment5_3_user_setting = inflater.inflate(R.layout.user_set,
				container, false);
		// goBack checks this dialog's isShowing to block navigation while a request is in flight.
		dialogUtil = new PDialogUtil();
		dbc = new DatabaseController(getActivity());
		init();
		return fragment5_3_user_setting;
	}

	public static IPU getIpu() {
		return ipu;
	}

	public static void setIpu(IPU ipu1) {
		ipu = ipu1;
	}

	private void init() {
		layout = (RelativeLayout)fragment5_3_user_setting.findViewById(R.id.layout);
		tv_back = (TextView) fragment5_3_user_setting
				.findViewById(R.id.user_set_tv_back);
		bt_leave = (Button) fragment5_3_user_setting
				.findViewById(R.id.user_set_bt_leave);
		bt_back = (Button) fragment5_3_user_setting
				.findViewById(R.id.user_set_bt_back);
		tv_title = (TextView) fragment5_3_user_setting
				.findViewById(R.id.user_set_tv);

		// Show a cube name
		if (ipu.getIpuname() != null && !ipu.getIpuname().equals("")) {
			tv_title.setText(ipu.getIpuname());
		} else {
			Log.i(TAG + "init()", " ipu name is null");
			tv_title.setText(ipu.getIpuID());
		}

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
		bt_leave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG + "bt_leave", "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
				// A right value of "2" stops here with the error_211 toast, and no request is
				// sent.
				if (ipu.getRight().equals("2")) {
					
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.error_211),
							Toast.LENGTH_LONG)
							.show();
					Log.d(TAG + "::init",
							"The last user of the CubeOne can not be deleted");
					
				} else {
					showProgress();
					if (C.cloudProtocol == null) {
						C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getCountryCode());
					}
					
					Map<String, String> parameter = C.cloudProtocol.quitHome(ipu.getIpuID());
					quitHome_Model.quitHome(QUIT_HOME, handler, parameter);
				}
			}
		});
	}

	private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);

		// All three buttons stay disabled until cancelProgress runs.
		bt_back.setEnabled(false);
		tv_back.setEnabled(false);
		bt_leave.setEnabled(false);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress();

		bt_back.setEnabled(true);
		tv_back.setEnabled(true);
		bt_leave.setEnabled(true);
	}

	@Override
	@SuppressLint("NewApi")
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isShowing = true;
			// The field is cleared before sending, so if the screen is hidden again the replayed
			// message can be held once more.
			if (pendingMsg != null) {
				Message m = pendingMsg;
				pendingMsg = null;
				handler.sendMessage(m);
			}
		} else {
			isShowing = false;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// While the fragment is hidden, replies are held and delivered when it is visible again.
			if (!isShowing) {
				Log.d(TAG, "isShowing=" + isShowing);
				// Message.obtain copies the message, because the Looper recycles the original
				// after handleMessage returns.
				pendingMsg = Message.obtain(msg);
				return;
			}
			switch (msg.what) {
			case QUIT_HOME:
				if (msg.arg1 == 1) {
					// Only the first entry whose ID matches the left hub is removed, and the loop
					// stops right after that removal.
					if (C.getCurrentUser(TAG).getIpuList().size() > 0) {
						for (IPU ipuList : C.getCurrentUser(TAG).getIpuList()) {
							if (ipuList.getIpuID().equals(ipu.getIpuID())) {
								C.getCurrentUser(TAG).getIpuList().remove(
										ipuList);
								Log.i(TAG + "handler",
										"QUIT_HOME remove ipuid = "
												+ ipuList.getIpuID());
								break;
							}
						}
					}
					
					// Switches hubs only when some remain and the hub that was left is the current
					// one; the key saved below is the phone number plus LASTHOMEID.
					if(C.getCurrentUser(TAG).getIpuList().size()>0
							&& C.getCurrentIPU(TAG).getIpuID().equals(ipu.getIpuID())){
						C.setCurrentIPU(TAG,C.getCurrentUser(TAG).getIpuList().peek());
						Act1_2_Control.lastHome=C.getCurrentHome().getHomeID();
						SharePreferenceOperator.setStringValue(getActivity(), C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTHOMEID, C.getCurrentHome().getHomeID());
						
						TCPModel tcpModel = TCPModel.getTcpModelInstance();
						// The user's jurisdiction is taken from the new hub's right value, and the
						// TCP connection is marked closed and the socket shut.
						C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentIPU(TAG).getRight());
						Tcp_Control.setTcpConn(false);
						tcpModel.closeTcpSocket(1);
						
						// The progress overlay stays up, and the GET_CAMERA reply closes it.
						getCamera();
					}else if(C.getCurrentUser(TAG).getIpuList().size()==0){
						// Only the dialog is closed, because the user leaves for the login
						// activity straight away.
						dialogUtil.cancelProgress();
						toActivity();
					}else{
						cancelProgress();
						goBack();
					}
				} else if (msg.arg1 == 4) {
					Log.i(TAG + "handler", "msg.what=" + msg.what + "    code="
							+ msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					cancelProgress();
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.quit_home_fail),
							Toast.LENGTH_LONG)
							.show();
					cancelProgress();
				}
				break;
				
			case GET_CAMERA:
				if (msg.arg1 == 1) {
					// Only the head camera is kept; it replaces the whole camera list of the new
					// current hub. Its logo is stored under the camera ID when the logo's remote
					// URL is not empty.
					Queue<Camera> cameraList = (Queue<Camera>) msg.obj;
					if(cameraList==null || cameraList.size()==0){
						Log.d(TAG+"handler", "C.ipuBindCamera is null");
					}else{
						Camera cam=cameraList.peek();
						if(cam==null){
							Log.d(TAG+"handler", "C.ipuBindCamera is null");
						}else{
							Logo logo = cam.getLogo();
							if (logo != null && !logo.getRemoteUrl().equals("")) {
								logo.setHostKey(cam.getCameraId());
								dbc.insertLogoInfo(logo);
							}
							C.getCurrentIPU(TAG).getCameraList().removeAll(C.getCurrentIPU(TAG).getCameraList());
							C.getCurrentIPU(TAG).getCameraList().add(cam);
							Log.d(TAG+"handler", "C.ipuBindCamera is not null");
						}
						
					}
				}
				
				// Reached for any GET_CAMERA reply, because the quit itself already succeeded.
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.quit_home_success),
						Toast.LENGTH_LONG)
						.show();
				cancelProgress();
				toAct5_24();
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getCamera(){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Requests cameras for the hub that just became current, passing an empty second argument.
		Map<String, String> parameter = C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(),"");
		quitHome_Model.getCamera(GET_CAMERA, handler,parameter);
	}
	
	public void toAct5_24() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment5_24_related_home");
	}
	private void toActivity() {
		Toast.makeText(getActivity(),getResources().getString(R.string.quit_home_success),Toast.LENGTH_LONG).show();
		// The logout flag is set before moving to the login activity.
		C.isLogout = true;
		FragmentFactory.FragmentToAct(getActivity(), Act1_2_iSmartAlarm_Login.class);
	}
	public void goBack() {
		// Navigation is ignored while the progress dialog is showing.
		if (!dialogUtil.isShowing()) {
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment5_24_related_home");
		}
	}
}
