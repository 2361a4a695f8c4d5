/*
 * Singleton that plays camera audio through an AudioTrack. Incoming frames go into the static
 * queue audioDataArray, and a PlayAudioData thread drains that queue into the track. start(header)
 * sets channel, bit depth, rate and buffer size from a FrameHeadInfo, or uses fixed 11025 Hz mono
 * 16-bit when the header is null, then starts the track and the thread. stop() clears the play
 * flag, waits, interrupts the thread and releases the track. Both feed methods do nothing unless
 * playback is running.
 */
package andon.isa.camera.model;

import andon.common.Log;
import andon.tutk.av.FrameHeadInfo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.bratano.media.AdpcmNum;

public class AudioDataProcess {
	private String TAG = "AudioDataProcess ";

		//##PCM audio
		private final int audioADPcmDataLength = 160;
		/**
		 * Bytes per queued PCM frame: 640 at 8000 Hz and 882 at 11025 Hz, reset by initAudioTrack
		 * whenever a header is given.
		 */
		private int audioPcmDataLength = 640;
		private AdpcmNum adpcm = new AdpcmNum();
		AudioTrack mAudioTrack;
		int mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int mSampBit = AudioFormat.ENCODING_PCM_16BIT;
		/**
		 * Static and public, and overwritten by every initAudioTrack call that has a header.
		 */
		public static int mSampleRate = 11025;
	
		
		public static AudioDataProcess audioDataProcess;
		PlayAudioData playAudioData;
		public static SpeakDataArray audioDataArray;	
		private boolean isPlayAudioData;
		
		private Boolean isAudioOpen = false;
		
		
		public Boolean getIsAudioOpen() {
			Log.d(TAG + "getIsAudioOpen","isAudioOpen=="+isAudioOpen);
			return isAudioOpen;
		}

		public void setIsAudioOpen(Boolean isAudioOpen) {
			this.isAudioOpen = isAudioOpen;
		}

