/*
 * Runs an audio/video connection to a device over an IOTC session. initTutkAv connects by uid,
 * opens an AV client channel and starts a SendThread that drains the commands queue into
 * avSendIOCtrl. startReceiveData then starts three reader threads for control, video and audio,
 * each passing received bytes to its own callback as a Message. Stopping is cooperative: stop and
 * stopReceiveData clear the looping flags and drop the thread references, and each loop exits when
 * it next checks its flag. Talk-back works on its own: startSpeak starts an AV server on the
 * stored sid, sendSpeakData pushes audio frames, and stopSpeak or exitSpeak end it, so initTutkAv
 * must succeed first.
 */
package com.bratano.connection;

import android.os.Message;

import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.Log;
import com.bratano.media.SpeakDataProcess;
import com.bratano.protocol.CommandInfo;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import andon.tutk.av.TUTKTOTCClient;

import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * tutk音视频连接，控制.
 */

public class TUTKAVClient {
    /**
     * Service type passed to avServStart when startSpeak opens the talk-back server.
     */
    private static final int SERVTYPE_STREAM_SERVER = 16;
    private String TAG = "TUTKAVClient ";
    private String username = "";
    private String pwd = "";
    /**
     * Index returned by avServStart, or -1 when no talk-back server exists; stop passes it to
     * stopSpeak while isServeRunning is set.
     */
    private int avSpeakIndex = -1;
    /**
     * Filled by sendData(CommandInfo) and drained one command at a time by SendThread; code that
     * polls or empties it locks on the queue itself so an emergency clear and a poll cannot
     * interleave.
     */
    private final Queue<CommandInfo> commands = new LinkedBlockingQueue<CommandInfo>();
    /**
     * True only while avClientStart2 is blocking inside initTutkAv.
     */
    public boolean isConnectingAVChannel = false;
    /**
     * Holds the sid for that same window so reInit can close it from another thread; -1 at all
     * other times.
     */
    private int tempSID = -1;
    /**
     * While set, the video loop skips reading frames.
     */
    public boolean isPause = false;
    /**
     * Stored by initTutkAv and appended to the thread names.
     */
    String uid = "";
    
    public static final int WATCH_CONNECT_COUNT = 10;
    
    boolean isConnectReturn = false;
    Timer watchConnectTimer = null;
    private TimerTask watchConnectionTask = null;
    private int count = 0;
    

    
    /**
     * These three flags are set true by startReceiveData and false by stop or stopReceiveData;
     * each reader loop tests its flag once per pass.
     */
    boolean isControlThreadLooping = true;
	boolean isVideoThreadLooping = true;
	boolean isAudioThreadLooping = true;
    
    /**
     * Set just before each avSendIOCtrl so the log can show how many milliseconds the send took.
     */
    private long lastTime = 0L;
    /**
     * Channel id shared by avServStart and avServExit.
     */
    private int chID = 1;
    /**
     * Set only when avServStart returns an index above 0; stop uses it to decide whether to call
     * stopSpeak.
     */
    public  boolean isServeRunning = false;
    /** The sid. */
    public  int    sid;
    /**
     * Last negative code from either the session connect or avClientStart2.
     */
    public  int		ERROR_NUM;
    /**
     * Frame counter for talk-back audio; as a short it wraps from 32767 to -32768 after that many
     * frames.
     */
    short framNo = 0;
    private boolean isSendStop = false;
    
