/*
 * Shows a user newly found on the current IPU and lets the signed-in user make them an
 * administrator or a member. onCreateView inflates the layout, and init binds the views and then
 * calls getMember, which builds a cloud request and hands it to a model together with
 * progressHandler and the code GETMEMBER. progressHandler stores the returned user in nowUser and
 * displays it. A role button tap sets nowUser's jurisdiction and sends it through
 * updateOtherUserInfo under the code UPDATOTHER. showProgress and cancelProgress bracket each
 * request and lock the role buttons meanwhile.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_6_Members_Set_Model;
import andon.isa.usercenter.Act5_9_Find_new_user_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Fragment5_9_find_new_user extends Fragment{
	private String TAG = "fragment5_9_find_new_user";
	
	private Button bt_back;
	private TextView tv_back;
	private DatabaseController dbc;
	private PDialogUtil dialogUtil;
	private View fragment5_9_find_new_user;
	private RelativeLayout layout;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_tele;
	private ImageView iv_avtor;
	/**
	 * Null until a GETMEMBER reply arrives; both role buttons check it before sending anything.
	 */
	private User nowUser;
	private String ipuid = "";
	
	private Button bt_administrator ;
	private Button bt_member ;
	private Button bt_Ignore ;
	
	Act5_9_Find_new_user_Model new_user_Model = new Act5_9_Find_new_user_Model();
	public static final int onDupLogin = 702;
	public static final int start_Loading = 0;
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int synUserinfo_success = 3;
	public static final int synUserinfo_fail = 4;
	public static final int netiserr = 5;
	public static final int getlogo = 6;
	/**
	 * GETMEMBER and UPDATOTHER are the message codes passed to the two models, so progressHandler
	 * can tell which request is replying.
	 */
	private static final int GETMEMBER = 5900;
    public static final int UPDATOTHER = 5901;
    
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * view updates happen there.
	 */
	public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        		case GETMEMBER: // 获取新用户
        			cancelProgress();
        			// arg1 of 1 means success, 4 means a duplicate login, and any other value is a
        			// failure.
        			if(msg.arg1 == 1){
        				Log.d(TAG + "progressHandler", "get new user success add user into dbc and IPU.userQueue");

        				nowUser = (User) msg.obj;

        				// A null user or one with an empty phone string is treated as invalid, so
        				// nothing is stored or shown.
        				if( nowUser ==  null || nowUser.getTels().equals("")){ // 添加的用户为无效用户，不操作
        				} else {
        					// A logo row is written only when a logo exists and its remote URL is
        					// non-empty.
        					if( nowUser.getLogo() != null && !nowUser.getLogo().getRemoteUrl().equals("") ){
        		        		dbc.insertLogoInfo( nowUser.getLogo() );//插入标识
        		        	}
        				
        					Log.d(TAG, "nowUser = " +nowUser.getName());
        					// The user is added to the current IPU's user queue as well as being
        					// displayed.
        					C.getCurrentIPU(TAG).getUserQueue().add(  nowUser  );//插入IPU.USRQueue

        					tv_name.setText( nowUser.getName() );
        					tv_tele.setText( nowUser.getTels() );

        					tv_name.postInvalidate();
        					tv_tele.postInvalidate();    					        			
        				}    				    				  
    				 
    			
        			} else if(msg.arg1 == 4){
        				ErrorCode.onDupLogin(getActivity() , msg.arg2);      				
        			}
    				else {
    					Toast.makeText(getActivity(),getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG).show();
        				FragmentFactory.getFragmentInstance( getFragmentManager() ,"fragment5_4_family_member_set");// 回编辑界面
        				Log.d(TAG + ":handleMessage","Get the user list fail");
    				} 
        			break;
        		case UPDATOTHER:
        			cancelProgress();
    				if(msg.arg1 == 1){ // success
    					// Success needs both arg1 == 1 and arg2 == 1. With arg1 1 and arg2 0, a
    					// fail toast shows and the screen stays open so the user can retry.
    					if( msg.arg2 ==  1){
    						Toast.makeText(getActivity(),getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
            				Log.d(TAG + ":handleMessage","Update other user info success");
            				FragmentFactory.getFragmentInstance( getFragmentManager() ,"fragment5_4_family_member_set");// 回编辑界面

    					} else {
    						Toast.makeText(getActivity(),getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
    						Log.d(TAG + ":handleMessage","Update other user info failed");
    					}
    				} else if(msg.arg1 == 4){
    					
    					ErrorCode.onDupLogin(getActivity() , msg.arg2);
    					
    				}  else {
    					Toast.makeText(getActivity(),getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
    					Log.d(TAG + ":handleMessage","Update other user info failed");
    				}
        			break;
        		default :
        			break;
        	}
            super.handleMessage(msg);
        }
    };
    
    Act5_6_Members_Set_Model memberSet_Model = new Act5_6_Members_Set_Model();
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
    	// Registers this fragment with FragmentFactory under its name before the view is built.
    	FragmentFactory.putFragment(getActivity(), 1, "fragment5_9_find_new_user");
        ((Act_HomePage)getActivity()).clearAndchosenSelection( 1);	
    	fragment5_9_find_new_user = inflater.inflate(R.layout.find_new_user, container, false);
    	dbc = new DatabaseController(getActivity());
    	dialogUtil = PDialogUtil.getInstance();
    	init();
    	
    	// The fragment must be created with an arguments Bundle; otherwise getArguments returns
    	// null and the next line throws.
    	Bundle bundle = getArguments();
        ipuid = bundle.getString("ipuid");
        
		return fragment5_9_find_new_user;
	}
	
	
	private void init(){
		// Hides a view in the host activity's layout while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// The buttons are not bound yet, so the null checks in showProgress skip them. getMember
		// calls showProgress again once they exist.
		showProgress();
		layout = (RelativeLayout) fragment5_9_find_new_user.findViewById( R.id.layout);	
		
		bt_back = (Button) fragment5_9_find_new_user.findViewById(R.id.find_new_user_bt_back);
		tv_back = (TextView) fragment5_9_find_new_user.findViewById(R.id.find_new_user_tv_back);
		bt_administrator = (Button) fragment5_9_find_new_user.findViewById(R.id.find_new_user_bt_administrator);
		bt_member = (Button) fragment5_9_find_new_user.findViewById(R.id.find_new_user_bt_member);
		bt_Ignore = (Button) fragment5_9_find_new_user.findViewById(R.id.find_new_user_bt_ignore);
		// The Ignore button is hidden, but its listener is still set below.
		bt_Ignore.setVisibility(View.INVISIBLE);
		
		tv_name = (TextView) fragment5_9_find_new_user.findViewById(R.id.find_new_user_tv_name);
		tv_tele = (TextView) fragment5_9_find_new_user.findViewById(R.id.find_new_user_tv_tele);
		tv_title = (TextView) fragment5_9_find_new_user.findViewById(R.id.find_new_user_tv_title);
		iv_avtor = (ImageView) fragment5_9_find_new_user.findViewById(R.id.find_new_user_iv_avatar);
		
		// Falls back to the IPU ID as the title when the IPU has an empty name.
		if ( C.getCurrentIPU(TAG).getIpuname().equals("") ) {
			tv_title.setText( C.getCurrentIPU(TAG).getIpuID() );
		} else {
			tv_title.setText( C.getCurrentIPU(TAG).getIpuname() );
		}
         
        bt_administrator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No user has been fetched yet, so a network error is reported instead of sending
				// a request.
				if (nowUser == null) {
					C.networkErr(getActivity());
				}else {
					// Jurisdiction "0" is sent for administrator and "1" for member, as set in the
					// member listener below.
					nowUser.setJurisdiction( TAG , "0" ); 
					Log.e(TAG + ":init", " set to andmin: "+  "nowUser.getUserID()=" + nowUser.getUserID());
					updateOtherUserInfo(nowUser);
				}
			}
		});
        
        bt_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
        tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
        
        bt_Ignore.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			            		
				FragmentFactory.getFragmentInstance( getFragmentManager() ,"fragment5_4_family_member_set");// 回编辑界面
			}
		});
        bt_member.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(nowUser == null) {       							
					C.networkErr(getActivity());
				} else {
					nowUser.setJurisdiction( TAG , "1" ); 
					updateOtherUserInfo(nowUser);			
				}
		  	}
		});
		// Called last so all listeners are in place before any reply arrives.
		getMember();
	}

    /**
     * Disables both role buttons so a second update cannot start while a request is pending. The
     * back controls are not disabled.
     */
    private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);
		if (bt_administrator != null ) {
			bt_administrator.setEnabled(false);
		}
		if (bt_member != null ) {
			bt_member.setEnabled(false);
		}
	}
    
	/**
	 * Undoes showProgress. progressHandler calls it first for every reply, success or failure.
	 */
	private void cancelProgress() {
		dialogUtil.cancelProgress();
		if (bt_administrator != null ) {
			bt_administrator.setEnabled(true);
		}
		if (bt_member != null ) {
			bt_member.setEnabled(true);
		}
	}
    
    /**
     * 获取新用户请求方法
     */
    public void getMember(){
    	// Without a current IPU, only a log entry is written and no request is sent.
    	if ( C.getCurrentIPU(TAG) == null){
    		Log.e(TAG + ":getMember", " C.getIpu() is null");
    	} else { 
	    	// Creates the shared C.cloudProtocol on first use from the current user's phone,
	    	// password and country code; later requests reuse it.
	    	if (C.cloudProtocol == null) {
	    		C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode() );
	    	}
	    	Map<String, String> parameter = C.cloudProtocol.getNewUser( C.getCurrentIPU(TAG).getIpuID() );// 获取新用户
			showProgress();
	    	new_user_Model.getNewUser(GETMEMBER, progressHandler, parameter, TAG);
    	}
    }
    
    /**
     * Sends the current home ID, person's phone and jurisdiction. For example, after a Member tap
     * the request carries person's phone and "1".
     */
    public void  updateOtherUserInfo( User person){
    	if ( C.getCurrentIPU(TAG) == null){
    		Log.e(TAG + ":updateOtherUserInfo", "C.getIpu() is null");
    	} else {
	    	if (C.cloudProtocol == null) {
	    		C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG ).getTels(), C.getCurrentUser(TAG ).getPassWord(), C.getCurrentUser(TAG ).getCountryCode() );
	    	}
	    	Map<String, String> parameter = C.cloudProtocol.setOtherUserInfo(  C.getCurrentHome().getHomeID(), person.getTels(), person.getJurisdiction() );
			showProgress();
			memberSet_Model.updateOtherUser( UPDATOTHER , progressHandler , parameter );	
    	}

    }
    
    public void goBack(){
		// Navigation is skipped while the progress dialog shows, so back taps do nothing during a
		// pending request.
		if(!PDialogUtil.getInstance().isShowing()){
			Bundle bundle = new Bundle();
    		FragmentFactory.getFragmentInstance(getFragmentManager() , "fragment5_4_family_member_set");
		}
	}
}
