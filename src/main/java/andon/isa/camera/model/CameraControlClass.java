/*
 * Starts, pauses and stops camera connections for cameras looked up by MAC in L.cameraList. Each
 * method branches on the camera's lower-cased type string, and the set of types it handles differs
 * from method to method. ISC-type cameras ("isc3", "isc5", "isc3s") are driven through an
 * ISC3ConnectControl, and "shuimu" cameras through an M3ConnectControl. Each connection object is
 * cached on its CameraInfo with setConnectOBJ, so later calls reuse it instead of creating a new
 * one. A second shared map, L.isc3ConnectMac, holds a decoder index of 0 or 1 per ISC MAC:
 * starting a connection assigns an index and most stop paths remove it. destoryTUTK stops
 * everything, drops the cached objects and then destroys the TUTK module, in that order.
 */
package andon.isa.camera.model;

import andon.common.Log;
import andon.isa.fragment.DragImageView;
import andon.tutk.av.TUTKAVModel;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @name 摄像头控制实现类
 *
 */
public class CameraControlClass {
	/**
	 * Every log call appends its own method name to this prefix, so tags read like
	 * "CameraControlClass setDecoderIndex".
	 */
	private static String TAG = "CameraControlClass ";
	/**
	 * Created lazily by getInstance. Because the constructor is private, getInstance is the only
	 * way to get an instance from outside the class.
	 */
	private static CameraControlClass cameraControlClass = null;

	private CameraControlClass() {
	}

	public static CameraControlClass getInstance() {
		if (null == cameraControlClass) {
			cameraControlClass = new CameraControlClass();
		}
		return cameraControlClass;
	}

	/**
	 * 作用：用于给isc3分配解码器index
	 * 
	 * @param mac
	 */
	private void setDecoderIndex(String mac) {
		// Gives each ISC MAC decoder index 0 or 1 so that two connected cameras never share an
		// index. Example: the map is empty and A arrives, so A gets 0. Then B arrives, sees A at 0
		// and gets 1. If A is later removed and C arrives, C sees B at 1 and gets 0.
		Log.d(TAG + "setDecoderIndex", "mac=========>>" + mac);
		// The map is created here on first use, so the first connection after start-up or after a
		// reset works without any earlier setup.
		if (L.isc3ConnectMac == null) {
			L.isc3ConnectMac = new HashMap<String, Integer>();
		}

		if (L.isc3ConnectMac.get(mac) == null) {
			// 缓存队列中没有记录
			if (L.isc3ConnectMac.size() == 0) {
				// The first camera recorded always takes index 0.
				L.isc3ConnectMac.put(mac, 0);
			} else if (L.isc3ConnectMac.size() == 1) {
				// 取已有的一个isc3的index，分配另一个index
				Iterator<String> ite = L.isc3ConnectMac.keySet().iterator();
				// With exactly one entry in the map, the first next() call is that one other
				// camera.
				String macTemp = ite.next();
				int indexTemp = L.isc3ConnectMac.get(macTemp);
				// The new MAC takes whichever of 0 and 1 the existing camera does not hold. A new
				// MAC that arrives when the map already has two entries matches neither branch and
				// is given no index here.
				int index = indexTemp == 0 ? 1 : 0;
				L.isc3ConnectMac.put(mac, index);
			}
		} else {
			// 缓存队列中有记录mac
			if (L.isc3ConnectMac.size() == 2) {
				// 有两个已连接摄像头
				Log.d(TAG + "setDecoderIndex",
						"L.isc3ConnectMac.size() == 2");
				// The MAC is already recorded. A clash is only possible when two entries exist;
				// with a single entry, its stored index is kept as it is.
				int thisIndex = L.isc3ConnectMac.get(mac);
				Log.d(TAG + "setDecoderIndex",
						"thisIndex  == " + thisIndex);
				Iterator<String> ite = L.isc3ConnectMac.keySet().iterator();
				while (ite.hasNext()) {
					String macTemp = ite.next();
					if (!macTemp.equals(mac)) {
						Log.d(TAG + "setDecoderIndex",
								"!macTemp.equals(mac)");
						// 获得其他连接的isc3的index
						int indexTemp = L.isc3ConnectMac.get(macTemp);
						// Example: A and B are both stored with 0 and A reconnects. B's index is
						// 0, which equals A's, so A is moved to 1. If the indexes already differ,
						// nothing changes.
						if (thisIndex == indexTemp) {
							// 当现在连接的索引与其他连接的索引冲突时，则转换
							indexTemp = indexTemp == 0 ? 1 : 0;
							L.isc3ConnectMac.put(mac, indexTemp);
						}
					}
				}
			}
		}
		Log.d(TAG + "setDecoderIndex", "最后结果:mac=" + mac + ",index="
				+ L.isc3ConnectMac.get(mac));

	}

