/*
 * Captures microphone PCM and sends it in fixed-size frames to a peer through TUTKAVModel. A
 * receive thread reads from AudioRecord and pushes bytes into the static speakDataArray of 50
 * frames. A send thread polls every 30 ms and sends a frame once more than 25 are buffered. stop
 * ends capture first, then sets isSpeakStopped so the sender drains the remaining frames, sending
 * silent frames once the queue is empty, and ends the sender half a second later.
 * getSpeakDataProcessInstance keeps one shared instance and rebuilds it when the sample rate
 * changes.
 */
package com.bratano.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.bratano.common.Log;
import com.bratano.connection.TUTKAVModel;

public class SpeakDataProcess {

	private final String TAG = "SpeakDataProcess ";

	private sendSpeakData sendThread;

	private receiveSpeakData receThread;

	private boolean isSendThreadRunning = true;

	private boolean isReciveThreadRunning = true;

	public static int mSampleRate = 8000;

	/**
	 * Each frame size holds 40 ms of 16-bit mono audio: 640 bytes / 2 = 320 samples at 8000 Hz,
	 * and 882 / 2 = 441 samples at 11025 Hz.
	 */
	public static final int soundFrameSize_11KHz = 882;

	public static final int soundSampleRate_11KHz = 11025;

	public static final int soundFrameSize_8KHz = 640;

	public static final int soundSampleRate_8KHz = 8000;

	/**
	 * Static, so the inner threads see the frame size chosen by the most recent constructor.
	 */
	private static int mFrameSize = 640;

	public static SpeakDataArray speakDataArray;

	/**
	 * 是否是关闭对讲
	 */
	public static boolean isSpeakStopped = false;

	/**
	 * Allocated once when the class loads, at the initial 640 bytes, and left all zero.
	 */
	private static byte[] nullData = new byte[mFrameSize];

	private int audioReceBufSize;

	private AudioRecord audioRecord;

	public static SpeakDataProcess speakDataProcess;

	byte[] audioReceTemp = null;

	TUTKAVModel tk;

	AdpcmNum adpcm = new AdpcmNum();

