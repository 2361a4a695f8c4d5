/*
 * Adapter for a reorderable list of camera rows whose items are the MAC strings in arrayTitles;
 * each row shows a name, an icon and a preview picture sized to the screen width. Row sizes are
 * computed into static fields by the first construction and reused by every later instance.
 * Callers reorder rows through setInvisiblePosition, showDropItem, setLastFlag, setHeight and
 * exchange. They can also work on a snapshot of the order with copyList and exchangeCopy and write
 * it back with pastList. Taps on a row's top button or its picture request other demo screens from
 * ShowDemonFragmentFactory.
 */
package andon.show.demon.adapter;

import andon.common.DensityUtil;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.util.ViewHolder;
import andon.show.demon.fragment.ShowDemon_Fragment4_2a_timerMonitor;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;
import andon.viewcontrol.VideoList_Control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小窗口列表的适配器
 */
public class SortListAdapter extends BaseAdapter {

    private static final String TAG = "SortListAdapter ";
    /**
     * fragmentManager opens the timer monitor screen from a picture tap, while fm opens the video
     * list from a button tap.
     */
    public FragmentManager fragmentManager;
    /**
     * Distance in pixels that neighbouring rows slide during a drag animation, set through
     * setHeight.
     */
    private int height;
    public boolean isHidden;
    private Context context;

    //是否需要刷新列表
    private boolean isRefresh = false;
    //不显示的位置(刷新图像)
    private int invisilePosition = -1;
    //是否改变位置了
    private boolean isChanged = true;
    /**
     * When false, the row at invisilePosition has its picture hidden; when true, the picture stays
     * shown.
     */
    private boolean ShowItem = false;
    /**
     * Snapshot of arrayTitles taken by copyList; exchangeCopy reorders it and pastList writes it
     * back.
     */
    private ArrayList<String> mCopyList = new ArrayList<String>();
    private boolean isSameDragDirection = true;
    /**
     * Drag direction for animations: 1 slides rows below invisilePosition up, 0 slides rows above
     * it down, and -1 turns animation off.
     */
    private int lastFlag = -1;
    private int dragPosition = -1;
    /**
     * Static, so each new adapter overwrites this value for all instances.
     */
    private static int screenHeight;
    /**
     * Camera lookup used by the picture tap; row text and images read
     * ShowModelCommon.show_camera_list instead.
     */
    private HashMap<String, CameraInfo> cameraList;
    /**
     * This is the same list object the caller passed in, so exchange, addDragItem and pastList
     * change the caller's list too.
     */
    public ArrayList<String> arrayTitles;
    public FragmentManager fm;
    private DatabaseController dbc;

    private static int marginValue = 0;//图片左右边距
    private static int screenWidth = 0;//屏幕宽度
    private static int imageWidth = 0;//图片宽度
    private static int imageHeight1 = 0;//图片高度16：9
    private static int imageHeight2 = 0;//图片高度4：3
    private static int viewHeight1 = 0;//每行Item高度16：9
    private static int viewHeight2 = 0;//每行Item高度4：3
    private static int topHeight = 0;//Item顶部高度

