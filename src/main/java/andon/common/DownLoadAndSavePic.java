/*
 * Downloads an image from a URL, decodes it to a Bitmap and saves it through
 * BitmapOperator.SaveImageToPath using localPath and localName, then reports the outcome to a
 * Handler. The message carries what = downloadFinish and obj = localName. arg1 starts at 1 and
 * becomes 2 only after the save returns true, so every rejected URL, empty stream or exception is
 * reported as 1. run() must run off the main thread because Android rejects network I/O there.
 */
package andon.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载图片并保存在指定目录
 */
class DownLoadAndSavePic implements Runnable {
	/**
	 * Has the same value as DownLoadPic.downloadFinish, so a handler receiving both kinds of
	 * message cannot tell them apart by what alone.
	 */
	public static final int downloadFinish = 7000;

	private Handler imageHandler;
	private String remoteUrl;// 图片请求的远端路径
	private String localPath;// 保存在sd卡的路径
	private String localName;// 存放图片的文件名称

	public DownLoadAndSavePic(Handler handler, String remoteUrl, String mlocalPath, String mlocalName) {
		this.imageHandler = handler;
		this.remoteUrl = remoteUrl;
		this.localPath = mlocalPath;
		this.localName = mlocalName;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = downloadFinish;// 下载图片
		message.arg1 = 1;// 默认下载失败
		message.obj = localName;

		// Spaces are encoded as %20 before the URL is built, so "a b.png" becomes "a%20b.png".
		// Other characters pass through unchanged.
		if (remoteUrl != null && remoteUrl.contains(" ")) {
			remoteUrl = remoteUrl.replace(" ", "%20");
		}

		Log.d("BitmapOperator  DownLoadAndSavePic ", "remoteUrl==>" + remoteUrl);

		// Only URLs ending in lowercase ".png" or ".jpg" are fetched, because endsWith is
		// case-sensitive. A ".PNG" URL is skipped and the message is sent with arg1 = 1.
		if (remoteUrl == null || remoteUrl.equals("") || !(remoteUrl.endsWith(".png") || remoteUrl.endsWith(".jpg"))) {
			Log.d("BitmapOperator:DownLoadAndSavePic", "remoteUrl is empty or remoteUrl is not a validate picture url ");
		} else {
			Log.d("BitmapOperatorDownLoadAndSavePic", "url check ok");
			// 1久确定是https请求
			if (remoteUrl.toLowerCase().indexOf("https") != -1) {
				// This branch runs whenever "https" appears anywhere in the lowercased URL, not
				// only as its scheme.
				Log.d("BitmapOperatorDownLoadAndSavePic", "start download");
				try {
					URL url = new URL(remoteUrl);
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					conn.setDoInput(true);
					InputStream inputStream = conn.getInputStream();
					if (inputStream != null) {
						// decodeStream returns null for bytes it cannot decode. That null still
						// goes to SaveImageToPath, and only its return value decides success.
						Bitmap pic = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						Log.d("BitmapOperatorDownLoadAndSavePic", "download pic success");
						// 将图片存放到指定目录
						if (BitmapOperator.SaveImageToPath(localPath, localName, pic)) {
							message.arg1 = 2;
							message.obj = localName;
							Log.d("BitmapOperatorDownLoadAndSavePic", "save pic success");
						} else {
							Log.d("BitmapOperatorDownLoadAndSavePic", "save pic failed");
						}
					} else {
						Log.d("BitmapOperatorDownLoadAndSavePic", "inputStream为空 ");
					}
				} catch (Exception e) {
					Log.d("BitmapOperatorDownLoadAndSavePic", "error:" + e.getMessage());
					e.printStackTrace();
				}
			} else {
				// Follows the same steps as the https branch, using a plain HttpURLConnection.
				try {// 2释定是普通请求
					URL url = new URL(remoteUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					InputStream inputStream = conn.getInputStream();
					if (inputStream != null) {
						Bitmap pic = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						Log.d("BitmapOperatorDownLoadAndSavePic", "download pic success");

						// 将图片存放到指定目录
						if (BitmapOperator.SaveImageToPath(localPath, localName, pic)) {
							message.arg1 = 2;
							message.obj = localName;
							Log.d("BitmapOperatorDownLoadAndSavePic", "save pic success");
						} else {
							Log.d("BitmapOperatorDownLoadAndSavePic", "save pic failed");
						}

					} else {
						Log.d("BitmapOperatorDownLoadAndSavePic", "inputStream为空 ");
					}
				} catch (Exception e) {
					Log.d("BitmapOperatorDownLoadAndSavePic", "error:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		// 发送图片下载完毕消息到主线程
		if (imageHandler == null) {
			// With no handler the download has still run, but its result is only logged.
			Log.d("BitmapOperatorDownLoadAndSavePic ", "imageHandler is null");
		} else {
			imageHandler.sendMessage(message);
		}

	}
}
