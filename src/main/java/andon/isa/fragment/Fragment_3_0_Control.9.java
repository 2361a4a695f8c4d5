package andon.isa.fragment;

import andon.common.C;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.Mode;
import andon.isa.util.PDialogUtil;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

public class Fragment_3_0_Control extends Fragment {

	/**
	 * Static and never assigned in this class, so it must be set before cancelProgress() runs or
	 * that call throws a NullPointerException.
	 */
	public static PDialogUtil pDialog;
	/**
	 * Static, so every instance of this fragment shares one page index, and it outlives a
	 * recreated fragment. Page n shows modes 4n to 4n+3 of the current home's mode list.
	 */
	private static int modepage = 0;

	private Button home_security_bt_arm;
	private Button home_security_bt_disarm;
	private Button home_security_bt_home;
	private Button home_security_bt_panic;

	private ImageView home_security_iv_arr;

	private ImageView home_security_iv_disarm;
	private ImageView home_security_iv_home;
	private ImageView home_security_iv_panic;

	/**
	 * Starts true, so the four setting icons stay hidden until this is cleared.
	 */
	private boolean isEditor = true;
	private RelativeLayout control_bt1_layout, control_bt2_layout,
			control_bt3_layout, control_bt4_layout;
	private TextView home_security_tv_disarm;
	private TextView home_security_tv_home;
	private TextView home_security_tv_panic;
	private ImageView home_security_bt_iv_arm_setting;
	private ImageView home_security_bt_iv_disarm_setting;
	private ImageView home_security_bt_iv_home_setting;
	private ImageView home_security_bt_iv_panic_setting;

	private TextView home_security_bt_tv_arm;

	private ImageView home_security_bt_iv_arm;
	/**
	 * When true the arrow is drawn as in the resource; when false it is turned 180 degrees.
	 */
	public boolean isFlip = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		Log.d("Fragment_3_0_Control", "键盘事件1111111111111");
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("Fragment_3_0_Control", "键盘回收--------------------------");
		}
		super.onConfigurationChanged(newConfig);
	}

	private void showProgress() {
		Log.i("Fragment_3_0_Control", "showProgress-------------");
	}
/**
 * One slot per button position (arm, disarm, home, panic layouts). On pages above 0 a null slot
 * hides that button.
 */
