/*
 * Screen that lists the IPU IDs of the current user so one can be picked, and returns to the
 * linkage fragment on back. onCreateView registers the screen with FragmentFactory and the home
 * menu under index 4, builds the list in initUI and wires the back controls. It then reads the
 * "ipuid" argument into both static fields, ipuid and lastipuid. toBack compares the two: if ipuid
 * changed after creation, the linkage fragment is told to re-initialise, and the current ipuid is
 * passed back to it as an argument.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.isa.adapter.Adapter5_41_selectCubeone;
import andon.isa.database.IPU;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换cubeone
 */
public class Fragment5_41_selectCubeone extends Fragment {
    private View fragment5_41_select_cubeone;
    private static final String TAG = "Fragment5_41_selectCubeone :";
    private Button select_cubeone_bt_title_back;
    private TextView select_cubeone_tv_title_back, select_cubeone_tv_title_center;
    /**
     * Public and static, so code outside this class can change the selection; toBack treats any
     * difference from lastipuid as a new choice.
     */
    public static String ipuid = "";
    public static String lastipuid = "";
    private ListView lv_select_cubeone;
    private List<String> ipuList = new ArrayList<String>();
    private Adapter5_41_selectCubeone adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 4, "fragment5_41_select_cubeone");
        ((Act_HomePage) getActivity()).clearAndchosenSelection(4);

        fragment5_41_select_cubeone = inflater.inflate(R.layout.fragment5_41_select_cubeone, container, false);
        initUI();
        onClickEvent();
        // Arguments must be set and must carry "ipuid". A null from getArguments() throws here,
        // and a null value would make ipuid.equals in toBack throw.
        ipuid = getArguments().getString("ipuid");
        lastipuid = ipuid;
        return fragment5_41_select_cubeone;
    }

    private void initUI() {
        select_cubeone_bt_title_back = (Button) fragment5_41_select_cubeone.findViewById(R.id.select_cubeone_bt_title_back);
        select_cubeone_tv_title_back = (TextView) fragment5_41_select_cubeone.findViewById(R.id.select_cubeone_tv_title_back);
        select_cubeone_tv_title_center = (TextView) fragment5_41_select_cubeone.findViewById(R.id.select_cubeone_tv_title_center);
        lv_select_cubeone = (ListView) fragment5_41_select_cubeone.findViewById(R.id.lv_select_cubeone);
        lv_select_cubeone.setAdapter(adapter);
        // Titles in French and Italian locales get a smaller text size, 16 and 14 sp; other
        // countries keep the size from the layout.
        if (getResources().getConfiguration().locale.getCountry().equals("FR")) {
            select_cubeone_tv_title_center.setTextSize(16);
        } else if (getResources().getConfiguration().locale.getCountry().equals("IT")) {
            select_cubeone_tv_title_center.setTextSize(14);
        }
        // Clearing first keeps the list from collecting duplicates if the view is created again
        // for the same fragment instance; the IDs keep the order of the user's IPU list.
        ipuList.clear();
        for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
            ipuList.add(ipu.getIpuID());
        }
        adapter = new Adapter5_41_selectCubeone(getActivity(), ipuList);
        lv_select_cubeone.setAdapter(adapter);
    }

    private void onClickEvent() {
        select_cubeone_bt_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBack();
            }
        });

        select_cubeone_tv_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBack();
            }
        });
    }

    /************
     * 点击back按钮
     ************/
    public void toBack() {
        // Back is ignored while the shared progress dialog is showing.
        if (PDialogUtil.getInstance().isShowing())
            return;
        Bundle bundle = new Bundle();
        // Example: if the screen opened with ipuid "A" and ipuid was later set to "B", the linkage
        // fragment gets setIsinit(true) and arguments with ipuid "B". If it is still "A", only the
        // arguments are sent.
        if (!ipuid.equals(lastipuid)) {
            Fragment5_40_linkageCubeone.setIsinit(true);
        }
        bundle.putString("ipuid", ipuid);
        Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_40_linkage_cubeone");
        fragment.setArguments(bundle);
    }

}
