/*
 * Holds the app's numeric and string error codes and turns certain server error codes into modal
 * dialogs. needTip says whether a float code is one that warrants a dialog. onDupLogin and
 * onDupLogin_backgroud then pick a dialog by code, and its buttons return to the login screen,
 * open the app's store listing, start a mail or shut the app down. The static flag showOnDupLogin
 * is shared by both methods and by ErrorDialogOnClick: while it is true both methods return false
 * at once, so a second dialog is not stacked, and several button handlers reset it. showDl and
 * sendMail_VerificationCodeError form a separate path for verification-code failures.
 */
package andon.common;

import andon.isa.camera.model.CameraControlClass;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.UdpCommand;
import andon.tcp.TCPModel;
import andon.viewcontrol.Backgroundservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;

import java.io.File;

import iSA.common.R;

public class ErrorCode {
	public static final int ipunothaveuser = 509;
	public static final int notlinkipu = 604;
	public static final int notdevice = 606;
	/**
	 * Stored as floats so needTip can compare a float code directly; e.g. 702f matches, while 606
	 * (notdevice) is absent and so gets no tip even though both dup-login methods handle it.
	 */
	public static final float[] need_Tip_erroCode = {ipunothaveuser,notlinkipu,702,813};//需要弹出提示的errocode
	
	/**
	 * Guard shared by onDupLogin, onDupLogin_backgroud and ErrorDialogOnClick: when true both
	 * methods show nothing and return false, so a dialog button has to reset it before any later
	 * dialog can appear.
	 */
	public static boolean showOnDupLogin = false;
	public static float msgResult = -1;
	
	/**
	 * The six-digit codes below begin with one of these two prefixes: the 0000xx group with "00"
	 * and the 0100xx group with "01".
	 */
	public static final String tcp_or_udp_seterr ="00";
	public static final String tcp_or_udp_backerr ="01";
	public static final String tcp_Timeout ="000000";
	public static final String tcp_Port  =		   "000001";
	public static final String tcp_Host  = "000002";
	public static final String tcp_Port_useing =	"000003";
	public static final String tcp_Excption =	    "000004";
	public static final String tcp_Data_is_null	=  "000005";
	public static final String tcp_Data_pro_excption =	 "000006";
	public static final String tcp_Request_fail =	 "010001";
	public static final String tcp_iden_fail =		 "010002";
	public static final String tcp_Comman_fail = "010003";
	public static final String upload_backup_fail =	 "010006";
	public static final String upload_APKey_fail = "010007";
	public static final String del_Sensor_fail	=	 "010008";
	public static final String tcp_GroupNet_fail = "010004";
	public static final String clear_R	=	"010009";	
	public static final String tcp_SensorReg_fail  =  "010005";
	public static final String first_tcp = "1";
	public static final String first_udp = "2";

	public  static String err_code="";
	
	public static void main(String[] args) {
		 
	}
	

public Handler progressHandler = new Handler() {
	
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
             
                switch (msg.what) {

                default:
                        break;
                }

        }
};


//发邮件

public   static void sendMail_VerificationCodeError( Context context) throws Exception
{
	
	// Builds an ACTION_SEND text/plain intent with a fixed recipient, subject and body, attaches
	// the file returned by Log.getCurrentFile as EXTRA_STREAM, and lets the user pick a mail app
	// through a chooser; the method declares throws Exception, and showDl catches whatever it
	// throws.
	String mailAddr ="customerservice@company.example";//带处理
		 String[] reciver = new String[]{mailAddr};
		 String[] sbuject =new String[]{"iSA verification code out of use"};
		 String body = "iSA verification code info";
		 Log.i("send verification code info mail","Activity started");
		 Intent email = new Intent(android.content.Intent.ACTION_SEND);
		 // 设置邮件格式
		 email.setType("text/plain");
		 // 设置邮件地址
		 email.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		 email.putExtra(android.content.Intent.EXTRA_SUBJECT, sbuject);
		 email.putExtra(android.content.Intent.EXTRA_TEXT, body);
		 File f = Log.getCurrentFile();
		 email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		 // 调用系统的邮件系统
		 context.startActivity(Intent.createChooser(email,"APPS INFO"));
		
}
/**
 * 验证该errcode是否要弹出对话框
 * @param errorCode
 * @return
 */
