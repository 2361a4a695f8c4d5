/*
 * Shows a camera's media as two swipeable pages of a view flipper: a grid of saved snapshot
 * pictures and a sticky-header grid of ended timelapse tasks. onCreateView binds the views, builds
 * both grids through Init, and then opens the page named by the static type field (1 for
 * snapshots, 2 for timelapses). Tab taps, back buttons and horizontal flings switch pages or
 * navigate through FragmentFactory. The timelapse grid comes from scanning this camera's folder
 * under C.timeLapsePath, where each task is classified by its start and end times and only ended
 * ones are kept. Snapshot thumbnails are decoded by AsyncTasks into the shared static
 * gridviewBitmapCaches map and recycled once they scroll out of view.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratano.ui.MyViewFlipper;
import com.tonicartos.widget.stickygridheaders.GridItem;
import com.tonicartos.widget.stickygridheaders.StickyGridAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.YMComparator;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class Fragment4_2c_timelapse_picture extends Fragment implements AbsListView.OnScrollListener, GestureDetector.OnGestureListener {
    private static final String TAG = "fragment4_2c_timelapse_picture";

    /**
     * Tag of the fragment that goBack asks FragmentFactory for. It is public and static, so other
     * code can change it before this screen opens.
     */
    public static String fromPage = "fragment4_2a_timer_monitor";
    private View fragment4_2c_timelapse_picture;

    /**
     * Camera whose timelapses are listed. It must be set before onCreateView runs, because
     * timelapseModel and getLocalTimeLapseData dereference it. It is also handed to the snapshot
     * detail fragment and the video fragment.
     */
    public static CameraInfo camInfo;

    private TextView tv_fragment4_2c_timelapse_picture_timelapse;
    private TextView tv_fragment4_2c_timelapse_picture_timelapse2;
    private TextView tv_fragment4_2c_timelapse_picture_snapshot;
    private TextView tv_fragment4_2c_timelapse_picture_snapshot2;
    private TextView tv_fragment4_2c_timelapse_picture_back;
    private Button bt_fragment4_2c_timelapse_picture_back;
    private TextView tv_fragment4_2c_timelapse_picture_title;
    
    private LinearLayout ll_fragment4_2c_timelapse_picture_timelapse_ll;
    private LinearLayout ll_fragment4_2c_timelapse_picture_snapshot;
    
    private MyViewFlipper vf_fragment4_2c_timelpase_picture;
    private LinearLayout ll_fragment4_2c_timelapse_picture_gridview;
    
    private StickyGridHeadersGridView gv_fragment4_2c_timelpase_picture_timelapse;
    private StickyGridHeadersGridView gv_fragment4_2c_timelpase_picture_snapshot;
    
	/**
	 * Snapshot file paths from C.getAllPicturePath. The same list object is passed to
	 * MyGridViewAdapter, so grid positions index into it directly in the item click handler and in
	 * recycleBitmapCaches.
	 */
	private List<String> mList = null;
	/**
	 * Timelapse grid items, sorted by YMComparator and numbered into sections. timelapseModel only
	 * appends to this list, so it must be cleared before the grid is rebuilt, as SetChoseView(2)
	 * does.
	 */
	private List<GridItem> mGirdList = new ArrayList<GridItem>(); 
	private MyGridViewAdapter adapter = null;
	
	private Context context;
	
	private GestureDetector mGestureDetector;
	
	private float startX;
	
	/**
	 * Next section number to hand out. Because it is static, its value carries over between
	 * fragment instances, while sectionMap starts empty in each new instance.
	 */
	private static int section = 1;
    /**
     * Maps each formatted date string (a grid header) to its section number, so every item with
     * the same date shares one header.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    
    /**
     * Set to true by getTimelapseFromCameraFolder when any scanned task has not started yet or is
     * still running. getLocalTimeLapseData reads it to decide how the notification state moves.
     */
    private boolean getTimelapseState = false;
    /**
     * Ended tasks (state 2 or 3), with duplicates by task ID kept out by addToList. It stays null
     * until the first task is added.
     */
    public ArrayList<TimelapseTask> timeLapseList;
    public ArrayList<String> keyList;
    public ArrayList<Bitmap> bitMapList;
    public ArrayList<Integer> timeLapseUIDisplayList;
    
    private ImageView iv_fragment4_2c_timelapse_picture_timelapse_notification;
    
    private DialogActivity da = new DialogActivity();
    private Dialog noSameWiFiWarningDialog;
    
    private static int NO_SAME_WIFI;
    
    /**
     * Thumbnail cache keyed by file path. It is wrapped as a synchronized map because AsyncTask
     * background threads put into it while the UI thread reads from it and removes entries. Being
     * static, it outlives any single fragment instance.
     */
    public static Map<String,Bitmap> gridviewBitmapCaches = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    
    /**
     * Expected video size in KB, written by retrievingHandler. isEnoughSpace subtracts it from the
     * free space, and it stays 0 until such a message arrives.
     */
    private int fileLength = 0;
    /**
     * Screen width in pixels. Thumbnails use a quarter of it as their side, and onFling needs a
     * horizontal travel of more than a fifth of it.
     */
    private int scWidth = 0;
    private int scHeight = 0;
    
    /**
     * 1 when the phone's SSID contains the camera's SSID, otherwise 0. It decides whether an
     * undownloaded timelapse may be opened, and it is passed to StickyGridAdapter.
     */
    private static int isSameWifi=0;
    
    /**
     * Sets up the window, reads the screen size and registers this screen with FragmentFactory
     * before anything is inflated. scWidth must already hold a value before Init, because both
     * adapters size their thumbnails from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "init:fragment4_2c_timelapse_picture");
        final android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // Clears only the fullscreen flag so the status bar is shown; every other window flag is
        // kept as it was.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        scWidth = metric.widthPixels;
        scHeight = metric.heightPixels;
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_picture");
        fragment4_2c_timelapse_picture = inflater.inflate(R.layout.fragment4_2c_timelapse_picture, container, false);
        ((Act_HomePage) getActivity()).clearAndchosenSelection(3);
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        
        // Gives the snapshot detail fragment the same camera before any snapshot can be opened
        // from this grid.
        Fragment4_2c_timelapse_picture_snapshot.cm = camInfo; 
        
        context = getActivity();
        mGestureDetector = new GestureDetector(this);

        // Tries to remove the temporary picture folder before the grids load.
        deleteTemporaryTimelapseFiles();
        // Init must run before OnClick, because the listeners attach to views that Init binds.
        Init();
        OnClick();
        
		// type 1 keeps the flipper on its first page and only highlights the snapshot tab. type 2
		// highlights the timelapse tab and moves forward one page without setting an animation.
		// Any other value leaves both tabs unhighlighted.
		if (type==1) {
			try {
				ToChangeView(1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if(type==2){
			SetPicTextToWhite();
			tv_fragment4_2c_timelapse_picture_timelapse.setTextColor(Color.parseColor("#a1ca4a"));
			tv_fragment4_2c_timelapse_picture_timelapse2.setBackgroundColor(Color.parseColor("#a1ca4a"));
			vf_fragment4_2c_timelpase_picture.showNext();
		}
        
        return fragment4_2c_timelapse_picture;
    }
    
    /**
     * 删除临时存储摄像头显示用图片的目录
     */
    private void deleteTemporaryTimelapseFiles() {
        // File.delete removes a directory only when it is empty, so a folder that still holds
        // files stays in place. The boolean result is not checked.
        File file =new File(C.rootPath+"/TemporaryTimelapseFiles");
        if(file!=null||file.exists()){
            file.delete();
        }
    }

    /**
     * Binds every view, sends grid touches to the gesture detector, loads the snapshot paths and
     * builds both grids at once. Because both grids are built here, switching pages later only
     * moves the flipper.
     */
    public void Init() {
        ll_fragment4_2c_timelapse_picture_timelapse_ll = (LinearLayout) fragment4_2c_timelapse_picture.
        		                                                        findViewById(R.id.ll_fragment4_2c_timelapse_picture_timelapse_ll);
        ll_fragment4_2c_timelapse_picture_snapshot = (LinearLayout) fragment4_2c_timelapse_picture.findViewById(R.id.ll_fragment4_2c_timelapse_picture_snapshot);
        
        tv_fragment4_2c_timelapse_picture_timelapse = (TextView) fragment4_2c_timelapse_picture.
        		                                                findViewById(R.id.tv_fragment4_2c_timelapse_picture_timelapse);
        tv_fragment4_2c_timelapse_picture_timelapse2 = (TextView) fragment4_2c_timelapse_picture.
                                                                findViewById(R.id.tv_fragment4_2c_timelapse_picture_timelapse2);
        tv_fragment4_2c_timelapse_picture_snapshot = (TextView) fragment4_2c_timelapse_picture.
        		                                                 findViewById(R.id.tv_fragment4_2c_timelapse_picture_snapshot);
        tv_fragment4_2c_timelapse_picture_snapshot2 = (TextView) fragment4_2c_timelapse_picture.
                                                                 findViewById(R.id.tv_fragment4_2c_timelapse_picture_snapshot2);
        tv_fragment4_2c_timelapse_picture_back = (TextView) fragment4_2c_timelapse_picture.
                                                            findViewById(R.id.tv_fragment4_2c_timelapse_picture_back);
        bt_fragment4_2c_timelapse_picture_back =(Button) fragment4_2c_timelapse_picture.
                                                         findViewById(R.id.bt_fragment4_2c_timelapse_picture_back);
        tv_fragment4_2c_timelapse_picture_title = (TextView) fragment4_2c_timelapse_picture.                                               
                                                            findViewById(R.id.tv_fragment4_2c_timelapse_picture_title);
        
        vf_fragment4_2c_timelpase_picture = (MyViewFlipper) fragment4_2c_timelapse_picture.findViewById(R.id.vf_fragment4_2c_timelpase_picture);
        
        iv_fragment4_2c_timelapse_picture_timelapse_notification=(ImageView) fragment4_2c_timelapse_picture.findViewById(R.id.iv_fragment4_2c_timelapse_picture_timelapse_notification);
        
        gv_fragment4_2c_timelpase_picture_snapshot=(StickyGridHeadersGridView) 
                                                    fragment4_2c_timelapse_picture.findViewById(R.id.gv_fragment4_2c_timelpase_picture_snapshot);
        gv_fragment4_2c_timelpase_picture_timelapse=(StickyGridHeadersGridView) 
                                                     fragment4_2c_timelapse_picture.findViewById(R.id.gv_fragment4_2c_timelpase_picture_timelapse);
        
        // Each grid forwards its touches to the shared detector, so a horizontal fling on either
        // grid reaches onFling. The listener returns the detector's result, so the grid still
        // handles the touch itself whenever the detector does not consume it.
        gv_fragment4_2c_timelpase_picture_snapshot.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));
        gv_fragment4_2c_timelpase_picture_timelapse.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));
        
        mList=new ArrayList<String>();
        // If the lookup throws, mList keeps the empty list created just above, and snapshotModel
        // then installs no adapter.
        try {
            mList= C.getAllPicturePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        snapshotModel();
        timelapseModel();
        // State 2 means ended timelapses have not been viewed yet, so the badge on the timelapse
        // tab is shown.
        if(Fragment4_2a_timerMonitor.notificationState==2){
            iv_fragment4_2c_timelapse_picture_timelapse_notification.setVisibility(View.VISIBLE);
        }
    }
    
    public void OnClick() {
        bt_fragment4_2c_timelapse_picture_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goBack();
            }});
        tv_fragment4_2c_timelapse_picture_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goBack();
            }});
        ll_fragment4_2c_timelapse_picture_snapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ToChangeView(1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
        // Opening the timelapse tab hides the badge. When the state is 2, it also saves state 3
        // through resetTimelapseNotificationState and caches 3 in the monitor fragment, so the
        // badge does not come back on the next visit.
        ll_fragment4_2c_timelapse_picture_timelapse_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Fragment4_2a_timerMonitor.notificationState==2){
                    // 隐藏提示图标
				    iv_fragment4_2c_timelapse_picture_timelapse_notification.setVisibility(View.GONE);
                    // 修改特殊tl状态（有已结束tl--》无已结束tl）
                    try {
                        Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3,camInfo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 缓存特殊tl状态
    				Fragment4_2a_timerMonitor.notificationState=3;
				}else{
	                iv_fragment4_2c_timelapse_picture_timelapse_notification.setVisibility(View.GONE);
				}
				try {
					ToChangeView(2);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Navigation goes through FragmentFactory using the fromPage tag, so the target depends on
     * what fromPage holds at that moment.
     */
    public void goBack(){
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
    }
    
    /**
     * Current page: 1 for snapshots, 2 for timelapses. Because it is static, it survives a new
     * instance of this fragment and decides which page onCreateView opens. ToChangeView and
     * onFling change it only when the flipper actually moves.
     */
    protected static int type;
    /**
     * 切换界面视图
     * @param num
     * @throws FileNotFoundException 
     */
    private void ToChangeView(int num) throws FileNotFoundException{
    		// Both tabs are reset first and then the chosen one is highlighted. The flipper moves
    		// only when type says the other page is showing, so tapping the current tab just
    		// repaints it. For example, with type 2 and num 1, right-push animations are loaded,
    		// showPrevious runs and type becomes 1.
    		SetPicTextToWhite();
    		switch (num) {
			case 1:
				tv_fragment4_2c_timelapse_picture_snapshot.setTextColor(Color.parseColor("#a1ca4a"));
				tv_fragment4_2c_timelapse_picture_snapshot2.setBackgroundColor(Color.parseColor("#a1ca4a"));
				if(type==2){
			    vf_fragment4_2c_timelpase_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
                vf_fragment4_2c_timelpase_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
					vf_fragment4_2c_timelpase_picture.showPrevious();
					type=1;
				}
				break;
			case 2:
				tv_fragment4_2c_timelapse_picture_timelapse.setTextColor(Color.parseColor("#a1ca4a"));
				tv_fragment4_2c_timelapse_picture_timelapse2.setBackgroundColor(Color.parseColor("#a1ca4a"));
				if(type==1){
				    vf_fragment4_2c_timelpase_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
				    vf_fragment4_2c_timelpase_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
					vf_fragment4_2c_timelpase_picture.showNext();
					type=2;
				}
				break;
			default:
				break;
			}
    }    
    
    /**
     * Puts both tab labels in the unselected look: grey text and a white underline bar. Callers
     * then highlight one of them.
     */
    private void  SetPicTextToWhite(){
    	tv_fragment4_2c_timelapse_picture_timelapse.setTextColor(Color.parseColor("#8c8c8c"));
		tv_fragment4_2c_timelapse_picture_timelapse2.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_fragment4_2c_timelapse_picture_snapshot.setTextColor(Color.parseColor("#8c8c8c"));
		tv_fragment4_2c_timelapse_picture_snapshot2.setBackgroundColor(Color.parseColor("#ffffff"));
    }
    
    /**
     * Reloads one grid and shows it while hiding the other. Case 2 clears mGirdList first, because
     * timelapseModel appends to it rather than replacing it.
     */
    private void SetChoseView(int num) throws FileNotFoundException{
		switch (num) {
		case 1:
			type=1;
            mList=new ArrayList<String>();
            mList= C.getAllPicturePath();
			gv_fragment4_2c_timelpase_picture_timelapse.setVisibility(View.INVISIBLE);
			gv_fragment4_2c_timelpase_picture_snapshot.setVisibility(View.VISIBLE);
			snapshotModel();
			break;
		case 2:
		    type=2;
		    mGirdList.clear();
		    gv_fragment4_2c_timelpase_picture_snapshot.setVisibility(View.INVISIBLE);
		    gv_fragment4_2c_timelpase_picture_timelapse.setVisibility(View.VISIBLE);
		    timelapseModel();
			break;
		default:
			break;
		}
    }
    
    /**
     * 截图界面
     */
    private void snapshotModel() {
        // With no snapshot paths, no adapter is set and the grid stays empty.
        if(mList!=null&&mList.size()>0){
            adapter = new MyGridViewAdapter(context,mList,scWidth); 
            gv_fragment4_2c_timelpase_picture_snapshot.setAdapter(adapter);
            // A transparent ColorDrawable as selector hides the pressed highlight on cells.
            gv_fragment4_2c_timelpase_picture_snapshot.setSelector(new ColorDrawable(0));
            // Scroll events drive recycleBitmapCaches through onScroll. Only this grid registers
            // this listener.
            gv_fragment4_2c_timelpase_picture_snapshot.setOnScrollListener(this);
            gv_fragment4_2c_timelpase_picture_snapshot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View view,  
                        int position, long id) { 
                    // The path is passed to the detail fragment through a static setter before
                    // navigating. The flag is cleared so that the fragment knows it was opened
                    // from this grid.
                    String path = mList.get(position);
                    Fragment4_2c_timelapse_picture_snapshot.setPath(path);
                    Fragment4_2c_timelapse_picture_snapshot.isComeinFromisc3 = false;
                    FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_picture_snapshot");	
                }});
        }
    }
    
    /**
     * timelapse界面
     */
    private void timelapseModel() {
        // The SSID check uses contains, not equals. For example, camera "HomeNet" against phone
        // "HomeNet_5G" gives isSameWifi 1.
        String a = camInfo.getSsid();
        // The call is made for its effect: the phone's SSID is read from C.SSID right after it.
        CommonMethod.getSSID(getActivity());
        String b = C.SSID;
        Log.e(TAG, "摄像头ssid" + a + "   手机ssid" + b);

        if (b.contains(a))
            isSameWifi = 1;
        else
            isSameWifi = 0;

        try {
            // Fills timeLapseList with this camera's ended tasks. An IOException is only printed,
            // and any tasks already added are still used.
            getLocalTimeLapseData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<TimelapseTask> al = timeLapseList;
        // 先将列表中的数据实例化为对象，然后交由adapter管理
        if (al != null && al.size() > 0) {
            for (TimelapseTask tt : al) {
                String timelapsePath = tt.getLatestPicPath(getActivity());
                System.out.println("timelapsePath" + timelapsePath);
                // Start time moved by the task's timezone offset and converted to milliseconds.
                // For example, start 1,000,000 s with an offset of 60 min gives (1,000,000 −
                // 3,600) × 1000 = 996,400,000 ms.
                Long timelapseTime = (tt.getStartTimestampInSeconds() - tt.getTimezoneInMinutes() * 60) * 1000L;
                String timelapseVideoPath = tt.getVideoPath(getActivity());
                // For a downloaded task (state 3), the video path is replaced by the bare name of
                // an mp4 file in that folder. If there are several, the last one in listing order
                // wins. Both branches compute the same time and name.
                if (tt.state == 3) {
                    File[] videofiles = new File(timelapseVideoPath).listFiles();
                    for (File videofile : videofiles) {
                        if (videofile.getName().endsWith("mp4")) {
                            if (videofile.getName().startsWith("A_")) {
                                timelapseVideoPath = videofile.getName();
                            } else {
                                timelapseTime = (tt.getStartTimestampInSeconds() - tt.getTimezoneInMinutes() * 60) * 1000L;
                                timelapseVideoPath = videofile.getName();
                            }

                        }
                    }
                }
                else if(tt.state==2){
                    timelapseVideoPath=null;
                }
                // The date string built by time() is the item's header key, so items from the same
                // calendar day share a section.
                GridItem mGridItem = new GridItem(timelapsePath, time(timelapseTime), timelapseVideoPath,tt);
                mGirdList.add(mGridItem);
            }
            
            // After sorting, each new date string gets the next number from the static section
            // counter and later items with the same date reuse it. For example, dates A, A, B
            // become sections n, n, n+1.
            Collections.sort(mGirdList, new YMComparator()); 
            ListIterator<GridItem> it = mGirdList.listIterator();
            while (it.hasNext()) {
                GridItem mGridItem = it.next();
                String ym = mGridItem.getTime();

                if (!sectionMap.containsKey(ym)) {
                    mGridItem.setSection(section);
                    sectionMap.put(ym, section);
                    section++;
                }else
                    mGridItem.setSection(sectionMap.get(ym));
            }
            
            if(mGirdList.size()>0){
                gv_fragment4_2c_timelpase_picture_timelapse.setSelector(new ColorDrawable(0));
                gv_fragment4_2c_timelpase_picture_timelapse.setAdapter(new StickyGridAdapter(getActivity(), mGirdList,
                                                                        gv_fragment4_2c_timelpase_picture_timelapse, isSameWifi,scWidth));
                gv_fragment4_2c_timelpase_picture_timelapse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      //视频没有下载
                      if(mGirdList.get(position).getVideoPath()==null){
                          if(isSameWifi==1){
                              if (isEnoughSpace(mGirdList.get(position).getTt())) {
                                  Fragment4_2c_timelapse_play_video.camInfo = camInfo;
                                  Fragment4_2c_timelapse_play_video.currentTimeLapseTask = mGirdList.get(position).getTt();
                                  Fragment4_2c_timelapse_play_video.timeLapseName = mGirdList.get(position).getVideoPath();
                                  FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_play_video");
                              }
                              else {
                                  Toast.show(getActivity(),"",1);
                              }
                          }else {
                              noSameWiFiWarningDialog();
                          }
                      }else{
                          // A downloaded task opens the video fragment directly with the mp4 name
                          // found above, whatever the network.
                          Fragment4_2c_timelapse_play_video.camInfo = camInfo;
                          Fragment4_2c_timelapse_play_video.currentTimeLapseTask = mGirdList.get(position).getTt();
                          Fragment4_2c_timelapse_play_video.timeLapseName = mGirdList.get(position).getVideoPath();
                          FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_play_video");
                      }
                    }
                  });
            }
        }
    }

    /**
     * 检查手机内存
     * @param path
     * @return
     */
    private Long getMemoryInfo(File path) {
        // Free space in bytes is block size times available blocks. blockSize is already a long,
        // so the product cannot overflow int. For example, 4096-byte blocks with 1,000,000
        // available give 4,096,000,000.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long ab=blockSize * availableBlocks;

        Formatter.formatShortFileSize(getActivity(), blockSize * totalBlocks);
        Formatter.formatShortFileSize(getActivity(), availableBlocks * blockSize);        
        return ab;
    }

    /**
     * 显示于相机不是同一wifi网络时的警告提示
     */
    private void noSameWiFiWarningDialog() {
        // The dialog is built once, on the first call, and kept in a field. Later calls show it
        // again only if it is not already showing.
        if (noSameWiFiWarningDialog == null) {
            DialogBtOnclick onClick = new DialogBtOnclick(NO_SAME_WIFI);
            noSameWiFiWarningDialog = da.init(getActivity(), getString(R.string.tv_fragment4_2c_timelapse_picture_no_same_wifi_title),
                                        getString(R.string.isc5_timelapse_no_same_wifi), getString(R.string.OK), "", onClick, true);
        }
        else {
            if (!noSameWiFiWarningDialog.isShowing())
                noSameWiFiWarningDialog.show();
        }
    }

    /**
     * Both button callbacks have empty bodies, so pressing either button runs no code from this
     * fragment.
     */
    private class DialogBtOnclick implements DialogActivity.BtnOnclick {
        private int type;

        public DialogBtOnclick(int mType) {
            type=mType;
        }

        @Override
        public void yesOnclick() {
            
        }

        @Override
        public void noOnclick() {
            
        }
    }
    
    /**
     * 读取本地存储特殊tl的文件夹
     * @throws IOException
     */
    private void getLocalTimeLapseData() throws IOException {
        // Creates the timelapse root folder if it is missing, then scans only the subfolder whose
        // name equals the camera's MAC, stopping at the first match. It then moves the
        // notification state: 1 becomes 2 when no task is pending, and 3 becomes 1 when one is.
        // Each change is also saved through resetTimelapseNotificationState.
        File rootFolder = new File(C.timeLapsePath);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        /**所有摄像头的特殊tl文件**/
        File[] cameraFolderList = rootFolder.listFiles();
        
        /**这个摄像头的特殊tl文件**/
        for (File cameraFolder : cameraFolderList) {
            if (cameraFolder.getName().equals(camInfo.getCameraMAC())) {
                Log.e(TAG, "cameraFolder"+cameraFolder.getPath());
                Log.e(TAG, "当前MAC"+L.currentCameraMac);
                getTimelapseFromCameraFolder(cameraFolder);
                //根据每个tl的状态（未开始、已结束、已下载），设置标识
                if(getTimelapseState==false){
                    //没有未开始或进行中的tl时，标记为有已结束的tl
                    if(Fragment4_2a_timerMonitor.notificationState==1){
                        Fragment4_2a_timerMonitor.notificationState=2;
                        Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2,camInfo);
                    }
                }else{
                    //有未开始或进行中的tl时，恢复标识
                    if(Fragment4_2a_timerMonitor.notificationState==3){
                        Fragment4_2a_timerMonitor.notificationState=1;
                        Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1,camInfo);
                    }
                }
                break;
            }
        }
    }

    /**
     * Every entry except timelapse.txt is read as a task folder. Its name is split at "_": for
     * example, "1500_abc" passes "abc" and 1500L to TimelapseTask. A name that does not fit
     * throws, and the per-entry catch then skips it while the loop continues.
     */
    private void getTimelapseFromCameraFolder(File cameraFolder) {
        // 有本地暂存区的tl的文件夹
        File[] timelapseFolderList = cameraFolder.listFiles();
        for (File file : timelapseFolderList) {
            String fileName = file.getName();
            boolean flag=fileName.equalsIgnoreCase("timelapse.txt") ? true:false;
            try {
                if (flag==false) {
                    TimelapseTask tlt = new TimelapseTask(camInfo.getCameraMAC(), fileName.split("_")[1],Long.valueOf(fileName.split("_")[0]));
                    tlt.readLogFile();
                    
                    // Start and end times are shifted by the timezone offset and compared with the
                    // current time in seconds. For example, with offset 0, start 1000 and now 900,
                    // the state is 0 (not started). With end 2000 and now 2500, the task has
                    // ended.
                    if (tlt.getStartTimestampInSeconds() - tlt.getTimezoneInMinutes() * 60 > System.currentTimeMillis() / 1000) {
                        // 未开始
                        tlt.state = 0;
                        getTimelapseState=true;
                        
                    } else if (tlt.getEndTimestampInSeconds() - tlt.getTimezoneInMinutes() * 60 <= System.currentTimeMillis()/ 1000 ) {
                        // 已结束，查找mp4文件
                        Log.i(TAG, file.getPath()+"/video/");
                        File[] videofiles = new File(file.getPath()+"/video/").listFiles();
                        for (File videofile : videofiles) {
                            // 寻找到mp4文件了
                            if (videofile.getName().endsWith("mp4")) {
                                 Log.i(TAG, "found mp4 file :" + videofile.getName());
                                // An ended task counts as downloaded (state 3) when its video
                                // folder holds an mp4 whose name starts with "A_" or "Time_".
                                // Otherwise it gets state 2.
                                if (videofile.getName().startsWith("A_")||videofile.getName().startsWith("Time_")) {
                                    tlt.state = 3;
                                    Log.i(TAG, "found mp4 file");
                                    break;
                                }
                            }
                        }
                        if (tlt.state != 3) {
                            Log.i(TAG, "cannot found mp4 file");
                            tlt.state = 2;
                        }
                        Log.i(TAG, "state = " + tlt.state);
                    } else {
                        // 进行中
                        tlt.state = 1;
                        getTimelapseState=true;
                    }
                    
                    // The local folder is created for every task, whatever its state.
                    tlt.createLocalFolder();
                    
                    // Only ended tasks are listed. Pending ones affect only getTimelapseState.
                    if (tlt.state == 3||tlt.state==2) {
                        addToList(tlt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getTimelapseFromCameraFolder exception: " + e.getMessage());
            }
        }

    }

    /**
     * A task is skipped when its getTaskID compares equal with == to one already listed. A null
     * task is only logged.
     */
    private void addToList(TimelapseTask tlt) {
        Log.d(TAG, "addToList");
        if (tlt != null) {
            if (timeLapseList == null) {
                Log.d(TAG, "timeLapseList==null");
                timeLapseList = new ArrayList<TimelapseTask>();
            }

            // 检查是否已在列表中，没有才存储
            boolean isAlreadyInTheList = false;
            for (TimelapseTask tt : timeLapseList) {
                if (tt.getTaskID() == tlt.getTaskID())
                    isAlreadyInTheList = true;
            }
            if (isAlreadyInTheList == false) {
                timeLapseList.add(tlt);
                Log.d(TAG, "add:" + tlt.getTaskName());
            }
        }
        else
            Log.d(TAG, "tlt==null");
    }

    /**
     * 获取时间
     * @param sTime
     * @return
     */
    private String time(long sTime) {
        DateFormat formatter = new SimpleDateFormat("MM dd, yyyy");  
        DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(sTime);  
        String dTime=getWeekByDateStr(formatter2.format(calendar.getTime())); 
        String eTime = CommonMethod.toEnglishMonthFormat(formatter.format(calendar.getTime()), context);
        return dTime+", "+eTime;
    }
    
    /**
     * 获得日期是星期几
     * @param strDate
     * @return
     */
    public String getWeekByDateStr(String strDate) {  
        // Takes fixed slices of a yyyy-MM-dd string: [0,4) is the year, [5,7) the month and [8,10)
        // the day. Any other layout throws NumberFormatException or
        // StringIndexOutOfBoundsException.
        int year = Integer.parseInt(strDate.substring(0, 4));  
        int month = Integer.parseInt(strDate.substring(5, 7));  
        int day = Integer.parseInt(strDate.substring(8, 10));  
        Calendar c = Calendar.getInstance();  
        c.set(Calendar.YEAR, year);  
        // Calendar months are zero-based, so the month from the string is reduced by one.
        c.set(Calendar.MONTH, month - 1);  
        c.set(Calendar.DAY_OF_MONTH, day);  
        String week = "";  
        int idx =  c.get(Calendar.DAY_OF_WEEK);  
        // DAY_OF_WEEK is mapped to a localized weekday name from resources.
        switch (idx) {
            case Calendar.SUNDAY:
                week = getResources().getString(R.string.Sunday);
                break;  
            case Calendar.MONDAY:  
                week = getResources().getString(R.string.Monday);  
                break;  
            case Calendar.TUESDAY:  
                week = getResources().getString(R.string.Tuesday);  
                break;  
            case Calendar.WEDNESDAY:  
                week = getResources().getString(R.string.Wednesday);  
                break;  
            case Calendar.THURSDAY:  
                week = getResources().getString(R.string.Thursday);  
                break;  
            case Calendar.FRIDAY:  
                week = getResources().getString(R.string.Friday);  
                break;  
            case Calendar.SATURDAY:  
                week = getResources().getString(R.string.Saturday);  
                break;  
            default:
                break;  
        }  
        return week;  
    }
    
    /**
     * Shows snapshot thumbnails through a view holder. getItem and getItemId return placeholders,
     * so callers must index the path list by position themselves.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private Context mContext = null;    
        private LayoutInflater mLayoutInflater = null;
        private List<String> mList = null;
        
        private int width;
        private int height;

        private Integer mWidth=0;
        
        public MyGridViewAdapter(Context context, List<String> list,Integer scWidth) {
            mContext = context;
            mList = list;
            mWidth=scWidth;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.layout_my_gridview_item, null);
                convertView.measure(0, 0);
                // Thumbnail size is a quarter of the screen width. For example, 1080 gives 270 ×
                // 270. It is set only when a view is inflated, so width and height stay 0 until
                // the first cell is created.
                height=mWidth/4;
                width=mWidth/4;
                viewHolder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }

            /***** 分线程加载 *****/
            String url = mList.get(position);
            // A new load starts unless this view is already loading the same path. The
            // LoadedDrawable placeholder ties the view to its task, so a recycled cell drops the
            // result of its earlier task.
            if (cancelPotentialLoad(url, viewHolder.imageview_thumbnail)) {
                AsyncLoadImageTask task = new AsyncLoadImageTask(
                        viewHolder.imageview_thumbnail);
                LoadedDrawable loadedDrawable = new LoadedDrawable(task);
                viewHolder.imageview_thumbnail.setImageDrawable(loadedDrawable);
                // The task receives the position and looks up the path itself on the background
                // thread.
                task.execute(position);
            }
            return convertView;
        }

        /**
         * The url field is set only inside doInBackground. Until then, cancelPotentialLoad sees
         * null and restarts the load even when the path is the same.
         */
        private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
            private String url = null;
            private final WeakReference<ImageView> imageViewReference;

            public AsyncLoadImageTask(ImageView imageview) {
                imageViewReference = new WeakReference<ImageView>(imageview);
            }

            @Override
            protected Bitmap doInBackground(Integer... params) {
                Bitmap bitmap = null;
                try {
                    url = mList.get(params[0]);
                    bitmap = getBitmapFromUrl(url);
                } catch (Exception e) {
                    // On any exception, the default cover picture from resources is used instead.
                    Log.e(TAG, "error doInBackground:" + e.toString());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timelapse_default_cover_pic);
                }
                // The result is cached under its path, including the fallback cover.
                gridviewBitmapCaches.put(mList.get(params[0]), bitmap);
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap resultBitmap) {
                // Cancelled or already recycled results are dropped, and the bitmap is applied
                // only if the view still points to this same task.
                if (isCancelled()) {
                    resultBitmap = null;
                }
                if (resultBitmap != null && resultBitmap.isRecycled()) {
                    resultBitmap = null;
                }
                if (imageViewReference != null) {
                    ImageView imageview = imageViewReference.get();
                    AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
                    // Change bitmap only if this process is still associated
                    // with it
                    if (this == loadImageTask) {
                        imageview.setImageBitmap(resultBitmap);
                        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
                super.onPostExecute(resultBitmap);
            }
        }

        /**
         * Returns true when a new load is needed. With no task on the view, it returns true. When
         * the task's url is null or different, it cancels that task and returns true. When the url
         * matches, it returns false.
         */
        private boolean cancelPotentialLoad(String url, ImageView imageview) {
            AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
            if (loadImageTask != null) {
                String bitmapUrl = loadImageTask.url;
                if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                    loadImageTask.cancel(true);
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns null when the view is null, when its drawable is not a LoadedDrawable, or when
         * the weakly held task has been collected.
         */
        private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
            if (imageview != null) {
                Drawable drawable = imageview.getDrawable();
                if (drawable instanceof LoadedDrawable) {
                    LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
                    return loadedDrawable.getLoadImageTask();
                }
            }
            return null;
        }
        /**
         * Transparent placeholder that holds only a weak reference to its task, so the ImageView
         * does not keep a finished task alive.
         */
        public class LoadedDrawable extends ColorDrawable {
            private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;
            public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
                super(Color.TRANSPARENT);
                loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
                        loadImageTask);
            }

            public AsyncLoadImageTask getLoadImageTask() {
                return loadImageTaskReference.get();
            }
        }
        
        /**
         * A cached bitmap that has not been recycled is returned as it is. Otherwise the whole
         * file is decoded through its descriptor and cut down to a thumbnail. This method does not
         * store the result in the cache; doInBackground does that.
         */
        private Bitmap getBitmapFromUrl(String url) {
            Bitmap bitmap=null;
            bitmap = gridviewBitmapCaches.get(url);
            if (bitmap == null || bitmap.isRecycled()) {
                try (FileInputStream is = new FileInputStream(url)) {
                    bitmap = BitmapFactory.decodeFileDescriptor(is.getFD());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // If decoding failed, bitmap is null here and getBitmapThumbnail returns null.
                bitmap = BitmapUtilities.getBitmapThumbnail(bitmap, width, height);
            }
            return bitmap;
        } 

        public class MyGridViewHolder {
            public ImageView imageview_thumbnail;
            public TextView textview_test;
        }
    }
    
    public static class BitmapUtilities{
        /**
         * Crops a centered square whose side is the image height, then scales it to width ×
         * height. For example, 1280 × 720 crops from x = 280 to a 720 square, and scaling to 270
         * uses a factor of 0.375. An image taller than it is wide gives a negative x, so
         * createBitmap throws.
         */
        public static Bitmap getBitmapThumbnail(Bitmap bmp, int width, int height) {
            Bitmap bitmap = null;
            if (bmp != null) {
                bitmap=Bitmap.createBitmap(bmp,(bmp.getWidth()-bmp.getHeight())/2,0,bmp.getHeight(),bmp.getHeight()); 
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // When either size is 0, the original bitmap is returned instead of the crop.
                if (width != 0 && height != 0) {
                    Matrix matrix = new Matrix();
                    float scaleWidth = (float) width / bitmapWidth;
                    float scaleHeight = (float) height / bitmapHeight;
                    matrix.postScale(scaleWidth, scaleHeight);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                            bitmapHeight, matrix, true);
                } else {
                    bitmap = bmp;
                }
            }
            return bitmap;
        }
    }
    
    /**
     * For each position in [fromPosition, toPosition) on the snapshot page, the cached bitmap is
     * removed and recycled. A later getBitmapFromUrl then misses the cache and decodes the file
     * again.
     */
    private void recycleBitmapCaches(int fromPosition, int toPosition) {
        Bitmap delBitmap = null;
        for (int del = fromPosition; del < toPosition; del++) {
            if(type==1){
                delBitmap = gridviewBitmapCaches.get(mList.get(del));
                if (delBitmap != null) {
                    Log.d(TAG, "release position:" + del);
                    gridviewBitmapCaches.remove(mList.get(del));
                    delBitmap.recycle();
                    delBitmap = null;
                }
                else if(type==2){
                    delBitmap = gridviewBitmapCaches.get(mGirdList.get(del).getPath());
                    if (delBitmap != null) {
                        Log.d(TAG, "release position:" + del);
                        gridviewBitmapCaches.remove(mGirdList.get(del).getPath());
                        delBitmap.recycle();
                        delBitmap = null;
                    }
                 }
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        // Frees every thumbnail outside the visible window. For example, with first 8, count 12
        // and total 40, positions 0–7 and 20–39 are freed.
        recycleBitmapCaches(0, firstVisibleItem);
        recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
    } 

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public boolean onDown(MotionEvent e) {
        System.out.println("onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    /**
     * A fling counts only when its horizontal travel is larger than its vertical travel and
     * exceeds scWidth/5. For example, on a 1080-pixel screen it must exceed 216 px.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        System.out.println("onFling");
        System.out.println("XX:     "+Math.abs(e1.getX()-e2.getX()));
        System.out.println("YY:     "+Math.abs(e1.getY()-e2.getY()));
        if(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())){
            // A leftward swipe (positive e1 − e2) moves from snapshots to timelapses, with the
            // same badge and state handling as the timelapse tab. A rightward swipe returns from
            // timelapses to snapshots.
            if(e1.getX()-e2.getX()>scWidth/5){
                if(type==1){
                    SetPicTextToWhite();
                    if(Fragment4_2a_timerMonitor.notificationState==2){
                        // 隐藏提示图标
                        iv_fragment4_2c_timelapse_picture_timelapse_notification.setVisibility(View.GONE);
                        // 修改特殊tl状态（有已结束tl--》无已结束tl）
                        try {
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3,camInfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 缓存特殊tl状态
                        Fragment4_2a_timerMonitor.notificationState=3;
                    }else{
                        iv_fragment4_2c_timelapse_picture_timelapse_notification.setVisibility(View.GONE);
                    }
                    tv_fragment4_2c_timelapse_picture_timelapse.setTextColor(Color.parseColor("#a1ca4a"));
                    tv_fragment4_2c_timelapse_picture_timelapse2.setBackgroundColor(Color.parseColor("#a1ca4a"));
                    vf_fragment4_2c_timelpase_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
                    vf_fragment4_2c_timelpase_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
                    vf_fragment4_2c_timelpase_picture.showNext();
                    type=2;
                }
            }else if(e1.getX()-e2.getX()<-scWidth/5){
                if(type==2){
                    SetPicTextToWhite();
                    tv_fragment4_2c_timelapse_picture_snapshot.setTextColor(Color.parseColor("#a1ca4a"));
                    tv_fragment4_2c_timelapse_picture_snapshot2.setBackgroundColor(Color.parseColor("#a1ca4a"));
                    vf_fragment4_2c_timelpase_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
                    vf_fragment4_2c_timelpase_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
                    vf_fragment4_2c_timelpase_picture.showPrevious();
                    type=1;
                 }
            }
        }
        // The fling is reported as handled even when no page change took place.
        return true;
    }
    
    /**
     * 检测手机剩余空间减去视频大小后是否大于20M
     * @param tt
     * @return
     */
    public boolean isEnoughSpace(TimelapseTask tt) {
        // Works in KB: available bytes on the data partition divided by 1024, minus fileLength,
        // must exceed 20 × 1024 KB. For example, 500,000 KB free minus 30,000 KB gives 470,000,
        // which passes.
        File dataFileDir = Environment.getDataDirectory();
        Long dataMemory = getMemoryInfo(dataFileDir) / 1024;
        Log.e(TAG, "dataMemory" + dataMemory);
        if (dataMemory-fileLength > (long)20*1024) {
            return true;
        }
        return false;
    }
    
	/**
	 * The Handler is bound to the looper of the thread that constructs this fragment.
	 */
	public Handler retrievingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 26014:
				Log.i(TAG, "recieve msg: " + msg.what);
				// For code 26014, arg1 0 does nothing. arg1 1 shows the first failure toast and
				// leaves through goBack. Any other value shows the second failure toast and also
				// leaves through goBack.
				if (msg.arg1 == 0) {
				} else if (msg.arg1 == 1) {
					Toast.show(getActivity(),
							R.string.isc5_timelapse_connect_camera_failed_01,
							1);
					goBack();
				} else {
					Toast.show(getActivity(),
							R.string.isc5_timelapse_connect_camera_failed_02,
							0);
					goBack();
				}
				break;		
				
			case 26114:
			    // For code 26114, arg1 is taken as bytes and stored as whole KB through integer
			    // division. For example, 1,500,000 becomes 1464.
			    fileLength = msg.arg1 / 1024;
			    Log.e(TAG, "从摄像头获得的视频的大小" + fileLength);
			    break;
			}
		}
	};
}
