/*
 * Lists three home background drawables and, when one is tapped, passes its 1-based position to a
 * static setter on the page that opened this activity, then finishes. The target page is chosen by
 * the static frompage, which callers set through setFrompage before starting this activity. The
 * back text and the hardware back key also just finish. The list order in getData fixes which
 * index each image gets.
 */
package andon.isa.newpanel;

import andon.common.ControlActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;

public class Panel_home_setting_backgroud extends ControlActivity {

	private String TAG = "Panel_home_setting_backgroud";
	public ListView lv_img;
	/**
	 * Shared static state with an empty default; any value other than
	 * "Panel_1_4_3_Creat_Home_group" sends the choice to Panel_1_4_3_Home_Settings_group.
	 */
	private static String frompage = "";

	public static String getFrompage() {
		return frompage;
	}

	public static void setFrompage(String fg) {
		Panel_home_setting_backgroud.frompage = fg;
	}

	private View Panel_home_setting_backgroud_2;
	private Button bt_back;
	private TextView home_backgroud_tv_title_textview;
	private ImageView iv_bg1, iv_bg2, iv_bg3;
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homesetting_img_list);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}

	public void init() {
		try {
			bt_back = (Button) findViewById(R.id.home_backgroud_bt_back);
			tv_back = (TextView) findViewById(R.id.home_backgroud_tv_back);
			home_backgroud_tv_title_textview = (TextView) findViewById(R.id.home_backgroud_tv_title_textview);
			lv_img = (ListView) findViewById(R.id.home_setting_imglist);
			// Only for the Netherlands country setting, the title shrinks to 16 sp, the default
			// unit of setTextSize.
			if (getResources().getConfiguration().locale.getCountry().equals("NL")) {
				home_backgroud_tv_title_textview.setTextSize(16);
			}
			myAdapter adapter = new myAdapter(this, getData());
			lv_img.setAdapter(adapter);
			onClickEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickEvent() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		lv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Picking an image is handled by the ImageView listener set in getView, not by this
			// item listener.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	public void goBack() {
		finish();
	}

	/**
	 * The position in this list becomes the stored index: draw_homebgimg1 gives 1, draw_homebgimg2
	 * gives 2, draw_homebgimg3 gives 3.
	 */
	public ArrayList<Integer> getData() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.draw_homebgimg1);
		list.add(R.drawable.draw_homebgimg2);
		list.add(R.drawable.draw_homebgimg3);
		return list;
	}

	class myAdapter extends BaseAdapter {

		private ArrayList<Integer> data = new ArrayList<Integer>();
		private Context context;

		public myAdapter(Context ct, ArrayList<Integer> tempData) {
			data = tempData;
			context = ct;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Only getCount and getView carry data; the item and its id are never used by this
			// list.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A recycled row is reused, and a new row is inflated without a parent only when none
			// is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_info_bg_listviewitem, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);

			// The image and listener are set again on every bind, so a recycled row gets the
			// current position, e.g. the third row gets position 2 and stores 3.
			iv.setImageResource(data.get(position));

			// picking an image stores its 1-based index on the page that opened this one
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (frompage.equals("Panel_1_4_3_Creat_Home_group")) {
						Panel_1_4_3_Creat_Home_group.setImg_index(position + 1);
					} else {
						Panel_1_4_3_Home_Settings_group.setImg_index(position + 1);
					}
					goBack();
				}
			});
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key so only finish runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
