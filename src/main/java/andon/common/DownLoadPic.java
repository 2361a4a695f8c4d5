/*
 * Downloads a .png image over HTTP or HTTPS, decodes it into a Bitmap and hands it to a Handler as
 * message.obj, with what = downloadFinish. obj stays null when the URL is rejected, the fetch
 * throws or decoding yields nothing, so the receiver must check for null. Without a handler
 * nothing is downloaded.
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
 * 下载图片并将图片对象放置于Message中的obj里
 * 
 */
class DownLoadPic implements Runnable {
	public static final int downloadFinish = 7000;

	private Handler imageHandler;
	private String remoteUrl;// 图片请求的url地址

	public DownLoadPic(Handler handler, String remoteUrl) {
		this.imageHandler = handler;
		this.remoteUrl = remoteUrl;
	}

	@Override
	public void run() {
		// The handler is checked first, so with no handler run() ends without touching the
		// network.
		if (imageHandler == null) {
			Log.d("BitmapOperatorDownLoadPic" + " ", "imageHandler is null");
		} else {
			// obtainMessage takes a pooled message that is already targeted at this handler.
			Message message = imageHandler.obtainMessage();
			message.what = downloadFinish;// 图片下载的消息类型
			message.obj = null;

			Log.d("BitmapOperatorDownLoadPic" + " ", "remoteUrl==>" + remoteUrl);

			// Only URLs ending in lowercase ".png" are accepted, which is narrower than
			// DownLoadAndSavePic, which also takes ".jpg". Spaces are not encoded here.
			if (remoteUrl == null || remoteUrl.equals("") || !remoteUrl.endsWith(".png")) {
				Log.d("BitmapOperator:DownLoadPic", "remoteUrl is empty or remoteUrl is not a validate picture url ");
			} else {
				// This branch runs whenever "https" appears anywhere in the lowercased URL.
				if (remoteUrl.toLowerCase().indexOf("https") != -1) {// 1久确定是https请求
					try {
						URL url = new URL(remoteUrl);
						HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
						conn.setDoInput(true);
						InputStream inputStream = conn.getInputStream();
						if (inputStream != null) {
							Bitmap pic = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							// The decoded Bitmap becomes the result; it is null when the bytes
							// could not be decoded.
							message.obj = pic;
						} else {
							Log.d("BitmapOperatorDownLoadPic", "inputStream为空 ");
						}
					} catch (Exception e) {
						Log.d("BitmapOperatorDownLoadPic", "===" + e.getMessage());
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
							message.obj = pic;
						} else {
							Log.d("BitmapOperatorDownLoadPic", "inputStream为空 ");
						}
					} catch (Exception e) {
						Log.d("BitmapOperatorDownLoadPic", "===" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
			// 发送图片下载完毕消息到主线程
			imageHandler.sendMessage(message);
		}

	}

}
