/*
 * Shows a troubleshooting detail page with a title and intro text, resizing those two texts for
 * some interface languages, and offers back and next navigation. The back button and the back
 * label both call goBack, which asks FragmentFactory for the page named in the static frompage.
 * The next button sets the static fromDoubleShooting field of Fragment5_1_3_install_wifiss_install
 * to 1 before switching to that page by name.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.WeconnSmartSwitch;

public class Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2 extends Fragment {

	private static final String TAG = "fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2 " ;
	
	private View view_page ; 
	
	private Button bt_back ;
	private TextView tv_back ; 
	private Button bt_next ;
	private TextView tv_title ; 

	
	private TextView tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro ; 
	
	/**
	 * Page name that goBack hands to FragmentFactory; it defaults to the troubleshooting list, and
	 * because it is static and package-visible it can be changed before this page is shown.
	 */
	protected static String frompage = "fragment5_1_3_2_install_wifiss_trouble_shooting" ;
	

	public static WeconnSmartSwitch wss = null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		FragmentFactory.putFragment(getActivity(), 3, "view_page");
		
		view_page = inflater.inflate(R.layout.fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2, container,false) ;
		
		init() ;
		return view_page;
	
	}
	
	private void init(){
		// Hides a view in the host activity's layout rather than in this page, so the host must
		// contain home_security_linear_one or setVisibility is called on null and throws.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		tv_back = (TextView) view_page.findViewById(R.id.tv_fragment5_1_3_2_2_install_wifiss_ts_details_back) ;
		tv_title = (TextView) view_page.findViewById(R.id.tv_fragment5_1_3_2_2_install_wifiss_ts_details_title) ;
		bt_back = (Button) view_page.findViewById(R.id.bt_fragment5_1_3_2_2_install_wifiss_ts_details_back) ;
		bt_next = (Button) view_page.findViewById(R.id.bt_fragment5_1_3_2_2_install_wifiss_ts_details_next) ;
		
		tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro = (TextView) view_page.findViewById(R.id.tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro) ;
		// Only the title and intro sizes change, and languages not listed keep the sizes from the
		// layout; for example Italian gets title 12 and intro 18, while Portuguese and Greek get
		// title 14 and intro 15.
		if(getResources().getConfiguration().locale.getLanguage().equals("fr")){
			tv_title.setTextSize(14); 
		} else if(getResources().getConfiguration().locale.getLanguage().equals("de")){
			tv_title.setTextSize(14); 
		} else if(getResources().getConfiguration().locale.getLanguage().equals("it")){
			tv_title.setTextSize(12); 
			tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro.setTextSize(18);;
		} else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
			tv_title.setTextSize(14);
			tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro.setTextSize(18);;
		} else if(getResources().getConfiguration().locale.getLanguage().equals("nl")){
			tv_title.setTextSize(14); 
		} else if(getResources().getConfiguration().locale.getLanguage().equals("pt")){
			tv_title.setTextSize(14); 
			tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro.setTextSize(15);
		} else if(getResources().getConfiguration().locale.getLanguage().equals("el")){
			tv_title.setTextSize(14); 
			tv_fragment5_1_3_2_2_install_wifiss_ts_details_intro.setTextSize(15);
		}

		
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goBack() ;
			}
		});
		
		bt_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The flag is written before the page switch so that it is already set when the
				// install page is created.
				Fragment5_1_3_install_wifiss_install.fromDoubleShooting = 1 ;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_3_install_wifiss_install");
			}
		});
		
	}
	
	
	
	/**
	 * Navigation is by page name through FragmentFactory, so pointing frompage at a different page
	 * changes where both back controls lead.
	 */
	public void goBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), frompage);
	}


}
