/*
 * Lists the Spot+ connection methods and routes the user to the setup flow for the one tapped.
 * onCreateView calls initData before init, so the list already holds WiFi, group and direct (in
 * that display order) when init attaches MyAdapter to the ListView. MyAdapter builds one row per
 * entry, labels it through indexToString, and on tap passes that entry's constant to nextPage.
 * nextPage starts CameraSettingApAct for direct, opens the search page for WiFi after setting
 * shared flags, or opens the group camera selection page. goBack returns to the install-device
 * activity when fromPage holds its default name, otherwise to the named fragment.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratano.camera.CameraSettingApAct;
import com.bratano.common.Log;

import iSA.common.R;

import java.util.ArrayList;

/**
 * Spot+连接方式选择页
 */
@SuppressLint("NewApi")
public class Fragment4_10f_Connect_Type extends Fragment
{
	private static final String TAG = "Fragment4_10f_Connect_Type ";
	private TextView tv_4_10f_cancel;
	private Button btn_cancel;
	//指定的摄像头类型
	public static int cameraType = 6;
	//连接方式
	//1)wifi配置
	//2）直连配置
	//3）群组配置
	public static final int CONNECT_TYPE_WIFI    = 1;
	public static final int CONNECT_TYPE_DIRECT  = 2;
	public static final int CONNECT_TYPE_GROUP  = 3;

	private View view;
	// 返回页
	public static String fromPage = "Act1_6_0_Select_Install_Device";

	private ListView lv_4_10f_cameralist;
	private DialogActivity da=new DialogActivity();

	/**
	 * Holds CONNECT_TYPE_* constants in display order and is rebuilt by initData on each
	 * onCreateView.
	 */
	private ArrayList<Integer> data = new ArrayList<Integer>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		FragmentFactory.putFragment(getActivity(),3, "fragment4_10f_Connect_Type");
		view = inflater.inflate(R.layout.fragment4_10f_connect_type, container,
				false);
		// initData must come first, because the adapter set in init reads data.size() in getCount.
		initData();
		init();
		return view;
		
	}

	private void init()
	{
		// 隐藏头部
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_4_10f_cancel = (TextView) view
				.findViewById(R.id.tv_4_10f_connect_type_back);
		btn_cancel = ((Button) view
				.findViewById(R.id.bt_4_10f_connect_type_back));
		lv_4_10f_cameralist = (ListView) view.findViewById(R.id.lv_4_10f_cameralist);

		tv_4_10f_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		lv_4_10f_cameralist.setAdapter(new MyAdapter());
	}

	/**
	 * 初始化连接方式列表
	 */
	public void initData()
	{
		data.clear();
		// A fresh list replaces the cleared one, so anything still holding the old reference sees
		// it empty.
		data = new ArrayList<Integer>();
		data.add(CONNECT_TYPE_WIFI);
		data.add(CONNECT_TYPE_GROUP);
		data.add(CONNECT_TYPE_DIRECT);
		
	}
	/**
	 * getItem and getItemId return placeholders; a row carries its type only through the position
	 * captured by its click listener.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return data.size();
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on every call and ignores convertView, so no icon or divider
			// settings carry over from a recycled row.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment4_10f_cameralist_item, null);
			TextView tv_type_name=(TextView) view.findViewById(R.id.isc5p_list_item_name_tv);
			if (data != null && data.size() > position)
			{
				tv_type_name.setText(indexToString(data.get(position)));
			}

			ImageView isc5p_list_item_iv_icon = (ImageView) view.findViewById(R.id.isc5p_list_item_iv_icon);
			ImageView isc5p_item_line = (ImageView) view.findViewById(R.id.isc5p_item_line);
			Log.i(TAG,"getview position="+position);
			Log.i(TAG,"getview datasize="+data.size());
			
			// Only group rows get a different icon; the other rows keep the layout's default.
			if (data.get(position) == CONNECT_TYPE_GROUP)
			{

				isc5p_list_item_iv_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.spot_group_icon));
			}
			
			
			// The last row's divider is re-laid as a 1dp line pinned to the row bottom; with the
			// three entries this applies at position 2.
			if (position == data.size() - 1)
			{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.height = CommonMethod.dip2px(getActivity(), 1.0f);
				isc5p_item_line.setLayoutParams(param);
			}
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// position is final and captured, so the tap looks up data.get(position) when
					// it happens.
					nextPage(data.get(position));
				}
			});
			
			return view;
		}
	}
	

	public void goBack()
	{
		// Exact string match against the default value; any other value is handed to
		// FragmentFactory as a fragment name.
		if (fromPage.equals("Act1_6_0_Select_Install_Device"))
		{
			FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
		}
		else
		{
			FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	public void nextPage(int index)
	{
		
		
		switch (index)
		{
			case CONNECT_TYPE_DIRECT:
				Bundle bd = new Bundle();
				bd.putString("fragment", "fragment4_10f_connect_type");
				FragmentFactory.FragmentToAct(getActivity(),
						CameraSettingApAct.class,bd);
				break;
			case CONNECT_TYPE_WIFI:
				// Before opening the WiFi search page, clears the change-WiFi flag and sets that
				// page's static fromPage to 2.
				C.isChangeCameraWiFi = false;
				Fragment4_10f_search_camera.fromPage = 2;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_search_camera");
				break;
			case CONNECT_TYPE_GROUP:
				FragmentFactory.getFragmentInstance(getFragmentManager(),"Fragment_group_select_Camera");
				break;
			default:
				break;
		}
	}
	/**
	 * Returns a string resource id, not text; getView passes it to setText(int). An unknown type
	 * falls back to the WiFi label.
	 */
	public int indexToString(int type)
	{
		int typeindex = R.string.spot_plus_connect_type_wifi;
		switch (type)
		{
			case CONNECT_TYPE_WIFI:
				typeindex = R.string.spot_plus_connect_type_wifi;
				break;
			case CONNECT_TYPE_DIRECT:
				typeindex = R.string.spot_plus_connect_type_direct;
				break;
			case CONNECT_TYPE_GROUP:
				typeindex = R.string.spot_plus_group;
				break;

			default:
				break;
		}

		return typeindex;
	}

}