		private void initAudioTrack(FrameHeadInfo frameHeadInfo) {
			releaseAudioTrack();
			if (frameHeadInfo != null) {
				// A channel flag of 0 means mono and any other value means stereo. A bit flag of 1
				// means 16-bit and anything else means 8-bit.
				mChannel = (frameHeadInfo.getAudio_channel_mono() == 0) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
						: AudioFormat.CHANNEL_OUT_STEREO;
				mSampBit = (frameHeadInfo.getEncoding_pcm_bit() == 1) ? AudioFormat.ENCODING_PCM_16BIT
						: AudioFormat.ENCODING_PCM_8BIT;
				Log.d(TAG + "initAudioTrack", "Audio_sample="+frameHeadInfo.getAudio_sample());
				// Code 0 selects 8000 Hz, and every other code, 2 included, gives 11025 Hz.
				switch (frameHeadInfo.getAudio_sample()) {
				case 0:
					mSampleRate = 8000; // 音频采样率
					break;
				case 2:
					mSampleRate = 11025;
					break;
				default:
					mSampleRate = 11025;
					break;
				}
				if(mSampleRate==8000){
					audioPcmDataLength = 640;
				}else if(mSampleRate==11025){
					audioPcmDataLength = 882;
				}else{
					audioPcmDataLength = 640;
				}
				// A fresh 50-frame queue is made when a header is given. With a null header
				// the old queue stays in place, or one is made if none exists.
				audioDataArray  = new SpeakDataArray(50, audioPcmDataLength);
				// Bytes per sample frame, for example 2 × 2 = 4 when the channel flag is 1 and the
				// track is 16-bit.
				int	frameSize=(frameHeadInfo.getAudio_channel_mono()==1?2:1)*(frameHeadInfo.getEncoding_pcm_bit()==1?2:1);
				// Rounds the minimum buffer up to whole frames, with a floor of 10240. If the
				// minimum were 1400 bytes with frameSize 2, that gives 700, so 10240 is used. The
				// AudioTrack constructor reads this value as a byte size.
				int desiredFrames = Math.max(
							10*1024,
							(AudioTrack.getMinBufferSize(mSampleRate, mChannel, mSampBit) + frameSize - 1) / frameSize);
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, mChannel, mSampBit,
						desiredFrames , AudioTrack.MODE_STREAM);
				Log.e(TAG, "根据参数设置的信息:mFrequency=" + mSampleRate + ",mChannel=" + mChannel + ",mSampBit=" + mSampBit+"frameSize=="+frameSize+",desiredFrames="+desiredFrames);
			} else {
				if (audioDataArray == null) {
					audioDataArray = new SpeakDataArray(50, audioPcmDataLength);
				}
				// The buffer is three times the minimum for 11025 Hz mono 16-bit, but no less than
				// 10240 bytes.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 11025,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						Math.max(AudioTrack.getMinBufferSize(11025,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT)*3, 10*1024), AudioTrack.MODE_STREAM);
			}
		}

		private void releaseAudioTrack() {
			if (mAudioTrack != null) {
				// The track is stopped before it is released so playback halts cleanly. The field
				// is then nulled so a second release is skipped.
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}
		
		/**
		 * Created on the first call and reused afterwards, which keeps the queue, track and flags
		 * shared by all callers.
		 */
		public static AudioDataProcess getAudioDataProcessInstance() {
			if (audioDataProcess == null) {
				audioDataProcess = new AudioDataProcess();
			}
			return audioDataProcess;
		}
		

		/**
		 * start audio play thread
		 */
		public void start(FrameHeadInfo frameHeadInfo) {
			Log.d(TAG + "start", "begin paly audio,isPlayAudioData="+isPlayAudioData);
			// Calling this again while playing does nothing; stop() must run before new header
			// settings can take effect.
			if (!isPlayAudioData) {
				isPlayAudioData = true;
				initAudioTrack(frameHeadInfo);
				if (mAudioTrack != null) {
					mAudioTrack.play();
					playAudioData = new PlayAudioData();
					playAudioData.start();
					isAudioOpen = true;
				}else{
					Log.d(TAG, "init audioTrack failed");
				}
			}
		}

		/**
		 * stop audio play thread
		 */
		public void stop() {
			Log.d(TAG + "start", "begin stop audio,isPlayAudioData="+isPlayAudioData);
			if (isPlayAudioData) {
				isPlayAudioData = false;
				// The 100 ms pause gives the play loop time to see the cleared flag and leave its
				// current write before the track is released.
				SystemClock.sleep(100);
				if (playAudioData != null) {
					playAudioData.interrupt();
				}
				playAudioData = null;
				releaseAudioTrack();
			}
			// Cleared even when playback was not running.
			isAudioOpen = false;
		}
		
		/**
		 * get audio data
		 */
		public void setAudioDataArray(byte[] pcmPlayData) {
			// Only frames of exactly 160 bytes are accepted. Each one decodes into 160 × 4 = 640
			// bytes, and frames of other sizes are dropped silently.
			if (isPlayAudioData && pcmPlayData.length == audioADPcmDataLength) {			
					byte[] pcmSpeakData = new byte[audioADPcmDataLength * 4];				
					adpcm.adpcm_decode(pcmPlayData, audioADPcmDataLength, pcmSpeakData);							
					audioDataArray.push(pcmSpeakData, pcmSpeakData.length);
			}
		}
		
		public void setAudioPCMDataArray(byte[] pcmPlayData) {
			if (isPlayAudioData && pcmPlayData.length > 0) {
				try {
					// The NullPointerException is caught here in case no queue exists yet.
					audioDataArray.push(pcmPlayData, pcmPlayData.length);
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e(TAG, "audioDataArray is null");
				}
			}
		}

		public class PlayAudioData extends Thread {
			private AudioByte audioByte = null;
			boolean startA = false;
			/**
			 * Sized when the thread is made, from the audioPcmDataLength that initAudioTrack has
			 * just set.
			 */
			byte[] pcmSpeakData = new byte[audioPcmDataLength];
			@Override
			public void run() {
				while (isPlayAudioData) {
					// Prebuffering: playback starts only once more than 25 frames are queued.
					// startA never resets, so after that the loop dequeues whatever is there and
					// polls continuously when the queue is empty.
					if (audioDataArray.getNumlist() > 25) {
						startA = true;
					}
					if (startA) {
						audioByte = audioDataArray.dequeue(); // 获取要播放数据
						if (audioByte != null) {
							try {
								// The copy length is the entry's own size. If that exceeds
								// pcmSpeakData, the exception is caught below and the frame is
								// skipped.
								System.arraycopy(audioByte.self, 0,
										pcmSpeakData, 0,audioByte.self.length);
								mAudioTrack.write(pcmSpeakData, 0,pcmSpeakData.length);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// After playing, the entry's array is replaced with a fresh zeroed one
							// of its recorded size.
							audioByte.self = new byte[audioByte.size];						
						}
					}
				}
			}
		}
}
