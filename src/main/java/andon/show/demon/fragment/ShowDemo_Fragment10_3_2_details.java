package andon.show.demon.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.fragment.Fragment10_3_2_details;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.Date;

public class ShowDemo_Fragment10_3_2_details extends Fragment {

	private View fragment10_3_2_details;
	private static final String TAG = "Fragment10_3_2_details ";

	private RelativeLayout layout;
	private Button message_details_bt_title_back;
	private TextView tv_message_details;
	private TextView message_details_tv_title_back;

	private String value = "";
	private String datestr = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ShowDemonFragmentFactory.putFragment(1,"showdemo_fragment10_3_2_details");
		if (ShowDemo_Fragment10_3_1_message.messageType == 1 || ShowDemo_Fragment10_3_1_message.messageType == 3) {
			((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(3);
		} else {
			((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(1);
		}

		fragment10_3_2_details = inflater.inflate(R.layout.fragment10_3_2_details, container, false);
		Bundle bundle = getArguments();
		value = bundle.getString("value");
		datestr = bundle.getString("date");
		Log.i("fragment10_3_2_details", "date=" + datestr);
		initUI();
		onClickEvent();
		return fragment10_3_2_details;
	}

	/*
	 * 初始化界面上的按钮
	 */
	private void initUI() {
		layout = (RelativeLayout) fragment10_3_2_details.findViewById(R.id.layout);
		message_details_bt_title_back = (Button) fragment10_3_2_details
				.findViewById(R.id.message_details_bt_title_back);
		tv_message_details = (TextView) fragment10_3_2_details.findViewById(R.id.tv_message_details);
		message_details_tv_title_back = (TextView) fragment10_3_2_details
				.findViewById(R.id.message_details_tv_title_back);

		// 秒级时间戳补成毫秒
		if (datestr.length() == 10) {
			datestr = datestr + "000";
		}

		Date date = new Date(Long.parseLong(datestr));

		tv_message_details.setText(Fragment10_3_2_details.dateFormat(datestr, getActivity(), value, getActivity()));

		int getMessageNum = 0;
		if (C.getCurrentUser(TAG).getIpuList() != null) {
			getMessageNum = C.getCurrentUser(TAG).getIpuList().size();
		}
	}

	private void showProgress() {
	}

	private void cancelProgress() {
	}

	/*
	 * 是否有点击事件
	 */
	private void onClickEvent() {
		message_details_bt_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});

		message_details_tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});

	}

	public void toBack() {
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),"showdemo_fragment10_3_1_message");
	}

}
