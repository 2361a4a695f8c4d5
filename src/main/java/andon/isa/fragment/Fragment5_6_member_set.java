/*
 * Shows one home member, passed in the fragment arguments, and lets the current user switch that
 * member's role or remove them from the current home. Role and name changes go through
 * updateotheruser, which builds cloud parameters and hands them to the members-set model. Deletion
 * goes through the home setting model. Both report on progressHandler, which closes the shared
 * progress dialog, shows the outcome and, on success, returns to the members list through goBack.
 * The selected User object in the user field is edited in place before each request.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.User;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_6_Members_Set_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fragment5_6_member_set extends Fragment {

	private View fragment5_6_member_set;
	private String TAG = "Fragment5_6_member_set:";
	String imageName = "";
	public User user = new User();
	private static Bitmap photo = null;
	private ImageView iv_Avatar;
	private EditText ed_name;
	private Button bt_back;
	private TextView tv_back;
	private TextView tv_tel;
	private TextView tv_title;
	private Button bt_administrator;
	private Button bt_member;
	private Bitmap headimg;
	private DatabaseController dbc;
	/**
	 * Message code for role and name updates. It is the only update code the handler switches on.
	 */
	public static final int UPDATOTHER = 5600;
	/**
	 * Message code passed by updateotheruser1. The handler's switch has no case for it, so only
	 * the dialog dismissal happens.
	 */
	public static final int UPDATOTHER1 = 5601;
	private Act5_6_Members_Set_Model memberSet_Model = new Act5_6_Members_Set_Model();
	private List<User> userList = new ArrayList<User>();
	private boolean back = false;
	public ProgressDialog progressDialog = null;
	private Home_Setting_Model model;
	/**
	 * Message code for delete results. It shares progressHandler with the update codes, so it must
	 * differ from 5600 and 5601.
	 */
	private static final int DEL_USER = 0x2EE0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(),1, "fragment5_6_member_set");
		((Act_HomePage)this.getActivity()).clearAndchosenSelection(1);
		fragment5_6_member_set = inflater.inflate(R.layout.members_set, container,false);
		// The model gets progressHandler, so delete results arrive on the same handler as update
		// results.
		model = new Home_Setting_Model(getActivity(), progressHandler);
		dbc = new DatabaseController(this.getActivity());
		init();
		return fragment5_6_member_set;
	}

	private void init() {
		this.getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// The arguments must carry a serialized User under "selectindex", or the calls below fail
		// on null.
		user = (User) getArguments().getSerializable("selectindex");
		// When the selected member is the signed-in user, tels is rewritten as countryCode_number.
		// For example, country code "86" and tels "5551234" become "86_5551234".
		if(user.getTels().equals(C.getCurrentUser(TAG).getTels())){
			user.setTels(TAG,C.getCurrentUser(TAG).getCountryCode()+"_"+C.getCurrentUser(TAG).getTels());
		}
		tv_back = (TextView) fragment5_6_member_set.findViewById(R.id.members_set_tv_back);
		bt_back = (Button) fragment5_6_member_set.findViewById(R.id.members_set_bt_back);
		tv_tel = (TextView) fragment5_6_member_set.findViewById(R.id.members_set_tv_tele);
		tv_title = (TextView) fragment5_6_member_set.findViewById(R.id.members_set_tv_title);
		tv_title.setText(user.getName());
		Log.d(TAG+"init"," phone number ="+user.getTels());
		String tel = user.getTels();
		// Only the part after the first underscore is displayed, so "86_5551234" shows as
		// "5551234". A value without an underscore is shown unchanged.
		if(tel.indexOf("_") != -1){
			tel = tel.substring(tel.indexOf("_")+1,tel.length());
		}
		Log.d(TAG+"init"," phone tel ="+tel);
		tv_tel.setText(tel);
		bt_administrator = (Button) fragment5_6_member_set.findViewById(R.id.choose_a_role_bt_administrator);
		// Jurisdiction "0" labels the button with the member string and "1" with the administrator
		// string. Any other value keeps the layout's text.
		if (user.getJurisdiction().equals("0")) {
			bt_administrator.setText(getResources().getString(R.string.choose_a_role_bt_member));
		} else if (user.getJurisdiction().equals("1")) {
			bt_administrator.setText(getResources().getString(R.string.choose_a_role_bt_administrator));
		}
		bt_member = (Button) fragment5_6_member_set.findViewById(R.id.choose_a_role_bt_member);
		iv_Avatar = (ImageView) fragment5_6_member_set.findViewById(R.id.members_set_iv_user_avatar);
		// The logo is looked up by tels, which may already hold the underscore form set above.
		Logo logo = dbc.selectLogoByHostKey(user.getTels());
		if (logo != null && !logo.getLocalPath().equals("")) {
			headimg = ImageProcess.getImage(logo.getLocalPath());
			if (headimg != null) {
				iv_Avatar.setImageBitmap(headimg);
			}
		}
		ed_name = (EditText) fragment5_6_member_set.findViewById(R.id.members_set_ed_user_information);
		ed_name.setEnabled(false);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dismiss_Keybord();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					goBack();
			}
		});
		iv_Avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		bt_administrator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				User user = new User();
				User user1 = Fragment5_6_member_set.this.user;
				// Toggles the role: "0" becomes "1", and any other value becomes "0". The shared
				// user is changed before the request, so it keeps the new role even if the cloud
				// call fails.
				if (Fragment5_6_member_set.this.user.getJurisdiction().equals("0")) {
					user1.setJurisdiction(TAG,"1");
				} else {
					user1.setJurisdiction(TAG,"0");
				}
				updateotheruser(user1, C.getTS(),true);
			}
		});

		bt_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				showProgressDialog();
				// Removes the member from the current home by its tels. The result comes back as
				// DEL_USER.
				model.delHomeuser(getActivity(), progressHandler,DEL_USER, C.getCurrentHome().getHomeID(), user.getTels());
			}
		});
		ed_name.setText(user.getName());
		ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("是否改变名字", "-------------" + hasFocus);
				if (hasFocus) {
					String name = ed_name.getText().toString().trim();
				} else {
					// When focus is lost, the trimmed name is written into the shared user and
					// updateotheruser is called with back set to false.
					String name = ed_name.getText().toString().trim();
						User user2 = new User();
						User user1 = Fragment5_6_member_set.this.user;
						user1.setName(TAG,name);
						updateotheruser(user1, C.getTS(),false);
				}
			}
		});
		// Replaces the stripped number shown earlier with the raw tels value, including any
		// countryCode_ prefix.
		tv_tel.setText(user.getTels());

	}
	@Override
	public void onPause() {
		  // Copies the trimmed name into the shared user without sending any request.
		  String name = ed_name.getText().toString().trim();
			User user2 = new User();
			User user1 = Fragment5_6_member_set.this.user;
			user1.setName(TAG,name);
		super.onPause();
	}

	public void updateotheruser(User person, long ts, boolean back) {
		// With no current IPU, the method returns before showing a dialog or sending anything.
		if (C.getCurrentIPU(TAG) == null) {
			Log.e(TAG + ":updateotheruser", "C.getIpu() is null");
			return;
		}

		// The shared cloud protocol is created lazily from the signed-in user's tels, password and
		// country code.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		String tel = "";
		String tels = person.getTels();
		// A countryCode_number value (as set in init) is reduced to the number part first.
		if(tels.indexOf("_")!=-1){
			tels = tels.substring(tels.indexOf("_")+1);
		}
		// "86_5551234" has been reduced to "5551234" above. It has no "+", so it becomes the
		// member's country code followed by "5551234". A value like "+865551234" is sent as is.
		if(tels.indexOf("+")!=-1){
			tel = tels;
		}else{
			tel = person.getCountryCode()+tels;
		}
		// Only the home ID, the phone number and the jurisdiction go into the parameters.
		Map<String, String> parameter = C.cloudProtocol.setOtherUserInfo(C.getCurrentHome().getHomeID(),tel,person.getJurisdiction());
		Log.i(TAG, "updateotheruser parameter=" + parameter);
		this.back = back;
		showProgressDialog();
		memberSet_Model.updateOtherUser(UPDATOTHER, progressHandler,parameter);
	}

	public void updateotheruser1(User person, long ts) {
		if (C.getCurrentIPU(TAG) == null) {
			Log.e(TAG + ":updateotheruser1", "C.getIpu() is null");
			return;
		}

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}

		// Sends the member's full JSON, built with the timestamp and the static photo, keyed by
		// the current IPU ID. No progress dialog is shown here.
		Map<String, String> parameter = C.cloudProtocol.updateOtherUserInfo(C.getCurrentIPU(TAG).getIpuID(),person.getOtherJSON(ts, photo,TAG).toString());

		memberSet_Model.updateOtherUser(UPDATOTHER1, progressHandler,parameter);

	}

	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, including codes the switch does not
			// handle.
			dismissProgressDialog();
			Log.i(TAG, "progressHandler msg what=" + msg.what + ",msg arg1="+ msg.arg1 + ",msg arg2=" + msg.arg2);
			switch (msg.what) {
			case UPDATOTHER:
				// arg1 1 means success, 4 hands the code in arg2 to ErrorCode.onDupLogin, 102
				// shows a network error, and any other value shows the sync failure text.
				if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), getResources().getString(R.string.success),Toast.LENGTH_LONG).show();
					Log.d(TAG+":handleMessage", "Update other user info success");
					goBack();
				} else if(msg.arg1 == 4){
					Log.i(TAG+"progressHandler","update user return code=="+msg.arg2);
					ErrorCode.onDupLogin(Fragment5_6_member_set.this.getActivity(), msg.arg2);
				}else if(msg.arg1 == 102){
					try {
						// Any exception from showing the message is printed and otherwise ignored.
						C.show(Fragment5_6_member_set.this.getActivity(), getResources().getString(R.string.networkerror));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.sync_UserInfo_fail),Toast.LENGTH_LONG).show();
				}
				break;
				// Uses the same arg1 scheme as updates, but failure shows the generic fail text.
				case DEL_USER:
					if (msg.arg1 == 1) {
						Toast.makeText(getActivity(),getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
						goBack();
					} else if (msg.arg1 == 4) {
						Log.i(TAG+"progressHandler", "update user return code=="+ msg.arg2);
						ErrorCode.onDupLogin(Fragment5_6_member_set.this.getActivity(), msg.arg2);
					}else if(msg.arg1 == 102){
						try {
							C.show(Fragment5_6_member_set.this.getActivity(), getResources().getString(R.string.networkerror));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void onDestroy() {
		// Closes a dialog that may still be open so it does not outlive the fragment.
		dismissProgressDialog();
		super.onDestroy();
	};
	
	/**
	 * 隐藏键盘
	 */
	private void dismiss_Keybord(){
		// Hides the soft keyboard using the name field's window token.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
	}
	
	private void showProgressDialog() {
		// A single dialog is reused. It is created on first use and only reshown when hidden, so
		// repeated requests do not stack dialogs.
		if (progressDialog == null) {
			Log.i(TAG + "showProgressDialog", "showProgressDialog is null");
			progressDialog = ProgressDialog.show(
					getActivity(), null,
					getResources().getString(R.string.searching_Loading));
		} else if (!progressDialog.isShowing()) {
			Log.i(TAG + "showProgressDialog", "showProgressDialog is not showing");
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// Dismisses only a dialog that exists and is showing. Otherwise the call just logs.
		if (progressDialog != null && progressDialog.isShowing()) {
			Log.i(TAG + "dismissProgressDialog", "progressDialog is showing");
			progressDialog.dismiss();
		} else {
			Log.i(TAG + "dismissProgressDialog", "progressDialog is null or not showing");
		}
	}
	
	public void goBack(){
		// Does nothing while the PDialogUtil dialog is showing. Otherwise it switches to the
		// "panel_2_3_members" fragment.
		if(!PDialogUtil.getInstance().isShowing()){
		FragmentFactory.getFragmentInstance(getFragmentManager(),"panel_2_3_members");
		}

	}
}
