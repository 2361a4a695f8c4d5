/*
 * Decodes H264 frames into Android bitmaps through the native Media decoder. The constructor
 * creates and initializes the decoder and allocates one RGB_565 pixel array, sized for the largest
 * frame and wrapped in a ByteBuffer. playH264Video has H264Decoder write a frame into that array,
 * builds a bitmap of the reported size and copies the pixels into it. Both methods are
 * synchronized, so each instance decodes and copies one frame at a time. releaseDecoder frees the
 * native decoder when the owner is done.
 */
package com.bratano.media;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bratano.common.Log;

import fx.H264DecodeFrameInfo;
import fx.Media;

import java.nio.ByteBuffer;

public class H264VideoDataProcess {
    String TAG = "H264VideoDataProcess ";
    private String mac;
    Media ffmpegCore;
    /**
     * The decoder writes every frame into this one array. The buffer wraps it, so a copy from the
     * buffer reads the latest frame.
     */
    private byte[] mPixel;
    private ByteBuffer buffer;
    private boolean showDebugLog = false;
    
    public H264VideoDataProcess(int width,int height,String mac) {
        try {
            this.mac = mac;
            initDecoder();
            // RGB_565 output: 2 bytes per pixel at the maximum resolution
            mPixel = new byte[MAX_WIDTH * MAX_HEIGHT *2];
            buffer = ByteBuffer.wrap(mPixel);
            
            for (int i = 0; i < mPixel.length; i++) {
                mPixel[i] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG + "H264VideoDataProcess", "err:" + e.getMessage());
        }
    }

    private void initDecoder() {
        ffmpegCore = new Media();
        ffmpegCore.Init();
    }
    
    /**
     * Release failures are printed and not thrown.
     */
    public void releaseDecoder() {
        try {
            if (ffmpegCore != null)
                ffmpegCore.Release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Decodes one H264 frame and returns it as a bitmap, or null when no image was produced.
     */
    public synchronized Bitmap playH264Video(final Handler handler, byte[] data , int index ,long startTime,boolean isIFrame) {
        Bitmap bit = null;
        long endTime = System.currentTimeMillis();
        
        try {
            if(showDebugLog){
                Log.d(TAG + "playH264Video", "1       id==" + index
                        + "毫秒差: " + (endTime - startTime)+ "  data length="+data.length);
            }
            
            // index is passed on as decoderFlag, so a negative index yields null without decoding.
            H264DecodeFrameInfo imageInfo = H264Decoder(data,data.length,index,startTime,isIFrame);
            
            if(showDebugLog){
                Log.d(TAG + "playH264Video double", "2       id==" + index
                        + "  imageInfo=" + imageInfo);
            }
            // A null result or a zero dataLength produces no bitmap, and the method returns null.
            if (imageInfo != null && imageInfo.dataLength > 0) {
                if(showDebugLog){
                    Log.d(TAG + "playH264Video double", "3       id==" + index);
                }
                
                // The bitmap's size comes from the decoder. copyPixelsFromBuffer reads width x
                // height x 2 bytes from the buffer's position, which fits in mPixel for frames up
                // to 1920 x 1080.
                bit = Bitmap.createBitmap(imageInfo.imageWidth, imageInfo.imageHeight, Bitmap.Config.RGB_565);
                if(showDebugLog){
                    Log.d(TAG + "playH264Video double", "4       id=="
                            + index + "VideoBit: " + bit);
                }
                bit.copyPixelsFromBuffer(buffer);

                if(showDebugLog){
                    Log.d(TAG + "playH264Video double", "5       id=="
                            + index);
                }
                // copyPixelsFromBuffer moves the buffer position forward by the bytes it read.
                // Resetting it to 0 lets the next frame be read from the start of mPixel.
                buffer.position(0);
                if(showDebugLog){
                    Log.d(TAG + "playH264Video double", "6       id=="
                            + index);
                }
                return bit;
            } else {
                if(showDebugLog){
                    Log.d(TAG + "playH264Video double", "7       id==" + index
                            + "image info is null");
                }
            }
            
        } catch (Exception e) {
            // Exceptions are logged and the method falls through to return null; the finally block
            // only logs.
            e.printStackTrace();
            Log.e(TAG, "playH264Video err=" + e.toString());
        } finally {
            try {
                if(showDebugLog){
                    Log.d(TAG + "playH264Video", "8       id==" + index
                            + "   finally");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(showDebugLog){
            Log.d(TAG + "playH264Video", "9       id==" + index
                    + " finish");
        }
        return null;
    }


    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;
    
    /**
     * Returns null for a negative decoderFlag or on OutOfMemoryError. If ffmpegCore is null, it
     * returns the newly created info object without decoding.
     */
    private synchronized H264DecodeFrameInfo H264Decoder(byte[] SockBuf, int Len,int decoderFlag,long startTime,boolean isIFrame){
        H264DecodeFrameInfo outputImageInfo = null;
        
        if(decoderFlag < 0){
            Log.d(TAG + "H264Decoder_Double", "decoderFlag <0================");
            return outputImageInfo;
        }
        
        long endTime = 0;
        
        if(showDebugLog){
            endTime =System.currentTimeMillis();
            
            Log.d(TAG + "H264Decoder_Double", "1       id==" + decoderFlag
                    + "time: " + (endTime - startTime));
        }
        
        try {
            outputImageInfo = new H264DecodeFrameInfo();
            if(showDebugLog){
                endTime =System.currentTimeMillis();
                
                Log.d(TAG + "H264Decoder_Double", "2       id==" + decoderFlag
                        + "time: " + (endTime - startTime));
            }
            if (ffmpegCore != null) {
                if(showDebugLog){
                    endTime =System.currentTimeMillis();
                    
                    Log.d(TAG + "H264Decoder_Double", "3       id==" + decoderFlag
                            + "time: " + (endTime - startTime));
                }
                // The decoder writes pixels into mPixel, and the object it returns replaces the
                // one passed in.
                outputImageInfo = ffmpegCore.h264DecoderFrame(SockBuf,Len, mPixel, outputImageInfo);
                
                if(showDebugLog){
                    endTime =System.currentTimeMillis();
                    
                    Log.d(TAG + "H264Decoder_Double", "4       id==" + decoderFlag
                            + "time: " + (endTime - startTime));
                }
                
               }
        } catch(OutOfMemoryError e){
            Log.e(TAG + "H264Decoder_Double", "OutOfMemoryError"+ "  e:" + e.getMessage());
            outputImageInfo = null;
        }
        
        return outputImageInfo;
    }

}
