package andon.isa.fragment;
import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import iSA.common.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment{
	private String TAG = "Fragment4_2a_timerMonitor ";
	private View fragment4_2a_timer_monitor;
	private PopupWindow notification_pop;
	private Rlayout rl_fragment4_2a_createtimelapse_notification;
	private View notification_guiView;
	public CameraInfo cameraInfo;
	/**
	 * 1 means the create-timelapse popup should be shown. closePop() sets it back to 0.
	 */
	public static int isTimeLapseCreate = 0;
	private Dialog noSDCardWarningDialog;
	private DialogActivity da = new DialogActivity();
	private boolean isNeedBreakConnection;
	private int notification;
	private static Bitmap region_bitmap;
	private RelativeLayout rl_shishiliulan;
	private PDialogUtil dialogUtil;
	Handler timelapseMainControlHandler;
	public static int notificationState;
	private boolean getTimelapseState;
	private boolean isClickedTimelapse;
	//camera数据
    CameraInfo camInfo = null;
    private class DialogBtOnclick implements  DialogActivity.BtnOnclick{

        private int type;
        public DialogBtOnclick(int mType){
            type = mType;
        }
        @Override
        public void yesOnclick() {
            switch (type){
                // Type 1, used for the no-SD-card warning, does nothing when OK is pressed.
                case 1:

                    break;
            }
        }

        @Override
        public void noOnclick() {}
    }
    /**
     * The first call builds the dialog through da.init. Later calls show it again only if it is
     * not already showing.
     */
    private void noSDCardWarningDialog(){
        if(noSDCardWarningDialog == null){
            DialogBtOnclick onClick = new DialogBtOnclick(1);
            noSDCardWarningDialog = da.init(getActivity(), "",getString(R.string.isc5_timelapse_create_warning_no_sd_card),
                    getString(R.string.OK), "", onClick,true);
        }else{
            if(!noSDCardWarningDialog.isShowing()){
                noSDCardWarningDialog.show();
            }
        }
    }
    public ArrayList<TimelapseTask> timeLapseList;
	
	/**
	 * -1 until a pending or recording task is found.
	 */
	public int runningTimeLapseID = -1;
    private void getLocalTimeLapseData() throws IOException{
        File rootFolder = new File(C.timeLapsePath);
//        返回由此抽象路径名表示的文件或目录是否存在。
        if(!rootFolder.exists()){
//        	用此抽象路径名创建目录，包括任何必需但不存在的父目录。
            boolean i = rootFolder.mkdirs();
            Log.i(TAG,"rootFolder "+ i);
        }
//		利用目录把目录里面的文件名存放在数组里面
        File[] cameraFolderList = rootFolder.listFiles();

        File camerafolder = new File(C.timeLapsePath + cameraInfo.getCameraMAC());
        if(! camerafolder.exists()){
            boolean i = camerafolder.mkdirs();
            Log.i(TAG,"camerafolder "+ i);
        }
//		camera local timelapse data exist
//        如果数组里面不为空
        if(cameraFolderList != null){
//			遍历所有文件夹
            for(File cameraFolder:cameraFolderList){
//				如果MAC地址和数组里的文件夹的MAC地址相同，则启动该方法
                if((cameraFolder.getName()).equals(camInfo.getCameraMAC())){
                    getTimelapseFromCameraFolder(cameraFolder);
                    // getTimelapseState is only ever set to true in this class, and only by a
                    // pending or recording task. After that it stays true for later calls.
                    if(getTimelapseState==false){//没有可播放的timelapse
                        // Notification state moves from 1 to 2 when nothing is pending or
                        // recording. It moves from 3 to 1 below when something is. Both the field
                        // and the stored state are updated.
                        if(notificationState==1 ){
                            notificationState=2;
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
                            return;
                        }else{
                            return;
                        }
                    }else{//有可以播放的timelapse
                        if(notificationState==3){
                            //写入1
                            notificationState=1;
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1, cameraInfo);
                            return;
                        }else{
                            return;
                        }
                    }

                }
            }
        }
        else{
            Log.i(TAG, "cameraFolderList is null");

        }
    }
    private void getTimelapseFromCameraFolder(File cameraFolder){
//        获取该文件下的所有深层的文件
        File[] fileList = cameraFolder.listFiles();
        for(File file:fileList){
            String fileName = file.getName();
            try {
                // timelapse.txt holds the notification state, not a task, so it is skipped.
                if(fileName.equalsIgnoreCase("timelapse.txt")){
                }else{
                    TimelapseTask tlt = new TimelapseTask(
                            cameraInfo.getCameraMAC(),
                            // 取fileName以_分割后的数组第二位
                            fileName.split("_")[1],
                            Long.valueOf(fileName.split("_")[0])// 取fileName以_分割后的数组第一位
                    );
                    tlt.readLogFile();
                    // Converts the stored start time to UTC seconds by subtracting the timezone
                    // offset, so it can be compared with System.currentTimeMillis()/1000. For
                    // example, an offset of 480 minutes subtracts 28800 seconds.
                    long t1 = tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60);//开始时间
                    long t2 = tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60);//结束时间
                    long t3 = System.currentTimeMillis()/1000;//系统时间
                    if (t3>t2){
                        Log.e(TAG,"开始时间<系统时间");
                    }else {Log.e(TAG,"开始时间>系统时间");}
                    if (t3>t1){
                        Log.e(TAG,"结束时间<系统时间");
                    }else {Log.e(TAG,"结束时间>系统时间");}

                    // States are 0 (start still in the future), 1 (started, end still in the
                    // future), and, once the end has passed, 3 (a finished video exists) or 2 (it
                    // does not). Every pending or recording task overwrites runningTimeLapseID, so
                    // the last one scanned wins.
                    if(tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60) >(System.currentTimeMillis()/1000)){//没有开始时间
                        tlt.state = 0;
                        runningTimeLapseID=tlt.getTaskID();
                        getTimelapseState=true;
                    }
                    else{
                        if(tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60) >(System.currentTimeMillis()/1000)){//录制中
                            tlt.state = 1;
                            runningTimeLapseID=tlt.getTaskID();
                            getTimelapseState=true;
                        }else{
                            Log.i(TAG, file.getPath()+"/video/");
                            File[] videoFileList = new File(file.getPath()+"/video/").listFiles();
                            for(File videofile:videoFileList){
                                if(videofile.getName().endsWith("mp4")){
                                    Log.i(TAG,"found mp4 file :" + videofile.getName());
                                    // Only mp4 names starting with "A_" or "Time_" count as a
                                    // finished video. The break stops the scan at the first one,
                                    // and the check below keeps state 3 from being downgraded to
                                    // 2.
                                    if(videofile.getName().startsWith("A_") || videofile.getName().startsWith("Time_")){
                                        tlt.state = 3;
                                        Log.i(TAG,"found mp4 file");
                                        break;
                                    }
                                    else{
                                        if(tlt.state != 3){
                                            Log.i(TAG,"cannot found mp4 file");
                                            tlt.state = 2;
                                        }
                                    }
                                    Log.i(TAG,"state = " + tlt.state);
                                }
                                // These adds, and the ones after the branch, may run several times
                                // for the same task. addToList skips any task ID already in the
                                // list, so one entry remains.
                                tlt.createLocalFolder();
                                addToList(tlt);//add all time lapse task to the local list
                            }
                        }
                    }


                    tlt.createLocalFolder();
                    addToList(tlt);//add all time lapse task to the local list
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getTimelapseFromCameraFolder exception: " + e.getMessage());
            }
        }
    }
    /*
        *删除本地结束时间晚于今天的数据
        */
    protected void deleteLocalOldData(int mode) {
//		遍历列表,状态为0或1的
        Iterator<TimelapseTask> itor =timeLapseList.iterator();
        // Removal goes through the iterator, which keeps the loop valid while the list shrinks.
        while (itor.hasNext()) {
            TimelapseTask tlt = (TimelapseTask) itor.next();
            // Handles only pending or recording tasks whose end time is still ahead. Each is
            // dropped from the list and delete() is sent over the camera connection. Mode 2 also
            // tells the user another member deleted it.
            if(tlt.state == 0 || tlt.state == 1) {
//            判断结束时间与系统时间相减得到结果
                Long endtime = (tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
                if (endtime > 0) {
                    if (timeLapseList.contains(tlt)) {
                        if(mode == 2)
                            Toast.makeText(getActivity(), "This Time Lapse has been deleted by other members.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"需要被删除的tlt.id" + tlt.getTaskID());
                        itor.remove();
                    }
                    tlt.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
                }
            }
        }
    }

    /*
	 *修改本地结束时间晚于今天大于开始时间小于当前时间数据
	 */
    protected void resetLocalOldData(int mode) {
//		遍历列表,状态为0或1的
        Iterator<TimelapseTask> itor =timeLapseList.iterator();
        while (itor.hasNext()) {
            TimelapseTask tlt = (TimelapseTask) itor.next();
            if(tlt.state == 0 || tlt.state == 1)
            {
//				未创建视频
                Long endtime = (tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
                Long starttime =(tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
//                判断开始时间和当前时间的大小
                if(starttime > 0){
                    if(timeLapseList.contains(tlt))
                    {
                        if(mode == 2)
                            Toast.makeText(getActivity(), "This Time Lapse has been deleted by other members.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"需要被删除的tlt.id"+tlt.getTaskID());
                        itor.remove();
                    }
//                    发起删除行为
                    tlt.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
                    if(notificationState==1 ){
                        notificationState=3;
                        try {
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3, cameraInfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else if(endtime > 0) {//如果结束时间大于0则将时间结束。
                    if(timeLapseList.contains(tlt)){
                        try {
                            tlt.reWriteEndtime(System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(notificationState==1 ){
                            notificationState=2;
                            try {
                                Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e(TAG,"需要被修改结束时间的的tlt.id"+tlt.getTaskID());
                        itor.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the list index of the first task with this ID, or -1 if none matches.
     */
    private int searchTimeLapseIndexFromList(int timeLapseTaskID){
        Log.i(TAG+"searchTimeLapseIndexFromList","input para:" + timeLapseTaskID);
        Log.i(TAG+"searchTimeLapseIndexFromList","timeLapseList size:" + timeLapseList.size());
        Iterator itor = timeLapseList.iterator();
        while(itor.hasNext())
        {
            TimelapseTask tlt = (TimelapseTask)itor.next();
            Log.i(TAG+"searchTimeLapseIndexFromList","tlt ID:" + timeLapseTaskID);
            if(tlt.getTaskID() == timeLapseTaskID){
                Log.i(TAG+"searchTimeLapseIndexFromList","found one");
                return timeLapseList.indexOf(tlt);
            }
        }


        return -1;

    }
	/**
	 * Also publishes the found task as
	 * Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask. Returns null, and leaves that
	 * field untouched, if no ID matches.
	 */
	private TimelapseTask searchTimeLapseFromList(int timeLapseTaskID) throws NullPointerException{
        Log.i(TAG,"searchTimeLapseFromList para: " +timeLapseTaskID);
        Log.i(TAG,"timeLapseList size" +timeLapseList.size());
        Iterator itor = timeLapseList.iterator();
        while(itor.hasNext())
        {
            TimelapseTask tlt = (TimelapseTask)itor.next();
            Log.i(TAG,"timeLapseList item : "+ tlt.getTaskID());
            if(tlt.getTaskID() == timeLapseTaskID){
                Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tlt;
                return tlt;
            }
        }

        return null;
    }
    /**
     * Creates the list on first use, ignores null, and keeps task IDs unique.
     */
    private void addToList(TimelapseTask tlt){
		Log.d(TAG, "addToList");
		if(tlt == null){
			Log.d(TAG, "tlt==null");
			return;
		}else{
			if(timeLapseList == null){
				Log.d(TAG, "timeLapseList==null");
				timeLapseList = new ArrayList<>();
			}
			boolean isAlreadyInTheList = false;
			for(TimelapseTask tt: timeLapseList){
				if(tt.getTaskID() == tlt.getTaskID()){
					isAlreadyInTheList = true;
				}
			}
			if(!isAlreadyInTheList){
				timeLapseList.add(tlt);
                Log.d(TAG, "add:" + tlt.getTaskName());
			}
		}
	}
    /**
     * The file's first "_"-separated field is parsed as the state. An empty or non-numeric file
     * makes Integer.valueOf throw. A missing file is created holding "3", and the state becomes 3.
     */
    private void readTimelapseNotificationState() throws IOException {
        File notificationFile = new File(C.timeLapsePath + "/" +cameraInfo.getCameraMAC() + "/timelapse.txt");
        if(notificationFile.exists()){
            FileInputStream mfileInputStream = new FileInputStream(notificationFile);
            // available() is taken as the whole file length, and a single read() fills the buffer.
            int length = mfileInputStream.available();
            byte[] buffer = new byte[length];
            mfileInputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try{
                result = res.split("_");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(result != null)  notificationState = Integer.valueOf(result[0]);
            mfileInputStream.close();
        }else{
            try {
                notificationFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(notificationFile);
                String needWrite = String.valueOf(3);
                Log.i(TAG+"writeLogFile", needWrite);
                byte[] bytes = needWrite.getBytes();
                fos.write(bytes);
                //Cleanup
                fos.close();
                notificationState =3;   //创建本地的timelapse.txt文件,默认为3
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns silently unless the camera's connection reports success. The task list arrives later
     * on uiHandler.
     */
    protected void getCameraTimeLapse(Handler uiHandler, CameraInfo cameraInfo){
        //向摄像头请求Timelapse任务
        if(cameraInfo == null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess)
            return ;
        ISC3ConnectControl conn = ((ISC3ConnectControl)cameraInfo.getConnectOBJ());
        if(conn == null || !conn.isConnectSuccess)     return ;
        conn.getTimeLapseTask(uiHandler);
    }
    /**
     * The static fields are set before the fragment is created so the target fragment reads this
     * camera.
     */
    private void IntoTimelpasePicture(){
        isNeedBreakConnection = true;
        Fragment4_2c_timelapse_picture.type = 1;
        Fragment4_2c_timelapse_picture.camInfo = cameraInfo;
        FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_2c_timelapse_picture");
    }

    private void IntoSnapshot(){
        isNeedBreakConnection = true;
        Fragment4_2c_timelapse_picture_isc3.camInfo = cameraInfo;
        FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_2c_timelapse_picture_isc3");
    }
    /**
     * Same layout as timelapse.txt, under C.rootPath. A missing file is created holding "0".
     */
    protected void createNotificationLog() throws IOException {
        File f = new File(C.rootPath+"/notification.txt");
        if(f.exists()){
            FileInputStream fis= new FileInputStream(f);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try{
                result = res.split("_");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(result != null)  notification = Integer.valueOf(result[0]);
            fis.close();
        }else{
            FileOutputStream fos = new FileOutputStream(f);
            String needWrite = String.valueOf(0);
            Log.i(TAG+"writeNotificationLogFile", needWrite);
            byte[] bytes = needWrite.getBytes();
            fos.write(bytes);
            //Cleanup
            fos.close();
            notification = 0 ;   //创建本地的notification.txt文件
        }
    }
    /**
     * Produces yyyyMMdd_HHmmss. Calendar months start at 0, hence the +1, so January becomes "01".
     * A time of 9:05:07 gives "090507".
     */
    protected String getTimeToFilename(Calendar calendar) {
        String date = String.valueOf(calendar.get(Calendar.YEAR))
                +addZero(calendar.get(Calendar.MONTH)+1)
                + addZero(calendar.get(Calendar.DAY_OF_MONTH));
        String time = addZero(calendar.get(Calendar.HOUR_OF_DAY))
                +addZero(calendar.get(Calendar.MINUTE))
                +addZero(calendar.get(Calendar.SECOND));
        return date + "_" +time;
    }
    public static int getIsTimeLapseCreate() {

        return isTimeLapseCreate;
    }

    public static void setIsTimeLapseCreate(int isTimeLapseCreate) {
        Fragment4_2a_timerMonitor.isTimeLapseCreate = isTimeLapseCreate;
    }
    /**
     * Pads 0–9 to two digits (7 gives "07"), leaves larger numbers as they are (12 gives "12"),
     * and returns "" for negatives.
     */
    private String addZero(int num) {
        if(num < 0)
        {
            return "";
        }
        else if(num >=0 && num <= 9){
            return "0"+num;
        }
        else{
            return "" + num;
        }
    }
    /**
     * Shows the popup only when isTimeLapseCreate is 1. The screen is locked to portrait while it
     * is up.
     */
    private void showNotification(){
        rl_fragment4_2a_createtimelapse_notification = (Rlayout) fragment4_2a_timer_monitor.findViewById(R.id.rl_fragment4_2a_createtimelapse_notification);
        if(getIsTimeLapseCreate()==1){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            notification_guiView = LayoutInflater.from(getActivity()).inflate(R.layout.timelapse_pop, null);
            notification_guiView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            notification_guiView.setBackgroundResource(R.drawable.bg_mengban);
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            RelativeLayout rl_isc5_pic_region_warning = (RelativeLayout)notification_guiView.findViewById(R.id.rl_isc5_pic_region_warning);
//            获取当前摄像头的信息
            CameraInfo cam = L.cameraList.get(L.currentCameraMac);
            // Camera type 4 hides the region warning inside the popup.
            if(cam.getCameraType()==4)
            {
                rl_isc5_pic_region_warning.setVisibility(View.GONE);
            }

            notification_pop = new PopupWindow(notification_guiView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            notification_pop.setAnimationStyle(R.style.pop_anim_style);
//            三秒后关闭此页面
            Handler timehandle =new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            closePop();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // A daemon timer fires once after 3000 ms. A tap closes the popup earlier.
            Timer timer=new Timer(true);
            TimerTask ts=new TimerTask(){
                public void run(){
                    Message m=new Message();
                    m.what=1;
                    timehandle.sendMessage(m);
                }
            };
            timer.schedule(ts,3000);
//            点击后关闭此页面
            notification_guiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePop();
                }
            });

        }
        if(notification_pop!=null){
            notification_pop.showAtLocation(fragment4_2a_timer_monitor.findViewById(R.id.rl_shishiliulan), Gravity.CENTER,0,0);
        }

    }
    /**
     * Resetting isTimeLapseCreate to 0 makes a second call do nothing, so the timer firing after a
     * tap does not dismiss again or change orientation again.
     */
    public void closePop(){
        if(getIsTimeLapseCreate()==1){
            if(notification_pop!=null){
                notification_pop.dismiss();
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            setIsTimeLapseCreate(0);
        }
	
		
	}
    public static Bitmap getRegion_bitmap() {
        return region_bitmap;
    }

    public static void setRegion_bitmap(Bitmap region_bitmap) {
        Fragment4_2a_timerMonitor.region_bitmap = region_bitmap;
    }
    /**
     * On success the screenshot goes into the static region_bitmap, which other classes read
     * through getRegion_bitmap(). On failure a toast is shown and false is returned.
     */
    public  boolean screenshot_region() {
        boolean b = false;
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
        if(conn != null&&conn.isConnectSuccess)
        {
            region_bitmap = conn.getScreenShot();
            Log.i(TAG,"screenshot_region getbitmap success");
            b = true;
        }else{
            Log.i(TAG,"screenshot_region getbitmap fail");
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.screenshots_failed_camera_not_connected)
                    , Toast.LENGTH_SHORT).show();;
            b = false;
        }

        return b;
    }
    /**
     * The result arrives on handler. Without a connection, isClickedTimelapse is cleared and the
     * progress dialog closed, so the action can be tried again.
     */
    private void getCameraNightVersion(Handler handler){
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();

        if(conn.isConnectSuccess)
        {
            conn.getCameraNightStatus(handler);
        }else{
            Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
            Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
                    Toast.LENGTH_SHORT).show();
            isClickedTimelapse = false;
            dialogUtil.cancelProgress(TAG);
        }

    }
    private void getAlertZoonPosition(Handler handler){
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();

        if(conn.isConnectSuccess)
        {
            conn.getAlertZoonPosition(handler);
        }else{
            Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
            Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
                    Toast.LENGTH_SHORT).show();
            isClickedTimelapse = false;
            dialogUtil.cancelProgress(TAG);
        }

    }
}
