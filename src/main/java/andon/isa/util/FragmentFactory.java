/*
 * Turns a screen tag string into a new fragment and swaps it into the R.id.content container of
 * the given FragmentManager in one transaction, while keeping navigation state in static fields.
 * getFragmentInstance hides the fragment from its previous call, moves the old tag into
 * lastFragmentTag, and matches the new tag case-insensitively against a long if/else chain. It
 * then replaces the content, adds the change to the back stack and commits. putFragment keeps a
 * list of (tab, tag) pairs. ActToFragment and the FragmentToAct variants start activities, and the
 * ActToFragment ones first store the target tab and tag in static fields. All of this state is
 * static, so every caller shares it.
 */
package andon.isa.util;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Act5_19_Help_Center;
import andon.isa.fragment.Act_About;
import andon.isa.fragment.Act_Application_Version;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Act_Ticket;
import andon.isa.fragment.Fragment10_3_1_message;
import andon.isa.fragment.Fragment10_3_2_details;
import andon.isa.fragment.Fragment10_3_select;
import andon.isa.fragment.Fragment2_7_0_ShowEchoMain;
import andon.isa.fragment.Fragment2_7_1_Echo_Integration;
import andon.isa.fragment.Fragment2_7_1a_Setup_Pin;
import andon.isa.fragment.Fragment3_6_family;
import andon.isa.fragment.Fragment3_6_monitoring;
import andon.isa.fragment.Fragment3_7_1_Timer;
import andon.isa.fragment.Fragment3_7_2_1_TimerRepeat;
import andon.isa.fragment.Fragment3_7_2_2_TimerTask;
import andon.isa.fragment.Fragment3_7_2_3_TimerTag;
import andon.isa.fragment.Fragment3_7_2_TimerSetting;
import andon.isa.fragment.Fragment3_7_SirenSetting;
import andon.isa.fragment.Fragment3_7_glassUnnamedLog;
import andon.isa.fragment.Fragment3_7_sensorNamedLog;
import andon.isa.fragment.Fragment3_7_socketNamedLog;
import andon.isa.fragment.Fragment3_7_socketUnnamedLog;
import andon.isa.fragment.Fragment4_0a_CameraMain;
import andon.isa.fragment.Fragment4_10a_scalephInstall_prompt;
import andon.isa.fragment.Fragment4_10b_input_wifi;
import andon.isa.fragment.Fragment4_10b_install_camera;
import andon.isa.fragment.Fragment4_10b_install_camera_trouble_shooting;
import andon.isa.fragment.Fragment4_10b_install_camera_wifi_help;
import andon.isa.fragment.Fragment4_10b_prepare;
import andon.isa.fragment.Fragment4_10b_prepare_2_usb;
import andon.isa.fragment.Fragment4_10b_reset_camera;
import andon.isa.fragment.Fragment4_10c_input_wifi;
import andon.isa.fragment.Fragment4_10c_installSuccess;
import andon.isa.fragment.Fragment4_10c_install_camera;
import andon.isa.fragment.Fragment4_10c_install_camera_trouble_shooting;
import andon.isa.fragment.Fragment4_10c_install_camera_trouble_shooting_details;
import andon.isa.fragment.Fragment4_10c_reset_camera;
import andon.isa.fragment.Fragment4_10c_search_camera;
import andon.isa.fragment.Fragment4_10c_send_wifi;
import andon.isa.fragment.Fragment4_10d_install_isc3s_input_wifi;
import andon.isa.fragment.Fragment4_10d_install_isc3s_prepare;
import andon.isa.fragment.Fragment4_10d_install_isc3s_register;
import andon.isa.fragment.Fragment4_10d_install_isc3s_reset;
import andon.isa.fragment.Fragment4_10d_install_isc3s_send_wifi;
import andon.isa.fragment.Fragment4_10e_4_1_trouble_shooting;
import andon.isa.fragment.Fragment4_10f_Connect_Type;
import andon.isa.fragment.Fragment4_10f_input_wifi;
import andon.isa.fragment.Fragment4_10f_installSuccess;
import andon.isa.fragment.Fragment4_10f_install_camera;
import andon.isa.fragment.Fragment4_10f_instruction;
import andon.isa.fragment.Fragment4_10f_reset_camera;
import andon.isa.fragment.Fragment4_10f_search_camera;
import andon.isa.fragment.Fragment4_10f_send_wifi;
import andon.isa.fragment.Fragment4_1_1_1_1_camera_settings_local_video;
import andon.isa.fragment.Fragment4_1_1_1_camera_settings_video_recording;
import andon.isa.fragment.Fragment4_1_1_2A_camera_settings_instruction;
import andon.isa.fragment.Fragment4_1_1_2_camera_settings_notification;
import andon.isa.fragment.Fragment4_1_1_camera_settings;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.fragment.Fragment4_2c_timelapse_capturing_photo;
import andon.isa.fragment.Fragment4_2c_timelapse_capturing_photo2;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;
import andon.isa.fragment.Fragment4_2c_timelapse_create_setting;
import andon.isa.fragment.Fragment4_2c_timelapse_edit;
import andon.isa.fragment.Fragment4_2c_timelapse_edit_2a;
import andon.isa.fragment.Fragment4_2c_timelapse_edit_finish;
import andon.isa.fragment.Fragment4_2c_timelapse_main;
import andon.isa.fragment.Fragment4_2c_timelapse_picture;
import andon.isa.fragment.Fragment4_2c_timelapse_picture_isc3;
import andon.isa.fragment.Fragment4_2c_timelapse_picture_snapshot;
import andon.isa.fragment.Fragment4_2c_timelapse_play;
import andon.isa.fragment.Fragment4_2c_timelapse_play_video;
import andon.isa.fragment.Fragment4_2c_timelapse_retrieving_photos;
import andon.isa.fragment.Fragment4_5_1_cameraMember;
import andon.isa.fragment.Fragment4_6_isc3_VideoList;
import andon.isa.fragment.Fragment4_8_1_personInfo;
import andon.isa.fragment.Fragment4_8_2_selectCamera;
import andon.isa.fragment.Fragment5_0_device_smartswtich_task;
import andon.isa.fragment.Fragment5_10_device_manager;
import andon.isa.fragment.Fragment5_12_DeviceNoFound;
import andon.isa.fragment.Fragment5_13_cubeone_logs;
import andon.isa.fragment.Fragment5_14_sensor_logs;
import andon.isa.fragment.Fragment5_15_KeyPad_Pin;
import andon.isa.fragment.Fragment5_15_keypad_main;
import andon.isa.fragment.Fragment5_18_AppSettings;
import andon.isa.fragment.Fragment5_19a_contact_us;
import andon.isa.fragment.Fragment5_1_1_1_install_wifiss_not_blinking;
import andon.isa.fragment.Fragment5_1_1_install_wifiss_prepare;
import andon.isa.fragment.Fragment5_1_2_install_wifiss_input_wifi;
import andon.isa.fragment.Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details;
import andon.isa.fragment.Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2;
import andon.isa.fragment.Fragment5_1_3_2_install_wifiss_trouble_shooting;
import andon.isa.fragment.Fragment5_1_3_install_wifiss_install;
import andon.isa.fragment.Fragment5_1_3_installation;
import andon.isa.fragment.Fragment5_1_5_install_wifiss_success;
import andon.isa.fragment.Fragment5_1_DeviceLog;
import andon.isa.fragment.Fragment5_1_MoreInfo;
import andon.isa.fragment.Fragment5_1_add_and_edit_task;
import andon.isa.fragment.Fragment5_1_smart_switch_list;
import andon.isa.fragment.Fragment5_1_switch_use_main;
import andon.isa.fragment.Fragment5_24_related_home;
import andon.isa.fragment.Fragment5_28_security_mail_setting;
import andon.isa.fragment.Fragment5_2_userSetting;
import andon.isa.fragment.Fragment5_30_family_setting;
import andon.isa.fragment.Fragment5_34_alart_setting;
import andon.isa.fragment.Fragment5_35_changePassword;
import andon.isa.fragment.Fragment5_3_user_setting;
import andon.isa.fragment.Fragment5_40_linkageCubeone;
import andon.isa.fragment.Fragment5_41_1b_RecoverFromCloud;
import andon.isa.fragment.Fragment5_41_1cCloneCubeoneSuccess;
import andon.isa.fragment.Fragment5_41_RecoverFromCloud;
import andon.isa.fragment.Fragment5_41_selectCubeone;
import andon.isa.fragment.Fragment5_4_1RecoverList;
import andon.isa.fragment.Fragment5_4_device_cubeone;
import andon.isa.fragment.Fragment5_4_family_member_set;
import andon.isa.fragment.Fragment5_5_phone_number_setting;
import andon.isa.fragment.Fragment5_6_member_set;
import andon.isa.fragment.Fragment5_8_add_family_member;
import andon.isa.fragment.Fragment5_9_find_new_user;
import andon.isa.fragment.Fragment7_3_1_Device_FirmwareUpdate;
import andon.isa.fragment.Fragment7_3_2_FirmwareUpdate;
import andon.isa.fragment.Fragment_3_0_A_1_1_EditSensor;
import andon.isa.fragment.Fragment_3_0_A_1_3_EditCamera;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.fragment.Fragment_3_1_1_2_Create_New_Mode;
import andon.isa.fragment.Fragment_4_2E_1_activity_zone;
import andon.isa.fragment.Fragment_5_0_device_main;
import andon.isa.fragment.Fragment_7_2_1_searching_update;
import andon.isa.fragment.Fragment_7_2_2_Firmware_Update;
import andon.isa.fragment.Fragment_ADs;
import andon.isa.fragment.Fragment_AP_Mode_Main;
import andon.isa.fragment.Fragment_About_iSmartAlarm;
import andon.isa.newpanel.Panel_1_4_3_Home_Settings_group;
import andon.isa.newpanel.Panel_2_2_1_feedback;
import andon.isa.newpanel.Panel_2_3_members;
import andon.isa.newpanel.Panel_2_6_1_Submit_Ticket;
import andon.isa.newpanel.Panel_addDevices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import eu.pelmetro.Eu_Camera_Update;
import eu.pelmetro.Fragment_group_select_Camera;
import eu.pelmetro.Fragment_group_settings;
import eu.pelmetro.Fragment_input_group_name;
import eu.pelmetro.OuFang_Devices_group;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static members and is never instantiated. Its navigation state (current and previous
 * tag, current fragment, tab list) lasts as long as the class stays loaded, not as long as any one
 * activity.
 */
