/*
 * Decodes H.264 frame bytes into RGB_565 Android bitmaps, one frame per call. The constructor
 * creates and initialises a Media1 decoder and a pixel array sized for 1920 by 1080 at two bytes
 * per pixel, which it wraps once in buffer1. playH264Video passes each frame to
 * H264Decoder_Single, which hands the bytes and that shared pixel array to the decoder. When the
 * returned frame info reports data, a bitmap of the reported size is filled from buffer1.
 * releaseDecoder frees the decoder and belongs after the last decode.
 */
package com.bratano.media;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bratano.common.Log;

import fx.H264DecodeFrameInfo;
import fx.Media1;

import java.nio.ByteBuffer;

public class H264VideoDataProcess1 {
	/**
	 * With MAX_HEIGHT this fixes the pixel array size: 1920 * 1080 * 2 = 4,147,200 bytes, one
	 * RGB_565 frame of that size.
	 */
	private static final int MAX_WIDTH = 1920;
	private static final int MAX_HEIGHT = 1080;

	String TAG = "H264VideoDataProcess1 ";
	/**
	 * While false, every debug branch is skipped, and only error logs and the negative decoderFlag
	 * message are written.
	 */
	private boolean showDebugLog = false;

	private String mac;

	/**
	 * Output shared between H264Decoder_Single and playH264Video; both are synchronized, so one
	 * decode and its bitmap copy finish before the next frame overwrites the array.
	 */
	private byte[] mPixel1;
	private ByteBuffer buffer1;
	Media1 ffmpegCore1;

	public H264VideoDataProcess1(int width, int height, String mac) {
		try {
			this.mac = mac;
			initDecoder();
			// Allocated after initDecoder, so an exception there (caught below) leaves mPixel1 and
			// buffer1 null.
			mPixel1 = new byte[MAX_WIDTH * MAX_HEIGHT * 2];
			buffer1 = ByteBuffer.wrap(mPixel1);
			for (int i = 0; i < mPixel1.length; i++) {
				mPixel1[i] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "H264VideoDataProcess1", "err:" + e.getMessage());
		}
	}

	private void initDecoder() {
		ffmpegCore1 = new Media1();
		ffmpegCore1.Init();
	}

	public void releaseDecoder() {
		try {
			if (ffmpegCore1 != null) {
				ffmpegCore1.Release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when decoderFlag is negative, when the decoder reports no data, or when an
	 * Exception or OutOfMemoryError occurs; otherwise it returns a new bitmap. timeStampInMills is
	 * only used to log the delay since the frame's timestamp.
	 */
	public synchronized Bitmap playH264Video(Handler mHandler,
 byte[] h264data,
			int decoderFlag,
 long timeStampInMills,
			boolean isIFrame) {
		long nowTimeStampInMills = System.currentTimeMillis();
		try {
			if (showDebugLog) {
				Log.d(TAG + "playH264Video",
						"1       id==" + decoderFlag + "毫秒差: "
								+ (nowTimeStampInMills - timeStampInMills)
								+ "  data length=" + h264data.length);
			}
			H264DecodeFrameInfo imageInfo = H264Decoder_Single(h264data,
					h264data.length, decoderFlag, timeStampInMills, isIFrame);
			if (showDebugLog) {
				Log.d(TAG + "playH264Video", "2       id==" + decoderFlag
						+ "  imageInfo=" + imageInfo);
			}

			if (null != imageInfo && imageInfo.dataLength > 0) {
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "3       id==" + decoderFlag);
				}
				// Width and height come from the decoder's frame info, not from the constructor
				// arguments.
				Bitmap VideoBit = Bitmap.createBitmap(imageInfo.imageWidth, imageInfo.imageHeight,
						Bitmap.Config.RGB_565);
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "4       id==" + decoderFlag
							+ "VideoBit: " + VideoBit);
				}
				// copyPixelsFromBuffer reads from buffer1's current position, so the position must
				// be 0 here.
				VideoBit.copyPixelsFromBuffer(buffer1);
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "5       id==" + decoderFlag);
				}
				// Rewinds for the next frame, because the copy advanced the position by the
				// bitmap's byte count, e.g. 640 * 480 * 2 = 614,400.
				buffer1.position(0);
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "6       id==" + decoderFlag);
				}
				
				return VideoBit;
			} else {
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "7       id==" + decoderFlag
							+ "image info is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "playH264Video1 err=" + e.toString());
		} finally {
			try {
				if (showDebugLog) {
					Log.d(TAG + "playH264Video", "8       id==" + decoderFlag
							+ "   finally");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (showDebugLog) {
			Log.d(TAG + "playH264Video", "9       id==" + decoderFlag
					+ " finish");
		}
		return null;
	}

	/**
	 * Returns null only for a negative decoderFlag or an OutOfMemoryError; if ffmpegCore1 is null
	 * it returns the freshly created, unfilled frame info.
	 */
	private synchronized H264DecodeFrameInfo H264Decoder_Single(byte[] SockBuf, int iSize,
																int decoderFlag,
																long timeStampInMills,
 boolean isIFrame) {
		if (decoderFlag < 0) {
			Log.d(TAG + "H264Decoder_Single",
					"decoderFlag <0================");
			return null;
		}
		if (showDebugLog) {
			Log.d(TAG + "H264Decoder_Single", "1       id==" + decoderFlag
					+ "time: " + (System.currentTimeMillis() - timeStampInMills));
		}
		H264DecodeFrameInfo imageInfo = null;
		try {
			imageInfo = new H264DecodeFrameInfo();
			if (showDebugLog) {
				Log.d(TAG + "H264Decoder_Single", "2       id==" + decoderFlag
						+ "time: " + (System.currentTimeMillis() - timeStampInMills));
			}
			if (ffmpegCore1 != null) {
				if (showDebugLog) {
					Log.d(TAG + "H264Decoder_Single", "3       id==" + decoderFlag
							+ "time: " + (System.currentTimeMillis() - timeStampInMills));
				}
				// The decoder's return value replaces imageInfo, so the caller uses whatever
				// object comes back, and playH264Video handles null.
				imageInfo = ffmpegCore1.h264DecoderFrame(SockBuf, iSize,
						mPixel1, imageInfo);
				if (showDebugLog) {
					Log.d(TAG + "H264Decoder_Single", "4       id==" + decoderFlag
							+ "time: " + (System.currentTimeMillis() - timeStampInMills));
				}
			}
			return imageInfo;
		} catch (OutOfMemoryError e) {
			Log.e(TAG + "H264Decoder_Single",
					"OutOfMemoryError  e:" + e.getMessage());
			return null;
		}
	}

}
