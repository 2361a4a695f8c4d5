/*
 * Builds the home "More" page: a title with the home's name, buttons for device, response and app
 * settings and tickets, and an update badge on device settings. onCreateView marks selection 4 on
 * Act_HomePage, inflates the layout, runs initUI() then onClickEvent(), and disables the slide
 * menu until onDestroyView. It also records this page as the back target. Each item click first
 * calls closeMenu() and navigates through FragmentFactory only when that returns false. isShowing,
 * set on create and resume and cleared on stop, decides whether onStart resets C.isLogin and calls
 * open_or_close.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

/**
 * 
 * 类名： Fragment5_1_MoreInfo 
 * 描述：HOME更多页面
 */
public class Fragment5_1_MoreInfo extends Fragment   {
    /** 主页面的view */
    private View fragment5_1_more_info;
    private Button more_info_bt_device_setting, more_info_bt_response_setting,
            more_info_bt_app_settings, more_bt_menu,more_info_bt_ticket;
    private TextView more_setting_tv_title_more;
    /** 设备设置的更新提示 */
    private ImageView more_info_iv_device_setting_new;
    private ScrollView more_setting_sv;
    private static String TAG = "Fragment5_1_MoreInfo:";
    private RelativeLayout more_layout,rl_more_info_readmine;
    
    
    /**
     * True from onCreateView or onResume until onStop. After a stop, onStart runs before onResume,
     * so the flag is still false there and onStart skips its reset.
     */
    private boolean isShowing = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       
        ((Act_HomePage) getActivity()).clearAndchosenSelection(4);
        fragment5_1_more_info = inflater.inflate(
                R.layout.fragment5_1_more_info, container, false);
        isShowing = true;
        initUI();
        onClickEvent();
        C.logisc3Fir();
        