public class FragmentFactory {
	
	/**
	 * Log tag used for every Log call in getFragmentInstance. putFragment logs under its own
	 * literal tag instead.
	 */
	private static String TAG = "FragmentFactory";
	/**
	 * Scratch slot that putFragment fills with the tab of the last stored pair before comparing.
	 * It starts at 0 and keeps its value between calls.
	 */
	private static int key;
	/**
	 * Scratch slot that putFragment fills with the tag of the last stored pair. It starts as null
	 * and keeps its value between calls, like key.
	 */
	private static String value;

	/**
	 * Tab index set by ActToFragment just before it starts Act_HomePage. It defaults to 1 until
	 * the first such call.
	 */
	public static int TAB_SELECTION = 1;
	/**
	 * Fragment tag set by ActToFragment together with TAB_SELECTION. It stays an empty string
	 * until ActToFragment runs.
	 */
	public static String FRAGMENT = "";
	/**
	 * History of (tab, tag) pairs. Each map added by putFragment holds exactly one entry, so the
	 * list order is the visit order. putFragment only ever appends to it.
	 */
	public static ArrayList<Map<Integer, String>> fragmentList = new ArrayList<Map<Integer, String>>();
	/**
	 * Tag passed to the most recent getFragmentInstance call. getFragment returns it, and it is
	 * overwritten even when the tag matches no branch.
	 */
	private static String fragmentTag;
	/**
	 * Tag from the call before the current one, or an empty string on the first call. The
	 * Ads_exploer branch hands it to Fragment_ADs.fromPage.
	 */
	private static String lastFragmentTag;
	/**
	 * Fragment created by the last matching branch. The next call to hideFragments hides it, and
	 * getFragmentInstance returns it.
	 */
	private static Fragment fragment;

