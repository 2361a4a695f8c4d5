/*
 * Android bitmap helpers that decode images from files, content URIs, byte arrays or other
 * bitmaps, and save, rotate, Base64-encode or measure them. Downsampling uses two decodes: a
 * bounds-only first pass, then a second pass with a computed inSampleSize. The two network
 * routines block the caller's thread and report only through a Handler. UploadImage posts one
 * Message whose obj is the decoded bitmap or null. downloadVideo streams a file to disk and sends
 * DOWN_VIDEO_* codes in the order connecting, length, per-chunk rate, then finished or failed. The
 * only shared mutable state is downloadVideoTimeout, which both download branches read.
 */
package andon.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 类的功能描述:
 * 图像处理的一些操作类 主要用于android平台的图像操作
 *
 *
 */
@SuppressWarnings("deprecation")
public class ImageProcess {
	public static final String TAG = "ImageProcesss: ";
	/**
	 * These are the what codes sent to the Handler passed to downloadVideo; receivers switch on
	 * them, so they must stay distinct from any other what codes that Handler handles.
	 */
	public static final int DOWN_VIDEO_FINISHED = 50;// 视频下载完成消息值
	public static final int DOWN_VIDEO_FAILED = 51;// 视频下载失败消息值
	public static final int DOWN_VIDEO_RATE = 52;// 视频下载进度消息值
	public static final int DOWN_VIDEO_LENGTH = 53;// 视频文件长度消息值
	public static final int DOWN_VIDEO_CONNECTING = 54;// 视频下载链接请求消息值
	public static final int DOWN_VIDEO_TIMEOUT = 55;// 视频下载链接请求超时消息值
	/**
	 * Milliseconds. downloadVideo uses it as the connect timeout and adds 5000 for the read
	 * timeout, so the default gives 25 s and 30 s. Because it is a non-final static, a change
	 * applies to every later download in the process.
	 */
	public static  int downloadVideoTimeout = 1000 * 25;//下载视频超时设置

