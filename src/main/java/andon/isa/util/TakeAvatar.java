package andon.isa.util;

import andon.common.TakePictureUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo for TakePictureUtil on Android 6 and later, where a file:// output address may
 * not be handed to the camera app. The camera writes through the app's FileProvider into
 * TakePictureUtil's photo file, and this screen returns that file as a file:// Uri whose path the
 * caller reads.
 */
public class TakeAvatar extends Activity {

	private static final int TAKE_PHOTO = 1;
	/** Authority of the FileProvider that TakePictureUtil also uses. */
	private static final String AUTHORITY = "andon.common.TakePictureUtil";

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoFile = TakePictureUtil.getmCurrentPhotoFile();
		if (savedInstanceState != null) {
			return;
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri output = FileProvider.getUriForFile(this, AUTHORITY, photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO) {
			return;
		}
		if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
			Intent result = new Intent();
			result.setData(Uri.fromFile(photoFile));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
