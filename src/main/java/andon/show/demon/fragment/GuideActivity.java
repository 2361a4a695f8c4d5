/*
 * Shows a six-page swipeable guide. Each page is inflated from its own layout, handed to a
 * ViewPagerAdapter and shown in a ViewPager, and this activity listens for page changes. The "find
 * out more" text on every page opens target 4 with the same key. Both on-screen back controls and
 * the system back key go through goBack. Where back leads is set from outside through the static
 * backTofragment, which all instances share and which starts empty, so a caller must set it before
 * the user leaves.
 */
package andon.show.demon.fragment;

import andon.common.ControlActivity;
import andon.show.demon.adapter.ViewPagerAdapter;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ControlActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views; //Tab页面列表
	private  String url = "http://www.vendor.example";
	// 底部小点图片
	private ImageView[] dots;
	private int currentIndex; // 当前页索引
	private TextView tv_back;
	private Button bt_back;
	/**
	 * Static, so a caller can set the return key before this activity starts, and it keeps its
	 * last value from one instance to the next.
	 */
	private static  String backTofragment= "";
	public static String getBackTofragment() {
		return backTofragment;
	}

	public static void setBackTofragment(String backTofragment) {
		GuideActivity.backTofragment = backTofragment;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuideActivity.this.putAndRemove(GuideActivity.this);
		setContentView(R.layout.products);
		initViews();
		initDots();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		tv_back = (TextView) this.findViewById(R.id.products_tv_back);
		bt_back = (Button) this.findViewById(R.id.products_bt_back);
		views = new ArrayList<View>();
		// Pages are inflated with no parent so the adapter can attach them. List order is swipe
		// order, with the first layout at position 0.
		views.add(inflater.inflate(R.layout.productslayout1, null));
		views.add(inflater.inflate(R.layout.productslayout2, null));
		views.add(inflater.inflate(R.layout.productslayout3, null));
		views.add(inflater.inflate(R.layout.productslayout4, null));
		views.add(inflater.inflate(R.layout.productslayout5, null));
		views.add(inflater.inflate(R.layout.productslayout6, null));
		vpAdapter = new ViewPagerAdapter(views,this);
		vp = (ViewPager) findViewById(R.id.products_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		
		// Each of the six page layouts must contain products_find_out_more, because the lookup
		// runs on each page view and not on the activity layout.
		for (View view : views) {
			TextView tv_find_more = (TextView) view.findViewById(R.id.products_find_out_more);
			tv_find_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowDemonFragmentFactory.ActToFragment(GuideActivity.this, 4,
							"showdemo_act_ismartalarm");
				}
			});
		}

		tv_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initDots() {
	}

	private void setCurrentDot(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setCurrentDot(arg0);
	}
	
	private void  goBack(){
		// Only the monitoring key goes to target 2. Any other value, including the empty default,
		// goes to target 4 with the key passed unchanged. For example, backTofragment set to
		// showdemo_fragment3_6_monitoring gives ActToFragment(this, 2, that key).
		if(backTofragment.equals("showdemo_fragment3_6_monitoring")){
			ShowDemonFragmentFactory.ActToFragment(GuideActivity.this, 2,
					backTofragment);
		}else{
			ShowDemonFragmentFactory.ActToFragment(GuideActivity.this, 4,
					backTofragment);
		}
	}
	
	/**
	 * Replaces the default finish, so the hardware back key takes the same route as the on-screen
	 * back controls.
	 */
	@Override
    public void onBackPressed() {
     goBack();
   	}
}