	public SpeakDataProcess(int sampleRate) {

		mSampleRate = sampleRate;

		// Any rate other than 8000 or 11025 keeps mSampleRate as given but uses the 8 kHz frame
		// size.
		if (mSampleRate == soundSampleRate_8KHz) {

			mFrameSize = soundFrameSize_8KHz;

		} else if (mSampleRate == soundSampleRate_11KHz) {

			mFrameSize = soundFrameSize_11KHz;

		} else { // default

			mFrameSize = soundFrameSize_8KHz;

		}

		speakDataArray = new SpeakDataArray(50, mFrameSize);

		// The recorder buffer and audioReceTemp both use the platform minimum size, so each read
		// returns at most that many bytes, which push then splits into frames.
		audioReceBufSize = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		Log.d(TAG + "SpeakDataProcess", "audioReceBufSize:" + audioReceBufSize);

		audioReceTemp = new byte[audioReceBufSize];

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, audioReceBufSize);

	}

	String tutkSendUid = "";

	public static SpeakDataProcess getSpeakDataProcessInstance(int sampleRate) {

		if (speakDataProcess == null) {

			speakDataProcess = new SpeakDataProcess(sampleRate);

		} else if (mSampleRate != sampleRate) {

			speakDataProcess.stop();

			speakDataProcess = null;

			speakDataProcess = new SpeakDataProcess(sampleRate);

		}

		return speakDataProcess;

	}

	int tcpSendID;

	/**
	 * Each call creates and starts two new threads, and the running flags and isSpeakStopped are
	 * reset first so their loops run. tutkSendUid selects the peer for every send.
	 */
	public void start(String tutkSendUid, TUTKAVModel tk) {

		this.tk = tk;

		Log.d("SpeakDataProcess start", "start===");

		try {

			this.tutkSendUid = tutkSendUid;

			packageIndex = 0;

			isSendThreadRunning = true;

			isReciveThreadRunning = true;

			isSpeakStopped = false;

			sendThread = new sendSpeakData(tk);

			receThread = new receiveSpeakData();

			sendThread.start();

			receThread.start();

			Log.d("SpeakDataProcess start", "end===");
		} catch (Exception e) {

			e.printStackTrace();

			Log.e(TAG, " start speaker: " + e.getMessage());

		}

	}

	/**
	 * The order matters: capture stops first so no new frames arrive, isSpeakStopped lets the
	 * sender drain, and the 500 ms sleep (about 16 ticks of 30 ms) gives it time before
	 * isSendThreadRunning is cleared.
	 */
	public void stop() {

		try {

			packageIndex = 0;

			isReciveThreadRunning = false;

			if (audioRecord != null) {

				audioRecord.stop();

			}

			if (receThread != null) {

				receThread.interrupt();

			}

			isSpeakStopped = true;

			SystemClock.sleep(500);// 添加时间

			isSendThreadRunning = false;

			if (sendThread != null) {

				sendThread.interrupt();

			}

			sendThread = null;

			receThread = null;

		} catch (Exception e) {

			e.printStackTrace();

			Log.e("SpeakDataProcess stop", "err:" + e.getMessage());
		}
	}

	public class sendSpeakData extends Thread {

		private AudioByte audioByte = null;

		byte[] pcmSpeakData = new byte[mFrameSize];

		byte[] speakData = new byte[160];

		TUTKAVModel tutkModel;

		public sendSpeakData(TUTKAVModel tk) {

			this.tutkModel = tk;

		}

		@Override
		public void run() {

			try {

				if (audioRecord == null) {

					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							mSampleRate, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, audioReceBufSize);

				}

				// startRecording runs on every start, so a recorder halted by stop is started
				// again by the next start.
				audioRecord.startRecording();

			} catch (Exception e) {

				e.printStackTrace();

				Log.e(TAG, "sendSpeakData exception: " + e.getMessage());

				return;

			}

			while (isSendThreadRunning) {

				try {

					// An interrupt only ends the sleep early; the loop exits through
					// isSendThreadRunning.
					sleep(30);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				// Normal sending waits until more than 25 of the 50 slots are filled, about one
				// second of audio at 40 ms per frame.
				if (speakDataArray.getNumlist() > 25) {

					audioByte = speakDataArray.dequeue();

					if (audioByte != null) {

						// 发送
						try {

							System.arraycopy(audioByte.self, 0, pcmSpeakData,
									0, audioByte.self.length);

							sendData(tutkModel, pcmSpeakData);

						} catch (Exception e) {

							e.printStackTrace();

						}

						// Gives the sent slot a new zeroed array of the same size before push
						// writes into that slot again.
						audioByte.self = new byte[audioByte.size];

					}

				} else if (isSpeakStopped) {

					try {

						if (speakDataArray.getNumlist() > 0) {

							audioByte = speakDataArray.dequeue();

							if (audioByte != null) {

								// 发送
								try {
									System.arraycopy(audioByte.self, 0,
											pcmSpeakData, 0,
											audioByte.self.length);
									sendData(tutkModel, pcmSpeakData);
								} catch (Exception e) {
									e.printStackTrace();
								}

								audioByte.self = new byte[audioByte.size];

							}

						} else {

							// Once the queue is empty after stop, the zero-filled nullData is sent
							// on each 30 ms tick until isSendThreadRunning is cleared.
							sendData(tutkModel, nullData);

						}
					} catch (Exception e) {

						e.printStackTrace();

					}

				}
			}

		}

		private void sendData(TUTKAVModel tutkModel, byte[] pcmSpeakData) {

			tutkModel.sendSpeakData(tutkSendUid, pcmSpeakData);

		}

	}

	public class receiveSpeakData extends Thread {

		int audioReceCount;

		@Override
		public void run() {

			while (isReciveThreadRunning) {

				if (audioRecord == null) {

					audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, mSampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, audioReceBufSize);

				}

				// PCM

				audioReceCount = audioRecord.read(audioReceTemp, 0,
						audioReceBufSize);

				// A zero or negative count, which covers AudioRecord error codes, is not pushed
				// and causes a 100 ms pause instead.
				if (audioReceCount > 0) {
					
					speakDataArray.push(audioReceTemp, audioReceCount);

				} else {

					try {

						sleep(100);

					} catch (InterruptedException e) {

					}
				}

			}
		}

	}

	int packageIndex = 0;
}