	/**
	 * Builds and shows the screen for subscriptMsg, then returns the fragment it placed in
	 * R.id.content. A call with tag "fragment3_6_family" hides the old fragment, creates a
	 * Fragment3_6_monitoring-style replacement (here a Fragment3_6_family), replaces the
	 * container, pushes the transaction on the back stack and commits it. If the tag matches no
	 * branch, no fragment is created and nothing replaces the content. The static fragment still
	 * points to the previous instance, which was hidden in this same transaction, and that
	 * instance is what gets returned.
	 */
	@SuppressWarnings("static-access")
	public static Fragment getFragmentInstance(FragmentManager fm, String subscriptMsg) {

		// Every change made in this call (hide, replace, back-stack entry) goes into this one
		// transaction. The user therefore sees the switch as a single step, and one back press
		// reverses it.
		FragmentTransaction trans = fm.beginTransaction();
		// Must run before the chain below reassigns the static fragment field, because only then
		// does it see the instance from the previous call. On the very first call that field is
		// null, so nothing is hidden.
		hideFragments(trans);
		// Records when the switch started. The select branch logs a second time, so the two
		// entries can be compared.
		Log.d(TAG, "enter time =" + new Date(C.getTS()).toString());

		// A tag that fails C.isStrNotNull makes ControlActivity.closeApp run. The method does not
		// return at this point.
		if (!C.isStrNotNull(subscriptMsg)) {
			Log.e(TAG, "tag is null  ");
			ControlActivity.closeApp();
		} else {
			Log.e(TAG, "enter Fragment = " + subscriptMsg);
		}
		// The previous tag must be copied before fragmentTag is overwritten two lines below. For
		// example, calls with "fragment3_6_family" and then "Ads_exploer" leave lastFragmentTag as
		// "fragment3_6_family" during the second call. A null or empty previous tag is stored as
		// an empty string, so lastFragmentTag is never null after the first call.
		if (C.isStrNotNull(fragmentTag)) {
			lastFragmentTag = fragmentTag;
		} else {
			lastFragmentTag = "";
		}
		// The tag is recorded before matching, so getFragment reports it even when no branch below
		// recognises it.
		fragmentTag = subscriptMsg;
		
		
		// Tags are compared with equalsIgnoreCase, so "FRAGMENT10_1_FORTIFY" also matches. Tags do
		// not always resemble the class they create (this one yields Fragment_3_0_Control), so
		// find a screen by its tag string, not by its class name. The first matching branch wins.
		if (subscriptMsg.equalsIgnoreCase("fragment10_1_fortify")) {
			fragment = new Fragment_3_0_Control();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment10_3_select")) {
			fragment = new Fragment10_3_select();
			trans.replace(R.id.content, fragment);
			Log.d(TAG, "enter time111 =" + new Date(C.getTS()).toString());
		} else if (subscriptMsg.equalsIgnoreCase("fragment10_3_1_message")) {
			fragment = new Fragment10_3_1_message();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment10_3_2_details")) {
			fragment = new Fragment10_3_2_details();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment3_6_monitoring")) {
			fragment = new Fragment3_6_monitoring();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment3_6_family")) {
			fragment = new Fragment3_6_family();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_sensor_namedlog")) {
			// This tag and "fragment3_7_sensornamed", further down, both produce a
			// Fragment3_7_sensorNamedLog.
			fragment = new Fragment3_7_sensorNamedLog();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_socket_unname")) {
			fragment = new Fragment3_7_socketUnnamedLog();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_socket_name")) {

			fragment = new Fragment3_7_socketNamedLog();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_glass_unname")) {
			fragment = new Fragment3_7_glassUnnamedLog();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_1_timer")) {
			fragment = new Fragment3_7_1_Timer();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_2_timer_setting")) {
			fragment = new Fragment3_7_2_TimerSetting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_2_1_timer_repeat")) {
			fragment = new Fragment3_7_2_1_TimerRepeat();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_2_2_timer_task")) {
			fragment = new Fragment3_7_2_2_TimerTask();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_2_3_timer_tag")) {
			fragment = new Fragment3_7_2_3_TimerTag();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_1_more_info")) {
			fragment = new Fragment5_1_MoreInfo();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_18_app_settings")) {
			fragment = new Fragment5_18_AppSettings();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_35_change_password")) {
			fragment = new Fragment5_35_changePassword();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_2_user_setting") || subscriptMsg.equalsIgnoreCase("fragment4_8_person_setting")) {
			fragment = new Fragment5_2_userSetting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_24_related_home")) {
			fragment = new Fragment5_24_related_home();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_28_security_mail_setting")) {
			fragment = new Fragment5_28_security_mail_setting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_3_user_setting")) {
			fragment = new Fragment5_3_user_setting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_30_family_setting")) {
			fragment = new Fragment5_30_family_setting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_4_family_member_set")) {
			fragment = new Fragment5_4_family_member_set();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_40_linkage_cubeone")) {
			fragment = new Fragment5_40_linkageCubeone();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_41_select_cubeone")) {
			fragment = new Fragment5_41_selectCubeone();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_5_phone_number_setting")) {
			fragment = new Fragment5_5_phone_number_setting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_6_member_set")) {
			fragment = new Fragment5_6_member_set();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_8_add_family_member")) {
			fragment = new Fragment5_8_add_family_member();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_9_find_new_user")) {
			fragment = new Fragment5_9_find_new_user();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_0a_camera_main")) {
			// The C.isTest flag picks which screen this one tag opens. When it is set,
			// OuFang_Devices_group replaces the camera main screen, and the "OuFang_Devices_group"
			// tag further down reaches the same class directly.
			if(C.isTest){
				fragment = new OuFang_Devices_group();
				trans.replace(R.id.content, fragment); 
			}else{
				fragment = new Fragment4_0a_CameraMain();
				trans.replace(R.id.content, fragment); 
			}
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_10a_scaleph_install_prompt")) {
			fragment = new Fragment4_10a_scalephInstall_prompt();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_10_device_manager")) {
			fragment = new Fragment5_10_device_manager();
			trans.replace(R.id.content, fragment);

		} else if (subscriptMsg
				.equalsIgnoreCase("act_About_iSmartAlarm")) {
			Log.d(TAG, "act_About_iSmartAlarmact_About_iSmartAlarmact_About_iSmartAlarm");
			fragment = new Fragment_About_iSmartAlarm();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("act_About")) {
			fragment = new Act_About();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("act_Application_Version")) {
			fragment = new Act_Application_Version();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_2a_timer_monitor")) {
			fragment = new Fragment4_2a_timerMonitor();
			trans.replace(R.id.content, fragment);
			
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_6_isc3_VideoList")) {
			fragment = new Fragment4_6_isc3_VideoList();
			trans.replace(R.id.content, fragment);
			
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_5_1_camera_member")) {
			fragment = new Fragment4_5_1_cameraMember();
			trans.replace(R.id.content, fragment);
		
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_8_1_person_info")) {
			fragment = new Fragment4_8_1_personInfo();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_13_cubeone_logs")) {
			fragment = new Fragment5_13_cubeone_logs();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment4_8_2_selectCamera")) {
			fragment = new Fragment4_8_2_selectCamera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_14_sensor_logs")) {
			fragment = new Fragment5_14_sensor_logs();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment3_7_sensornamed")) {
			// A second tag for the named sensor log. It yields the same class as the
			// "fragment3_7_sensor_namedlog" branch above.
			fragment = new Fragment3_7_sensorNamedLog();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("fragment5_34_alart_setting")) {
			fragment = new Fragment5_34_alart_setting();
			trans.replace(R.id.content, fragment);
			
		} else if (subscriptMsg
				.equalsIgnoreCase("act5_19_Help_Center")) {
			fragment = new Act5_19_Help_Center();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg
				.equalsIgnoreCase("Act_Ticket")) {
			fragment = new Act_Ticket();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment3_7_sirensetting")) {
			// From here on, many branches log the screen they are about to create. The logging has
			// no effect on which fragment is chosen.
			Log.d(TAG, "init fragment3_7sirensetting");
			fragment = new Fragment3_7_SirenSetting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_input_wifi")) {
			Log.d(TAG, "init fragment4_10c_input_wifi");
			fragment = new Fragment4_10c_input_wifi();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_search_camera")) {
			Log.d(TAG, "init fragment4_10c_search_camera");
			fragment = new Fragment4_10c_search_camera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_install_camera")) {
			Log.d(TAG, "init fragment4_10c_install_camera");
			fragment = new Fragment4_10c_install_camera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_installSuccess")) {
			Log.d(TAG, "init fragment4_10c_installSuccess");
			fragment = new Fragment4_10c_installSuccess();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_reset_camera")) {
			Log.d(TAG, "init fragment4_10c_reset_camera");
			fragment = new Fragment4_10c_reset_camera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_install_camera_trouble_shooting")) {
			Log.d(TAG, "init fragment4_10c_install_camera_trouble_shooting");
			fragment = new Fragment4_10c_install_camera_trouble_shooting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_install_camera_trouble_shooting_details")) {
			Log.d(TAG, "init fragment4_10c_install_camera_trouble_shooting_details");
			fragment = new Fragment4_10c_install_camera_trouble_shooting_details();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_prepare")) {
			Log.d(TAG, "init fragment4_10b_prepare");
			fragment = new Fragment4_10b_prepare();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_prepare_2_usb")) {
			Log.d(TAG, "init fragment4_10b_prepare_2_usb");
			fragment = new Fragment4_10b_prepare_2_usb();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_reset_camera")) {
			Log.d(TAG, "init fragment4_10b_reset_camera");
			fragment = new Fragment4_10b_reset_camera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_input_wifi")) {
			Log.d(TAG, "init fragment4_10b_input_wifi");
			fragment = new Fragment4_10b_input_wifi();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_install_camera")) {
			Log.d(TAG, "init fragment4_10b_install_camera");
			fragment = new Fragment4_10b_install_camera();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_install_camera_trouble_shooting")) {
			Log.d(TAG, "init fragment4_10b_install_camera_trouble_shooting");
			fragment = new Fragment4_10b_install_camera_trouble_shooting();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10c_send_wifi")) {
			Log.d(TAG, "init fragment4_10c_send_wifi");
			fragment = new Fragment4_10c_send_wifi();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_10b_install_camera_wifi_help")) {
			Log.d(TAG, "init fragment4_10b_install_camera_wifi_help");
			fragment = new Fragment4_10b_install_camera_wifi_help();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment5_19a_contact_us")) {
			Log.d(TAG, "init fragment5_19a_contact_us");
			fragment = new Fragment5_19a_contact_us();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("panel_2_2_1_feedback")) {
			Log.d(TAG, "init panel_2_2_1_feedback");
			fragment = new Panel_2_2_1_feedback();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("panel_2_3_members")) {
			Log.d(TAG, "init panel_2_3_members");
			fragment = new Panel_2_3_members();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("panel_addDevices")) {
			Log.d(TAG, "init Panel_addDevices");
			fragment = new Panel_addDevices();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("panel_2_6_1_submit_ticket")) {
			Log.d(TAG, "init panel_2_6_1_submit_ticket");
			fragment = new Panel_2_6_1_Submit_Ticket();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_main")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_main");
			fragment = new Fragment4_2c_timelapse_main();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_capturing_photo")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_capturing_photo");
			fragment = new Fragment4_2c_timelapse_capturing_photo();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_create_menu")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_create_menu");
			fragment = new Fragment4_2c_timelapse_create_menu();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_create_setting")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_create_setting");
			fragment = new Fragment4_2c_timelapse_create_setting();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_edit_finish")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_edit_finish");
			fragment = new Fragment4_2c_timelapse_edit_finish();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_edit")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_edit");
			fragment = new Fragment4_2c_timelapse_edit();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_play")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_play");
			fragment = new Fragment4_2c_timelapse_play();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_retrieving_photos")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_retrieving_photos");
			fragment = new Fragment4_2c_timelapse_retrieving_photos();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_create_menu_2a")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_create_menu_2a");
			fragment = new Fragment4_2c_timelapse_create_menu_2a();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_capturing_photo2")) {
			Log.d(TAG, "init Fragment4_2c_timelapse_capturing_photos2");
			fragment = new Fragment4_2c_timelapse_capturing_photo2();
			trans.replace(R.id.content, fragment);
		}
		
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_picture")) {
		Log.d(TAG, "init Fragment4_2c_timelapse_picture");
		fragment = new Fragment4_2c_timelapse_picture();
		trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_picture_snapshot")) {
			Log.d(TAG, "init fragment4_2c_timelapse_picture_snapshot");
			fragment = new Fragment4_2c_timelapse_picture_snapshot();
			trans.replace(R.id.content, fragment);
		} else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_play_video")) {
			Log.d(TAG, "init fragment4_2c_timelapse_play_video");
			fragment = new Fragment4_2c_timelapse_play_video();
			trans.replace(R.id.content, fragment);
		} 
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_edit_2a")) {
			Log.d(TAG, "init fragment4_2c_timelapse_edit_2a");
			fragment = new Fragment4_2c_timelapse_edit_2a();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_input_wifi")) {
			Log.d(TAG, "init fragment4_10d_install_isc3s_input_wifi");
			fragment = new Fragment4_10d_install_isc3s_input_wifi();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_prepare") || subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_search_camera")) {
			Log.d(TAG, "init fragment4_10d_install_isc3s_prepare");
			fragment = new Fragment4_10d_install_isc3s_prepare();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_register")) {
			Log.d(TAG, "init fragment4_10d_install_isc3s_register");
			fragment = new Fragment4_10d_install_isc3s_register();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_reset")) {
			Log.d(TAG, "init fragment4_10d_install_isc3s_reset");
			fragment = new Fragment4_10d_install_isc3s_reset();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10d_install_isc3s_send_wifi")) {
			Log.d(TAG, "init fragment4_10d_install_isc3s_send_wifi");
			fragment = new Fragment4_10d_install_isc3s_send_wifi();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("panel_1_4_3_Home_Settings_group")) {
			fragment = new Panel_1_4_3_Home_Settings_group();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment_3_1_1_2_create_new_mode")) {
			fragment = new Fragment_3_1_1_2_Create_New_Mode();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_picture_isc3")) {
			fragment = new Fragment4_2c_timelapse_picture_isc3();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Ads_exploer")) {
			fragment = new Fragment_ADs();
			// The ads screen learns which page opened it through the static Fragment_ADs.fromPage,
			// not through arguments. When lastFragmentTag is empty (first call), fromPage is left
			// untouched and keeps whatever value it held before.
			if(C.isStrNotNull(lastFragmentTag)){
				Fragment_ADs.fromPage = lastFragmentTag;
			}
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_1_1_camera_settings") || subscriptMsg.startsWith("fragment4_5a_setting")) {
			fragment = new Fragment4_1_1_camera_settings();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("camera_settings_video_recording")) {
			fragment = new Fragment4_1_1_1_camera_settings_video_recording();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("camera_settings_local_video")) {
			fragment = new Fragment4_1_1_1_1_camera_settings_local_video();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("camera_settings_notification")) {
			fragment = new Fragment4_1_1_2_camera_settings_notification();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("camera_settings_instruction")) {
			fragment = new Fragment4_1_1_2A_camera_settings_instruction();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("set_alert_zoon")) {
			fragment = new Fragment_4_2E_1_activity_zone();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment_3_0_A_1_1_editsensor")) {
			fragment = new Fragment_3_0_A_1_1_EditSensor();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment_3_0_a_1_3_editcamera")) {
			fragment = new Fragment_3_0_A_1_3_EditCamera();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment_7_2_2_firmware_update")) {
			Log.i(TAG, "fragment_7_2_2_firmware_updat iiiiiiiiiiiiiiiii");
			fragment = new Fragment_7_2_2_Firmware_Update();
			trans.replace(R.id.content, fragment);
		}
		
		else if (subscriptMsg.equalsIgnoreCase("fragment_7_2_1_searching_update")) {
			Log.i(TAG, "fragment_7_2_1_searching_update iiiiiiiiiiiiiiiii");
			fragment = new Fragment_7_2_1_searching_update();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_picture_isc3")) {
			fragment = new Fragment4_2c_timelapse_picture_isc3();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Ads_exploer")) {
			fragment = new Fragment_ADs();
			if(C.isStrNotNull(lastFragmentTag)){
				Fragment_ADs.fromPage = lastFragmentTag;
			}
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment_ap_mode_main")) {
			fragment = new Fragment_AP_Mode_Main();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_3_installation")) {
			fragment = new Fragment5_1_3_installation();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_15_keypad_main")) {
			fragment = new Fragment5_15_keypad_main();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_15_keypad_pin")) {
			fragment = new Fragment5_15_KeyPad_Pin();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment2_7_1_echo_integration")) {
			fragment = new Fragment2_7_1_Echo_Integration();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment2_7_0_ShowEchoMain")) {
			fragment = new Fragment2_7_0_ShowEchoMain();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment2_7_1a_setup_pin")) {
			fragment = new Fragment2_7_1a_Setup_Pin();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_1_install_wifiss_prepare")) {
			fragment = new Fragment5_1_1_install_wifiss_prepare();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_2_install_wifiss_input_wifi")) {
			fragment = new Fragment5_1_2_install_wifiss_input_wifi();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_3_install_wifiss_install")) {
			fragment = new Fragment5_1_3_install_wifiss_install();
			trans.replace(R.id.content, fragment);
		}
		
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_3_2_install_wifiss_trouble_shooting")) {
			fragment = new Fragment5_1_3_2_install_wifiss_trouble_shooting();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_3_2_1_install_wifiss_trouble_shooting_details")) {
			fragment = new Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2")) {
			fragment = new Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2();
			trans.replace(R.id.content, fragment);
		}
		
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_5_install_wifiss_success")) {
			fragment = new Fragment5_1_5_install_wifiss_success();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_1_1_install_wifiss_not_blinking")) {
			fragment = new Fragment5_1_1_1_install_wifiss_not_blinking();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_add_and_edit_task")) {
			fragment = new Fragment5_1_add_and_edit_task();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_switch_use_main")) {
			fragment = new Fragment5_1_switch_use_main();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_2c_timelapse_picture_isc3")) {
			fragment = new Fragment4_2c_timelapse_picture_isc3();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_smart_switch_list")) {
			fragment = new Fragment5_1_smart_switch_list();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10e_4_1_trouble_shooting")) {
			fragment = new Fragment4_10e_4_1_trouble_shooting();
			trans.replace(R.id.content, fragment);
		}
		
		else if (subscriptMsg.equalsIgnoreCase("fragment5_4_device_cubeone")) {
			fragment = new Fragment5_4_device_cubeone();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_41_recoverfromcloud")) {
			fragment = new Fragment5_41_RecoverFromCloud();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_4_1recoverlist")) {
			fragment = new Fragment5_4_1RecoverList();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_41_1b_recoverfromcloud")) {
			fragment = new Fragment5_41_1b_RecoverFromCloud();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_41_1c_clonecubeonesuccess")) {
			fragment = new Fragment5_41_1cCloneCubeoneSuccess();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_1_devicelog")) {
			fragment = new Fragment5_1_DeviceLog();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment_5_0_device_main")) {
			fragment = new Fragment_5_0_device_main();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment5_0_device_smartswtich_task")) {
			fragment = new Fragment5_0_device_smartswtich_task();
			trans.replace(R.id.content, fragment);
		}else if (subscriptMsg.equalsIgnoreCase("fragment5_12_devicenofound")) {
			Log.i(TAG, "----------Fragment5_12_DeviceNoFound-");
			fragment = new Fragment5_12_DeviceNoFound();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_input_wifi")) {
			Log.d(TAG, "init fragment4_10f_input_wifi");
			fragment = new Fragment4_10f_input_wifi();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_search_camera")) {
			Log.d(TAG, "init fragment4_10f_search_camera");
			fragment = new Fragment4_10f_search_camera();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_send_wifi")) {
			Log.d(TAG, "init fragment4_10f_send_wifi");
			fragment = new Fragment4_10f_send_wifi();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_install_camera")) {
			Log.d(TAG, "init fragment4_10f_install_camera");
			fragment = new Fragment4_10f_install_camera();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_reset_camera")) {
			Log.d(TAG, "init fragment4_10f_reset_camera");
			fragment = new Fragment4_10f_reset_camera();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Eu_Camera_Update")) {
			fragment = new Eu_Camera_Update();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_installsuccess")) {
			fragment = new Fragment4_10f_installSuccess();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment4_10f_connect_type")) {
			fragment = new Fragment4_10f_Connect_Type();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Fragment4_10f_instruction")) {
			fragment = new Fragment4_10f_instruction();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("fragment7_3_1_device_firmwareupdate")) {
			fragment = new Fragment7_3_1_Device_FirmwareUpdate();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase(Fragment7_3_2_FirmwareUpdate.TAG)) {
			fragment = new Fragment7_3_2_FirmwareUpdate();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("OuFang_Devices_group")) {
			// Reaches the same class that the camera-main tag opens when C.isTest is set, without
			// depending on that flag.
			fragment = new OuFang_Devices_group();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Fragment_input_group_name")) {
			fragment = new Fragment_input_group_name();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Fragment_group_select_Camera")) {
			fragment = new Fragment_group_select_Camera();
			trans.replace(R.id.content, fragment);
		}
		else if (subscriptMsg.equalsIgnoreCase("Fragment_group_settings")) {
			fragment = new Fragment_group_settings();
			trans.replace(R.id.content, fragment);
		}
		
		// Adding to the back stack lets the back key undo this replace and show the previous
		// fragment again. This happens even when no branch matched, in which case the only
		// recorded change is the hide.
		trans.addToBackStack(null);
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, where a plain commit would throw. The cost is that the change can be missing if
		// that saved state is restored later.
		trans.commitAllowingStateLoss();
		// Returns the static field, so callers get the instance just placed, or the previous one
		// if nothing matched.
		return fragment;
	}

	/**
	 * Records the tag under PreferenceKey.tackPhotoFragment in shared preferences, then appends
	 * (tab, fragment) to fragmentList unless it repeats the last pair. With a last pair of (1,
	 * "a"): putFragment(2, "b") appends; putFragment(1, "c") does not, because the tab matches;
	 * putFragment(2, "A") does not, because the tag matches ignoring case. Both the tab and the
	 * tag must differ for a pair to be added.
	 */
	public static void putFragment(Context context, int tab, String fragment) {
		// Written on every call, before any list checks, so the stored value is always the latest
		// tag passed in, even when the pair is not appended.
		SharePreferenceOperator.setStringValue(context,
				PreferenceKey.tackPhotoFragment, fragment);
		Map<Integer, String> put_map;
		// Seeds an empty list with the incoming pair. The comparison below then finds that same
		// pair as the last one, so the same first call never adds it twice.
		if (fragmentList.size() == 0) {
			put_map = new HashMap<Integer, String>();
			put_map.put(tab, fragment);
			fragmentList.add(put_map);
		}

		// Each stored map holds one entry, so iterating it sets key and value to that single pair.
		// The last list element is the only one examined.
		Map<Integer, String> map = fragmentList.get(fragmentList.size() - 1);
		for (Iterator<Map.Entry<Integer, String>> it = map.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Integer, String> entry = it.next();
			key = entry.getKey();
			value = entry.getValue();
		}

		// Uses && rather than ||, so a pair with a new tag but the same tab as the last one (or
		// the reverse) is dropped.
		if (tab != key && !fragment.equalsIgnoreCase(value)) {
			put_map = new HashMap<Integer, String>();
			put_map.put(tab, fragment);
			fragmentList.add(put_map);
		}
		// Prints the whole list after each call to trace the recorded history.
		Log.w("ww", "putFragment-------" + fragmentList.toString());
	}

	/**
	 * Same duplicate rule as the Context overload, but it writes nothing to shared preferences.
	 * For example, with a list [(1, "a"), (2, "b")], putFragment(3, "c") appends and
	 * putFragment(2, "x") does not.
	 */
	public static void putFragment(int tab, String fragment) {

		Map<Integer, String> put_map;
		// Seeds an empty list with the incoming pair, so the check below finds it as the last pair
		// and does not append it again.
		if (fragmentList.size() == 0) {
			put_map = new HashMap<Integer, String>();
			put_map.put(tab, fragment);
			fragmentList.add(put_map);
		}

		// Visits every map, but each pass overwrites key and value. After the loop they hold the
		// entry of the last map, the same pair the Context overload reads directly.
		for (int i = 0; i < fragmentList.size(); i++) {
			Map<Integer, String> map = fragmentList.get(i);
			for (Iterator<Map.Entry<Integer, String>> it = map.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<Integer, String> entry = it.next();
				key = entry.getKey();
				value = entry.getValue();
			}
		}
		// The pair is appended only when both the tab and the case-insensitive tag differ from the
		// last stored pair.
		if (tab != key && !fragment.equalsIgnoreCase(value)) {
			put_map = new HashMap<Integer, String>();
			put_map.put(tab, fragment);
			fragmentList.add(put_map);
		}

		Log.w("ww", "putFragment-------" + fragmentList.toString());
	}

	/**
	 * Hides the fragment placed by the previous getFragmentInstance call within the caller's
	 * transaction. It does nothing while the static field is still null.
	 */
	private static void hideFragments(FragmentTransaction transaction) {

		if (fragment != null) {
			transaction.hide(fragment);
		}
	}

	/**
	 * Stores tab and fragment in the static TAB_SELECTION and FRAGMENT fields before starting
	 * Act_HomePage, so they are set by the time that activity runs. The bundle, when not null, is
	 * copied into the intent extras. The calling context is then cast to Activity and finished, so
	 * a non-Activity context fails with ClassCastException after the new activity has already been
	 * started.
	 */
	public static void ActToFragment(Context context, int tab, String fragment,
			Bundle bundle) {
		TAB_SELECTION = tab;
		FRAGMENT = fragment;
		Intent intent = new Intent(context, Act_HomePage.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Same as the bundle overload with no extras. It sets TAB_SELECTION and FRAGMENT, starts
	 * Act_HomePage and finishes the calling activity, which must be an Activity for the cast to
	 * succeed.
	 */
	public static void ActToFragment(Context context, int tab, String fragment) {
		TAB_SELECTION = tab;
		FRAGMENT = fragment;
		Intent intent = new Intent(context, Act_HomePage.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Starts class1 and finishes the calling activity, so back does not return to it. No static
	 * navigation fields are touched.
	 */
	public static void FragmentToAct(Context context, Class<?> class1) {
		Intent intent = new Intent(context, class1);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Like the overload above, but copies a non-null bundle into the intent extras. A null bundle
	 * starts class1 with no extras.
	 */
	public static void FragmentToAct(Context context, Class<?> class1,
			Bundle bundle) {
		Intent intent = new Intent(context, class1);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Starts class1 without finishing the caller, so the calling activity stays on the stack and
	 * back returns to it.
	 */
	public static void FragmentToAct_2(Context context, Class<?> class1) {
		Intent intent = new Intent(context, class1);
		context.startActivity(intent);
	}

	/**
	 * Returns the tag from the latest getFragmentInstance call, even when that tag matched no
	 * screen. It is null before the first call.
	 */
	public static String getFragment() {
		return fragmentTag;
	}

}