private Mode[] displayMode = new Mode[4];

	private void cancelProgress() {
		pDialog.cancelProgress("Fragment_3_0_Control");

	}

	/**
	 * 根据modelist,決定模式按键的顯示內容。
	 * 每個頁面顯示四個模式。
	 */
	public void initModeBtn() {

		// A fresh array on every call, so modes from the previously shown page never linger in a
		// slot.
		displayMode = new Mode[4];
		Log.i("Fragment_3_0_Control", "initModeBtn");
		if (isEditor) {
			// 設置不可見
			home_security_bt_iv_arm_setting.setVisibility(View.GONE);
			home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
			home_security_bt_iv_home_setting.setVisibility(View.GONE);
			home_security_bt_iv_panic_setting.setVisibility(View.GONE);
		} else {
			//顯示
			home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
			home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
			home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
			// On page 0 the panic setting icon is left untouched, so it keeps whatever visibility
			// an earlier editor pass gave it.
			if (modepage > 0) {
				home_security_bt_iv_panic_setting.setVisibility(View.VISIBLE);
			}
		}
		Bitmap arrbm = ImageProcess.rotaingImageView(180,
				(BitmapFactory.decodeResource(getResources(),
						R.drawable.control_arrow)));
		// The rotated bitmap is built before this check and is used only when isFlip is false.
		if (isFlip) {
			home_security_iv_arr.setImageBitmap((BitmapFactory.decodeResource(
					getResources(), R.drawable.control_arrow)));
		} else {
			home_security_iv_arr.setImageBitmap(arrbm);
		}
		home_security_iv_arr.postInvalidate();
		Log.i("Fragment_3_0_Control", "initModeBtn modelist="
				+ C.getCurrentHome().getModelist().size());
		for (int i = 0; i < 4; i++) {
			// Example: modepage 1 with 6 modes fills slots 0 and 1 from list entries 4 and 5.
			if (modepage * 4 + i < C.getCurrentHome().getModelist().size()) {
				Log.i("Fragment_3_0_Control", "initmodebtn mode"
						+ (C.getCurrentHome().getModelist().get(
								modepage * 4 + i)).getmodeID() + ",runnstatus="
						+ C.getCurrentHome().getModelist().get(modepage * 4 + i).getRunstatus());
				displayMode[i]=C.getCurrentHome().getModelist().get(modepage * 4 + i);
				Log.i("Fragment_3_0_Control","initModeBtn displayMode="+displayMode[i].getEntry_delay());
				
			} else {
				// Pages 0 and 1 get one "add mode" placeholder in the first free slot; pages 2 and
				// up get none. In the example, slot 2 becomes the placeholder.
				if(modepage<2){
					displayMode[i]=new Mode();
					displayMode[i].setAdd(true);
				}
				// After the list runs out, the slots after the placeholder stay null. In the
				// example, slot 3 stays null and its button is hidden.
				break;
			}
		}

		// The swap happens after filling and applies to every page. In the example, slot 1 becomes
		// the placeholder and slot 2 gets list entry 5. On page 0, list entry 2 then drives the
		// home button.
		if (Act_HomePage.haveIpu() == 1) {
			// 交換displayMode[1]和displayMode[2]
			Mode tempmode = displayMode[1];
			displayMode[1] = displayMode[2];
			displayMode[2] = tempmode;
		}
		btnFunction();
	}

	/**
	 * 设置button为默认状态
	 * 
	 * @param index
	 */
	public void defultimg(int index) {
		Log.i("Fragment_3_0_Control", "---5555555555");
		// Any index outside 0 to 3 changes nothing. Restoring VISIBLE here undoes the INVISIBLE
		// that btnFunction sets on empty slots.
		switch (index) {
		case 0:
			home_security_bt_arm
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_iv_arm
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_arm.setVisibility(View.VISIBLE);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_bt_tv_arm.setVisibility(View.VISIBLE);
			break;
		case 1:
			home_security_bt_disarm
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_disarm
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_disarm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_tv_disarm.setVisibility(View.VISIBLE);
			break;
		case 2:
			home_security_bt_home
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_home
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_home.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_tv_home.setVisibility(View.VISIBLE);
			break;
		case 3:
			home_security_bt_panic
					.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_iv_panic
					.setImageResource(R.drawable.fortify_default_profile);
			home_security_bt_panic.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_tv_panic.setVisibility(View.VISIBLE);

			break;

		}

	}

	/**
	 * 根据displayMode刷新模式按键的显示。
	 */
	public void btnFunction() {
		Log.i("Fragment_3_0_Control", "btnFunction modepage=" + modepage);
		// Pages above 0 show user modes with their own names. Page 0 shows the fixed arm, home,
		// disarm and panic buttons.
		if (modepage > 0) {
			// 根据modepage，显示相应的按键
			for (int i = 0; i < displayMode.length; i++) {
				// Each slot is reset first, so a slot that is not running only needs its label
				// set.
				defultimg(i);
				if (displayMode[i] != null) {
					Log.i("Fragment_3_0_Control", "btnFunction i=" + i);
					Log.i("Fragment_3_0_Control", "displayMode "
							+ i + " getRunstatus()="
							+ displayMode[i].getRunstatus());
					switch (i) {
					case 0:
						Log.i("Fragment_3_0_Control", "---------00000000000");
						// The mode name is set first; an add placeholder then replaces it with the
						// "add mode" text.
						home_security_bt_tv_arm.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_arm
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_bt_iv_arm	.setImageResource(R.drawable.mode_add);
							home_security_bt_tv_arm.setText(getResources().getString(R.string.control_add_mode));
						}else{
							Log.i("Fragment_3_0_Control", "------11111111111111");
							// Only the exact string "1" counts as running; any other value shows
							// the default look. equals() is called on it, so runstatus must be
							// non-null for every real mode.
							if (displayMode[i].getRunstatus().equals("1")) {
								Log.i("Fragment_3_0_Control", "22222222222222");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_profile_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_profile_down);
							} else {
								Log.i("Fragment_3_0_Control", "3333333333333");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_default_profile);

							}
						}
					
						home_security_bt_arm.postInvalidate();
						home_security_bt_iv_arm.postInvalidate();
						break;
					case 1:
						defultimg(i);
						home_security_tv_disarm.setText(getResources().getString(
								R.string.home_security_tv_disarm));
						home_security_tv_disarm.setText(displayMode[i]
								.getmodeName());
						if (displayMode[i].isAdd() ) {
						    home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_disarm	.setImageResource(R.drawable.mode_add);
							home_security_tv_disarm.setText(getResources().getString(R.string.control_add_mode));
						}else if (displayMode[i].getRunstatus().equals("1")) {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_disarm runstatus 1");
							home_security_bt_disarm
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_disarm
									.setImageResource(R.drawable.fortify_profile_down);
						} else {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_disarm runstatus 2");
							home_security_bt_disarm
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_disarm
									.setImageResource(R.drawable.fortify_default_profile);
						}
						home_security_bt_disarm.postInvalidate();
						home_security_iv_disarm.postInvalidate();
						break;
					case 2:
						defultimg(i);
						home_security_tv_home
								.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_home
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_home	.setImageResource(R.drawable.mode_add);
							home_security_tv_home.setText(getResources().getString(R.string.control_add_mode));
						} else if (displayMode[i].getRunstatus().equals("1")) {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_home runstatus 1");
							home_security_bt_home
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_home
									.setImageResource(R.drawable.fortify_profile_down);

						} else {
							Log.i("Fragment_3_0_Control",
									"home_security_bt_home runstatus 2");
							home_security_bt_home
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_home
									.setImageResource(R.drawable.fortify_default_profile);

						}
						home_security_bt_home.postInvalidate();
						home_security_iv_home.postInvalidate();

						break;
					case 3:
						defultimg(i);
						home_security_tv_panic
								.setText(displayMode[i].getmodeName());
						if (displayMode[i].isAdd() ) {
							home_security_bt_panic
							.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_panic	.setImageResource(R.drawable.mode_add);
							home_security_tv_panic.setText(getResources().getString(R.string.control_add_mode));
						} else if (displayMode[i].getRunstatus().equals("1")) {
							home_security_bt_panic
									.setBackgroundResource(R.drawable.fortify_profile_bg_down);
							home_security_iv_panic
									.setImageResource(R.drawable.fortify_profile_down);
						} else {
							home_security_bt_panic
									.setBackgroundResource(R.drawable.fortify_default_bg);
							home_security_iv_panic
									.setImageResource(R.drawable.fortify_default_profile);
						}
						home_security_bt_panic.postInvalidate();
						home_security_iv_panic.postInvalidate();
						break;
					}
				} else {
					switch (i) {
					case 0:
						home_security_bt_arm.setVisibility(View.INVISIBLE);
						home_security_bt_iv_arm.setVisibility(View.INVISIBLE);
						home_security_bt_tv_arm.setVisibility(View.INVISIBLE);
						break;
					case 1:
						home_security_bt_disarm.setVisibility(View.INVISIBLE);
						home_security_iv_disarm.setVisibility(View.INVISIBLE);
						home_security_tv_disarm.setVisibility(View.INVISIBLE);
						break;
					case 2:
						home_security_bt_home.setVisibility(View.INVISIBLE);
						home_security_iv_home.setVisibility(View.INVISIBLE);
						home_security_tv_home.setVisibility(View.INVISIBLE);
						break;
					case 3:
						home_security_bt_panic.setVisibility(View.INVISIBLE);
						home_security_iv_panic.setVisibility(View.INVISIBLE);
						home_security_tv_panic.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
			// Returning here skips the shared postInvalidate block below. On these pages only each
			// slot's button and icon are invalidated, not its text.
			return;
		} else {
			Log.i("Fragment_3_0_Control", "btnFunction modepage=" + modepage);
			// Everything is first reset to the fixed defaults and made visible. The slot cases
			// below only add the running look, and null slots keep the defaults instead of being
			// hidden.
			home_security_bt_arm.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_disarm.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_home.setBackgroundResource(R.drawable.fortify_default_bg);
			home_security_bt_panic.setBackgroundResource(R.drawable.fortify_default_bg);

			home_security_bt_iv_arm
					.setImageResource(R.drawable.fortify_default_arm);
			home_security_iv_disarm
					.setImageResource(R.drawable.fortify_default_disarm);
			home_security_iv_home
					.setImageResource(R.drawable.fortify_default_home);
			home_security_iv_panic
					.setImageResource(R.drawable.fortify_default_panic);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_bt_arm.setVisibility(View.VISIBLE);
			home_security_bt_iv_arm.setVisibility(View.VISIBLE);
			home_security_bt_tv_arm.setVisibility(View.VISIBLE);
			home_security_bt_disarm.setVisibility(View.VISIBLE);
			home_security_iv_disarm.setVisibility(View.VISIBLE);
			home_security_tv_disarm.setVisibility(View.VISIBLE);
			home_security_bt_home.setVisibility(View.VISIBLE);
			home_security_iv_home.setVisibility(View.VISIBLE);
			home_security_tv_home.setVisibility(View.VISIBLE);
			home_security_bt_panic.setVisibility(View.VISIBLE);
			home_security_iv_panic.setVisibility(View.VISIBLE);
			home_security_tv_panic.setVisibility(View.VISIBLE);
			for (int i = 0; i < displayMode.length; i++) {
				if (displayMode[i] != null) {
					Log.i("Fragment_3_0_Control", "displayMode[" + i
							+ "] runstatus=" + displayMode[i].getRunstatus());
					// On page 0, slot 0 drives the arm button, slot 1 the home button, slot 2 the
					// disarm button and slot 3 the panic button. Because of the swap in
					// initModeBtn, list entry 1 reaches the home button only when haveIpu() is 0.
					switch (i) {
					case 0:
						Log.i("Fragment_3_0_Control", "---------00000000000");
						// With haveIpu() equal to 1, this button becomes "alerts on" and uses its
						// own icons for both states.
						if (Act_HomePage.haveIpu() == 1) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_arm_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.mode_alerts_on);
								home_security_bt_tv_arm
										.setText(getResources().getString(
												R.string.camera_control_alerton));
							} else {
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.mode_alerts_on_normal);
								home_security_bt_tv_arm
										.setText(getResources().getString(
												R.string.camera_control_alerton));

							}

						} else {
							Log.i("Fragment_3_0_Control", "---------11111111111");
							if (displayMode[i].getRunstatus().equals("1")) {
								Log.i("Fragment_3_0_Control", "---------22222222222");
								home_security_bt_arm
										.setBackgroundResource(R.drawable.fortify_arm_bg_down);
								home_security_bt_iv_arm
										.setImageResource(R.drawable.fortify_arm_down);
							} else {
								// Not running: the default arm background and icon set above stay
								// in place.
								Log.i("Fragment_3_0_Control", "---------44444444444");
							}
							home_security_bt_tv_arm.setText(getResources().getString(
									R.string.home_security_tv_arm));

						}

						break;
					case 1:
						Log.i("Fragment_3_0_Control", "Act_HomePage.haveIpu()="+Act_HomePage.haveIpu());
						// With haveIpu() equal to 1, the home button shows "alerts off" instead of
						// home.
						if (Act_HomePage.haveIpu() == 1) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
								home_security_iv_home
										.setImageResource(R.drawable.mode_alerts_off);
								home_security_tv_home
										.setText(getResources().getString(
												R.string.camera_control_alertoff));
							} else {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_default_bg);
								home_security_iv_home
										.setImageResource(R.drawable.mode_alerts_off_normal);
								home_security_tv_home
										.setText(getResources().getString(
												R.string.camera_control_alertoff));
							}
						} else {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_home
										.setBackgroundResource(R.drawable.fortify_home_bg_down);
								home_security_iv_home
										.setImageResource(R.drawable.fortify_home_down);
							}
							home_security_tv_home.setText(getResources().getString(
								R.string.home_security_tv_home));
						}
						
						break;
					case 2:
						// With haveIpu() equal to 1 this slot is skipped, so the disarm button
						// keeps its default look.
						if (Act_HomePage.haveIpu() == 0) {
							Log.i("Fragment_3_0_Control", "------------------------disarm");
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_disarm
										.setBackgroundResource(R.drawable.fortify_disarm_bg_down);
								home_security_iv_disarm
										.setImageResource(R.drawable.fortify_disarm_down);
							}
							home_security_tv_disarm.setText(getResources().getString(
									R.string.home_security_tv_disarm));
						}

						break;
					case 3:
						// With haveIpu() equal to 1 the panic button likewise keeps its default
						// look.
						if (Act_HomePage.haveIpu() == 0) {
							if (displayMode[i].getRunstatus().equals("1")) {
								home_security_bt_panic
										.setBackgroundResource(R.drawable.fortify_panic_bg_down);
								home_security_iv_panic
										.setImageResource(R.drawable.fortify_panic_down);
							}
							home_security_tv_panic.setText(getResources().getString(
									R.string.home_security_tv_panin));

						}

						break;
					}
				}
			}

		}
		// Reached only on page 0, because pages above 0 return early.
		home_security_iv_disarm.postInvalidate();
		home_security_tv_disarm.postInvalidate();
		home_security_bt_disarm.postInvalidate();
		home_security_iv_panic.postInvalidate();
		home_security_bt_panic.postInvalidate();
		home_security_tv_panic.postInvalidate();
		home_security_bt_home.postInvalidate();
		home_security_iv_home.postInvalidate();
		home_security_tv_home.postInvalidate();
		home_security_bt_arm.postInvalidate();
		home_security_bt_tv_arm.postInvalidate();
		home_security_bt_iv_arm.postInvalidate();
	}

	/**
	 * initModeBtn runs first, so displayMode and the button contents are rebuilt before the camera
	 * and layout calls that follow.
	 */
	public void initButtonLayout() {
		Log.i("Fragment_3_0_Control", "---initButtonLayout");
		 initModeBtn();
		 cameraFunction();
		setButtonLayout(control_bt1_layout, 0, isEditor);
		setButtonLayout(control_bt2_layout, 1, isEditor);
		setButtonLayout(control_bt3_layout, 2, isEditor);
		setButtonLayout(control_bt4_layout, 3, isEditor);
	}

	}
