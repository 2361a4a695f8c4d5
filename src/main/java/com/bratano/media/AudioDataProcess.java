/*
 * Plays a camera's live audio through two Android AudioTrack streams: raw PCM packets and AAC
 * packets that are decoded to PCM first. The instance is a lazily created singleton. start opens
 * the AAC decoder, builds both tracks from the optional frame header and starts one worker thread
 * per track. The two synchronized setters sort incoming packets by their first two bytes: PCM
 * packets go into the static SpeakDataArray and AAC packets into the static queue. Each worker
 * thread drains its buffer while isPlayAudioData is true, and stop clears that flag before it
 * releases tracks, buffers and the decoder.
 */
package com.bratano.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.aac.utils.DecodeAAC;
import com.bratano.camera.ConnectControl;
import andon.common.ByteOperator;
import com.bratano.common.Log;
import com.bratano.connection.FrameHeadInfo;

import java.util.LinkedList;

public class AudioDataProcess {
    private String TAG = "AudioDataProcess ";
    /**
     * Set by start and cleared by stop. Both worker loops run only while it is true, and both
     * setters drop packets while it is false.
     */
    private boolean isPlayAudioData;
    private final int    audioADPcmDataLength = 160;
    /**
     * This is the PCM block length. initAudioTrack sets it to 640 at 8000 Hz or 882 at 11025 Hz,
     * and PlayPCMAudioData sizes its copy buffer from it when the thread object is created.
     */
    private int     audioPcmDataLength = 160*4;
    /**
     * This is the capacity of the decoder output buffer, so one nDecode call can return at most
     * 10240 bytes of PCM.
     */
    private final int    audioAACDataLength = 1024*10;
    

    private AdpcmNum adpcm = new AdpcmNum();
    PlayPCMAudioData playPCMThread;
    PlayAACAudioData decodeAACThread;
    int mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int mSampBit = AudioFormat.ENCODING_PCM_16BIT;
    
    
    
    public AudioTrack mPCMAudioTrack;
    public static int mSampleRate = 11025;
    
    public AudioTrack mAACAudioTrack;
    byte[] aacAudioDataBuffer;
    
    /**
     * Set true once either track has started playing. stop sets it false whether or not playback
     * was running.
     */
    private Boolean isAudioOpen = false;
    
    public Boolean getIsAudioOpen() {
        Log.d(TAG + "getIsAudioOpen", "isAudioOpen=="+isAudioOpen);
        return isAudioOpen;
    }
    
    public void setIsAudioOpen(Boolean isAudioOpen) {
        this.isAudioOpen = isAudioOpen;
    }

