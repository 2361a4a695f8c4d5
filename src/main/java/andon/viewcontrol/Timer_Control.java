/*
 * Manages a sensor's timer tasks against a cloud API and turns the server's task records into
 * on/off pairs for display. getTimerList fetches the tasks, sortList groups them by name into
 * ShowTimerTask pairs in the shared static showTimerList, and mapToArray turns that map into the
 * TaskList rows in tempTimerList. The create, update, switch and delete calls post task lists and
 * report to the handler through the int constants declared below. When the server returns a guid,
 * GUIDHttp polls every 3 seconds until the command settles, then patches or refetches the list.
 * Static helpers convert between "HH:mm" text, epoch seconds and seven-character repeat masks
 * shifted for the IPU time zone.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.isa.protocol.CloudMsgRetrun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class Timer_Control extends Control_Model	{
	public static final String TAG = "Timer_Control";	

	/**
	 * Values sent as msg.what to the handler inherited from Control_Model; callers tell outcomes
	 * apart by these, plus the separate 702 message that carries the numeric result in arg2.
	 */
	public static final int success_Tip = 1;
	public static final int fail_Tip = 2;
	public static final int timerTaskisnull = 3;
	public static final int toGUID = 4;
	public static final int setting_fail = 5;
	public static final int to_Update = 6;
	/**
	 * Static, so it is shared by every instance, and each constructor overwrites it.
	 */
	public static String sensorID = "";
	public static ShowTimerTask myTi;
	public static TaskList myTl;
	/**
	 * Display rows built from showTimerList by mapToArray; it is rebuilt after every list load and
	 * after a confirmed delete.
	 */
	public static ArrayList<TaskList> tempTimerList;
	/**
	 * Maps a task name to its open/close pair; created as a LinkedHashMap, so row order follows
	 * the order in which names were first inserted.
	 */
	public static HashMap<String,ShowTimerTask> showTimerList;
	/**
	 * Name of the first task sent by updateTimerSwitch; GUIDHttp checks it against showTimerList
	 * once a switch command settles.
	 */
	public static String updateswitchtk_name = "";
	/**
	 * Type codes passed to GUIDHttp to choose what happens when a polled command succeeds.
	 */
	public static int delet_Type = 0;
	public static int updateswitch_Type = 1;
	public static int update_Type = 2;
	public static int update_type_switch = 3;
	/**
	 * Index 0 is Monday, matching the character positions of a repeat mask in repeatToString.
	 */
	public static final String  weekStr[] = {"Monday","Tuesday","Wednesday", "Thursday","Friday","Saturday","Sunday"};  
	/**
	 * Pair being deleted; set by deletTimer and read by GUIDHttp when it polls with delet_Type, so
	 * both calls must go through the same instance.
	 */
	public ShowTimerTask delTk;
	/**
	 * Takes the sensor id from Act3_6_Control's current sensor, so that sensor must already be set
	 * when this constructor runs.
	 */
	public Timer_Control(Context context, Handler handler)	{
		super(context,handler);
		sensorID = Act3_6_Control.getUse_Sensor().getMac();
		Log.d(TAG,sensorID+"=="+"timer_control init");
	}
	/**
	 * Uses the sensor id passed in instead of reading Act3_6_Control.
	 */
	public Timer_Control(Context context, Handler handler, String sensorid)	{
		super(context,handler);
		sensorID = sensorid;		
	}
	/**
	 * When true, a 101 reply to the list request is not parsed and the handler gets
	 * timerTaskisnull straight away.
	 */
	boolean isTest = false;
	//初始化
	public void initArr()	{
		// Gives both shared collections empty instances, so sortList and mapToArray have a map and
		// list to work with.
		showTimerList = new LinkedHashMap<String,ShowTimerTask>();	        
		tempTimerList  = new ArrayList<TaskList>();	
	}
	//获取timer列表
	public void getTimerList(String sensorid)	{
		// Both shared collections are cleared and replaced before the request is sent, so the rows
		// are empty until the reply is handled.
		Log.d(TAG,"getTimerList");
		if (showTimerList != null)
			showTimerList.clear();
		showTimerList = new LinkedHashMap<String,ShowTimerTask>();	
		if (tempTimerList != null)
			tempTimerList.clear();
		tempTimerList  = new ArrayList<TaskList>();    
		HttpModelCallBack timerlistCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{	
				// Only a callback with what 101 is parsed; any other code is reported as fail_Tip.
				if (msg.what == 101)	{
					if (isTest)	{
						handler.sendEmptyMessage(timerTaskisnull);
					}	else 	{
						try {		
							String resultStr = (String)msg.obj;
							//parse		
							float msgResult = cm.getTimeTaskInfo(resultStr);							
							// C.getErrorStyle groups the parsed float into cases 1 to 4; a style
							// outside these sends nothing to the handler.
							switch (C.getErrorStyle(msgResult))	{
							case 1:	
								// An empty or missing task queue is reported as timerTaskisnull
								// rather than as success.
								if (cm.gTT_tasks == null || cm.gTT_tasks.size() <= 0)	{
									handler.sendEmptyMessage(timerTaskisnull);
								}	else 	{
									//处理数据
									sortList(cm.gTT_tasks);
									Log.d(TAG,"timelist = "+tempTimerList.size()+" map="+showTimerList.size());
									handler.sendEmptyMessage(success_Tip);
								}
								break;
							case 2:
								handler.sendEmptyMessage(fail_Tip);
								break;
							case 3:
								handler.sendEmptyMessage(fail_Tip);
								break;
							// The raw result, truncated to an int, goes to the handler in arg2 of
							// a 702 message.
							case 4:
								Message message = new Message();
								message.what = 702;	
								message.arg2 = (int)msgResult;
								handler.sendMessage(message);
								break;	
							}							
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(fail_Tip);
						}	
					}
				}
				else handler.sendEmptyMessage(fail_Tip);
			}
		};	
		// If the post itself cannot be issued, fail_Tip is sent at once and the callback never
		// runs.
		boolean httpSuccess = httpModel.httpPostRequest
		(121, "https://api.vendor.example:8443/api/GetTimeTaskInfo.htm", 
				cp.getTimeTaskInfo(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorid) , timerlistCallBack);
		if(!httpSuccess) handler.sendEmptyMessage(fail_Tip);
	}	
	/**
	 * Adds entries to the current showTimerList without clearing it, so callers reset the map
	 * first, as getTimerList does.
	 */
	public void sortList(Queue<TimeTaskInfo> tasks)	{
		//将同一个名称，一开一关的两个定时任务插入到一个信息体中
		ArrayList<TimeTaskInfo>openTasks=new ArrayList<TimeTaskInfo>();
		ArrayList<TimeTaskInfo>closeTasks=new ArrayList<TimeTaskInfo>();
		// Tasks are split by switch status, "0" or "1"; a task with any other status is dropped
		// here and never reaches the map.
		for (TimeTaskInfo tk:tasks)		{	
			if (tk.getSwithStatus().equals("0"))
				openTasks.add(tk);
			else if  (tk.getSwithStatus().equals("1"))
				closeTasks.add(tk);
		}
		//排序
		for (int i=0;i<openTasks.size()-1;i++)		{
			// Selection-style swap sort into descending task id by string comparison; for example
			// ids a, c, b become c, a, b after the first pass and c, b, a after the second.
			for(int j=i+1;j<openTasks.size();j++)			{
				if(openTasks.get(i).getTaskId().compareTo(openTasks.get(j).getTaskId())<0)	
				{
					TimeTaskInfo tempTask=openTasks.get(i);
					openTasks.set(i, openTasks.get(j));
					openTasks.set(j, tempTask);
				}
			}
		}
		for (int i=0;i<closeTasks.size()-1;i++)		{
			for(int j=i+1;j<closeTasks.size();j++)	   {
				if(closeTasks.get(i).getTaskId().compareTo(closeTasks.get(j).getTaskId())<0)
				{
					TimeTaskInfo tempTask=closeTasks.get(i);
					closeTasks.set(i, closeTasks.get(j));
					closeTasks.set(j, tempTask);
				}
			}
		}    
		// Open-status tasks go first and close-status tasks after them, so a name's first entry is
		// created by its open-status task when it has one.
		Queue<TimeTaskInfo> myTasks=new LinkedBlockingQueue<TimeTaskInfo>();
		for (TimeTaskInfo tempTask:openTasks)
		{     
			myTasks.add(tempTask);	
		}
		for (TimeTaskInfo tempTask:closeTasks)
		{
			myTasks.add(tempTask);	
		}
		int i = 0;
		//从列表中取出任务
		for (TimeTaskInfo tk : myTasks)	{
			Log.d(TAG, "sortList :" + tk.getName() + " , dispaly:"
					+ tk.getAppDisplay() + " ,repeate" + tk.getRepeate()
					+ ", id=" + tk.getTaskId());
			// The first task always creates a new pair; later tasks look up their name first.
			if (i == 0)
			{
				ShowTimerTask st = new ShowTimerTask();
				// A ten-digit timestamp gets three zeros appended, giving the thirteen-digit form
				// that addOneday also recognizes.
				if (tk.getTs().length() == 10)
				{
					tk.setTs(tk.getTs() + "000");
					Log.d(TAG, "TS change =,after change=" + tk.getTs());
				}
				if (tk.getType().equals("0")) //打开任务
				{
					st.setOpenTask(tk);
					st.setOpenTaskisOK(true);
					Log.d(TAG, st.getOpenTask().getTs());
				}
				if (tk.getType().equals("1")) //关任务
				{
					st.setCloesTask(tk);
					st.setCloesTaskisOK(true);
					Log.d(TAG, st.getCloesTask().getTs());
				}
				// The pair is stored even if the type is neither "0" nor "1", and then both of its
				// flags stay unset.
				showTimerList.put(tk.getName(), st);
			} else {
				if (tk.getTs().length() == 10) {
					tk.setTs(tk.getTs() + "000");
					Log.d(TAG, "TS change =,after change=" + tk.getTs());
				}
				Log.d(TAG, "tk.name = " + tk.getName());

				if (showTimerList.get(tk.getName()) != null) {
					// A later task with the same name goes into the pair's free slot, chosen by
					// the pair's flags and not by the task's own type: if the open slot is marked,
					// the task becomes the close task.
					if (showTimerList.get(tk.getName()).isOpenTaskisOK())
					{
						showTimerList.get(tk.getName()).setCloesTask(tk);
						showTimerList.get(tk.getName()).setCloesTaskisOK(true); 
						Log.d(TAG, "close:" + tk.getTs());
					} else if (showTimerList.get(tk.getName()).isCloesTaskisOK())
					{
						showTimerList.get(tk.getName()).setOpenTask(tk);
						showTimerList.get(tk.getName()).setOpenTaskisOK(true);
						Log.d(TAG, "open" + tk.getTs());
					}
				} else {
					if (tk.getTs().length() == 10) {
						tk.setTs(tk.getTs() + "000");
						Log.d(TAG, "TS change =,after change=" + tk.getTs());
					}
					ShowTimerTask st = new ShowTimerTask();

					if (tk.getType().equals("0")) //打开任务
					{
						st.setOpenTask(tk);
						st.setOpenTaskisOK(true);
						Log.d(TAG, st.getOpenTask().getTs());
					}
					else
					if (tk.getType().equals("1")) {
						st.setCloesTask(tk);
						st.setCloesTaskisOK(true);
						Log.d(TAG, st.getCloesTask().getTs());
					}
					Log.d(TAG, "tk.name 111= " + tk.getName());
					showTimerList.put(tk.getName(), st);
				}
			}
			i++;
		}	
		Log.d(TAG, "showTimerList=" + showTimerList.size());
		// The row list is rebuilt from the whole map after every call.
		tempTimerList = mapToArray(showTimerList);	//转为list
	}	
	//mapToTask
	public void mapToTask(HashMap<String,ShowTimerTask> map)	{
		Iterator it = map.entrySet().iterator();
		while(it.hasNext())		{		
			Map.Entry entry=(Map.Entry)it.next();	
			entry.getKey();
			entry.getValue();	
		}
	}
	//生成统一的timeTaskInfoList
	public static ArrayList<TimeTaskInfo> proTimeTaskInfoList(ArrayList<ShowTimerTask> stk,boolean isupdate,int creatindex){
		ArrayList<TimeTaskInfo>  timeTaskInfoList = new ArrayList<TimeTaskInfo>();
        for(int i = 0; i<stk.size(); i++)
        {
        	Log.d(TAG,"proTimeTaskInfoList="+stk.get(i).isCloesTaskisOK()+","+stk.get(i).isOpenTaskisOK()+":"+i);
        	// This log line reads the timestamps of both the close and open task, so both objects
        	// must be non-null even when their flags are false.
        	Log.d(TAG,"in proTimeTaskInfoList = "+stk.get(i).getCloesTask().getTs() +" , "+stk.get(i).getOpenTask().getTs());
        	boolean goon = true;
		// Both slots filled: close copies are added before open copies, so creatindex 0 yields
		// close then open.
		if (stk.get(i).isCloesTaskisOK() && stk.get(i).isOpenTaskisOK()) {
			goon = false;
			TimeTaskInfo timeTaskInfo = new TimeTaskInfo();
			if(isupdate&&(creatindex == 1||creatindex==0))
			{
			//关闭任务
			timeTaskInfo.setName(stk.get(i).getCloesTask().getName());
			timeTaskInfo.setTaskId(stk.get(i).getCloesTask().getTaskId());
			timeTaskInfo.setType(stk.get(i).getCloesTask().getType());	
			timeTaskInfo.setRepeate(stk.get(i).getCloesTask().getRepeate());
			timeTaskInfo.setAppDisplay(stk.get(i).getCloesTask().getAppDisplay());
			timeTaskInfo.setAppDisplayTs(stk.get(i).getCloesTask().getAppDisplayTs());
			timeTaskInfo.setModifiedStatus(stk.get(i).getCloesTask().getModifiedStatus());
			timeTaskInfo.setTs(stk.get(i).getCloesTask().getTs());
			timeTaskInfo.setSwithStatus(stk.get(i).getCloesTask().getSwithStatus());
			timeTaskInfoList.add(timeTaskInfo);
			}
			// Only one of the two isupdate branches can run, so reusing timeTaskInfo here never
			// adds the same object twice.
			if(!isupdate&&(creatindex == 2||creatindex==0))
			{
			//关闭任务
			timeTaskInfo.setName(stk.get(i).getCloesTask().getName());
			timeTaskInfo.setTaskId(stk.get(i).getCloesTask().getTaskId());
			timeTaskInfo.setType(stk.get(i).getCloesTask().getType());	
			timeTaskInfo.setRepeate(stk.get(i).getCloesTask().getRepeate());
			timeTaskInfo.setAppDisplay(stk.get(i).getCloesTask().getAppDisplay());
			timeTaskInfo.setAppDisplayTs(stk.get(i).getCloesTask().getAppDisplayTs());
			timeTaskInfo.setModifiedStatus(stk.get(i).getCloesTask().getModifiedStatus());
			timeTaskInfo.setTs(stk.get(i).getCloesTask().getTs());
			timeTaskInfo.setSwithStatus("1");
			timeTaskInfoList.add(timeTaskInfo);
			}
			if(isupdate&&(creatindex == 2||creatindex==0))
			{
			//打开任务
				TimeTaskInfo timeTaskInfo1 = new TimeTaskInfo();
			timeTaskInfo1.setName(stk.get(i).getOpenTask().getName());
			timeTaskInfo1.setTaskId(stk.get(i).getOpenTask().getTaskId());
			timeTaskInfo1.setType(stk.get(i).getOpenTask().getType());
			timeTaskInfo1.setRepeate(stk.get(i).getOpenTask().getRepeate());
			timeTaskInfo1.setAppDisplay(stk.get(i).getOpenTask().getAppDisplay());
			timeTaskInfo1.setAppDisplayTs(stk.get(i).getOpenTask().getAppDisplayTs());
			timeTaskInfo1.setModifiedStatus(stk.get(i).getOpenTask().getModifiedStatus());
			timeTaskInfo1.setTs(stk.get(i).getOpenTask().getTs());
			timeTaskInfo1.setSwithStatus(stk.get(i).getOpenTask().getSwithStatus());
			timeTaskInfoList.add(timeTaskInfo1);
			}
			if(!isupdate&&(creatindex == 1||creatindex==0))
			{
			//打开任务
				TimeTaskInfo timeTaskInfo1 = new TimeTaskInfo();
			timeTaskInfo1.setName(stk.get(i).getOpenTask().getName());
			timeTaskInfo1.setTaskId(stk.get(i).getOpenTask().getTaskId());
			timeTaskInfo1.setType(stk.get(i).getOpenTask().getType());
			timeTaskInfo1.setRepeate(stk.get(i).getOpenTask().getRepeate());
			timeTaskInfo1.setAppDisplay(stk.get(i).getOpenTask().getAppDisplay());
			timeTaskInfo1.setAppDisplayTs(stk.get(i).getOpenTask().getAppDisplayTs());
			timeTaskInfo1.setModifiedStatus(stk.get(i).getOpenTask().getModifiedStatus());
			timeTaskInfo1.setTs(stk.get(i).getOpenTask().getTs());
			timeTaskInfo1.setSwithStatus("1");
			timeTaskInfoList.add(timeTaskInfo1);
			}
		}
		// Reached only when at most one slot is filled, so at most one copy is added per pair.
		if (goon) {
			if (stk.get(i).isCloesTaskisOK()) {
			TimeTaskInfo timeTaskInfo = new TimeTaskInfo();
			if(isupdate&&(creatindex == 1||creatindex==0))
			{
			//关闭任务
			timeTaskInfo.setName(stk.get(i).getCloesTask().getName());
			timeTaskInfo.setTaskId(stk.get(i).getCloesTask().getTaskId());
			timeTaskInfo.setType(stk.get(i).getCloesTask().getType());
			timeTaskInfo.setRepeate(stk.get(i).getCloesTask().getRepeate());
			timeTaskInfo.setAppDisplay(stk.get(i).getCloesTask().getAppDisplay());
			timeTaskInfo.setAppDisplayTs(stk.get(i).getCloesTask().getAppDisplayTs());
			timeTaskInfo.setModifiedStatus(stk.get(i).getCloesTask().getModifiedStatus());
			timeTaskInfo.setTs(stk.get(i).getCloesTask().getTs());
			timeTaskInfo.setSwithStatus(stk.get(i).getCloesTask().getSwithStatus());
			timeTaskInfoList.add(timeTaskInfo);
			}
			if(!isupdate&&(creatindex == 2||creatindex==0))
			{
			//关闭任务
			timeTaskInfo.setName(stk.get(i).getCloesTask().getName());
			timeTaskInfo.setTaskId(stk.get(i).getCloesTask().getTaskId());
			timeTaskInfo.setType(stk.get(i).getCloesTask().getType());
			timeTaskInfo.setRepeate(stk.get(i).getCloesTask().getRepeate());
			timeTaskInfo.setAppDisplay(stk.get(i).getCloesTask().getAppDisplay());
			timeTaskInfo.setAppDisplayTs(stk.get(i).getCloesTask().getAppDisplayTs());
			timeTaskInfo.setModifiedStatus(stk.get(i).getCloesTask().getModifiedStatus());
			timeTaskInfo.setTs(stk.get(i).getCloesTask().getTs());
			timeTaskInfo.setSwithStatus("1");
			timeTaskInfoList.add(timeTaskInfo);
			}
			}
			if (stk.get(i).isOpenTaskisOK())
    		{
    			TimeTaskInfo timeTaskInfo = new TimeTaskInfo();
    			if(isupdate&&(creatindex == 2||creatindex==0))
    			{
    			//打开任务
    			timeTaskInfo.setName(stk.get(i).getOpenTask().getName());
    			timeTaskInfo.setTaskId(stk.get(i).getOpenTask().getTaskId());
    			timeTaskInfo.setType(stk.get(i).getOpenTask().getType());
    			timeTaskInfo.setRepeate(stk.get(i).getOpenTask().getRepeate());
    			timeTaskInfo.setAppDisplay(stk.get(i).getOpenTask().getAppDisplay());
    			timeTaskInfo.setAppDisplayTs(stk.get(i).getOpenTask().getAppDisplayTs());
    			timeTaskInfo.setModifiedStatus(stk.get(i).getOpenTask().getModifiedStatus());
    			timeTaskInfo.setTs(stk.get(i).getOpenTask().getTs());
    			timeTaskInfo.setSwithStatus(stk.get(i).getOpenTask().getSwithStatus());
    			timeTaskInfoList.add(timeTaskInfo);
    			}
    			if(!isupdate&&(creatindex == 1||creatindex==0))
    			{
    			//打开任务
    				TimeTaskInfo timeTaskInfo1 = new TimeTaskInfo();
    			timeTaskInfo1.setName(stk.get(i).getOpenTask().getName());
    			timeTaskInfo1.setTaskId(stk.get(i).getOpenTask().getTaskId());
    			timeTaskInfo1.setType(stk.get(i).getOpenTask().getType());
    			timeTaskInfo1.setRepeate(stk.get(i).getOpenTask().getRepeate());
    			timeTaskInfo1.setAppDisplay(stk.get(i).getOpenTask().getAppDisplay());
    			timeTaskInfo1.setAppDisplayTs(stk.get(i).getOpenTask().getAppDisplayTs());
    			timeTaskInfo1.setModifiedStatus(stk.get(i).getOpenTask().getModifiedStatus());
    			timeTaskInfo1.setTs(stk.get(i).getOpenTask().getTs());
    			timeTaskInfo1.setSwithStatus("1");
    			timeTaskInfoList.add(timeTaskInfo1);
    			}
    		}
		}
        }
        return timeTaskInfoList;
	}
	/**
	 * Builds one TaskList row per map entry, in map order. When both tasks are listable the row
	 * shows two lines (taskindex 2); otherwise taskindex is 1 and the show type says which line
	 * survives.
	 */
	public ArrayList<TaskList> mapToArray(HashMap<String,ShowTimerTask> map)	{
		Log.d(TAG,"mapToArray");
		ArrayList<TaskList> list = new ArrayList<TaskList>();	
	    Set<Map.Entry<String, ShowTimerTask>> set = map.entrySet();
	    Iterator<Map.Entry<String, ShowTimerTask>> iterator = set.iterator();
	    while(iterator.hasNext()) {
	        Map.Entry<String, ShowTimerTask> entry1 = iterator.next();
	        Log.d(TAG,"key======" + entry1.getKey() + " , " + entry1.getValue());
	        Object key=entry1.getKey();
	        ShowTimerTask val= entry1.getValue();
	        TaskList tl = new TaskList();
	        tl.setName((String)key);
	        // A timestamp of "" or "0" marks that task as not listable by setting its show type to
	        // false, before the layout is chosen.
	        Log.d(TAG,"val = "+val.isCloesTaskisOK()+","+val.isOpenTaskisOK());
	        //判断ts是否有效
	        if (val.getOpenTask() != null  && (val.getOpenTask().getTs().equals("") || val.getOpenTask().getTs().equals("0")))	{
	        	val.getOpenTask().setShowType(false);//可编辑，不可列表显示
	        }
	        if (val.getCloesTask() != null  && (val.getCloesTask().getTs().equals("") || val.getCloesTask().getTs().equals("0")))	{
	        	val.getCloesTask().setShowType(false);//可编辑，不可列表显示
	        }
	        // In the two-task case the show-type code is 0 for both listable, 1 for open only, 2
	        // for close only and 3 for neither; the row's show type is set only when the code is
	        // not 0.
	        if (val.isCloesTaskisOK() && val.isOpenTaskisOK())	{//都不为空
	        	int type = 0;
	        	if (val.getOpenTask().getShowType() && val.getCloesTask().getShowType())	{
	        		type = 0;//可开可关
	        		tl.setTaskindex(2);
	        	}	else {
		        	if (val.getOpenTask().getShowType() && val.getCloesTask().getShowType())	{
		        		type = 0;//可开可关
		        	} else if (val.getOpenTask().getShowType() && !val.getCloesTask().getShowType())	{
		        		type = 1;//可开不可关
		        	} else if (!val.getOpenTask().getShowType() && val.getCloesTask().getShowType())	{
		        		type = 2;//不可开可关
		        	} else {
		        		type = 3;//不可开不可关
		        	}	 
		        	tl.setShowType(type);
		        	tl.setTaskindex(1);	   
	        	}
	        	// Code 3 falls through the switch, so that row keeps no labels or times.
	        	switch (type)	{	
	        	case 0:	
					tl.setTask1(context.getResources().getString(R.string.timer_task_open));
					tl.setTask2(context.getResources().getString(R.string.timer_task_close));
		        	Log.d(TAG,"ts1==="+val.getOpenTask().getTs());
		    		String timeStr = CommonMethod.getLocalTimeFromUTC(val.getOpenTask().getTs());					
					Log.d(TAG,"task on =" + timeStr);
					tl.setTask1_time(timeStr);
		    		
		        	Log.d(TAG,"ts2==="+val.getCloesTask().getTs());
					timeStr = CommonMethod.getLocalTimeFromUTC(val.getCloesTask().getTs());					
					Log.d(TAG,"task off =" + timeStr);
					tl.setTask2_time(timeStr);		
					break;
				case 1:
					tl.setTask1(context.getResources().getString(R.string.timer_task_open));
		        	Log.d(TAG,"ts1==="+val.getOpenTask().getTs());
		    		timeStr = CommonMethod.getLocalTimeFromUTC(val.getOpenTask().getTs());					
					Log.d(TAG,"task on =" + timeStr);
					tl.setTask1_time(timeStr);
		        	Log.d(TAG,"ts2==="+val.getCloesTask().getTs());
					break;
				// With only the close task listable, its label and time go into the first line.
				case 2:
					tl.setTask1(context.getResources().getString(R.string.timer_task_close));
		        	Log.d(TAG,"ts1==="+val.getOpenTask().getTs());
		    		timeStr = CommonMethod.getLocalTimeFromUTC(val.getCloesTask().getTs());					
					Log.d(TAG,"task on =" + timeStr);
					tl.setTask1_time(timeStr);
		        	Log.d(TAG,"ts2==="+val.getCloesTask().getTs());
					break;				
				}
	        	
	    		// The row counts as on if either task has switch status "0"; for example open "1"
	    		// and close "0" gives true.
	    		tl.setIsopen(val.getOpenTask().getSwithStatus().equals("0") ? true : (val.getCloesTask().getSwithStatus().equals("0") ? true : false));
	    		tl.setRepeat(val.getOpenTask().getAppDisplay());
	        } else //仅一个任务
	        {
	        	// Single-task pair: the filled slot, close first, supplies the label, time and
	        	// repeat; with neither flag set the row is added with just its name.
	        	tl.setTaskindex(1);
	        	if (val.isCloesTaskisOK())	{
	        		tl.setTask1(context.getResources().getString(R.string.timer_task_close));
		        	Log.d(TAG,"ts11==="+val.getCloesTask().getTs());
		    		String timeStr = CommonMethod.getLocalTimeFromUTC(val.getCloesTask().getTs());					
					Log.d(TAG,"task off =" + timeStr);
					tl.setTask1_time(timeStr);
		    		tl.setIsopen(val.getOpenTask().getSwithStatus().equals("0") ? true : (val.getCloesTask().getSwithStatus().equals("0") ? true : false));
		    		tl.setRepeat(val.getCloesTask().getAppDisplay());
	        	}
	        	else 
	        	if (val.isOpenTaskisOK())	{	      		
	        		tl.setTask1(context.getResources().getString(R.string.timer_task_open));
		        	Log.d(TAG,"ts22==="+val.getOpenTask().getTs());
		    		String timeStr = CommonMethod.getLocalTimeFromUTC(val.getOpenTask().getTs());
					Log.d(TAG,"task on =" + timeStr);
		        	tl.setTask1_time(timeStr);
		    		tl.setIsopen(val.getOpenTask().getSwithStatus().equals("0") ? true : (val.getCloesTask().getSwithStatus().equals("0") ? true : false));
		    		tl.setRepeat(val.getOpenTask().getAppDisplay());
	        	}
	        }
	        // Every map entry yields a row, including ones with no visible task.
	        list.add(tl);
	    }
	    return list;
	}
	/**
	 * Skips pairs with neither flag set. The key is always the open task's name, so the open task
	 * object must exist even when only the close flag is set. A repeated name replaces the earlier
	 * value but keeps its original position.
	 */
	public HashMap<String,ShowTimerTask> arrayToMap(ArrayList<ShowTimerTask> list)	{
		HashMap<String,ShowTimerTask> map  = new LinkedHashMap<String,ShowTimerTask>();
		for (int i=0;i<list.size();i++)	{
			if (list.get(i).isOpenTaskisOK() || list.get(i).isCloesTaskisOK())	{		
				map.put(list.get(i).getOpenTask().getName(),list.get(i));
			}

		}
		return map;
	}
	//创建定时任务
	public void creatTimerList(String sensorid, final ArrayList<TimeTaskInfo> tk, final boolean isupdate)	{
		// Posts the tasks in tk; style 1 sends success_Tip with cm.addTT_taskid as obj whatever
		// isupdate is, styles 2 and 3 send fail_Tip, and style 4 sends a 702 message.
		Log.d(TAG,"creatTimerList");
		HttpModelCallBack creatTimerCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{	
				if (msg.what == 101)	{
					String resultStr = (String)msg.obj;
					float msgResult = cm.addTimeTask(resultStr);		
					int key = C.getErrorStyle(msgResult);	
					Log.d(TAG,"key===="+key);
					switch (C.getErrorStyle(msgResult))	{
					case 1:	
						Log.d(TAG,"creatTimerList success");
						if(isupdate)
						{
						Message message = new Message();
						message.what = success_Tip;	
						message.obj = cm.addTT_taskid;
						handler.sendMessage(message);
						
						}
						else{
							Message message = new Message();
							message.what = success_Tip;	
							message.obj = cm.addTT_taskid;
							handler.sendMessage(message);
						}
						break;
					case 2:
						handler.sendEmptyMessage(fail_Tip);
						Log.d(TAG,"return value is 3");
						break;
					case 3:
						handler.sendEmptyMessage(fail_Tip);
						Log.d(TAG,"return value is 3");
						break;
					case 4:
						Message message = new Message();
						message.what = 702;	
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
						break;	
					}
				}
				else handler.sendEmptyMessage(fail_Tip);
			}
		};	
		// A post that cannot be issued is reported as fail_Tip without waiting for a callback.
		boolean httpSuccess = httpModel.httpPostRequest
				(116, "https://api.vendor.example:8443/api/AddTimeTask.htm", 
						cp.addTimeTask(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorid , tk) , 
						creatTimerCallBack);
		if(!httpSuccess) handler.sendEmptyMessage(fail_Tip);		
	}	
	//修改定时任务	
	public void updateTimerList(String sensorid, final ArrayList<TimeTaskInfo> tk,final int type)	{
		// On style 1 an empty upTT_guid means the update is already done; otherwise GUIDHttp polls
		// with the caller's type, which decides the final message.
		Log.d(TAG,"updateTimerList");
		HttpModelCallBack updateTimerCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{
				Log.e(TAG,"msg.what:"+msg.what);
				if (msg.what == 101)	{
					String resultStr = (String)msg.obj;
					float msgResult = cm.updateTimemTask(resultStr);	
					Log.e(TAG,"msgResult"+msgResult);
					Log.e(TAG,"C"+C.getErrorStyle(msgResult));
					switch (C.getErrorStyle(msgResult))	{
					case 1:	
						if (cm.upTT_guid.equals(""))	{
							Log.d(TAG,"updateTimerList success");
							handler.sendEmptyMessage(success_Tip);

						}
						else {
							GUIDHttp(cm.upTT_guid,handler,type);						
						}
						break;
					// Here styles 2 and 3 send the 702 message and style 4 sends fail_Tip.
					case 2:
						Message message = new Message();
						message.what = 702;	
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
						break;
					case 3:
						Message message1 = new Message();
						message1.what = 702;	
						message1.arg2 = (int)msgResult;
						handler.sendMessage(message1);
						break;
					case 4:
						handler.sendEmptyMessage(fail_Tip);
						break;	
					}
				}
				else handler.sendEmptyMessage(fail_Tip);
			}
		};	
		boolean httpSuccess = httpModel.httpPostRequest
				(117, "https://api.vendor.example:8443/api/UpdateTimemTask.htm", 
						cp.updateTimemTask(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorid, tk) , 
						updateTimerCallBack);
		if(!httpSuccess) handler.sendEmptyMessage(fail_Tip);		
	}
	//修改定时任务开关
	public void updateTimerSwitch(String sensorid, final ArrayList<TimeTaskInfo> tk)	{
		// Failures here use setting_fail rather than fail_Tip, including a post that cannot be
		// issued.
		Log.d(TAG,"updateTimerSwitch");
		HttpModelCallBack updateTimerCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{	
				if (msg.what == 101)	{
					String resultStr = (String)msg.obj;
					float msgResult = cm.updateTimeTaskSwitchInfo(resultStr);	
					switch (C.getErrorStyle(msgResult))	{
					case 1:					
						// A guid needs tk to hold at least one task, since the first task's name
						// is saved for GUIDHttp's updateswitch_Type branch.
						if (!cm.uTS_guid.equals(""))	{
							updateswitchtk_name = tk.get(0).getName();
							Log.d(TAG,"updateswitchtk_name="+updateswitchtk_name);
							GUIDHttp(cm.uTS_guid,handler,updateswitch_Type);
						}
						else {
							// With no guid the list is refetched for Act3_6_Control's current
							// sensor, not for the sensorid argument.
							getTimerList(Act3_6_Control.getUse_Sensor().getMac());					
						}
						break;
					case 2:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 3:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 4:
						Message message = new Message();
						message.what = 702;	
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
						break;	
					}
				}
				else handler.sendEmptyMessage(setting_fail);
			}
		};	
		for (TimeTaskInfo ti:tk)	{
			Log.d(TAG,"id = "+ti.getTaskId()+",switch="+ti.getSwithStatus());

		}
		boolean httpSuccess = httpModel.httpPostRequest
				(119, "https://api.vendor.example:8443/api/UpdateTimeTaskSwitchInfo.htm", 
						cp.updateTimeTaskSwitchInfo(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorid, tk) , 
						updateTimerCallBack);
		if(!httpSuccess) handler.sendEmptyMessage(setting_fail);		
	}
	
	//删除定时任务
	public void deletTimer(String sensorid, final ShowTimerTask stk, final boolean inEdit)	{
		// Saved first so a later GUIDHttp call with delet_Type can remove this pair from
		// showTimerList.
		delTk = stk;
		HttpModelCallBack updateTimerCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{	
				if (msg.what == 101)	{
					String resultStr = (String)msg.obj;
					float msgResult = cm.DelTimemTask(resultStr);	
					switch (C.getErrorStyle(msgResult))	{
					case 1:						
						Log.d(TAG,"GUID="+cm.dTT_guid);
						if (cm.dTT_guid.equals(""))	{
							// inEdit chooses between a bare success_Tip and a full list refetch
							// when no guid comes back.
							if (inEdit)	{
								handler.sendEmptyMessage(success_Tip);
							}	else  {
								getTimerList(Act3_6_Control.getUse_Sensor().getMac());  
							}
							
						}
						else {
							// A guid is passed to the handler as toGUID with the guid in obj;
							// polling is not started here.
							Message message = new Message();
							message.what = toGUID;	
							message.obj = cm.dTT_guid;
							handler.sendMessage(message);
						}
						break;
					case 2:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 3:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 4:
						Message message = new Message();
						message.what = 702;	
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
						break;	
					}
				}
				else handler.sendEmptyMessage(fail_Tip);
			}
		};	
			// Ids are joined with a comma, close id first: close "12" and open "13" give "12,13",
			// and open "13" alone gives "13".
			String tkid = "";
			if (stk.isCloesTaskisOK())
				tkid = stk.getCloesTask().getTaskId();
			if (stk.isOpenTaskisOK())	{
				if (tkid.equals(""))
					tkid += stk.getOpenTask().getTaskId();
				else  tkid += "," + stk.getOpenTask().getTaskId();
			}
			Log.d(TAG,"tkid="+tkid+" , "+stk.isCloesTaskisOK()+","+stk.isOpenTaskisOK());
			boolean httpSuccess = httpModel.httpPostRequest
					(118, "https://api.vendor.example:8443/api/DelTimemTask.htm", 
							cp.delTimemTask(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorid, tkid) , 
							updateTimerCallBack);
			if(!httpSuccess) handler.sendEmptyMessage(setting_fail);				
	}
	//按GUID轮询命令执行状态
	public void GUIDHttp(final String GUID, final Handler handler,final int type)	{	
		// Polls the command state for GUID. A local CloudMsgRetrun named cm hides the inherited
		// one, so each poll parses into its own object. The post's return value is ignored, so a
		// post that cannot be issued reports nothing.
		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg)	{	
				if (msg.what == 101)	{
					String returnStr = (String)msg.obj;		
					CloudMsgRetrun cm = new CloudMsgRetrun();				
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex)	{
					case 1:
						//取值
						switch (Integer.parseInt(cm.returnValue)) { 
						// The request is reissued 3 seconds later through a Runnable posted on a
						// new Handler, with the same GUID, handler and type.
						case 1://等待，3秒后重新查询
							new Handler().postDelayed(new Runnable(){
								public void run() {
									GUIDHttp(GUID,handler,type);
								}
							}, 3*1000);		
							break;
						case 2://success
							//del ,update ,switch					
							if (type == delet_Type)	{
								// Each slot is removed only if the stored pair still holds a task
								// with the same id; removing the name drops the whole pair from
								// the map.
								TimeTaskInfo tk = new TimeTaskInfo();
								TimeTaskInfo tk1 = new TimeTaskInfo();
								if (delTk.isCloesTaskisOK())	{
									tk = delTk.getCloesTask();
								}
								if (delTk.isOpenTaskisOK())	{
									tk1 = delTk.getOpenTask();
								}
								if(showTimerList.get(tk.getName())!=null && showTimerList.get(tk.getName()).isCloesTaskisOK() && showTimerList.get(tk.getName()).getCloesTask().getTaskId().equals(tk.getTaskId()))
								{
									showTimerList.get(tk.getName()).setCloesTaskisOK(false);
									showTimerList.get(tk.getName()).setCloesTask(null);
									showTimerList.remove(tk.getName());
								}
								if(showTimerList.get(tk1.getName())!=null && showTimerList.get(tk1.getName()).isOpenTaskisOK() && showTimerList.get(tk1.getName()).getOpenTask().getTaskId().equals(tk1.getTaskId()))
								{
									showTimerList.get(tk1.getName()).setOpenTaskisOK(false);
									showTimerList.get(tk1.getName()).setOpenTask(null);
									showTimerList.remove(tk1.getName());
								}
								// The rows are rebuilt from the patched map so the handler sees
								// the deletion without a refetch.
								tempTimerList.clear();
								tempTimerList = mapToArray(showTimerList);
								handler.sendEmptyMessage(success_Tip);							
							}
							if (type == updateswitch_Type)	{
								// If the switched task's name is no longer in the map, this break
								// leaves the returnValue switch and setting_fail is sent.
								if (showTimerList.get(updateswitchtk_name) == null)	{
									handler.sendEmptyMessage(setting_fail);
									break;
								}	else  {
									getTimerList(Act3_6_Control.getUse_Sensor().getMac());	
								}
								
							}
							// A plain update only reports success; update_type_switch refetches
							// the list instead.
							if (type == update_Type)	{
								handler.sendEmptyMessage(success_Tip);
								break;
							}//update
							if (type == update_type_switch)	{
								getTimerList(Act3_6_Control.getUse_Sensor().getMac());
							}//update

							break;
						// Return values 3, 4 and 5 all count as failure; any other value sends
						// nothing.
						case 3:
							handler.sendEmptyMessage(setting_fail);
							break;
						case 4:
							handler.sendEmptyMessage(setting_fail);
							break;
						case 5:
							handler.sendEmptyMessage(setting_fail);
							break;
						}
						break;			
					// Style 0 is handled here along with 2 and gives setting_fail.
					case 0:
					case 2:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 3:
						handler.sendEmptyMessage(setting_fail);
						break;
					case 4:
						Message message = new Message();
						message.what = 702;	
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
						break;	
					}
				}
				else if (msg.what == 102)	{
					// Callback code 102 gives setting_fail; any code other than 101 and 102 is
					// ignored.
					handler.sendEmptyMessage(setting_fail);
				}
			}
		};	
		httpModel.httpPostRequest
				(86,"https://api.vendor.example:8443/api/Async_get_udp_command_state.htm", 
						cp.getUDPstatus(GUID),
						getUDPstatushttpCallBack);
	}
	//change string
	public String changestring(String value)	{
		// "0" becomes "1" and anything else becomes "0"; for example "2" gives "0".
		return value.equals("0") ? "1" : "0";	
	}
	//repeat add
	public static String repeatToString(String repeat,Context context)
	{
	    // Each character must be a digit, and a "1" at position i adds weekStr[i] with a leading
	    // space: "1010000" gives " Monday Wednesday". A "1" past the seventh character is outside
	    // weekStr's bounds.
	    String result = "";
	    for (int i = 0; i < repeat.length();i++)
	    {
	            if (Integer.parseInt(repeat.substring(i, i + 1)) == 1)
	            {
	                result = result+" "+weekStr[i];
	            }
	    }
	    // A mask with no "1" is shown as the timer_repeat_never string.
	    if(result.equals(""))
	    {
	        result = context.getResources().getString(R.string.timer_repeat_never);
	    }
	    return result;
	}
	// change time string to ts
	public static long timeToTs1(String time){
		// Combines today's date in the default zone with an "HH:mm" time and returns epoch
		// seconds; "07:30" gives 07:30 today.
		Log.d(TAG, "timeToTs1 time = " + time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String dateStr = sdf.format(date);
		dateStr.substring(0, dateStr.indexOf("-"));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Log.d(TAG, "test time = " + sdf1.format(date));
		Date myDate = null;
		String timestr = dateStr + " " + time;
		Log.d(TAG, "timeToTs1  str = " + timestr);

		// If parsing fails, myDate stays null and the lines after the catch throw a
		// NullPointerException.
		try {
			myDate = sdf1.parse(timestr);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.d(TAG, "timeToTs1 excption = " + e.toString());
		}
		Log.d(TAG, "int timetots1=" + myDate.toString());
		return (myDate.getTime() / 1000);
	}

	public static long timeToTs2(String time)
	{
	    // Reads the string as epoch milliseconds and returns what CommonMethod.getUTCTimeStr gives
	    // for that Date.
	    Date myDate = new Date(Long.parseLong(time));
	    Log.d(TAG,"int timetots1=" + new Date(CommonMethod.getUTCTimeStr(myDate)).toString());
	    return CommonMethod.getUTCTimeStr(myDate);
	}
	//转UTC重复
	public static String repeatMethod(Date date,String repeat)
	{
	    // Shifts a repeat mask by one day when converting the local hour of date by the zone
	    // offset leaves the 0 to 23 range, so each flag follows its weekday across midnight.
	    String result = "";
	    Log.d(TAG, "repeatMethod=" + repeat + "," + date.toString());
	    String[] data = new String[repeat.length()];
	    int i = 0;
	    for ( i = 0; i < repeat.length(); i++ )
	    {
	        if (i < repeat.length())
	        {
	            data[i] = repeat.substring(i, i + 1);
	            Log.d(TAG, "i=" + i + " " + data[i]);
	        }
	    }
	    // The IPU's time zone is used, and the device zone only when that is empty.
	    String timeZone = C.getCurrentIPU(TAG).getTimezone();
	    Log.d(TAG, "Time zone = " + timeZone);
	    if (timeZone.equals(""))
	    {
	        timeZone = CommonMethod.getLocalTimeZone();
	    }  
	    int time = 0;
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    String dateHour = sdf.format(date);
	    int hour = 0;
	    Log.d(TAG, "dateHour===" + dateHour);
		// Only the hour of date is used; minutes play no part in the day shift.
		if(dateHour.indexOf(":")!=-1) 
	        dateHour = dateHour.substring(0, dateHour.indexOf(":"));
		else  dateHour = dateHour.substring(0, dateHour.length());
	    Log.d(TAG, "hour00===" + dateHour);
	    String zone = timeZone.substring(0, 1);
	    // The sign is stripped and only whole hours count: "+5:30" gives 5 and "-8" gives 8. An
	    // unsigned value is parsed whole.
	    if(timeZone.indexOf(":")==-1)
	    {
	        if(zone.indexOf("-")!=-1 || zone.indexOf("+")!=-1)
	        {
	            time = Integer.parseInt(timeZone.substring(1,timeZone.length()));
	        }
	        else
	        {
	            time = Integer.parseInt(timeZone);
	        }
	        
	    }
	    else
	    {
	        if(zone.indexOf("-")!=-1 || zone.indexOf("+")!=-1)
	        {
	            time = Integer.parseInt(timeZone.substring(1,timeZone.indexOf(":")));
	        }
	        else
	        {
	             time = Integer.parseInt(timeZone);
	        }
	    }

	    hour = Integer.parseInt(dateHour);
	    Log.d(TAG, "hour1===" + hour + "," + zone);
	    // A "-" zone adds the offset and any other zone subtracts it: "+8" at hour 5 gives -3, and
	    // "-5" at hour 21 gives 26.
	    if (zone.equals("-"))
	    {
	        hour = hour + time;
	    }
	    else
	    {
	        hour = hour - time;
	    }
	    Log.d(TAG, "hour2===" + hour);
	    // Past 23 the mask rotates right, the last day moving to the front: "0000001" becomes
	    // "1000000".
	    if (hour > 23)
	    {
	        String d = data[data.length - 1];
	        for ( i = data.length - 1; i > 0; i-- )
	        {
	            data[i] = data[i - 1];
	        }
	        data[0] = d;
	    }
	    else if (hour < 0)
	    {
	        // Below 0 the mask rotates left, the first day moving to the end: "1000000" becomes
	        // "0000001".
	        String d = data[0];
	        for ( i = 0; i < data.length - 1; i++ )
	        {
	            data[i] = data[i + 1];
	        }
	        data[data.length - 1] = d;
	    }
	    for ( i = 0; i < data.length; i++ )
	    {
	        result = result + data[i];
	    }
	    Log.d(TAG, "repeatMethod=" + result);
	    return result;
	}
	//加一天
	public static long addOneday(long ts,long nowTs)
	{
		// A thirteen-digit value is taken as milliseconds and divided by 1000, so the result is in
		// seconds.
		String str = ts+"";
		if(str.length()==13)
			ts = ts/1000;
		Log.d(TAG,"addOneday  ts="+ts+"C.getTS="+C.getTS());
		// A time earlier than C.getTS() is pushed 86400 seconds (24 × 3600) forward; for example
		// ts 1000 with C.getTS() 2000 gives 87400.
		if(ts<C.getTS())
			ts = ts+3600*24;
   	 	return ts;
	}
	//排序最终处理
	public static String sortTime(String selectHour,String selectMin)	{
		// Turns a picked hour and minute into the next time that clock reading occurs, in epoch
		// seconds: today if it has not passed, otherwise tomorrow.
		String timestr = selectHour + ":" + selectMin;
		String tm = CommonMethod.longToString(timeToTs1(timestr)*1000);
		Log.d(TAG,"tm1=="+tm);
		Log.d(TAG,"tm2=="+tm);			 	 
		 // Only this value is returned; tm is used just for logging.
		 long tempopents = timeToTs1(timestr);
		 tempopents = addOneday(tempopents,C.getTS());
		 return tempopents +"";
	}
	//转化时间
	public static String tsFunction(String tempTs)	{
		// An empty or "0" timestamp is returned unchanged; any other value is formatted and moved
		// onto today's or tomorrow's date via sortTime.
		Log.i(TAG, "click ts = " + tempTs);
		String overTs;
		if (!tempTs.equals("") && !tempTs.equals("0")){
			String tempDate = CommonMethod.longToString2(Long.parseLong(tempTs));
			Log.i(TAG, "click date = " + tempDate);
			String hour = "";
			String min = ""; 
		    // The formatted text is split at its first colon; without a colon hour and minute stay
		    // empty and the text timeToTs1 builds cannot be parsed.
		    if(! tempDate.equals("") && tempDate.indexOf(":")!=-1)
		     {
		    	int index = tempDate.indexOf(":");
		        hour = tempDate.substring(0,index);
		    	min = tempDate.substring(index+1,tempDate.length());
		     }	
			overTs = sortTime(hour, min);
			Log.d(TAG,"---sort ts = " + overTs);
		}
		else {
			overTs = tempTs;
		}		
		return overTs;
	}

}
