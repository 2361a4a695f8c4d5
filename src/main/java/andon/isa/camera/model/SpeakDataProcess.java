/*
 * Captures 16-bit mono microphone PCM and streams it to a camera through
 * TUTKAVModel.sendSpeakData, for the uid passed to start. A reader thread pushes each AudioRecord
 * read into the shared 50-node SpeakDataArray. A sender thread starts recording, waits until more
 * than 25 nodes are queued, and then on every 30 ms tick dequeues one node and sends it.
 * getSpeakDataProcessInstance keeps a single instance, and stop halts the reader before the sender
 * and then releases the recorder.
 */
package andon.isa.camera.model;

import andon.common.Log;
import andon.tutk.av.TUTKAVModel;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.bratano.media.AdpcmNum;

public class SpeakDataProcess {

	public static final int soundSampleRate_8KHz = 8000;
	public static final int soundFrameSize_8KHz = 640;
	public static final int soundSampleRate_11KHz = 11025;
	public static final int soundFrameSize_11KHz = 882;
	
	private boolean isSendThreadRunning = true;
	private boolean isReciveThreadRunning = true;

	
	private final String TAG = "SpeakDataProcess ";
	
	private sendSpeakData sendThread;
	private receiveSpeakData receThread;
	
	public static int mSampleRate = soundSampleRate_8KHz;
	private static int mFrameSize = soundFrameSize_8KHz;
	private AudioRecord audioRecord;
	private int audioReceBufSize;
	byte[] audioReceTemp = null;
	
	public static SpeakDataArray speakDataArray;
	
	AdpcmNum adpcm = new AdpcmNum();
	
	public static SpeakDataProcess speakDataProcess;
	
	int tcpSendID;
	
	//发送数据参数
	String tutkSendUid = "";
	int packageIndex = 0;
	
	public static SpeakDataProcess getSpeakDataProcessInstance(int samleRate)
	{
		if(null == speakDataProcess)
		{
			speakDataProcess = new SpeakDataProcess(samleRate);
		}
		else
		{
			// mSampleRate is static and holds the last constructed rate. A request at 11025 while
			// the instance runs at 8000 stops the old instance and builds a new one with 882-byte
			// frames.
			if(mSampleRate != samleRate)//sample rate 变化时，重新创建speakDataProcess
			{
				speakDataProcess.stop();
				speakDataProcess =null;
				speakDataProcess = new SpeakDataProcess(samleRate);
			}
		}
		return speakDataProcess;
	}
	
	/**
	 * @param samleRate 采样率
	 */
	private SpeakDataProcess(int samleRate)
	{
		mSampleRate= samleRate;
		// The frame size follows the rate: 8000 gives 640 and 11025 gives 882. Any other rate,
		// such as 16000, is still used for recording but gets the 640-byte frame.
		if(mSampleRate == soundSampleRate_8KHz)
		{
			mFrameSize = soundFrameSize_8KHz;
		}
		else if(mSampleRate == soundSampleRate_11KHz)
		{
			mFrameSize = soundFrameSize_11KHz;
		}
		else//默认为8KHz
		{
			mFrameSize = soundFrameSize_8KHz;
		}
		
		speakDataArray = new SpeakDataArray(50,mFrameSize);//默认50个节点的缓冲
		
		// The read buffer is exactly the platform minimum for this rate and format, so each reader
		// pass asks for at most that many bytes.
		audioReceBufSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.d("SpeakDataProcess SpeakDataProcess", "audioReceBufSize:"+audioReceBufSize);
		audioReceTemp = new byte[audioReceBufSize];		
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,	AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioReceBufSize);
	}

	/**
	 * Call this after construction or after stop. stop releases and nulls the recorder, so it is
	 * rebuilt here, and recording itself only begins inside the sender thread's run.
	 */
	public void start(String uid) {
		Log.d("SpeakDataProcess start", "start===");
		tutkSendUid = uid;
		packageIndex  = 0;
		isSendThreadRunning = true;
		isReciveThreadRunning = true;
		if (audioRecord == null) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,	AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioReceBufSize);
		}
		sendThread = new sendSpeakData();
		receThread = new receiveSpeakData();
        sendThread.start();
        receThread.start();	
		Log.d("SpeakDataProcess start", "end===");
	}

	public void stop() {
		try {
			packageIndex  = 0;
			// The reader is halted first, so nothing is pushed into the queue while the sender is
			// being shut down.
			isReciveThreadRunning = false;
			if (audioRecord != null) {
				audioRecord.stop();
			}
			if (receThread != null) {
				receThread.interrupt();
			}
			// The pause gives the reader loop time to see its cleared flag before the sender stops
			// and the recorder is released.
			SystemClock.sleep(100);
			isSendThreadRunning = false;
			if (sendThread != null) {
				sendThread.interrupt();
			}
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			sendThread = null;
			receThread = null;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SpeakDataProcess stop", "err:" + e.getMessage());
		}
	}

	public class receiveSpeakData extends Thread {
		int audioReceCount;

		public void run() {
			while (isReciveThreadRunning) {
				if (audioRecord == null) {
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
							SpeakDataProcess.this.audioReceBufSize);
				}
				// A positive count is pushed with that length. Zero or a negative error code makes
				// the loop sleep 100 ms and retry.
				audioReceCount = audioRecord.read(audioReceTemp, 0, audioReceBufSize);
				if (audioReceCount > 0) {
					speakDataArray.push(audioReceTemp, audioReceCount);
				} else {
					try {
						this.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public class sendSpeakData extends Thread {

		private AudioByte audioByte = null;
		
		/**
		 * Reused for every frame sent. A dequeued array longer than mFrameSize makes arraycopy
		 * throw, and the catch around it skips that frame.
		 */
		byte[] pcmSpeakData = new byte[mFrameSize];
		
		byte[] speakData = new byte[160];
		
		boolean startA = false;
		public void run() {
			try {
				if (audioRecord == null) {
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
							SpeakDataProcess.this.audioReceBufSize);
				}

				audioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"sendSpeakData exception: "+e.getMessage());
				return;
			}
			while (isSendThreadRunning) {
				try {
					
					this.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// startA is never cleared in this thread. Once more than 25 nodes have been
				// queued, one node is taken each tick whether the queue refills or not.
				if (speakDataArray.getNumlist() > 25) {
					startA = true;
					Log.d(TAG, "start send speak data");
				}

				if (startA) {
					audioByte = speakDataArray.dequeue();
					
					if (audioByte != null) {
						try {
							System.arraycopy(audioByte.self, 0, pcmSpeakData, 0, audioByte.self.length);
							Log.d("SpeakDataProcess sendind Speak Data","size="+audioByte.self.length);
							Log.d("SpeakDataProcess sendind Speak Data","pcmSpeakData="+pcmSpeakData.length);
							sendData(pcmSpeakData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						audioByte.self = new byte[audioByte.size];
					}
				}
			}
		}
		
		/**
		 * Forwards to the TUTK singleton, using the uid stored by start.
		 */
		private  void sendData(byte[] data)
		{
			TUTKAVModel.getTutkModelInstance().sendSpeakData(tutkSendUid, data);
		}
	}

}
