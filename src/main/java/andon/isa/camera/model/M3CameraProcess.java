/*
 * Streams live camera frames and finds the camera on the local network, reporting both to the
 * Handler given at construction. connectCamera starts a thread that runs cameraStream, which reads
 * the HTTP response in 1024-byte chunks, finds a "Content-Length: " header, reads exactly that
 * many body bytes, decodes them to a Bitmap and posts it as RETURE_CAMERA_IMAGE.
 * isInLanNetworkStatus runs a UDP search and posts RETURE_CAMERA_NETWORK. The loop polls the
 * static Act4_2_RealTimeMonitor.mStopStream, which stopConnectCamera sets before saving the last
 * frame. The file name comes from the MAC stored by isInLanNetworkStatus, so it must run first for
 * a save to happen.
 */
package andon.isa.camera.model;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.act.Act4_2_RealTimeMonitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class M3CameraProcess {
	
	private String TAG = "HTTPConnectCamera ";
	private Bitmap bitmap;
	private final String flag = "Content-Length: ";
	private final String flag1 = "\r\n";
	public final int RETURE_CAMERA_NETWORK = 100;
	public final int RETURE_CAMERA_IMAGE = 101;
	private String mac = "";
	private Handler handler;
	
	public M3CameraProcess(Handler handler){
		this.handler = handler;
	}
	/**
	 * 检测摄像头的网络状态  内网  外网
	 */
	public void isInLanNetworkStatus(final String macStr) {

		// Kept in a field so saveLastBitmap can name the saved frame after this MAC.
		mac = macStr;
		final String realMac = mac;
		Handler udphandler = new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				// arg1 starts at 1 (not found on the LAN) and becomes 0 only when the search
				// result holds this exact MAC; the receiver uses it to pick a LAN or remote
				// address.
				Message message = new Message();
				message.what = RETURE_CAMERA_NETWORK;
				message.arg1 = 1;
				if (msg.obj != null) {
					HashMap<String, UDPProcess.cameraInfo> caminfoList = (HashMap<String, UDPProcess.cameraInfo>) msg.obj;
					Log.d(TAG+"isInLanNetworkStatus", "search caminfoList size:--->" + caminfoList);
					
					if (caminfoList.get(realMac) != null) {
						Log.d(TAG+"isInLanNetworkStatus", 
								" caminfoList caminfo:--->" + "ip" + caminfoList.get(realMac).getIp() + 
								"  port:" + caminfoList.get(realMac).getPort() + 
								"  mac:" + caminfoList.get(realMac).getId() + 
								"   name:" + caminfoList.get(realMac).getName());
						if(L.cameraList.get(realMac) == null){
							Log.d(TAG + "isInLanNetworkStatus", "camerainfo is null");
						}
						Log.d(TAG + "isInLanNetworkStatus", "camerainfo currentcameraMac " + realMac);
						// The found IP, port, id, name and home id are copied onto the camera
						// entry stored under the same MAC.
						L.cameraList.get(realMac).setCameraIP(caminfoList.get(realMac).getIp());
						L.cameraList.get(realMac).setCameraPort(caminfoList.get(realMac).getPort());
						L.cameraList.get(realMac).setCameraMAC(caminfoList.get(realMac).getId());
						L.cameraList.get(realMac).setCameraName(caminfoList.get(realMac).getName());
						L.cameraList.get(realMac).setHomeID(caminfoList.get(realMac).getHomeid());
						message.arg1 = 0;

					}
				} else {
					Log.d(TAG+"isInLanNetworkStatus", "  没有搜索到水母摄像头!");
				}
				// A message is posted whether or not the camera was found, so the receiver always
				// gets an answer to each search.
				handler.sendMessage(message);
				return false;
			}

		});

		Log.d(TAG+"isInLanNetworkStatus", "  start search!");
		
		UDPProcess udpPro = new UDPProcess(udphandler);
		udpPro.udpSearch();
	}

	/**
	 * 连接水母摄像头
	 * 需要摄像头地址
	 */
	public void connectCamera(String s) {
		// An empty address starts no thread and posts nothing.
		if (s.equals("")) {
			return;
		}
		final String threadPath = s;  
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i(TAG+":connectCamera", "connectCamera path");
						// Any exception, including EOFException from a cut stream, ends the thread
						// after its stack trace is printed, and no message tells the Handler.
						cameraStream(threadPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}

	}

	private void cameraStream(String path) throws IOException {
		int streamLength = 0;
		int first_pos = -1;
		int last_pos = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		URL aURL = new URL(path);
		URLConnection conn = aURL.openConnection();
		conn.connect();
		InputStream stream = conn.getInputStream();
		Log.d(TAG+"cameraStream", "Act4_2_RealTimeMonitor.mStopStream=" + Act4_2_RealTimeMonitor.mStopStream);
		while (!Act4_2_RealTimeMonitor.mStopStream) {
			byte b[] = new byte[1024];
			int n = stream.read(b, 0, 1024);
			if (n == -1) {
				break;
			}
			if (n > 0) {
				// single-byte charset keeps character positions equal to byte positions
				String strDate = new String(b, 0, n, "ISO-8859-1");

				streamLength = 0;
				// Only a chunk holding both the header and its line end starts a frame; other
				// chunks, and the bytes before the header, are passed over.
				first_pos = strDate.indexOf(flag);
				last_pos = strDate.indexOf(flag1, first_pos);

				if (last_pos != -1 && first_pos != -1) {
					try {
						streamLength = Integer.parseInt(strDate.substring(
								first_pos + flag.length(), last_pos));
					} catch (Exception e) {
						streamLength = 0;
					 e.printStackTrace();
					}
				}
				if (streamLength > 0) {
					// The +4 skips the "\r\n\r\n" ending the header line and the blank line,
					// taking the rest of the chunk as body. Example: n 300, last_pos 100, length
					// 5000 writes bytes 104..299 (196 bytes) and leaves 5000-300+104 = 4804 to
					// read.
					if (last_pos + 4 < n) {
						baos.write(b, last_pos + 4, n - last_pos - 4);
						streamLength = streamLength - n + last_pos + 4;
					}
					int _last_pos = 0;
					int count = -1;
					// Each read asks for at most the bytes still missing, so the next chunk starts
					// after this frame's body.
					while (_last_pos < streamLength) {
						count = stream.read(b, 0, Math.min(b.length,
								streamLength - _last_pos));
						if (count == -1) {
							throw new EOFException();
						}
						baos.write(b, 0, count);
						_last_pos += count;

					}

					byte data[] = baos.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
						
					Message message = new Message();
					message.what = RETURE_CAMERA_IMAGE;
					message.obj = bitmap;
					handler.sendMessage(message);
					// Cleared after each frame so frames never mix in the buffer.
					baos.reset();

				}

			}
		}
		baos.close();
		try {
			stream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		stream.close();

	}

	public void stopConnectCamera() {
		// The thread notices the flag only between reads, so a blocked read delays the stop.
		Act4_2_RealTimeMonitor.mStopStream = true;
		saveLastBitmap();

	}
	/**
	 * 保存摄像头最后一帧画面
	 */
	private void saveLastBitmap(){
		try {
			Log.d(TAG+"saveLastBitmap", "mac=="+mac);
			// Nothing is saved if no frame was decoded yet or no MAC was set.
			if(bitmap != null
					&& C.isStrNotNull(mac)){
				String fileName = mac + ".png";
				CommonMethod.saveBitmapToPath(bitmap, C.last_image_path, fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"saveLastImage", "error:"+e.getMessage());
		}
	}
}
