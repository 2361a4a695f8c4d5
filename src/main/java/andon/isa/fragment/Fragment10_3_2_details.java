/*
 * Shows one message's text under its timestamp inside the home activity. onCreateView passes this
 * fragment to FragmentFactory, sets the home tab from the message list's messageType, and reads
 * "value" and "date" from the arguments. initUI then formats the date with dateFormat and fills
 * the text view, and onClickEvent routes both back controls to toBack.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fragment10_3_2_details extends Fragment {
	private View fragment10_3_2_details;
	private Button message_details_bt_title_back;
	private TextView tv_message_details,message_details_tv_title_back;
	private String value="";
	private String datestr="";
	private RelativeLayout layout;
	private static final String TAG = "Fragment10_3_2_details ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(),1,"fragment10_3_2_details");
		// Message types 1 and 3 select tab 3. Any other type selects tab 1.
		if (Fragment10_3_1_message.messageType==1||Fragment10_3_1_message.messageType==3) {
			((Act_HomePage) getActivity())
			.clearAndchosenSelection(3);
			
		}else {
			((Act_HomePage) getActivity())
			.clearAndchosenSelection(1);
		}
		((Act_HomePage) getActivity()).hideAllSelection();
		fragment10_3_2_details=inflater.inflate(R.layout.fragment10_3_2_details, container, false);
		// The arguments must be present and hold "date", because initUI calls length() on it.
		Bundle bundle=getArguments();
		value=bundle.getString("value");//获取传递过来的值
		datestr=bundle.getString("date");
		Log.i("fragment10_3_2_details", "date=" + datestr);
		initUI();
		onClickEvent();
		return fragment10_3_2_details;
	}
	private void initUI(){
		layout=(RelativeLayout) fragment10_3_2_details.findViewById(R.id.layout);
		message_details_bt_title_back=(Button) fragment10_3_2_details.findViewById(R.id.message_details_bt_title_back);
		tv_message_details=(TextView) fragment10_3_2_details.findViewById(R.id.tv_message_details);
		message_details_tv_title_back= (TextView) fragment10_3_2_details.findViewById(R.id.message_details_tv_title_back);
		// seconds -> milliseconds
		if(datestr.length()==10)
		{
			// A 10-digit value such as "1700000000" becomes "1700000000000", which is what new
			// Date(long) expects.
			datestr+="000";
		}
		Log.d(TAG, "initUI value = " +value);
		String str = dateFormat(datestr,getActivity(),value,getActivity());
		Log.i(str, "initUI str ="+str);
	
		tv_message_details.setText(dateFormat(datestr,getActivity(),value,getActivity()));
		// Hides the home activity's home_security_linear_one view while the details are shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
	}
	
	/**
	 * Returns "date time\nvalue", with both parts formatted in the zone that getFormatedTimeZone
	 * returns for "0". datestr must parse as a long, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public static String dateFormat(String datestr,Context context,String value,Context mycontext){
		Date  date=new Date(Long.parseLong(datestr));
		Log.i(TAG, "dateFormat datestr="+datestr);
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);//日期格式化类
		dateFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);//时间格式化类
		timeFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
		Log.i(TAG, "dateFormat timeFormat="+dateFormat.format(date));
		Log.i(TAG, "dateFormat timeFormat="+timeFormat.format(date));
		// The new pattern depends on two tests. The 12/24 setting picks hh or HH. If the locale's
		// time output contains AM or PM, the marker "a" is appended. For example, when the setting
		// returns true and the locale gives "3:05 PM", the pattern is "HH:mm:ss a", which prints
		// "15:05:00 PM".
		if(!CommonMethod.getSystemTime_12_24(mycontext)){//如果判断为true 就是12小时制
			if(timeFormat.format(date).indexOf("AM")!=-1||timeFormat.format(date).indexOf("PM")!=-1){
				timeFormat=new SimpleDateFormat("hh:mm:ss a");//hh 为12小时制  HH 为24小时制 mm分钟  ss秒  a代表上下午
			}
			else{
				timeFormat=new SimpleDateFormat("hh:mm:ss");
			}
		}
		else{
			if(timeFormat.format(date).indexOf("AM")!=-1||timeFormat.format(date).indexOf("PM")!=-1){
				timeFormat=new SimpleDateFormat("HH:mm:ss a");
			}
			else{
				timeFormat=new SimpleDateFormat("HH:mm:ss");
			}
		}
		// A new SimpleDateFormat starts in the default zone. Without this line the time could
		// disagree with the date part.
		timeFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
		return dateFormat.format(date)+" "+timeFormat.format(date)+"\n"+value;
	}
	private void showProgress() {
		PDialogUtil.getInstance().showProgressbar(getActivity(), layout, null);
	}
	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
	}

	private void onClickEvent(){
		// The title button and the title text both go back the same way.
		message_details_bt_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		message_details_tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
	}
	/**
	 * Passes the message list's tag to FragmentFactory with this fragment's manager.
	 */
	public void toBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_3_1_message");

	}
}