public static boolean needTip(float errorCode){
	// Linear scan of need_Tip_erroCode with exact float equality that stops at the first match, so
	// e.g. 813f gives true and 104f gives false.
	boolean result=false;
	for(int i=0;i<need_Tip_erroCode.length;i++){
		if (errorCode==need_Tip_erroCode[i]) {
			result=true;
			Log.d("返回值是否需要弹窗", need_Tip_erroCode[i]+"");
			break;
		}
	}
	return result;
}
	
	/**
	 * Variant for callers whose context may not be an Activity: no button here casts or finishes
	 * the context, and it does not stop background data fetching. It returns true when a dialog
	 * was shown for 509, 604, 606, 702, 813 or 104, and false for other codes, a null context,
	 * while showOnDupLogin is set, or when building the dialog throws.
	 */
	public static boolean onDupLogin_backgroud(final Context context, float errorCode){//提示用户重复登陆，关闭后退到登陆界面
		Log.e("onDupLogin_backgroud", "=============start==========context="+context);
		if(context==null||showOnDupLogin)	{
			Log.d("in onDupLogin", "context is null");
			return false;
			
		}
		try{
			
			// For 509 and 604 the network-error text gets the code appended as a float, e.g.
			// ":509.0"; OK opens login in a new task. This branch leaves showOnDupLogin unset.
			if(errorCode ==(float)ipunothaveuser || errorCode ==(float)notlinkipu){
				AlertDialog onDupLogin = new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.networkerror)+":"+errorCode)
				.setPositiveButton(context.getResources().getString(R.string.OK),new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog,int whichButton){
						dialog.cancel();
						showOnDupLogin =false;
						Intent i = new Intent(context, Panel_1_0_Login.class); 
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i); 
						
					}
				}).create();
				// A system window type lets the dialog appear without an Activity window token,
				// which this method cannot count on having.
				onDupLogin.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				SystemClock.sleep(50);
				return true;
			}else if(errorCode ==(float)notdevice || errorCode ==702){
				Log.d("============", "=================");
				ErrorDialogOnClick onClick = new ErrorDialogOnClick(errorCode, context,false);
				DialogActivity da = new DialogActivity();
				da.initErrorDialog(context, "", context.getResources().getString(R.string.dupLogin),context.getResources().getString(R.string.OK) ,"", onClick,false);
				showOnDupLogin = true;
				Log.d("============", "==========展示弹出框=======");
				SystemClock.sleep(50);
				return true;
			}else if(errorCode ==(float)813){
				
				AlertDialog onDupLogin = new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.erro_v))
				.setPositiveButton(context.getResources().getString(R.string.exit),new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog,int whichButton){
						CameraControlClass.getInstance();
						CameraControlClass.stopAllConnectCamera();
						TCPModel.getTcpModelInstance().closeAllTcpSocket();
						UdpCommand.getInstance().stopALLUDP("in errorCode");
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());

					}
				}).setNegativeButton(context.getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {   
					/** 
					 * 跳转到android的应用软件市场 
					 */  
					public void onClick(DialogInterface dialog,int whichButton)   
					{   
						dialog.cancel();   
						Intent intent = new Intent();   
						intent.setAction("android.intent.action.VIEW");   
						Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");   
						intent.setData(content_url);   
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						context.startActivity(intent);   
						
					}   
				}).create();
				onDupLogin.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				SystemClock.sleep(50);
				return true;
			}else if(errorCode ==(float)104){

				AlertDialog onDupLogin = new AlertDialog.Builder(context).setMessage(context.getResources()
						.getString(R.string.appsupdata))
						.setNegativeButton(context.getResources().getString(R.string.Later), new DialogInterface.OnClickListener() {   
							public void onClick(DialogInterface dialog,int whichButton)   
							{   
								dialog.cancel();   
							}   
						}).setPositiveButton(context.getResources().getString(R.string.Now), new DialogInterface.OnClickListener() {   
							/** 
							 * 跳转到android的应用软件市场 
							 */  
							public void onClick(DialogInterface dialog,int whichButton)   
							{   
								dialog.cancel();   
								Intent intent = new Intent();   
								intent.setAction("android.intent.action.VIEW");   
								Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");   
								intent.setData(content_url);   
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
								context.startActivity(intent);   
							}   
						}).create();
				onDupLogin.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				SystemClock.sleep(50);
				return true;
			}
		}catch(Exception e){
			// Any failure while building or showing a dialog is logged, and the method falls
			// through to return false.
			Log.d("onDupLogin", "exception="+e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	// 提示用户重复登陆，关闭后退到登陆界面
	public static boolean onDupLogin(final Context context, float errorCode) { 
		// Callers must pass an Activity, because the buttons below cast the context to Activity
		// (to ControlActivity for 813) and finish it.
		Log.e("onDupLogin", "=============start==========context=" + context
				+ ",showOnDupLogin=" + showOnDupLogin + ",errorCode="
				+ errorCode);
		if (context == null || showOnDupLogin) {
			Log.d("in onDupLogin", "context is null");
			return false;
		}
		try 
		{
			// Once the null and flag checks pass, background data fetching is stopped for every
			// code, including codes that show no dialog; a failure here is only logged and does
			// not block the dialog.
			Backgroundservice.setStopgetData(true, "ErrorCode");
		}catch (Exception e) {
			Log.i("in onDupLogin", "onduplogin exception="+e.toString());
		}
		try {
			// 509 gets its own message rather than the generic network error; OK clears the flag,
			// opens login in a new task and finishes this Activity.
			if (errorCode == (float)ipunothaveuser) {
				AlertDialog onDupLogin = new AlertDialog.Builder(
						context)
						.setMessage(
								context.getResources().getString(
										R.string.code509_info))
						.setPositiveButton(
								context.getResources().getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                   	 int whichButton) {
										dialog.cancel();
										showOnDupLogin = false;
										Intent i = new Intent(context,
												Panel_1_0_Login.class);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(i);
										((Activity) context).finish();
									}
								}).create();
				onDupLogin.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				showOnDupLogin = true;
				SystemClock.sleep(50);
				return true;
			} else if (errorCode == (float)notdevice || errorCode == 702) {
				Log.d("============", "=================");
				ErrorDialogOnClick onClick = new ErrorDialogOnClick(errorCode,
						context,true);
				DialogActivity da = new DialogActivity();
				da.initErrorDialog(context, "", context.getResources()
						.getString(R.string.dupLogin), context.getResources()
						.getString(R.string.OK), null, onClick, false);
				showOnDupLogin = true;
				Log.d("============", "==========展示弹出框=======");
				SystemClock.sleep(50);
				return true;
			} else if (errorCode == (float)813) {

				AlertDialog onDupLogin = new AlertDialog.Builder(
						context)
						.setMessage(
								context.getResources().getString(
										R.string.erro_v))
						.setPositiveButton(
								context.getResources()
										.getString(R.string.exit),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                 	  int whichButton) {
										showOnDupLogin = false;
										((ControlActivity) context)
												.moveAll(false);
									}
								})
						.setNegativeButton(
								context.getResources().getString(R.string.Yes),
								new DialogInterface.OnClickListener() {
									/**
									 * 跳转到android的应用软件市场
									 */
									public void onClick(DialogInterface dialog,
             		   int whichButton) {
										dialog.cancel();
										showOnDupLogin = false;
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri
												.parse("https://play.google.com/store/apps/details?id=iSA.common");
										intent.setData(content_url);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
										((Activity) context).finish();

									}
								}).create();
				onDupLogin.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				showOnDupLogin = true;
				SystemClock.sleep(50);

				return true;
			} else if (errorCode == 104) {

				AlertDialog onDupLogin = new AlertDialog.Builder(
						context)
						.setMessage(
								context.getResources().getString(
										R.string.appsupdata))
						.setNegativeButton(
								context.getResources().getString(
										R.string.Later),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
													int whichButton) {
										dialog.cancel();
									}
								})
						.setPositiveButton(
								context.getResources().getString(R.string.Now),
								new DialogInterface.OnClickListener() {
									/**
									 * 跳转到android的应用软件市场
									 */
									public void onClick(DialogInterface dialog,
                   						int whichButton) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri
												.parse("https://play.google.com/store/apps/details?id=iSA.common");
										intent.setData(content_url);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
										((Activity) context).finish();
									}
								}).create();
				onDupLogin.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				SystemClock.sleep(50);
				return true;
			} else if (errorCode == (float)709) {

				AlertDialog onDupLogin = new AlertDialog.Builder(
						context)
						.setMessage(
								context.getResources().getString(
										R.string.err_709))
						.setNegativeButton(
								context.getResources().getString(R.string.Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                  			 int whichButton) {

										dialog.cancel();
										showOnDupLogin = false;
										Uri uri = Uri
												.parse("mailto:customerservice@company.example");
										String url = "customerservice@company.example";
										Intent intent = new Intent(
												Intent.ACTION_SENDTO, uri);
										intent.putExtra(Intent.EXTRA_EMAIL, url);
										intent.putExtra(Intent.EXTRA_SUBJECT,
												"");
										intent.putExtra(Intent.EXTRA_TEXT, "");
										context.startActivity(Intent
												.createChooser(intent, "select"));

									}
								})
						.setPositiveButton(
								context.getResources().getString(
										R.string.notnow),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                    int whichButton) {
										dialog.cancel();
										showOnDupLogin = false;
									}
								}).create();
				onDupLogin.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				showOnDupLogin = true;
				SystemClock.sleep(50);
				return true;
			} else if (errorCode == (float)604) {
				AlertDialog onDupLogin = new AlertDialog.Builder(
						context)
						.setMessage(
								context.getResources().getString(
										R.string.networkerror)
										+ ":" + errorCode).setPositiveButton(
								context.getResources().getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                  		  int whichButton) {
										dialog.cancel();
										showOnDupLogin = false;
										Intent i = new Intent(context,
												Panel_1_0_Login.class);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(i);
										((Activity) context).finish();
									}
								}).create();
				onDupLogin.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				onDupLogin.show();
				showOnDupLogin = true;
				SystemClock.sleep(50);
				return true;
			}
		} catch (Exception e) {
			Log.d("onDupLogin", "exception="+e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	
 /**
  * Shows a non-cancelable prompt about an SMS verification problem: is_SendSMS_Times true selects
  * the getsmstimes text and false the sendsmserr text. OK mails the log through
  * sendMail_VerificationCodeError and catches whatever that throws; Not now only dismisses.
  */
 public static void showDl(final Context context,boolean is_SendSMS_Times){
		String s = context.getResources().getString(R.string.cannotgetcode);
		if(is_SendSMS_Times){
			s = context.getResources().getString(R.string.getsmstimes);
		}else{
			s = context.getResources().getString(R.string.sendsmserr);
			System.out.println(s);
		}
		
		AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false)
    	.setMessage(s)
    	.setPositiveButton(context.getResources().getString(R.string.OK),new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog,int whichButton){

    			dialog.cancel();
	    		try {
					ErrorCode.sendMail_VerificationCodeError(context);
				}catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}).setNegativeButton(context.getResources().getString(R.string.not_now),new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog,int whichButton){	
    			dialog.cancel();
    			
    		}
    	}).create();
    	dialog.show();
		
	}
}
