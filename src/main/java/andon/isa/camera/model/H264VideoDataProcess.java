/*
 * Decodes H.264 frames into an RGB_565 pixel array and returns them as Android Bitmaps inside
 * Messages. Each instance is tied to a camera MAC, and getDecoderIndex gives it a decoder slot
 * through the shared L.isc3ConnectMac map. Only slot 0 creates an fx.Media decoder, so instances
 * in other slots produce no frames. Decoded pixels land in mPixel, which the buffer field wraps,
 * so a Bitmap copy reads the last decoded frame. Decoding methods are synchronized, so the stored
 * input and the shared pixel array are used by one caller at a time.
 */
package andon.isa.camera.model;

import andon.common.Log;

import android.graphics.Bitmap;
import android.os.Message;

import fx.H264DecodeFrameInfo;
import fx.Media;

import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class H264VideoDataProcess {

	String TAG = "H264VideoDataProcess ";

	RandomAccessFile randomAccessFile = null;

	private int bytesRead = 0;
	private byte[] SockBuf = null;
	Media mediaFFmpeg;
	private int decoderFlag;
	private String mac;

	private static final int MAX_WIDTH = 1920;
	private static final int MAX_HEIGHT = 1080;
	private ByteBuffer buffer;
	private byte[] mPixel = null;

	public H264VideoDataProcess(int videoPixWidth, int videoPixHeight,
			String mac) {
		try {
			this.mac = mac;
			this.decoderFlag = getDecoderIndex();
			Log.e(TAG + "H264VideoDataProcess",
					"---------------this.decoderFlag-------" + mac + "-------->"
							+ decoderFlag);
			// Sized for the largest frame: 1920 x 1080 pixels at 2 bytes each for RGB_565, which
			// is 4,147,200 bytes. buffer wraps this array, so the decoder's writes are visible
			// through it.
			mPixel = new byte[MAX_HEIGHT * MAX_WIDTH * 2];
			buffer = ByteBuffer.wrap(mPixel);
			int length = mPixel.length;
			int i;
			for (i = 0; i < mPixel.length; i++) {
				mPixel[i] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "H264VideoDataProcess", "err:" + e.getMessage());
		}
	}

	public void setDecoderFlag() {
		this.decoderFlag = getDecoderIndex();
		Log.d(TAG + "setDecoderFlag", "this.decoderFlag==" + this.decoderFlag
				+ ",  mac==" + this.mac);
	}

	private int getDecoderIndex() {
		int result = -1;
		// A MAC already in the map keeps its slot. With the map empty, the first camera gets 0;
		// with one entry, the new camera takes whichever of 0 or 1 is free. With two or more
		// entries it gets -1 and is not added, so its decoding returns nothing.
		if (L.isc3ConnectMac.get(mac) != null) {
			result = L.isc3ConnectMac.get(mac);
		} else {
			Log.e(TAG + " getDecoderIndex",
					"L.isc3ConnectMac.get(mac) is not null,L.isc3ConnectMac.size()="
							+ L.isc3ConnectMac.size() + ",mac=" + mac);

			if (L.isc3ConnectMac.size() == 0) {
				L.isc3ConnectMac.put(mac, 0);
				result = 0;
			} else if (L.isc3ConnectMac.size() == 1) {
				// the second camera takes the decoder slot the first one does not use
				Iterator<String> it = L.isc3ConnectMac.keySet().iterator();
				String macTemp = it.next();
				int indexTemp = L.isc3ConnectMac.get(macTemp);
				L.isc3ConnectMac.put(mac, indexTemp == 0 ? 1 : 0);
				if (indexTemp == 0) {
					result = 1;
				} else {
					result = 0;
				}
			}

		}
		if (result == 0) {
			mediaFFmpeg = new Media();
			mediaFFmpeg.Init();
		}
		Log.d(TAG + "getDecoderIndex", "result==" + result);
		return result;
	}

	public Message playH264Video(byte[] data) {

		Message msg = new Message();
		try {

			H264DecodeFrameInfo imageInfo = getVideoFrame(data, data.length);
			// When there is no frame, msg.obj stays null; a null data array throws inside the try
			// and also returns an empty Message.
			if (imageInfo != null && imageInfo.dataLength > 0) {
				Bitmap VideoBit = Bitmap.createBitmap(imageInfo.imageWidth,
						imageInfo.imageHeight, Bitmap.Config.RGB_565);
				VideoBit.copyPixelsFromBuffer(buffer);
				((Buffer) buffer).position(0);
				msg.obj = VideoBit;
				msg.arg1 = imageInfo.imageWidth;
				msg.arg2 = imageInfo.imageHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;

	}
	public Message setH264Video(byte[] data) {

		Message msg = new Message();
		try {

			ByteBuffer buffer = PlayVideo(data, data.length);
			if (buffer != null) {
				// Always builds a full 1920 x 1080 bitmap, whatever size was decoded.
				Bitmap VideoBit = Bitmap.createBitmap(1920,
						1080, Bitmap.Config.RGB_565);
				VideoBit.copyPixelsFromBuffer(buffer);
				((Buffer) buffer).position(0);
				msg.obj = VideoBit;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;

	}

	public synchronized H264DecodeFrameInfo getVideoFrame(byte[] SockBuf,
			int length) {
		this.SockBuf = SockBuf;
		bytesRead = length;
		return H264Decoder();
	}
	public synchronized ByteBuffer PlayVideo(byte[] SockBuf,int length){
		this.SockBuf = SockBuf;
		bytesRead = length;
		int imageInfo =H264Decoding();
		// A decoder result of 0 or less, including -1 for a slot without a decoder, returns null.
		if (imageInfo>0) {
			
		return 	buffer;
		}
		return null;
	}

	public synchronized void releaseH264Decoder() throws Exception {
		try {
			// Only an even slot owns a Media decoder to release.
			if (decoderFlag >= 0) {
				if (decoderFlag % 2 == 0) {

					mediaFFmpeg.Release();
				}
				mPixel = null;
				clearBuffer();
			}
		} catch (Exception e) {

		}
	}

	private synchronized int H264Decoding() {
		if (decoderFlag < 0) {
			Log.d(TAG + "H264Decoding", "decoderFlag <0================");
			return -1;
		} else if (decoderFlag % 2 == 0) {
			return mediaFFmpeg.H264Decoder(SockBuf, bytesRead, mPixel);
		}
		return -1;
	}

	private synchronized H264DecodeFrameInfo H264Decoder() {
		H264DecodeFrameInfo imageInfo;
		if (decoderFlag < 0) {
			Log.d(TAG + "H264Decoding", "decoderFlag <0================");
			return null;
		}
		try {
			 imageInfo= new H264DecodeFrameInfo();
			if (decoderFlag % 2 == 0) {
				if (mediaFFmpeg!=null) {
					imageInfo = mediaFFmpeg.h264DecoderFrame(SockBuf,
							bytesRead, mPixel,imageInfo);
				}
			} else {
				imageInfo = null;
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG + "H264Decoder", "OutOfMemoryError  e:" + e.getMessage());
			imageInfo = null;
		}
		return imageInfo;
	}
	
	private synchronized void clearBuffer() {
		if (this.buffer != null) {
			((Buffer) this.buffer).clear();
		}
	}
}