        ((Act_HomePage) getActivity()).setslideMenuEnable(false);
        Act_HomePage.setBackfragment("fragment5_1_more_info");
        // Clears the iSA preference to an empty string each time the view is created.
        SharePreferenceOperator.setStringValue(getActivity(),
                PreferenceKey.iSA,"");
        Log.e(TAG, "C.getCurrentHome().getKeyPadList().size()"+C.getCurrentHome().getKeyPadList().size());
        return fragment5_1_more_info;
    }

    /**
     * 实例话组件，更新各种参
     */
    private void initUI() {
        more_info_iv_device_setting_new = (ImageView) fragment5_1_more_info
                .findViewById(R.id.more_info_iv_device_setting_new);
        more_info_bt_device_setting = (Button) fragment5_1_more_info
                .findViewById(R.id.more_info_bt_device_setting);
        more_info_bt_response_setting = (Button) fragment5_1_more_info
                .findViewById(R.id.more_info_bt_response_setting);
        more_info_bt_app_settings = (Button) fragment5_1_more_info
                .findViewById(R.id.more_info_bt_app_settings);
        more_info_bt_ticket = (Button) fragment5_1_more_info
                .findViewById(R.id.more_info_bt_ticket);
        rl_more_info_readmine = (RelativeLayout) fragment5_1_more_info.findViewById(R.id.rl_more_info_readmine);
        more_bt_menu = (Button) fragment5_1_more_info
                .findViewById(R.id.more_bt_menu);
        more_setting_tv_title_more = (TextView) fragment5_1_more_info
                .findViewById(R.id.more_setting_tv_title_more);
        // The title prefers the nickname. When C.isStrNotNull rejects it, the first telephone list
        // entry is shown instead, which needs that list to be non-empty.
        if (C.getCurrentHome() != null) {
            if (C.isStrNotNull(C.getCurrentHome().getNickName())) {
                more_setting_tv_title_more.setText(C.getCurrentHome()
                        .getNickName());
            } else {
                more_setting_tv_title_more.setText(C.getCurrentHome()
                        .getTelephonelist().get(0));
            }
        }
        // The readmine row is hidden on every view creation, whatever the user's rights.
        rl_more_info_readmine.setVisibility(View.GONE);
        Log.e(TAG, "显示ticket入口");
        more_layout = (RelativeLayout) fragment5_1_more_info
                .findViewById(R.id.more_contentlayout);
        more_setting_sv = (ScrollView) fragment5_1_more_info.findViewById(R.id.more_setting_sv);

        
        
        
        //打印调试
        Log.i(TAG + "initUI()", "C.getCurrentUser(TAG).getIsc3s().size()="
                + C.getCurrentUser(TAG).getIsc3s().size());
        Log.i(TAG + "initUI()", "C.getCurrentIPU(TAG).getiSC3List().size()="
                + C.getCurrentIPU(TAG).getiSC3List().size());
        Log.i(TAG + "initUI()", "C.getCurrentUser(TAG).getJurisdiction()="
                + C.getCurrentUser(TAG).getJurisdiction());
        
        // Makes the activity's home_security_linear_one bar visible again; the install success
        // page hides it.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
        
        
        // Registers this page under index 4, matching the 4 passed to clearAndchosenSelection in
        // onCreateView.
        FragmentFactory.putFragment(getActivity(), 4,
                "fragment5_1_more_info");
        
        // With C.needUpdate set, the badge shows if compareVersion of the IPU firmware against the
        // first seven characters of C.myver[3] returns 1. Otherwise it shows only when
        // C.upDateFileName is non-empty and jurisdiction is not "1". With needUpdate false it is
        // hidden. C.myver[3] must have at least seven characters, or substring throws.
        if (C.needUpdate) {
            if(CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(),
                    C.myver[3].substring(0, 7)
            )==1){
            	more_info_iv_device_setting_new
                .setVisibility(View.VISIBLE);
            }else{
            	Log.i(TAG + "getGroupView", "user right = "+C.getCurrentUser(TAG).getJurisdiction());
            	if(C.upDateFileName.equals("")||C.getCurrentUser(TAG).getJurisdiction().equals("1")){
                	more_info_iv_device_setting_new.setVisibility(View.INVISIBLE);
                }else{
                	more_info_iv_device_setting_new.setVisibility(View.VISIBLE);
                }
            }
        } else {
            more_info_iv_device_setting_new.setVisibility(View.INVISIBLE);
        }
        ((Act_HomePage) getActivity()).sethomename(C.getCurrentHome().getNickName() == null
                || C.getCurrentHome().getNickName().equals("") ? C.getCurrentHome().getHomeID()
                : C.getCurrentHome().getNickName());
    }

    

   
    @Override
    public void onStart() {
        Log.e(TAG + "onStart", "=========onStart====end=====");
        // Any exception here, including a ClassCastException when the host is not Act_HomePage, is
        // printed instead of ending the start, and super.onStart still runs afterwards.
        try {
            ((Act_HomePage) getActivity()).navigationLogic();
            // Only runs when isShowing is true. That holds on the first start after onCreateView,
            // but not on a restart after onStop.
            if (isShowing) {
                C.isLogin = false;
                ((Act_HomePage)getActivity()).open_or_close(false, true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.onStart();
    }

    /**
     * 描述：更多隐藏掉底部菜单
     */
    public void unavailableTab() {
        // This wrapper, like availableTab below, prints any exception from the cast or the
        // activity call instead of passing it on.
        try {
            ((Act_HomePage)getActivity()).unavailableTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述： 更多显示底部菜单
     */
    public void availableTab() {
        try {
            ((Act_HomePage)getActivity()).availableTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件点击操作
     */
    private void onClickEvent() {
        more_setting_tv_title_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentFactory.getFragmentInstance(getFragmentManager(),
                        "fragment_5_0_device_main");
            }
        });
        // Clicks on the page root, the scroll view and more_layout only try closeMenu(). Both
        // branches are empty, so its result is ignored there.
        fragment5_1_more_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "more_layout onclick");
                if (closeMenu()) {
                } else {
                }
            }
        });

        more_setting_sv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.i(TAG, "more_setting_sv onclick");
                if (closeMenu()) {
                } else {
                }
            }
        });
        // 菜单键事件
        more_bt_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls openMenu when slideMenuisShowing() returns true and closeMenu when it
                // returns false.
                if (((Act_HomePage) getActivity()).slideMenuisShowing()) {
                    ((Act_HomePage) getActivity()).openMenu();
                } else {
                    ((Act_HomePage) getActivity()).closeMenu();
                }
            }
        });
        // 设置-键事件
        more_info_bt_device_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (closeMenu()) {
                } else {
                    // Set before navigating, so the device manager's static firstcomein is true
                    // whenever it is opened from here.
                    Fragment5_10_device_manager.firstcomein = true;
                    FragmentFactory.getFragmentInstance(getFragmentManager(),
                            "fragment5_10_device_manager");
                }
            }
        });
        more_info_bt_response_setting
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (closeMenu()) {
                        } else {
                            Log.i(TAG + "onClickEvent()", "user right="
                                    + C.getCurrentUser(TAG).getJurisdiction());
                            // Jurisdiction "1" gets the not-administrator toast and stays on this
                            // page; any other value opens the alert setting fragment.
                            if (C.getCurrentUser(TAG).getJurisdiction()
                                    .equals("1")) {
                                Toast.makeText(
                                        getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.You_are_not_the_administrator),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                FragmentFactory
                                        .getFragmentInstance(
                                                getFragmentManager(),
                                                "fragment5_34_alart_setting");
                            }

                        }
                    }
                });
        // APP设置键事件
        more_info_bt_app_settings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (closeMenu()) {
                } else {
                    FragmentFactory.getFragmentInstance(getFragmentManager(),
                            "fragment5_18_app_settings");
                }
            }
        });
        more_info_bt_ticket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (closeMenu()) {
                } else {
                    // Names this page in the redmine fragment's static fromPage before the
                    // "Act_Ticket" fragment is opened.
                    Fragment_5_1_11_redmine.fromPage = "fragment5_1_more_info";
                    FragmentFactory.getFragmentInstance(getFragmentManager(),
                            "Act_Ticket");
                }
            }
        });
        // 点击layou关闭菜单
        more_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (closeMenu()) {
                } else {
                }
            }
        });
    }

    /**
     * Returns true and resets the page only when slideMenuisShowing() returns false. The reset
     * closes the menu, re-enables the device and response buttons, hides more_layout and restores
     * the bottom tabs. When it returns false nothing changes here and click handlers go on to
     * navigate.
     */
    public boolean closeMenu(){
    	Log.i(TAG, "closemenu ((Act_HomePage)getActivity()).slideMenuisShowing()="+((Act_HomePage)getActivity()).slideMenuisShowing());
        if (!((Act_HomePage)getActivity()).slideMenuisShowing()) {
            ((Act_HomePage)getActivity()).closeMenu();
            more_info_bt_device_setting.setEnabled(true);
            more_info_bt_response_setting.setEnabled(true);
            more_layout.setVisibility(View.GONE);
            // postInvalidate only queues a redraw of the now hidden layout, so it can be called
            // from any thread.
            more_layout.postInvalidate();
            availableTab();
            return true;
        }
        return false;
    }
    /**
     * Does closeMenu()'s reset unconditionally, without the slideMenuisShowing() check and without
     * re-enabling the two buttons.
     */
    public void setavailableTab(){
       
            Log.i(TAG, "setavailableTab");
            ((Act_HomePage)getActivity()).closeMenu();
            more_layout.setVisibility(View.GONE);
            more_layout.postInvalidate();
            availableTab();
       
    }

    /**
     * Re-enables the slide menu that onCreateView disabled, so the host gets it back once this
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        super.onDestroyView();
    }

    public void onBackPressedFragment() {
    }

    @Override
    public void onStop() {
        isShowing = false;
        super.onStop();
    }

    @Override
    public void onResume() {
        isShowing = true;
        super.onResume();
    }

    

}
