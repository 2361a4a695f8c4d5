/*
 * Manages one Android USB accessory connection. searchAccessory picks the first attached accessory
 * if its model is in a supported list; connectAccessory either opens it or asks the system for
 * permission; the broadcast receiver handles the permission answer and detach events. Opening
 * wraps the accessory's file descriptor in input and output streams and hands them to a
 * USBAccessoryThread for reading and writing. Each outcome reaches the caller as a Message whose
 * what field is one of the constants below. The code expects this call order: searchAccessory
 * (which sets mUsbManager and currentAccessory), then registerUsbAccessoryBroadcast (which creates
 * the permission PendingIntent), then connectAccessory.
 */
package andon.usb;

import andon.common.C;
import andon.common.Log;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class USBAccessoryModel {
	private static final String TAG="USBAccessoryModel ";
	
	/**
	 * These codes travel as Message.what through the callback; this class itself sends only 501,
	 * 502, 504, 505 and 511.
	 */
	public static final int USB_CREATE_SUCCESS=501;//UDB创建成功
	public static final int USB_CREATE_FAILED=502;//UDB创建失败
	public static final int USB_ACCESSORY_ATTACHED=503;//USBAccessory 成功插入，广播消息
	public static final int USB_ACCESSORY_DETACHED=504;//USBAccessory 拔出，广播消息
	public static final int USB_ACCESSORY_USER_REFUSE=505;//用户拒绝连接USB设备，广播消息
	public static final int USB_DEVICE_PERMISSION_ANSWER = 508;//USB接口该权限申请
	public static final int USB_RECEIVE_DATA = 509;//USB接口接收到数据
	public static final int USB_RECEIVE_DATA_FAILED = 510;//USB接口接收到数据失败
	public static final int USB_SEND_DATA_FAILED = 511;//USB接口发送数据失败
	public static final int USB_MDESCRIPTOR = 600;//usb连接标示符

	/**
	 * Static, so it is shared by every instance; set by searchAccessory on a model match and
	 * cleared on detach.
	 */
	public static UsbAccessory currentAccessory = null;


	private static final String ACTION_USB_PERMISSION = "com.android.accessorychat.action.USB_PERMISSION";
	private static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_ACCESSORY_DETACHED";
	private UsbManager mUsbManager;//usb管理者，在这里它是谷歌提供控制USBAccessory的类
	private PendingIntent mPermissionIntent;// 许可意图，系统中定义
	/**
	 * Keeps at most one permission request outstanding: set when requestPermission is called, and
	 * cleared when the answer arrives or on detach or error.
	 */
	private boolean mPermissionRequestPending;// 是否有待处理的权限请求
	private USBAccessoryModelCallback usbAccessoryModelCallback;//USBAccessoryMode的Callback对象
	private Context mcontext;

	private FileInputStream mInputStream;// USB读写流
	private FileOutputStream mOutputStream;
	private ParcelFileDescriptor mFileDescriptor;//文件描述对象，主要为打开USB设备服务
	private USBAccessoryThread usbAccessoryThread;//USB读写子线程

	public USBAccessoryModel(USBAccessoryModelCallback usbAccessoryModelCallback,Context c){
		super();
		this.usbAccessoryModelCallback = usbAccessoryModelCallback;
		mcontext=c;
	}
	
	
	/**
	 * USBAccessory权限及拔出的广播接受控制
	 */
	private final BroadcastReceiver mUsbReceicer = new BroadcastReceiver() {
		// Runs on the main thread for the permission and detach actions registered in
		// registerUsbAccessoryBroadcast.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				Log.d(TAG+"mUsbReceicer","intent.getAction==>>"+action);
				
				
				if (ACTION_USB_PERMISSION.equals(action)) {//用户权限信息广播
					Log.d(TAG+"mUsbCommunicationPermission","==begin==,mPermissionRequestPending=>>"+mPermissionRequestPending);
					// A permission broadcast that arrives with no request pending is handled in
					// the else branch as a prompt to ask for permission.
					if (mPermissionRequestPending) {//已发出权限请求时才处理用户的选择
						mPermissionRequestPending = false;
						synchronized (this) {
							boolean isAllow= intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
							Log.d(TAG+"mUsbReceicer","isAllow==>>"+isAllow);
							if (isAllow) {//用户确定后开始连接
							    
								// Checks the permission again; if the system has not recorded it,
								// connectAccessory runs again and may issue a new request.
								if (mUsbManager.hasPermission(currentAccessory)) {
									openAccessory(currentAccessory);
								} else {
									connectAccessory();
								}
							} else {//用户拒绝
								Message detachMessage=new Message();
								detachMessage.what=USB_ACCESSORY_USER_REFUSE;
								usbAccessoryModelCallback.returnMsg(detachMessage);//返回用户拒绝信息
							}
						}
					} else {//没有权限，需要申请的情况
						synchronized (mUsbReceicer) {
							String debugInf = "have no permission ,need to access";
							Log.d(TAG+"onReceive", debugInf);
							Log.d(TAG+"onReceive", "begin to access permission");
							mUsbManager.requestPermission(currentAccessory,
									mPermissionIntent);//向系统申请权限
							// Marking the request as pending sends the next permission answer to
							// the first branch above.
							mPermissionRequestPending = true;
							Log.d(TAG, "test2  ok");
						}
					}
				} else if (ACTION_USB_DETACHED.equals(action)) {// 设备断开连接
					Log.d(TAG+"mUsbDetached", "USB 断开连接");
					mPermissionRequestPending = false;
					Message detachMessage=new Message();
					detachMessage.what=USB_ACCESSORY_DETACHED;
					usbAccessoryModelCallback.returnMsg(detachMessage);//返回USB拔出信息
					closeAccessory();
					currentAccessory=null;
				} else {
					Log.d(TAG+"mUsbError", "USB 异常");
					mPermissionRequestPending = false;
					Message detachMessage=new Message();
					detachMessage.what=USB_ACCESSORY_DETACHED;
					usbAccessoryModelCallback.returnMsg(detachMessage);//返回USB拔出信息
					closeAccessory();
					currentAccessory=null;
				}
			} catch (Exception e) {
				Log.d(TAG+"mUsbReceicer", "error");
				Log.d(TAG+"mUsbReceicer", ""+e.getMessage());
				// Failures are reported as USB_CREATE_FAILED, and the flag is cleared so that a
				// later connect can request permission again.
				mPermissionRequestPending = false;
				Message message=new Message();
				message.what=USB_CREATE_FAILED;
				usbAccessoryModelCallback.returnMsg(message);
			}
		};
	};

	/**
	 * 注册广播监听器，监听USBAccessory设备的权限结果和拔出
	 */
	public void registerUsbAccessoryBroadcast(){
		Log.d(TAG+"registerUsbAccessoryBroadcast","begin");
		try {
			IntentFilter usbDeviceStateFilter = new IntentFilter();
			usbDeviceStateFilter.addAction(ACTION_USB_PERMISSION);
			// The PendingIntent broadcasts ACTION_USB_PERMISSION, which this receiver listens for,
			// so the system's answer comes back through onReceive; it must exist before
			// connectAccessory requests permission.
			mPermissionIntent = PendingIntent.getBroadcast(mcontext, 0,
					new Intent(ACTION_USB_PERMISSION), 0);
			usbDeviceStateFilter.addAction(ACTION_USB_DETACHED);
			mcontext.registerReceiver(mUsbReceicer, usbDeviceStateFilter);
		} catch (Exception ex) {
			Log.d(TAG,""+ex.getMessage());
		}
		
		Log.d(TAG+"registerUsbAccessoryBroadcast","end");
	}
	
	/**
	 * 反注册广播监听器
	 */
	public void unRegisterUsbAccessoryBroadcast(){
		// Must follow a successful registerUsbAccessoryBroadcast, because Android throws
		// IllegalArgumentException when asked to unregister a receiver that is not registered.
		mcontext.unregisterReceiver(mUsbReceicer);
	}
	
	/**
	 * 连接USBAccessory设备
	 */
	public void connectAccessory() {
		Log.d(TAG+"connectAccessory", "begin");
		// Null when searchAccessory found no matching model, or after a detach.
		if (currentAccessory != null) {
			Log.d(TAG+"connectAccessory", currentAccessory.toString());
			if (mUsbManager.hasPermission(currentAccessory)) {
				Log.d(TAG+"connectAccessory", "usb have got the permission");
				openAccessory(currentAccessory);//打开
			} else {
				synchronized (mUsbReceicer) {
					Log.d(TAG+"connectAccessory", "have no permission ,need to access");
					// The pending flag stops a second permission dialog from being requested while
					// one is still unanswered.
					if (!mPermissionRequestPending) {
						Log.d(TAG+"connectAccessory", "begin to access permission");
						mUsbManager.requestPermission(currentAccessory,
								mPermissionIntent);
						mPermissionRequestPending = true;
						Log.d(TAG+"", "test1  ok");
					}
				}
			}
		} else {
			Log.d(TAG+"connectAccessory", "mAccessory is null");
			Message message=new Message();
			message.what=USB_CREATE_FAILED;
			usbAccessoryModelCallback.returnMsg(message);
		}
		Log.d(TAG+"connectAccessory", "end");
	}
	
	/**
	 * 打开USBAccessory设备
	 * @param usbAccessory
	 */
	private void openAccessory(UsbAccessory usbAccessory) {
		Log.d(TAG+"openAccessory", "openAccessory=: " + usbAccessory);
		try {
		    // Returns null when the accessory cannot be opened, which is reported as
		    // USB_CREATE_FAILED.
		    mFileDescriptor = mUsbManager.openAccessory(usbAccessory);//打开设备
			if (mFileDescriptor != null) {//找到设备，继续以后步骤
				FileDescriptor fd = mFileDescriptor.getFileDescriptor();
				// Both streams share the same descriptor, so closing it affects both.
				mInputStream = new FileInputStream(fd);//用FileDescriptor打开文件输入流
				mOutputStream = new FileOutputStream(fd);//用FileDescriptor打开文件输出流
                usbAccessoryThread =new USBAccessoryThread(usbAccessoryModelCallback,mInputStream,mOutputStream);
                // The thread is started before the success message goes out, so a sendData call
                // made in response finds a live thread.
                usbAccessoryThread.start();//启动USB读取线程
				Message message=new Message();
				message.what=USB_CREATE_SUCCESS;
				usbAccessoryModelCallback.returnMsg(message);//返回USB初始化信息
				Log.d(TAG+"openAccessory", "openAccessory succeeded");
			} else {
				Message message = new Message();
				message.what = USB_CREATE_FAILED;
				usbAccessoryModelCallback.returnMsg(message);//返回USB初始化错误
				Log.d(TAG+"openAccessory", "openAccessory fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"openAccessory", "err:" + e.getMessage());
			Message message = new Message();
			message.what = USB_CREATE_FAILED;
			usbAccessoryModelCallback.returnMsg(message);//返回USB初始化错误
		}
	}
	
	/**
	 * 关闭USBaccessory设备描述符，停止读写，将文件置空
	 */
	public void closeAccessory() {
	// Does nothing unless an accessory was opened.
	if (mFileDescriptor != null) {
			try {
				if(usbAccessoryThread!=null&&usbAccessoryThread.isAlive())
				{
					// Clears the read flag and interrupts so that the thread's loop can end before
					// the descriptor is closed.
					usbAccessoryThread.canRead=false;
					usbAccessoryThread.interrupt();
					Log.d(TAG,"usbAccessoryThread is destoried");
				}
				mFileDescriptor.close();
				if(mInputStream!=null){
				mInputStream.close();
				}
				if(mOutputStream!=null){
				mOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "closeAccessory error:"+e.getMessage());
			}
			finally{
        
	        	// Fields are nulled even if closing failed, so sendData reports failure until the
	        	// accessory is reopened and a second close does nothing.
	        	mFileDescriptor = null;
	            mInputStream = null;
	            mOutputStream = null;
	            usbAccessoryThread=null;
			}
        
		}
	}
	
	public boolean sendData(byte[] data) {
		// Needs a live I/O thread; otherwise it also sends USB_SEND_DATA_FAILED through the
		// callback before returning false.
		if (usbAccessoryThread != null && usbAccessoryThread.isAlive()) {
			return usbAccessoryThread.send(data);
		} else {
			Log.d(TAG + "sendData", "thread not exist");
			Message message = new Message();
			message.what = USB_SEND_DATA_FAILED;
			usbAccessoryModelCallback.returnMsg(message);
			return false;
		}
	}

 	/**
 	 * Only the model is compared, case-insensitively, e.g. an accessory model of "ABC" matches a
 	 * list entry of "abc"; manufacturer, type and version are not used.
 	 */
 	public boolean searchAccessory(String manufacturer,String[] models,String type,String version){
		boolean isFoundCamera=false;
		if (models != null && models.length > 0) {
			// mUsbManager is set only when models is non-empty, which connectAccessory and the
			// receiver rely on later.
			mUsbManager = (UsbManager) mcontext.getSystemService(Context.USB_SERVICE);////获取系统的USB管理对象
			//加载系统中连接的所有外接设备
			UsbAccessory[] accessoryList = mUsbManager.getAccessoryList(); 
			// Only the first attached accessory is considered.
			UsbAccessory mAccessory = (accessoryList == null ? null: accessoryList[0]);
			if (mAccessory != null) {//这里只处理第一个USBAccessory
				Log.d(TAG+"searchAccessory",mAccessory.toString());
				String currentModel=mAccessory.getModel();
				//遍历支持的硬件型号，符合则记为当前设备
				if(C.isStrNotNull(currentModel))
				{
					for(int i=0; i<models.length; i++)
					{
						if(currentModel.equalsIgnoreCase(models[i]))
						{
							isFoundCamera = true;
							// currentAccessory changes only on a match; with no match it keeps
							// whatever value it held before.
							currentAccessory = mAccessory;
							break;
						}
					}

				}
			} else {
				Log.d(TAG+"searchAccessory","mAccessory is null");
			}
		}
		return isFoundCamera;
	}
}
