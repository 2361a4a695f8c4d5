package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.Mode;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.HomeControl;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;

/**
 * control 調整畫面
 */
public class Fragment_3_0_Control extends Fragment {
    private static boolean isModeFirmware = true;
    // Button
    private Button home_security_bt_arm, home_security_bt_disarm, home_security_bt_home, home_security_bt_panic;
    private ImageView home_security_iv_arr;
    private ImageView home_security_iv_warning;
    private ImageView home_security_bt_iv_arm_setting;
    private ImageView home_security_bt_iv_disarm_setting;
    private ImageView home_security_bt_iv_home_setting;
    private ImageView home_security_bt_iv_panic_setting;
    private RelativeLayout home_security, arr_up, arr_down;
    private TextView home_security_tv_editor;
    private ProgressBar home_security_progressbar_arm, home_security_progressbar_disarm, home_security_progressbar_home, home_security_progressbar_panic;
    private RelativeLayout control_bt1_layout, control_bt2_layout, control_bt3_layout, control_bt4_layout;
    private LinearLayout arr_page2_layout;

    /**
     * True means normal use and false means editing. The editor toggle sets false when it shows
     * the settings icons and the Done label. The button handlers send a mode only while this is
     * true and otherwise open its settings.
     */
    private boolean isEditor = true;
    private boolean isProfile = false;
    public boolean isFlip = true;

    private boolean canclick = true;
    private Act2_1_Control control;
    /**
     * Because this is static, every instance shares the page, and it outlives the fragment being
     * re-created. isFlip and displayMode are per instance.
     */
    private static int modepage = 0;
    // panic button press counter
    private int count;
    // modes shown on the four buttons of the current page
    private Mode[] displayMode = new Mode[4];

