/*
 * Builds a list of the stored cameras whose type is 6 and lets the user tick exactly two of them
 * to form a new device group. initData fills the shared camera maps and the local data list, then
 * init wires the buttons and the MyAdapter list, which reads that same list. The adapter's tick
 * listener and the OK button share the selectnum counter and each SelectCamera's select flag. When
 * two rows are ticked, OK packs their MACs into a DeviceGroup and passes it to
 * Fragment_input_group_name through its static setters before switching to that screen.
 */
package eu.pelmetro;

import andon.common.C;
import andon.common.DialogActivity;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DeviceGroup;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.fragment.Act_HomePage;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择相机
 */
@SuppressLint("NewApi")
public class Fragment_group_select_Camera extends Fragment {

    private static final String TAG = "Fragment_group_select_Camera ";

    public static int cameraType = 6;
    /**
     * goBack compares against this value: only this exact string returns to that fragment, and any
     * other value leaves for the Act1_6_0_Select_Install_Device activity.
     */
    public static String fromPage = "fragment4_10f_connect_type";

    private View view;
    private Button btn_cancel;
    private Button btn_ok;
    private ListView lv_select_cameraf_cameralist;
    private TextView tv_select_cameraf_cancel;
    MyAdapter adp;
    private DialogActivity da = new DialogActivity();

    private boolean isclick = false;
    /**
     * One SelectCamera per listed camera, in the map's iteration order; it is replaced in initData
     * and nulled in onDestroyView, so it is only valid while the view exists.
     */
    private ArrayList<SelectCamera> data = new ArrayList<SelectCamera>();