    private void initAudioTrack(FrameHeadInfo frameHeadInfo){
    	// Release comes first, so tracks from an earlier session are flushed and freed before new
    	// ones replace them.
    	releaseAudioTrack();
    	// The array is first sized with the current packet length. With a frame header it is sized
    	// again once the length for the sample rate is chosen below.
    	audioDataArray = new SpeakDataArray(50, audioPcmDataLength);
        int mFrequency = 0,samSize = 10240;
        // The AAC track plays decoded PCM at 32000 Hz mono 16-bit in both cases. Its buffer is the
        // larger of three times the minimum and 10240.
        mAACAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
              AudioFormat.CHANNEL_CONFIGURATION_MONO,
              AudioFormat.ENCODING_PCM_16BIT,
              Math.max(AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)*3, samSize),
              AudioTrack.MODE_STREAM);
        if(frameHeadInfo!=null)
        {		
          
           // A header value of 0 selects mono and any other value selects stereo. For the sample
           // size, 1 selects 16-bit and any other value selects 8-bit.
           mChannel = frameHeadInfo.getAudio_channel_mono() ==0 ?  AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_OUT_STEREO;
           mSampBit = frameHeadInfo.getEncoding_pcm_bit() ==1 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
           Log.d(TAG + "initAudioTrack", "Audio_sample=" + frameHeadInfo.getAudio_sample());
           // Only code 0 gives 8000 Hz; code 2 and every other code give 11025 Hz.
           switch(frameHeadInfo.getAudio_sample())
            {
                case 0:
                    mFrequency = 8000;
                    break;
                case 2:
                    mFrequency =  11025;
                    break;
                default:
                    mFrequency =  11025;
                    break;
                    
            }
           mSampleRate = mFrequency;
           // The block length follows the rate: 8000 Hz gives 640 bytes (320 16-bit samples) and
           // 11025 Hz gives 882 bytes (441 samples).
           if(mFrequency==8000)
           {
        	   audioPcmDataLength = 640;
           }
           else if(mFrequency==11025)
           {
        	   audioPcmDataLength = 882;
           }else{
        	   audioPcmDataLength = 640;
           }
           // The array is rebuilt here so that its 50 blocks match the length chosen above.
           audioDataArray = new SpeakDataArray(50, audioPcmDataLength);

       
           // nSize is the bytes per audio frame: 2 when audio_channel_mono is 1 (1 otherwise),
           // times 2 for 16-bit (1 otherwise). For stereo 16-bit this is 4.
           int nSize = (frameHeadInfo.getAudio_channel_mono()==1?2:1) * (frameHeadInfo.getEncoding_pcm_bit() ==1 ? 2 : 1);
      	   int minBufsize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampBit);
      	   int iMinBufSize = samSize;
      	   
      	   // This is the ceiling of minBufsize / nSize, floored at 10240. For example, minBufsize
      	   // 4096 with nSize 4 gives (4096+3)/4 = 1024, so 10240 is used.
      	   iMinBufSize = Math.max(iMinBufSize, (minBufsize + nSize -1)/nSize);

           // iMinBufSize is passed as the buffer size argument of AudioTrack.
           mPCMAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannel, mSampBit,iMinBufSize, AudioTrack.MODE_STREAM);
          
           Log.e(TAG,"根据参数设置的信息:mFrequency="+mFrequency+",mChannel="+mChannel+",mSampBit="+mSampBit + "frameSize==" + nSize + ",desiredFrames=" + iMinBufSize);
           
		}
        else
        {
    		// Without a frame header, PCM defaults to 11025 Hz mono 16-bit. The buffer is the larger
    		// of three times the minimum and 10240.
    		mPCMAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 11025,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioTrack.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)*3, samSize),
                    AudioTrack.MODE_STREAM);
    		
       }
     

      
    }
    
    private void releaseAudioTrack()
    {
        if (mPCMAudioTrack != null) {
            mPCMAudioTrack.flush();
            mPCMAudioTrack.release();
            mPCMAudioTrack = null;
        }
        if (mAACAudioTrack != null) {
            mAACAudioTrack.flush();
            mAACAudioTrack.release();
            mAACAudioTrack = null;
        }
    }
	/**
	 * Created on the first call and returned on every later call; the null check and the creation
	 * are not locked.
	 */
	public static AudioDataProcess audioDataProcess = null;
	public static AudioDataProcess getAudioDataProcessInstance(){
		if(audioDataProcess == null){
			audioDataProcess = new AudioDataProcess();
		}
		return audioDataProcess;
	}
	
    /**
     * Does nothing if playback is already running. Each setup step has its own try, so a failure
     * in opening the decoder or building a track is logged and the remaining steps still run.
     */
    public void start(FrameHeadInfo frameHeadInfo){
    	Log.d(TAG + "start", "begin paly audio, isPlayAudioData=" + isPlayAudioData);
        if (!isPlayAudioData) {         
            aacAudioDataBuffer = new byte[audioAACDataLength];
            try {
                DecodeAAC.nOpen();
                Log.d(TAG, "init audio decoder");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, " init audio decoder error: " + e.getMessage());
            }
     		// The flag must be true before the threads start, or their while loops would exit at
     		// once. It also opens the setters, so an AAC packet can arrive during setup.
     		isPlayAudioData = true;     	
     		
     		try {
     			initAudioTrack(frameHeadInfo);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, " initAudioTrack error: " + e.getMessage());
			}
         
            try {
                /* ---- 初始化播放PCM音频数据 ---- */
                if ( mPCMAudioTrack != null) {
                	mPCMAudioTrack.play();
                    playPCMThread = new PlayPCMAudioData();                
                    playPCMThread.start();
                    
                    setIsAudioOpen(true);
                } else {
                    Log.d(TAG, "init audioTrack failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, " init audioTrack failed: " + e.getMessage());
            }
            
            try {
                /* ---- 初始化播放AAC音频数据 ---- */
                if ( mAACAudioTrack != null) {
                	mAACAudioTrack.play();
                	// A packet that arrived first may already have started the thread.
                	if (decodeAACThread == null) {
                    decodeAACThread = new PlayAACAudioData();                
                    decodeAACThread.start();
                	}
                    setIsAudioOpen(true);
                } else {
                    Log.d(TAG, "init mAACAudioTrack failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, " init mAACAudioTrack failed: " + e.getMessage());
            }
            
        }
    }

    /**
     * The 100 ms sleep gives idle workers, which sleep 50 or 55 ms per loop, time to see the
     * cleared flag before their tracks and buffers are released. The interrupts then wake any
     * worker that is still sleeping.
     */
    public void  stop()
    {

        Log.d(TAG+"start", "begin stop audio,isPlayAudioData="+isPlayAudioData);
        if (isPlayAudioData) {
            /* 播放标志位false */
        	isPlayAudioData = false;

            SystemClock.sleep(100);
            
            if(playPCMThread!=null){  
            	playPCMThread.interrupt();
            }
            playPCMThread = null;
            
            if(decodeAACThread!=null){  
            	decodeAACThread.interrupt();
            }
            decodeAACThread = null;
            releaseAudioTrack();        
            // audioDataArray is static, so this frees the PCM block store used by whichever
            // instance filled it.
            audioDataArray.free();
            
            aacAudioDataBuffer = null;
            try {
				DecodeAAC.nClose();                
                Log.d(TAG, "close audio decoder");
			} catch (Exception e) {
				e.printStackTrace();
                Log.d(TAG, "close audio decoder error: " + e.getMessage());
			}
        
        }
        
        setIsAudioOpen(false);
    }
    
    /**
     * Only the tracks are paused; the flag and the worker threads are left as they are.
     */
    public void pause()
    {
    	 Log.d(TAG, "pause");
         try{
    		if (mPCMAudioTrack!= null) {
    			mPCMAudioTrack.pause();
    		}
         }catch(Exception e)
         {
        	 e.printStackTrace();
             Log.e(TAG, "audio track pause Exception: " + e.getMessage());
         }
         
         
         try{
    		if (mAACAudioTrack != null) {
    			mAACAudioTrack.pause();
    		}
         }catch(Exception e)
         {
        	 e.printStackTrace();
             Log.e(TAG, "audio mAACAudioTrack pause Exception: " + e.getMessage());
         }
    }
    public static SpeakDataArray audioDataArray;
    /**
     * The queue is shared by every instance. It is touched only in the synchronized setter and in
     * the worker's block that synchronizes on the outer instance, so both use the same lock.
     */
    private static LinkedList<byte[]> aacDataQueue = new LinkedList<byte[]>();
    /**
     * Empty packets, packets whose first two bytes match AAC_HEAD, and any packet received while
     * playback is stopped are dropped.
     */
    public synchronized void setAudioPCMDataArray(byte[] bufferData){	
    	if(isPlayAudioData){
    		if(!ByteOperator.byteArrayCompare(ConnectControl.AAC_HEAD, 0, bufferData, 0 ,2)){
    			if(audioDataArray!=null && bufferData.length>0){
    				audioDataArray.push(bufferData, bufferData.length);
    			}
    		}
    	}    	
    }

    /**
     * Only packets that begin with AAC_HEAD are queued. LinkedList.offer always succeeds, so the
     * thread check runs on every accepted packet and starts the decoder thread if none exists yet.
     */
    public synchronized void setAudioAACDataArray(byte[] aacAudioData){	
    	if(isPlayAudioData && aacAudioData.length>0){
    		if(ByteOperator.byteArrayCompare(ConnectControl.AAC_HEAD, 0, aacAudioData, 0 ,2)){
    			if(aacDataQueue.offer(aacAudioData)){
    				if(decodeAACThread==null){
         			   try{
         				   decodeAACThread = new PlayAACAudioData();                
         				   decodeAACThread.start();
	         		   }catch(Exception e)
	         		   {
	               		e.printStackTrace();
	                    Log.d(TAG, "=e=audio aacData exception=" + e.getMessage());
	                }  	
         			  
         		   }
    			}
    		}	
    	}    	 
    }
    /**
     * The worker holds one reused copy buffer whose size is fixed when it is constructed. start
     * creates it after initAudioTrack, so the size matches the current block length.
     */
    public class PlayPCMAudioData extends Thread{
    	private AudioByte audioByte = null;
    	
    	byte[] pcmSpeakData = new byte[audioPcmDataLength];
    
        @Override
        public void run() {
            Log.d(TAG, "-----------PlayPCMAudioData Thread Start ---------");
           
            
            while(isPlayAudioData)
            {
            	// wait until enough packets are buffered before playing
            	if(audioDataArray.getNumlist()>25)
            	{
            		// Once more than 25 blocks are held, the loop takes one block per pass with no
            		// sleep, so the track write sets the pace.
            		audioByte = audioDataArray.dequeue();
            	
                	if (audioByte!=null) {                		
                		// The block must not be longer than pcmSpeakData. Otherwise arraycopy
                		// throws outside the try, and the thread ends.
                		System.arraycopy(audioByte.self,0,pcmSpeakData, 0 , audioByte.self.length);
            			
                        try {
                        	mPCMAudioTrack.write(pcmSpeakData, 0, pcmSpeakData.length);
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }  
                        // The dequeued block is given a fresh zero-filled array of its own size.
                        audioByte.self = new byte[audioByte.size];
                    }
            	}else{
            		try {
	            		sleep(50);
	            	} catch (InterruptedException e){
	            		e.printStackTrace();
	            	}
            	}
            }
         
            Log.d(TAG, "-----------PlayPCMAudioData Thread Stop ---------");
        }
    }
    
    /**
     * Takes one AAC packet at a time under the outer lock, then decodes and plays it outside the
     * lock so the setter is not held up. An empty queue makes it sleep 55 ms. Any exception ends
     * the thread.
     */
    public class PlayAACAudioData extends Thread{
    	
        @Override
        public void run() {
        	try{
	           while(isPlayAudioData)
	           {
	        	   byte[] aacAudioData;
	        	   synchronized (AudioDataProcess.this) {
	        		   aacAudioData = aacDataQueue != null ? aacDataQueue.poll() : null;
	        	   }
	        	   if(aacAudioData!= null) {
	        		   if(aacAudioData!=null){
	                	    // nDecode fills aacAudioDataBuffer and returns the number of PCM
	                	    // bytes; only a positive count is written to the track.
	                	    int decPcmSize = DecodeAAC.nDecode(aacAudioData, aacAudioData.length, aacAudioDataBuffer, aacAudioDataBuffer.length); 
	                	    
	                	    if(decPcmSize>0){
	                	    	if(aacAudioDataBuffer!=null){
		                
								try {
									// Decoded PCM always goes to the 32000 Hz mono 16-bit track,
									// whatever the frame header said.
									mAACAudioTrack.write(aacAudioDataBuffer, 0, decPcmSize);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
	                     
	                	}                 	
	            	}
	        	   }else{
					  try {
						sleep(55);
					  } catch (InterruptedException e) {
						e.printStackTrace();
					  }
				   }
	           }
        	}catch(Exception e)
            {
          		e.printStackTrace();
                Log.d(TAG, "=e=PlayAACAudioData exception=" + e.getMessage());
            }
        }
    }


}
