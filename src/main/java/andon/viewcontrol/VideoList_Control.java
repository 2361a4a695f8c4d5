/*
 * Requests ISC3 alarm video lists from the cloud with HttpModel request id 147, building each
 * request body with a CloudProtocol made from the current user's phone, password and country code.
 * The reply callbacks parse the body with CloudMsgRetrun, group the videos per camera into
 * Isc3AlarmVideList, and also keep them in one flat videolist. They then notify the handler with a
 * message code. When the reply is not a 101 message, videolist is refilled from the local database
 * for the static isc3ID. sortList turns grouped videos into a flat list where each day's videos
 * follow a header item. playVideo, isc3ID and getVideoListOver are static, so all instances share
 * them.
 */
package andon.viewcontrol;

import andon.common.BitmapOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.fragment.Fragment4_6_isc3_VideoList;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoList_Control extends Control_Model{

	public static String TAG = "VideoList_Control";
	public Handler handler;
	public HttpModel httpModel;
	public Context context;
	/**
	 * The first overload sets this true when a reply is parsed and clears it when any camera has a
	 * video newer than its newest stored row. The offline path sets it true.
	 */
	public static boolean playVideo = false;
	
	private long previous_Time = 0;
	private long previous_Get_Video_list_Time = 0;
	private ArrayList<ISC3VideoInfo> videolist;
	private HashMap<String, ArrayList<ISC3VideoInfo>> Isc3AlarmVideList;
	private int page = 0;
	private int pageCount = 5;
	String str = "{\"pagnum\":\"1\",\"curnum\":\"1\",\"ipu\":[{\"ipumac\":\"***\",\"linkisc3\":[{ \"isc3mac\":\"******\", \"isc3timezone\":\"+07:00\",\"alarminfolist\":[{\"ipufilegroup\":\"***\", \"linkipualarminfo\":[{ \"date\":\"1389823894\",\"action\":\"1\",\"devicemac\":\"*****\"},],\"isc3alarmfilelist\":[{ \"isc3filegroup\":\"****\",\"videofile\":{\"videopath\":\"******\",\"previewimagepath\":\"********\",\"videots\":\"1282772382\"},\"picfilelist\":[{\"num\":\"0\",\"picpath\":\"****\"},{\"num\":\"1\",\"picpath\":\"****\"}],\"soundfilelist\":[{\"soundpath\":\"****\"}]}]}]}]}],\"isc3\": [{\"isc3mac\":\"******\",\"isc3timezone\":\"+07:00\",\"isc3alarmfilelist\":[{\"isc3filegroup\":\"****\",\"videofile\":{\"videopath\":\"******\",\"previewimagepath\":\"********\",\"videots\":\"1282772382\"},\"picfilelist\":[{\"num\":\"0\",\"picpath\":\"****\"},{\"num\":\"1\",\"picpath\":\"****\"}],\"soundfilelist\":[{\"soundpath\":\"****\"}],\"linkisc3alarminfo\":[{\"action\":\"1\",\"ts\":\"***\"}]}]}";
	/**
	 * Only the second getVideolist overload uses this constant; the first one passes its own
	 * parameter.
	 */
	private static final int sortingType = 1;
	/**
	 * Static, so the setter and the three-argument constructor change it for every instance, not
	 * just this one.
	 */
	public static  String isc3ID = "";
	/**
	 * Cleared when the first overload posts its request, and set again only for error styles 1 to
	 * 4. The offline path and other styles leave it false.
	 */
	public static  boolean getVideoListOver = false;
	/**
	 * Rebuilt on every 101 reply of the first overload. A camera with several newer videos is
	 * added once for each of them.
	 */
	private  ArrayList<String> showRedisc3mac;
	
	public String getIsc3ID() {
		return isc3ID;
	}

	public void setIsc3ID(String isc3id) {
		this.isc3ID = isc3id;
	}
	private DatabaseController db;
	
	/**
	 * Reads the current user through C.getCurrentUser three times, so a current user must exist
	 * before construction.
	 */
	public VideoList_Control(Handler handler,Context context) {
		super(context, handler);
		this.handler = handler;
		this.context = context;
		this.httpModel = HttpModel.getHttpModelInstance();
		db= new DatabaseController(this.context);
		pro = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		Log.d(TAG, "init VideoList_Control");
	}
	private CloudProtocol pro ;
	

	public VideoList_Control(Handler handler,Context context,String isc3ID) {
		super(context, handler);
		this.handler = handler;
		this.context = context;
		this.isc3ID = isc3ID;
		this.httpModel = HttpModel.getHttpModelInstance();
		db= new DatabaseController(this.context);
		pro = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		Log.d(TAG, "init VideoList_Control");
	}

	/**
	 * Sends empty strings for the camera filter, so the request is not limited to isc3ID.
	 */
	public void getVideolist(long startTime,long endTime,int page,int pageCount,int sortingType){
		Log.d(TAG, "getVideolist");
		HttpModelCallBack callback = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg){
				if(msg.what==101){
					CloudMsgRetrun cm = new CloudMsgRetrun();
					showRedisc3mac = new ArrayList<String>();
					String resultMsg = (String)msg.obj;
					float msgResult = cm.getISC3AlarmVideoInfo(resultMsg);
					Log.d(TAG, "getVideolist resultMsg="+resultMsg);
					// Style 1 rebuilds the lists and sends 2. Styles 2 and 3 send 15. Style 4 only
					// marks the fetch as over, and any other style does nothing.
					switch(C.getErrorStyle(msgResult)){
						case 1:
							// An empty result keeps the previous videolist and map, yet message 2
							// is still sent.
							if(cm.Isc3AlarmVides!=null&&cm.Isc3AlarmVides.size()>0){
								Isc3AlarmVideList = new HashMap<String, ArrayList<ISC3VideoInfo>>();
								ArrayList<ISC3VideoInfo> tempvideolist = new ArrayList<ISC3VideoInfo>();
								if(videolist==null)
								videolist = new ArrayList<ISC3VideoInfo>();
								videolist.clear();
								playVideo = true;
								for(ISC3VideoInfo alarmInfo:cm.Isc3AlarmVides){
									// Entries with an empty video timestamp are left out of both
									// lists and out of the unseen check.
									if(!alarmInfo.getVideoTS().equals("")){
									if(Isc3AlarmVideList.get(alarmInfo.getISC3ID())!=null){
										Isc3AlarmVideList.get(alarmInfo.getISC3ID()).add(alarmInfo);
										videolist.add(alarmInfo);
									}else{
										tempvideolist.clear();
										tempvideolist	= new ArrayList<ISC3VideoInfo>();
										tempvideolist.add(alarmInfo);
										videolist.add(alarmInfo);
										Isc3AlarmVideList.put(alarmInfo.getISC3ID(), tempvideolist);
									}
									 // a video newer than the latest stored one marks the camera as unseen
									 List<ISC3VideoInfo> dblist = db.selectISC3VideoInfos(alarmInfo.getISC3ID(), 0, 1);
									 if(dblist!=null && dblist.size()>0){
										 // Both timestamps are parsed as longs. For example, a
										 // stored 1389823894 against an incoming 1389823900 marks
										 // the camera. A non-numeric value throws
										 // NumberFormatException.
										 if(Long.parseLong(dblist.get(0).getVideoTS()) < Long.parseLong(alarmInfo.getVideoTS())){
											 Log.d(TAG, "red isc3id1="+alarmInfo.getISC3ID());
												showRedisc3mac.add(alarmInfo.getISC3ID());
												playVideo = false;
										 }
										
									 }else{
										 // A camera with no stored rows counts as unseen as well.
										 Log.d(TAG, "red isc3id2="+alarmInfo.getISC3ID());
										 showRedisc3mac.add(alarmInfo.getISC3ID());
											playVideo = false;
									 }
									}
								}
							}
							getVideoListOver = true;
							handler.sendEmptyMessage(2);
							break;
						case 2:
						case 3:
							getVideoListOver = true;
							handler.sendEmptyMessage(15);
							break;
						case 4:
							getVideoListOver = true;
							break;
						default:
							break;
					}
						
				}else{
					Log.d(TAG, "3");
					// Message 5139 is sent before videolist is refilled from the database rows for
					// the static isc3ID.
					handler.sendEmptyMessage(5139);
					if(videolist==null)
						videolist = new ArrayList<ISC3VideoInfo>();
					videolist.clear();
					playVideo= true;
					List<ISC3VideoInfo> dblist = db.selectISC3VideoInfos(isc3ID, 0, 10);
					 
					if(dblist!=null && dblist.size()>0){
						 videolist.addAll(dblist);
					}
					
				}
			}
		};
		getVideoListOver = false;
			String sessionId ="";
			if(C.getCurrentIPU(TAG)!=null && !C.getCurrentIPU(TAG).getIpuID().equals("")){
				sessionId = C.getCurrentIPU(TAG).getIpuID();
			}
			// Uses the same request id 147 that clearHttpModel cancels. If the post cannot be
			// started, 5139 is sent at once and no callback runs.
			boolean isSuccess = httpModel.httpPostRequest(147, "https://api.vendor.example:8443/api/GetISC3AlarmFileInfo.htm", pro.getISC3AlarmVideoInfo("", "", "", "", startTime, endTime,page,pageCount,sortingType), callback);
			if(!isSuccess)
				handler.sendEmptyMessage(5139);
	}
	public HashMap<String, ArrayList<ISC3VideoInfo>> getIsc3AlarmVideList() {
		return Isc3AlarmVideList;
	}

	public void setIsc3AlarmVideList(
			HashMap<String, ArrayList<ISC3VideoInfo>> isc3AlarmVideList) {
		Isc3AlarmVideList = isc3AlarmVideList;
	}
	public ArrayList<String> getShowRedisc3mac() {
		return showRedisc3mac;
	}

	public void setShowRedisc3mac(ArrayList<String> showRedisc3mac) {
		this.showRedisc3mac = showRedisc3mac;
	}
	public ArrayList<ISC3VideoInfo> getVideolist() {
		return videolist;
	}
	public void setVideolist(ArrayList<ISC3VideoInfo> videolist) {
		this.videolist = videolist;
	}
	private String preTime = "";
	
	/**
	 * Filters by the static isc3ID, and always uses sortingType 1 whatever the caller wants. The
	 * flag parameter is ignored. Unlike the first overload, it neither marks unseen cameras nor
	 * changes getVideoListOver.
	 */
	public void getVideolist(long startTime,long endTime,int page,int pageCount,boolean flag){
		Log.d(TAG, "getVideolist2");
		HttpModelCallBack callback = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg){
				if(msg.what==101){
					CloudMsgRetrun cm = new CloudMsgRetrun();
					String resultMsg = (String)msg.obj;
					float msgResult = cm.getISC3AlarmVideoInfo(resultMsg);
					DatabaseController db = new DatabaseController(context);
					switch(C.getErrorStyle(msgResult)){
						case 1:
							if(cm.Isc3AlarmVides!=null&&cm.Isc3AlarmVides.size()>0){
								Isc3AlarmVideList = new HashMap<String, ArrayList<ISC3VideoInfo>>();
								ArrayList<ISC3VideoInfo> tempvideolist = new ArrayList<ISC3VideoInfo>();
								if(videolist==null)
								videolist = new ArrayList<ISC3VideoInfo>();
								videolist.clear();
								ISC3VideoInfo alarmInfo = new ISC3VideoInfo();
								for(int i=0;i<cm.Isc3AlarmVides.size();i++){
									alarmInfo = cm.Isc3AlarmVides.get(i);
									if(Isc3AlarmVideList.get(alarmInfo.getISC3ID())!=null){
										Isc3AlarmVideList.get(alarmInfo.getISC3ID()).add(alarmInfo);
										videolist.add(alarmInfo);
									}else{
										tempvideolist.clear();
										tempvideolist	= new ArrayList<ISC3VideoInfo>();
										tempvideolist.add(alarmInfo);
										videolist.add(alarmInfo);
										Isc3AlarmVideList.put(alarmInfo.getISC3ID(), tempvideolist);
									}
								}
								Log.d(TAG, "videolist size = "+videolist.size());
							}
							// The page count from the reply is written to the fragment's static
							// maxpage even when the list is empty.
							Fragment4_6_isc3_VideoList.maxpage = cm.AlarmVideoInfo_pagnum;
							handler.sendEmptyMessage(2);
							break;
						case 2:
						case 3:
							handler.sendEmptyMessage(15);
							break;
						case 4:
							Message msg2 = new Message();
							msg2.what = 702;
							// The float result is cast to int, which drops its fraction, so 4.6
							// becomes 4.
							msg2.arg2 = (int)msgResult;
							handler.sendMessage(msg2);
							break;
						default:
							break;
					}
						
				}else{
					Log.d(TAG, "1");
					handler.sendEmptyMessage(5139);
					if(videolist==null)
						videolist = new ArrayList<ISC3VideoInfo>();
					videolist.clear();
					playVideo= true;
					// This is the field db, because the local one is only declared inside the 101
					// branch.
					List<ISC3VideoInfo> dblist = db.selectISC3VideoInfos(isc3ID, 0, 10);
					 
					if(dblist!=null && dblist.size()>0){
						 videolist.addAll(dblist);
					}
				}
			}
		};
			Long millisecond  = 24*60*60 *1000L;
			Long   startTime1   = System.currentTimeMillis() +millisecond;
			boolean resultBoolean = httpModel.httpPostRequest(147, "https://api.vendor.example:8443/api/GetISC3AlarmFileInfo.htm", pro.getISC3AlarmVideoInfo("", isc3ID, "", "", startTime, endTime,page,pageCount,sortingType), callback);
			if(!resultBoolean){
				Log.d(TAG, "2");
				handler.sendEmptyMessage(5139);
			}
	}
	
	/**
	 * Both overloads use id 147, so this cancels whichever request is pending.
	 */
	public void clearHttpModel(){
		Log.d(TAG, "cancelRequest-----------");
		httpModel.cancelRequest(147);
	}
	/**
	 * Day groups follow the iteration order of the given map and, within it, the order of its
	 * lists, because a LinkedHashMap keeps insertion order. The result holds, for each day, a
	 * header item tagged true with its label and video count, followed by that day's videos.
	 */
	public ArrayList<ISC3VideoInfo> sortList(String isc3Mac,HashMap<String, List<ISC3VideoInfo>> Isc3AlarmVide){
		ArrayList<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		Log.d(TAG, "in sortList Isc3AlarmVide.size="+Isc3AlarmVide.size());
		HashMap <String, ArrayList <ISC3VideoInfo>> timeSortList = new LinkedHashMap <String, ArrayList <ISC3VideoInfo>>();
		Set<Map.Entry<String, List<ISC3VideoInfo>>> set = Isc3AlarmVide.entrySet();
		Iterator<Map.Entry<String, List<ISC3VideoInfo>>> it = set.iterator();
		int num=0;
		// group the videos by day, keeping the order they come in
		while(it.hasNext()){
			num=0;
			Map.Entry<String,List<ISC3VideoInfo>> entry = it.next();
			
			for(ISC3VideoInfo iav:entry.getValue()){
				Log.d(TAG, "videoid="+iav.getVideoId());
					Log.d(TAG, "dblist is null or size <0");
					Log.d(TAG, "videoid2="+iav.getVideoId()+",videots="+iav.getVideoTS());
					// Date(long) reads the timestamp as milliseconds, and the key joins the first
					// three parts from getday with dashes.
					String[] day1 = CommonMethod.getday(new Date(Long.parseLong(iav.getVideoTS())));
					String mapKey1 = day1[0]+"-"+day1[1] + "-"+day1[2];
					Log.d(TAG, "in sortList entry.size111="+mapKey1);
					// Each video gets a fresh list, but that list is stored only when its day key
					// is new. Later videos of the same day are appended to the stored list.
					ArrayList <ISC3VideoInfo> tempList=new ArrayList <ISC3VideoInfo>();
					if(timeSortList!=null){
						if(timeSortList.size()==0){
							tempList.clear();
							tempList.add(iav);
						}else{
							tempList.add(iav);
						}
						String[] day = CommonMethod.getday(new Date(Long.parseLong(iav.getVideoTS())));
						String mapKey = day[0]+"-"+day[1] + "-"+day[2];
						Log.d(TAG, "mapKey = "+mapKey+"num="+num);
						num++;
						if(timeSortList.get(mapKey)!=null){
							Log.d(TAG, "bu wei kong=");
							timeSortList.get(mapKey).add(iav);
						}else{
							Log.d(TAG, "wei kong=");
							timeSortList.put(mapKey, tempList);
						}
					}
				}
		
		}
				num=0;
		
				Log.d(TAG, "timeSortList size = "+timeSortList.size());
				Set<Map.Entry<String, ArrayList<ISC3VideoInfo>>> set1 = timeSortList.entrySet();
				Iterator<Map.Entry<String, ArrayList<ISC3VideoInfo>>> it1 = set1.iterator();
				
				// each day gets a header item followed by its videos
				while(it1.hasNext()){
					Map.Entry<String,ArrayList<ISC3VideoInfo>> entry = it1.next();
					ISC3VideoInfo iv = new ISC3VideoInfo();
					iv.setTag(true);
					String today = new Date().getTime()+"";
					Date date = new Date();
					String[] day1 = CommonMethod.getday(date);
					String myDay   = day1[0]+"-"+day1[1] + "-"+day1[2];
					// Yesterday is taken as exactly 24 hours before now, and its key is formatted
					// the same way as the map keys so the equals checks below can match.
					String[] day2 = CommonMethod.getday(new Date(date.getTime() - 24*60*60*1000L));
					String yesterDay = day2[0]+"-"+day2[1] + "-"+day2[2];
					int preDay = Integer.parseInt(entry.getKey().substring(entry.getKey().length() -2, entry.getKey().length()));
					Log.d(TAG, "preDay==="+preDay+",myDay="+myDay+",key="+entry.getKey()+",num="+num);
					if(entry.getKey().equals(myDay)){
						iv.setTagInfo(context.getResources().getString(R.string.Today));
					}else{
						if(entry.getKey().equals(yesterDay)){
							iv.setTagInfo(context.getResources().getString(R.string.yestoday));
						}else{
							// Days other than today and yesterday are labelled by parsing the key
							// back into a date and formatting it with dateToString1.
							Date date2 = CommonMethod.stringToDate1(entry.getKey());
							Log.d(TAG, "mydate="+CommonMethod.dateToString1(date2));
							iv.setTagInfo(CommonMethod.dateToString1(date2));
						}
					}
					Log.d(TAG, "taginfo="+entry.getKey());
					// The count is stored as a string, for example "3" for a day holding three
					// videos.
					iv.setFileNum(entry.getValue().size()+"");
					list.add(iv);
					for(int i=0;i<entry.getValue().size();i++){
						Log.d(TAG, "listinfo="+entry.getValue().get(i).getVideoId());
						list.add(entry.getValue().get(i));
					}
					num++;
				}
		
		return list;
	}
	
	/**
	 * Saves the image from url under C.logoPath with the name name1, passing the handler on to
	 * BitmapOperator.
	 */
	public static void getPic(String url,String name1,Context context,Handler handler){
				BitmapOperator.downloadAndSaveImage(url, C.logoPath, name1, handler);
	}
}
