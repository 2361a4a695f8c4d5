/*
 * Full-screen view of one saved timelapse picture whose path is handed in through the static
 * setPath before the page is created. Init reads the file's last-modified time, formats it into
 * date, time and e-mail time strings, and decodes the image for display. Both back controls, and a
 * confirmed delete, return to fromPage2 when isComeinFromisc3 is true and to fromPage otherwise.
 * Share sends the file as image/png through the system chooser. Delete first asks for confirmation
 * through a cached dialog whose "yes" callback removes the file.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;

public class Fragment4_2c_timelapse_picture_snapshot extends Fragment{


	private static final String TAG = "Fragment4_2c_timelapse_picture_snapshot";
	public static CameraInfo cm;
	public static String fromPage="fragment4_2c_timelapse_picture";
	public static String fromPage2="fragment4_2c_timelapse_picture_isc3";
	/**
	 * Chooses the return page: true leads to fromPage2 and false to fromPage, both from the back
	 * controls and after a delete.
	 */
	public static boolean isComeinFromisc3;
    private View fragment4_2c_timelapse_picture_snapshot;
    private Button bt_fragment4_2c_timelapse_picture_snapshot_back;
    private TextView tv_fragment4_2c_timelapse_picture_snapshot_back;
    private ImageView iv_fragment4_2c_timelapse_picture_snapshot_share;
    private ImageView iv_fragment4_2c_timelapse_picture_snapshot_delete;
    private TextView tv_fragment4_2c_timelapse_picture_snapshot_time;
    private TextView tv_fragment4_2c_timelapse_picture_snapshot_date;
	private ImageView div_timelapse_picture_show;
	/**
	 * Static, so it survives between instances; it must be set through setPath before
	 * onCreateView, because new File(null) in Init throws a NullPointerException.
	 */
	private static String path=null;
	private Bitmap bitmap;
	private String picpath;
	private File file;
	private String date;
	private String timeForEmail;
	private String time;
	/**
	 * Built once on the first delete request and reused afterwards.
	 */
	private Dialog deleteConfirmDialog = null;

	
	/**
	 * Helper that builds the confirmation dialog in showDeleteComfirmDialog.
	 */
	private DialogActivity da = new DialogActivity();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		 FragmentFactory.putFragment(getActivity(), 3,
		 "fragment4_2c_timelapse_picture_snapshot");
		 fragment4_2c_timelapse_picture_snapshot=inflater.inflate(R.layout.fragment4_2c_timelapse_picture_snapshot, container, false);
		 ((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		 getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		 Init();
		 OnClick();
		return fragment4_2c_timelapse_picture_snapshot;
	}
	   
	 public void Init() 
	 {
		 
		 bt_fragment4_2c_timelapse_picture_snapshot_back=(Button) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.bt_fragment4_2c_timelapse_picture_snapshot_back);
		 tv_fragment4_2c_timelapse_picture_snapshot_back=(TextView) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.tv_fragment4_2c_timelapse_picture_snapshot_back);
		 iv_fragment4_2c_timelapse_picture_snapshot_share=(ImageView) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.iv_fragment4_2c_timelapse_picture_snapshot_share);
		 iv_fragment4_2c_timelapse_picture_snapshot_delete=(ImageView) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.iv_fragment4_2c_timelapse_picture_snapshot_delete);
	
		 div_timelapse_picture_show = (ImageView) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.div_timelapse_picture_show);
		 tv_fragment4_2c_timelapse_picture_snapshot_date = (TextView) fragment4_2c_timelapse_picture_snapshot
				.findViewById(R.id.tv_fragment4_2c_timelapse_picture_snapshot_date);
		 tv_fragment4_2c_timelapse_picture_snapshot_time = (TextView) fragment4_2c_timelapse_picture_snapshot
				 .findViewById(R.id.tv_fragment4_2c_timelapse_picture_snapshot_time);
		 picpath=getPath();
		 file=new File(picpath);
		 // File.lastModified returns 0 for a missing file, so the labels would then show the epoch
		 // instant formatted by CommonMethod.
		 long createtime=file.lastModified();
		 // The date string feeds both the label and the share text; time goes only to the label,
		 // and timeForEmail only to the share text.
		 date=CommonMethod.longToString4(createtime);
		 time=CommonMethod.longToString2(createtime);
		 timeForEmail = CommonMethod.longToString(createtime);
		 tv_fragment4_2c_timelapse_picture_snapshot_date.setText(date);
		 tv_fragment4_2c_timelapse_picture_snapshot_time.setText(time);
		 
		 // decodeFile returns null for an unreadable or non-image file, and setImageBitmap(null)
		 // then leaves the view empty.
		 bitmap= BitmapFactory.decodeFile(picpath);
		 div_timelapse_picture_show.setImageBitmap(bitmap);
		 
	 }
		    
	 public void OnClick()
	 {
		 
		 // Both back controls use the same branch as the delete callback, so all three exits lead
		 // to the same page.
		 bt_fragment4_2c_timelapse_picture_snapshot_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isComeinFromisc3){
					goBack2();
				} else {
					goBack();
				}
			}
		});
		 tv_fragment4_2c_timelapse_picture_snapshot_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isComeinFromisc3){
						goBack2();
					} else {
						goBack();
					}
				}
			});
		 iv_fragment4_2c_timelapse_picture_snapshot_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share();
					
				}
			});
		 iv_fragment4_2c_timelapse_picture_snapshot_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();
			}
		});
	 }	

	 
	public void goBack(){
		
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
		
	}
	public void goBack2(){
		
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage2);
		
	}

	
	public  void delete() {
		showDeleteComfirmDialog();
	}
	
	
	
	public void share() {

		
		Intent intent =new Intent(Intent.ACTION_SEND);
		
		// Sharing only happens when the path names an existing regular file; otherwise the tap
		// does nothing.
		if (file!=null&&file.exists()&&file.isFile())
		{
			intent.setType("image/png");
			Uri u = Uri.fromFile(file);
			String text = "See attached for the snapshot requested from iSmartAlarm.\n\nImage Date: " + date + "\nImage Time: "
					+ timeForEmail;
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.share_snapshot_subject));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// Also puts the Uri under the extra key "sms_body", alongside the stream.
			intent.putExtra("sms_body", u);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser title is a fixed literal rather than a string resource.
			startActivity(Intent.createChooser(intent, "iSmartAlarm"));
		}
		
	}
	public static String getPath() {
		return path;
	}

	public static void setPath(String path) {
		Fragment4_2c_timelapse_picture_snapshot.path = path;
	}
	
	/**
	 * On the first call it builds the dialog with a type-1 listener through da.init; on later
	 * calls it only calls show() when the dialog is not already showing.
	 */
	protected void showDeleteComfirmDialog() {
		if (deleteConfirmDialog == null) {
			DialogClickListener dcl = new DialogClickListener(1);
			deleteConfirmDialog = da.init(getActivity(), "", getString(R.string.isc5_timelapse_picture_snapshot_delete),
					getString(R.string.isc5_timelapse_delete), getString(R.string.isc5_installation_title_cancel),
					dcl, true);
		} else if (!deleteConfirmDialog.isShowing()) {
			deleteConfirmDialog.show();
		}
	}

	/**
	 * Receives the dialog's button callbacks; dialogType says which dialog fired, and only type 1
	 * (delete) has an action.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {

		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType==1){
				// Deletes the file on disk, then leaves this page by the same isComeinFromisc3
				// rule as the back controls.
				file.delete();
				if(isComeinFromisc3){
					goBack2();
				} else {
					goBack();
				}
			} 
		}

		@Override
		public void noOnclick() {
			// Cancel only logs, so the file and this page stay as they are.
			Log.d(TAG, "noOnclick ,type=" + dialogType);
		}

	}
	
}