	/**
	 * 设置当前摄像头显示组件
	 * 
	 * @param mac
	 *            当前摄像头mac地址
	 * @param imageView
	 *            摄像头显示组件
	 */
	public void setImageView(String mac, ImageView imageView) {
		// Only rebinds the display view for cameras typed exactly "isc3" that already have a
		// connection object. Other types, unknown MACs and an empty list are left as they are.
		if (L.cameraList != null && L.cameraList.size() > 0) {
			CameraInfo cameraInfo = L.cameraList.get(mac);
			if (null != cameraInfo) {
				if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3")) {
					if (null != cameraInfo.getConnectOBJ()) {
						ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
								.getConnectOBJ();
						isc3.setImg_display(imageView);
					}
				}
			}
		}
	}

	/**
	 * 作用：开始连接摄像头
	 * 
	 * @param mac
	 *            摄像MAC地址
	 * @param imageView
	 *            显示图片imageview
	 * @param prodia
	 *            转圈进度圈
	 * @param handler
	 *            handler消息传递机制
	 * @param processLevel
	 *            连接级别，1：联动
	 */
	public void startConnectCamera(String mac, DragImageView imageView,
			ProgressDialog prodia, Handler handler, int processLevel) {
		// Either reuses the cached connection object or creates one, and always wires in the view,
		// handler and process level before any reconnect takes place.
		Log.d(TAG + "startConnectCamera", "imageView==" + imageView
				+ ",  mac==" + mac + ",prodia==" + prodia);
		if (L.cameraList != null && L.cameraList.size() > 0) {
			CameraInfo cameraInfo = L.cameraList.get(mac);
			if (null != cameraInfo) {
				Log.i(TAG, "startConnectCamera type="
						+ cameraInfo.getCameraTypeInString());
				Log.i(TAG, "startConnectCamera type2="
						+ cameraInfo.getCameraType());
				if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3")
						|| cameraInfo.getCameraTypeInString().toLowerCase()
								.equals("isc5")
						||cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3s")) {
					ISC3ConnectControl isc3;
					// The decoder index is assigned before the connection object is touched, so
					// the MAC has an entry in L.isc3ConnectMac on both the reuse path and the
					// create path.
					setDecoderIndex(mac);
					if (null != cameraInfo.getConnectOBJ()) {
						isc3 = (ISC3ConnectControl) cameraInfo.getConnectOBJ();
						isc3.setImg_display(imageView);
						// On the reuse path, the view, decoder, handler and level are all rebound
						// first, so a reconnect started below runs with the caller's current
						// settings.
						isc3.setH264Decoder();
						isc3.setHandler(handler);
						isc3.setmProcessLevel(processLevel);
						// For process level 1 with the control channel already up, the method
						// returns here. That skips setProDia and startWatchingConnection, so the
						// existing connection is left running untouched.
						if (processLevel == 1 && isc3.isControlChannelCreated()) {
							Log.d(TAG, "是联动的连接，且isc3控制通道已经建立成功");
							return;
						}
						// If not connected, receiving is stopped before the restart so the old
						// data flow is ended before a new one begins. If already connected, only
						// isFirstReceiveData is cleared.
						if (!isc3.isConnectSuccess) {
							isc3.stopReceiveData();
							Log.e(TAG + "startConnectCamera", "开始连接："
									+ mac);
							isc3.reStartConnectCamera();
						} else {
							Log.d(TAG + "startConnectCamera",
									"isc3 is connecting");
							isc3.isFirstReceiveData = false;

						}
						isc3.setProDia(prodia);
					} else {
						Log.e(TAG + "startConnectCamera", "新建连接"
								+ "new ISC3ConnectControl");
						// First connection: the object is built from the CameraInfo credentials
						// and type and stored on the CameraInfo, so the next call takes the reuse
						// branch.
						isc3 = new ISC3ConnectControl(mac,
								cameraInfo.getCameraUserName(),
								cameraInfo.getCameraUserPWD(), imageView,
								prodia, handler, processLevel,
								cameraInfo.getCameraType());
						L.cameraList.get(mac).setConnectOBJ(isc3);
						isc3.setImg_display(imageView);
					}
					// Runs on both the reuse and the create path, unless the early return above
					// was taken.
					isc3.startWatchingConnection();

				} else if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("shuimu")) {
					M3ConnectControl msControl;
					// A shuimu camera with no cached object gets one from getInstence by its MAC
					// and connects. An existing one is disconnected and then connected again.
					if (null == cameraInfo.getConnectOBJ()) {
						msControl = M3ConnectControl.getInstence(cameraInfo
								.getCameraMAC());
						msControl.connectCamera();
						L.cameraList.get(mac).setConnectOBJ(msControl);
					} else {
						msControl = (M3ConnectControl) cameraInfo
								.getConnectOBJ();
						msControl.disconnectCamera();
						msControl.connectCamera();
					}
					Log.d(TAG + "startConnectCamera",
							"start connect shuimu camera !");
					msControl.setImg_Display(imageView);
				}

				else {
					Log.i(TAG + "startConnectCamera", " !!!!!!!!!!无此类型的摄像头 mac:"
							+ mac + "!!!!!!!!!!!!");
				}
			}
		} else {
			// Reached only when the list is null or empty. A MAC that is absent from a non-empty
			// list falls through without any log.
			Log.i(TAG + "startConnectCamera", " !!!!!!!!!!摄像头不在列表中 mac:"
					+ mac + "!!!!!!!!!!!!");
		}
	}

	/**
	 * 作用：断开连接摄像头
	 * 
	 * @param mac
	 *            摄像MAC地址
	 */
	public void stopConnectCamera(String mac) {
		// Handles only the "isc3" and "shuimu" types.
		Log.i(TAG, "---stopAllConnectCamera mac=" + mac);
		if (L.cameraList != null && L.cameraList.size() > 0) {
			CameraInfo cameraInfo = L.cameraList.get(mac);
			if (null != cameraInfo) {
				if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3")) {
					if (null != cameraInfo.getConnectOBJ()) {
						ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
								.getConnectOBJ();
						isc3.stopConnection();
						isc3.isConnectSuccess = false;
						isc3.setImg_display(null);
						isc3.stopWatchingConnection();
					} else {
						Log.e(TAG + "stopConnectCamera",
								"stop connect isc3 camera is null!");
					}
					// The decoder entry is removed even when no connection object exists, which
					// frees the index for the next camera.
					L.isc3ConnectMac.remove(mac);
					Log.d(TAG + "stopConnectCamera",
							"stop connect isc3 camera !");
				} else if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("shuimu")) {
					if (null != cameraInfo.getConnectOBJ()) {
						M3ConnectControl msControl = (M3ConnectControl) cameraInfo
								.getConnectOBJ();
						msControl.disconnectCamera();
						msControl
								.setImg_Display(null);
					}
					Log.d(TAG + "stopConnectCamera",
							"stop connect shuimu camera !");
				} else {
					Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!无此类型的摄像头 mac:"
							+ mac + "!!!!!!!!!!!!");
				}
			}
		} else {
			Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!摄像头不在列表中 mac:"
					+ mac + "!!!!!!!!!!!!");
		}
	}

	/**
	 * 作用：暂停摄像头
	 * 
	 * @param mac
	 *            摄像MAC地址
	 */
	public void pauseConnectCamera(String mac) {
		// Unlike stopConnectCamera, the ISC paths here call stopVideoSend rather than
		// stopConnection, and "isc5" is handled as well. The decoder entry is still released.
		Log.i(TAG, "---pauseConnectCamera");
		if (L.cameraList != null && L.cameraList.size() > 0) {
			CameraInfo cameraInfo = L.cameraList.get(mac);
			if (null != cameraInfo) {
				if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3")) {
					if (null != cameraInfo.getConnectOBJ()) {
						ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
								.getConnectOBJ();
						isc3.stopVideoSend();
						isc3.isConnectSuccess = false;
						isc3.setImg_display(null);
						isc3.stopWatchingConnection();
					} else {
						Log.e(TAG + "stopConnectCamera",
								"stop connect isc3 camera is null!");
					}
					L.isc3ConnectMac.remove(mac);
					Log.d(TAG + "stopConnectCamera",
							"stop connect isc3 camera !");
				} else if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("shuimu")) {
					if (null != cameraInfo.getConnectOBJ()) {
						M3ConnectControl msControl = (M3ConnectControl) cameraInfo
								.getConnectOBJ();
						msControl.disconnectCamera();
						msControl
								.setImg_Display(null);
					}
					Log.d(TAG + "stopConnectCamera",
							"stop connect shuimu camera !");
				} else if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc5")) {
					if (null != cameraInfo.getConnectOBJ()) {
						ISC3ConnectControl isc5 = (ISC3ConnectControl) cameraInfo
								.getConnectOBJ();
						isc5.stopVideoSend();
						isc5.isConnectSuccess = false;
						isc5.setImg_display(null);
						isc5.stopWatchingConnection();
					} else {
						Log.e(TAG + "stopConnectCamera",
								"stop connect isc5 camera is null!");
					}
					L.isc3ConnectMac.remove(mac);
					Log.d(TAG + "stopConnectCamera", "stop connect isc5 camera !");
				} else {
					Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!无此类型的摄像头 mac:"
							+ mac + "!!!!!!!!!!!!");
				}
			}
		} else {
			Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!摄像头不在列表中 mac:"
					+ mac + "!!!!!!!!!!!!");
		}

	}

	/**
	 * 作用：停止连接摄像头
	 */
	public static void stopAllConnectCamera() {
		// Static, so it can run without an instance. It walks every entry in L.cameraList. For ISC
		// types it also clears the handler and stops the watch timeout.
		Log.i(TAG, "---stopAllConnectCamera");
		if (L.cameraList != null && L.cameraList.size() > 0) {
			Iterator<String> ite = L.cameraList.keySet().iterator();
			while (ite.hasNext()) {
				String mac = ite.next();
				CameraInfo cameraInfo = L.cameraList.get(mac);
				if (null != cameraInfo) {
					if (cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc3")||cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc5")
							||cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc3s")) {
						if (null != cameraInfo.getConnectOBJ()) {
							ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
									.getConnectOBJ();
							// setDefaultHDDisplay is attempted only while isConnectSuccess is
							// still true, so it has to come before the flag is cleared a few lines
							// below.
							if (isc3.isConnectSuccess) {
								isc3.setDefaultHDDisplay();
							}
							isc3.stopConnection();
							isc3.isConnectSuccess = false;
							isc3.setImg_display(null);
							isc3.setHandler(null);
							isc3.stopWatchingConnection();
							isc3.stopWatchTimeout();
						}
						L.isc3ConnectMac.remove(mac);
						Log.d(TAG + "stopAllConnectCamera",
								"stop connect isc3 camera !");
					} else if (cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("shuimu")) {
						if (null != cameraInfo.getConnectOBJ()) {
							M3ConnectControl msControl = (M3ConnectControl) cameraInfo
									.getConnectOBJ();
							msControl.disconnectCamera();
							msControl
									.setImg_Display(null);
						}
						Log.d(TAG + "stopAllConnectCamera",
								"stop connect shuimu camera !");
					} else {
						Log.i(TAG + "stopAllConnectCamera",
								" !!!!!!!!!!无此类型的摄像头 mac:" + mac + "!!!!!!!!!!!!");
					}
				}
			}
		} else {
			Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!摄像头列表不正确!!!!!!!!!!!!");
		}
	}

	/**
	 * 停止全部摄像连接
	 * 
	 * @param isNeedToSaveLastImage
	 *            是否需要保存最后一张图片
	 */
	public void stopAllConnectCamera(boolean isNeedToSaveLastImage) {
		// Same steps as the static stopAllConnectCamera, except that the flag is passed on to
		// stopConnection.
		Log.i(TAG, "---stopAllConnectCamera isNeedToSaveLastImage");
		if (L.cameraList != null && L.cameraList.size() > 0) {
			Iterator<String> ite = L.cameraList.keySet().iterator();
			while (ite.hasNext()) {
				String mac = ite.next();
				CameraInfo cameraInfo = L.cameraList.get(mac);
				if (null != cameraInfo) {
					if (cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc3")||cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc5")
							||cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("isc3s")) {
						if (null != cameraInfo.getConnectOBJ()) {
							ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
									.getConnectOBJ();
							if (isc3.isConnectSuccess) {
								isc3.setDefaultHDDisplay();
							}
							isc3.stopConnection(isNeedToSaveLastImage);
							isc3.isConnectSuccess = false;
							isc3.setImg_display(null);
							isc3.setHandler(null);
							isc3.stopWatchingConnection();
							isc3.stopWatchTimeout();
						}
						L.isc3ConnectMac.remove(mac);
						Log.d(TAG + "stopAllConnectCamera",
								"stop connect isc3 camera !");
					} else if (cameraInfo.getCameraTypeInString().toLowerCase()
							.equals("shuimu")) {
						if (null != cameraInfo.getConnectOBJ()) {
							M3ConnectControl msControl = (M3ConnectControl) cameraInfo
									.getConnectOBJ();
							msControl.disconnectCamera();
							msControl
									.setImg_Display(null);
						}
						Log.d(TAG + "stopAllConnectCamera",
								"stop connect shuimu camera !");
					} else {
						Log.i(TAG + "stopAllConnectCamera",
								" !!!!!!!!!!无此类型的摄像头 mac:" + mac + "!!!!!!!!!!!!");
					}
				}
			}
		} else {
			Log.i(TAG + "stopConnectCamera", " !!!!!!!!!!摄像头列表不正确!!!!!!!!!!!!");
		}
	}

	/**
	 * 停止除了保留连接的摄像头外的其他摄像头
	 * 
	 * @param cameralist
	 * @param retainConnectMac
	 */
	public void stopRetainConnectCamera(ArrayList<String> cameralist,
			String retainConnectMac) {
		// Iterates the list passed in by the caller, not L.cameraList, and stops every camera in
		// it except retainConnectMac.
		Log.e(TAG, "*&*&*=========>开始！stopRetainConnectCamerastop start!------->retain");
		if (cameralist != null && cameralist.size() > 0) {
			for (int i = 0; i < cameralist.size(); i++) {
				String mac = cameralist.get(i);
				// Each list entry must be non-null because equals is called on it. A null
				// retainConnectMac matches no entry, so every camera in the list is stopped.
				if (!mac.equals(retainConnectMac)) {
					CameraInfo cameraInfo = L.cameraList.get(mac);
					if (null != cameraInfo) {
						if (cameraInfo.getCameraTypeInString().toLowerCase()
								.equals("isc3")
								|| cameraInfo.getCameraTypeInString().toLowerCase()
								.equals("isc5")
								||cameraInfo.getCameraTypeInString().toLowerCase()
								.equals("isc3s")) {
							if (null != cameraInfo.getConnectOBJ()) {
								ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
										.getConnectOBJ();
								if (isc3.isConnectSuccess) {
									isc3.setDefaultHDDisplay();
								}
								isc3.stopConnection();
								isc3.isConnectSuccess = false;
								isc3.setImg_display(null);
								isc3.setHandler(null);
								isc3.stopWatchingConnection();
								Log.e(TAG, "*&*&*=========>开始！ stop connect isc3 camera !===11111===>");
							
							} else {
								Log.e(TAG, "*&*&*=========>开始！" + mac+ " ,stop connect isc3 camera !no getConnectOBJ");
								
							}
							// Runs for ISC types whether or not a connection object existed, so
							// the stopped camera's decoder index is freed.
							L.isc3ConnectMac.remove(mac);
						} else if (cameraInfo.getCameraTypeInString().toLowerCase()
								.equals("shuimu")) {
							if (null != cameraInfo.getConnectOBJ()) {
								M3ConnectControl msControl = (M3ConnectControl) cameraInfo
										.getConnectOBJ();
								msControl.disconnectCamera();
								msControl
										.setImg_Display(null);
							}
							Log.d(TAG + "stopRetainConnectCamera",
									"stop connect shuimu camera !");
						} else {
							Log.i(TAG + "stopRetainConnectCamera",
									" 无此类型的摄像头 mac:" + mac);
						}
					}
				} else {
					Log.e(TAG, "*&*&*=========>开始！ 保留连接的摄像头：" + mac);
				}
				
	
			}
			
			
		} else {
			Log.e(TAG, "*&*&*=========>开始！!!!!!!!!!!摄像头列表不正确!!!!!!!!!!!!");
		}
	}

	/**
	 * 作用：停止isc3接收数据
	 * 
	 * @param mac
	 *            摄像头mac地址
	 */
	public void stopIsc3ReceiveData(String mac) {
		// Performs a full ISC stop but leaves the MAC's entry in L.isc3ConnectMac, so on reconnect
		// setDecoderIndex finds the recorded index and keeps it unless it now clashes.
		Log.i(TAG, "---stopIsc3ReceiveData mac=" + mac);
		if (L.cameraList != null && L.cameraList.size() > 0) {
			CameraInfo cameraInfo = L.cameraList.get(mac);
			if (null != cameraInfo) {
				if (cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3")||cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc5")
						||cameraInfo.getCameraTypeInString().toLowerCase()
						.equals("isc3s")) {
					if (null != cameraInfo.getConnectOBJ()) {
						ISC3ConnectControl isc3 = (ISC3ConnectControl) cameraInfo
								.getConnectOBJ();
						if (isc3.isConnectSuccess) {
							isc3.setDefaultHDDisplay();
						}
						isc3.stopConnection();
						isc3.isConnectSuccess = false;
						isc3.setImg_display(null);
						isc3.setHandler(null);
						isc3.stopWatchingConnection();
					} else {
						Log.e(TAG + "stopConnectCamera",
								"stop connect isc3 camera is null!");
					}
					Log.d(TAG + "stopConnectCamera",
							"stop connect isc3 camera !");
				} else {
					Log.i(TAG + "stopConnectCamera", "mac:" + mac
							+ " is not isc3");
				}
			}
		} else {
			Log.i(TAG + "stopIsc3ReceiveData", " !!!!!!!!!!摄像头不在列表中 mac:"
					+ mac + "!!!!!!!!!!!!");
		}
	}

	/**
	 * 作用：摄像头背景控制
	 * 
	 * @param status
	 *            1：只停止当前摄像头，其他：停止全部摄像头
	 */
	public void backgroudControl(int status) {
		// Value 1 stops only the camera at L.currentCameraMac; any other value, including 0, stops
		// every camera.
		if (status == 1) {
			stopIsc3ReceiveData(L.currentCameraMac);
		} else {
			stopAllConnectCamera();
		}
	}

	/**
	 * 作用：销毁TUTK各个模块
	 */
	public boolean destoryTUTK() {
		// Connections are stopped first, while the cached objects can still be reached through the
		// CameraInfo entries.
		stopAllConnectCamera();
		if (null != L.cameraList) {
			for (Iterator<String> iterator = L.cameraList.keySet().iterator(); iterator.hasNext();) {
				String tempMAC = iterator.next();
				// Clearing the cached objects makes the next startConnectCamera build fresh ones
				// instead of reusing objects created before the destroy.
				L.cameraList.get(tempMAC).setConnectOBJ(null);
			}
		}
		// The result reported is whatever the TUTK module's own destroy returns.
		return TUTKAVModel.getTutkModelInstance().destoryTUTK();
	}
}