    /**
     * The Class SendThread.
     */
    public class SendThread extends Thread {
    	/**
    	 * Loops until isSendStop is set. With an empty queue it sleeps 200 ms instead of spinning;
    	 * otherwise it polls one command, reports it through callbackControl with what=11, then
    	 * sends it on the command's own avIndex.
    	 */
    	@Override
    	public void run() {
    		try {
				lastTime = 0l;
				while(!isSendStop){
					if(commands != null && commands.size()>0){
						// The size check runs outside the lock, so removeAllcmd may empty the
						// queue first; poll then returns null and that pass only logs.
						synchronized (commands) {
			    			CommandInfo command = commands.poll();
			    			if(command != null){
			    				Message readyMsg = new Message();
			    				readyMsg.what = 11;
			    				readyMsg.obj = command;
			    				callbackControl.returnMsg(readyMsg);
			    				int avIndex = command.getAvIndex();
			    				int nIOCtrlType = command.getnIOCtrlType();
			    				byte[] data = command.getData();
			    				lastTime =  System.currentTimeMillis();
			    				Log.d(TAG, "send "+ByteOperator.byteArrayToHexString(data));
			    				int ret = AVAPIs.avSendIOCtrl(avIndex, nIOCtrlType, data, data.length);
			    				Log.d(TAG+"SendThread", "发送"+command.getCommandNum()+",ret="+ret+",耗时"+(System.currentTimeMillis() - lastTime));
			    				if (ret < 0) {
									Log.d(TAG+"sendData", "sendData ret:" + ret);
									// These are the three codes that sendSpeakData logs as remote
									// timeout, invalid session and closed session. Here they end
									// the thread: pending commands are dropped, what=922 is sent,
									// and isSendStop stays true until initTutkAv starts a new
									// SendThread. Any other negative result reports the command
									// with what=9 and keeps looping.
									if(ret == -20016
											||ret == -20010
											||ret == -20015){
										removeAllcmd();
										Message msg = new Message();
										msg.what = 922;
										callbackControl.returnMsg(msg);
										isSendStop = true;
										break;
									}else{
										Message msg = new Message();
										msg.what = 9;
										msg.obj = command;
										callbackControl.returnMsg(msg);
									}
								}
			    			}else{
			    				Log.e(TAG, "发送线程没有获取到命令");
			    			}
			    		}
					}else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

    		super.run();
    	}
    }
    
    /**
     * sendThread发送线程.
     */
    public Thread sendThread;
    
    /**
     * controlThread控制信息接收线程.
     */
    public Thread controlThread;
    
    /**
     * videoThread视频信息接收线程.
     */
    public Thread videoThread;
    
    /**
     * audioThread音频信息接收线程.
     */
    public Thread audioThread;
    
    
    public TUTKAVModelCallBack callbackControl;		/** 回调函数，接收控制的数据，用于Control线程接收.*/
    public TUTKAVModelCallBack callbackVideo;		/** 回调函数，接收视频的数据，用于Video线程接收.*/
    public TUTKAVModelCallBack callbackAudio;		/** 回调函数，接收音频的数据，用于Audio线程接收.*/

    
    
    /** 控制信息接收线程.*/
    public class ControlThread extends Thread {
    
    	/** BUF1的缓冲大小.*/
	static final int CONTROL_BUF_SIZE  = 50*1000;

		/** BUF2帧信息的缓冲大小.*/
    	static final int FRAME_INFO_SIZE = 16;
    	
    	/**
    	 * Receives every control packet and the error code that ends this loop.
    	 */
    	TUTKAVModelCallBack 	callback;
    	
    	private int avIndex;
    	
    	public ControlThread(int avIndex,TUTKAVModelCallBack callback) {
    		this.avIndex = avIndex;
    		this.callback = callback;
    	}
    	
		@Override
		public void run() {

			byte[] controlBuffer = new byte[CONTROL_BUF_SIZE];
			int ret = -1;
			int[] pnServiceType = new int[1];
			
			Log.e(TAG, "=================Control thread start===============");
			while (isControlThreadLooping) {
				
				// A zero timeout makes each call return at once, so the loop paces itself with the
				// sleeps below.
				ret = AVAPIs.avRecvIOCtrl(avIndex, pnServiceType, controlBuffer, controlBuffer.length, 0);
				// This code falls through: the ret >= 0 test is false for it, so the pass only
				// does the 100 ms sleep and tries again.
				if (ret == -20012) {
					// try again
					
				} else if (ret == -20014) {
					// -20014 and -20013 wait 500 ms before the next read.
					try {
						sleep(500);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
					
				} else if (ret == -20013) {
					try {
						sleep(500);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
					
				} else if (ret <= 0) {
					Log.e(TAG, "Control thread receive error ret="+ret);
					callback.returnMsgWhat(ret);
					break;
				}

				if (ret >= 0) {
					
					// Copies exactly ret bytes so that reusing controlBuffer on the next pass
					// cannot change data already handed to the callback.
					byte[] frmData = new byte[ret];				
					System.arraycopy(controlBuffer, 0, frmData, 0, ret);
					
					Message msg = new Message();				
					// The three reader threads share what=925 and tell their data apart by arg1: 6
					// here, 7 for video and 8 for audio.
					msg.what = 925;
					msg.arg1 = 6;
					msg.obj = frmData;
					callback.returnMsg(msg);
				}

				try {
					sleep(100);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			Log.e(TAG, "=================Control thread stop===============");
			Log.e(TAG,  "Control thread free resource");
		}
	}
    
    
    /** 视频信息接收线程.*/
    public class VideoThread extends Thread {
    	
    	/** BUF1的缓冲大小.*/
		static final int VIDEO_BUF_SIZE  = 220*1000;

		/** BUF2帧信息的缓冲大小.*/
    	static final int FRAME_INFO_SIZE = 1024;
    	
    	TUTKAVModelCallBack 	callback;
    	/**
    	 * 0 means no frame has been seen yet; isContinueSequence then takes the next frame number
    	 * as the starting point.
    	 */
    	int lastFrameIndex = 0;
    	/**
    	 * Set again for every frame by the checks below; when true the current frame is dropped
    	 * unless its flags equal 1.
    	 */
    	boolean isDropPFrame = false;
    	FrameHeadInfo frameHeadInfo;
    	private FileOutputStream fout = null;
    	private int avIndex;
        public VideoThread(int avIndex,TUTKAVModelCallBack callback) {
        	this.avIndex = avIndex;
    		this.callback = callback;
    	}
    	
		@Override
		public void run() {
			new AVAPIs();

			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int ret = 0;
			int[] pnActualFrameSize = new int[1];
			int[] pnExpectedFrameSize = new int[1];
			int[] pnActualFrameInfoSize = new int[1];
			int[] frmNum = new int[1];
			Log.e(TAG, "=================Video thread start===============");
			while (isVideoThreadLooping) {
				if(isPause){
					continue;
				}
				// Fills videoBuffer with one frame and frameInfo with its header; a positive ret
				// is the frame length.
				ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, pnActualFrameSize, pnExpectedFrameSize, frameInfo, frameInfo.length, pnActualFrameInfoSize, frmNum);
							
				// These four codes are retried after 30 ms; any other non-positive code goes to
				// the callback and ends the thread.
				if (ret == -20012 || ret == -20014 || ret == -20013 || ret == -20001) {
					try {
						sleep(30);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
					
				} else if (ret <= 0) {	
					
					callback.returnMsgWhat(ret);				
					break;		
				}

				if (ret > 0) {
					
					byte[] frmData = new byte[ret];
					System.arraycopy(videoBuffer, 0, frmData, 0, ret);
					
					Message msg = new Message();		
					frameHeadInfo = null;
					// The header parsed from frameInfo supplies the frame number, flags and
					// timestamp used below.
					frameHeadInfo = new FrameHeadInfo(frameInfo,"VideoThread OldLib");		
					if(frameHeadInfo!=null)
					{
						try
						{
							Log.connect(TAG,"=========================="+"序号" +  frameHeadInfo.getFrame_num() + ",长度：" + frameHeadInfo.getFrame_len());
						// In replay mode both branches clear the drop flag, so no frame is
						// dropped, but isContinueSequence still runs to keep lastFrameIndex
						// current.
						if(C.isInReplayMode)
						{
							Log.connect(TAG,"回放模式");
							if(	isContinueSequence(frameHeadInfo.getFrame_num() , (frameHeadInfo.getFlags()==1 ? true : false)))
							{								
								this.isDropPFrame = false;
							}
							else
							{
								this.isDropPFrame = false;	
							}
						}
						else
						{
	                        // Live mode: an in-sequence frame is dropped if it is stale, treating
	                        // the header timestamp as seconds. Example: now 1000 s, timestamp 989,
	                        // difference 11 > 10, so drop mode is set and the library's local
	                        // video buffer is cleaned; timestamp 990 gives 10, so the frame is
	                        // kept.
	                        if ( isContinueSequence( frameHeadInfo.getFrame_num(), (frameHeadInfo.getFlags()==1 ? true : false)) ) {
								long currenTimeMillis = System.currentTimeMillis();
								if( currenTimeMillis/1000-frameHeadInfo.getTimestamp() >10 ){
									this.isDropPFrame = true;
						    		
						    		AVAPIs.avClientCleanLocalVideoBuf(avIndex);
						    		
		                        }else{
		                        	this.isDropPFrame = false;
		                        }
								
							} else {
								// 出现跳帧现象时，更新标志，判断后面的帧是否需要扔掉
								this.isDropPFrame = true;
							}
						}

						if (this.isDropPFrame) { // 判断当前帧是否需要扔掉
							// 如果不是关键帧则扔掉
							if (frameHeadInfo.getFlags() != 1) {
								Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxx 扔P帧 xxxxxxxxxxxxxxxxxxxxxxxxxxxx   "+frameHeadInfo.getFrame_num());

								continue;
							}


						} 

						
						msg.what = 925;
						msg.arg1 = 7;
						// arg2 carries the frame number, and the timestamp and flags go through
						// the three-argument returnMsg.
						msg.arg2 = frameHeadInfo.getFrame_num();

						msg.obj = frmData;
						callback.returnMsg(msg, frameHeadInfo.getTimestamp(),frameHeadInfo.getFlags());
						}catch(Exception e)
						{
						    // A failure while checking or delivering a frame is logged, and only
						    // that frame is lost.
						    e.printStackTrace();
						    Log.d(TAG , "avClientCleanLocalVideoBuf exception==" + e.getMessage());
						}
					}

				}

			}

			Log.e(TAG, "=================Video thread stop===============");
			Log.e(TAG, "Video thread free resource");

		}
		/**
		 * 检测帧序号是否连续.
		 */
	    private boolean isContinueSequence(int frame_num , boolean isIFrame){
		// Returns false only for a non-key frame 11 or more numbers ahead of the last accepted
		// one, and then leaves lastFrameIndex unchanged. Example: last 100, P frame 111 gives
		// false; frame 110 gives true and last becomes 110; key frame 125 gives true and last
		// becomes 125. A backward jump gives a negative difference and counts as continuous.
		boolean isContinue = true;
		if (lastFrameIndex == 0) {
			lastFrameIndex = frame_num;
		} else {
			if (frame_num - lastFrameIndex < 11) {
				lastFrameIndex = frame_num;
			} else {
				if(isIFrame){
					lastFrameIndex = frame_num;
				}else{
					isContinue = false;
				}
			}
		}
		return isContinue;
		}

    }
    
    
    /** 音频信息接收线程. */
    public class AudioThread extends Thread {
    	
    	/** BUF1的缓冲大小.*/
	static final int AUDIO_BUF_SIZE  = 50*1000;

		/** BUF2帧信息的缓冲大小.*/
    	static final int FRAME_INFO_SIZE = 30;
    	
    	
    	TUTKAVModelCallBack 	callback;
    	
    	private int avIndex;
    	
    	public AudioThread(int avIndex,TUTKAVModelCallBack callback) {
    		this.avIndex = avIndex;
    		this.callback = callback;
    	}
    	
		
		@Override
		public void run() {

			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
			int ret = 0;
			int[] frmNo = new int[1];
			Log.e(TAG, "=================Audio thread start===============" + getId());
			
			while (isAudioThreadLooping) {
				
				// A negative result ends the thread without calling the callback, unlike the read
				// errors below; a result from 0 to 2 waits 50 ms and checks again.
				ret = AVAPIs.avCheckAudioBuf(avIndex);
				if (ret < 0) {
					break;
				}
				if (ret < 3) {
					// 避免死循环，加上延时
					try {
						sleep(50);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
				}
				// Reads one audio frame into audioBuffer and its header into frameInfo; a positive
				// ret is the data length.
				ret = AVAPIs.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, frmNo);
				// These two codes wait 50 ms and retry; any other non-positive code goes to the
				// callback and ends the thread.
				if ((ret == -20014) ||
						(ret == -20001)) {
					
					try {
						sleep(50);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if (ret <= 0) {		
					callback.returnMsgWhat(ret);				
					break;
				}
				if (ret > 0) {
					if (ret > 0) {
						// Replaced for each frame and read from other threads through
						// getAudioFrameInfo.
						audioframeHeadInfo = new FrameHeadInfo(frameInfo,"AVClient AudioThread");
						byte[] frmData = new byte[ret];
						System.arraycopy(audioBuffer, 0, frmData, 0, ret);
						Message msg = new Message();
						msg.what = 925;
						msg.arg1 = 8;
						msg.obj = frmData;
						callback.returnMsg(msg);
					}	
					try {
						// A fixed 50 ms pause after each delivered frame limits the read rate.
						sleep(50);
						continue;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			Log.e(TAG, "=================Audio thread stop===============");
			Log.e(TAG, "Audio thread free resource");
		}
		
    }
    
    /**
     * Gets the audio frame info.
     * 
     * @return the audio frame info
     */
    public FrameHeadInfo getAudioFrameInfo() {
		// Header of the most recent audio frame, or null until the audio thread has received one.
		return audioframeHeadInfo ;
	}
    
    /** The audioframe head info. */
    private FrameHeadInfo audioframeHeadInfo;
    
    /**
     * Instantiates a new TUTK av client.
     */
    public TUTKAVClient(TUTKAVModelCallBack callBackControl,TUTKAVModelCallBack callBackVideo,TUTKAVModelCallBack callBackAudio){
    	// AV setup runs only if the TOTC client singleton exists; otherwise the three callbacks
    	// stay null. The result of avInitialize is only logged, and TUTK_AVAPI_INIT_SUCCESS is
    	// reported either way.
    	TUTKTOTCClient client = TUTKTOTCClient.getTUTKTOTCClientInstance();
    	if(client == null){
    		Log.d(TAG+"TUTKAVClient","TUTKTOTCClient init failed!" );
    	}else{
    		// 音视频初始化
    		int  ret = AVAPIs.avInitialize(8);
    		Log.d(TAG+"TUTKAVClient","AVAPIs.avInitialize(8) ===>"+ ret);
    		this.callbackControl = callBackControl;
    		this.callbackVideo = callBackVideo;
    		this.callbackAudio = callBackAudio;
    		Message message = new Message();
			message.what = TUTK_AVAPI_INIT_SUCCESS;
			callbackControl.returnMsg(message);
    	}
    }
    
    
  	/**
  	 * Message.what values that initTutkAv and the constructor send to callbackControl to report
  	 * progress.
  	 */
  	public static final int TUTK_AVAPI_INIT_SUCCESS = 520;
  	public static final int TUTK_AUTHORING = 535;
  	public static final int TUTK_GETING_SESSIONID = 524;  //正在获取SESSIONID
  	public static final int TUTK_GET_SECCESSID_SUCCESS = 525; //获取sessionid成功
  	public static final int TUTK_GET_SESSIONID_FAILED = 526; //获取sessionid失败(包括获取sessionid错误及连接错误)
  	public static final int TUTK_GET_CLIENTID_SUCCESS = 530; //获取clientid成功
  	public static final int TUTK_CHANNEL_CREATING = 540; //正在创建通道
  	public static final int TUTK_VIDEO_CREATE_SUCCESS = 545;//视频创建成功
    
    public int initTutkAv(String uid,String userName,String pwd){
    	Log.d(TAG,"initTutkAv start,uid="+uid+"userName"+userName);
    	// Ends as the avIndex (0 or above) on success, -1 if the session fails or an exception is
    	// thrown, and -2 if the AV channel fails.
    	int  returnValue = -1;
    	try {
    		this.username = userName;
    		this.pwd = pwd;
    	
    		//获取sessionId
			Message message = new Message();
			message.what = TUTK_GETING_SESSIONID;
			callbackControl.returnMsg(message);
			// Reserves a session id that IOTC_Connect_ByUID_Parallel then connects on.
			int nSID = IOTCAPIs.IOTC_Get_SessionID();
			
			//连接获取连接的SESSION值
			sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, nSID);
    		
    		this.uid = uid;
    		
    		Log.d(TAG, "IOTC_Connect_ByUID:" + uid + "   returnValue:" + sid);

    		if(sid < 0){		
    			ERROR_NUM = sid;
    			// On a failed connect the reserved id is closed here, and the code goes out as
    			// arg1 of TUTK_GET_SESSIONID_FAILED.
    			if (nSID >= 0) {
    				IOTCAPIs.IOTC_Session_Close(nSID);
    			}
    			//连接SESSION不成功
    			message = new Message();
    			message.what = TUTK_GET_SESSIONID_FAILED;
    			message.arg1 = sid;
    			callbackControl.returnMsg(message);
    			returnValue = -1;
    		}else{	
    			//成功获取到了session值
    			message = new Message();
    			message.what = TUTK_GET_SECCESSID_SUCCESS;
    			callbackControl.returnMsg(message);

    			St_SInfo Sinfo = new St_SInfo();
    			// When the session check succeeds, the Mode byte it fills in is sent as obj with
    			// what=927.
    			int result = IOTCAPIs.IOTC_Session_Check(sid, Sinfo);
    			if(result >=0){
    				byte b = Sinfo.Mode;
    				Log.d(TAG, "IOTC_Session_Check model==" + b);
    				if (callbackControl != null) {						
    					message = new Message();
    					message.what = 927;
    					message.obj = b;
    					callbackControl.returnMsg(message);
    				}
    			}
    		
    			int[] servType = new int[1];
    			int[] respon = new int[1];
    			Log.d(TAG, "fx 创建AV通道 start sid=" + sid);
    			// 在创建的av通道中发出控制命令
    			isConnectingAVChannel = true;
    			tempSID = sid;
    			int AvIndex = AVAPIs.avClientStart2(sid, userName, pwd, 20, servType, 0, respon);
    			returnValue = AvIndex;
    			Log.e(TAG, "创建AVUserName" + userName);
    			isConnectingAVChannel = false;
    			tempSID = -1;
    			Log.d(TAG, "fx 创建AV通道 end avIndex=" + AvIndex);
    			
    			Log.d(TAG, "avClientStart2: avIndex" + AvIndex);
    			if (AvIndex < 0) {
    				Log.d(TAG,  "avClientStart failed" + AvIndex);
    				// Both branches close the session, so a failed channel never leaves the sid
    				// open.
    				if (AvIndex == -20015) {
    					IOTCAPIs.IOTC_Session_Close(sid);
    				} else {
    					IOTCAPIs.IOTC_Session_Close(sid);
    				}
    				ERROR_NUM = AvIndex;
    				returnValue = -2;
    			}else{
    				
    				message = new Message();
    				message.what = TUTK_GET_CLIENTID_SUCCESS;
    				callbackControl.returnMsg(message);
    				
					// Stale commands from an earlier connection are cleared, and isSendStop is
					// reset before start so the new loop does not exit at once.
					if (commands != null) {
						commands.clear();
					}

					sendThread = new SendThread();
					sendThread.setName("Send Thread" + uid);
					isSendStop = false;
					sendThread.start();

    			}
    		}
    		
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"initTutkAv", "err:" + e.getMessage());
		}
    	return returnValue;
    }
    
    
    public boolean startReceiveData(int avIndex){
    	// Threads are created only when no reference exists, so after stopReceiveData(true) the
    	// old control thread is kept and started again; the exception Thread.start throws for a
    	// thread already started is caught below.
    	if(controlThread == null){
    		controlThread = new ControlThread(avIndex, callbackControl);
    		controlThread.setName("Control Thread"+uid);
		}
	
		if(videoThread == null){
			videoThread = new VideoThread(avIndex, callbackVideo);
			videoThread.setName("Video Thread"+uid);
		}
		
		if(audioThread == null){
			audioThread = new AudioThread(avIndex,callbackAudio);
			audioThread.setName("Audio Thread"+uid);
		}
		
		// The flags are set before start so that no loop sees false on its first check.
		isControlThreadLooping = true;
		isVideoThreadLooping = true;
		isAudioThreadLooping = true;
		
		try {
			if(controlThread != null){
				controlThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (videoThread != null) {
				videoThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (audioThread != null) {
				audioThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}   	
    	return true;
    }
    
    public boolean stopReceiveData(boolean isKeepControlChannel){
    	// Video and audio are always stopped; control only when isKeepControlChannel is false.
    	// Threads are not joined, so each may still finish a receive call that is in progress.
    	// Returns true unless the control step throws.
    	boolean result = false;
    	try {	
			if (videoThread != null) {
				isVideoThreadLooping = false;
				videoThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		try {
			if (audioThread != null) {
				isAudioThreadLooping = false;
				audioThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {	
			if(controlThread != null && !isKeepControlChannel){
				isControlThreadLooping = false;
				controlThread = null;
			}	
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    
    /**
     * Stop.
     * 
     * @param sid the sid
     * @param avIndex the av index
     * @return true, if successful
     */
    public boolean stop(int sid, int avIndex){    	
    	// Order matters: commands are dropped and the looping flags cleared before avClientStop,
    	// and the AV channel is stopped before its IOTC session is closed. Returns true only when
    	// both avIndex and sid are 0 or above; with avIndex -1 nothing is closed and the result is
    	// false.
    	boolean result = false;
    	try {
    		Log.e(TAG, "停止接收线程开始！！！sid=" + sid);
    		removeAllcmd();
    		SpeakDataProcess speak = SpeakDataProcess.getSpeakDataProcessInstance(SpeakDataProcess.mSampleRate);
			speak.stop();
    		if (videoThread != null) {
    			isVideoThreadLooping = false;
    			videoThread = null;
    		}
    		if (audioThread != null) {
    			isAudioThreadLooping = false;
    			audioThread = null;
    		}
    		if(controlThread != null){
    			isControlThreadLooping = false;
    			controlThread = null;
    		}
    		if(sendThread != null){
				isSendStop = true;
				sendThread = null;
			}
    		Log.e(TAG, "停止接收线程完毕！！！sid=" + sid);
    	
    		if(commands != null){
    			Log.d(TAG, "commands.size()=="+commands.size());
    			commands.clear();
    		}
    		
    		Log.e(TAG, "isServeRunning="+isServeRunning);
    		if(isServeRunning){
    			stopSpeak(avSpeakIndex);
    			Log.d(TAG, "close avSpeakIndex ");
    		}

    		if (avIndex >= 0) {
    			AVAPIs.avClientStop(avIndex);
    			Log.d(TAG, "avClientStop OK!,avIndex=" + avIndex);
    		
    			if (sid >= 0) {
    				IOTCAPIs.IOTC_Session_Close(sid);
    				Log.d(TAG, "IOTC_Session_Close OK!sid=" + sid);
    				result = true;
    			}
    		}
    		
    	} catch (Exception e) {
    		Log.e(TAG+"stop", "err:"+e.getMessage());
    	}
    	return result;
    }
    
    private void removeAllcmd() {
    	// Each dropped command is reported with what=11, the same message SendThread sends before
    	// a command goes out.
    	if(commands != null && commands.size() > 0){
    		Log.e(TAG+"removeAllcmd", "commands.size()=="+commands.size());
    		Iterator<CommandInfo> iterator = commands.iterator();
    		while(iterator.hasNext()){
    			CommandInfo us = iterator.next();
    			commands.remove(us);
    			Log.e(TAG+"removeAllcmd", "移除了=="+us.getCommandNum());
    			Message readyMsg = new Message();
				readyMsg.what = 11;
				readyMsg.obj = us;
				callbackControl.returnMsg(readyMsg);
    		}

    	}
	}

	/**
	 * Send data.
	 * 
	 * @param avIndex the av index
	 * @param nIOCtrlType the IO control type
	 * @param data the data
	 * @return true, if successful
	 */
	public boolean sendData(int avIndex, int nIOCtrlType, byte[] data){
    	
    	// Sends straight away and bypasses the queue. On the three lost-connection codes it sends
    	// what=922 and then what=9 as well, and any negative result returns false.
    	boolean result = true;

    	Log.d(TAG, "avIndex="+avIndex+",nIOCtrlType="+nIOCtrlType);
    	int ret = AVAPIs.avSendIOCtrl(avIndex, nIOCtrlType, data, data.length);
		
		if (ret < 0) {
			Log.d(TAG+"sendData", "sendData ret:" + ret);
			if(ret == -20016
					||ret == -20010
					||ret == -20015){
				Message msg = new Message();
				msg.what = 922;
				callbackControl.returnMsg(msg);
			}
			
			Message msg = new Message();
			msg.what = 9;
			callbackControl.returnMsg(msg);
			result = false;
		}

    	return result;
    }
    
    
	//---------------------------------------------------------------开启语音相关方法--------------------------------------------------
    /**
     * 启动服务端
     */
	public int startSpeak()
	{
		// 启动SERVER功能
		avSpeakIndex = AVAPIs.avServStart(sid, null, null, 120, SERVTYPE_STREAM_SERVER, chID);
		if(avSpeakIndex > 0)
		{
			isServeRunning = true;
		}
		
		return avSpeakIndex;
	}

	/**
	 * @Description: 关闭服务端
	 */
	public void exitSpeak()
	{
		Log.d(TAG+"exitSpeak", "exitSpeak start");
		// Unlike stopSpeak, this also resets avSpeakIndex to -1.
		AVAPIs.avServExit(sid, chID);
		isServeRunning = false;
		avSpeakIndex = -1;
	}
	
	
	public boolean sendSpeakData(int leftAndRightIndex,byte[] audioBuffer){
		// Stays false when the server is not running, the buffer is null or empty, or the send
		// fails.
		boolean result = false;
		if(!isServeRunning){
			Log.e(TAG, "server is not starting");
		}else{
			if (audioBuffer != null && audioBuffer.length != 0) {
				
				  FrameHeadInfo frmInfo = new FrameHeadInfo();
                  frmInfo.setFrame_len(audioBuffer.length);
                  frmInfo.setFrame_num(framNo++);
                  long time = System.currentTimeMillis();
                  // The cast keeps only the low 32 bits of the millisecond clock.
                  frmInfo.setTimestamp((int)time);
                  byte[] pFrmInfo = frmInfo.getBytes();
                  int FrmInfoSize = pFrmInfo.length;	
                  Log.e(TAG, "data.length=="+audioBuffer.length);
                  // leftAndRightIndex is the AV index the frame is sent on; pFrmInfo is the
                  // serialised header built above.
                  int ret = AVAPIs.avSendAudioData(leftAndRightIndex, audioBuffer, audioBuffer.length, pFrmInfo, FrmInfoSize);
                  
				if (ret < 0)
				{
					Log.d(TAG+"sendSpeakData", "sendSpeakData ret:" + ret);
					switch (ret)
					{
					case -20006:
						Log.d(TAG+"sendSpeakData", "The audio data and frame info to be sent exceeds AV_MAX_AUDIO_DATA_SIZE");
						break;
					case -20020:
						Log.d(TAG+"sendSpeakData", "An AV client uses this function to send frame data");
						break;
					case -20016:
						Log.d(TAG+"sendSpeakData", "The timeout expires because remote site has no response.");
						break;
					case -20023:
						Log.d(TAG+"sendSpeakData", "the AV module does not support Lite UID");
						break;
					case -20000:
						Log.d(TAG+"sendSpeakData", "The AV channel ID is not valid or frame data is null");
						break;
					case -20008:
						Log.d(TAG+"sendSpeakData", "An AV client does not pass authentication yet");
						break;
					case -20003:
						Log.d(TAG+"sendSpeakData", "Insufficient memory for allocation");
						break;
					case -20015:
					    Log.d(TAG+"sendSpeakData", "The remote site already closes this IOTC session");
					    break;
					case -20010:
					    Log.d(TAG+"sendSpeakData", "The IOTC session of this AV channel is not valid");
					    break;
					default:
						break;
					}
					// The same three lost-connection codes as SendThread add what=922; every
					// failure then also sends what=12.
					if(ret == -20016
							||ret == -20010
							||ret == -20015){
						Message msg = new Message();
						msg.what = 922;
						callbackControl.returnMsg(msg);
					}
					Message msg = new Message();
					msg.what = 12;
					callbackControl.returnMsg(msg);
					result = false;
				}
				else
				{
					result = true;
				}
			}
		}
		return result;
	}
    
	public void stopSpeak(int avSpeakIndex) {
		Log.d(TAG+"stopSpeak", "avSpeakIndex="+avSpeakIndex);
		// avSpeakIndex is left as it was; only isServeRunning is cleared.
		AVAPIs.avServStop(avSpeakIndex);
		isServeRunning = false;
	}

    public boolean sendData(CommandInfo sendCmd) {
		// Returns false for a null command or if adding throws. An emergency command first empties
		// the queue under its lock, so it becomes the only pending command.
		boolean isAdd = false;
		try {
			if (commands != null && sendCmd != null) {
				if(sendCmd.isEmergency()){
					synchronized (commands) {
						removeAllcmd();
					}
					Log.e(TAG, "发送紧急消息，就清除其它消息，加入当前这一条");
					isAdd = commands.add(sendCmd);
				}else{
					isAdd = commands.add(sendCmd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"sendData", "err:" + e.getMessage());
		}
		return isAdd;
	}
    
	/**
	 * 关闭创建AV通道过程中使用的临时会话.
	 */
	public void reInit() {
		// Closes the session that initTutkAv is still opening a channel on; does nothing when no
		// such call is in progress.
		if(tempSID!=-1)
			IOTCAPIs.IOTC_Session_Close(tempSID);
	}
}
