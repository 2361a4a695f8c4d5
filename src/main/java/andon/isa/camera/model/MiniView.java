/*
 * Shows the live camera feed in a small draggable overlay window. create sets up the layout
 * (160x90 dp at the bottom-right), attaches a drag listener, gives the image view to the
 * ISC3ConnectControl as its display and adds it to the WindowManager. dismiss removes the view and
 * stops the connection. Calling dismiss before create does nothing because no WindowManager is
 * held yet.
 */
package andon.isa.camera.model;

import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.fragment.DragImageView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MiniView {
	private Context mContext;
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    public DragImageView ivMiniLiving;
    private ISC3ConnectControl mCameraControl;
    private static final String TAG = "MiniView";
    public boolean isAdded = false; // 悬浮窗是否已添加,true:已添加，false:已删除

    public MiniView(Context context, ISC3ConnectControl cameraControl) {
        // The view is built on the application context as well, so it is not tied to any one
        // Activity.
        this.mContext = context.getApplicationContext();//使用全局变量，因为WindowManager是全局的，Context也必须全局
        this.ivMiniLiving = new DragImageView(mContext);
        this.mCameraControl = cameraControl;
    }

    public void create() {
        Log.i(TAG, "view create");
        // 悬浮窗的外观
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888; // 让悬浮窗背景透明
        // These flags let touches outside the window reach what lies below, and keep the window
        // from taking key focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 悬浮窗不获取焦点
        // With right/bottom gravity, x and y are distances from the right and bottom edges, which
        // is why a drag subtracts the finger's movement.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        //悬浮窗的大小
        params.width = CommonMethod.dip2px(mContext,160);
        params.height = CommonMethod.dip2px(mContext,90);
        ivMiniLiving.setOnTouchListener(new View.OnTouchListener() {
            // Offsets are taken from the down position, not the previous move. Example: down at
            // (100,200) with x,y 0, then a move to (130,190) gives x -30, y 10.
            int lastX, lastY;
            int paramX, paramY;
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX - dx;
                        params.y = paramY - dy;
                        wm.updateViewLayout(ivMiniLiving, params);
                        break;
                }
                // Every touch is consumed, so all gestures on the overlay go only to dragging.
                return true;
            }

        });
        // The display is handed over before the window is added so the first frames already have a
        // target.
        mCameraControl.setImg_display(ivMiniLiving);
        wm.addView(ivMiniLiving, params);
        isAdded = true;
    }
    public void dismiss() {
        if (wm == null) {
            return;
        } else {
            try {
                wm.removeView(ivMiniLiving);
                // A failure in removeView skips stopConnection, as both share one try block.
                mCameraControl.stopConnection();
            } catch (Exception e) {
                Log.e(TAG, "dismiss exception: "+e.getMessage());
                e.printStackTrace();
            }

        }
    }
}
