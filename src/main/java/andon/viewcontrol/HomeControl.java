/*
 * Static checks on the current user's devices against homes, plus a prompt that sends the user to
 * the app's store listing to update. The home-membership checks read the user from
 * C.getCurrentUser, and the home from C.getCurrentHome where they need it. The flag notTip
 * short-circuits isHaveHome and allIsc3isHaveHome to false. showTip builds a dialog whose buttons
 * are handled by the inner UpdateOnclick.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import iSA.common.R;

public class HomeControl {
	public static String TAG = "HomeControl";
	/**
	 * When true, an empty home id still counts as having a home, but only once notTip is false.
	 */
	public static boolean isTest = false;
	/**
	 * While this is true, both isHaveHome overloads and allIsc3isHaveHome return false without
	 * checking any device.
	 */
	public static boolean notTip = true;  //为了隐藏此Tip,故在此修改一个变量值
	private static UpdateOnclick updateOnclick;
	
	/**
	 * A device has a home when its home id is not the empty string; getHomeID must not return null
	 * or the equals call throws.
	 */
	public static boolean isHaveHome(IPU tempIpu){
		Log.i(TAG, "isHaveHome tempipu=" + tempIpu.getIpuID() + ",home=" + tempIpu.getHomeID());
		if(notTip){
			return false;
		}
		if((!tempIpu.getHomeID().equals("")||isTest)&&!notTip){
			return true;
		}
		else{
			return false;
		}
		
	}

	public static boolean isHaveHome(ISC3 tempisc3){
		Log.i(TAG, "isHaveHome tempisc3=" + tempisc3.getiSC3ID() + ",home=" + tempisc3.getHomeID());
		if(notTip){
			return false;
		}
		if((!tempisc3.getHomeID().equals("")||isTest)&&!notTip){
			return true;
		}
		else{
			return false;
		}
		
	}

	/** 
	 * check whether any ISC3 belongs to a Home
	 */
	public static boolean allIsc3isHaveHome(){
		// Searches ISC3s under each IPU first, then the user's standalone ISC3s, returning true at
		// the first one with a home.
		if(notTip){
			return false;
		}
		for(IPU tempipu:C.getCurrentUser(TAG).getIpuList()){
			for(ISC3 isc3:tempipu.getiSC3List()){
				Log.i(TAG, "isc3=" + isc3.getiSC3ID() + ",homeid=" + isc3.getHomeID());
				if(isHaveHome(isc3)){
					return true;
				}
				else{
					continue;
				}
			}
		}
		for(ISC3 isc32:C.getCurrentUser(TAG).getIsc3s()){
			Log.i(TAG, "isc32=" + isc32.getiSC3ID() + ",homeid=" + isc32.getHomeID());
			if(isHaveHome(isc32)){
				return true;
			}
			else{
				continue;
			}
		}
		return false;
	}
	
	public static void showTip(Context context){

		try{
			// UpdateOnclick is a non-static inner class, so an enclosing HomeControl instance is
			// needed to create it.
			HomeControl ht = new HomeControl();
			updateOnclick = ht.new UpdateOnclick(context);
			// Any exception while building the dialog, such as a missing resource, is printed and
			// no dialog appears.
			DialogActivity dialog  = new DialogActivity();

		    dialog.init(context, "", context.getResources().getString(R.string.updateapptip), 
		    		context.getResources().getString(R.string.OK), 
		    		context.getResources().getString(R.string.Cancel),
		    		updateOnclick,false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	
	}
	
	class UpdateOnclick implements DialogActivity.BtnOnclick{
		private Context context;
		public UpdateOnclick(Context tempcontext){
			context = tempcontext;
		}
		@Override
		public void yesOnclick() {
			Log.i(TAG+"yesOnclick()", "yesOnclick()");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
			intent.setData(content_url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when it is
			// not an Activity.
			context.startActivity(intent);
		}

		@Override
		public void noOnclick() {
			Log.i(TAG+"noOnclick()", "noOnclick()");
		}
		
	}
	
	/**
	 * check whether there is ipu in home
	 */
	public static  boolean ipu_in_home()
	{
		Log.i(TAG, "ipu_in_home");
		// True as soon as any IPU's home id equals the current home's id; no IPUs gives false.
		for(IPU tempipu:C.getCurrentUser(TAG).getIpuList()){
			Log.i(TAG, "ipu_in_home tempipu=" + tempipu.getIpuID() + ",homeid=" + C.getCurrentHome().getHomeID());
			if(tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * check whether there is switch in home
	 */
	public static  boolean switch_in_home()
	{
		Log.i(TAG, "switch_in_home");
 		// A null or empty switch list both count as no switch.
 		if(C.getCurrentHome().getWifiSitchList()==null||C.getCurrentHome().getWifiSitchList().size()<=0)
 		{
 			return false;
 		}
 		else
 		{
 			return true;
 		}
	}
	
	/**
	 * check whether there is camera in home
	 */
	public static  boolean camera_in_home()
	{
		Log.i(TAG, "camera_in_home");
		try
		{
			// This logging line runs inside the try, so if L.cameraList is null the method returns
			// false.
			Log.i(TAG, "L.cameraList size=" + L.cameraList.size());
			// Checks standalone ISC3s first, then those under each IPU, matching on the current
			// home's id.
			for(ISC3 tempisc3:C.getCurrentUser(TAG).getIsc3s()){
				if(tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
					return true;
				}
			}
			for(IPU tmpIpu: C.getCurrentUser(TAG).getIpuList())
			{  
				for(ISC3 tmpisc3:tmpIpu.getiSC3List())
				{
					if(tmpisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
						return true;
					}
				} 
	
			}
			return false;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
		
	}

}