	/**
	 * 图片base64输出
	 * @param imageBitmap
	 * @return
	 */
	public static String PicPathToBase64(Bitmap imageBitmap){
		Log.d(TAG+"  PicPathToBase64","begin");
		String stringBase64 = "";
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not alter the image. A null bitmap
			// throws here, and the catch returns the empty string.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] byteArrray = baos.toByteArray();
			// The DEFAULT flag wraps the encoded text with line breaks, so the result is not a
			// single line.
			stringBase64 = Base64.encodeToString(byteArrray, Base64.DEFAULT);
		}catch(Exception e){
			return stringBase64;
		}
		Log.d("stringBase64===", stringBase64+"   ===>"+stringBase64.length());
		return stringBase64;

	}
	/**
	 * 功能描述：检测Sdcard是否存在
	 *
	 * @return 是否存在
     */
	public static boolean isHaveSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将 Bitmap 重新编码为 PNG 后再解码为 bitmap，可按需压缩
	 *
	 */
	public static Bitmap uriToBitmap(ContentResolver cr, Bitmap pic,boolean isCompress,int cHeight,int cWidth) {
		// Round-trips the bitmap through PNG bytes so it can be decoded again with
		// getPicFromByteArray's optional downsampling. The result is a new bitmap, or null when
		// pic is null, when compress reports failure, or when an exception is caught.
		Bitmap bitmap = null;
		if(pic == null){
			Log.d(TAG+"uriToBitmap","pic is null =========");
		}else{
			Log.d(TAG+"uriToBitmap","pic is not null");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				boolean isS = pic.compress(Bitmap.CompressFormat.PNG, 100, baos);
				if (isS) {
					byte[] data = baos.toByteArray();
					baos.flush();
					baos.close();
					bitmap = getPicFromByteArray(data,isCompress,cHeight,cWidth);
				}
			} catch (Exception e) {

				Log.e(TAG+":uriToBitmap", "uriToBitmap Constructor 2 error 1:" + e.getMessage());
			}
		}

		return bitmap;

	}

	
	/**
     * 根据图像数据 转换为BITMAP 框架
     * @param data
     * @return
     */
    private static Bitmap getPicFromByteArray(byte[] data,boolean isCompress,int cHeight,int cWidth) {  
        // Null data yields null. When isCompress is false, options stays null and only the plain
        // decode runs, which is why both branches test isCompress.
        Bitmap bitmap = null;  
        if (data != null) {
        	BitmapFactory.Options options = null;
        	if(isCompress){
            	// 先只解码图像尺寸
                options = new BitmapFactory.Options();  
                // This bounds-only pass returns no bitmap but fills outWidth and outHeight, which
                // calculateCompressRate reads.
                options.inJustDecodeBounds = true;  
                BitmapFactory.decodeByteArray(data, 0, data.length, options);  
                // 计算压缩比率
                options.inSampleSize = calculateCompressRate(options,cWidth,cHeight);
        	}
            if (isCompress) {  
            	// This must be reset, or the second decode would again return only bounds and no
            	// pixels.
            	options.inJustDecodeBounds = false;  
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,  
                        options);  
            } else {  
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
            }  
  
        }  
        return bitmap;  
    }
  
    /**
     * 计算图像的压缩比率
     * @param options
     * @return 返回图像Options进行创建bitmap时候的分配大小
     */
    private static int calculateCompressRate(BitmapFactory.Options options,int reqWidth,int reqHeight) {  
        // Takes the larger of the two rounded ratios so that both sides come out near or below the
        // request. For example, a 4000x3000 image with reqWidth 1000 and reqHeight 1000 gives
        // widthRate 4 and heightRate 3, so the result is 4. An image already within both limits
        // keeps 1. A request of 0 makes the ratio infinite, which Math.round turns into
        // Integer.MAX_VALUE.
        final int height = options.outHeight;  
        final int width = options.outWidth;  
        int inSampleSize = 1; // 1表示不缩放  
        if (height > reqHeight || width > reqWidth) {  
            final int heightRate = Math.round((float) height / (float) reqHeight);  
            final int widthRate = Math.round((float) width / (float) reqWidth);  
            inSampleSize = heightRate < widthRate ? widthRate : heightRate;  
        }  
        return inSampleSize;  
    }
	
	
	/**
	 * 功能描述：根据文件路径获取Bitmap图片
	 *
	 * @param path 图片文件保存路径
	 * @return 图片Bitmap框架
 	 */
	public static Bitmap getImage(String path) {
		// Returns null for a null or empty path, a missing file, an undecodable file, or when
		// decoding throws or runs out of memory. OutOfMemoryError needs its own catch because it
		// is an Error, not an Exception.
		Bitmap bitmap = null;
		try {
			if (path != null && !path.equals("")) {
				File file = new File(path);
				if(file.exists()){
					bitmap = BitmapFactory.decodeFile(path);
				}else {
					Log.d(TAG,"file not exist");
					bitmap=null;
				}
			} else {
				Log.e(TAG+":getImage(String path)", "地址参数path为空" + path);
			}
		} catch (Exception e) {
			Log.d(TAG+":getImage(String path)", "catch 错误信息" + e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.d(TAG+":getImage(String path)", "catch 错误信息" + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 功能描述：把图片以PNG格式保存到某一个文件路径下
	 *
	 * @param path     保存文件夹路径
	 * @param fileName 保存文件的名称
	 * @param bitmap   需要保存的图片
	 * @return 返回的保存状态 ，true保存成功，false保存失败
	 */
	public static boolean SaveImageToPath(String path, String fileName, Bitmap bitmap) {
		Log.i(TAG+"SaveImageToPath", "path=" + path);
		Log.i(TAG+"SaveImageToPath", "fileName=" + fileName);
		Log.i(TAG+"SaveImageToPath", "bitmap=" + bitmap);
		// If mkdirs cannot create the folder, createNewFile below throws IOException and the
		// method returns false.
		if (path != null && path.length() != 0) {
			File filePath = new File(path);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		} else {
			Log.d(TAG+":SaveImageToPath", "文件路径为空  path = " + path);
			return false;
		}
		if (fileName != null && !fileName.equals("")) {
			// A name containing any dot is used as it is, even without an image extension; only a
			// dot-free name gets .png appended.
			int i = fileName.indexOf(".");
			if (i < 0) {
				fileName += ".png";
			}
		} else {
			// An empty name becomes the current time in 10-second units, so 1234567890123 ms gives
			// 123456789.png, and saves within the same 10-second window share one name.
			fileName = (System.currentTimeMillis() / 10000) + ".png";
		}
		try {
			File file = new File(path, fileName);
			// createNewFile returns false when the file already exists. FileOutputStream then
			// truncates that file, so an existing file is overwritten.
			file.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(file);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} else {
				Log.d(TAG+":SaveImageToPath", "需要保存的图片文件为空  bitmap=" + bitmap);
				return false;
			}
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 功能描述：把图片以PNG格式保存到某一个文件路径下
	 *
	 * @param path     保存文件夹路径
	 * @param fileName 保存文件的名称
	 * @param bitmap   需要保存的图片
	 * @param compress 保存的图片的质量 范围 0-100之间
	 * @return 返回的保存状态 ，true保存成功，false保存失败
     */
	public static boolean SaveImageToPath(String path, String fileName, Bitmap bitmap, int compress) {
		// Same flow as the three-argument overload, but compress is passed as the quality value.
		// Because the format is PNG, which is lossless, that value does not change the stored
		// image.
		Log.i(TAG+"SaveImageToPath", "path=" + path);
		Log.i(TAG+"SaveImageToPath", "fileName=" + fileName);
		Log.i(TAG+"SaveImageToPath", "bitmap=" + bitmap);
		if (path != null && path.length() != 0) {
			File filePath = new File(path);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		} else {
			Log.d(TAG+":SaveImageToPath", "文件路径为空  path = " + path);
			return false;
		}
		if (fileName != null && !fileName.equals("")) {
			int i = fileName.indexOf(".");
			if (i < 0) {
				fileName += ".png";
			}
		} else {
			fileName = (System.currentTimeMillis() / 10000) + ".png";
		}
		try {
			File file = new File(path, fileName);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, compress, fOut);
			} else {
				Log.d(TAG+":SaveImageToPath", "需要保存的图片文件为空  bitmap=" + bitmap);
				return false;
			}
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 功能描述：加载网络图片，结果通过Handler发送（在调用线程中执行）
	 *
	 * @param imageHandler 接收图片结果的 Handler
	 * @param picUrl       需要显示的图片地址 url
     */
	public static void UploadImage(final Handler imageHandler, final String picUrl) {
		// 图片URl为空的情况下
		if (picUrl == null || picUrl.equals("")) {
			// An empty URL is reported exactly like a failed load: a Message with obj null.
			Log.d(TAG+":UploadImage(Handler imageHandler,String picUrl)", "piuUrl 为空 ");
			Message message = new Message();
			message.obj = null;
			imageHandler.sendMessage(message);
			return ;
		}
		// Each path through the try or catch posts one Message, with what left at 0 and obj
		// holding the bitmap or null, so the handler can treat a null obj as failure.
		try {
			URL httpUrl = new URL(picUrl);
			// The HTTPS branch is chosen when the lowercased URL text contains https anywhere;
			// otherwise the plain HTTP branch reads the same way.
			if (picUrl.toLowerCase().indexOf("https") != -1) {
				HttpsURLConnection httpUrlConnection = (HttpsURLConnection) httpUrl
						.openConnection();
				httpUrlConnection.setDoInput(true);
				InputStream inputStream = httpUrlConnection
						.getInputStream();
				if (inputStream != null) {
					// decodeStream returns null for data that is not an image, and that reaches
					// the handler the same way as a failure.
					Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);
					inputStream.close();
					Message message = new Message();
					message.obj = bitmap;
					imageHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.obj = null;
					imageHandler.sendMessage(message);
					Log.d(TAG+":UploadImage(Handler imageHandler,String picUrl)", "inputStream为空 ");
				}
			} else {
				HttpURLConnection httpUrlConnection = (HttpURLConnection) httpUrl
						.openConnection();
				httpUrlConnection.setDoInput(true);
				InputStream inputStream = httpUrlConnection.getInputStream();
				if (inputStream != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					Message message = new Message();
					message.obj = bitmap;
					imageHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.obj = null;
					imageHandler.sendMessage(message);
					Log.d(TAG+":UploadImage(Handler imageHandler,String picUrl)", "inputStream为空 ");
				}
			}
		} catch (Exception e) {
			Log.d(TAG+":UploadImage(Handler imageHandler,String picUrl)", "==="+e.getMessage());
			Message message = new Message();
			message.obj = null;
			imageHandler.sendMessage(message);
			e.printStackTrace();
		}

	}

	/**
	 * 将 Uri 转换成 bitmap
	 *
	 */
	public static Bitmap uriToBitmap(ContentResolver cr,Uri uri,boolean isCompress,int cHeight,int cWidth) {
		// Reads the whole content URI into memory with readStream, then decodes it through
		// getPicFromByteArray. Any exception, including one from a null uri or an unresolvable
		// one, is logged and yields null.
		Bitmap bitmap = null;
		try {
			Uri pathUri = Uri.parse(uri.toString());
			InputStream is = null;
			is = cr.openInputStream(pathUri);
			byte data[] = readStream(is);
			bitmap = getPicFromByteArray(data,isCompress,cHeight,cWidth);
		} catch (Exception e) {
			Log.e(TAG+":uriToBitmap", "uriToBitmap error:" + e.getMessage());
		}
		return bitmap;
	}

	/**
	 * 读取 inputStream 转换为byte 进行返回
	 *
     */
	private static byte[] readStream(InputStream ins) throws Exception {
		// Copies in 1 KB chunks until read returns -1, writing only len bytes so that a short
		// final read adds no stale data.
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outps = new ByteArrayOutputStream();
		try {
			int len = -1;
			while ((len = ins.read(buffer, 0, buffer.length)) != -1) {
				outps.write(buffer, 0, len);
				buffer = new byte[1024];
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG+":readStream", "UriToBitmap  readStream OOM error : " + e.getMessage());
		} 
		byte data[] = outps.toByteArray();
		outps.close();
		// The caller's stream is closed here as well, so callers must not reuse it.
		ins.close();
		return data;
	}

	/**
	 * 从服务端拉取视频文件下载到本地（在调用线程中执行）
	 *
	 * @param remoteUrl
	 *            视频文件访问地址
	 *  @param dirPath
	 *            视频本地保存地址
	 *  @param fileName
	 *            视频本地保存文件名称
	 */
	public static void downloadVideo(final String remoteUrl, String dirPath, String fileName, Handler videoHandler) {
		Log.d(TAG+"downloadVideo", "remoteUrl="+remoteUrl+",dirPath="+dirPath+",fileName="+fileName);
		// With a null handler the method returns at once, since there is no way to report. Every
		// later problem sends DOWN_VIDEO_FAILED instead of throwing.
		if (videoHandler == null) {
			return;
		}
		if(remoteUrl == null || remoteUrl.equals("")){
			Log.d(TAG,"remoteUrl is empty");
			videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
			return;
		}
		if(dirPath == null || dirPath.equals("")){
			Log.d(TAG,"dirPath is empty");
			videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
			return ;
		}
		//本地文件夹不存在直接创建一个
		File directory = new File(dirPath);
		// The second check below does not rely on mkdirs' return value, so a path that exists as a
		// plain file also ends in failure.
		if(!directory.exists() || !directory.isDirectory()){
			directory.mkdirs();
		}
		if(!directory.exists() || !directory.isDirectory()){
			Log.d(TAG,"Directory create failed");
			videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
			return ;
		}
		if(fileName == null || fileName.equals("")){
			Log.d(TAG,"fileName is empty");
			videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
			return ;
		}
		String savePath= "";
		// Joins the parts with exactly one separator: "/data/v/" with "a.mp4" and "/data/v" with
		// "a.mp4" both give "/data/v/a.mp4".
		if(dirPath.endsWith(File.separator)){
			savePath = dirPath+fileName;
		}else{
			savePath = dirPath+File.separator+fileName;
		}
		InputStream inputStream = null;
		int readLength = 0;
		FileOutputStream outStream = null;
		int contentLength=0;
		HttpsURLConnection conn1=null;
		HttpURLConnection conn2=null;
		try {
			File targetFile = new File(savePath);
			// Any earlier file at savePath is deleted first so the download starts empty. If the
			// delete fails, createNewFile returns false and the download fails.
			if(targetFile.exists()){
				targetFile.delete();
			}
			boolean isSucc = targetFile.createNewFile();
			if(!isSucc){
				Log.d(TAG,"target file create failed");
				videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
				return;
			}
			// The target file is created and opened before connecting, so a failed connection
			// leaves that file at savePath.
			outStream = new FileOutputStream(targetFile);
			URL url = new URL(remoteUrl);
			Log.d(TAG,"openConnection  start");
			if(remoteUrl.toLowerCase().indexOf("https") != -1 ){
				 conn1 = (HttpsURLConnection) url.openConnection();
				conn1.setConnectTimeout(downloadVideoTimeout);
				conn1.setReadTimeout(downloadVideoTimeout+5000);
				// CONNECTING is sent before getResponseCode, which is the call that actually
				// connects and can block for up to downloadVideoTimeout.
				videoHandler.sendEmptyMessage(DOWN_VIDEO_CONNECTING);
				conn1.setDoInput(true);
				int responseCode = conn1.getResponseCode();
				Log.d(TAG,"responseCode=="+responseCode);
				// Only status 200 is accepted; any other code, such as 206 or 404, sends FAILED.
				if(responseCode==HttpURLConnection.HTTP_OK){
					// getContentLength is -1 when the server sends no length, and arg1 carries
					// that value unchanged, so receivers must handle -1 before computing a
					// percentage.
					contentLength = conn1.getContentLength();
					Message lengthMessage = videoHandler.obtainMessage();
					lengthMessage.what = DOWN_VIDEO_LENGTH;
					lengthMessage.arg1 = contentLength;
					videoHandler.sendMessage(lengthMessage);
					Log.d(TAG,"contentLength="+contentLength);
					inputStream = conn1.getInputStream();
					byte[] buffer = new byte[1024*4];
					if(inputStream != null && outStream != null){
						while((readLength = inputStream.read(buffer)) != -1){
							Message rateMessage = videoHandler.obtainMessage();
							rateMessage.what = DOWN_VIDEO_RATE;
							// arg1 is this chunk's byte count, up to 4096, not a running total.
							// Receivers add the chunks up and compare the sum with the LENGTH
							// value.
							rateMessage.arg1 = readLength;
							videoHandler.sendMessage(rateMessage);
							outStream.write(buffer, 0, readLength);
						}
						Log.d(TAG,"download finished");
						// FINISHED is sent as soon as the input stream ends.
						videoHandler.sendEmptyMessage(DOWN_VIDEO_FINISHED);
					}else{
						videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
						Log.d(TAG+":downloadVideo","inputStream is empty");
					}
				}else{
					Log.d(TAG,"httpUrlResponse is not ok");
					videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
				}
			}else{
				 // The plain HTTP branch repeats the HTTPS steps and message order, and also logs
				 // each chunk's length.
				 conn2 = (HttpURLConnection) url.openConnection();
				conn2.setConnectTimeout(downloadVideoTimeout);
				conn2.setReadTimeout(downloadVideoTimeout+5000);
				videoHandler.sendEmptyMessage(DOWN_VIDEO_CONNECTING);
				conn2.setDoInput(true);
				int responseCode = conn2.getResponseCode();
				Log.d(TAG,"responseCode=="+responseCode);
				if(responseCode==HttpURLConnection.HTTP_OK){
					contentLength = conn2.getContentLength();
					Message lengthMessage = videoHandler.obtainMessage();
					lengthMessage.what = DOWN_VIDEO_LENGTH;
					lengthMessage.arg1 = contentLength;
					videoHandler.sendMessage(lengthMessage);
					Log.d(TAG,"contentLength="+contentLength);
					inputStream = conn2.getInputStream();
					byte[] buffer = new byte[1024*4];
					if(inputStream != null && outStream != null){
						while((readLength = inputStream.read(buffer)) != -1){
							Log.d(TAG,"readLength="+readLength);
							Message rateMessage = videoHandler.obtainMessage();
							rateMessage.what = DOWN_VIDEO_RATE;
							rateMessage.arg1 = readLength;
							videoHandler.sendMessage(rateMessage);
							outStream.write(buffer, 0, readLength);
						}
						Log.d(TAG,"download finished");
						videoHandler.sendEmptyMessage(DOWN_VIDEO_FINISHED);
					}else{
						videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
						Log.d(TAG+":downloadVideo","inputStream is empty");
					}
				}else{
					Log.d(TAG,"httpUrlResponse is not ok");
					videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
				}
			}


		} catch (Exception e) {
			// Exceptions, including connect and read timeouts, end in one FAILED message, which
			// may follow CONNECTING, LENGTH and RATE messages already sent.
			Log.d(TAG+":downloadVideo","error:"+e.getMessage());
			videoHandler.sendEmptyMessage(DOWN_VIDEO_FAILED);
			e.printStackTrace();
		}finally{
			// Resources are released in finally, so cleanup also runs after the early return when
			// the target file cannot be created.
			try {
				if(outStream != null){
					outStream.close();
				}
				if(inputStream != null){
					inputStream.close();
				}
				if(conn1 != null){
					conn1.disconnect();
				}
				if(conn2 != null){
					conn2.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/* 读取照片旋转角度
	 *
  	 * @param path 照片路径
  	 * @return 角度
  	 */
	public static int readPictureDegree(String path) {
		// Maps only the three pure EXIF rotations to degrees. Mirrored orientations, undefined
		// values, a missing tag and an IOException all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.d(TAG,"orientation="+orientation);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}


	/**
	 * 旋转图片
	 * @param angle 需要旋转的角度
	 * @param bitmap 图像的bitmap的结构
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();;
		// The matrix rotates about the origin; createBitmap shifts the result into view and sizes
		// it to the rotated bounds. For example, 90 degrees turns a 400x300 bitmap into 300x400.
		// The final true enables filtered sampling.
		matrix.postRotate(angle);
		Log.d(TAG,"angle2="+angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,	bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	
	/**
	 * 按尺寸压缩图片
	 * @param pathName:待压缩图片存放路径
	 * @param desWidth:压缩目标，宽度
	 * @param desHeight:压缩目标，高度
	 */
	public static Bitmap compressBitmap(final String pathName, int desWidth, int desHeight) {
	    // Uses the same two-pass decode as getPicFromByteArray, but reads from a file: the first
	    // call only fills outWidth and outHeight, and the second decodes with the computed
	    // inSampleSize. A missing or unreadable file yields null.
	    BitmapFactory.Options newOpts = null;
	    Bitmap bitmap = null;
		try {
			Log.d(TAG+"compressBitmap", "path="+pathName+",  desWidth="+desWidth+",  desHeight="+desHeight);
			File cmpSrcFile = new File(pathName);
			// Decode image size
		    newOpts = new BitmapFactory.Options();
		    newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(cmpSrcFile.getAbsolutePath(), newOpts); //此时返回bitmap为空
		    newOpts.inSampleSize = calculateCompressRate(newOpts,desHeight, desWidth);
		    Log.d(TAG+"compressBitmap", "inSampleSize="+newOpts.inSampleSize);
	        newOpts.inJustDecodeBounds = false;	        
	        bitmap = BitmapFactory.decodeFile(cmpSrcFile.getAbsolutePath(), newOpts);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG+"compressBitmap", "err:"+e.getMessage());
		}
		return bitmap;
	}


	/**
	 * 将 drawable 转换为 Bitmap
	 *
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size. It uses RGB_565, at 2 bytes per pixel,
		// only when the drawable reports OPAQUE; anything else gets ARGB_8888 so alpha is kept.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds is required because draw paints into the drawable's current bounds, which may
		// differ from its intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	public static int getBitmapSize(Bitmap bitmap){
		// Returns the bytes of pixel memory; for example, an ARGB_8888 bitmap of 100x50 gives
		// 4*100*50 = 20000. getByteCount needs API 12, so older releases multiply row bytes by
		// height instead.
		if (Build.VERSION.SDK_INT >= 12) {  
		    return bitmap.getByteCount(); // API 12  
		}else{
	        return bitmap.getRowBytes() * bitmap.getHeight();//honeycomb mr1 
	    }
	}
	
	
	/**
	 * 根据Uri读取图片
	 * @param context
	 * @param uri Uri.fromFile(new File(path))
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Activity context,Uri uri)
	{
		// Exceptions from getBitmap lead to a null result.
		try {
			// 读取uri所在的图片
			return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}


	
	/**
	 * 按照给定的参数计算压缩比
	 * @param options
	 *            图像数据信息
	 * @param reqWidth
	 *            目标宽度
	 * @param reqHeight
	 *            目标高度
	 * @return 压缩比例
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Unlike calculateCompressRate, this picks the smaller rounded ratio, so one side may stay
		// larger than requested. For example, 4000x3000 with reqWidth 1000 and reqHeight 1000
		// gives 3 here but 4 there.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	/**
	 * 获得一个压缩的图片
	 * @param filePath
	 * 			图片文件路径
	 * @param w
	 *          压缩后目标宽度
	 * @param h
	 * 			压缩后目标高度
	 * @return 压缩后的图片
	 */
	public static Bitmap getSmallBitmap(String filePath, int w, int h) {
		// 只解码图像的边界
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Uses a bounds-only decode first, then decodes with the smaller-ratio sample size.
		// Nothing is caught, so an exception or OutOfMemoryError from decoding reaches the caller.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * HostnameVerifier 实现，使用系统默认的主机名校验
	 *
	 */
	private static class MyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform default verifier, so hostnames are checked exactly as they
			// would be for a connection with no custom verifier.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
}