    /**
     * @param context
     * @param cameraList
     * @param fragmentManager
     * @param screenHeight
     * @param arrayItems
     * @param fm
     */
    public SortListAdapter(Context context, HashMap<String, CameraInfo> cameraList,
                           FragmentManager fragmentManager, int screenHeight, ArrayList<String> arrayItems, FragmentManager fm) {
        isRefresh = false;
        this.context = context;
        this.cameraList = cameraList;
        this.fragmentManager = fragmentManager;
        SortListAdapter.screenHeight = screenHeight;
        this.fm = fm;
        arrayTitles = arrayItems;
        dbc = new DatabaseController(context);

        // Each size is computed only while its static field is still zero, so the values from the
        // first construction are kept for later instances. The cast of context to Activity runs
        // only while screenWidth is unset.
        if (screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        if (marginValue == 0) {
            marginValue = DensityUtil.dip2px(context, 10);
        }
        if (imageWidth == 0) {
            // Example: with a 1080 px screen and a 30 px margin, imageWidth is 1020, imageHeight1
            // is (int)(1020 * 0.5625) = 573 and imageHeight2 is 765. A 120 px top height then
            // gives row heights of 693 and 885.
            imageWidth = screenWidth - marginValue * 2;
        }
        if (imageHeight1 == 0) {
            float rate = (float) 9 / 16;
            imageHeight1 = (int) (imageWidth * rate);
        }
        if (imageHeight2 == 0) {
            float rate = (float) 3 / 4;
            imageHeight2 = (int) (imageWidth * rate);
        }
        if (topHeight == 0) {
            topHeight = DensityUtil.dip2px(context, 40);
        }
        if (viewHeight1 == 0) {
            viewHeight1 = topHeight + imageHeight1;
        }
        if (viewHeight2 == 0) {
            viewHeight2 = topHeight + imageHeight2;
        }
        Log.i(TAG, "各项尺寸:" + "this.screenWidth=" + screenWidth
                + ", this.marginValue=" + marginValue
                + ",this.imageWidth=" + imageWidth
                + ",this.imageHeight1=" + imageHeight1
                + ",this.imageHeight2=" + imageHeight2
                + ",this.topHeight==" + topHeight
                + ",this.viewHeight1=" + viewHeight1
                + ",this.viewHeight2=" + viewHeight2);

    }

    /**
     * Sets isRefresh, then asks the list to rebind its visible rows through getView.
     */
    public void refresh() {
        Log.e(TAG, "开始刷新数据=====");
        this.isRefresh = true;
        notifyDataSetChanged();
    }


    /**
     * Controls whether getView hides the picture of the row at invisilePosition; passing true
     * keeps it shown.
     */
    public void showDropItem(boolean showItem) {
        ShowItem = showItem;
    }


    /**
     * Marks the row whose picture getView hides; -1 matches no row.
     */
    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.showdemon_sort_list_item, parent, false);
        }
        //		背景 的重叠view
        RelativeLayout rl_sort_list_item = ViewHolder.get(convertView, R.id.rl_sort_list_item);
        //点击切换页面
        Button bt_isc3_item = ViewHolder.get(convertView, R.id.bt_sort_list_item);
        //图像
        ImageView imageView = ViewHolder.get(convertView, R.id.iv_sort_list_item);
        //名字
        TextView tv_mac = ViewHolder.get(convertView, R.id.tv_sort_list_item_mac);
        //new
        ImageView iv_new = ViewHolder.get(convertView, R.id.iv_sort_list_item_new);
        //顶部蒙版
        ImageView iv_red = ViewHolder.get(convertView, R.id.iv_sort_list_item_red);
        //图标
        ImageView iv_sort_list_item_icon = ViewHolder.get(convertView, R.id.iv_sort_list_item_icon);

        final int posi = position;
        String mac = arrayTitles.get(posi);
        Log.i(TAG, "getView mac=" + mac);
        // Display data comes from the static ShowModelCommon.show_camera_list; a MAC with no entry
        // there leaves the name, icon and picture unset in this call.
        CameraInfo caminfo = ShowModelCommon.show_camera_list.get(mac);

        if (caminfo != null) {
            String name = caminfo.getCameraName();
            // An empty or null camera name falls back to showing the MAC.
            if (name != null && !name.equals("")) {
                tv_mac.setText(name);
            } else {
                tv_mac.setText(mac);
            }

            // Only cameras whose type is not "shuimu", compared case-insensitively, get the camera
            // icon, an enabled top button and a sized preview.
            if (!caminfo.getCameraTypeInString().toLowerCase().equals("shuimu")) {
                iv_sort_list_item_icon.setImageResource(R.drawable.select_camera_icon);
                bt_isc3_item.setBackgroundResource(R.drawable.act4_0a_item_top);
                bt_isc3_item.setEnabled(true);
                // resolution is fixed at 1 here, so rows take the 16:9 heights viewHeight1 and
                // imageHeight1.
                int resolution = 1;
                if (resolution == 1) {
                    ViewGroup.LayoutParams layParams = rl_sort_list_item.getLayoutParams();
                    layParams.height = viewHeight1;
                    rl_sort_list_item.setLayoutParams(layParams);

                    ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                    imageParams.height = imageHeight1;
                    imageView.setLayoutParams(imageParams);
                } else {
                    ViewGroup.LayoutParams layParams = rl_sort_list_item.getLayoutParams();
                    layParams.height = viewHeight2;
                    rl_sort_list_item.setLayoutParams(layParams);

                    ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                    imageParams.height = imageHeight2;
                    imageView.setLayoutParams(imageParams);
                }
                // One fixed MAC gets the kitchen picture; every other camera gets the living-room
                // picture.
                if (caminfo.getCameraMAC().equals("004D3200EEEE")) {
                    imageView.setImageResource(R.drawable.bg_kitchen);
                } else {
                    imageView.setImageResource(R.drawable.bg_living_room);
                }
            }
        }

        if (ShowDemon_Fragment4_2a_timerMonitor.vc != null) {
            if (ShowDemon_Fragment4_2a_timerMonitor.vc.getShowRedisc3mac() != null) {
                for (String isc3mac : ShowDemon_Fragment4_2a_timerMonitor.vc.getShowRedisc3mac()) {
                    Log.d(TAG, "is  isc3=" + isc3mac + "," + arrayTitles.get(position));
                    if (arrayTitles.get(position).equals(isc3mac)) {
                        Log.d(TAG, "is red isc3=" + isc3mac);
                    }
                }
            }
        }
        // At tap time, the button looks the MAC up in show_camera_list again and expects an entry
        // there. It stores that camera's MAC in VideoList_Control.isc3ID, then requests the video
        // list fragment through fm.
        bt_isc3_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "clickbt_isc3_item to  fragment4_6_isc3_VideoList");
                VideoList_Control.isc3ID = ShowModelCommon.show_camera_list.get(arrayTitles.get(posi)).getCameraMAC();
                ShowDemonFragmentFactory.getFragmentInstance(fm,
                        "showdemo_fragment4_6_isc3_VideoList");
            }
        });
        // The picture is reset to visible first because a recycled view may still carry the hidden
        // state of the dragged row.
        imageView.setVisibility(View.VISIBLE);
        if (isChanged) {
            if (position == invisilePosition) {
                if (!ShowItem) {
                    View view = convertView.findViewById(R.id.iv_sort_list_item);
                    view.setVisibility(View.INVISIBLE);
                }
            }
            // Example: with invisilePosition 2, lastFlag 1 and height 100, rows 3 and above slide
            // 100 px up from their own place. With lastFlag 0, rows 0 and 1 slide 100 px down
            // instead. fillAfter keeps them at the offset after the 100 ms animation.
            if (lastFlag != -1) {
                if (lastFlag == 1) {

                    if (position > invisilePosition) {
                        Animation animation = getFromSelfAnimation(0,
                                -height);
                        convertView.startAnimation(animation);
                    }
                } else if (lastFlag == 0) {
                    if (position < invisilePosition) {
                        Animation animation = getFromSelfAnimation(0,
                                height);
                        convertView.startAnimation(animation);
                    }
                }
            }
        }

        // A picture tap uses the adapter's cameraList, not show_camera_list. An "isc3" type opens
        // the timer monitor through fragmentManager, and "shuimu" requests nothing. Any camera
        // that is found, including one with a null type, then becomes
        // ShowModelCommon.currentCameraMac, set after the fragment request.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SortListAdapter imageView OnClickListener", "begin");
                String mac = arrayTitles.get(posi);
                if (mac != null && !mac.equals("")) {
                    Log.d("SortListAdapter imageView OnClickListener", "mac==" + mac);
                    //根据mac,获取对应camera设备
                    CameraInfo caminfo = cameraList.get(mac);
                    if (caminfo != null) {
                        String type = caminfo.getCameraTypeInString();
                        if (type != null && type.toLowerCase().equals("shuimu")) {
                            //water
                        } else {
                            if (type != null && type.toLowerCase().equals("isc3")) {
                                //				跳转页面
                                ShowDemonFragmentFactory.getFragmentInstance(fragmentManager, "showdemon_fragment4_2a_timer_monitor");
                            }
                        }
                        ShowModelCommon.currentCameraMac = mac;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 交换调整
     *
     * @param startPosition
     * @param endPosition
     */
    public void exchange(int startPosition, int endPosition) {
        // Moves the MAC at startPosition to endPosition by inserting a copy and then removing the
        // original. Moving down, (0,2) on [A,B,C,D] inserts A at index 3 to give [A,B,C,A,D], then
        // removes index 0 to give [B,C,A,D]. Moving up, (3,1) inserts D at index 1 and removes
        // index 4, giving [A,D,B,C]. Equal positions leave the order unchanged.
        Object startObject = getItem(startPosition);
        if (startPosition < endPosition) {
            arrayTitles.add(endPosition + 1, (String) startObject);
            arrayTitles.remove(startPosition);
        } else {
            arrayTitles.add(endPosition, (String) startObject);
            arrayTitles.remove(startPosition + 1);
        }
        // isChanged lets the next getView calls apply the hiding and slide animations.
        isChanged = true;
    }

    public void exchangeCopy(int startPosition, int endPosition) {
        Log.d("SortListAdapter exchangeCopy", startPosition + "--" + endPosition);
        // Performs the same move as exchange but on mCopyList, so copyList must have filled it
        // first, or the index lookup throws.
        Object startObject = getCopyItem(startPosition);
        if (startPosition < endPosition) {
            mCopyList.add(endPosition + 1, (String) startObject);
            mCopyList.remove(startPosition);
        } else {
            mCopyList.add(endPosition, (String) startObject);
            mCopyList.remove(startPosition + 1);
        }
        isChanged = true;
    }

    public Object getCopyItem(int position) {
        return mCopyList.get(position);
    }

    public int getCount() {
        return arrayTitles.size();
    }

    /**
     * getItem indexes the live order in arrayTitles, while getCopyItem indexes the snapshot.
     */
    public Object getItem(int position) {
        return arrayTitles.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the MAC at start with obj and keeps the list length; obj must be a String, or the
     * cast throws ClassCastException.
     */
    public void addDragItem(int start, Object obj) {
        Log.i(TAG, "start" + start);
        String o = arrayTitles.get(start);
        arrayTitles.remove(start);
        arrayTitles.add(start, (String) obj);
    }

    /**
     * Copies the current order into mCopyList and discards any earlier snapshot.
     */
    public void copyList() {
        mCopyList.clear();
        for (String str : arrayTitles) {
            mCopyList.add(str);
        }
    }

    /**
     * Replaces the contents of arrayTitles in place with the snapshot, so the caller's list sees
     * the new order; rows show it only after notifyDataSetChanged.
     */
    public void pastList() {
        arrayTitles.clear();
        for (String str : mCopyList) {
            arrayTitles.add(str);
        }
    }


    public void setIsSameDragDirection(boolean flag) {
        isSameDragDirection = flag;
    }

    public void setLastFlag(int flag) {
        lastFlag = flag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCurrentDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    /**
     * Builds a 100 ms slide from the view's own place to an absolute offset of x, y pixels, held
     * after it ends. The second setInterpolator call replaces the first, so the motion only
     * accelerates.
     */
    public Animation getFromSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * The reverse slide: it starts offset by x, y pixels and ends back at the view's own place,
     * with the same duration, fill and interpolator.
     */
    public Animation getToSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0.0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

}