    /**
     * Number of ticked rows, kept between 0 and 2 by the row click listener; the OK button
     * proceeds only when it is exactly 2.
     */
    private int selectnum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3,
                "fragmentselect_cameraf_Connect_Type");
        view = inflater.inflate(R.layout.fragment_group_select_camera,
                container, false);
        // initData must run before init, because init creates the adapter whose getCount reads
        // data.
        initData();
        init();
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        return view;
    }

    /**
     * 初始化布局操作
     */
    private void init() {
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
                View.GONE);
        tv_select_cameraf_cancel = (TextView) view
                .findViewById(R.id.tv_select_camera_connect_type_back);
        btn_cancel = (Button) view

                .findViewById(R.id.bt_select_camera_connect_type_back);
        lv_select_cameraf_cameralist = (ListView) view
                .findViewById(R.id.lv_select_camera_cameralist);

        btn_ok = (Button) view.findViewById(R.id.bt_select_camera_done);

        tv_select_cameraf_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        adp = new MyAdapter();

        lv_select_cameraf_cameralist.setAdapter(adp);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tick listener never lets selectnum pass 2, so the else branch only handles
                // exactly two ticked cameras.
                if (selectnum < 2) {
                    C.show(getActivity(), getResources().getString(R.string.create_devicegroup_info));
                } else if (selectnum == 2) {
                    DeviceGroup dg = new DeviceGroup();
                    // Keyed by MAC, so two ticked rows with the same MAC would leave a single
                    // entry.
                    HashMap<String, GroupDeviceInfo> dlist = new HashMap<String, GroupDeviceInfo>();
                    for (int i = 0; i < data.size(); i++) {
                        Log.i(TAG, i + " isselect=" + data.get(i).isSelect());
                        if (data.get(i).isSelect()) {
                            GroupDeviceInfo gdi = new GroupDeviceInfo();
                            Log.i(TAG, "cameraMac=" + data.get(i).getCameraInfo().getCameraMAC());
                            Log.i(TAG, "cameraname=" + data.get(i).getCameraInfo().getNickName());
                            gdi.setDevicemac(data.get(i).getCameraInfo().getCameraMAC());
                            gdi.setType(1);
                            dlist.put(gdi.getDevicemac(), gdi);
                        }
                    }
                    Log.i(TAG, "dlist size=" + dlist.size());
                    dg.setDlist(dlist);
                    // The group and flags are set on Fragment_input_group_name's static fields
                    // before the navigation call, so they are already in place when that screen is
                    // requested.
                    Fragment_input_group_name.setCreate(true);
                    Fragment_input_group_name.setDg(dg);
                    Fragment_input_group_name.fromPage = "Fragment_group_select_Camera";
                    FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment_input_group_name");

                }
            }
        });

    }

    public void initData() {
        Log.i(TAG, "initData");
        // The counter and the flag are reset together with the list, so every new view starts with
        // no camera ticked.
        if (data != null) {
            data.clear();
        }
        selectnum = 0;
        isclick = false;
        data = new ArrayList<SelectCamera>();

        // 初始化相机列表
        L.cameraList = L.getAllCameraList(getActivity());

        // The second shared cameraList map is reused if present and cleared, so it holds only this
        // pass's cameras; entries from L.cameraList with type 6 are converted with getInfoFromOld
        // and keep the same key. Example: three stored cameras, two of type 6, give two entries
        // here and two rows in the list.
        if (com.bratano.common.C.cameraList == null) {
            com.bratano.common.C.cameraList = new HashMap<String, com.bratano.camera.CameraInfo>();
        } else {
            com.bratano.common.C.cameraList.clear();
        }
        Log.i(TAG, "L.cameraList size=" + L.cameraList.size());
        for (Map.Entry<String, CameraInfo> cameraInfo : L.cameraList.entrySet()) {
            if (cameraInfo.getValue().getCameraType() == 6) {
                com.bratano.common.C.cameraList.put(cameraInfo.getKey(),
                        com.bratano.camera.CameraInfo.getInfoFromOld(cameraInfo
                                .getValue()));
            }
        }
        // 初始化相机数据
        for (Map.Entry<String, com.bratano.camera.CameraInfo> entry : com.bratano.common.C.cameraList
                .entrySet()) {
            Log.i(TAG, "initData initdatalist mac=" + entry.getValue().getCameraMAC());
            Log.i(TAG, "initData initdatalist name=" + entry.getValue().getNickName());
            Log.i(TAG, "initData initdatalist type=" + entry.getValue().getCameraType());
            if (entry.getValue().getCameraType() == 6) {
                // Every row starts unticked, matching the reset selectnum of 0.
                SelectCamera sc = new SelectCamera();
                sc.setCameraInfo(entry.getValue());
                sc.setSelect(false);
                data.add(sc);
            }

        }

    }

    /**
     * 按返回时，根据不同的页面来跳转到不同的Fragment或者Act
     */
    public void goBack() {
        // Any fromPage other than the connect-type fragment name leaves the fragment stack for the
        // install-device selection activity.
        if (!fromPage.equals("fragment4_10f_connect_type")) {
            FragmentFactory.FragmentToAct(getActivity(),
                    Act1_6_0_Select_Install_Device.class);
        } else {
            FragmentFactory.getFragmentInstance(getFragmentManager(),
                    fromPage);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing and nulling the list here is balanced by initData, which builds a fresh list on
        // the next onCreateView.
        if (data != null) {
            data.clear();
            data = null;
        }

        super.onDestroyView();
    }

    /**
     * Name:MyAdapter Description: 相机列表的适配器，用于设备列表显示。
     */
    class MyAdapter extends BaseAdapter {

        /**
         * The row count follows data, so the list must not be shown after onDestroyView has nulled
         * it.
         */
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the tick image is rebuilt each time from the
            // row's select flag instead of carrying over from a recycled view.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_group_select_cameralist_item, null);
            TextView tv_type_name = (TextView) view
                    .findViewById(R.id.isc5p_list_item_name_tv);
            final ImageView iv_select = (ImageView) view
                    .findViewById(R.id.isc5p_list_item_iv_select);
            if ((data != null) && (data.size() > position)) {
                String name = "";
                try {
                    // The label comes from the L.cameraList entry with this row's MAC: an empty
                    // nickname falls back to the MAC itself; if the lookup throws, name stays ""
                    // and the row shows no text. Example: nickname "" and MAC "AA11" shows "AA11".
                    if (L.cameraList.get(data.get(position).getCameraInfo().getCameraMAC()).getNickName().equals("")) {
                        name = data.get(position).getCameraInfo().getCameraMAC();
                    } else {
                        name = L.cameraList.get(data.get(position).getCameraInfo().getCameraMAC()).getNickName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "name ================" + name);
                Log.i(TAG, "mac ================" + data.get(position).getCameraInfo().getCameraMAC());
                tv_type_name.setText(name);
                // Only the ticked image is set here; unticked rows keep the image the item layout
                // starts with.
                if (data.get(position).isSelect()) {
                    iv_select.setImageDrawable(getResources().getDrawable(
                            R.drawable.connect_choose));
                }
            }

            ImageView isc5p_item_line = (ImageView) view.findViewById(R.id.isc5p_item_line);

            // Only the last row's divider gets its layout width set to the row view's current
            // width.
            if (position == data.size() - 1) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) isc5p_item_line.getLayoutParams();
                param.width = view.getWidth();
            }

            iv_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: with one camera ticked, tapping an unticked row raises selectnum to
                    // 2, ticks it and turns OK green; a third tap on another unticked row only
                    // logs. Tapping a ticked row lowers the count, unticks it and turns OK black
                    // again.
                    if (data.get(position).isSelect() == false) {
                        if (selectnum < 2) {
                            selectnum++;
                            data.get(position).setSelect(true);
                            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                    R.drawable.connect_choose));
                            if (selectnum >= 2) {
                                isclick = true;
                                btn_ok.setBackgroundResource(R.drawable.shape_group_button_green);
                            }
                        } else {
                            Log.i(TAG, "----select camera num >2");
                        }
                    } else {
                        selectnum--;
                        data.get(position).setSelect(false);
                        isclick = false;
                        btn_ok.setBackgroundResource(R.drawable.shape_button_black);
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.connect_unchoose));
                    }
                }
            });
            return view;
        }

    }

    /**
     * Pairs one converted camera with its tick state; the default empty CameraInfo is replaced by
     * setCameraInfo in initData.
     */
    class SelectCamera {
        private com.bratano.camera.CameraInfo cameraInfo = new com.bratano.camera.CameraInfo();
        private boolean select = false;

        public com.bratano.camera.CameraInfo getCameraInfo() {
            return cameraInfo;
        }

        public void setCameraInfo(com.bratano.camera.CameraInfo cameraInfo) {
            this.cameraInfo = cameraInfo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
