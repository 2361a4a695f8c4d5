/*
 * Finishing screen for a timelapse mp4 held in the static field mp4Video, offering two actions.
 * The share action builds an ACTION_SEND intent of type video/mp4 that carries the file as its
 * stream and opens the system chooser. The done action switches to the timelapse main page through
 * FragmentFactory. The opening page must set mp4Video before share is tapped.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;

public class Fragment4_2c_timelapse_edit_finish extends Fragment {
	
	private static final String TAG = "fragment4_2c_timelapse_edit_finish ";
	public static String fromPage ="Fragment4_2c_timelapse_main";
	private View fragment4_2c_timelapse_edit_finish;
	private TextView tv_fragment4_2c_timelapse_edit_finish_share;
	private TextView tv_fragment4_2c_timelapse_edit_finish_done;
	/**
	 * Set from outside before this page is shown; sharevideo reads it without a null check.
	 */
	public static File mp4Video;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Registers this page with FragmentFactory under slot 3, matching the selection index
		// given to the host activity below.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_edit_finish");
		fragment4_2c_timelapse_edit_finish = inflater.inflate(R.layout.fragment4_2c_timelapse_edit_finish, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		init();
		
		return fragment4_2c_timelapse_edit_finish;
	}



	private void init() {
		
		tv_fragment4_2c_timelapse_edit_finish_share = (TextView) fragment4_2c_timelapse_edit_finish.findViewById(R.id.tv_fragment4_2c_timelapse_edit_finish_share);
		tv_fragment4_2c_timelapse_edit_finish_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_2c_timelapse_edit_finish.this.sharevideo();
				
			}
		});
		
		tv_fragment4_2c_timelapse_edit_finish_done = (TextView) fragment4_2c_timelapse_edit_finish.findViewById(R.id.tv_fragment4_2c_timelapse_edit_finish_done);
		tv_fragment4_2c_timelapse_edit_finish_done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the main page by its capitalised tag.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				
			}
		});
		
	}

	 
	/**
	 * Builds the share intent. The second setType replaces the first, so the type sent is
	 * video/mp4.
	 */
	protected void sharevideo() {

		 Intent intent = new Intent(Intent.ACTION_SEND);
		 intent.setType(""); 
		 intent.setType("video/mp4");
		 intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.isc5_timelapse_share_title));
		 
		Uri uri = null;
		// When the file is missing, uri stays null and the intent is still sent with a null stream
		// extra.
		if (mp4Video.exists()) {
			uri = Uri.fromFile(mp4Video);
		}
		 Log.d(TAG+"share", "uri=="+uri);
		 
		 intent.putExtra(Intent.EXTRA_STREAM, uri);
		 // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so the chosen app opens in a new
		 // task.
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		 
		 startActivity(Intent.createChooser(intent,
                 getString(R.string.isc5_timelapse_share_title)));
		
	}
	
	/**
	 * Switches to the page registered under the lowercase main-page tag.
	 */
	public void goBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2c_timelapse_main");	
	}
	
}
