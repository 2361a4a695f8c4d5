/*
 * Drives screen switching for a demo home page. getFragmentInstance maps a tag string to a new
 * fragment, hides the one shown before it and swaps the new one into the showDemon_content
 * container. The last fragment and tag are kept in static fields shared by every caller.
 * ActToFragment writes the target tab and fragment name into public statics and then starts the
 * home page activity, while FragmentToAct starts another activity and finishes the current one.
 * putFragment keeps a separate history of tab-to-name records.
 */
package andon.show.demon.model;

import andon.common.C;
import andon.common.Log;
import andon.show.demon.fragment.ShowDemo_Act5_19_Help_Center;
import andon.show.demon.fragment.ShowDemo_Act_About;
import andon.show.demon.fragment.ShowDemo_Act_Application_Version;
import andon.show.demon.fragment.ShowDemo_Act_IsmartAlarm;
import andon.show.demon.fragment.ShowDemo_Fragment10_1_fortify;
import andon.show.demon.fragment.ShowDemo_Fragment10_3_1_message;
import andon.show.demon.fragment.ShowDemo_Fragment10_3_2_details;
import andon.show.demon.fragment.ShowDemo_Fragment10_3_select;
import andon.show.demon.fragment.ShowDemo_Fragment3_6_family;
import andon.show.demon.fragment.ShowDemo_Fragment3_6_monitoring;
import andon.show.demon.fragment.ShowDemo_Fragment4_6_isc3_VideoList;
import andon.show.demon.fragment.ShowDemo_Fragment5_10_device_manager;
import andon.show.demon.fragment.ShowDemo_Fragment5_13_cubeone_logs;
import andon.show.demon.fragment.ShowDemo_Fragment5_14_sensor_logs;
import andon.show.demon.fragment.ShowDemo_Fragment5_1_MoreInfo;
import andon.show.demon.fragment.ShowDemo_Fragment5_2_userSetting;
import andon.show.demon.fragment.ShowDemo_Fragment5_34_alart_setting;
import andon.show.demon.fragment.ShowDemo_Fragment5_4_family_member_set;
import andon.show.demon.fragment.ShowDemo_Panel_1_4_3_Home_Settings_group;
import andon.show.demon.fragment.ShowDemo_Panel_2_2_1_feedback;
import andon.show.demon.fragment.ShowDemon_Fragment4_0a_CameraMain;
import andon.show.demon.fragment.ShowDemon_Fragment4_2a_timerMonitor;
import andon.show.demon.fragment.ShowDemon_Fragment4_5a_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ShowDemonFragmentFactory {

	/**
	 * Fragment most recently created by getFragmentInstance; it is hidden at the start of the next
	 * call and is returned again when a tag matches no branch.
	 */
	private static Fragment fragment;
	/**
	 * Tag passed to the last getFragmentInstance call, whether or not it matched a branch.
	 */
	private static String fragmentTag;
	private static String TAG = "ShowDemonFragmentFactory";

	/**
	 * Tab and fragment name written by ActToFragment before it starts the home page; the default
	 * name is one of the tags getFragmentInstance recognises.
	 */
	public static int TAB_SELECTION = 1;
	public static String FRAGMENT = "showdemon_fragment10_1_fortify";
	/**
	 * Hold the last entry seen by putFragment's scan; they persist between calls but are
	 * overwritten whenever the list is non-empty.
	 */
	private static int key;
	private static String value;
	public static ArrayList<Map<Integer, String>> fragmentList = new ArrayList<Map<Integer, String>>();

	/**
	 * Tags are compared ignoring case, so "ShowDemo_Act_About" selects the same branch as
	 * "showdemo_act_About". A null tag throws NullPointerException at the first comparison. Each
	 * call builds a fresh fragment instead of reusing one.
	 */
	public static Fragment getFragmentInstance(FragmentManager fragmentManager, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The fragment from the previous call is hidden before the static field is overwritten
		// below; on the first call it is null and nothing is hidden.
		hideFragments(fragmentTransaction);
		Log.d(TAG, "enter time =" + new Date(C.getTS()).toString());
        Log.e("TAG", "enter Fragment = " + tag);

		fragmentTag = tag;
		if (tag.equalsIgnoreCase("showdemon_fragment4_2a_timer_monitor")) {
			fragment = new ShowDemon_Fragment4_2a_timerMonitor();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag
				.equalsIgnoreCase("showdemon_fragment4_0a_camera_main")) {
			fragment = new ShowDemon_Fragment4_0a_CameraMain();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		}else if(tag.equalsIgnoreCase("showdemon_fragment4_5a_setting")){
			fragment = new ShowDemon_Fragment4_5a_setting();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		}else if (tag.equalsIgnoreCase("showdemon_fragment10_1_fortify")) {
			fragment = new ShowDemo_Fragment10_1_fortify();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment3_6_family")) {
			fragment = new ShowDemo_Fragment3_6_family();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment3_6_monitoring")) {
			fragment = new ShowDemo_Fragment3_6_monitoring(); 
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemon_fragment5_1_more_info")) {
			fragment = new ShowDemo_Fragment5_1_MoreInfo();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_10_device_manager")) {
			Log.d(TAG, "running showdemo_fragment5_10_device_manager");
			fragment = new ShowDemo_Fragment5_10_device_manager();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_13_cubeone_logs")) {
			fragment = new ShowDemo_Fragment5_13_cubeone_logs();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_14_sensor_logs")) {
			fragment = new ShowDemo_Fragment5_14_sensor_logs();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_34_alart_setting")) {
			fragment = new ShowDemo_Fragment5_34_alart_setting();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_act_About")) {
			fragment = new ShowDemo_Act_About();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_act_Application_Version")) {
			fragment = new ShowDemo_Act_Application_Version();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_act5_19_help_center")) {
			fragment = new ShowDemo_Act5_19_Help_Center();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment10_3_1_message")) {
			fragment = new ShowDemo_Fragment10_3_1_message();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment10_3_2_details")) {
			fragment = new ShowDemo_Fragment10_3_2_details();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment10_3_select")) {
			fragment = new ShowDemo_Fragment10_3_select();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_2_user_setting")) {
			fragment = new ShowDemo_Fragment5_2_userSetting();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment5_4_family_member_set")) {
			fragment = new ShowDemo_Fragment5_4_family_member_set();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_fragment4_6_isc3_VideoList")) {
			fragment = new ShowDemo_Fragment4_6_isc3_VideoList();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_act_ismartalarm")) {
			fragment = new ShowDemo_Act_IsmartAlarm();
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		}  else if (tag.equalsIgnoreCase("showdemo_panel_1_4_3_home_settings_group")) {
			fragment = new ShowDemo_Panel_1_4_3_Home_Settings_group(); //Panel_1-4-3 Home Settings - group 
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		} else if (tag.equalsIgnoreCase("showdemo_panel_2_2_1_feedback")) {
			fragment = new ShowDemo_Panel_2_2_1_feedback(); //Panel_2-2-1 Feedback
			fragmentTransaction.replace(R.id.showDemon_content, fragment);
		}
		// This runs for matched and unmatched tags alike; for an unmatched tag the transaction
		// carries only the hide of the previous fragment.
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, where commit would throw; the change is applied asynchronously, so the returned
		// fragment may not be attached yet.
		fragmentTransaction.commitAllowingStateLoss();
		return fragment;
	}


	/**
	 * On an empty list the first pair is added and the scan below then finds it, so it is not
	 * added twice. Otherwise a pair is appended only when both tab and name differ from the last
	 * entry: with last entry (1, "a"), putFragment(2, "b") appends, but (2, "a") and (1, "b") do
	 * not.
	 */
	public static void putFragment(int tab,String name){
		//record the change
		if(fragmentList.size() == 0){
			Map<Integer, String> put_map = new HashMap<Integer, String>();
			put_map.put(tab, name);
			fragmentList.add(put_map);
		}

		// Walks every map and entry only so that key and value end up holding the final entry of
		// the final map.
		for(int i=0; i<fragmentList.size();i++){
			Map<Integer, String> map1 = fragmentList.get(i);
			Set<Entry<Integer, String>> eSet = map1.entrySet();
			Iterator<Entry<Integer, String>> it = eSet.iterator();
			while(it.hasNext()){
				Entry<Integer, String> entry = it.next();
				key = entry.getKey();
				value = entry.getValue();
			}
		}
		/** if neither tab nor name matches the last recorded entry, add them to the list */
		if(tab != key && !name.equalsIgnoreCase(value)){
			Map<Integer, String> put_map = new HashMap<Integer, String>();
			put_map.put(tab, name);
			fragmentList.add(put_map);
		}
		Log.w(TAG, "putFragment-------" + fragmentList.toString());
	}

	/**
	 * The null check covers the first call, before any fragment has been created.
	 */
	private static void hideFragments(FragmentTransaction transcation) {
		if (fragment != null)
			transcation.hide(fragment);
	}

	/**  for acitivity to fragment */
	public static void ActToFragment(Context context, int TabSelection, String FragmentName, Bundle bundle) {
		// The statics are assigned before the activity starts, so they already hold these values
		// when the home page starts; extras are copied only for a non-null bundle, and the calling
		// activity keeps running.
		TAB_SELECTION = TabSelection;
		FRAGMENT = FragmentName;
		Intent intent = new Intent(context, andon.show.demon.fragment.ShowDemon_Act_HomePage.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Same statics and target as the overload above, without extras, and the caller is finished
	 * afterwards; context must be an Activity or the cast throws ClassCastException.
	 */
	public static void ActToFragment(Context context, int TabSelection, String FragmentName) {
		TAB_SELECTION = TabSelection;
		FRAGMENT = FragmentName;
		Intent intent = new Intent(context, andon.show.demon.fragment.ShowDemon_Act_HomePage.class);
		context.startActivity(intent);
		// to finish last activity
		((Activity) context).finish();
	}

	/**  for fragment to activity */
	public static void FragmentToAct(Context context, Class clazz) {
		// Starts the given class with no extras and finishes the caller; context must be an
		// Activity.
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
		// to finish last activity
		((Activity) context).finish();
	}

	/**
	 * Returns null before the first getFragmentInstance call.
	 */
	public static String getFragment(){
	    return fragmentTag;
    }

}