    /**
     * click event 進行註冊事件
     */
    private void onClickEvent() {
        arr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page only goes down from above 0, and the loading display shows only on a
                // real page change. The layout refresh below runs either way.
                if (modepage > 0) {
                    modepage--;
                    isShowLoading();
                }
                // Page 0 always restores the single arrow and the forward direction, even when
                // this tap did not change the page.
                if (modepage == 0) {
                    isFlip = true;
                    arr_page2_layout.setVisibility(View.GONE);
                    home_security_iv_arr.setVisibility(View.VISIBLE);
                }
                Log.i("Fragment_3_0_Control", "arr_up click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }
        });
        arr_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page holds four modes. The next page opens while 4*modepage+4 is within the
                // list size. With 6 modes, page 0 moves on (4 <= 6) but page 1 stops (8 > 6). With
                // an exact multiple of four, such as 8, page 1 still moves on to page 2 (8 <= 8).
                if ((4 * modepage + 4) <= C.getCurrentHome().getModelist().size()) {
                    modepage++;
                    isShowLoading();
                }
                Log.i("Fragment_3_0_Control", "onepage_num*modepage+onepage_num" + (modepage * 4) + 4);
                Log.i("Fragment_3_0_Control", "C.getCurrentHome().getModelist().size()=" + C.getCurrentHome().getModelist().size());
                Log.i("Fragment_3_0_Control", "modepage=" + modepage);
                // The last page counts as reached once 4*modepage+4 covers the list size and the
                // page is past 0; with 6 modes that is page 1 (8 >= 6). The single arrow then
                // replaces the two-arrow layout and points backward.
                if ((((4 * modepage) + 4) >= C.getCurrentHome().getModelist().size()) && (modepage >= 1)) {
                    isFlip = false;
                    arr_page2_layout.setVisibility(View.GONE);
                    home_security_iv_arr.setVisibility(View.VISIBLE);
                } else {
                    arr_page2_layout.setVisibility(View.VISIBLE);
                    home_security_iv_arr.setVisibility(View.GONE);
                }
                Log.i("Fragment_3_0_Control", "arr_down click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }
        });
        home_security_iv_arr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //韌體更新中
                if (!firmwareupdate_Tip()) {
                    Log.i("Fragment_3_0_Control", "firmwareupdate");
                    return;
                }

                // The single arrow walks forward until the last page. There isFlip turns false and
                // the arrow walks back until page 0, where isFlip turns true again.
                if (isFlip) {
                    if ((4 * modepage + 4) <= C.getCurrentHome().getModelist().size()) {
                        modepage++;
                        isShowLoading();
                    }
                    Log.i("Fragment_3_0_Control", "onepage_num*modepage+onepage_num" + (modepage * 4) + 4);
                    Log.i("Fragment_3_0_Control", "C.getCurrentHome().getModelist().size()=" + C.getCurrentHome().getModelist().size());
                    Log.i("Fragment_3_0_Control", "modepage=" + modepage);
                    // This branch leaves layout visibility as it is when the last page is reached,
                    // unlike arr_down.
                    if ((((4 * modepage) + 4) >= C.getCurrentHome().getModelist().size()) && (modepage >= 1)) {
                        isFlip = false;
                    } else {
                        arr_page2_layout.setVisibility(View.VISIBLE);
                        home_security_iv_arr.setVisibility(View.GONE);
                    }
                } else {
                    if (modepage > 0) {
                        modepage--;
                        isShowLoading();
                    }

                    if (modepage == 0) {
                        isFlip = true;
                    } else {
                        arr_page2_layout.setVisibility(View.VISIBLE);
                        home_security_iv_arr.setVisibility(View.GONE);
                    }
                }
                Log.i("Fragment_3_0_Control", "home_security_iv_arr click flip=" + isFlip + ",modepage=" + modepage);
                initButtonLayout();
                clickedit(isEditor);
            }

        });

        home_security.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This re-enables arm, disarm and home but not panic. It does so only while
                // canclick holds and the slide menu is closed.
                if (canclick == true
                        && (((Act_HomePage) getActivity()).slideMenuisShowing() == false)) {
                    home_security_bt_arm.setEnabled(true);
                    home_security_bt_disarm.setEnabled(true);
                    home_security_bt_home.setEnabled(true);
                    ((Act_HomePage) getActivity()).closeMenu();
                }
            }
        });
        home_security_iv_warning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("Fragment_3_0_Control", "click icon canclick=" + canclick);
                if (HomeControl.isHaveHome(C.getCurrentIPU("Fragment_3_0_Control"))) {
                    HomeControl.showTip(getActivity());
                } else {
                    if (canclick == true) {
                        if (((Act_HomePage) getActivity()).slideMenuisShowing()) {
                            ((Act_HomePage) getActivity()).openMenu();
                        } else {
                            home_security_bt_arm.setEnabled(true);
                            home_security_bt_disarm.setEnabled(true);
                            home_security_bt_home.setEnabled(true);
                            ((Act_HomePage) getActivity()).closeMenu();
                        }
                    }
                }
            }
        });
        // 編輯
        home_security_tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //韌體更新中
                if (!firmwareupdate_Tip()) {
                    Log.i("Fragment_3_0_Control", "firmwareupdate");
                    return;
                }
                Log.i("Fragment_3_0_Control", "no firmwareupdate");
                if (isEditor == false) {
                    isEditor = true;
                    home_security_bt_iv_arm_setting.setVisibility(View.GONE);
                    home_security_bt_iv_disarm_setting.setVisibility(View.GONE);
                    home_security_bt_iv_home_setting.setVisibility(View.GONE);
                    home_security_bt_iv_panic_setting.setVisibility(View.GONE);
                    home_security_tv_editor.setText(getResources().getString(R.string.edit));
                } else {
                    isEditor = false;
                    // Page 0 shows only three settings icons. The panic slot has none there, which
                    // matches the panic handler: it opens settings only off page 0.
                    if (modepage == 0) {
                        home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
                        home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
                        home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
                    } else if (displayMode != null) {
                        // On later pages a slot gets a settings icon only when it holds a mode
                        // whose isAdd() is false. Empty slots and add entries stay without one.
                        if (displayMode[0] != null && displayMode[0].isAdd() == false) {
                            home_security_bt_iv_arm_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[1] != null && displayMode[1].isAdd() == false) {
                            home_security_bt_iv_disarm_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[2] != null && displayMode[2].isAdd() == false) {
                            home_security_bt_iv_home_setting.setVisibility(View.VISIBLE);
                        }
                        if (displayMode[3] != null && displayMode[3].isAdd() == false) {
                            home_security_bt_iv_panic_setting.setVisibility(View.VISIBLE);
                        }
                    }

                    home_security_tv_editor.setText(getResources().getString(R.string.Done));
                }
                setButtonLayout(control_bt1_layout, 0, isEditor);
                setButtonLayout(control_bt2_layout, 1, isEditor);
                setButtonLayout(control_bt3_layout, 2, isEditor);
                // The fourth layout is restyled only off page 0, for the same reason.
                if (modepage != 0) {
                    setButtonLayout(control_bt4_layout, 3, isEditor);
                }
            }
        });

        // 房屋警戒設定Button
        home_security_bt_arm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                    if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                        home_security_bt_arm.setEnabled(true);
                        home_security_bt_disarm.setEnabled(true);
                        home_security_bt_home.setEnabled(true);
                        ((Act_HomePage) getActivity()).closeMenu();
                    }
                } else if (isModeFirmware()) { //文件型
                    // firmwareupdate_Tip() returns false while a firmware update is running, and
                    // the click is dropped then. This check applies only when haveIpu() is 1.
                    if (Act_HomePage.haveIpu() == 1 && !firmwareupdate_Tip())
                        return;
                    int index = 0;
                    Log.i("Fragment_3_0_Control", "click arm isedtoer=" + isEditor);
                    if (isEditor == true && (displayMode[index].isAdd() == false)) {
                        Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick + ",showDialog(Act2_1_Control.clickArm)=" + showDialog(0));
                        // If the background service disallows clicks and showDialog(0) returns
                        // true, sensorisopen is shown and nothing is sent.
                        if (Backgroundservice.canbeclick == false && (showDialog(0) == true)) {
                            sensorisopen(0);
                            return;
                        }
                        if (displayMode[index] == null) {
                            return;
                        }
                        control.clickeButton(index + (modepage * 4), displayMode[index].getmodeID(), handler, 0, synuserHandler, modepage);
                        // The progress bar and Button_Unable_Click come only after a send. The
                        // dialog and settings branches return before reaching them.
                        home_security_progressbar_arm.setVisibility(View.VISIBLE);
                        Button_Unable_Click();
                    } else if (firmwareupdate_Tip()) {
                        gotoModesetting(index, modepage);
                    }//韌體更新中
                } else {
                    Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                    if (Backgroundservice.canbeclick == false && (showDialog(0) == true)) {
                        sensorisopen(0);
                        return;
                    }
                    control.clickeButton("0", handler, 0, displayMode[0].getmodeName());
                    home_security_progressbar_arm.setVisibility(View.VISIBLE);
                    Button_Unable_Click();
                }

            }
        });// 房屋警戒設定Button
        home_security_bt_disarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int index = 0;

                // Button positions and mode slots differ. When haveIpu() is 0, disarm reads slot 2
                // on page 0 but slot 1 on later pages; for any other haveIpu() value it always
                // reads slot 2. The home button mirrors this, so the two buttons trade slots
                // between page 0 and the other pages.
                if (Act_HomePage.haveIpu() == 0) {
                    if (modepage == 0) {
                        index = 2;
                    } else {
                        index = 1;
                    }
                } else {
                    index = 2;
                }
                Log.i("Fragment_3_0_Control", "click index = " + index);
                Log.i("Fragment_3_0_Control", "isModeFirmware = " + isModeFirmware());
                if (isModeFirmware()) { //文件型

                    if (isEditor == true && (displayMode[index].isAdd() == false)) {
                        if (modepage > 0 && (displayMode[index].isAdd() == false)) {
                            // Disarm runs this sensor check only off page 0; on page 0 it sends
                            // directly.
                            if (Backgroundservice.canbeclick == false && (showDialog(2) == true)) {
                                sensorisopen(2);
                                return;
                            }
                        }
                        if (displayMode[index] == null) {
                            return;
                        }

                        // The first argument is the mode's position in the whole list: the slot
                        // plus four per page, so page 2, slot 1 gives 9. The fourth argument stays
                        // 2 for this button whatever slot it read. Arm uses 0, home 1 and panic 3.
                        control.clickeButton((index + (modepage * 4)), displayMode[index].getmodeID(), handler, 2, synuserHandler, modepage);
                    }//韌體更新中
                    else if (!firmwareupdate_Tip()) {
                        return;
                    } else {
                        gotoModesetting(index, modepage);
                        return;
                    }
                } else {
                    // Outside firmware mode, modes are identified by the fixed string ids "0" to
                    // "3" and the mode name, not by their position in the list.
                    control.clickeButton("2", handler, 2, displayMode[2].getmodeName());
                }
                home_security_progressbar_disarm.setVisibility(View.VISIBLE);
                Button_Unable_Click();
            }
        });
        // 房屋警戒設定Button
        home_security_bt_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (((Act_HomePage) getActivity()).slideMenuisShowing() == false) {
                    if (((Act_HomePage) getActivity()).slideMenuisShowing()
                            == false) {
                        home_security_bt_arm.setEnabled(true);
                        home_security_bt_disarm.setEnabled(true);
                        home_security_bt_home.setEnabled(true);
                        ((Act_HomePage) getActivity()).closeMenu();
                    }
                } else {
                    int index = 0;

                    if (Act_HomePage.haveIpu() == 0) {
                        if (modepage == 0) {
                            index = 1;
                        } else {
                            index = 2;
                        }
                    } else {
                        index = 1;
                    }
                    Log.i("Fragment_3_0_Control", "click index = " + index);
                    Log.i("Fragment_3_0_Control", "isModeFirmware = " + isModeFirmware());
                    if (isModeFirmware()) { //文件型

                        if (Act_HomePage.haveIpu() == 1 && !firmwareupdate_Tip()) {
                            return;
                        } else if (isEditor == true && (displayMode[index].isAdd() == false)) {
                            Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                            if (Backgroundservice.canbeclick == false && (showDialog(1) == true)) {
                                sensorisopen(1);
                                return;
                            }
                            if (displayMode[index] == null) {
                                return;
                            }
                            control.clickeButton((index + (modepage * 4)), displayMode[index].getmodeID(), handler, 1, synuserHandler, modepage);
                        }//韌體更新中
                        else if (!firmwareupdate_Tip()) {
                            return;
                        } else {
                            gotoModesetting(index, modepage);
                            return;
                        }
                    } else {
                        Log.d("Fragment_3_0_Control", "canbeclick=" + Backgroundservice.canbeclick);
                        // In this path, home runs the sensor check only on page 0, the opposite of
                        // disarm.
                        if (Backgroundservice.canbeclick == false
                                && (modepage == 0)
                                && (showDialog(1) == true)) {
                            sensorisopen(1);
                            return;
                        }
                        control.clickeButton("1", handler, 1, displayMode[1].getmodeName());
                    }
                    home_security_progressbar_home.setVisibility(View.VISIBLE);
                    Button_Unable_Click();
                }
            }


        });// 房屋警戒設定Button
        home_security_bt_panic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.i("Fragment_3_0_Control", "click home_security_bt_panic isEditor=" + isEditor + ",isProfile=" + isProfile);
                if (isEditor == true && (displayMode[3] != null) && (displayMode[3].isAdd() == false)) {
                    if (isModeFirmware()) {
                        if (modepage == 0) {
                            // On page 0, panic needs two presses. The first only calls clickPANIC
                            // and returns without sending. The second sends and resets count, and
                            // that send is the only place count is reset.
                            count++;
                            if (count < 2) { // panic count
                                //no order send
                                clickPANIC(true, true);
                                return;
                            } else {
                                count = 0;
                                home_security_progressbar_panic.setVisibility(View.VISIBLE);
                                Button_Unable_Click();
                                control.clickeButton(3 + (modepage * 4), displayMode[3].getmodeID(), handler, 3, synuserHandler, modepage);
                            }
                        } else {
                            if (displayMode[3].isAdd() == false) {
                                if (Backgroundservice.canbeclick == false && (showDialog(3) == true)) {
                                    sensorisopen(3);
                                    return;
                                }
                            }
                            if (displayMode[3] != null) {
                                control.clickeButton(3 + (modepage * 4), displayMode[3].getmodeID(), handler, 3, synuserHandler, modepage);
                            }

                        }
                    } else {
                        // When isProfile is true, the panic command goes out on the first press,
                        // without the press count.
                        if (isProfile) {
                            home_security_progressbar_panic.setVisibility(View.VISIBLE);
                            Button_Unable_Click();
                            // If the display profile has a non-empty ID, that ID is sent in place
                            // of the fixed id "3".
                            if (C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile() != null && !C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID().equals("")) {
                                String pfID = C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID();
                                control.clickeButton(pfID, handler, 3, displayMode[3].getmodeName());
                            } else {
                                control.clickeButton("3", handler, 3, displayMode[3].getmodeName());
                            }

                        } else {
                            count++;
                            //no order send
                            if (count < 2) { // panic count
                                clickPANIC(true, true);
                                return;
                            } else {
                                count = 0;
                                home_security_progressbar_panic.setVisibility(View.VISIBLE);
                                Button_Unable_Click();
                                if (C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile() != null && !C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID().equals("")) {
                                    String pfID = C.getCurrentIPU("Fragment_3_0_Control").getDisplayProfile().getProfileID();
                                    control.clickeButton(pfID, handler, 3, displayMode[3].getmodeName());
                                } else {
                                    control.clickeButton("3", handler, 3, displayMode[3].getmodeName());
                                }
                            }
                        }
                    }
                } else if (isModeFirmware() && firmwareupdate_Tip() && modepage != 0) { //韌體更新中
                    // Settings for the fourth slot open only off page 0 in firmware mode, and only
                    // when the send condition above fails.
                    gotoModesetting(3, modepage);
                }
            }
        });

    }


}
