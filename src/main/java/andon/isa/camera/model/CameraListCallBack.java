/*
 * Callback contract: implementers receive one Android Message per callBack call.
 */
package andon.isa.camera.model;

import android.os.Message;

/**
 * 摄像机列表回调接口
 */
public interface CameraListCallBack {
    public void callBack(Message msg);
}
