package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.show.demon.adapter.ViewPagerPopAdapter;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import iSA.common.R;
import java.util.ArrayList;
import java.util.List;

public class Fragment_3_0_Control extends Fragment{

	private LinearLayout mainLayout;
	private TextView home_security_tv_family;
	private TextView home_security_tv_editor;
	private float statusBarHeight;
	private ViewPagerPopAdapter vpAdapter;
	private List<View> views;
	private boolean canclick=true;
	
	public boolean isFirstintoHome_security = false;
	TextView tv_text1,tv_text4,tv_text5,iv_edit;
	ImageView iv_arr1,iv_arr4,iv_arr5,home_security_bt_iv;
	Button bt_done;
	
	private PopupWindow pop;
	private ViewPager vp;
	
	private View fragment10_1_fortify;
	private int popindex=0;
	RelativeLayout homeView;
	TextView home_security_bt_tv;
	/**
	 * Shows the first-use guide as a full-screen popup over the home_security view. When
	 * Act_HomePage.haveIpu() returns 1, the three-page camera guide is used; otherwise the
	 * six-page guide is used.
	 */
	private void showGuideDialag() {
		if(Act_HomePage.haveIpu()==1){
			 View showpopupWindoView = LayoutInflater.from(getActivity()).inflate(R.layout.mode_control_popwindow2,null); 
			 cameraGUIDpopWindow(showpopupWindoView);	

				if (pop != null) {
				     pop.showAtLocation(fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
				}
		}else{
			 View showpopupWindoView = LayoutInflater.from(getActivity()).inflate(R.layout.mode_control_popwindow,null); 
  	      	showpopupWindoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  	      	showpopupWindoView.setBackgroundResource(R.drawable.bg_mengban);	
      	 RelativeLayout layout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	
      	 // statusBarHeight must be read before initViews, because setPopView adds it to the
      	 // highlight offset on API levels below 22.
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
      	 // The popup is created before its pages are built, so the done button's listener can
      	 // dismiss it later.
      	 pop = new PopupWindow(showpopupWindoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      	 pop.setAnimationStyle(R.style.pop_anim_style);
 	 		initViews(showpopupWindoView);
			if (pop != null) {
			     pop.showAtLocation(fragment10_1_fortify.findViewById(R.id.home_security), Gravity.CENTER, 0, 0);
			}
		   }
		}

	private void initViews(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>();
		
		// The page's position in the ViewPager matches the index passed to setPopView. The
		// control_pop5 page at position 4 is not passed to setPopView, so it keeps its inflated
		// layout.
		View page = inflater.inflate(R.layout.control_pop1, null);
		page=setPopView(page, 0);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop2, null);
		page=setPopView(page, 1);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop3, null);
		page=setPopView(page, 2);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop4, null);
		page=setPopView(page, 3);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop5, null);
		views.add(page);
		page = inflater.inflate(R.layout.control_pop6, null);
		page=setPopView(page, 5);
		views.add(page);


		vpAdapter = new ViewPagerPopAdapter(views,getActivity(), pophandler);

		vp = (ViewPager) view.findViewById(R.id.products_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new listener());

		initDots2(view);
	}
	
	private void initcameraViews(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>();
		
		View page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 0);
		views.add(page);
		page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 1);
		views.add(page);
		page = inflater.inflate(R.layout.cameracontrolpopwindow, null);
		page=setcamraview(page, 2);
		views.add(page);
		
		vpAdapter = new ViewPagerPopAdapter(views,getActivity(), pophandler);

		vp = (ViewPager) view.findViewById(R.id.products_vPager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new listener());

		initDots(view);
	}

	/**
	 * Horizontal inset, in pixels, for the camera guide highlight. It is static, so changing it
	 * affects every instance.
	 */
	public static int marleft=150;
	/**
	 * Positions the highlight on one guide page to cover a quadrant of mainLayout. The values come
	 * from getTop, getWidth and getHeight, which read 0 until the fragment has been laid out, so
	 * call this only after layout.
	 */
	public View setPopView(View view,int index){
		
		 RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
     	 float tampTop=0;
     	// Below API 22 the status bar height is part of the vertical offset; from 22 on it is not.
     	// With a status bar of 50, mainLayout.getTop() 0 and mainlayout.getTop() 100, the offset
     	// is 150 below 22 and 100 from 22 on.
     	if(android.os.Build.VERSION.SDK_INT<22){
     		 tampTop=statusBarHeight+mainLayout.getTop()+mainlayout.getTop();
     	 }else{
     		 tampTop=mainLayout.getTop()+mainlayout.getTop();
     	 }
      	
      	float top=tampTop;
     	float width=(float)mainLayout.getWidth();
     	float height=(float)mainLayout.getHeight();
     	RelativeLayout homeView = (RelativeLayout) view.findViewById(R.id.control_bt1_layout);
		float temptop=0;
		Log.i("Fragment_3_0_Control","setPopView index="+index);
		switch (index) {
		case 0:
         	temptop=top;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
     		Log.i("Fragment_3_0_Control","temptop="+temptop);
    		Log.i("Fragment_3_0_Control","width="+width);
			// Top-left quadrant. With width 720, height 600 and top 100, this gives 340x280 at
			// left 10, top 100.
			setLayout(homeView, (float)width/2-20,
				 height/2-20,10, temptop, 0, 0);
			break;
		case 1:
         	temptop=top;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, (float)width/2-10,
			 height/2-10, (float)width/2, temptop, 0, 0);
			break;
		case 2:
         	// Lower row. The +1 keeps it one pixel below the upper half: 600/2+100+1 = 401.
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, (float)width/2-20,
			 height/2-20,10, temptop, 0, 0);
			break;
		case 3:
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			// Bottom-right quadrant. With the same numbers, this gives 340x290 at left 360, top
			// 401.
			setLayout(homeView, (float)width/2-20,
			 height/2-10, (float)width/2, temptop, 0, 0);
			break;
		case 4:
         	temptop=height/2+top+1;
     		try {
     			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(homeView, (float)width/2-20,
			 height/2-20, (float)width/2, temptop, 0, 0);
			break;
		case 5:
			 TextView iv_edit=(TextView) view.findViewById(R.id.iv_edit);
			 TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
			 ImageView iv_arr5=(ImageView) view.findViewById(R.id.iv_arr5);
			 TextView tv_text5=(TextView) view.findViewById(R.id.tv_text5);
	         	top=tampTop;
	         	width=mainLayout.getWidth();
	         	// For this page the edit hint is sized to the family label's height, not to half
	         	// of mainLayout.
	         	height=home_security_tv_family.getHeight();
	    		try {
	    			Log.i("Fragment_3_0_Control","top1111="+top);
	    			// The edit hint is moved only on non-mobile models. If isMobile throws, the
	    			// error is logged and the hint keeps its layout position.
	    			if(!C.isMobile(android.os.Build.MODEL)){
	        			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft() , (float)top/3, 0, 0);
	        		}
				} catch (Exception e) {
					Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
				}	
	    		Log.i("Fragment_3_0_Control","jurisdiction="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
	    		// Users whose jurisdiction is "1" get tv_info instead of the edit hint, its arrow
	    		// and its text.
	    		if(!C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
		            iv_edit.setVisibility(View.VISIBLE);
		            tv_info.setVisibility(View.GONE);
	    		}
	    		else
	    		{
	    			iv_edit.setVisibility(TextView.GONE);
	    			iv_arr5.setVisibility(ImageView.GONE);
	    			tv_text5.setVisibility(TextView.GONE);
		            tv_info.setVisibility(View.VISIBLE);
	    		}
			break;
		default:
			break;
		}
		return view;
	}
	/**
	 * Builds one page of the three-page camera guide. All pages use the same layout, and index
	 * sets which parts are shown and where they sit.
	 */
	public View setcamraview(View view,int index){
		
		 RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
 	   	
      	 TextView chomeView = (TextView) view.findViewById(R.id.home_security_view_img);	
		 TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);	
		 TextView tv_text4 = (TextView) view.findViewById(R.id.tv_text4);	
		 TextView tv_text5 = (TextView) view.findViewById(R.id.tv_text5);	
		 ImageView iv_arr1 = (ImageView) view.findViewById(R.id.iv_arr1);	
		 ImageView iv_arr4 = (ImageView) view.findViewById(R.id.iv_arr4);	
		 ImageView iv_arr5 = (ImageView) view.findViewById(R.id.iv_arr5);	
		 TextView iv_edit=(TextView) view.findViewById(R.id.iv_edit);
         Button bt_done=(Button) view.findViewById(R.id.bt_done);
		 TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
			Log.i("Fragment_3_0_Control","android.os.Build.MODEL="+android.os.Build.MODEL);
			Log.i("Fragment_3_0_Control","android.os.Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
		
          tv_info.setVisibility(View.GONE);
    		float top=0;
    		float width=0;
    		float height=0;
     	 float tampTop=0;
     	// Below API 22 the offset uses only main_centent_layout's top plus 20, not mainLayout's
     	// top.
     	if(android.os.Build.VERSION.SDK_INT<22){
     		 tampTop=statusBarHeight+mainlayout.getTop()+20;
     	 }else{
     		 tampTop=mainLayout.getTop()+mainlayout.getTop();
     	 }
      	
      	top=tampTop;
     	width=mainLayout.getWidth();
     	height=mainLayout.getHeight();
		float temptop=0;
		switch (index) {
		case 0:
         	top=tampTop;
         	width=mainLayout.getWidth();
         	height=mainLayout.getHeight();
         	temptop=top;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}		if(chomeView==null){
				Log.i("Fragment_3_0_Control","chomeView is null-----------------");
			}
			chomeView.setBackgroundResource(R.drawable.pop_alerts_on);
			chomeView.setText(R.string.camera_control_alerton);
			tv_text1.setText(R.string.home_tv_7);
			tv_text1.setVisibility(TextView.VISIBLE);
			Log.i("Fragment_3_0_Control","temptop1111="+temptop);
			// With width 720 and marleft 150, the highlight is 720-145*2 = 430 wide at left 150.
			// On page 1 it is 720-150*2 = 420 wide.
			setLayout(chomeView, width-(marleft-5)*2,
				 height/2-20, marleft, temptop, 0, 0);
			iv_edit.setVisibility(View.GONE);
			break;
		case 1:
         	// Page 1 puts the highlight in the lower half: top + height/2 + 20.
         	temptop=height/2+top+20;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
        	setLayout(chomeView, width-marleft*2,
				 height/2-20, marleft, temptop, 0, 0);
			chomeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_alerts_off));
			chomeView.setText(R.string.camera_control_alertoff);
			chomeView.postInvalidate();
			tv_text1.setVisibility(TextView.GONE);
			tv_text4.setText(R.string.home_tv_8);
			tv_text4.setVisibility(TextView.VISIBLE);
			iv_arr1.setVisibility(View.GONE);
			iv_arr4.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.GONE);
			break;
		case 2:
         	top=0;
        	// The edit hint's top is 0 on mobile and 100 otherwise from API 22 on. Below 22 it is
        	// -40 on mobile and 60 otherwise.
        	if(android.os.Build.VERSION.SDK_INT>=22){
         		top=40;
         	}
         	width=mainLayout.getWidth();
         	height=home_security_tv_family.getHeight();
    		try {
    			if(C.isMobile(android.os.Build.MODEL)){
        			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft()-10 , (float)top-40, 0, 0);
        		}else{
         			 setLayout(iv_edit, width,height,home_security_tv_editor.getLeft() , 60+(float)top, 0, 0);
        		}
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}

	    	temptop=height/2+top+1;
    		try {
    			C.isMobile(android.os.Build.MODEL);
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
			}
			setLayout(chomeView, (float)width/2-20,
				 height/2-5, (float)width/2+10, temptop, 0, 0);
			chomeView.setVisibility(View.GONE);
			iv_arr4.setVisibility(View.GONE);
			tv_text5.setText(getResources().getString(R.string.home_tv_9));
			tv_text5.setVisibility(TextView.VISIBLE);
			tv_text4.setVisibility(TextView.GONE);
			iv_arr1.setVisibility(View.GONE);
			iv_arr5.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            bt_done.setVisibility(TextView.VISIBLE);
    		bt_done.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				((Act_HomePage)getActivity()).availableTab();
    				pop.dismiss();
    				isshowEdit();
    	    		canclick=true;
					SharePreferenceOperator.setBooleanValue(getActivity(),
							PreferenceKey.isFirstintoHome_security, true);
    	    		Log.d("Fragment_3_0_Control","popindex = "+popindex+",pop dismiss");
    	    		if (pop != null) {
    	    			Log.d("Fragment_3_0_Control","pop is not null");

    	    		}
    			}
    			
    		});
    		// Users whose jurisdiction is "1" see tv_info in place of the edit arrow and its hint.
    		if(C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
	            iv_arr5.setVisibility(View.GONE);
	            iv_edit.setVisibility(View.GONE);
	            tv_text5.setVisibility(TextView.GONE);
	            tv_info.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			tv_info.setVisibility(View.GONE);
    		}

			break;
		}
		return view;
	}

	/**
	 * Binds the first-page views to fields; the offsets computed below are not stored.
	 */
	public void initfirst(View view){
		homeView = (RelativeLayout) view.findViewById(R.id.home_security_view1_img);
		home_security_bt_tv = (TextView) view.findViewById(R.id.home_security_bt_tv);	
		home_security_bt_iv = (ImageView) view.findViewById(R.id.home_security_bt_iv);	
		tv_text1 = (TextView) view.findViewById(R.id.tv_text1);	
		RelativeLayout mainlayout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
		float top=0;
		float width=0;
		float height=0;
    	 float tampTop=0;
    	if(android.os.Build.VERSION.SDK_INT<22){
    		 tampTop=statusBarHeight+mainLayout.getTop()+mainlayout.getTop();
    	 }else{
    		 tampTop=mainLayout.getTop()+mainlayout.getTop();
    	 }
     	top=tampTop;
    	width=mainLayout.getWidth();
    	height=mainLayout.getHeight();
		try {
			C.isMobile(android.os.Build.MODEL);
		} catch (Exception e) {
			Log.e("Fragment_3_0_Control","android.os.Build.MODEL err="+e.toString());
		}

	}
    /**
     * Keeps the page indicator in step with the page shown in the guide.
     */
    class listener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.i("Fragment_3_0_Control","listener arg0="+arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setCurrentDot(arg0);
		}
    	
    }
    public void cameraGUIDpopWindow(View showpopupWindoView) {
  	      	showpopupWindoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  	      	showpopupWindoView.setBackgroundResource(R.drawable.bg_mengban);	
      	 RelativeLayout layout = (RelativeLayout)fragment10_1_fortify.findViewById(R.id.main_centent_layout);
      	 Rect frame=new Rect();
      	 getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      	 statusBarHeight=frame.top;
      	 Log.i("Fragment_3_0_Control","statusBarHeight="+statusBarHeight+",mainLayout.getTop()=" +
      	 		mainLayout.getTop()+",mainLayout.getHeight()="+mainLayout.getHeight());
      	 pop = new PopupWindow(showpopupWindoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      	 pop.setAnimationStyle(R.style.pop_anim_style);
  	 		initcameraViews(showpopupWindoView);
	}

	/**
	 * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. Values are
	 * truncated to int, so 339.9 becomes 339. Negative margins are passed through unchanged.
	 */
	private static void setLayout(View v, double w, double h, double l,
			double t, double r, double b) {
		if(v==null){
			Log.i("Fragment_3_0_Control","setLayout view is null");
		}
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		param.leftMargin = (int) l;
		param.topMargin = (int) t;
		param.rightMargin = (int) r;
		param.bottomMargin = (int) b;
		param.width = (int) w;
		param.height = (int) h;
		v.setLayoutParams(param);
		Log.d("Fragment_3_0_Control","setLayout: leftMargin="+param.leftMargin);
		Log.d("Fragment_3_0_Control","setLayout: topMargin="+param.topMargin);
		Log.d("Fragment_3_0_Control","setLayout: rightMargin="+param.rightMargin);
		Log.d("Fragment_3_0_Control","setLayout: bottomMargin="+param.bottomMargin);
		Log.d("Fragment_3_0_Control","setLayout: width="+param.width);
		Log.d("Fragment_3_0_Control","setLayout: height="+param.height);
	}
}
