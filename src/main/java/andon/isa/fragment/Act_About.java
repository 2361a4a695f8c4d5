package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

/**
 * more-->about
 * 
 */
public class Act_About extends Fragment {

    private View act_About;
    private Button bt_About;
    private Button bt_Application;
    private Button bt_Back;
    private TextView tv_back;
    /**
     * Target of toBack. It is static, so it keeps the last value passed to setFromFragment across
     * instances and starts as fragment10_1_fortify.
     */
    public static String fromFragment = "fragment10_1_fortify";
    public static String getFromFragment() {
        return fromFragment;
    }

    public static void setFromFragment(String fromFragment) {
        Act_About.fromFragment = fromFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated before init, which looks up every view in it. The casts below require an
        // Act_HomePage host.
        act_About = inflater.inflate(R.layout.about, container, false);
        ((Act_HomePage) getActivity()).hideAllSelection();
        init();
        ((Act_HomePage) getActivity()).closeMenu();
        return act_About;
    }

    /**
     * find the views and set the click listeners
     */
    private void init() {
        bt_Back = (Button) act_About.findViewById(R.id.about_bt_back);
        tv_back= (TextView) act_About.findViewById(R.id.about_tv_back);
        bt_Application = (Button) act_About
                .findViewById(R.id.about_bt_application);
        bt_About = (Button) act_About.findViewById(R.id.about_bt_about);

        // The button and the text label do the same thing, so either can be tapped to leave.
        bt_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        
        tv_back.setOnClickListener(new View.OnClickListener() {    
            @Override
            public void onClick(View v) {
                toBack();
            }
        });

        bt_Application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFactory.getFragmentInstance(getFragmentManager(),
                        "act_Application_Version");
            }
        });

        bt_About.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("-------------", "bt_ablout");
                FragmentFactory.getFragmentInstance(getFragmentManager(),
                        "act_About_iSmartAlarm");
            }
        });
    }

    /**
     * out the page
     */
    public void toBack() {
        // The home page's menu flag is set before switching to fromFragment, the same step
        // Act5_19_Help_Center.goBack takes.
        Act_HomePage.setIsopenmenu(true);
        FragmentFactory.getFragmentInstance(getFragmentManager(),
                fromFragment);
    }

}
