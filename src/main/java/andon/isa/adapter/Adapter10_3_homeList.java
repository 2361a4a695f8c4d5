/*
 * Popup list of the current user's IPUs. Each row shows the IPU name, or its ID when the name is
 * empty, and an unread-message badge driven by the map keyed by IPU ID. Tapping a name switches
 * the app to that IPU. It makes the IPU current, saves the choice in preferences under
 * "<tels>-ipuid", records its home ID and closes the TCP socket. It then copies the IPU's right
 * into the user's jurisdiction and retitles Fragment10_3_select. Finally it either shows a tip and
 * opens the fortify fragment, or updates the message button from the unread count, and dismisses
 * the popup in both cases.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment10_3_select;
import andon.isa.util.FragmentFactory;
import andon.isa.util.ViewHolder;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Control;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter10_3_homeList extends BaseAdapter{

	private Context context;
	//字符串  ipuid未读消息数量
	private Map<String, String> map = new HashMap<String, String>();
	private List<IPU> ipuList = new ArrayList<IPU>();
	private PopupWindow popWindow;
	private static String TAG = "Adapter10_3_homeList :";
	private FragmentManager fragmentManager;

	/**
	 * Leaves ipuList and the map empty, so this adapter shows no rows.
	 */
	public Adapter10_3_homeList(Context context) {
		super();
		this.context = context;
	}

	public Adapter10_3_homeList(Context context, Map<String, String> map,
			 PopupWindow pop,FragmentManager fm) {
		super();
		this.context = context;
		this.map = map;
		this.popWindow = pop;
		// A snapshot taken at construction; IPUs added to the user later do not appear until a new
		// adapter is built.
		ipuList = C.turnToList(C.getCurrentUser(TAG).getIpuList());
		fragmentManager = fm;
	}

	@Override
	public int getCount() {
		Log.i(TAG,"ipuList size="+ ipuList.size());
		return ipuList.size();
	}

	@Override
	public Object getItem(int position) {
		return ipuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popup_home_list, parent, false);
		}
		TextView tv_home_list_name = ViewHolder.get(convertView,
				R.id.tv_home_list_name);
		
		IPU ipu = ipuList.get(position);
		
		if ((ipu.getIpuname()).equals("")) {
			tv_home_list_name.setText(ipu.getIpuID());
		} else {
			tv_home_list_name.setText(ipu.getIpuname());
		}
		
		try {
			Log.d(TAG, "-------------------------------");
			Log.d(TAG, "in adapter10_3 ipuid="+ipu.getIpuID()+",position="+position);
			Log.d(TAG, "in adapter10_3 message ="+map.get(ipu.getIpuID())+",ipuid="+ipu.getIpuID());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "show message exception= "+e.toString());
		}
		
		Button btn_home_list_message = ViewHolder.get(convertView,
				R.id.btn_home_list_message);
		// With no map entry for this IPU, the badge keeps whatever visibility the recycled row
		// had. "0" or "" hides it, and any other value shows it with empty text.
		if(map.get(ipu.getIpuID())!=null){
			if (map.get(ipu.getIpuID()).equals("0")
					|| map.get(ipu.getIpuID()).equals("")) {
				btn_home_list_message.setVisibility(View.GONE);
			} else {
				btn_home_list_message.setVisibility(View.VISIBLE);
				btn_home_list_message.setText("");
			}
		}
		
		tv_home_list_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG,"position="+position);
				// This must come first because every later step reads C.getCurrentIPU.
				C.setCurrentIPU(TAG,ipuList.get(position));
				// For a user whose tels is "abc", the key is "abc-ipuid".
				SharePreferenceOperator.setStringValue(
						context, 
						C.getCurrentUser(TAG).getTels() + "-ipuid", 
						ipuList.get(position).getIpuID());
				Act1_2_Control.lastHome = ipuList.get(position).getHomeID();
				TCPModel tcpModel = TCPModel.getTcpModelInstance();
				// The TCP link is marked disconnected before its socket is closed.
				Tcp_Control.setTcpConn(false);
				tcpModel.closeTcpSocket(1);
				C
					.getCurrentUser(TAG)
					.setJurisdiction(TAG,C
							.getCurrentIPU(TAG)
							.getRight());
				Fragment10_3_select.more_setting_tv_title_center
					.setText(C.getCurrentIPU(TAG)
							.getIpuname().equals("") ? 
							C.getCurrentIPU(TAG).getIpuID()
							: C.getCurrentIPU(TAG).getIpuname());
				
				// The two branches open different screens, but both dismiss the shared popup.
				if(HomeControl.isHaveHome(C.getCurrentIPU(TAG))){
					HomeControl.showTip(context);
					FragmentFactory.getFragmentInstance(fragmentManager,"fragment10_1_fortify");
					if(Fragment10_3_select.popWindow != null && Fragment10_3_select.popWindow.isShowing())
						Fragment10_3_select.popWindow.dismiss();
				}else{
					String count = "";
					
					// Presence is checked on the tapped item's ID and the value is read through
					// the current IPU; these are the same IPU because it was made current above.
					if(map.get(ipuList.get(position).getIpuID())!=null){
						count = map.get(C.getCurrentIPU(TAG).getIpuID());
					}
				
					Log.i(TAG,"count="+count+"   ipuid="+C.getCurrentIPU(TAG).getIpuID() );
					if(count != null && !count.equals("")){
						// Integer.parseInt throws on non-numeric counts. A positive count such as
						// "3" shows the button, "0" hides it, and negative values leave it
						// unchanged.
						if (Integer.parseInt(count) > 0) {
							Fragment10_3_select.more_setting_bt_message.setVisibility(View.VISIBLE);
							Fragment10_3_select.more_setting_bt_message.postInvalidate();
						} else if (Integer.parseInt(count) == 0) {
							Fragment10_3_select.more_setting_bt_message.setVisibility(View.GONE);
							Fragment10_3_select.more_setting_bt_message.postInvalidate();
						} 
					}
					if (Fragment10_3_select.popWindow != null && Fragment10_3_select.popWindow.isShowing()) {
						Fragment10_3_select.popWindow.dismiss();
					}
				}
			}
		});
		return convertView;
	}
}
