/*
 * Singleton front end over a USBAccessoryModel that routes the model's callback messages to up to
 * three Handlers registered by screens. The callback built in the constructor sorts codes. 501 and
 * 502 refresh the current model name and go to the connect handler, and 501 also marks the link
 * connected. 504 clears the flags and goes to both the unplug and connect handlers. 509 to 511 go
 * to the message handler. createUsbAccessoryModle must run first, since every other call does
 * nothing while the model is null, and sendData sends only after a 501.
 */
package andon.usb;

import andon.common.Log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class USBConnectCamera {

    private final String TAG = "USBConnectCamera  ";
    /**
     * Created on the first getUsbConnectCameraInstance call and returned on every later call.
     */
    private static USBConnectCamera usbConnectCamera;
    private Handler conHandler;
    private Handler unPlugUSbHandler;
    private Context mcontext;
    private USBAccessoryModel usbAccessoryModel;
    /**
     * Static and filled from USBAccessoryModel.currentAccessory on 501, 502 and a successful
     * search; the 504 branch leaves it unchanged.
     */
    public static String currentCameraModel = "";
    public static String ISC3 = "iSC3";
    private boolean isConnectCamera = false;
    private USBAccessoryModelCallback usbAccessoryModelCallback;
    /**
     * Only model names in this array are accepted by searchUSBAccessory, here just iSC3.
     */
    private String[] models = new String[]{ISC3};
    private Handler msghandler;
    public static boolean isCameraFound = false;

    public static USBConnectCamera getUsbConnectCameraInstance() {
        if (usbConnectCamera == null) {
            usbConnectCamera = new USBConnectCamera();
        }
        return usbConnectCamera;
    }

    public USBConnectCamera() {
        usbAccessoryModelCallback = new USBAccessoryModelCallback() {
            @Override
            public boolean returnMsg(Message msg) {
                Log.d(TAG, "msg.what===============>>" + msg.what);
                switch (msg.what) {
                    case 501:
                        // Only this code sets isConnectCamera, which both sendData methods require
                        // before sending.
                        isConnectCamera = true;
                        currentCameraModel = USBAccessoryModel.currentAccessory.getModel();
                        if (conHandler != null) {
                            conHandler.sendMessage(msg);
                        }
                        break;
                    case 502:
                        if (USBAccessoryModel.currentAccessory != null) {
                            currentCameraModel = USBAccessoryModel.currentAccessory.getModel();
                        }
                        if (conHandler != null) {
                            conHandler.sendMessage(msg);
                        }
                        break;

                    case 504:
                        isConnectCamera = false;
                        isCameraFound = false;
                        if (unPlugUSbHandler != null) {
                            // The unplug handler gets a copy because one Message object can be
                            // queued on only one Handler at a time; the original goes to
                            // conHandler.
                            unPlugUSbHandler.sendMessage(Message.obtain(msg));
                        }
                        if (conHandler != null) {
                            conHandler.sendMessage(msg);
                        }
                        Log.d(TAG, "USB_ACCESSORY_DETACHED");
                        break;

                    // 509 carries received bytes in obj, 510 a read failure and 511 a write
                    // failure; they reach msghandler, which is set by sendData(byte[], Handler),
                    // and are dropped while it is null.
                    case 509:
                        if (msghandler != null) {
                            msghandler.sendMessage(msg);
                        }
                        break;

                    case 510:
                        if (msghandler != null) {
                            msghandler.sendMessage(msg);
                        }
                        break;
                    case 511:
                        if (msghandler != null) {
                            msghandler.sendMessage(msg);
                        }
                        break;
                }
                // Returns false for every code.
                return false;
            }
        };
    }

    /**
     * 在进入此界面之前 一定要调用此方法
     */
    public void createUsbAccessoryModle(Context mcontext) {
        this.mcontext = mcontext;
        // Replaces any earlier model but passes the same callback, so routing stays with this
        // object.
        usbAccessoryModel = new USBAccessoryModel(usbAccessoryModelCallback, mcontext);
    }

    /**
     * 保存连接Handler并连接USB外设
     */
    public void connectUsbAccessory(Handler conHandler) {
        // Stored before connecting so a result reported during or after connectAccessory reaches
        // this handler.
        this.conHandler = conHandler;
        try {
            if (usbAccessoryModel != null) {
                usbAccessoryModel.connectAccessory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the connect handler without connecting; passing null stops 501, 502 and 504 from
     * reaching any screen.
     */
    public void setUSBConnectHandler(Handler conHandler) {
        try {
            if (this.conHandler != null) {
                this.conHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.conHandler = conHandler;

    }

    /**
     * 退出此界面之前 一定要调用此方法
     */
    public void closedUsbAccessory() {
        try {
            if (usbAccessoryModel != null) {
                usbAccessoryModel.closeAccessory();
            }
            // Handlers are cleared after closing so later callbacks are dropped; isConnectCamera
            // keeps its value until a 504 arrives.
            this.conHandler = null;
            this.msghandler = null;
            this.unPlugUSbHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入此界面之前 最好调用此方法
     */
    public void registerUsbAccessoryBroadcast() {
        try {
            if (usbAccessoryModel != null) {
                usbAccessoryModel.registerUsbAccessoryBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出界面之前和动作 最好调用此方法
     */
    public void unRegisterUsbAccessoryBroadcast() {
        try {
            if (usbAccessoryModel != null) {
                usbAccessoryModel.unRegisterUsbAccessoryBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public boolean sendData(byte[] data) {
        // False when there is no model, no 501 has been seen, or an exception occurs; otherwise
        // the model's own result.
        boolean result = false;
        try {
            if (usbAccessoryModel != null && isConnectCamera) {
                result = usbAccessoryModel.sendData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * send data
     *
     * @param data
     * @param msghandler
     */
    public void sendData(byte[] data, Handler msghandler) {
        // Stored before any check, so this handler also receives 509, 510 and 511 posted later by
        // the read thread.
        this.msghandler = msghandler;
        try {
            if (usbAccessoryModel != null && isConnectCamera) {
                boolean isResult = usbAccessoryModel.sendData(data);
                if (!isResult) {
                    if (msghandler != null) {
                        // Every failure path posts an empty 511, so the caller sees one code
                        // whether the link was down, the send failed or it threw.
                        msghandler.sendEmptyMessage(511);
                    }
                }
            } else {
                if (msghandler != null) {
                    msghandler.sendEmptyMessage(511);
                }
            }
        } catch (Exception e) {
            if (msghandler != null) {
                msghandler.sendEmptyMessage(511);
            }
            e.printStackTrace();
            Log.e(TAG, "sendData error:" + e.getMessage());
        }
    }

    /**
     * 搜索USB 外设
     */
    public boolean searchUSBAccessory() {
        boolean isFoundUsb = false;
        try {
            if (usbAccessoryModel != null) {
                // Only the models list is given; the other three arguments are null.
                isFoundUsb = usbAccessoryModel.searchAccessory(null, models, null, null);
                if (isFoundUsb) {
                    // isCameraFound stays true until a 504 resets it.
                    isCameraFound = true;
                    currentCameraModel = USBAccessoryModel.currentAccessory.getModel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "searchUSBAccessory error:");
            Log.e(TAG, e.getMessage());
        }
        return isFoundUsb;
    }

    public void registerUnPlugUsb(Handler unPlugUsbHandler) {
        this.unPlugUSbHandler = unPlugUsbHandler;
    }

    public void unRegisterUnPlugUsb() {
        this.unPlugUSbHandler = null;
    }
}
