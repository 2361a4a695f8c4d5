/*
 * Shows the push messages of the current home in a pull-to-load list, filled first from the local
 * database and then from one paged server request. onCreateView wires the views, runs the database
 * query through initdataRunnable and sends the request in getMessageforHome. The request's
 * callback stores each returned message in the database, rebuilds messageList for the current
 * messageType and posts one result to handler, which updates the adapter, the loading state and
 * the toasts. The static messageType and fragment must be set before the fragment is shown or
 * left, since onCreateView, onPause and toBack read them. onPause marks messages read for the IPU
 * and ISC3 types.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.adapter.Adapter10_3_1_message;
import andon.isa.database.DataBaseClass;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.PushMessage;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Fragment10_3_1_message_model;
import andon.viewcontrol.HomeControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as its own DragListViewListener: onLoadMore asks for the next page only while finish is
 * false, and onRefresh only resets the list's header and footer without fetching anything.
 */
public class Fragment10_3_1_message extends Fragment implements DragListViewListener{
	/**
	 * 消息类型,IPU
	 */
	public static final int message_Ipu = 0;
	/**
	 * 消息类型,ISC3
	 */
	public static final int message_isc3 = 1;
	/**
	 * 消息类型,全部
	 */
	public static final int message_all = 2;
	/**
	 * 消息类型,ISC3
	 */
	public static final int message_isc3_2 = 3;


	private static String TAG = "Fragment10_3_1_message:";
	/**
	 * Name passed to FragmentFactory by toBack to choose the screen to return to; being static, it
	 * is shared by every instance and keeps the last value set.
	 */
	private static String fragment = "";
	private TextView push_message_tv_title_center;
	private Button push_message_bt_title_back;
	private DragListView push_message_listview;
	private TextView push_message_tv_title_back;
	private TextView push_message_tv_setting;
	/**
	 * Replaced by new list objects in several places (database queries, control.getMessageList),
	 * so the adapter sees a new list only when handler calls updateResource with it.
	 */
	private List<PushMessage> messageList = new ArrayList<PushMessage>();
	private RelativeLayout  layout;
	private Adapter10_3_1_message adapter;
	private View fragment10_3_1_message;
	private PDialogUtil dialogUtil;
	/*
	 * 用户是否翻到最底端
	 */
	private boolean finish = true;
	/*
	 * 刷新列表
	 */

	Runnable initdataRunnable = new Runnable() {


		// Runs on the UI thread from initData, before getMessage's request is sent, and only posts
		// REFRES_LIST. refreshlistHandler calls notifyDataSetChanged but does not hand this new
		// list to the adapter.
		public void run() {

			if(messageList != null)
				messageList.clear();
			Log.d(TAG, "select message type all");
			messageList = dbc.selectPushMessageByUserTel_homeID(C.getCurrentUser(TAG).getTels(),C.getCurrentHome().getHomeID());
			
			refreshlistHandler.sendEmptyMessage(REFRES_LIST);
		}
	};

