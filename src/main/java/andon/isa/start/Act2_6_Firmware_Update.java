/*
 * Runs a device firmware upgrade screen in one of four flows, picked by the static flags isTCP and
 * isBind. In the TCP flow it asks the cloud for the newest version and downloads the file. It
 * finds the device address (by UDP search if none is stored), opens a TCP socket and runs a
 * challenge/response exchange. It then streams the file in 64 KB packets, each acknowledged, and
 * finally waits for the device to restart and fetches its info. In the other flow it asks
 * Firmware_Update to start the upgrade and polls a percentage until 100. Several handlers hand
 * messages to each other, sharing the retry counter number, the reply map, one timeout timer and
 * the static dialog.
 */
package andon.isa.start;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.FileState;
import andon.common.Log;
import andon.common.XXTEA;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.TcpCommand;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  文件名  ：Act2_6_Firmware_Update.java
 *  描述    ： 升级进度界面
 *  修改记录：2个类，Act2_6_Firmware_Update/RestartThead
 */
public class Act2_6_Firmware_Update extends ControlActivity {
	// Debugging
	private String TAG = "Act2_6_Firmware_Update";
	
	/**
	 * Socket slot used by createTCPSocket, sendData and closeTcpSocket alike; all three must agree
	 * for replies and closing to reach the same connection.
	 */
	private static final int TCP_ID = 3;
	
	public static final int DOWN_LOAD = 0;
	/**
	 * These static fields are only read in this class (productnum has a default); the unbound
	 * flows depend on ipuid, ipuip, ipuType, version and hardwareVersion holding the target
	 * device's values.
	 */
	public static String backTo = "";
	public static boolean isBind = true;
	public static String ipuid = "";
	public static String ipuType = "";
	public static String hardwareVersion = "";
	public static String version = "";
	public static String productnum = "iPU";
	public static String ipuip = "";
	/**
	 * Static, so it outlives a single instance; UPDATE_SUCCESS creates it only while it is null,
	 * and onDestroy dismisses it and sets it back to null.
	 */
	private static ProgressDialog dialog = null;
	//3 更新成功，正在重启&连接
	public static final int updateFinish = 3;
	//5 获取ipu信息
	public static final int getIpuData = 5;
	//6 更新成功不需要在升级
	public static final int getIpuDatasuccess = 6;
	/**
	 * Time of the last observed progress change or of the restart start; the 50-second stall
	 * checks and RestartThead both measure elapsed time from it.
	 */
	private static long timeTample = 0;
	private RestartThead reStartCubeOne;
	/**
	 * 150 s, used both as the wait before SUCCESS asks for device info and as the span
	 * RestartThead spreads 0–100 % over; init resets it to the same value.
	 */
	private long restartTime = 150 * 1000L;
	public static final int start = 0;
	/**
	 * what-code for progressHandler; it shows a network error and then calls toControl.
	 */
	public static final int netiserr = 1;
	private static int updateRate = 0;
	SharedPreferences sharePref;
	/**
	 * Same value as FAIL (101), so progressHandler.sendEmptyMessage(FAIL) is handled by the
	 * fail_Tip branch and shows the failure dialog.
	 */
	public static final int fail_Tip = 101;
	/**
	 * Selects the flow: true streams the file over TCP from this phone, false drives and polls the
	 * upgrade through Firmware_Update calls.
	 */
	public static boolean isTCP = true;
	/**
	 * Retry counter shared by referHanlder and update_handler; onCreate resets it to 0, and the
	 * loading timeout forces it to 4.
	 */
	private int number = 0;
	private Button bt_back;
	private Button btn_ref;
	private TextView tv_tip;
	private ProgressBar progressBar;
	private TextView tv_back;
	private RelativeLayout  layout;
	public static final String to1_20 = "1_20";
	public static final String to5_13 = "5_13";
	public static final String to2_1 = "2_1";
	TcpCommand tcpcommand;

	private ImageView iv_success;
	private TextView  tv_success;

	private String name = "";
	private String versionString = "";
	private String url = "";
	/**
	 * Holds the entire firmware file once SEND_DATA reads it; sendFileDate slices 64 KB chunks out
	 * of it by packet index.
	 */
	private byte[] buffer;//get Ipu FIle Data
	/**
	 * what-codes on update_handler; SUCCESS is also the index whose reply timeout is 60 s instead
	 * of 10 s in sendDate.
	 */
	private static final int TIMEOUT = 102;
	private static final int FAIL = 101;
	private static final int SUCCESS = 100;
	private static final int GET_URL=26001;//获取升级地址
	private static final int GETTCP=26002;

	private static final int REGR = 26006;//验证结果
	private static final int UDP_SEARCH = 1;
	private static final int SET_IPU_UPDATE=26100;//启动iPU升级
	private static final int GET_IPU_STATU=26101;//查询iPU升级状态
	private static final int GET_IPU_INFO=26102;//获取iPU信息
	private static final int CREATTCPSUCCESS = 26005;
	// 开始升级
	private static final int START_UPDATE = 3;
	// 升级成功
	private static final int UPDATE_SUCCESS = 4;
	// 发送文件
	private static final int SEND_DATA = 7;
	// 发送文件数据包
	private static final int SEND_DATA1 = 8;
	// 数据包发送成功
	private static final int SEND_SUCCESS = 9;
	
	// 未绑定
	private static final int GET_IPU_STATU_NOBIND=26104;
	private static final int SET_IPU_UPDATE_NOBIND=26103;

	SharedPreferences.Editor editor;

	public Timer loadingTimer = new Timer();
	
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	Tcp_Manipulation tcp_Manipulation = Tcp_Manipulation.getInstance();
	/**
	 *  升级数据是否已全部发送完成
	 */
	private boolean isUpdateSuccess = false;

