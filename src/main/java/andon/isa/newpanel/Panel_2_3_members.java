/*
 * Shows the current home's family members as a list and keeps that list in step with the cloud.
 * onCreateView builds the views through init, which fires a member-list request and a user-info
 * request whose replies come back as Messages to the shared handler. The handler rewrites the
 * local users list, the current home's user queue and the current user held in C, then rebuilds
 * MyListAdapter over users. Replies are handled only while isShowing is true, which
 * setUserVisibleHint toggles. The request methods create the shared C.cloudProtocol when it is
 * null, except getUserInfo(Context, Handler), which always replaces it.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.fragment.Act_HomePage;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.usercenter.Act5_24_Related_home_Model;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.isa.usercenter.Act5_3_User_Settings_Model;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Panel state lives in instance fields, but fragment, member_Pop, bmp, homebit, isinit, delindex
 * and tv_back are static, so every instance of this panel shares them.
 */
@SuppressLint("NewApi")
public class Panel_2_3_members extends Fragment {
	
	/**
	 * Serves both as the log prefix and as the caller tag passed to the C getters and setters and
	 * to the request models.
	 */
	private String TAG = "Panel_2_3_members";
	private boolean isDropDown = false;
	private PopupWindow popWindow = null;
	private RelativeLayout layout;
	private PopupWindow pop;
	private View view;
	private MyAdapter adapter;
	private MyListAdapter listAdapter;
	private View panel_2_3_members;
	
	/**
	 * Row index that MyAdapter marks with the check icon; it stays 0 unless changed, so the first
	 * IPU row shows as selected.
	 */
	private int Listview_postion;
	private int Windown_Height;
	private int Windown_With;
	
	private static TextView tv_back;
	private Button bt_back;
	public	ImageView iv_add;
	public	ImageView iv_home;
	private TextView tv_home;
	private ListView lv_Familys;
	/**
	 * When true, MyListAdapter shows the delete icon on every row whose role is not "2"; it starts
	 * false.
	 */
	private boolean showdel = false;
	public int selectindex = 0;
	
	private PDialogUtil dialogUtil;
	private DatabaseController dbc;
	
	/**
	 * Sends the member-list and delete requests, which report back to handler with GETMEMBER and
	 * DELUSER.
	 */
	private Act5_4_Family_members_set_Model members_set_Model = new Act5_4_Family_members_set_Model();
	private Act5_2_User_Settings_Model user_model;
	//定义数据
	private List<User> users = new ArrayList<User>();
	
	private List<IPU> ipuList = new ArrayList<IPU>();
	/**
	 * Name of the fragment that goBack navigates to. It is static, so setFragment must be called
	 * before the panel is left; otherwise it is the empty string.
	 */
	private static String fragment = "";
	
	/**
	 * Gate for the handler. It starts true so that replies to the requests sent from onCreateView
	 * are handled even before setUserVisibleHint has run.
	 */
	private boolean isShowing = true; 
	/**
	 * Message codes that tag the replies in handler's switch; any other code falls to the default
	 * case and is ignored.
	 */
	public static final int GETMEMBER = 5400;
	public static final int DELUSER = 5401;
	public static final int GETIPUINFO = 5403;
	public static final int GETCAMEAR = 5404;
	public static final int GETUSERINFO = 5405;
	public static String getFragment() {
		return fragment;
	}
	public static void setFragment(String fragment) {
		Panel_2_3_members.fragment = fragment;
	}
	public static Bitmap bmp;
	/**
	 * Static so that the click listener created inside the static showMask can dismiss the popup.
	 */
	public static PopupWindow member_Pop;
	static Bitmap homebit = null;
	public static boolean isinit = false;
	public static int delindex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Registers this panel with FragmentFactory under slot 1 and its name, then resets the
		// home page's selection markers.
		FragmentFactory.putFragment(getActivity() , 1, "Panel_2_3_members");
		((Act_HomePage)getActivity()).clearAndchosenSelection(1);
		((Act_HomePage)getActivity()).hideAllSelection();
		this.panel_2_3_members = inflater.inflate(R.layout.panel_2_3_members, container, false);
		
		// user_model, dialogUtil and dbc must exist before init runs, because init shows the
		// progress dialog and the handler writes logos through dbc.
		this.user_model = new Act5_2_User_Settings_Model();
		
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		init();
		
