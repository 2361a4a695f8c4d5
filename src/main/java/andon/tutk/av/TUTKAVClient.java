/*
 * Drives one camera connection through the IOTC and AV libraries. initTutkAv opens a session by
 * UID and logs in, and the AV index it returns is what startReceiveData hands to three reader
 * threads for control, video and audio, while a send thread drains a queue of commands. Progress,
 * received payloads and failures all reach the caller as android.os.Message objects through the
 * TUTKAVModelCallBack instances, mostly the control one. The reader loops run while their flags
 * are true and the send loop while isSendStop is false. stop clears these, then closes the speak
 * server, the AV client and the session in that order.
 */
package andon.tutk.av;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.CommandInfo;
import andon.isa.camera.model.L;
import andon.isa.camera.model.SpeakDataProcess;

import android.os.Message;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class TUTKAVClient {
	public static final int TUTK_AVAPI_INIT_SUCCESS = 520;
	
	public static final int TUTK_GETING_SESSIONID = 524; 
	public static final int TUTK_GET_SECCESSID_SUCCESS = 525;
    public static final int TUTK_GET_SESSIONID_FAILED = 526;
    public static final int TUTK_GET_CLIENTID_SUCCESS = 530;
    public static final int TUTK_AUTHORING = 535; 
    public static final int TUTK_CHANNEL_CREATING = 540;
    public static final int TUTK_VIDEO_CREATE_SUCCESS = 545;
	private String TAG = "TUTKAVClient ";
	private String username = "";
	private String pwd = "";
	/**
	 * Index returned by avServStart3, -1 before any start and after exitSpeak; stop passes it to
	 * stopSpeak only while isServeRunning is set.
	 */
	private int avSpeakIndex = -1;
	/**
	 * Outgoing commands in FIFO order: sendData(CommandInfo) adds, SendThread polls, and
	 * removeAllcmd drains it while reporting each dropped command.
	 */
	private Queue<CommandInfo> commands = new LinkedBlockingQueue<CommandInfo>();
	/**
	 * Header of the latest received audio frame, replaced by AudioThread on every frame and read
	 * through getAudioFrameInfo.
	 */
	private FrameHeadInfo audioframeHeadInfo;
	public Thread videoThread,audioThread,controlThread;
	public Thread sendThread;
	/**
	 * Result of the parallel connect, negative after a failed connect; the speak calls also run on
	 * it.
	 */
	public int sid;
	/**
	 * Last failing code from connect or login; a successful call leaves it unchanged.
	 */
	public int ERROR_NUM;
	String uid="";
	boolean isConnectReturn=false;
	Timer watchConnectTimer=null;
	public static final int WATCH_CONNECT_COUNT=10;
	private TimerTask watchConnectionTask=null;
	private int count=0;
	public TUTKAVModelCallBack callbackControl,callbackVideo,callbackAudio;
	/**
	 * Loop conditions of the three reader threads: true keeps a thread reading, and
	 * stopReceiveData and stop set them false.
	 */
	boolean isControlStop=true,isVideoStop=true,isAudioStop=true;
	private String path=C.log_path+"isc3Video.h264";
	/**
	 * Shared by VideoThread, for frame interval logging, and SendThread, for timing each send.
	 */
	private long lastTime=0;
	private int chID=1;
	private static final int SERVTYPE_STREAM_SERVER = 0x10;
	public boolean isServeRunning=false;
	/**
	 * Sequence number written into each outgoing speak frame header, counting up across sends.
	 */
	int framNo=0;
	private boolean isSendStop=false;
	/**
	 * Needs the shared TUTKTOTCClient; if it is absent, the constructor returns before
	 * initializing AV or storing any callback. Otherwise it initializes the AV module and reports
	 * TUTK_AVAPI_INIT_SUCCESS on the control callback.
	 */
	public TUTKAVClient(final TUTKAVModelCallBack callbackControl,
			final TUTKAVModelCallBack callbackVideo, TUTKAVModelCallBack callbackAudio){
		long start=System.currentTimeMillis();
		TUTKTOTCClient tutkTotcClient=TUTKTOTCClient.getTUTKTOTCClientInstance();
		if(tutkTotcClient==null){
			Log.d(TAG+"TUTKAVClient", "TUTKTOTCClient init failed!");
			return;
		}
			int retValue = AVAPIs.avInitialize(4);
			Log.d(TAG+"TUTKAVClient", "AVAPIs.avInitialize(4) ===>"+retValue);
			
			this.callbackControl=callbackControl;
			this.callbackVideo=callbackVideo;
			this.callbackAudio=callbackAudio;
			
			Message msg=new Message();
			msg.what=TUTK_AVAPI_INIT_SUCCESS;
			callbackControl.returnMsg(msg);
			
		
	}
	/**
	 * Returns the AV index (0 or more) on success, -1 when the connect fails and -2 when login
	 * fails; on an exception it returns avIndex as it stood, -1 before login. Messages go out in
	 * order: TUTK_GETING_SESSIONID, then the connect result, then the session mode, then
	 * TUTK_GET_CLIENTID_SUCCESS.
	 */
	public int initTutkAv(final String uid,
			final String username, final String pwd){
		Log.d(TAG, "initTutkAv start,uid="+uid);
		int avIndex = -1;
		try{
		this.username=username;
		this.pwd=pwd;
		Message msg = new Message();
		msg.what = TUTK_GETING_SESSIONID;
		if(callbackControl==null)Log.i(TAG, "callbackControl is null");
		callbackControl.returnMsg(msg);
		
		// The ID from IOTC_Get_SessionID is passed to the parallel connect. sid then holds the
		// connect result, and a negative value is an error code; that ID is then closed.
		int nSID = IOTCAPIs.IOTC_Get_SessionID();
		sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, nSID);
		
		
		this.uid=uid;
		Log.d(TAG, "IOTC_Connect_ByUID:"+uid+"   returnValue:"+sid);
		if(sid < 0)
		{
			ERROR_NUM = sid;
			if(nSID >= 0) IOTCAPIs.IOTC_Session_Close(nSID);
			Message sidRet = new Message();
			sidRet.what = TUTK_GET_SESSIONID_FAILED;
			sidRet.arg1 = sid;
			callbackControl.returnMsg(sidRet);
			return -1;
			
		}
		Message sidSucRet = new Message();
		sidSucRet.what = TUTK_GET_SECCESSID_SUCCESS;
		callbackControl.returnMsg(sidSucRet);
		
		
		// A successful session check sends the Mode byte as obj of a what=0x39F message; a failed
		// check is skipped and login still goes ahead.
		St_SInfo Sinfo = new St_SInfo();
		int ret = IOTCAPIs.IOTC_Session_Check(sid, Sinfo);
		if(ret >= 0)
		{
			byte byois = Sinfo.Mode;
			Log.d(TAG, "IOTC_Session_Check model=="+byois);
		
		if (null != callbackControl)
		{
			Message sidSuc = new Message();
			sidSuc.what = 0x39F;
			sidSuc.obj = byois;
			callbackControl.returnMsg(sidSuc);
		}
		}
		int[] servType = new int[1];
		int[] resend = new int[1];
		
		// Logs in with the stored credentials on channel 0; servType and resend are filled by the
		// call but not read afterwards.
		avIndex = AVAPIs.avClientStart2(sid, username, pwd,
				20000, servType, 0, resend);
		
		Log.d(TAG, "avClientStart2: "+avIndex);
		if(avIndex < 0 )
		{
			Log.d(TAG, "avClientStart failed[%d]"+avIndex);
			// Every login failure closes the session here, stores the code in ERROR_NUM and
			// returns -2.
			if(avIndex < 0) {
				IOTCAPIs.IOTC_Session_Close(sid);
			}
			ERROR_NUM = avIndex;
			
			return -2;
		}
		Message loginMsg=new Message();
		loginMsg.what=TUTK_GET_CLIENTID_SUCCESS;
		callbackControl.returnMsg(loginMsg);
		
		// Commands queued for an earlier connection are dropped here without any callback.
		if(commands!=null)commands.clear();
		else commands=new LinkedBlockingQueue<CommandInfo>();
		
		sendThread=new SendThread();
		sendThread.setName("Send Thread"+uid);
		// Must be false before start, or a loop left stopped by an earlier stop would exit at
		// once.
		isSendStop=false;
		sendThread.start();
		
		return avIndex;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG+"initTutkAv", "err:"+e.getMessage());
		}
		return avIndex;
	}
	/**
	 * Builds a reader only when its field is null, and starts only threads still in the NEW state,
	 * since starting a thread twice throws IllegalThreadStateException. The flags are set true
	 * before start so each loop is entered. Always returns true.
	 */
	public boolean startReceiveData(int avIndex){
		if(controlThread==null){
			controlThread = new ControlThread(avIndex,callbackControl);
			controlThread.setName("Control Thread"+uid);
		}
		if(videoThread==null){
			videoThread = new VideoThread(avIndex,callbackVideo);
			videoThread.setName("Video Thread"+uid);
		}
		if(audioThread==null){
			audioThread = new AudioThread(avIndex,callbackAudio);
			audioThread.setName("Audio Thread"+uid);
		}
		isControlStop=true;
		isVideoStop=true;
		isAudioStop=true;
		if(controlThread!=null&&controlThread.getState()==Thread.State.NEW)controlThread.start();
		if(videoThread!=null&&videoThread.getState()==Thread.State.NEW)videoThread.start();
		if(audioThread!=null&&audioThread.getState()==Thread.State.NEW)audioThread.start();
		return true;
	}
	
	/**
	 * Stops only the reader threads, leaving the send thread, the speak server and the session
	 * open. The loops test only their flags, so each thread ends once its current library call
	 * returns. Nulling the fields lets startReceiveData build fresh threads.
	 */
	public boolean stopReceiveData(){
		boolean stopState = false;
		try
		{
			if (null != videoThread)
			{
				isVideoStop=false;
				videoThread.interrupt();
				videoThread=null;
			}
			if (null != audioThread)
			{
				isAudioStop=false;
				audioThread.interrupt();
			audioThread=null;
			}
			if (null != controlThread)
			{
				isControlStop=false;
				controlThread.interrupt();
				controlThread=null;
			}
			stopState=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return stopState;
	}
/**
 * Returns true only when avIndex and sid are both 0 or more and every call completed. Closing the
 * session is reached only inside the avIndex branch.
 */
public boolean stop(int sid,int avIndex){
		boolean stopState = false;
		try
		{
			Log.e(TAG, "停止接收线程开始！！！sid="+sid);
			// Runs before the threads stop, so the listener gets a what=11 message for each
			// command dropped.
			this.removeAllcmd();
			SpeakDataProcess.getSpeakDataProcessInstance(SpeakDataProcess.mSampleRate).stop();
			if (null != videoThread)
			{
				isVideoStop=false;
				videoThread.interrupt();
				videoThread=null;
			}
			if (null != audioThread)
			{
				isAudioStop=false;
				audioThread.interrupt();
			audioThread=null;
			}
			if (null != controlThread)
			{
				isControlStop=false;
				controlThread.interrupt();
				controlThread=null;
			}
			
			if (null != sendThread)
			{
				// The send flag is the reverse of the reader flags: true stops its loop.
				isSendStop=true;
				sendThread.interrupt();
				sendThread=null;
			}
			Log.e(TAG, "停止接收线程完毕！！！sid="+sid);
			if(commands!=null){
				Log.d(TAG, "commands.size()=="+commands.size());
				commands.clear();
			}
			
			// Gives the signalled threads 100 ms to leave their loops before the handles they read
			// from are closed.
			Thread.sleep(100);
			if(isServeRunning){
			stopSpeak(avSpeakIndex);
			Log.d(TAG, "close avSpeakIndex ");
			}
			if(avIndex>=0){
				AVAPIs.avClientStop(avIndex);
				Log.d(TAG, "avClientStop OK!,avIndex="+avIndex);
				if(sid>=0){
					IOTCAPIs.IOTC_Session_Close(sid);
					Log.d(TAG, "IOTC_Session_Close OK!sid="+ sid);
					stopState=true;
				}
			}
		}catch (Exception e){
			Log.e(TAG+"stop", "err:"+e.getMessage());
		}
		return stopState;
	}
	/**
	 * Removes queued commands one by one, sending each to the control callback as what=11, the
	 * same code SendThread sends when it takes a command. LinkedBlockingQueue's iterator tolerates
	 * removal during iteration.
	 */
	private void removeAllcmd(){
		if(commands!=null&&commands.size()>0){
			Log.e(TAG+"removeAllcmd", "commands.size()=="+commands.size());
			for(CommandInfo cmd:commands){
				commands.remove(cmd);
				Log.e(TAG+"removeAllcmd", "移除了=="+cmd.getCommandNum());
				Message msg=new Message();
				msg.what=11;
				msg.obj=cmd;
				callbackControl.returnMsg(msg);
			}
		}
	}
	/**
	 * Sends one IO control message straight away, bypassing the queue and SendThread; data must be
	 * non-null, since its length is read. Any negative result sends what=9, and the three codes
	 * that also end the reader threads first add what=922.
	 */
	public boolean sendData(int avIndex, int nIOCtrlType, byte[] data){
		boolean isSendState = false;
			Log.d(TAG, "avIndex="+avIndex+",nIOCtrlType="+nIOCtrlType);
			int ret = AVAPIs.avSendIOCtrl(avIndex, nIOCtrlType, data, data.length);
			if(ret < 0)
			{
				Log.d(TAG+"sendData", "sendData ret:"+ret);
				if(ret==-20016||ret==-20010||ret==-20015){
					Message msg=new Message();
					msg.what=922;
					callbackControl.returnMsg(msg);
				}
				Message msg=new Message();
				msg.what=9;
				callbackControl.returnMsg(msg);
				isSendState = false;
			}else isSendState=true;
		
		return isSendState;
	}
	public FrameHeadInfo getAudioFrameInfo(){
		return audioframeHeadInfo;
	}
	
	/**
	 * Starts an AV server on channel chID of the current session with an empty account and
	 * password. Only an index above 0 sets isServeRunning, which sendSpeakData requires; 0 or a
	 * negative code is returned all the same.
	 */
	public int startSpeak(){
		Log.d(TAG, "开启server");
		avSpeakIndex = AVAPIs.avServStart3(sid, "", "", 120, SERVTYPE_STREAM_SERVER, chID, new int[]{1});
		Log.d(TAG+"startSpeak", "avSpeakIndex=="+avSpeakIndex);
		if(avSpeakIndex >0){
			isServeRunning=true;
		}
		return avSpeakIndex;
	}
	
	/**
	 * Calls avServExit for sid and chID and resets the speak state, without calling avServStop on
	 * the stored index.
	 */
	public void exitSpeak(){
		Log.d(TAG+"exitSpeak", "exitSpeak start");
		AVAPIs.avServExit(sid, chID);
		isServeRunning=false;
		avSpeakIndex=-1;
	}
	
	/**
	 * Returns false without sending when no speak server is running or data is null or empty. Each
	 * frame header carries the data length, the next framNo and the current millisecond clock cut
	 * to an int by the cast, so a clock of 4294967396 ms gives a timestamp of 100.
	 */
	public boolean sendSpeakData(int avIndex,byte[] data){
		boolean isSendState = false;
		if(!isServeRunning){
			Log.e(TAG, "server is not starting");
			return isSendState;
		}
		if(data==null||data.length==0){
			return isSendState;
		}
		FrameHeadInfo frmInfo = new FrameHeadInfo();
		frmInfo.setFrame_len(data.length);
		frmInfo.setFrame_no(framNo++);
		int timestamp = (int) System.currentTimeMillis();
		frmInfo.setTimestamp(timestamp);
		byte[] pFrmInfo = frmInfo.getBytes();
		int FrmInfoSize = pFrmInfo.length;
		Log.e(TAG, "data.length=="+data.length);
		int ret = AVAPIs.avSendAudioData(avIndex , data, data.length, pFrmInfo, FrmInfoSize);
		if(ret < 0)
		{
			Log.d(TAG+"sendSpeakData", "sendSpeakData ret:"+ret);
			switch(ret){
			case -20015:
				Log.d(TAG+"sendSpeakData", "The remote site already closes this IOTC session"); 
				break;
			case -20008:
				Log.d(TAG+"sendSpeakData", "An AV client does not pass authentication yet"); 
				break;
			case -20000:
				Log.d(TAG+"sendSpeakData", "The AV channel ID is not valid or frame data is null"); 
				break;
			case -20016:
				Log.d(TAG+"sendSpeakData", "The timeout expires because remote site has no response."); 
				break;
			case -20006:
				Log.d(TAG+"sendSpeakData", "The audio data and frame info to be sent exceeds AV_MAX_AUDIO_DATA_SIZE"); 
				break;
			case -20023:
				Log.d(TAG+"sendSpeakData", "the AV module does not support Lite UID"); 
				break;
			case -20003:
				Log.d(TAG+"sendSpeakData", "Insufficient memory for allocation"); 
				break;
			case -20010:
				Log.d(TAG+"sendSpeakData", "The IOTC session of this AV channel is not valid"); 
				break;
			case -20020:
				Log.d(TAG+"sendSpeakData", "An AV client uses this function to send frame data"); 
				break;
			}
			// These three are the codes logged above as closed by remote, no response before
			// timeout, and invalid session; they add what=922 before the what=12 that every
			// failure sends.
			if(ret==-20016||ret==-20010||ret==-20015){
				Message msg=new Message();
				msg.what=922;
				callbackControl.returnMsg(msg);
			}
			Message msg=new Message();
			msg.what=12;
			callbackControl.returnMsg(msg);
			
			isSendState = false;
		}else{
			isSendState=true;
		}
		return isSendState;
	}
	
	/**
	 * Stops the server for the given index and clears isServeRunning; the avSpeakIndex field keeps
	 * its value.
	 */
	public void stopSpeak(int avSpeakIndex){
		Log.d(TAG+"stopSpeak", "avSpeakIndex="+avSpeakIndex);
		AVAPIs.avServStop(avSpeakIndex);
		isServeRunning=false;
	}
	/**
	 * Receives video frames and hands each complete one to the callback as what=925, arg1=7, arg2
	 * set to the header flags, with obj a copy of exactly ret bytes. When L.isWriteVideoData is
	 * set, the constructor deletes and recreates the file at path, so the append-mode stream
	 * starts empty, and every frame delivered is also written there.
	 */
	public class VideoThread extends Thread{
		static final int FRAME_INFO_SIZE = 1024;
		static final int VIDEO_BUF_SIZE = 1024000;
		TUTKAVModelCallBack callback;
		private int avIndex;
		FrameHeadInfo frameHeadInfo;
		private FileOutputStream fout=null;
		public VideoThread(int avIndex, TUTKAVModelCallBack callback) {
			this.avIndex=avIndex;
			this.callback=callback;
			if(L.isWriteVideoData){
				File file=new File(path);
				if(file.exists()){
					file.delete();
				}
				try {
					file.createNewFile();
					if(file.exists()){
						Log.e(TAG, "文件创建成功,path="+path);
					}
					fout=new FileOutputStream(file, true);
					Log.e(TAG, "创建了文件了=="+fout);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			AVAPIs avapiVideo=new AVAPIs();
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int ret; 
			// -20012 and -20014 retry at once, -20013 is reported as what=10 and retried, and
			// -20015, -20016 and -20010 end the thread; 0 and other negative results just loop
			// again.
			while(isVideoStop)
			{
				int[] outBufSize = new int[1];
				int[] outFrmSize = new int[1];
				int[] outFrmInfoSize = new int[1];
				int[] frmNumber = new int[1];
				ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, 
						outBufSize, outFrmSize, frameInfo, FRAME_INFO_SIZE, outFrmInfoSize, frmNumber);
				if(L.isWriteVideoData&&ret!=-20012)Log.d(TAG, "ret=="+ret);
				if(ret == -20012 || ret == -20014){
					continue;
				}
				else if(ret == -20013)
				{
					Message msg=new Message();
					msg.what = 10;
					msg.arg1=ret;
					callback.returnMsg(msg);
					continue;
				}
				else if(ret == -20015)
				{
					break;
				}
				else if(ret == -20016)
				{
					break;
				}
				else if(ret == -20010)
				{
					break;
				}
				else if(ret > 0)
				{	
					// only whole frames are passed on
					if (outFrmSize[0] != outBufSize[0])
				    {
				    }
					else
					{
						// The interval log uses the outer lastTime, which SendThread also writes,
						// so a running send thread shifts these figures.
						if (L.isWriteVideoData)
						{
							if (lastTime == 0){
								lastTime = System.currentTimeMillis();
							}
							else
							{
								Log.e(TAG, "间隔为:" + (System.currentTimeMillis() - lastTime));
								lastTime = System.currentTimeMillis();
							}
						}
						// The header is parsed from frameInfo, which is reused across iterations
						// and refilled by each receive.
						frameHeadInfo = new FrameHeadInfo(frameInfo);	
						byte[] for_data = new byte[ret];
						System.arraycopy(videoBuffer, 0, for_data, 0, ret);
						Message msg=new Message();
						msg.what=925;
						msg.arg1 = 7;	
						msg.arg2=frameHeadInfo.getFlags();
						msg.obj=for_data;
						callback.returnMsg(msg);
						if(L.isWriteVideoData){
							try {
								fout.write(for_data);
								Log.e(TAG, "写入一包数据");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}
		}
	}
	/**
	 * Polls the count of buffered audio frames and reads one only once at least 3 are waiting,
	 * retrying at once below that; a negative count ends the thread. Each read asks for at most
	 * 512*100 = 51,200 bytes of the 102,400-byte buffer. Payloads go to the callback as what=925,
	 * arg1=8.
	 */
	public class AudioThread extends Thread{
		TUTKAVModelCallBack callback;
		static final int FRAME_INFO_SIZE = 30; 
		static final int AUDIO_BUF_SIZE = 100*1024; 
		private	int avIndex;
		public AudioThread(int avIndex, TUTKAVModelCallBack callback) {
			this.avIndex=avIndex;
			this.callback=callback;
			
		}
		
		@Override
		public void run() {
			byte[] bytFrameInfo = new byte[FRAME_INFO_SIZE];
			byte[] bytAudioBuf = new byte[AUDIO_BUF_SIZE];
			while(isAudioStop) {
				int ret = 0;
				ret = AVAPIs.avCheckAudioBuf(avIndex);
				if(ret < 0){
					break;
				}
				
				if(ret < 3)
				{						
					continue;
				}				
				int[] frmNo = new int[1];
				ret = AVAPIs.avRecvAudioData(avIndex, bytAudioBuf, 
						512*100, bytFrameInfo, FRAME_INFO_SIZE, frmNo);
				if(ret == -20015){		
					break;
				}
				else if(ret == -20016)
				{
					break;
				}
				else if(ret == -20010)
				{
					break;
				}
				else if(ret == -20014){
					continue;
				}
				
				else if(ret > 0){					
					audioframeHeadInfo = new FrameHeadInfo(bytFrameInfo);	
					byte[] for_data = new byte[ret];
					System.arraycopy(bytAudioBuf, 0, for_data, 0, ret);
					Message msg=new Message();
					msg.what=925;
					msg.arg1 = 8;
					msg.obj=for_data;
					callback.returnMsg(msg);
				}		
			}   
		}	
	}

	/**
	 * Receives IO control replies with a wait argument of 0 and forwards each payload as what=925,
	 * arg1=6, including empty ones when nRet is 0. The code filled into nRemoteDefinedCode is not
	 * passed on.
	 */
	public class ControlThread extends Thread{
		TUTKAVModelCallBack callback;
		static final int FRAME_INFO_SIZE = 16;
		static final int CONTROL_BUF_SIZE = 50000;
		private	int avIndex;
		public ControlThread(int avIndex, TUTKAVModelCallBack callback) {
			this.avIndex=avIndex;
			this.callback=callback;
		}
		
		@Override
		public void run() {
			byte[] byControlInfo = new byte[CONTROL_BUF_SIZE];
			
			while(isControlStop) {	
				int[] nRemoteDefinedCode = new int[1];
				int nRet = AVAPIs.avRecvIOCtrl(avIndex, nRemoteDefinedCode, byControlInfo, byControlInfo.length, 0);
				if(nRet == -20012){	
					continue;
				}
				else if(nRet == -20014 || nRet == -20013)
				{
					continue;
				}
				else if(nRet == -20015)
				{
					break;
				}
				else if(nRet == -20016)
				{
					break;
				}
				else if(nRet == -20010)
				{
					break;
				}
				else if(nRet >= 0)
				{	
					byte[] for_data = new byte[nRet];
					System.arraycopy(byControlInfo, 0, for_data, 0, nRet);
					Message msg=new Message();
					msg.what=925;
					msg.arg1 = 6;
					msg.obj=for_data;
					callback.returnMsg(msg);
				}
			}
		}
		
	}

	/**
	 * Takes one command at a time under the queue's monitor, the same lock sendData(CommandInfo)
	 * holds while clearing the queue for an emergency command. Each command is announced as
	 * what=11 before avSendIOCtrl is called. On -20016, -20010 or -20015 it drops the rest of the
	 * queue, sends what=922 and stops itself; other failures send what=9 with the command and go
	 * on.
	 */
	public class SendThread extends Thread{
		@Override
		public void run() {
			try {
				lastTime=0;
				while(!isSendStop){
					if(commands!=null&&commands.size()>0){
						
					synchronized (commands) {
						CommandInfo command = commands.poll();
						if(command!=null){
							Message msgRead=new Message();
							msgRead.what=11;
							msgRead.obj=command;
							callbackControl.returnMsg(msgRead);
							int avIndex=command.getAvIndex();
							int nIOCtrlType=command.getnIOCtrlType();
							byte[] data=command.getData();
							lastTime=System.currentTimeMillis();
							Log.p(TAG, "send "+ByteOperator.byteArrayToHexString(data));
							int ret = AVAPIs.avSendIOCtrl(avIndex, nIOCtrlType, data, data.length);
							Log.d(TAG+"SendThread", "发送"+command.getCommandNum()+",ret="+ret+",耗时"+(System.currentTimeMillis()-lastTime));
							if(ret < 0)
							{
								Log.d(TAG+"sendData", "sendData ret:"+ret);
								if(ret==-20016||ret==-20010||ret==-20015){
									removeAllcmd();
									Message msgOPV=new Message();
									msgOPV.what=922;
									callbackControl.returnMsg(msgOPV);
									isSendStop=true;
									break;
								}
									Message msg=new Message();
									msg.what=9;
									msg.obj=command;
									callbackControl.returnMsg(msg);
							}
						}else{
							Log.e(TAG, "发送线程没有获取到命令");
						}
					   }
					}
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			// Thread.run on a thread built without a Runnable does nothing, so this adds no work.
			super.run();
		}
	}

	/**
	 * Queues a command for SendThread and returns the result of add, or false for a null command
	 * or on an exception. An emergency command first empties the queue, reporting each dropped
	 * command as what=11, so it goes in behind no older commands.
	 */
	public boolean sendData(CommandInfo sendCmd){
		boolean isSendState = false;
		try
		{
			if(commands!=null&&sendCmd!=null){
				if(sendCmd.isEmergency()){
					synchronized (commands) {
						removeAllcmd();
					}
					Log.e(TAG, "发送紧急消息，就清除其它消息，加入当前这一条");
					isSendState=commands.add(sendCmd);
					
				}else{
				isSendState=commands.add(sendCmd);
				}
		   }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG+"sendData", "err:"+e.getMessage());
		}
		return isSendState;
	}
}