	/**
	 * Handles FAIL from the polling flow: the first three failures (number 0, 1, 2) only reveal
	 * the retry button, and the fourth forwards FAIL to progressHandler, which shows the failure
	 * dialog through fail_Tip.
	 */
	@SuppressLint("HandlerLeak")
	Handler referHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}

			switch (msg.what) {
			case FAIL:
				Log.d(TAG + ":referHanlder：", "失败提示 number=" + number);
				if (!isUpdateSuccess) {

					if (number < 3) {
						number++;
						// The retry button is shown only when no progress dialog is visible,
						// covering both a hidden dialog and no dialog at all.
						if (dialog != null && !dialog.isShowing()) {
							Log.d(TAG + ":referHanlder：", "失败提示 dialog is not null");
							btn_ref.setVisibility(View.VISIBLE);
						}
						if (dialog == null) {
							// 确认-再连接
							btn_ref.setVisibility(View.VISIBLE);
						}
					} else {
						Log.d(TAG + ":referHanlder：", "失败提示 dialog is null");
						progressHandler.sendEmptyMessage(FAIL);
					}
				}
			}
		}
	};
	public boolean isProcessThreadRunning = false;

	public int schedule = 0;
	/**
	 *  输出结果到控件
	 */
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		// Drives the polling flow. For every reply, arg1 == 1 means success, arg1 == 4 hands arg2
		// to ErrorCode.onDupLogin, and any other value is a failure.
		public void handleMessage(Message msg) {
			Log.i(TAG + "progressHandler", "msg.what=" + msg.what);
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}

			// 开始升级ipu
			if (msg.what == SET_IPU_UPDATE) {
				if (msg.arg1 == 1) {
					if (isFinishing())
						return;
                    // Clears the per-device "-isupdataTip" flag, keyed by the current device ID,
                    // once the upgrade has been accepted.
                    SharePreferenceOperator.setBooleanValue(getApplicationContext(),C.getCurrentIPU(TAG).getIpuID()+"-isupdataTip", false);
					// Starts the stall clock, so the 50-second check counts from the moment the
					// upgrade began.
					timeTample = System.currentTimeMillis();
					// 开始更新ipu
					Firmware_Update.ipuUpdatepercent(GET_IPU_STATU,
							getApplicationContext(), progressHandler, TAG);
				} else if(msg.arg1==4){
					ErrorCode.onDupLogin(Act2_6_Firmware_Update.this, msg.arg2);
				}else {
					progressHandler.sendEmptyMessage(FAIL);
				}
			}

			// 获取升级进度
			if (msg.what == GET_IPU_STATU) {
				if (msg.arg1 == 1) {
					// obj carries the percentage as a String; Integer.parseInt throws
					// NumberFormatException if it is not numeric.
					updateRate = Integer.parseInt((String) msg.obj);
					// 设置进度条
					progressBar.setProgress(updateRate);
					// Stall detection: a higher percentage records itself and the time, while an
					// unchanged one fails after 50 s. Example: 40 % seen at t=0 and still 40 % at
					// t=51 s sends FAIL to referHanlder. A lower value falls through both checks
					// and simply polls again.
					if (updateRate < 100) {// continue
						if (templeUpdateRate < updateRate) {
							templeUpdateRate = updateRate;
							timeTample = System.currentTimeMillis();
							// Progress resumed after a failure, so the retry button offered by
							// referHanlder is hidden again.
							if( btn_ref !=null && btn_ref.getVisibility() == View.VISIBLE )
							{
								btn_ref.setVisibility(View.GONE);
								btn_ref.postInvalidate();
							}
							
							Log.d(TAG, "time 1:" + templeUpdateRate + " , "+ updateRate);
						} else if (templeUpdateRate == updateRate) {
							Log.d(TAG, "time 2:" + templeUpdateRate + " , "+ updateRate + ",timeTample="+timeTample);
							if (System.currentTimeMillis() - timeTample > 50 * 1000) {
								Log.d(TAG, "time 3:" + templeUpdateRate+ " , "+ (System.currentTimeMillis() - timeTample));
								// timeout failed
								referHanlder.sendEmptyMessage(FAIL);
								return;
							}
						}
						// 从新发送查看升级结果
						Firmware_Update.ipuUpdatepercent(GET_IPU_STATU,
								getApplicationContext(), progressHandler, TAG);
					} else {
						// 100 % reached; updateFinish switches the screen to the restart
						// countdown.
						progressHandler.sendEmptyMessage(updateFinish);
					}
				}else if(msg.arg1==4){
					ErrorCode.onDupLogin(Act2_6_Firmware_Update.this, msg.arg2);
				} else {
					// 获取升级值失败处理
					referHanlder.sendEmptyMessage(FAIL);// 处理超时到退出界面
				}
			}

			// 获取ipu信息查看版本
			if (msg.what == getIpuData) {
				// Bound devices are queried for their info before success is shown; unbound ones
				// go straight to toControl.
				if (isBind) {
					Firmware_Update.getIpuInfo(GET_IPU_INFO, C
							.getCurrentIPU(TAG).getIpuID(), progressHandler,
							getApplicationContext(), TAG);
				} else {
					toControl();
				}
			}
			// 获取ipu信息结果
			if (msg.what == GET_IPU_INFO) {
				if (msg.arg1 == 1) {
                    // The device answered after the upgrade, so the global needUpdate flag is
                    // cleared before the success screen.
                    C.needUpdate =false;
					toControl();
				} else if(msg.arg1==4){
					Log.d(TAG, "GET_IPU_INFO errorcode = " + msg.arg2);
					ErrorCode.onDupLogin(Act2_6_Firmware_Update.this, msg.arg2);
				}else {
					// 升级信息获取失败，提示网络异常
					progressHandler.sendEmptyMessage(netiserr);
				}
			}

			// 未绑定，开始升级
			if (msg.what == SET_IPU_UPDATE_NOBIND) {
				if (msg.arg1 == 1) {
                    SharePreferenceOperator.setBooleanValue(getApplicationContext(),C.getCurrentIPU(TAG).getIpuID()+"-isupdataTip",false);
					timeTample = System.currentTimeMillis();
					// 开始更新ipu
					Firmware_Update.ipuUpdatepercentNoBind(GET_IPU_STATU_NOBIND,
							getApplicationContext(), ipuid, progressHandler,
							TAG);
				} else if(msg.arg1==4 ){
					ErrorCode.onDupLogin(Act2_6_Firmware_Update.this, msg.arg2);
				}else {
					progressHandler.sendEmptyMessage(FAIL);
				}
			}
			
			// 查询升级进度
			if (msg.what == GET_IPU_STATU_NOBIND) {
				if (msg.arg1 == 1) {
					// Same stall logic as GET_IPU_STATU, but for unbound devices it queries by
					// ipuid and does not touch the retry button.
					updateRate = Integer.parseInt((String) msg.obj);
					progressBar.setProgress(updateRate);
					Log.i(TAG+"GET_IPU_STATU_NOBIND", "updateRate=" + updateRate);
					// 设置进度条
					if (updateRate < 100) {// continue
						if (templeUpdateRate < updateRate) {
							templeUpdateRate = updateRate;
							timeTample = System.currentTimeMillis();
							Log.d(TAG, "time 1:" + templeUpdateRate + " , "+ updateRate);
						} else if (templeUpdateRate == updateRate) {
							Log.d(TAG, "time 2:" + templeUpdateRate + " , "+ updateRate);
							if (System.currentTimeMillis() - timeTample > 50 * 1000) {
								Log.d(TAG, "time 3:" + templeUpdateRate+ " , "+ (System.currentTimeMillis() - timeTample));
								// timeout failed
								referHanlder.sendEmptyMessage(FAIL);
								return;
							}
						}

						// Pauses 1.5 s before the next query; the pause runs on this handler's
						// thread.
						SystemClock.sleep(1500);
						// 再次查询进度
						Firmware_Update.ipuUpdatepercentNoBind(
								GET_IPU_STATU_NOBIND, getApplicationContext(),
								ipuid, progressHandler, TAG);
					} else {
						// 升级完成
						progressHandler.sendEmptyMessage(updateFinish);
					}
				} else if(msg.arg1==4){
					ErrorCode.onDupLogin(Act2_6_Firmware_Update.this, msg.arg2);
				}else {
					// 获取升级值失败处理
					referHanlder.sendEmptyMessage(FAIL);// 处理超时到退出界面
				}
			}

			// 更新成功，升级结果
			if (msg.what == getIpuDatasuccess) {
				toControl();
			}
			// 升级成功 重启
			if (msg.what == updateFinish) {
				if (isFinishing())
					return;
				
				// Reuses the progress bar for the restart countdown: it is reset to 0 and
				// timeTample restarts the clock RestartThead measures from.
				tv_tip.setText(R.string.restartIpu);
				Log.d(TAG + ":handleMessage", "cubeOne restarting");
				progressBar.setProgress(0);
				reStartCubeOne = new RestartThead();
				timeTample = System.currentTimeMillis();
				reStartCubeOne.start();
			}

			// fail 失败提示
			if (msg.what == fail_Tip) {
				try {
					Log.d(TAG, "fail_tip isFinishing=" + isFinishing());
					if (isFinishing())
						return;
					android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
							Act2_6_Firmware_Update.this)
							.setMessage(
									getResources().getString(
											R.string.update_fail))
							.setPositiveButton(
									getResources().getString(R.string.OK),
									new DialogInterface.OnClickListener() {
										/*
										 * 软件升级失败界面 确定 按钮点击事件
										 */
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.cancel();
											// OK returns bound users to the fortify fragment and
											// sends unbound users back to the device scan screen.
											if (isBind) {
												goBack();
											} else {
												Intent in = new Intent(Act2_6_Firmware_Update.this,Act1_7_Scan_device.class);
												startActivity(in);
												finish();
											}
										}
									}).create();
					// The dialog window is given the system-error type; any exception while
					// building or showing it is caught and logged, so the dialog simply does not
					// appear.
					alertDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					alertDialog.show();
					Log.d(TAG, "fail_tip show dialog");
				} catch (Exception e) {
					Log.d(TAG + ":", "showAlertDialog err+" + e.getMessage());
					e.printStackTrace();
				}

			}

			// 网络异常提示
			if (msg.what == netiserr) {
				if (isFinishing()) {
					return;
				}
				try {
					// Shows the network error message, then continues to toControl as if the
					// upgrade had finished.
					C.show(Act2_6_Firmware_Update.this, getResources().getString(R.string.networkerror));
					toControl();
				} catch (Exception e) {
					Log.e(TAG, "netiserr = " + e.toString());
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Highest percentage seen so far, shared by the bound and unbound polling branches; nothing in
	 * this class resets it.
	 */
	int templeUpdateRate = 0;

	/**
	 * 连接iPU，发送升级文件
	 */
	TCPModel tcpModel = TCPModel.getTcpModelInstance();
	/**
	 * Index of the packet last sent and the total packet count; sendFileDate sets both, and the
	 * 0xf5 reply compares them to detect the last packet.
	 */
	int sendNum = 0;
	int sendCount = 0;// 发送的总包数

	/**
	 * 16-byte challenge copied from the device's 0x02 reply; REGR decrypts it to build the answer.
	 */
	private byte[] R1 = new byte[16];

	/**
	 * Payload size of each file packet (65536 bytes); the last packet carries whatever remains.
	 */
	private int sendLength = 64 * 1024;	

	/**
	 *  update Handle
	 */
	@SuppressLint("HandlerLeak")
	Handler update_handler = new Handler() {
		// TCP upgrade sequence: GET_URL → GETTCP → CREATTCPSUCCESS sends 0x01, and the 0x02 reply
		// triggers REGR. REGR sends 0x03, and the 0x04 reply triggers START_UPDATE. START_UPDATE
		// sends 0xf2, and the 0xf3 reply triggers SEND_DATA, which streams 0xf4 packets
		// acknowledged by 0xf5. Then UPDATE_SUCCESS waits for 0xf7, which triggers SUCCESS.
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "update_handler msg.what="+msg.what);
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}

			switch (msg.what) {			
			//ipU回复可以升级，开始升级
			case START_UPDATE:
				// A reply has arrived, so the timeout armed for the previous request is stopped
				// before the next request arms a new one.
				if(timer != null)
				{
					timer.cancel();
				}
				Log.i(TAG, "START_UPDATE");
				// The 0xf2 request carries no payload; the device must answer with frame 0xf3 and
				// status 0x02 for SEND_DATA to follow.
				byte[] dataS = tcpcommand.datagramCompose((byte)0xf2, 0, null);
				sendDate(dataS, SEND_DATA, 0xf3);
				break;
				
			//ipU回复可以升级，发送数据	
			case SEND_DATA:
				if(timer != null)
				{
					timer.cancel();
				}
				Log.d(TAG+":update_handler()", "ipu回复可以升级 发送数据报");
				buffer = FileState.getBytes(C.firmwareFilePath, name);
				if (buffer != null) {
					// Packet count is the size divided by 64 KB, rounded up. Example: 150000 bytes
					// gives 150000 / 65536 = 2 with 18928 left over, so 3 packets. Sending starts
					// at index 0.
					sendCount = buffer.length / sendLength;
					if (buffer.length % sendLength > 0) {
						sendCount++;
					}
					Log.d(TAG+":startUpdate()", "需要发送的总包数"+sendCount);
					sendFileDate(buffer, 0, sendCount);
				}else {
					// 文件读取失败
					update_handler.sendEmptyMessage(FAIL);
					return;
				}
				break;
				
				// 升级成功
				case UPDATE_SUCCESS:
					Log.d(TAG, "upDate success need restart");
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					// Set before anything else so that a late FAIL from an earlier timer can no
					// longer trigger retries.
					isUpdateSuccess = true;
					if (isFinishing()) {
						Log.d(TAG+":UPDATE_SUCCESS", " is finish");
						return;
					}
                    
					try {
						if (btn_ref != null) {
							btn_ref.setVisibility(View.GONE);
						}
						if (dialog == null) {
							// 弹出屏蔽对话框
							dialog = ProgressDialog.show(
											Act2_6_Firmware_Update.this,
									        null,
									        getResources().getString(R.string.Waiting)
									      );
							try{
								loadingTimer = null;
								loadingTimer = new Timer();
								//超时
								loadingTimer.schedule(
										new TimerTask() {
											public void run() {
												Log.d(TAG, "loading time out");
												number = 4;
												update_handler.sendEmptyMessage(FAIL);
											}
									       }
										, 3 * 60 * 1000
									 );
							}catch(Exception e){
								Log.d(TAG, "2_6firmware exception="+e.toString());
							}
						} else if(!dialog.isShowing()){
							dialog.show();
						}
					} catch (Exception e) {
						Log.d(TAG + "Exception", e.toString());
					}
					// Sends nothing; it only registers 0xf7 → SUCCESS in the map and arms the
					// 60-second timeout reserved for SUCCESS.
					sendDate(null, SUCCESS, 0xf7);
					break;
				case SUCCESS:
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					Log.d(TAG, "wait ipu restart");
					// 等待重启后获取ipu信息
					 Timer timerWait_Tmp = new Timer();
					 timerWait_Tmp.schedule(new TimerTask() {
						public void run() {
								// 升级完成
								Log.d(TAG, "get IPU INFO");
								progressHandler.sendEmptyMessage(getIpuData);
						}
					}, restartTime);
					break;
					
				//失败提示
				case FAIL:
					Log.d(TAG, "update fail number="+number);
					if (!isUpdateSuccess) 
					{
						number ++;
						if (number <= 3) {
							Log.d(TAG, "down load agin number="+msg.arg1);
							if (dialog != null && dialog.isShowing()) {
								//确认-再连接
								btn_ref.setVisibility(View.VISIBLE);
							}
							if (dialog == null) {
								//确认-再连接
								btn_ref.setVisibility(View.VISIBLE);
							}
						} else {
							Log.d(TAG, "number="+number);
							if (dialog != null && dialog.isShowing() && !isFinishing()){
								dialog.dismiss();
							}
							failDialog();
	
						}
					}
					break;
			// Goes straight to the failure dialog without touching the retry counter.
			case TIMEOUT:
				if (dialog != null && dialog.isShowing() && !isFinishing()){
					dialog.dismiss();
				}
				failDialog();
				break;

			// 获取升级地址
			case GET_URL:
				// arg1 == 100 marks a successful query; obj is a map carrying "version" and "url",
				// both kept for the retry button.
				if (msg.arg1 == 100) {
					Map<String, String> re = new HashMap<String, String>();
					re = (Map<String, String>) msg.obj;

					versionString = re.get("version");
					url = re.get("url");
					// 下载升级文件(绑定)
					if (isBind) {
						// 根据版本号 下载ipu升级文件
						name = Firmware_Update.downLoadIpuFile(
										re.get("version"),
										re.get("url"),
										handler,
										getApplicationContext(),
										true);
					} else {
						// 根据版本号 下载ipu升级文件(未绑定)
						name = Firmware_Update.downLoadFile(
										re.get("version"),
										ipuType,
										re.get("url"),
										handler,
										getApplicationContext(),
										true);
					}
					
                    // A non-empty name starts the TCP phase at 50 %. With an empty name nothing
                    // more happens here; the 1000 case in handler also sets name and posts GETTCP.
                    if(!name.equals("")){
                        progressBar.setProgress(50);
                        progressBar.postInvalidate();
                        //开始升级
                        update_handler.sendEmptyMessage(GETTCP);
                    }
                    
					Log.i(TAG + "handler", "get url success");
				} else {
					Log.i(TAG + "handler", "get url fail");
				}
				break;

			// 连接Tcp
			case GETTCP:
				// A bound device with no stored IP is located by UDP search first; unbound devices
				// always connect to ipuip.
				if (isBind) // 之前已绑定 ip是否有相应值
				{
					if (C.getCurrentIPU(TAG).getIp().equals("")) {
						SearchIpu();
					} else { // createStateSocket
						createTCP();
					}				
				} else {
					createTCP();
				}
				break;
			// tcp连接成功开始升级
			case CREATTCPSUCCESS:
				if(timer != null)
				{
					timer.cancel();
					timer = null;
				}
				// Opens the handshake with command 0x01; the reply is expected with frame ID 2 and
				// leads to REGR.
				byte[] data = tcpcommand.datagramCompose((byte) 0x01, 0, null);
				sendDate(data, REGR, 2);	// send
				break;

				// 回复验证数据
				case REGR:
					if(timer != null)
					{
						timer.cancel();
					}
					// Answers the challenge: R1 is byte-reversed, XXTEA-decrypted with a fixed
					// 16-byte ASCII key and reversed back. The result goes out as the 16-byte
					// payload of command 3, and a 0x04 reply with status 1 leads to START_UPDATE.
					byte[] key = "FFFFFFFFFFFFFFFF".getBytes();
					byte[] R2 = XXTEA.decrypt(ByteOperator.reverseByteArray(R1), key);
					R2 = ByteOperator.reverseByteArray(R2);
					byte[] dataR = tcpcommand.datagramCompose((byte) 3, 16, R2);
					Log.e(TAG, "dataR=" + ByteOperator.byteArrayToHexString(R2));
					sendDate(dataR, START_UPDATE, 4);// 向tcp发送升级验证消息
					break;
			
				case 10087:
					// Expects obj to be a map with an "IPAddr" entry. A non-empty address is
					// stored on the current device and a connection is made to it; anything else
					// counts as a failure.
					HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
					if(handlerMsgData!=null && handlerMsgData.size()>0){
						for(String key2:handlerMsgData.keySet()){
							Log.i(TAG, "key="+key2);
							Log.i(TAG, "value="+handlerMsgData.get(key2));
						}
					}
					if(handlerMsgData!=null && handlerMsgData.size()>0 && !handlerMsgData.get("IPAddr").equals("")){
						Log.i(TAG, "handlerMsgData IPAddr="+handlerMsgData.get("IPAddr"));
						C.getCurrentIPU(TAG).setIp(TAG, (String) handlerMsgData.get("IPAddr"));
						createTCP();
					}else{
						update_handler.sendEmptyMessage(FAIL);
					}			
					break;
			default:
				break;
			}
		}
	};

	/**
	 * Seconds timestamp of the last download progress increase, used by the 5-second stall check
	 * in case 1001.
	 */
	private long Time = 0;

	/**
	 *  下载文件及发送数据包的回调
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}

			switch (msg.what) {
			// 数据包发送成功，继续发送下一包
			case SEND_SUCCESS:
				// arg1 is the index of the next packet and arg2 the total. Bound maps packets onto
				// 50–100 % (1 of 3 gives 1*50/3+50 = 66), unbound onto 0–100 % (33). The next
				// packet is then sent.
				Log.d(TAG + ":what==", msg.arg1 + " , " + (msg.arg1 * 50 / msg.arg2 + 50));
				if (isBind) {
					progressBar.setProgress(msg.arg1 * 50 / msg.arg2 + 50);
				} else {
					progressBar.setProgress(msg.arg1 * 100 / msg.arg2);
				}
				sendFileDate(buffer, msg.arg1, msg.arg2);
				break;
			// 下载完成
			case 1000:
				if (!isFinishing()) {
					progressBar.setProgress(50);
					progressBar.postInvalidate();
					// The download finished; obj is the file name SEND_DATA will read, and the TCP
					// phase starts at 50 %.
					name = (String) msg.obj;
					update_handler.sendEmptyMessage(GETTCP);
				}
				break;
			// 下载进度，超过5秒无进展视为失败
			case 1001:
				if (!isFinishing()) {
					// arg1/arg2 is download progress mapped onto 0–50 %. An increase over the
					// bar's current value records the time; otherwise, more than 5 s since the
					// last increase sends FAIL.
					if (msg.arg1 - progressBar.getProgress() > 0) {
						Time = System.currentTimeMillis() / 1000;
						progressBar.setProgress(msg.arg1 * 50 / msg.arg2);
						break;
					}
					if (System.currentTimeMillis() / 1000 - Time > 5) {
						Message ms = new Message();
						ms.what = FAIL;
						update_handler.sendMessage(ms);
					}
				}
				break;
			// 下载失败
			case 1002:
				if (!isFinishing()) {
					Message ms = new Message();
					ms.what = FAIL;
					// Download failure becomes one FAIL on update_handler, which applies the retry
					// count.
					ms.arg1 = number + 1;
					update_handler.sendMessage(ms);
				}
				break;
			default:
				// Any code not listed above is treated as a failure.
				update_handler.sendEmptyMessage(FAIL);
				break;
			}
		}
	};

	/**
	 * 拼接数据包
	 */
	private byte[] updateDate(int packgeNum, byte[] data) {
		// The payload is 4 bytes longer than the chunk: the packet number goes at the front and
		// the chunk data after it. The whole payload is wrapped as command 0xf4.
		byte[] text = new byte[data.length + 4];
		// 包号转为字节
		byte[] pakge = ByteOperator.intTobyteArray(packgeNum);
		ByteOperator.byteArrayCopy(text, 0, pakge, 0, 3);
		ByteOperator.byteArrayCopy(text, 4, data, 0, data.length - 1);

		// 发送的内容，包号加64k原始包
		return tcpcommand.datagramCompose((byte) 0xf4, text.length,text);
	}

	/**
	 * 发送文件
	 */
	private void sendFileDate(final byte[] fileData, int sendNum,
			int sendCount) {
		Log.e(TAG, "sendNum==" + sendNum + "    sendCount==" + sendCount);
		this.sendNum = sendNum;
		this.sendCount = sendCount;
		byte[] splitData = null;
		// 文件剩余的字节个数小于64K
		if ((fileData.length - (sendLength * sendNum)) < sendLength) {
			if ((fileData.length - sendLength * sendNum) > 0) {
				// 剩余的数据长度
				Log.d(TAG, "fileData.length- sendNum*sendLength==" + fileData.length+ "          sendNum*sendLength="+ sendLength * sendNum);
				splitData = new byte[fileData.length - sendLength * sendNum];
				// 从整体文件中最后一段数据组成新数组
				System.arraycopy(fileData, sendLength * sendNum, splitData, 0, fileData.length- sendLength * sendNum);
			}
		}
		// 文件剩余的字节大于64K
		else {
			splitData = new byte[sendLength];
			System.arraycopy(fileData, sendLength * sendNum, splitData, 0,sendLength);				
			Log.d(TAG, "splitData.length=="+splitData.length+"    fileData.length=="+fileData.length);
		}
		// Packet numbers count down, so with 3 packets indices 0, 1, 2 go out numbered 2, 1, 0,
		// and the final packet is numbered 0.
		byte[] sendDate = updateDate(sendCount - sendNum - 1, splitData);
		Log.e(TAG, "sendDate.length==" + sendDate.length);
		// Registers 0xf5 and arms a 10-second timeout; the callback handles 0xf5 itself and only
		// checks that the entry exists.
		sendDate(sendDate, SEND_DATA1, 0xf5);
	}


	/**
	 * 设置控件
	 */
	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		restartTime = 150 * 1000L;
		tv_tip = (TextView) findViewById(R.id.firmware_update_tv_firware);
		bt_back = (Button) findViewById(R.id.firmware_update_bt_back);
		tv_back = (TextView) findViewById(R.id.firmware_update_tv_back);
		progressBar = (ProgressBar) findViewById(R.id.firmware_update_progressBar);
		btn_ref = (Button) findViewById(R.id.firmware_update_btn_ref);
		tv_success=(TextView)findViewById(R.id.tv_success_hint);
		iv_success=(ImageView)findViewById(R.id.iv_camera_update_success);

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		// 点击返回
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		// 点击再次升级
		btn_ref.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG+"btn_ref", "isTCP="+isTCP+"isBind="+isBind);
				btn_ref.setVisibility(View.GONE);
				// 点击再次升级
				if (isTCP) {
					// 重新开始升级
					name = Firmware_Update.downLoadIpuFile(
										versionString,	
										url,
										handler,
										getApplicationContext(),
										true);
					if(!name.equals("")){

						// 进行tcp通讯
						update_handler.sendEmptyMessage(GETTCP);
						clear();						
						progressBar.setProgress(0);
					}						
				} else {
					if (isBind) {
						// 重新开始升级
						Firmware_Update.setIpuUpdate(
										SET_IPU_UPDATE,
										getApplicationContext(),
										progressHandler,
										TAG);
						bt_back.setVisibility(View.GONE);
					} else {
						// 重新开始升级（未绑定）
						Firmware_Update.setIpuUpdateNoBind(
										SET_IPU_UPDATE_NOBIND,
										getApplicationContext(),
										ipuid,
										progressHandler,
										TAG);
						bt_back.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 	返回键功能
	 */
	private void goBack() {
		Log.d(TAG, "goBack in 2_6firmware update");
		// Opens the fortify fragment through FragmentFactory and closes this screen.
		FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");	
		finish();
	}
	

	public void clear() {
		if (reStartCubeOne != null) {// 停止ipu重启线程
			RestartThead.interrupted();
			reStartCubeOne = null;
		}

		// Cancels the loading timeout and closes socket TCP_ID so that no reply reaches a finished
		// screen.
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		boolean stopTcp = tcpModel.closeTcpSocket(TCP_ID);

		Log.i(TAG + "clear()", "stopTcp=" + stopTcp);
	}
	@Override
	protected void onDestroy() {
		// The dialog is static, so it is dismissed and cleared here or it would still be set for
		// the next instance.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		clear();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.firmware_update);
		super.onCreate(savedInstanceState);
		putAndRemove(this);

		Intent intent = getIntent();

		init();
		
		// Resets per-run state, because the success flag and retry counter decide how FAIL
		// messages are handled.
		isUpdateSuccess = false;
		number = 0;
		sharePref  = getSharedPreferences("iSA", MODE_PRIVATE);
		Log.i(TAG,"Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn());

		Log.i(TAG,"isTCP="+isTCP);
		Log.i(TAG,"isBind="+isBind);
		
		if (isTCP) {
			if (isBind) {
				progressBar.setProgress(0);
				// 获取Intent
                name = intent.getStringExtra("name");
				Log.i(TAG,"name="+name);
				tcpcommand = new TcpCommand(C.getCurrentIPU(TAG).getIp());
				if (name != null && !name.equals("")) {
					update_handler.sendEmptyMessage(GETTCP);
                }
				else {
					// The cloud protocol object is created on first use from the current user's
					// credentials, then asked for the newest firmware matching this device's ID,
					// version, product and hardware.
					if (C.cloudProtocol == null) {
						C.cloudProtocol = new CloudProtocol(getApplicationContext(),
								C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
					}
					Map<String, String> param = C.cloudProtocol.getnewst(
							C.getCurrentIPU(TAG).getIpuID(),
							C.getCurrentIPU(TAG).getFirmwareVersion(),
							C.getCurrentIPU(TAG).getProductNum(),
							C.getCurrentIPU(TAG).getProductModel(),
							C.getCurrentIPU(TAG).getHardwareVersion());	
					Firmware_Update.getNews(GET_URL, update_handler, param,
							TAG, 1);
				}

				// Back controls stay hidden during the upgrade; showSuccess brings them back.
				bt_back.setVisibility(View.GONE);
				tv_back.setVisibility(View.GONE);

			} else {
				tcpcommand = new TcpCommand(ipuip);
				// 设置控件值
				if (C.cloudProtocol == null) {
					C.cloudProtocol = new CloudProtocol(getApplicationContext(),
							C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
				}
				// Unbound devices are described by the static fields rather than the current
				// device record.
				Map<String, String> param = C.cloudProtocol.getnewst(ipuid,
						version, productnum, ipuType, hardwareVersion);	
				Firmware_Update.getNews(GET_URL, update_handler, param,
						TAG, 1);

				bt_back.setVisibility(View.GONE);
				tv_back.setVisibility(View.GONE);
			}
		} else {
			if (isBind) {
				String pre = intent
						.getStringExtra("progress");
				
				Log.d(TAG+" update progress",pre);
												
				// An intent "progress" of "0" starts a new upgrade; any other value resumes
				// polling an upgrade already running.
				if(pre.equals("0")){
					// 开始更新ipu
					Firmware_Update.setIpuUpdate(
									SET_IPU_UPDATE,
									getApplicationContext(),
									progressHandler,
									TAG);
				}
				else{
					// 继续查询升级进度
					Firmware_Update.ipuUpdatepercent(
									GET_IPU_STATU,
									getApplicationContext(),
									progressHandler,
									TAG);
				}
				bt_back.setVisibility(View.GONE);
				tv_back.setVisibility(View.GONE);
			} else {
				Firmware_Update.setIpuUpdateNoBind(
									SET_IPU_UPDATE_NOBIND,
									getApplicationContext(),
									ipuid,
									progressHandler,
									TAG);
				bt_back.setVisibility(View.GONE);
				tv_back.setVisibility(View.GONE);
			}
		}
	}// ~

	/**
	 *  udp查找设备
	 */
	private void SearchIpu() {	
		Log.i(TAG,"SearchIpu()");
		// Starts a UDP search reporting to update_handler and arms a 5-second timer that sends
		// FAIL. The timer is cancelled in CREATTCPSUCCESS, so the search plus connection must
		// finish within 5 s.
		UdpCommand udpCommand = UdpCommand.getInstance();
		udpCommand.searchCubeOne(getApplicationContext(), update_handler);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Log.i(TAG,"SearchIpu() is timeOut");
				update_handler.sendEmptyMessage(FAIL);
			}
		}, 5000);
	}// ~

	/**
	 * 链接设备
	 */
	private void createTCP() {
		Log.i(TAG,"createTCP()");

		// Frames passing head_Check are dispatched on byte 4, the command. Each branch (except
		// 0xf7) acts only while the map holds an entry for that command, meaning a request is
		// pending. It then cancels the reply timeout, posts the mapped what-code and removes the
		// entry, so duplicate replies are ignored.
		TCPModelCallBack tcpCallBack = new TCPModelCallBack() {
			@Override
			public boolean returnMsg(Message msg) {
				switch (msg.what) {
				case TCPModel.TCP_CREATE_SUCCESS: // tcp连接成功
					update_handler.sendEmptyMessage(CREATTCPSUCCESS);
					break;
				case TCPModel.TCP_CREATE_FAILED: // tcp连接失败
					update_handler.sendEmptyMessage(FAIL);
					break;
				case TCPModel.TCP_RECEIVE_DATA: // 收到数据
					byte[] readbuffer = (byte[]) msg.obj;
					if(readbuffer != null && Tcp_Manipulation.head_Check(readbuffer))
					{
						Log.i(TAG, "readbuffer[4]="+readbuffer[4]);
						Log.i(TAG, "readbuffer="+ByteOperator.byteArrayToHexString(readbuffer));
						if(readbuffer[4] == 0x02)
						{
							Log.i(TAG+"tcpCallBack", "readbuffer[4] ="+readbuffer[4]);
							if(map.get(0x02) !=null && ! (map.get(0x02).equals("")))
							{
								if(timer != null)
								{
									timer.cancel();
									timer = null;
								}
								Log.i(TAG+"tcpCallBack", "map.get(0x02)="+map.get(0x02));
								// Copies the challenge from byte 16 onward of the 0x02 reply into
								// R1 before REGR uses it.
								ByteOperator.byteArrayCopy(R1, 0, readbuffer, 16, 31);					
								update_handler.sendEmptyMessage(map.get(0x02));
								map.remove(0x02);
							}
							break;
						}
						// 验证结果
						if (readbuffer[4] == 0x04) {
							Log.i(TAG+"tcpCallBack", "readbuffer[4] ="+readbuffer[4]);
					
							if(map.get(0x04) !=null && ! (map.get(0x04).equals(""))){
								if(timer != null)
								{
									timer.cancel();
									timer = null;
								}
								Log.i(TAG+"tcpCallBack", "map.get(0x04)="+map.get(0x04)+"readbuffer[16]="+readbuffer[16]);
								// 收到返回结果
								if(readbuffer[16] == 0x01)
								{
									update_handler.sendEmptyMessage(map.get(0x04));
								}
								else
								{
									update_handler.sendEmptyMessage(FAIL);
								}
								// 释放
								map.remove(0x04);
							}
							break;
						}
						// 是否可以升级
						if (readbuffer[4] == (byte) 0xF3) {// IPU返回可以升级的状态码
							if(map.get(0xF3) !=null && ! (map.get(0xF3).equals(""))){
								if(timer != null)
								{
									timer.cancel();
									timer = null;
								}
								Log.i(TAG+"tcpCallBack", "map.get(0xF3)="+map.get(0xF3));				
								// 收到返回结果
								// 是否可以升级
								Log.i(TAG+"tcpCallBack", "readbuffer[16] ="+readbuffer[16]);
								// Status 0x02 in byte 16 means the device accepts the file; every
								// other reply leads to FAIL.
								if (readbuffer[16] == 0x02) {
									Log.d(TAG+":tcpCallBack()", "ipu need update ");
									update_handler.sendEmptyMessage(map.get(0xF3));
								} else if (readbuffer[0] == 0x01)
								{
									Log.d(TAG+":tcpCallBack()", "ipu can not update");
									update_handler.sendEmptyMessage(FAIL);
								}
								else {
									Log.d(TAG+":tcpCallBack()", "ipu return:"+ new String(readbuffer));
									update_handler.sendEmptyMessage(FAIL);									
								}
								map.remove(0xF3);
							}
							break;
						}

						// 发送数据包是否成功
						if (readbuffer[4] == (byte) 0xf5) {// ipU接收发送成功
							Log.i(TAG+":tcpCallBack()", "send Num return");

							if(map.get(0xF5) !=null && ! (map.get(0xF5).equals("")))
							{
								Log.i(TAG+":tcpCallBack()", "readbuffer[16]="+readbuffer[16]);
								// 收到返回结果
								// 是否已发送完成
								if(timer != null)
								{
									timer.cancel();
									timer =null;
								}
								map.remove(0xF5);
								Log.d(TAG+":tcpCallBack", "map.remove(0xF5)"+sendCount);
								// An acknowledgement of the last packet moves to UPDATE_SUCCESS
								// without checking its status byte; earlier packets need status 1
								// to continue with index sendNum + 1.
								if (sendNum == sendCount - 1) {
									Log.d(TAG+":tcpCallBack", "send success sendNum=="+ sendNum+"  sendCount=="+sendCount);
									update_handler.sendEmptyMessage(UPDATE_SUCCESS);									
								} 
								else {// 收到发送成功返回
									// 继续发送
									// 判断返回结果，允许为1
									if (readbuffer[16] == 0x01) {
										Log.d(TAG+":tcpCallBack", "send success："+ sendNum);
										Message message = new Message();
										message.what = SEND_SUCCESS;
										message.arg1 = sendNum + 1;
										message.arg2 = sendCount;
										handler.sendMessage(message);													
									} else {
										// 发包失败，失败处理,次数超过3次也会失败
										Message message = new Message();
										message.what = FAIL;
										message.arg1 = number + 1;
										update_handler.sendEmptyMessage(FAIL);
									}
								}
							}
							else
							{
								Log.i(TAG+":tcpCallBack", "map.get(0xF5)="+map.get(0xF5));
							}
							break;
						}
						
						// 获取升级结果
						if (readbuffer[4] == (byte) 0xf7) {
							Log.i(TAG, "0xf7 result = readbuffer[4]");

							if(timer != null)
							{
								timer.cancel();
								timer = null;
							}
							// 升级成功
							if (readbuffer[16] == 0x01) {
								// ipu升级成功，等待重启
								Log.d(TAG+":updateSatu()", "update success");
								loadingTimer.cancel();
								update_handler.sendEmptyMessage(SUCCESS);
							} else {
								// 发包失败，失败处理,次数超过3次也会失败
								Message message = new Message();
								message.what = FAIL;
								message.arg1 = number + 1;
								update_handler.sendEmptyMessage(FAIL);
							}
							map.remove(0xF7);
							break;
						}											
					}
				}
				return false;
			}
		};
		// 绑定
		boolean isHave;
		// The device is reached on port 54321 at the stored IP when bound, or at ipuip when
		// unbound.
		if (isBind) {
			// 连接Tcp
			isHave = tcpModel.createTCPSocket(TCP_ID, C.getCurrentIPU(TAG).getIp(), 54321, tcpCallBack);
		} else {
			// 未绑定
			isHave = tcpModel.createTCPSocket(TCP_ID, ipuip, 54321, tcpCallBack);
		}

		// A false result from createTCPSocket also posts CREATTCPSUCCESS, so the handshake request
		// is sent without waiting for the callback; a true result waits for TCP_CREATE_SUCCESS.
		if (!isHave)
		{
			update_handler.sendEmptyMessage(CREATTCPSUCCESS);
		}
			
	}

	
	/**
	 *  timer task
	 */
	Timer timer;

	/**
	 * @param date
	 *            字节流
	 * @param index
	 *            回调代码（动作号）
	 * @param key
	 *            回复数据包命令字段的高2位（帧ID）
	 * 字节流发送并添加计时器
	 */
	private void sendDate( byte[] date,  int index,  Integer key) {
		Log.i(TAG, "index = " + index);
		Log.i(TAG, "key = " + key);
		// The reply is registered before the data is sent, so even an immediate reply finds its
		// entry. Reusing a key overwrites the earlier index.
		map.put(key, index);
		int timeOut;
		//不同的时间
		if(index == SUCCESS)
		{
			timeOut = 60*1000;
		}
		else
		{
			timeOut = 10*1000;
		}
		
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// On timeout the pending entry is removed, so a late reply is ignored, and one
				// FAIL is counted.
				map.remove(key);
				Log.i(TAG+"sendDate", "map.remove(key) key="+String.valueOf(key));
				if( index == SEND_DATA1 || index ==UPDATE_SUCCESS)
				{
					Message message = new Message();
					message.what = FAIL;
					update_handler.sendMessage(message);
				}
				else
				{
					update_handler.sendEmptyMessage(FAIL);
				}
			}
		}, timeOut);

		// A null payload only registers the expectation and timer, as UPDATE_SUCCESS does for
		// 0xf7.
		if(date != null)
		{
			Log.e(TAG, "send date="+ByteOperator.byteArrayToHexString(date, 16));
			tcpModel.sendData(TCP_ID,date);
		}
		
	}

	/**
	 * 	执行到control第一功能界面
	 */
	public void toControl(){
		
		// Any progress dialog is dismissed first; a bound device then shows the success screen, an
		// unbound one returns to device scanning.
		if(dialog  != null && dialog.isShowing() && !isFinishing()){
			dialog.dismiss();
		}
			
		if (isFinishing())
			return;

		if (isBind) {
			// 控件显示更新成功
			showSuccess();
		} else {
			// 未绑定回到设备搜索
			Intent intent = new Intent(Act2_6_Firmware_Update.this,Act1_7_Scan_device.class);
			startActivity(intent);
			finish();
		}
	}

     /**
      *  升级成功页面
      */
	public void showSuccess(){
		// Swaps the progress views for the success text and image and brings back both back
		// controls; each view is null-checked.
		if(progressBar != null){
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.postInvalidate();
		}
		
		if(tv_tip != null){
			tv_tip.setVisibility(View.INVISIBLE);
			tv_tip.postInvalidate();
		}

		if(tv_success != null){
			tv_success.setVisibility(View.VISIBLE);
			tv_success.postInvalidate();
		}
		
		if(iv_success != null){
			iv_success.setVisibility(View.VISIBLE);
			iv_success.postInvalidate();
		}
		
		if(tv_back != null){
			tv_back.setVisibility(View.VISIBLE);
			tv_back.postInvalidate();
		}
		
		if(bt_back != null){
			bt_back.setVisibility(View.VISIBLE);	
			bt_back.postInvalidate();
		}
			
	}

	/**
	 * 弹出对话框显示升级失败
	 */
	private void failDialog(){
		Log.d(TAG+"failDialog", "show failed dialog");
		try{
			// Same failure dialog and OK navigation as fail_Tip, but shown as an ordinary window.
			android.app.AlertDialog alertDialog = 
					new android.app.AlertDialog.Builder(this)
					   .setMessage(getResources().getString(R.string.update_fail))
					   .setPositiveButton(getResources().getString(R.string.OK),
							   new DialogInterface.OnClickListener(){
						        public void onClick(DialogInterface arg0, int arg1) {
						        	// 点击事件
									arg0.cancel();
									if(isBind){
										goBack();
									}
										else
									{					
										Intent in = new Intent(Act2_6_Firmware_Update.this,Act1_7_Scan_device.class);
										startActivity(in);
										finish();
									}
						        }
					   }
					).create();	
					alertDialog.show();
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG+"failDialog", "error:"+e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always leaves through goBack, even mid-transfer; onDestroy then closes the
		// socket and timers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Animates the restart wait: progress is the elapsed time since timeTample divided by one
	 * hundredth of restartTime. Example: 75000 ms / 1500 = 50 %. It updates every 1.5 s until
	 * restartTime has passed, then posts getIpuData.
	 */
	class RestartThead extends Thread{
		public void run() {
			int pre = 0;
			long i = System.currentTimeMillis() -timeTample;
			
			while (i < restartTime) {
				pre = (int)(i/(restartTime/100));	
				Log.e(TAG+"RestartThead", "pre = " + pre);
				progressBar.setProgress(pre);
				try {
					sleep(1500);
					i = System.currentTimeMillis() -timeTample;
				} catch (Exception e) {
					e.getStackTrace();
					i = System.currentTimeMillis() -timeTample;
				}
			}
			progressHandler.sendEmptyMessage(getIpuData);
		}
	}

}