		((Act_HomePage)getActivity()).closeMenu();
		return this.panel_2_3_members;
	}
	private void init()
	{
		
		// The progress dialog stays up until a GETMEMBER reply or a GETIPUINFO or GETCAMEAR reply
		// cancels it.
		showProgress();
		// Both requests run asynchronously, so their replies reach the handler after init has
		// returned.
		getMember(C.getCurrentIPU(TAG));
		getUserInfo(getActivity(), handler);
		// Seeds users from the cached home queue; the current user is appended further down, so a
		// cached queue of 2 gives 3 entries until a member reply replaces them.
		for(User user:C.getCurrentHome().getUserQueue())
		{
			users.add(user);
		}
		Log.i(TAG+"init()","users.size()="+users.size());
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		layout = (RelativeLayout) panel_2_3_members.findViewById(R.id.familylayout);
		tv_back = (TextView) panel_2_3_members.findViewById(R.id.family_members_set_tv_back);
		bt_back = (Button) panel_2_3_members.findViewById(R.id.family_members_set_bt_back);
		iv_add = (ImageView) panel_2_3_members.findViewById(R.id.family_members_set_iv_add);
		Log.i(TAG+"init()","C.getCurrentIPU(TAG).getProductModel()="+C.getCurrentIPU(TAG).getProductModel());
		Log.i(TAG+"init()","C.getUsrRight="+C.getCurrentUser(TAG).getJurisdiction()+",ipu="+C.getCurrentIPU(TAG).getIpuID());
		// Role strings map in MyListAdapter to "0" manager, "1" user and "2" creator. Only role
		// "1" hides the add icon, and both branches for other roles leave it visible whatever the
		// product model is.
		if(!C.getCurrentUser(TAG).getJurisdiction().equals("1"))	
		{
			if(C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("IPU3"))
			{
				
				
			}else{
				
			}
		}else 
		{
			iv_add.setVisibility(View.GONE);
		}
	
		iv_home = (ImageView) panel_2_3_members.findViewById(R.id.family_members_set_iv_home);
		tv_home = (TextView) panel_2_3_members.findViewById(R.id.family_members_set_tv_family_title);
		lv_Familys = (ListView) panel_2_3_members.findViewById(R.id.family_members_set_list_family);
		//添加数据
		users.add(C.getCurrentUser(TAG));

		// Role "1" gets a no-permission toast. For other roles the selected User is serialized
		// under "selectindex" into the member-set fragment, except for rows whose role is "2". The
		// position indexes users directly, so the adapter must be built over the same list.
		lv_Familys.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
						if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.no_permission_to_access), Toast.LENGTH_LONG).show();
						}else 
						{
							if (!users.get(position).getJurisdiction().equals("2")) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("selectindex", (Serializable) users.get(position));
								Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager() , "fragment5_6_member_set");
								fragment.setArguments(bundle);
							}
						}
			}});
		
		// The back button and the back text both route to goBack.
		this.bt_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}});
		//返回点击事件
		this.tv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				goBack();
			}
		});
		
		// Cancels any pending request with id 17 first, the same id that onDestroyView cancels.
		// The add is refused only when the user owns at least one IPU and has role "1"; otherwise
		// the add-member fragment opens with the current IPU id and an empty "isc3id".
		this.iv_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				HttpModel.getHttpModelInstance().cancelRequest(17);
				Log.i(TAG+"bt_add","C.getCurrentUser(TAG).getJurisdiction()"+C.getCurrentUser(TAG).getJurisdiction());
				if(C.getCurrentUser(TAG).getIpuList().size()>0&&C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.no_permission_to_access), Toast.LENGTH_LONG).show();
				}else 
				{
					Bundle bundle = new Bundle();
					bundle.putString("ipuid",C.getCurrentIPU(TAG).getIpuID());
					bundle.putString("isc3id","");
					Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager() , "fragment5_8_add_family_member");
					fragment.setArguments(bundle);
				}
			}
		});
	
		
	}
	
	private void showProgress()
	{
		this.dialogUtil.showProgressbar(this.getActivity(), this.layout, null);
	}
	
	private void cancelProgress()
	{
		this.dialogUtil.cancelProgress();
	}
	
	/**
	 * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
	 */
	public static int dip2px(Context context, float dpValue)  
	{    
	    final float scale = context.getResources().getDisplayMetrics().density;    
	    return (int) (dpValue * scale + 0.5f);   
	} 
	
	
	/**
	 * Receives every reply for this panel. arg1 1 means success, 4 hands arg2 to
	 * ErrorCode.onDupLogin, and anything else is a failure. While isShowing is false the whole
	 * message is dropped, including the progress cancel.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			
				Log.e(TAG,"=======收到消息,msg.what=="+msg.what+",isShowing="+isShowing);
			if(isShowing)
			{
				switch (msg.what) 
				{
				case GETMEMBER:
					cancelProgress();
					
					// A successful reply carries a Queue of User in obj. When that queue is null
					// or empty, users and the home queue are left as they were, but the progress
					// dialog is still cancelled.
					if(msg.arg1 == 1)
					{
						Queue<User> tempUserlist = (Queue)msg.obj;
						if(null != tempUserlist && !tempUserlist.isEmpty())
						{
							users.clear();
							User usertemp = new User();
							if(null != C.getCurrentHome()&&C.getCurrentHome().getUserQueue().size()>0)
							{
								// removeAll with the queue as its own argument empties the current
								// home's cached user queue before it is refilled below.
								C.getCurrentHome().getUserQueue().removeAll(C.getCurrentHome().getUserQueue());
							}
							Log.i(TAG+"handler", "ipu userList size = " + tempUserlist.size());
							// Drains the reply queue with poll; the loop ends on the break once
							// poll returns null.
							while(tempUserlist != null){
								usertemp = tempUserlist.poll();
								if(null == usertemp)
								{
									break;
								}
								Log.i(TAG+"handler", "userName = " + usertemp.getName() + "    RemoteControl" + usertemp.getRemoteControl());
								// Only users whose RemoteControl is "0" are listed and added to
								// the home queue, but every user's logo is still stored below.
								if(usertemp.getRemoteControl().equals("0"))
								{
									Log.i(TAG+"handler", "users= " + users.size());
									Log.i(TAG+"handler", "userTel = " + usertemp.getTels() + "    C.getCurrentUser(TAG)" + C.getCurrentUser(TAG).getTels());
									
									// Drops everything up to the first underscore, so "86_123"
									// becomes "123". The current user matches on either the
									// stripped or the raw form.
									String tel = usertemp.getTels();
									if(usertemp.getTels().indexOf("_")!=-1)
									{
										tel = tel.substring(tel.indexOf("_")+1, tel.length());
									}
									Log.d(TAG, "tel="+tel+",tel.equals(C.getCurrentUser(TAG).getTels())="+(tel.equals(C.getCurrentUser(TAG).getTels())));
									Log.i(TAG+"handler", "users right= " + usertemp.getJurisdiction());
									
									
									if(tel.equals(C.getCurrentUser(TAG).getTels())||usertemp.getTels().equals(C.getCurrentUser(TAG).getTels()))
									{
										
										Log.i(TAG+"handler GETMEMBER", "getJurisdiction=" + usertemp.getJurisdiction());
										// On a match, the server record, with its tels set to the
										// stripped form, replaces C's current user, so roles
										// checked later in this panel follow the server.
										usertemp.setTels(TAG,tel);
										C.setCurrentUser(TAG,usertemp);
									}
									
									
									// Adds to the home queue only when a current home with a
									// non-empty id exists.
									if(null != C.getCurrentHome()&&!C.getCurrentHome().getHomeID().equals(""))
									{
										C.getCurrentHome().getUserQueue().add(usertemp);
									}
									users.add(usertemp);
								}
								// Stores the logo keyed by the user's tels, which for the matched
								// current user is already the stripped form set above.
								// MyListAdapter looks avatars up by that same key.
								Logo logo = usertemp.getLogo();
								if (usertemp.getLogo() != null&&!usertemp.getLogo().getRemoteUrl().equals("")) {
									logo.setHostKey(usertemp.getTels());
									dbc.insertLogoInfo(logo);
								}
								// Writes the rebuilt home queue back into the current user's home
								// map under the home id, once for each polled user.
								C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()).setUserQueue(C.getCurrentHome().getUserQueue());
							}
							// Builds a new adapter instead of notifying the old one, so the list
							// view rebinds to the refreshed users.
							listAdapter = new MyListAdapter(getActivity());
							lv_Familys.setAdapter(listAdapter);
							lv_Familys.postInvalidate();
							
							//刷新ui
							refreshUI();
						}
					}
					else if(msg.arg1 == 4){
						Log.d(TAG+":handle", "getMember List returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else
					{
						// On failure the list falls back to the current user alone, and a
						// fetch-failure toast is shown.
						users.clear();
						users.add(C.getCurrentUser(TAG));
						listAdapter = new MyListAdapter(getActivity());
						lv_Familys.setAdapter(listAdapter);
						lv_Familys.postInvalidate();
						Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG).show();
						Log.d(TAG+":handleMessage", "Get the user list fail");
					}
					break;
				case DELUSER:
					// A successful delete refetches the member list, and that GETMEMBER reply
					// cancels the progress that delUser showed. Code 209 gets a no-permission
					// toast, and the failure branch cancels progress itself.
					if(msg.arg1 == 1)
					{
						getMember(C.getCurrentIPU(TAG));
					}
					else if(msg.arg1 == 4){
						Log.d(TAG+":handle", "delete user returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else
					{
						if(msg.arg2==209)
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_LONG).show();
						}else 
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							Log.d(TAG+":handleMessage", "delete user fail");
						}
						
						cancelProgress();
					}
					break;
				case GETIPUINFO:
					cancelProgress();
					// Stores the returned IPU as current and copies its right into the current
					// user's role before refetching members, so the rebuilt rows and the
					// permission checks use the new role.
					if(msg.arg1 == 1 && null !=msg.obj)
					{
						IPU ipu = (IPU)msg.obj;
						C.setCurrentIPU(TAG,ipu);
						
						C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentIPU(TAG).getRight());
						
						getMember(C.getCurrentIPU(TAG));
					}
					else if(msg.arg1 == 4){
						Log.d(TAG+":handle", "get ipu info returnCode = "+ msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}else
					{
						C.show(getActivity(), getResources().getString(R.string.networkerror));
					}
					break;
				/**
				 * [获取家庭下所有摄像头；如果摄像头存在则以list形式返回，否则返回的list为空。]
				 */
				case GETCAMEAR:
					cancelProgress();
					
					if(msg.arg1 == 1)
					{
						Queue<Camera> cameraQueue = (Queue)msg.obj;
						if(null != cameraQueue && !cameraQueue.isEmpty())
						{
							Camera cam = cameraQueue.peek();
							// A null head in a non-empty reply clears the list, and the break
							// leaves the switch at once.
							if(null == cam){
							// 		没有摄像头
								if(!C.getCurrentIPU(TAG).getCameraList().isEmpty()){
									int total = C.getCurrentIPU(TAG).getCameraList().size();
									for (int i=0; i<total;i++){
										C.getCurrentIPU(TAG).getCameraList().remove();
									}
								}
								Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
								break;
							} else if(C.getCurrentIPU(TAG).getCameraList().isEmpty()){
								C.getCurrentIPU(TAG).getCameraList().add(cam);
							} else {
								// The poll inside this log already removes the old head, and the
								// next poll removes one more. With [A] the list ends as [B] after
								// B is added; with [A, X] both entries go first.
								Log.d(TAG + "getIPUCameraList:Run", "ipu have old camera is " + C.getCurrentIPU(TAG).getCameraList().poll().toString());
								Log.d(TAG + "getIPUCameraList:Run", "ipu have new camera is " + cam.toString());
								C.getCurrentIPU(TAG).getCameraList().poll();
								C.getCurrentIPU(TAG).getCameraList().add(cam);
							}
							Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is not null");
						}
						else
						{
							if(!C.getCurrentIPU(TAG).getCameraList().isEmpty()){
								int total = C.getCurrentIPU(TAG).getCameraList().size();
								for (int i=0; i<total;i++){
									C.getCurrentIPU(TAG).getCameraList().poll();
								}
							}
							Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
						}
					}
					else
					{
						if(!C.getCurrentIPU(TAG).getCameraList().isEmpty()){
							int total = C.getCurrentIPU(TAG).getCameraList().size();
							for (int i=0; i<total;i++){
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
						}
						Log.d(TAG + "getIPUCameraList:Run", "C.ipuBindCamera is null");
					}
					break;
					
					
					case GETUSERINFO:
						// The logo is keyed by the tels of the user who is current before the swap
						// on the setCurrentUser line, and the returned user then becomes C's
						// current user.
						if(msg.arg1 == 1)
						{
							User user = (User)msg.obj;
							if(null != user)
							{
								Logo logo = user.getLogo();
									if (logo !=null &&!logo.getRemoteUrl().equals("")) {
										Log.i(TAG+"handler", "msg.what="+msg.what+"   insert logo info into database");
										logo.setHostKey(C.getCurrentUser(TAG).getTels());
										dbc.insertLogoInfo(logo);
									
									}else {
										Log.i(TAG+"handler", "msg.what="+msg.what+"   this user have not logo");
									}
									C.setCurrentUser(TAG,user);
									refreshUI();
							}
							
						}
						else if(msg.arg1 == 4){
							Log.i(TAG+"handler", "msg.what="+msg.what+"    code="+msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						}else
						{
							Log.i(TAG+"hanlder", "msg.what="+msg.what+"   Network Error code"+msg.arg2);
						}
					
						break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Replaces users with a list built from the current home's queue. The existing adapter reads
	 * the users field on every call, so notifyDataSetChanged picks up the new list.
	 */
	public void refreshadapter()
	{
		Log.i(TAG, "refreshadapter");
		this.users = C.turnToList(C.getCurrentHome().getUserQueue());
		if(this.listAdapter!=null)
		{
			this.listAdapter.notifyDataSetChanged();
		}
		refreshUI();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			this.isShowing = true;
			
		} else {
			this.isShowing = false;
		}
	}

	public Handler getHandler()
	{
		return handler;
	}
	
	/**
	 * Only logs at present, although it is called after every member or user refresh.
	 */
	public void refreshUI()
	{
		Log.i(TAG, "refreshUI");
		
	}
	//获取家庭下用户列表
		public void getMember(IPU ipu)
		{
			if(null == C.cloudProtocol)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String,String> parameter = C.cloudProtocol.getHomeUser(C.getCurrentHome().getHomeID());
			this.members_set_Model.getMember(GETMEMBER, handler, parameter,TAG);
		}
		//获取自己的信息
		public void getUserInfo()
		{
			if(null == C.cloudProtocol)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String,String> parameter = C.cloudProtocol.getIpuUserList(C.getCurrentIPU(TAG).getIpuID());
			this.user_model.getUserInfo(GETUSERINFO, handler, parameter,TAG);
		}
		
		//删除用户
		public void delUser(IPU ipu,int userid,int index)
		{
			if(ipu == null)
			{
				Log.e(TAG+":delUser", "delUser ipu is null");
			}
			else
			{
				showProgress();
				
				if(null == C.cloudProtocol)
				{
					C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
				}
				Map<String,String> parameter = C.cloudProtocol.deleteUser(ipu.getIpuID(),userid);
				members_set_Model.delUser(DELUSER, handler, parameter);
			}
		}
		//获取IPU下的信息
		public void getIpuInfo()
		{
			if(null == C.cloudProtocol)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String,String> parameter = C.cloudProtocol.getIpuInfo(getActivity(), "postion"+" "+1, C.getCurrentIPU(TAG).getIpuID());
			related_Model.getIpuInfo(GETIPUINFO, handler, parameter,TAG);
		}
		
		public void goBack(View v)
		{
			goBack();
		}
		/**
		 * Flags the home menu as open and asks FragmentFactory for the fragment named in the
		 * static fragment field.
		 */
		public void goBack()
		{
			Log.i(TAG,"goback fragment="+fragment);
			Act_HomePage.setIsopenmenu(true);
			FragmentFactory.getFragmentInstance(getFragmentManager(), Panel_2_3_members.fragment);
		}
		/**
		 * Created as the panel is constructed, so they exist before any request method can use
		 * them.
		 */
		Act5_24_Related_home_Model related_Model = new Act5_24_Related_home_Model();
		Act5_3_User_Settings_Model setting_Model = new Act5_3_User_Settings_Model();
		/**
		 * Background thread that requests the current IPU's camera list through setting_Model; the
		 * reply comes back to handler as GETCAMEAR.
		 */
		class getIPUCameraList extends Thread{
			Context context;
			public getIPUCameraList(Context contex){
				this.context = contex;
			}
			public void run(){
				Log.d(TAG + "getIPUCameraList:Run", "Start!");
				if(null == C.cloudProtocol)
				{
					C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
				}
				Map<String,String> parameter = C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(), "");
				setting_Model.getCamera(GETCAMEAR, handler, parameter);
			}
		}
		
		/**
		 * Always builds a new shared CloudProtocol from the raw tels, without stripping
		 * underscores, and sends the current user's short-id JSON, built with 0L and an empty
		 * string. The reply uses the login screen's GET_USER_INFO code on the handler passed in.
		 */
		public void getUserInfo(Context context,Handler handler)
		{
			Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();
			
			Log.i(TAG, "getUserInfo");
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0L, "").toString());
			userSetting_Model.getUserInfo(Act1_2_iSmartAlarm_Login.GET_USER_INFO,handler, parameter,TAG);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			
		}
		@Override
		public void onDestroyView() {
			// Cancels requests 5, 17 and 64 before the view goes away. Any exception is only
			// logged, so super.onDestroyView always runs.
			Log.d(TAG, "onDestroyView");
			try
			{
				HttpModel.getHttpModelInstance().cancelRequest(5);
				HttpModel.getHttpModelInstance().cancelRequest(17);
				HttpModel.getHttpModelInstance().cancelRequest(64);
			}
			catch(Exception e)
			{
				Log.e(TAG, "onDestroyView err="+e.toString());
			}
			super.onDestroyView();
		}
		// 每次点击进入这次面板的时候，如果没有显示过第一次说明那么就显示。
		@Override
		public void onResume() {
			showmask = SharePreferenceOperator.getBooleanValue(getActivity(), PreferenceKey.SHOWMEMBERMASK, false);
			if(!showmask){
				showmask = true;
				SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.SHOWMEMBERMASK, true);
				showMask(getActivity(), panel_2_3_members.findViewById(R.id.family_members_set_list_layout));
			}
			super.onResume();
		}
		public boolean showmask = false;
		/**
		 * Inflates the guide overlay at alpha 180 out of 255 as a full-screen popup anchored to
		 * layout. Its cancel icon dismisses the static member_Pop, and any exception is printed
		 * and swallowed.
		 */
		public static  void showMask(Activity act, View layout)
		{
			try{
				Log.i("showMask", "showMask----------");
				View guiView = LayoutInflater.from(act).inflate(R.layout.pop_show_member, null);
				RelativeLayout pop_show_member_layout = (RelativeLayout) guiView.findViewById(R.id.pop_show_member_layout);
				pop_show_member_layout.getBackground().setAlpha(180);
				ImageView cancel = (ImageView) guiView.findViewById(R.id.pop_member_iv_cancel);
				member_Pop = new PopupWindow(guiView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				member_Pop.setAnimationStyle(R.style.pop_anim_style);
				if(member_Pop != null){
					member_Pop.showAtLocation(layout,Gravity.BOTTOM,0, 0);
				}
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						member_Pop.dismiss();
					}
				});
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		 
		/**
		 * Refetches the member list when run, and the reply is handled as GETMEMBER.
		 */
		Runnable updataMyself = new Runnable()
		{

			@Override
			public void run() {
				getMember(C.getCurrentIPU(TAG));
			}} ;
		/**
		 * Rows for ipuList, labelled with the IPU's name or with its id when the name is empty.
		 * Only the row at Listview_postion shows the check icon, and getItem returns null.
		 */
		class MyAdapter extends BaseAdapter{

			private Context context;
			
			public MyAdapter(Context context){
				this.context = context;
			}
			
			@Override
			public int getCount() {
				return ipuList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				
				View view1 = LayoutInflater.from(context).inflate(R.layout.drop_down_menu_item, null);
				TextView tv_item_home = (TextView) view1.findViewById(R.id.drop_down_menu_item_tv);

				if(position < ipuList.size()){
					if (ipuList.get(position).getIpuname().equals("")) {
						tv_item_home.setText(ipuList.get(position).getIpuID());
					}else {
						tv_item_home.setText(ipuList.get(position).getIpuname());
					}
					
					ImageView iv_select = (ImageView) view1.findViewById(R.id.drop_down_menu_item_iv);
					iv_select.setVisibility(View.INVISIBLE);
					if(position == Listview_postion){
						iv_select.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					Log.i(TAG+"getView", "position="+position+"   ipuList.size="+ipuList.size());
				}
				return view1;
			}		
		}
		
		// 成员列表的listview适配器
		class MyListAdapter extends BaseAdapter{
			private Context contexts;
			
			public MyListAdapter(Context context){
				this.contexts=context;

			};
			@Override
			public int getCount() {
				return users.size();
			}
	
			@Override
			public Object getItem(int position) {
				return users.get(position);
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public View getView(int position, View views, ViewGroup parent) {
				// A final copy of the position so that the click listeners below can capture it.
				final int view_position = position;
				View view = LayoutInflater.from(this.contexts).inflate(R.layout.family_members_set_item, null);
				TextView tv_item_name = (TextView) view.findViewById(R.id.family_members_set_item_tv_name);
				String jurisdiction = "";
				TextView tv_item_identity = (TextView) view.findViewById(R.id.family_members_set_item_tv_identity);
				ImageView imv_bgd = (ImageView) view.findViewById(R.id.family_members_set_item_background);
				ImageView iv_avator = (ImageView) view.findViewById(R.id.family_members_set_item_iv_avtors);
				TextView tv_vortex = (TextView) view.findViewById(R.id.family_members_set_item_tv_vortex);
				ImageView iv_isavator = (ImageView) view.findViewById(R.id.family_members_set_item_iv_isvortex);
				ImageView iv_del = (ImageView) view.findViewById(R.id.family_members_set_item_del);
				Log.i(TAG+"MyListAdapter","getView position="+position);
				if(users!=null&&position<=users.size())
				{
					if(showdel && (!users.get(position).getJurisdiction().equals("2")))
					{
						iv_del.setVisibility(View.VISIBLE);
					}
					// Rows with a null or empty role keep the blank label and the default
					// background. The background depends on the viewing user's role, and case 2
					// then overrides it with the creator styling.
					if (users.get(position).getJurisdiction()!=null && !users.get(position).getJurisdiction().equals("") ) {
						if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
							imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
						}else {
							imv_bgd.setImageResource(R.drawable.family_members_set_item_backgr);
						}
							
							iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.avtor_bark_no_cameral));
							
							// A role that is not numeric would throw here; null and empty roles
							// are excluded by the check above.
							int jur = Integer.parseInt(users.get(position).getJurisdiction());
							Log.i(TAG,"panel_2_3 jur="+jur);
							switch (jur) {
							case 0:
								jurisdiction = getResources().getString(R.string.user_jur_manager);
								break;
							case 1:
								jurisdiction = getResources().getString(R.string.user_jur_user);
								break;
							case 2:
								jurisdiction = getResources().getString(R.string.user_jur_creator);
								imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
								tv_vortex.setText(getResources().getString(R.string.family_super));
								iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.family_members_status_vortex));
								break;
							default:
								break;
							}
					}
					tv_item_name.setText(users.get(position).getName());
					tv_item_identity.setText(jurisdiction);
					// The avatar is looked up by the same tels key that handler uses when it
					// stores logos; if there is no stored logo, or the image fails to load, the
					// layout's default image stays.
					Logo logo =  dbc.selectLogoByHostKey(users.get(position).getTels());
					if (logo !=null && !logo.getLocalPath().equals("")) {
						Bitmap userBitmap = ImageProcess.getImage(logo.getLocalPath());
						if (userBitmap !=null) {
							iv_avator.setImageBitmap(userBitmap);
						}
					}
				}

				iv_avator.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e(TAG+":getView", " iv_avator click " + view_position);
					}
				});
				
				iv_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e(TAG+":getView", "iv_Del click " + view_position);
						// Parses the row's userID as an int and deletes that user from the current
						// IPU. The list refreshes through the DELUSER and then GETMEMBER replies.
						delUser(C.getCurrentIPU(TAG), Integer.parseInt(users.get(view_position).getUserID()),view_position);
					}
				});
				return view;
			}
			
		}
}
