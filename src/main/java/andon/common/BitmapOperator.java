package andon.common;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures to the storage card and downloads them there.
 */
public class BitmapOperator {
	private static final String TAG = "BitmapOperator ";

	/**
	 * Downloads url on a worker thread and saves it as localPath/localName; handler then gets
	 * DownLoadAndSavePic.downloadFinish (arg1 2 saved, 1 failed, obj the name).
	 */
	public static void downloadAndSaveImage(String url, String localPath, String localName, Handler handler) {
		new Thread(new DownLoadAndSavePic(handler, url, localPath, localName)).start();
	}

	/**
	 * Writes pic as PNG to localPath/localName, making the folder; false when pic is null or the
	 * file cannot be written.
	 */
	public static boolean SaveImageToPath(String localPath, String localName, Bitmap pic) {
		if (pic == null) {
			return false;
		}
		File dir = new File(localPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(dir, localName)));
			return pic.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG + "SaveImageToPath", localPath + localName + ": " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
