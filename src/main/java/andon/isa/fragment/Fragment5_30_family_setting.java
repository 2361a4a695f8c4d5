/*
 * Lets the user edit up to three alarm phone numbers for the current IPU and submit them to the
 * cloud. init fills the fields from the current IPU, stripping country numbers with sortPhone, and
 * wires Done to setCameraInfo. setCameraInfo validates the entries, prefixes country codes, writes
 * the numbers into the IPU at once and hands the request to the model, with the handler as
 * callback. The handler then either keeps the change and copies the updated IPU into the current
 * user's IPU list, or restores the numbers held in savedPhone. Toasts and going back happen only
 * while isShowing is true, and alarmPhone and savedPhone carry state from the click to the reply.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_30_Family_setting_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class Fragment5_30_family_setting extends Fragment {
	/**
	 * Passed to every C.getCurrentIPU and C.getCurrentUser call and used as the log tag.
	 */
	private String TAG = Fragment5_30_family_setting.class.getSimpleName();
	private View fragment5_30_family_setting;
	private TextView tv_back, tv_Name;
	private TextView tv_Title;
	private Button bt_back, bt_Done;
	private ImageView  iv_avtar;
	private EditText ed_phone1, ed_phone2, ed_phone3;
	/**
	 * The three numbers last submitted, as typed and including blanks; written into the IPU again
	 * when the reply reports success.
	 */
	private String [] alarmPhone;
	/**
	 * The IPU's numbers from before the last submit, put back by the handler when the reply is not
	 * a success.
	 */
	private String [] savedPhone;
	private PDialogUtil dialogUtil;
	private RelativeLayout layout;
	private DatabaseController dbc;
	String imageName = "";
	private Bitmap headimg = null;
	/**
	 * Starts true so replies are shown before any visibility hint arrives; setUserVisibleHint
	 * keeps it in step afterwards.
	 */
	private boolean isShowing = true;
	private static final int SETPHONE = 5300;
	/**
	 * Receives both the empty-input message and the model's SETPHONE reply, and cancels the
	 * progress dialog first for every message it gets.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgress();
			// Rollback rule: any SETPHONE reply other than arg1 of 0 or 1 with arg2 of 1 restores
			// savedPhone, even when the fragment is hidden. For example, arg1 = 2 with arg2 = 502
			// restores the old numbers.
			if (msg.what == SETPHONE && !((msg.arg1 == 0 || msg.arg1 == 1) && msg.arg2 == 1)
					&& C.getCurrentIPU(TAG) != null)
				C.getCurrentIPU(TAG).setPhone(TAG, savedPhone);
			// Results that arrive while the fragment is not visible are dropped: no toast, no
			// success update, no navigation.
			if (isShowing) {
				if (msg.what == PhoneIsNull) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.phoneisnull), 0)
							.show();
				}
				
			
				if (msg.what == SETPHONE) {
					switch (msg.arg1) {
					case 0:
					case 1:
						
							//设置摄像头信息成功
							Log.d(TAG, "msg.arg2=" + msg.arg2);
							// Success: the IPU keeps the new numbers, and the user's IPU list is
							// rebuilt so it holds this same IPU object in place of the entry with
							// the matching ID.
							if (msg.arg2 == 1) {
								//呼叫列表数据处理
								if(alarmPhone!=null){
									//更新本地摄像头信息
									C.getCurrentIPU(TAG).setPhone(TAG, alarmPhone);
                                    //用当前摄像头替换本地用户摄像头列表中的同一摄像头
									Queue<IPU> qTempIpu = new LinkedBlockingQueue<IPU>();
									for(IPU tempIpu : C.getCurrentUser(TAG).getIpuList()){
										if(tempIpu.getPhone().length == 2)
											Log.d(TAG, "set ipu="+tempIpu.getIpuID()+",tele="+tempIpu.getPhone()[1]);
										else
											Log.d(TAG, "phone 2 is null");
										if(tempIpu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID()))
											qTempIpu.add(C.getCurrentIPU(TAG));
										else
											qTempIpu.add(tempIpu);
									}

									// A second pass copies the rebuilt queue into a fresh queue
									// while logging each second number, and that fresh queue
									// becomes the user's list.
									Queue<IPU> mqTempIpu = new LinkedBlockingQueue<IPU>();
									for(IPU tempIpu : qTempIpu) {
										if(tempIpu.getPhone().length == 2)
											Log.d(TAG, "set ipu="+tempIpu.getIpuID()+",tele="+tempIpu.getPhone()[1]);
										else
											Log.d(TAG, "phone 2 is null");
										mqTempIpu.add(tempIpu);
									}
									C.getCurrentUser(TAG).setIpuList(TAG, mqTempIpu);
								}
								
								
								Log.i(TAG + "handler", "set phone number success");

							} else if (msg.arg2 == 2) {
								Toast.makeText(getActivity(),
										getResources().getString(R.string.act5_16_setcameradatafaild), 0)
										.show();
							}else if (msg.arg2 == 3){
								Toast.makeText(getActivity(),
										getResources().getString(R.string.act5_16_nopermission), 0)
										.show();
							}
							
							// Runs after every arg1 0 or 1 outcome, so the screen closes after a
							// failure toast as well as after success.
							goBack();
						
						break;
					case 2:
					case 3:
						// Code 209 shows the permission toast and goes back, but with no break it
						// still falls through to the generic failure toast below.
						if (msg.arg2 == 209) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.act5_16_nopermission), 0)
									.show();
							goBack();
						}
						// Code 502 stops after its own wrong-number toast; every other code ends
						// with the generic failure toast.
						if(msg.arg2==502){
							Toast.makeText(getActivity(), getResources().getString(R.string.phonenumberiswrong), 0).show();
							break;
						}
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail), 0)
								.show();
						break;
					case 4:
						// Duplicate-login replies are passed to ErrorCode along with the server
						// code in arg2.
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
				}
				// Reached only while the fragment is showing; hidden replies skip it along with
				// the UI work.
				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Message code sent by the Done button when all three fields are empty; the handler turns it
	 * into a toast.
	 */
	private int PhoneIsNull = 903;
	private Act5_30_Family_setting_Model family_Setting_Model = new Act5_30_Family_setting_Model();
	public boolean isgetlogo = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		// Registers this screen with FragmentFactory under slot 1 and marks selection 1 in the
		// home activity before the view is built.
		FragmentFactory.putFragment(getActivity(), 1, "fragment5_30_family_setting");
		((Act_HomePage)getActivity()).clearAndchosenSelection(1);
		
		// Pan mode moves the window so the focused phone field stays visible instead of resizing
		// the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		fragment5_30_family_setting = inflater.inflate(
				R.layout.family_setting, container, false);
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		init();

		return fragment5_30_family_setting;
	}
	private void init() {
		tv_back = (TextView) fragment5_30_family_setting.findViewById(R.id.family_setting_tv_back);
		bt_back = (Button) fragment5_30_family_setting.findViewById(R.id.family_setting_bt_back);
		bt_Done = (Button) fragment5_30_family_setting.findViewById(R.id.family_setting_bt_done);
		tv_Name = (TextView) fragment5_30_family_setting.findViewById(R.id.family_setting_tv_name);
		tv_Title = (TextView) fragment5_30_family_setting.findViewById(R.id.family_setting_tv);
		layout = (RelativeLayout) fragment5_30_family_setting.findViewById(R.id.family_setting_rela);
		// Touching the background hides the keyboard; returning false leaves the touch unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss_Keybord();
				return false;
			}
		});
		iv_avtar = (ImageView) fragment5_30_family_setting.findViewById(R.id.family_setting_iv_avater);
		ed_phone1 = (EditText) fragment5_30_family_setting.findViewById(R.id.family_setting_item_ed_tele_one);
		// The title and name show the IPU name, or the IPU ID when the name is null or empty.
		if (C.getCurrentIPU(TAG) != null) {
			if (C.getCurrentIPU(TAG).getIpuname() != null
					&& !C.getCurrentIPU(TAG).getIpuname().equals("")) {
				tv_Title.setText(C.getCurrentIPU(TAG).getIpuname());
				tv_Name.setText(C.getCurrentIPU(TAG).getIpuname());
			} else {
				tv_Title.setText(C.getCurrentIPU(TAG).getIpuID());
				tv_Name.setText(C.getCurrentIPU(TAG).getIpuID());
			}
		}

		// The first field shows phone[0] without its country number, when that entry exists.
		if(C.getCurrentIPU(TAG).getPhone()!=null&&C.getCurrentIPU(TAG).getPhone()[0]!=null)
		ed_phone1.setText(sortPhone(C.getCurrentIPU(TAG).getPhone()[0]));


		ed_phone2 = (EditText) fragment5_30_family_setting.findViewById(R.id.family_setting_item_ed_tele_two);


		// The second and third fields are filled only when the array is long enough and the entry
		// is not empty.
		if (C.getCurrentIPU(TAG).getPhone() != null
				&& C.getCurrentIPU(TAG).getPhone().length >= 2) {
			if (!C.getCurrentIPU(TAG).getPhone()[1].equals("")) {
				Log.e(TAG + ":init", "Phone Num2"
						+ sortPhone(C.getCurrentIPU(TAG).getPhone()[1]));
				ed_phone2.setText(sortPhone(C.getCurrentIPU(TAG).getPhone()[1]));
			}
		}

		ed_phone3 = (EditText) fragment5_30_family_setting.findViewById(R.id.family_setting_item_ed_tele_three);
		if (C.getCurrentIPU(TAG).getPhone() != null
				&& C.getCurrentIPU(TAG).getPhone().length >= 3) {
			if (!C.getCurrentIPU(TAG).getPhone()[2].equals("")) {
				Log.e(TAG + ":init", "Phone Num3"
						+ sortPhone(C.getCurrentIPU(TAG).getPhone()[2]));
				ed_phone3.setText(sortPhone(C.getCurrentIPU(TAG).getPhone()[2]));
			}
		}
		
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		iv_avtar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss_Keybord();				
			}
		});
		
		// The avatar comes from the logo stored for the user's tels, and only when that logo has a
		// non-empty local path and the image loads.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap user_log = ImageProcess.getImage(logo.getLocalPath());
			if (user_log != null) {
				iv_avtar.setImageBitmap(user_log); 
			}
		}

		bt_Done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				Log.e(TAG + ":init", "Phone number "
						+ ed_phone1.getText().toString());
				// When all three fields are empty, the handler shows the toast. Otherwise the
				// progress dialog opens here, and setCameraInfo or the handler closes it.
				if (ed_phone1.getText().toString().equals("")
						&& ed_phone2.getText().toString().equals("")
						&& ed_phone3.getText().toString().equals("")) {
					handler.sendEmptyMessage(PhoneIsNull);
					return;
				} else {

					showProgress();
					setCameraInfo();
				}

			}
		});
		
	}
	private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress();
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Drives isShowing, which gates what the handler shows and where it navigates.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isShowing = true;
		} else {
			isShowing = false;
		}
	}

	/**
	 * 设置摄像头信息
	 */
	
	private void setCameraInfo() {
		// ja collects the numbers to send, and phone keeps all three fields as typed for the local
		// IPU.
		JSONArray ja = new JSONArray();
		String[] phone = new String[3];
		phone[0] = ed_phone1.getText().toString();
		phone[1] = ed_phone2.getText().toString();
		phone[2] = ed_phone3.getText().toString();
		// Kept so that a success reply can write exactly these entries into the IPU.
		alarmPhone = phone;
		for(int i=0;i<phone.length;i++){
			Log.d(TAG + ":setCameraInfo", "phone[" + i + "] == " + phone[i]);
			// Entries that are blank after trimming are neither sent nor validated, but they stay
			// in phone as typed.
			if(phone[i].trim().equals(""))
				continue;
			boolean havecode = false;
			for (int j = 0; j < C.countryList.size(); j++) {
				if (phone[i].startsWith(C.countryList.get(j)
						.getCountryTelNum())) {
					havecode = true;
					break;
				}
			}
			// Entries starting with any known country number are sent as typed; the rest get
			// the user's country code prepended. A number is queued into ja before it is
			// validated, but any rejection returns before ja is sent.
			ja.put(havecode == true ? phone[i] : C.getCurrentUser(TAG).getCountryCode()+phone[i]);
			// Validation runs on the number as typed, without the added prefix. Results 0, 2 and 3
			// each show their own toast and stop before anything is sent or changed, and any other
			// result lets the entry through.
			switch (PatternJudge.telephoneNumber(phone[i],true)) {
			case 0:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.phonenumberiswrong),Toast.LENGTH_SHORT)
						.show();
				cancelProgress();
				return;
			case 2:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.cannotcall),Toast.LENGTH_SHORT)
						.show();
				cancelProgress();
				return;
			case 3:
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.loginnameneed10digit),
						Toast.LENGTH_SHORT).show();
				cancelProgress();
				return;
			}
		}

		// The old numbers are captured before the IPU is overwritten, so the handler can restore
		// them if the reply is not a success.
		IPU ipuinfo = C.getCurrentIPU(TAG);
		savedPhone = ipuinfo.getPhone();
		//更新本地摄像头信息
		ipuinfo.setPhone(TAG, phone);

		// The shared cloud protocol is created from the current user's tels, password and country
		// code only when none exists yet.
		if(C.cloudProtocol == null)
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		// The name sent is whatever tv_Name shows, which init set from the IPU name or ID; the
		// other settings come unchanged from the IPU, and the last two arguments are fixed.
		Map<String, String> parameter = C.cloudProtocol.updateIpuInfo(ipuinfo.getIpuID(),tv_Name.getText().toString(), ipuinfo.getTimezone(), ipuinfo.getWorkbegin(), ipuinfo.getWorkend(), ipuinfo.getFirmwareVersion(), ja, ipuinfo.getAddress(),
				"","0");
		// The reply comes back to handler as a SETPHONE message.
		family_Setting_Model.setPhone(SETPHONE, handler, parameter);
	}
	
	/**
	 * Strips the first listed country number that the phone starts with. For example, with "44"
	 * listed, "4412345" becomes "12345".
	 */
	public String sortPhone(String phone) {
		// A number that starts with no listed country number comes back unchanged, and at most one
		// prefix is removed.
		for (int i = 0; i < C.countryList.size(); i++) {
			if (phone.startsWith(C.countryList.get(i).getCountryTelNum())) {
				phone = phone.substring(
						C.countryList.get(i).getCountryTelNum()
								.length(), phone.length());
				Log.e(TAG + ":sortPhone", "phone number = " + phone);
				break;
			}
		}
		return phone;
	}
	
	private void dismiss_Keybord() {
		// Each field's window token is passed so the keyboard closes whichever field owns it; the
		// fields must already be bound by init.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(ed_phone1.getWindowToken(),0);
		imm.hideSoftInputFromWindow(ed_phone2.getWindowToken(),0);
		imm.hideSoftInputFromWindow(ed_phone3.getWindowToken(),0);
	}
	
	/**
	 * Hides the keyboard first, then hands the fragment manager and the target key to
	 * FragmentFactory.
	 */
	public void goBack(){
		dismiss_Keybord();
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_family_member_set");
	}
}
