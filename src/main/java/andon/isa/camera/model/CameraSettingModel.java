/*
 * Guards camera alarm-setting calls on ISC3ConnectControl: each method forwards the request with
 * the UI handler only while isConnectSuccess is true, and otherwise posts CAMERA_DISSCONNECTED
 * (60) to that handler.
 */
package andon.isa.camera.model;

import andon.isa.database.CameraAlarmSetting;

import android.os.Handler;

public class CameraSettingModel {
    public static final String TAG = "CameraSettingModel ";

    public void getSettingStatus(Handler uiHandler,
            ISC3ConnectControl isC3ConnectCtrl) {
        if (isC3ConnectCtrl.isConnectSuccess) {
            isC3ConnectCtrl.getCameraAlarmStatus(uiHandler);
        } else {
            uiHandler.sendEmptyMessage(CAMERA_DISSCONNECTED);
        }
    }
    
    /**
     * A null settingEntity is reported the same way as a lost connection, with
     * CAMERA_DISSCONNECTED.
     */
    public void setSettingStatus(CameraAlarmSetting settingEntity,
            Handler uiHandler, ISC3ConnectControl isC3ConnectCtrl) {
        if (isC3ConnectCtrl.isConnectSuccess && (null != settingEntity)) {
            isC3ConnectCtrl.setISC5AlarmStatus(uiHandler, settingEntity);
        } else {
            uiHandler.sendEmptyMessage(CAMERA_DISSCONNECTED);
        }
    }
    
    /**
     * 获取摄像机的动检和红外灯的报警状态
     * @param uiHandler
     * @param isC3ConnectCtrl
     */
    public void getMotionInfraredStatus(Handler uiHandler,
            ISC3ConnectControl isC3ConnectCtrl) {
        if (isC3ConnectCtrl.isConnectSuccess) {
            isC3ConnectCtrl.getCameraMotionAndInfraredAlarmStatus(uiHandler);
        } else {
            uiHandler.sendEmptyMessage(CAMERA_DISSCONNECTED);
        }
    }

    public static final int CAMERA_DISSCONNECTED = 60;
}
