/*
 * Builds a setup screen that shows one long instruction text with a highlighted stretch and offers
 * three ways out: forward, back, or to a contact screen. onCreateView hands FragmentFactory this
 * screen's name and inflates the layout into a field. init then looks up the views, styles the
 * text and attaches the click listeners, so it relies on that field already being set. Every move
 * to another screen goes through FragmentFactory by screen name.
 */
package andon.isa.fragment;

import andon.common.DialogActivity;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_10b_reset_camera extends Fragment {
    private static final String TAG = "Fragment4_10b_reset_camera ";
    private View fragment4_10b_reset_camera;
    private Button bt_fragment4_10b_reset_camera_next;
    private TextView tv_fragment4_10b_reset_camera_see_CS_info;
    private TextView tv_fragment4_10b_reset_camera_back;
    private TextView tv_fragment4_10b_reset_camera_text;
    private Dialog showCSinfoDia;
    public static int cameraType = 4;
	private DialogActivity da = new DialogActivity();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_reset_camera");
    	fragment4_10b_reset_camera = inflater.inflate(R.layout.fragment4_10b_reset_camera, container, false);
		init();
		return fragment4_10b_reset_camera;
        
    }
    
    private void init(){
    	// The hidden view belongs to the host activity rather than this layout, which is why it is
    	// found through getActivity(). Nothing in this class shows it again.
    	getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
    	bt_fragment4_10b_reset_camera_next =(Button)fragment4_10b_reset_camera.findViewById(R.id.bt_fragment4_10b_reset_camera_next);
    	tv_fragment4_10b_reset_camera_back =(TextView)fragment4_10b_reset_camera.findViewById(R.id.tv_fragment4_10b_reset_camera_back);
    	tv_fragment4_10b_reset_camera_see_CS_info = (TextView)fragment4_10b_reset_camera.findViewById(R.id.tv_fragment4_10b_reset_camera_text4);
    	tv_fragment4_10b_reset_camera_text = (TextView)fragment4_10b_reset_camera.findViewById(R.id.tv_fragment4_10b_reset_camera_text);
    	//设置字体
    	AbsoluteSizeSpan mSizeSpan = new AbsoluteSizeSpan(44);
    	// The three string resources are joined into one spannable text. The highlight offsets
    	// below therefore count characters across the whole joined string, not within a single
    	// resource.
    	SpannableString mString = new SpannableString(getResources().getString(R.string.isc3_installation_reset_text_1_1)+
    			getResources().getString(R.string.isc3_installation_reset_text_1_2)+
    			getResources().getString(R.string.isc3_installation_reset_text_1_3));
    	System.out.println(mString);
    	// The colour span and the 44-pixel size span cover the same range. AbsoluteSizeSpan(int)
    	// takes plain pixels, so that stretch does not follow the user's font scale the way the 18
    	// sp size set later does.
    	ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.camera_green_reset));
    	// The highlighted range is chosen by locale language code, using hard-coded offsets with
    	// an exclusive end. For example, the fallback range 18 to 25 covers the seven characters
    	// at indices 18 through 24. Each range must fit inside that language's joined text,
    	// because setSpan throws IndexOutOfBoundsException past its length. Editing any of the
    	// three strings means rechecking its offsets.
    	if(getResources().getConfiguration().locale.getLanguage().equals("fr")){
    		mString.setSpan(fcs, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("de")){
    		mString.setSpan(fcs, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("it")){
    		mString.setSpan(fcs, 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
    		mString.setSpan(fcs, 30, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 30, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("nl")){
    		mString.setSpan(fcs, 22, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 22, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("pt")){
    		mString.setSpan(fcs, 32, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 32, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else if(getResources().getConfiguration().locale.getLanguage().equals("el")){
    		mString.setSpan(fcs, 22, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 22, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}else{
    		mString.setSpan(fcs, 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mString.setSpan(mSizeSpan, 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	tv_fragment4_10b_reset_camera_text.setText(mString);
    	// This 18 sp size and the white colour set next apply only outside the span, since the
    	// span's own size and colour take precedence inside its range.
    	tv_fragment4_10b_reset_camera_text.setTextSize(18);
    	tv_fragment4_10b_reset_camera_text.setTextColor(Color.parseColor("#ffffffff"));
    	tv_fragment4_10b_reset_camera_text.getPaint().setFakeBoldText(true);
    	bt_fragment4_10b_reset_camera_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare_2_usb");
			}
		});
    	
    	tv_fragment4_10b_reset_camera_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
    	tv_fragment4_10b_reset_camera_see_CS_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact screen's static frompage is set before the switch, so it already
				// holds this screen's name when that screen is created.
				Fragment5_19a_contact_us.frompage = "fragment4_10b_reset_camera";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_19a_contact_us");
			}
		});
    }
    @Override
    public void onStop() {
    	super.onStop();
    }
    /**
     * Back always goes to a fixed screen name, not to a stored previous page.
     */
    public void goBack(){
    	FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
    }
    
    private class DialogBtOnclick implements DialogActivity.BtnOnclick{
		
		@SuppressWarnings("unused")
		private int type;
		public DialogBtOnclick(int mType) {
			type = mType;
		}

		@Override
		public void yesOnclick() {
		}

		@Override
		public void noOnclick() {
		}
	}
}
