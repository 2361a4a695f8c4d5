/*
 * Runs the add-family-member page, which issues a one-time join code, shows it as a QR image and
 * waits for someone to use it. The flow is a chain of cloud replies on progressHandler: init asks
 * for the home's users, then addFamily creates a six-digit code, then the QR is drawn and thread
 * th starts polling verification. The handler and th share codeStr, isRunning and haveRmsg. On
 * success the page moves to a member list, and on failure it toasts and goes back, using isIPU to
 * pick the target page.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.camera.model.L;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.usercenter.Act5_8_Add_family_members_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.brareza.Zxing.Demo.EncodingHandler;

import iSA.common.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Fragment5_8_add_family_member extends Fragment{
		private String TAG = "Fragment5_8_add_family_member";
		private View fragment5_8_add_family_member;
		private ImageView iv_code;
		private Button bt_back;
		private RelativeLayout layout;
		private Act5_8_Add_family_members_Model addMember_Model = new Act5_8_Add_family_members_Model();
		/**
		 * Join code built by addFamily; the same value goes into the QR image and into every poll,
		 * so it must stay unchanged while th runs.
		 */
		String codeStr = "";
		String isc3name="";
		private PDialogUtil dialogUtil;
		private TextView tv_back, tv_title;
		/**
		 * Set by setUserVisibleHint; while false the handler drops every message, including its
		 * own get_member_fail.
		 */
		private boolean isShowing = true;
		private ArrayList<User> userlist;
		/**
		 * Values of msg.what that route each cloud reply; in replies arg1 is 1 for success and 4
		 * for an overdue session, as the handler reads them.
		 */
		private static final int GETMEMBER = 5800;
		private static final int 	ADDMEMBER = 5801;
		private static final int CLEAECODE = 5802;
		/**
		 * Internal code the handler posts to itself to show the failure toast and leave the page.
		 */
		private static final int get_member_fail=5810;
 
		private static final int 	ADDMEMBER_WAIT = 5803;
		private static final int GET_ISC3_MEMBER  = 5804;
		private static final int PUSH_ISC3_CODE  = 5805;
		private static final int GET_ISC3_CODE_STATUS  = 5806;
 		/**
 		 * A Handler made this way binds to the looper of the thread that creates the fragment, so
 		 * cloud replies and poll results are handled there one at a time.
 		 */
 		public Handler progressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(isShowing) {
				switch (msg.what) {
				case GETMEMBER:
					Log.d(TAG,"arg1="+msg.arg1);
					// A non-empty queue is stored on the current IPU and leads on to creating the
					// join code; an empty or null queue is treated like any other failure.
					if(msg.arg1 == 1){
						@SuppressWarnings("unchecked")
						Queue<User> userlist = (Queue<User>)msg.obj;
						if(userlist == null || userlist.isEmpty()){
							cancelProgress();
							Log.d(TAG,"getMember  fail");
							progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile
						}else {
							// get the user list sucessfully
							Log.d(TAG,"getMember  addfamily");
							C.getCurrentIPU(TAG).setUserQueue(userlist);
							addFamily(); 
						}
					} else if(msg.arg1 == 4){	//Session is overdue
						cancelProgress();
						Log.d(TAG,"getMember  fail2");
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					}else{ 
						cancelProgress();
						Log.d(TAG,"getMember  fail1");
						progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile
					}																
					break;
				case ADDMEMBER:
					cancelProgress();
					// Only arg1 1 together with arg2 1 means the code was stored; isIPU is set
					// true so goBack returns to the members panel.
					if (msg.arg1 == 1) {
						if (msg.arg2 == 1) {
 							isIPU=true;
							creatIPUQrCode();
  							// Polling starts only after the cloud has accepted the code and the QR
  							// is shown.
  							th.start();
  							Log.d(TAG + ":handleMessage", "upload QR code success");
						} else {
							
 							Log.d(TAG + ":progressHandler", "upload QR code failed");
							progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

						} 
					}else if(msg.arg1 == 4){ 
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					}else  { 
						progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

						Log.d(TAG + ":progressHandler", "upload QR code failed");
						 
					}
					break;
				case ADDMEMBER_WAIT:
					cancelProgress();
					if (msg.arg1 == 1) {
						Log.i(TAG, "ADDMEMBER_WAIT haveRmsg=" + haveRmsg	+ ",arg2=" + msg.arg2);
						// haveRmsg stops a late poll reply from acting a second time once a final
						// result (0 or 2) was handled; any other arg2 leaves polling running.
						if (haveRmsg == false) {
							switch (msg.arg2) {
							case 0:
							  
								// Example: a member scans the code, the next poll reply has arg2
								// 0, polling stops and the members panel opens, but only if this
								// fragment still fills R.id.content.
								isRunning = false;
								if (th != null) {
									th.interrupt();
								}
								haveRmsg = true;
								Bundle bundle = new Bundle();
								Fragment f = getFragmentManager()
										.findFragmentById(R.id.content);
								if(f instanceof Fragment5_8_add_family_member){
									Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager(),
											"panel_2_3_members");
									fragment.setArguments(bundle);
								}
								else{
									Log.i(TAG,"is not in this page");
									if(th != null){
										th.interrupt();
									}
								}
								 
								break;
							case 2: //发码失败
								haveRmsg = true;
  								// 获取二维码失败
 								Log.d(TAG + ":handleMessage", "Invalid QR code");
								progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

								break;

							}
						}

					} else if(msg.arg1 == 4){ 
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					}
					 
					break;
				case get_member_fail:
					// cancelProgress runs before goBack, which does nothing while the progress
					// dialog still shows; the literal 1 in the toast is Toast.LENGTH_LONG.
					cancelProgress();
					Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), 1).show(); 
					Log.d(TAG+":handleMessage", "Get the user list fail");
                    isRunning = false;
					if(th != null){
						th.interrupt();
					}
					goBack(); 
					break; 
				// The camera member list is kept in C.isc3_userlist before pushISC3Code runs; the
				// progress dialog stays up on this success path.
				case GET_ISC3_MEMBER: 
					if(msg.arg1==1){
						@SuppressWarnings("unchecked")
						Queue<User> gISC3UL_userlist = (Queue<User>) msg.obj;
						if(gISC3UL_userlist != null && gISC3UL_userlist.size() >0){
  							C.isc3_userlist = gISC3UL_userlist;
 							pushISC3Code(); 
						}else {
 							progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile
						}
					}else if(msg.arg1 == 4){ //Session is overdue 
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					} else{
 						progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile
					}
					break;	
				case PUSH_ISC3_CODE:
					cancelProgress();
					if (msg.arg1 == 1) {
						String returnVaue = (String) msg.obj;
						// A reply counts as success only when it is non-null, non-empty and not
						// "0"; isIPU false then routes goBack to the camera member page.
						if (returnVaue != null
								&& !returnVaue.equals("0")
								&& !returnVaue.equals("")) {
 
							isIPU=false;
							creatISC3QrCode();
 
 							th.start();
 							Log.d(TAG + ":handleMessage", "upload QR code success");
						} else {
							
 							Log.d(TAG + ":progressHandler", "isc3 upload QR code failed");
							progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

 						} 
					}else if(msg.arg1 == 4){ 
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					}else  { 
						progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

						Log.d(TAG + ":progressHandler", "upload QR code failed");
						 
					}
					break;	
				case GET_ISC3_CODE_STATUS:
					cancelProgress();
					if (msg.arg1 == 1) {
						if (!haveRmsg) {
							// msg.obj must be a numeric string, or parseInt throws
							// NumberFormatException; 0 opens the camera member page, 2 takes the
							// failure path, other values keep polling.
							int returnValur = Integer.parseInt((String) msg.obj);
							switch (returnValur) {
							case 0: //成功

								isRunning = false;

								if (th != null) {
									th.interrupt();
								}
								haveRmsg = true;
								 Bundle bundle = new Bundle();
								Fragment f = getFragmentManager()
										.findFragmentById(R.id.content);
								if (f instanceof Fragment5_8_add_family_member) {
									Fragment fragment = FragmentFactory
											.getFragmentInstance(getFragmentManager(),
													"fragment4_5_1_camera_member");
									fragment.setArguments(bundle);
								} else {
									Log.i(TAG, "is not in this page");
									if (th != null) {
										th.interrupt();
									} 
								}
 								break;
							case 2: //发码失败

								// 获取二维码失败
								haveRmsg = true;
 								Log.d(TAG + ":handleMessage", "ISc3 Invalid QR code");
								progressHandler.sendEmptyMessage(get_member_fail);	// refresh faile

 
								break;

							}
						}
 					}else if(msg.arg1 == 4){ 
 						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					}else  {
 
						// Any other arg1 only shows the link failure toast and leaves polling
						// running.
						Toast.makeText(Fragment5_8_add_family_member.this.getActivity(),
								getResources().getString(R.string.linkedfail), 1)
								.show();
					}
					break;	
				default:
					break;
				}
				super.handleMessage(msg);
			}
			}
		}; 
		/**
		 * haveRmsg and isRunning are read by th and written by the handler, the back buttons and
		 * onDestroyView.
		 */
		boolean haveRmsg = false;
		public boolean isRunning = true;

		boolean isIPU=true;
		/**
		 * Polls every 10 seconds. An interrupt only cuts the sleep short, and the loop ends only
		 * once isRunning is false. A Thread can be started just once, so th must not be started
		 * twice in one fragment instance.
		 */
		Thread th = new Thread(){
			@Override
			public void run() {
				// Clears any earlier final result so the handler acts on this run's replies.
				haveRmsg = false;
 					while(isRunning){
					addFamily_wait();
					try {
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
			}
		};
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Registers this page with FragmentFactory and updates the home page selection before
			// the view is inflated.
			FragmentFactory.putFragment(this.getActivity(), 1, "fragment5_8_add_family_member"); 
			((Act_HomePage)this.getActivity()).clearAndchosenSelection(1);
			fragment5_8_add_family_member=inflater.inflate(R.layout.add_family_members, container,  false);
			dialogUtil = PDialogUtil.getInstance(); 
			getArguments();
			this.getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
			init();
			// A failure in closeMenu is caught and logged so the page still returns its view.
			try {
				((Act_HomePage)getActivity()).closeMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment5_8_add_family_member;
		}
		
		private void init() {
 			layout = (RelativeLayout)fragment5_8_add_family_member.findViewById(R.id.layout); 
 			tv_back  = (TextView) fragment5_8_add_family_member.findViewById(R.id.add_family_members_tv_back);
 			bt_back = (Button)fragment5_8_add_family_member.findViewById(R.id.add_family_members_bt_back);
 			iv_code = (ImageView)fragment5_8_add_family_member.findViewById(R.id.add_family_members_iv_code);
 			tv_title = (TextView) fragment5_8_add_family_member.findViewById(R.id.add_family_members); 
			// Starts the reply chain: member list, then code creation, QR display and polling.
			getIpuMember();

 			bt_back.setOnClickListener(new View.OnClickListener() { 
 				@Override
				public void onClick(View arg0) {
 					// No current IPU, or an empty IPU id, takes the camera branch; otherwise the
 					// IPU join code is cleared on the cloud before leaving.
 					if((C.getCurrentIPU(TAG) == null ||C.getCurrentIPU(TAG).getIpuID().equals(""))){
						 clearISC3Code();
 					}else
						clearIpuAccessCode();
					// isRunning is cleared before the interrupt so the loop exits instead of going
					// round again after the shortened sleep.
					isRunning = false;
					if(th != null){
									th.interrupt();
								}
					goBack(); 
				} 
			} );

 			tv_back.setOnClickListener(new View.OnClickListener() {
  				@Override
				public void onClick(View arg0) {
					if((C.getCurrentIPU(TAG) == null ||C.getCurrentIPU(TAG).getIpuID().equals(""))){
						 clearISC3Code();
					 
					}else
						clearIpuAccessCode();

      				isRunning = false;
					if(th != null){
									th.interrupt();
								}
					goBack();
				} 
			} );
 		}
 
	
		private void showProgress(){
 			dialogUtil.showProgressbar(getActivity(), layout, null);
		}
		
		private void cancelProgress(){
			dialogUtil.cancelProgress();
		}

		public void addFamily() {
			// the join code is an access secret, so it needs a secure generator
			Random rd = new SecureRandom();
			// CloudProtocol is built lazily from the current user's phone, password and country
			// code and then shared through C.cloudProtocol; each request method repeats this
			// check.
			if(C.cloudProtocol==null){
				C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			// Each nextInt(9) yields a digit from 0 to 8, so six rounds append six characters, for
			// example "305718".
			for (int i = 0; i < 6; i++) {
				codeStr += rd.nextInt(9) + "";
			}
 			Map<String, String> parameter = C.cloudProtocol.createJoinHomeAccessCode((codeStr),C.getCurrentHome().getHomeID());
 			// The cloud's answer comes back as ADDMEMBER on progressHandler.
 			addMember_Model.CreateJoinHomeAccessCode(ADDMEMBER, progressHandler, parameter);
		}
		
		public void pushISC3Code(){
 		}
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser) {
				isShowing = true;
 			} else {
   				isShowing = false;
 			}

		}

		/**
		 * Called by th on each round; asks the cloud whether codeStr has been used for the current
		 * home, with the answer arriving as ADDMEMBER_WAIT. With no current IPU it only logs.
		 */
		public void addFamily_wait() {
			if (C.getCurrentIPU(TAG) == null) {
				Log.e(TAG + ":addFamily_wait", "C.getIpu() is null");
			} else {

				if (C.cloudProtocol == null) {
					C.cloudProtocol = new CloudProtocol(getActivity(),
							C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
									.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
				}				
				Map<String, String> parameter = C.cloudProtocol.verifyJoinHomeAccessCode(codeStr,
									C.getCurrentHome().getHomeID());
				addMember_Model.addMember_wait(ADDMEMBER_WAIT, progressHandler, parameter);
  
			}
		}
		
	 	
		public void getIsc3Member(){
  			addFamily(); 
		}
		
  		/**
  		 * Encodes the camera MAC and codeStr as JSON, with the IPU fields left empty, into a QR
  		 * image 220 dp wide converted to pixels; a JSONException is logged and the image is drawn
  		 * from the fields put so far.
  		 */
  		public void creatISC3QrCode() {
			JSONObject js = new JSONObject();
			try {
			    
				js.put("isc3id", L.currentCameraMac);
				js.put("isc3name", "");
 				js.put("ipuid", "");
				js.put("ipuname", "");
 				js.put("authCode", codeStr);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			try { 
				iv_code.setImageBitmap(EncodingHandler.createQRCode(js
						.toString(), CommonMethod.dip2px(getActivity(), 220)));
 			} catch (WriterException e) {
				e.printStackTrace();
			}

		}
 		/**
 		 * Builds the same kind of QR image but fills the IPU id, name and current home id, leaving
 		 * the camera fields empty.
 		 */
 		public void creatIPUQrCode() {
			JSONObject js = new JSONObject();
			try {
				js.put("ipuid", C.getCurrentIPU(TAG).getIpuID());
				js.put("ipuname", C.getCurrentIPU(TAG).getIpuname());
				js.put("homeid", C.getCurrentHome().getHomeID());
				js.put("authCode", codeStr);
				js.put("isc3id", "");
				js.put("isc3name", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try { 
				iv_code.setImageBitmap(EncodingHandler.createQRCode(js
						.toString(), CommonMethod.dip2px(getActivity(), 220))); 
			} catch (WriterException e) {
				e.printStackTrace();
			}

		}
		 
 	
    	Act5_4_Family_members_set_Model getMember_Model = new  Act5_4_Family_members_set_Model();
    	/**
    	 * Shows the progress dialog and asks for the home's users, with the reply arriving as
    	 * GETMEMBER; with no current IPU nothing is sent and no dialog appears.
    	 */
    	public void getIpuMember() {  
    		Log.i(TAG,"getIpuMember");  
        		if (C.getCurrentIPU(TAG) == null) {
    				Log.e(TAG + ":getMember", " C.getIpu() is null");
    			} else{
    				if(C.cloudProtocol==null){
    					C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
    				}
					showProgress(); 
    				Map<String, String> parameter = C.cloudProtocol.getHomeUser(C.getCurrentHome().getHomeID());
    				getMember_Model.getMember(GETMEMBER, progressHandler, parameter,TAG);
    				
    			}

        }
    	 

 		@Override
		public void onDestroyView() {
			// The page is left here: FragmentFactory keeps it on the back stack, where onDestroy
			// only comes with the activity. haveRmsg is set so that replies arriving after are not
			// acted on, and isRunning is cleared so the poll loop ends.
			isRunning = false;
			haveRmsg = true;
			if(th.isAlive()){
				th.interrupt(); 
			}
  			super.onDestroyView();
		}
		
  		/**
  		 * Asks the cloud to drop the home's join code; CLEAECODE is passed with no handler, so no
  		 * reply is handled here.
  		 */
  		protected void clearIpuAccessCode() {
			if (C.getCurrentIPU(TAG) == null) {
				Log.e(TAG + ":getMember", " C.getIpu() is null");
			} else {
 				if (C.cloudProtocol == null) {
					C.cloudProtocol = new CloudProtocol(getActivity(), C
							.getCurrentUser(TAG).getTels(),
							C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(
									TAG).getCountryCode());
				} 
 				Map<String, String> parameter = C.cloudProtocol.clearJoinHomeAccessCode(C.getCurrentHome().getHomeID());
				addMember_Model.clearAccessCode(CLEAECODE,parameter);
			}
		}
  
 		protected void clearISC3Code() { 
		}

		/**
		 * Acts only when no progress dialog shows: it cancels pending requests by id, interrupts
		 * th and opens the page chosen by isIPU, which is the members panel for an IPU and the
		 * camera member page otherwise.
		 */
		public void goBack() {
			if(!PDialogUtil.getInstance().isShowing()){
			HttpModel httpModel = HttpModel.getHttpModelInstance();
			httpModel.cancelRequest(34);
			httpModel.cancelRequest(139);
			httpModel.cancelRequest(17);
			if(th!=null){
				th.interrupt();
			}
			if(isIPU){
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"panel_2_3_members");
			}else
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment4_5_1_camera_member");
			}
		}
		 
}