	private DatabaseController dbc;
	/**
	 * page starts at 1 and only grows in onLoadMore; pagecount is both the page size sent to the
	 * server and the reply size that signals another page may exist.
	 */
	private int page = 1;
	private int pagecount = 20;

	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment10_3_1_message.fragment = fragment;
	}
	/**
	 * Codes posted to handler and refreshlistHandler; LOAD_MORE is never a what code here, it
	 * rides in arg1 of a REFRES_LIST message.
	 */
	public static final int REFRES_LIST = 10310;
	public static final int LOAD_MORE= 10311;
	public static final int SHOWDIALOG= 10312;
	public static final int FAIL= 10313;
	Handler refreshlistHandler = new Handler()
	{
		// Reacts only to REFRES_LIST and ignores everything once onStop has set isFinish.
		public void handleMessage(Message msg) {
			if(isFinish)
				Log.i(TAG, "is finish");
			else
				if(msg.what == REFRES_LIST)
				{
					
					adapter.notifyDataSetChanged();
	
					push_message_listview.hideFooter();
					push_message_listview.hideHead();
					push_message_listview.stopLoadMore();
					push_message_listview.stopRefresh();
				}
		}
	};
	public static int messageType = 0;
	public Fragment10_3_1_message_model control;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Receives the message built in getMessageforHome and whatever control posts, since
		// control is built with this handler. For any code it first cancels the progress and stops
		// the list's header and footer, so the pull gesture always ends.
		public void handleMessage(Message msg) {
			if(isFinish)
				Log.i(TAG, "is finish");
			else
			{
				cancelProgress();
				
					adapter.notifyDataSetChanged();
	
					push_message_listview.hideFooter();
					push_message_listview.hideHead();
					push_message_listview.stopLoadMore();
					push_message_listview.stopRefresh();
					
	
					if(msg.what == REFRES_LIST)
					{
						// For the ISC3 types the list built from the database in the callback is
						// replaced by the model's list before it reaches the adapter.
						if(messageType ==  message_isc3||messageType ==  message_isc3_2)
						{
							Log.d(TAG, "is isc3 message");
							messageList = control.getMessageList();
						}
						
						if(messageList != null)
						{
							Log.d(TAG, "10_3 messageList="+messageList.size());
							for(int i=0;i<messageList.size();i++)
							{
							    Log.d(TAG, "message ="+messageList.get(i).getDeviceType()+","+messageList.get(i).getIpuID());
							    Log.d(TAG, "message username="+messageList.get(i).getUserTel());
							}
							adapter.updateResource(messageList);
							adapter.notifyDataSetChanged();
	
						}
						// Shows the no-message toast when the list is null or empty, for example
						// after a first page with no messages or for message_all, whose branch in
						// the callback leaves the list cleared.
						if(messageList == null|| (messageList!= null&&messageList.size() == 0))
							C.show(getActivity(), getResources().getString(R.string.no_message));
						
						// Example: a reply of exactly 20 messages carries LOAD_MORE, so finish
						// becomes false and the next pull loads page 2; a reply of 7 sets finish
						// true and onLoadMore then does nothing.
						if(msg.arg1 == LOAD_MORE)
						{
							finish = false;
						}
						else
						{
							finish = true;
						}
	
					}
					if(msg.what == SHOWDIALOG)
					{

						// arg1 holds the server's return number cast to int, as set in the type 4
						// branch of the callback.
						ErrorCode.onDupLogin(getActivity(), msg.arg1);
					}
					if(msg.what == FAIL)
					{
						C.show(getActivity(), getResources().getString(R.string.fail));
						Log.i(TAG+"hanler", "fail returnNum"+msg.arg1);

					}
				super.handleMessage(msg);
			}
		}
	};


	public static int getMessageType() {
		return messageType;
	}

	public static void setMessageType(int messageType) {
		Fragment10_3_1_message.messageType = messageType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment10_3_1_message");
		// The home page selection depends on messageType: 3 for both ISC3 types, 1 for IPU and
		// all.
		if(messageType ==  message_isc3||messageType == message_isc3_2)
			((Act_HomePage)getActivity()).clearAndchosenSelection(3);
		else
			((Act_HomePage)getActivity()).clearAndchosenSelection(1);
		Log.i(TAG, "11111111111111111111111111");
		((Act_HomePage)getActivity()).hideAllSelection();
		// Reset on each new view, so onPause's batch marking runs unless something sets it again
		// while this view is shown.
		isBatch = false;
		fragment10_3_1_message = inflater.inflate(R.layout.fragment10_3_1_message, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Built before getMessage so that handler can ask it for the ISC3 list when the first
		// reply arrives.
		control = new Fragment10_3_1_message_model(getActivity(),  handler);
		dialogUtil = PDialogUtil.getInstance();
		// Must exist before initUI, because initData runs the database query through dbc at once.
		dbc = new DatabaseController(getActivity());
		// After a database upgrade the stored messages for the user's phone numbers are removed,
		// so the list is rebuilt from the server reply.
		if(DataBaseClass.isUpgrade)
		{
			Log.e(TAG, "DataBaseClass.isUpgrade");
		dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
		}
		initUI();
		onClickEvent();
		// The progress shown here is cancelled only by handler, that is when the server reply or a
		// model message arrives.
		showProgress();
		Log.i(TAG, "22222222222222222222222");
		getMessage();
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// Clears the shared read counter each time the message screen opens.
		C.haveRead = 0;
		return fragment10_3_1_message;
	}

	/*
	 * 正在加载圈圈
	 */
	private void showProgress()
	{ 
		PDialogUtil.getInstance().showProgressbar(getActivity(),layout,null);
	}
	/*
	 * 取消加载圈圈
	 */
	private void cancelProgress()
	{

		PDialogUtil.getInstance().cancelProgress();
	}

	public static boolean isBatch = false;
	private void setBatchReadMessage(IPU mIpu)
	{
		boolean issuccess = false;
		// Without a current home id the database update is skipped and issuccess stays false, but
		// control.batchReadMessage is still called with the current home.
		if(C.getCurrentHome()==null||C.getCurrentHome().getHomeID().equals("")){
			Log.i(TAG, "setBatchReadMessage currenthome is null");
		}
		else {
			issuccess = dbc.updatePushMessageStatusforHomeID("1", C.getCurrentHome().getHomeID());
		}
		Log.i(TAG, "setBatchReadMessage issuccess="+issuccess);
		control.batchReadMessage(null,null, C.getCurrentHome());

	}
	private void setBatchReadMessage()
	{
		Queue<ISC3> isc3Queue = new LinkedBlockingQueue<ISC3>();
		if(C.getCurrentIPU(TAG).getiSC3List()!=null&&C.getCurrentIPU(TAG).getiSC3List().size()>0){
			for(ISC3 isc3:C.getCurrentIPU(TAG).getiSC3List())
			{
				isc3Queue.add(isc3);
				Log.i(TAG, "ipu isc3 = "+isc3.getiSC3ID());
			}
		}
		if(C.getCurrentUser(TAG).getIsc3s()!=null&&C.getCurrentUser(TAG).getIsc3s().size()>0){
			for(ISC3 isc3:C.getCurrentUser(TAG).getIsc3s())
			{
				isc3Queue.add(isc3);
				Log.i(TAG, "user isc3 = "+isc3.getiSC3ID());
			}
		}
		// Marks ISC3 messages read in the database; the device type "1" is the same one the ISC3
		// list queries in getMessageforHome select by.
		dbc.updateIsc3PushMessageReadStatusforDevType("1", "1");
	}

	/*
	 * initialization UI
	 */
	private void initUI() {
		// Ensures the adapter built in initData never receives a null list.
		if (messageList == null) {
			messageList = new ArrayList<PushMessage> ();
		}
		layout = (RelativeLayout) fragment10_3_1_message.findViewById(R.id.layout);
		push_message_tv_title_center = (TextView) fragment10_3_1_message.findViewById(R.id.push_message_tv_title_center);
		push_message_bt_title_back = (Button) fragment10_3_1_message.findViewById(R.id.push_message_bt_title_back);
		push_message_tv_title_back = (TextView) fragment10_3_1_message.findViewById(R.id.push_message_tv_title_back);
		push_message_listview = (DragListView) fragment10_3_1_message.findViewById(R.id.push_message_listview);
		push_message_tv_setting = (TextView) fragment10_3_1_message.findViewById(R.id.push_message_tv_setting);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// The settings entry is shown only when HomeControl reports an IPU in the home.
		if(HomeControl.ipu_in_home())
			push_message_tv_setting.setVisibility(View.VISIBLE);
		else
			push_message_tv_setting.setVisibility(View.GONE);
		initData();//数据初始化
	}
	/**
	 * 数据初始化初始化可监听的列表
	 */
	public void initData() {
		// The adapter starts with the list as it is now; later lists reach it only through
		// updateResource in handler.
		adapter = new Adapter10_3_1_message(getActivity(),getFragmentManager(),messageList);
		push_message_listview.setAdapter(adapter);
		push_message_listview.setPullLoadEnable(true);//允许加载更多
		push_message_listview.setDragListViewListener(this);//监听列表上下事件
		push_message_listview.hideFooter();
		push_message_listview.hideHead();
		// Cached rows are loaded from the database before getMessage fetches from the server. On a
		// thread of their own they could clear or replace the list the server's answer had just
		// set, before handler hands it to the adapter, leaving the list empty.
		initdataRunnable.run();
		Log.i(TAG, "notification closemenu");
		((Act_HomePage)getActivity()).closeMenu();
	}

	/**
	 * 所有事件的监听
	 */
	private void onClickEvent() {
		// Opens the app settings screen by its FragmentFactory name.
		push_message_tv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_18_app_settings");
			}
		});
		push_message_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		push_message_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});

	}


	public void toBack(){
		Log.i(TAG, "toBack fragment="+fragment);
		// Sets the home page's menu-open flag before switching to the screen named by the static
		// fragment field.
		Act_HomePage.setIsopenmenu(true);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				fragment);
	}
	@Override
	public void onPause() {
		Log.d(TAG,TAG+"onPause----------------"+isBatch);
		super.onPause();
		// Nothing is marked read while a progress dialog is showing or isBatch is set; message_all
		// matches neither branch, so it never marks anything.
		if(!dialogUtil.isShowing()&&!isBatch){
			if(messageType == message_isc3||messageType ==  message_isc3_2){
				setBatchReadMessage();
			}
			else if(messageType == message_Ipu){
				setBatchReadMessage(C.getCurrentIPU(TAG));
			}
		}
	}

	private void updateMessage()
	{
		if(messageType ==  message_isc3||messageType ==  message_isc3_2)
		{
			control.updateMessage();
		}
		else
		{
			if(C.cloudProtocol == null)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String,String> parameter = C.cloudProtocol.updateMessageReadStatusByUser(TAG, C.getCurrentIPU(TAG).getIpuID(), C.readList);
			C.haveRead = C.readList.size();
			HttpModel httpModel = HttpModel.getHttpModelInstance();
			HttpModelCallBack httpCallBack = new HttpModelCallBack(){
				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 101){
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.Common((String) msg.obj);
						if (C.getErrorStyle(returnNum) == 1 ){
							if(msgReturn.returnValue.equals("1")){
								C.needRead -= C.haveRead;
							}	
						}	
					}		
				}
			};
			httpModel.httpPostRequest(104, "https://api.homecloud.example:8443/api/UpdateMessageReadStatusByUser.htm", parameter, httpCallBack);
		}
	}

	private void getMessage()
	{
		Log.i(TAG, "getMessage------------");
		// Without a current home id no request is sent, so handler gets no reply for this load.
		if(C.getCurrentHome()==null||C.getCurrentHome().getHomeID().equals("")){
			Log.i(TAG, "home is null ");
		}
		else {

			getMessageforHome(C.getCurrentHome().getHomeID());
		}
	}
	
	public void getMessageforHome(String homeid)
	{
		if(C.cloudProtocol == null)
		{
			C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Log.i(TAG, "getMessageforHome------------");
		// The window runs from 0 to now plus CommonUtilities.ONE_DAY_IN_MIL_SECOND, divided by
		// 1000 so both ends are in seconds like startTime.
		long endTime = (System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		long startTime = 0;
		Log.i(TAG, "startTime "+C.getStrTime(startTime+"", "yyyy MM dd hh:mm:ss"));
		Log.i(TAG, "endTime "+C.getStrTime(endTime+"", "yyyy MM dd hh:mm:ss"));

		final Message message = new Message();
		// page and pagecount select which slice of the home's messages the server returns;
		// onLoadMore raises page before calling again.
		Map<String,String> parameter = C.cloudProtocol.getPushMessage(homeid,0, startTime,endTime,page,pagecount,1,2);
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg) {
				CloudMsgRetrun msgReturn = new CloudMsgRetrun();
				// The parsed return number decides the outcome through C.getErrorStyle: style 1
				// builds the list, style 4 asks for the duplicate-login dialog and any other style
				// reports failure.
				float returnNum = msgReturn.getPushMessage((String) msg.obj);
				int type = C.getErrorStyle(returnNum);
				if (type == 1 ){
					Queue<PushMessage> msgQueue = msgReturn.ipuMsg_messageinfo;
					if(msgQueue!=null&&msgQueue.size()>0){
						// Every returned message is written to the database first, because the
						// list below is read back from the database rather than built from the
						// reply.
						for(PushMessage pushMessage:msgQueue){
							Log.i(TAG,"pushMessage info="+pushMessage.getContent());
							dbc.insertPushMessage(pushMessage);
						}

						// Both page branches clear the list and reload it from the database by
						// type, so a later page does not append to the list, it re-reads what is
						// stored.
						if(page == 1)
						{
							messageList.clear();
							if(messageType == message_Ipu)
							{
								messageList = dbc.selectPushMessageByUserTel_homeID(C.getCurrentUser(TAG).getTels(),C.getCurrentHome().getHomeID());
							}
							else if(messageType ==  message_isc3||messageType ==  message_isc3_2)
							{
								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C.getCurrentUser(TAG).getTels(), "1");
							}
							else{
								// For message_all the list stays cleared, so handler shows the
								// no-message toast.
								Log.d(TAG, "handler messageType is all");
							}
						}
						else 
						{
							messageList.clear();
							if(messageType == message_Ipu)
							{
								messageList = dbc.selectPushMessageByUserTel_homeID(C.getCurrentUser(TAG).getTels(),C.getCurrentHome().getHomeID());
							}
							else if(messageType ==  message_isc3||messageType ==  message_isc3_2)
							{
								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C.getCurrentUser(TAG).getTels(), "1");
							}
							else{
								Log.d(TAG, "handler messageType is all");
							}
						}
						if(messageType == message_Ipu)
							Log.i(TAG+"httpCallBack", "count = "+dbc.getPushMessageCount(C.getCurrentUser(TAG).getTels(), C.getCurrentIPU(TAG).getIpuID(), "", "0"));
						else
							Log.i(TAG+"httpCallBack", "count = "+dbc.getIsc3PushMessageCount(C.getCurrentUser(TAG).getTels(), "1",""));
					}//end of ipuMsg_messageinfo != null
					else
					{
						// An empty reply clears the list only on page 1; on a later page the
						// earlier rows stay shown.
						if(page == 1)//当没有消息的时候进行清空处理
						{
							messageList.clear();
						}
					}
					message.what = REFRES_LIST;
					// Only a full page, exactly pagecount messages, sets LOAD_MORE; a shorter page
					// or an empty reply leaves arg1 at 0 and handler sets finish to true.
					if(msgQueue!=null&&msgQueue.size() == pagecount)
					{
						Log.i(TAG+"httpCallBack", "pageCount="+pagecount+"    page ="+page+"    msgQueue.size()="+msgQueue.size());
						message.arg1 = LOAD_MORE;
					}


				}
				else if(type == 4)
				{
					// Style 4 passes the return number on so handler can show the duplicate-login
					// dialog.
					message.what = SHOWDIALOG;
					message.arg1 = (int)returnNum;
				}
				else
				{
					message.what = FAIL;
					message.arg1 = (int)returnNum;
				}
				// Exactly one message is sent per reply, so each request ends the progress and the
				// pull state once in handler.
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(171, "https://api.homecloud.example:8443/api/GetPushMessage.htm", parameter, httpCallBack);
	}

	public static String getTypeMessage(String type,Context context)
	{
		String typeMsg = "";
		// A null or empty type returns an empty string without parsing.
		if(type!=null&&!type.equals(""))
		{
			// A type that is not a whole number makes Integer.parseInt throw
			// NumberFormatException, which this method does not catch.
			Integer pushType = Integer.parseInt(type);
			switch (pushType) {
			case 0:
				typeMsg = context.getResources().getString(R.string.type_ipu_online);
				break;
			case 1:
				typeMsg = context.getResources().getString(R.string.type_ipu_offline);
				break;
			case 2:
				typeMsg = context.getResources().getString(R.string.type_snesor_offline);
				break;
			case 3:
				typeMsg = context.getResources().getString(R.string.type_pain);
				break;
			case 4:
				typeMsg = context.getResources().getString(R.string.type_isc3_sound);
				break;
			case 5:
				typeMsg = context.getResources().getString(R.string.type_isc3_motion);//motion alert
				break;
			// Several codes share one text: 5, 13, 20, 21 and 34 give the ISC3 motion text, 4 and
			// 14 the sound text, 9 and 17 low battery, 7 and 36 the motion sensor text. Example:
			// "13" parses to 13 and returns the motion alert string.
			case 13:
				typeMsg = context.getResources().getString(R.string.type_isc3_motion);//motion alert
				break;
			case 34:
				typeMsg = context.getResources().getString(R.string.type_isc3_motion);//motion alert
				break;
			case 14:
				typeMsg = context.getResources().getString(R.string.type_isc3_sound);
				break;
			case 6:
				typeMsg = context.getResources().getString(R.string.type_contact_sensor);
				break;
			case 7:
				typeMsg = context.getResources().getString(R.string.type_motion_sensor);
				break;
			case 8:
				typeMsg = context.getResources().getString(R.string.type_glass_sensor);
				break;
			case 9:
				typeMsg = context.getResources().getString(R.string.type_low_battery);
				break;
			case 10:
				typeMsg = context.getResources().getString(R.string.type_contact_home);
				break;
			case 11:
				typeMsg = context.getResources().getString(R.string.type_isc3_offline);
				break;
			case 12:
				typeMsg = context.getResources().getString(R.string.type_smoke_alert);
				break;
			case 15:
				typeMsg = context.getResources().getString(R.string.type_siren_powermode1);
				break;
			case 16:
				typeMsg = context.getResources().getString(R.string.type_siren_powermode2);
				break;
			case 17:
				typeMsg = context.getResources().getString(R.string.type_low_battery);
				break;
			case 18:
				typeMsg = context.getResources().getString(R.string.type_icamerasmoke);
				break;
			case 20:
				typeMsg = context.getResources().getString(R.string.type_isc3_motion);//motion alert
				break;
			case 21:
				typeMsg = context.getResources().getString(R.string.type_isc3_motion);
				break;
			case 33:
				typeMsg =context.getResources().getString(R.string.offline);
				break;
			case 24:
				// Code 24 and every unlisted code return an empty string, as for a missing type.
				typeMsg = "";
				break;
			case 22:
				typeMsg = context.getResources().getString(R.string.type_icamera_outside);
				break;
			case 19:
				typeMsg = context.getResources().getString(R.string.type_icameraco);
				break;
			case 23:
				typeMsg = context.getResources().getString(R.string.type_siren_powerbattery1);
				break;
			case 32:
				typeMsg = context.getResources().getString(R.string.tv_5_13_online);
				break;
			case 36:
				typeMsg = context.getResources().getString(R.string.type_motion_sensor);
				break;
			default:
				typeMsg = "";
				break;
			}
		}
		return typeMsg;
	}


	@Override
	public void onRefresh() {
	// Pull-to-refresh does not reload anything; it only ends the header and footer animations.
	push_message_listview.hideFooter();
	push_message_listview.hideHead();
	push_message_listview.stopLoadMore();
	push_message_listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// finish is false only after a full page came back, so pulling at the end of a shorter
		// page sends no request.
		if(!finish)
		{
			page+=1;
			showProgress();
			getMessage();
		}
	}
	public boolean isFinish = false;
	@Override
	public void onResume() {
		// Cleared here and set in onStop, so both handlers drop messages that arrive while the
		// fragment is stopped.
		isFinish = false;
		super.onResume();
	}
	@Override
	public void onStop() {
		isFinish = true;
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		// Undoes the setslideMenuEnable(true) from onCreateView before the view is destroyed.
		super.onDestroyView();
	}
}
