/*
 * Shows a four-page swipeable guide in a ViewPager with a row of dot indicators beneath it, and
 * opens the QR scanning screen when the user goes back. onCreate builds the pages first and then
 * the dots, because the dot count is taken from the page list. Page changes arrive through
 * onPageSelected, which recolours the dots. Both on-screen back controls and the hardware back key
 * go through goBack, which starts CaptureActivity and finishes this activity.
 */
package andon.isa.newpanel;

import andon.common.ControlActivity;
import andon.show.demon.adapter.ViewPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.Zxing.Demo.CaptureActivity;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class HowToGetQRcode extends ControlActivity implements ViewPager.OnPageChangeListener{
	private String url = "http://www.vendor.example";
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView[] dots ; 
	private int currentIndex;
	private TextView tv_back;
	private Button bt_back;
	/**
	 * Static, so a value set here is shared by every instance and outlives this activity being
	 * finished.
	 */
	private static String backTofragment = "";
	public static String getBackTofragment() {
		return backTofragment;
	}

	public static void setBackTofragment(String backTofragment) {
		HowToGetQRcode.backTofragment = backTofragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		setContentView(R.layout.howtogetqrcode);
		initViews();
		// Must follow initViews, because initDots sizes the dot array from views and would fail on
		// a null list.
		initDots();
		
	}

	private void initViews(){	
		LayoutInflater inflater = LayoutInflater.from(this);
		tv_back = (TextView)findViewById(R.id.howtogetqrcode_tv_back);
		bt_back = (Button)findViewById(R.id.howtogetqrcode_bt_back);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.qrcodeinfo1, null));
		views.add(inflater.inflate(R.layout.qrcodeinfo2, null));
		views.add(inflater.inflate(R.layout.qrcodeinfo3, null));
		views.add(inflater.inflate(R.layout.qrcodeinfo4, null));
		vpAdapter = new ViewPagerAdapter(views,this);
		vp = (ViewPager) findViewById(R.id.howtogetqrcode_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	
		tv_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
			
		});
		
		bt_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	private void initDots() {
		ViewGroup ll = (ViewGroup) findViewById(R.id.viewGroup);

		// One dot per page, so four here; dot 0 starts green to match the pager's initial page.
		dots = new ImageView[views.size()];
		for (int i = 0; i < dots.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			dots[i] = imageView;
			if (i == 0) {
				dots[i]
						.setBackgroundResource(R.drawable.dot_green);
			} else {
				dots[i]
						.setBackgroundResource(R.drawable.dot_grey);
			}

			// Sizes are raw pixels: each dot is 10 by 10 with 5 on each side, so one dot's start
			// is 20 from the next dot's start.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(10, 10));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			ll.addView(imageView, layoutParams);
		}
	}

	/**
	 * Paints only the dot at position green and every other dot grey, so exactly one is
	 * highlighted for a position in 0..dots.length-1; a position outside that range leaves all of
	 * them grey.
	 */
	private void setCurrentDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setBackgroundResource(R.drawable.dot_green);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_grey);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}
	
	/**
	 * Instead of returning to whatever is underneath, it explicitly opens the scanner screen and
	 * then finishes, so this guide is not kept on the back stack.
	 */
	private void goBack(){
		
			Intent intent = new Intent(HowToGetQRcode.this, CaptureActivity.class);
			startActivity(intent);
			
		finish();
	}
	
	/**
	 * Overriding back keeps the hardware key on the same path as the two on-screen back controls.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
}
