/*
 * Static helpers drive firmware checks, update starts, progress queries and firmware downloads for
 * the hub device (IPU) and for cameras over a cloud HTTP API. Each request method lazily creates
 * the shared C.cloudProtocol from the current user, builds a parameter map, and posts it through
 * the HttpModel singleton. The callback parses the reply with CloudMsgRetrun and reports back with
 * a Message whose what is the caller's handyWhatBase and whose arg1, arg2 and obj carry the
 * outcome. Starting an update chains into GUIDHttp, which polls the command state every 3 seconds.
 * The download methods reuse a local .img file that getFileName accepts, and otherwise hand the
 * job to DownLoadFile.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DownLoadFile;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Firmware_Update {

	private static String TAG = "Firmware_Update  ";
	/**
	 * The file name last chosen by downLoadFile_1; when a file is found or a download starts, it
	 * is stored with its ".img" suffix so a repeated call can test for that file directly.
	 */
	private static String name;
	/**
	 * sversion, stype and surl record the arguments of the last downLoadFile_1 call; they start
	 * empty, so a first call with non-empty arguments takes the branch that records them.
	 */
	private static String sversion = "";
	private static String stype = "";
	private static String surl = "";
	/**
	 * Downloader kept by downLoadFile_1 and retargeted by setdownload_1_handler; downLoadIpuFile
	 * and downLoadFile use their own local instance instead.
	 */
	private static DownLoadFile downLoad;

	/**
	 *  获取ipu版本信息
	 */
	public static void getIpuVersionInfo(final int handyWhatBase, final Handler handler,
			final Context context, String function) {
		Log.i(TAG + "getIpuVersionInfo", function + " get ipu version Info");
		// The Message is built before the request and filled inside the callback, which sends it
		// once for every reply.
		final Message message = new Message();
		message.what = handyWhatBase;
		// Created lazily from the current user's phone, password and country code, and then shared
		// by every method here.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG)
					.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> param = C.cloudProtocol.versioninfo(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.versionInfo(returnStr,TAG);
					int resultIndex = C.getErrorStyle(msgResult);
					// Only resultIndex 1 with a parsed IPU copies product number, model, firmware
					// and hardware versions into the current IPU; getNews later sends exactly
					// these fields, so this call should finish first.
					if(resultIndex == 1) {
						IPU ipu_version = cm.IPU_versioninfo;
						if(ipu_version != null) {
							C.getCurrentIPU(TAG).setProductNum(TAG,ipu_version.getProductNum());
							C.getCurrentIPU(TAG).setProductModel(TAG,ipu_version.getProductModel());
							C.getCurrentIPU(TAG).setFirmwareVersion(TAG,ipu_version.getFirmwareVersion());
							C.getCurrentIPU(TAG).setHardwareVersion(TAG,ipu_version.getHardwareVersion());
							message.arg1 = resultIndex;
						} else {
							// A reply that maps to 1 but yields no IPU is reported as arg1 2, with
							// the raw result code in arg2.
							message.arg1 = 2;
							message.arg2 = (int)msgResult;
						}
					} else {
						message.arg1 = resultIndex;
						message.arg2 = (int)msgResult;
					}
				} else {
					// Any callback whose what is not 101 skips parsing and reports arg1 102.
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(90, "https://api.vendor.example:8443/api/get_ipu_versioninfo.htm", param,
				httpCallBack);
	}

	/**
	 *  获取固件更新的地址
	 */
	public static void getNews(final int handyWhatBase, final Handler handler, final Context context,
							   String function) {
		Log.i(TAG + "getNews", function + " get ipu Firmware URL");

		final Message message = new Message();
		message.what = handyWhatBase;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Uses the current IPU's ID and the four version fields that getIpuVersionInfo stores; if
		// they were never fetched, whatever the IPU object holds is sent.
		Map<String, String> param = C.cloudProtocol.getnewst(
				C.getCurrentIPU(TAG).getIpuID(),
				C.getCurrentIPU(TAG).getFirmwareVersion(),
				C.getCurrentIPU(TAG).getProductNum(),
				C.getCurrentIPU(TAG).getProductModel(),
				C.getCurrentIPU(TAG).getHardwareVersion());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.getnewst(returnStr);
					// Only a parsed result of exactly 100 fills obj with the version, url and
					// update entries; arg1 always gets the raw result cast to int, not a
					// C.getErrorStyle index as in the other methods.
					if (msgResult == 100) {
						Map<String, String> reMap = new HashMap<String, String>();
						reMap.put("version", cm.version);
						reMap.put("url", cm.filePath);
						reMap.put("update", cm.mandatoryupgrade);

						Log.i(TAG + "getNews", "update=" + cm.mandatoryupgrade);
						Log.i(TAG + "getNews", "url=" + cm.filePath);
						Log.i(TAG + "getNews", "version=" + cm.version);
						message.obj = reMap;
					}
					message.arg1 = (int) msgResult;
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(1000, "https://upgrade.vendor.example:8443/iProductUpApi/getnewst.ashx", param,
				httpCallBack);
	}

	/**
	 *  获取固件更新的地址。（获取绑定型ipu的远程升级固件版本）
	 */
	public static void getNewsForIPU(final int handyWhatBase, final Handler handler, final Context context,
							   	     String function, final IPU ipu) {
		Log.i(TAG + "getNews", function + " get ipu Firmware URL");

		final Message message = new Message();
		message.what = handyWhatBase;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Same request as getNews, but the identity and version fields come from the given ipu
		// instead of the current one.
		Map<String, String> param = C.cloudProtocol.getnewst(
				ipu.getIpuID(),
				ipu.getFirmwareVersion(),
				ipu.getProductNum(),
				ipu.getProductModel(),
				ipu.getHardwareVersion());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.getnewst(returnStr);
					// On result 100 the latest version is also kept in L, so other code can read
					// it without asking again.
					if (msgResult == 100) {
						Map<String, String> reMap = new HashMap<String, String>();
						reMap.put("version", cm.version);
						reMap.put("url", cm.filePath);
						reMap.put("update", cm.mandatoryupgrade);

						// 保存最新的ipu远程固件版本
						L.ipu_firmware_latest_version = cm.version;

						Log.i(TAG + "getNews", "update=" + cm.mandatoryupgrade);
						Log.i(TAG + "getNews", "url=" + cm.filePath);
						Log.i(TAG + "getNews", "version=" + cm.version);
						message.obj = reMap;
					}
					message.arg1 = (int) msgResult;
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(1000, "https://upgrade.vendor.example:8443/iProductUpApi/getnewst.ashx", param,
				httpCallBack);
	}

	/***
	 * 获取云端固件更新地址
	 */
	public static boolean getNews(final int handyWhatBase, final Handler handler,final Map<String,String> param,
									  String function,final int deviceType) {
		//deviceType=1 ipu ,  deviceType=2 ipc
		Log.i(TAG + "getNews", function + " get Firmware URL,deviceType="+deviceType);

		// The caller builds param itself, so this overload never touches C.cloudProtocol.
		final Message message = new Message();
		message.what = handyWhatBase;

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				Log.d(TAG+"getNews", "msg.what==>>"+msg.what);
				Log.i(TAG, "getnews param="+String.valueOf(param));
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.getnewst(returnStr);
					Log.d(TAG, "returnNum="+msgResult);
					if (msgResult == 100) {
						Map<String, String> reMap = new HashMap<String, String>();
						reMap.put("version", cm.version);
						reMap.put("url", cm.filePath);
						reMap.put("update", cm.mandatoryupgrade);
						// Unlike the IPU variants, this reply map also carries fileInfo.
						reMap.put("fileInfo", cm.fileInfo);

						Log.i(TAG + "getNews", "version=" + cm.version);
						Log.i(TAG + "getNews", "url=" + cm.filePath);
						Log.i(TAG + "getNews", "mandatoryupgrade=" + cm.mandatoryupgrade);
						Log.i(TAG + "getNews", "fileInfo=" + cm.fileInfo);
						message.obj = reMap;

						//保存ipc远程固件版本
						if(deviceType==2){
							// Product model is matched ignoring case against four camera models; a
							// missing or other model stores nothing in L, though the reply map is
							// still sent.
							String productModel = param.get("productmodel");
							Log.d(TAG+"getNews", "productModel="+productModel);
							if(C.isStrNotNull(productModel)){
								if(productModel.equalsIgnoreCase("isc3")){
									L.isc3_firmware_latest_version = cm.version;
									// mandatoryupgrade is keyed by the request's own "version"
									// value (the installed version), while the latest version and
									// URL go into per-model fields.
									L.mandatoryupgrade.put(param.get("version"), cm.mandatoryupgrade);
									L.isc3_latest_firmware_url = cm.filePath;
								}else if (productModel.equalsIgnoreCase("isc5")) {
									L.isc5_firmware_latest_version = cm.version;
									L.mandatoryupgrade.put(param.get("version"), cm.mandatoryupgrade);
									L.isc5_latest_firmware_url = cm.filePath;
								}else if (productModel.equalsIgnoreCase("isc3s")) {
									L.isc3s_firmware_latest_version = cm.version;
									L.mandatoryupgrade.put(param.get("version"), cm.mandatoryupgrade);
									L.isc3s_latest_firmware_url = cm.filePath;
								}else if (productModel.equalsIgnoreCase("isc5p")) {
									L.isc5p_firmware_latest_version = cm.version;
									L.mandatoryupgrade.put(param.get("version"), cm.mandatoryupgrade);
									L.isc5p_latest_firmware_url = cm.filePath;
								}
							}
						}
					}
					message.arg1 = (int) msgResult;
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		// Returns whether httpPostRequest accepted the request; deviceType 1 uses request code
		// 1000 and any other value uses 1001.
		return httpModel.httpPostRequest(deviceType==1?1000:1001, "https://upgrade.vendor.example:8443/iProductUpApi/getnewst.ashx", param,
				httpCallBack);
	}

	/**
	 *  开始更新
	 */
	public static void setIpuUpdate(final int handyWhatBase, Context context,
			final Handler handler, String function) {
		Log.i(TAG + "setIpuUpdate", function + " http set ipu update");
		final Message message = new Message();
		message.what = handyWhatBase;

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG)
					.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Asks the cloud to start an update of the current IPU as an asynchronous command.
		Map<String, String> param = C.cloudProtocol
				.updateIpuVersion(C.getCurrentIPU(TAG).getIpuID());

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(final Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					if (resultIndex == 1) {

						// An empty returnValue is reported as arg1 2; otherwise returnValue is the
						// command's GUID, and GUIDHttp sends the final Message itself, so this
						// path sends nothing here.
						if ((cm.returnValue).equals("")) {
							message.arg1 = 2;
							handler.sendMessage(message);
						} else {
							final String GUID = cm.returnValue;
							//询问升级状态
							GUIDHttp(context, GUID, handyWhatBase, handler);
						}
					} else {
						message.arg1 = resultIndex;
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
					}
				} else {
					message.arg1 = 102;
					handler.sendMessage(message);
				}
			}
		};
		httpModel.httpPostRequest(83, "https://api.vendor.example:8443/api/Async_ipu_updatesoftware.htm", param,
				httpCallBack);

	}

	/**
	 *  开始更新 ipu没有绑定上服务器
	 */
	public static void setIpuUpdateNoBind(final int handyWhatBase, Context context,String ipuID,
			final Handler handler, String function) {
		Log.i(TAG + "setIpuUpdate", function + " http set ipu update");
		final Message message = new Message();
		message.what = handyWhatBase;

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG)
					.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Same start-and-poll flow as setIpuUpdate, but for an IPU not bound to the server, whose
		// ID is passed in rather than taken from the current IPU.
		Map<String, String> param = C.cloudProtocol
				.upDatesOfTware(ipuID);

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(final Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					Log.d(TAG, "setIpuUpdateNoBind  type"+resultIndex);
					if (resultIndex == 1) {

						if ((cm.returnValue).equals("")) {
							message.arg1 = 2;
							handler.sendMessage(message);
						} else {
							final String GUID = cm.returnValue;
							//询问升级状态
							GUIDHttp(context, GUID, handyWhatBase, handler);
						}
					} else {
						message.arg1 = resultIndex;
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
					}
				} else {
					message.arg1 = 102;
					handler.sendMessage(message);
				}
			}
		};
		httpModel.httpPostRequest(84, "https://api.vendor.example:8443/api/Async_no_authentication_updatesoftware.htm", param,
				httpCallBack);
	}

	/**
	 *  获取并显示更新百分比
	 */
	public static void ipuUpdatepercent(final int handyWhatBase, Context context,
			final Handler handler, String function) {
		Log.i(TAG + "ipuUpdatepercent", function + " http set ipu update");

		final Message message = new Message();
		message.what = handyWhatBase;

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG)
					.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}

		// Reuses the ipu_sync request for the current IPU; an empty second argument is passed as
		// in getIpuInfo.
		Map<String, String> param = C.cloudProtocol.getIpuInfo(context, "",
				C.getCurrentIPU(TAG).getIpuID());

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(final Message msg) {
				if (msg.what == 101) {
					String reStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float returnNum = cm.getIPUInfo(reStr,TAG);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {

						IPU ipu = cm.IPUInfo;
						// On success obj is the IPU's update rate; each call sends one reading and
						// does not repeat by itself.
						if (ipu != null) {
							message.arg1 = type;
							message.obj = ipu.getUpdateRate();

							Log.i(TAG, "get info success");
						} else {
							message.arg1 = 2;
						}
					} else {
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					}
				} else {
					message.arg1 = 102;
					Log.i(TAG, "get info timeout");
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(14, "https://api.vendor.example:8443/api/ipu_sync.htm", param,
				httpCallBack);
	}

	/**
	 *  获取并显示更新百分比
	 */
	public static void ipuUpdatepercentNoBind(final int handyWhatBase, Context context, String ipuid,
										final Handler handler, String function) {
		Log.i(TAG + "ipuUpdatepercentNoBind", function + " http set ipu update");

		final Message message = new Message();
		message.what = handyWhatBase;

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG)
					.getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}

		Map<String, String> param = C.cloudProtocol.upGradeProgress(ipuid);

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(final Message msg) {
				if (msg.what == 101) {
					String reStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float returnNum = cm.Common(reStr);
					int type = C.getErrorStyle(returnNum);
					// On success obj is the raw returnValue string of the progress reply, not an
					// IPU object.
					if (type == 1) {
							message.arg1 = type;
							message.obj = cm.returnValue;
					} else {
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					}
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(79, "https://api.vendor.example:8443/api/no_authentication_upgrade_progress.htm", param,
				httpCallBack);
	}

	// 获取ipu状态
	public static void getIpuInfo(final int handyWhatBase,final String ipuID, final Handler handler,
			final Context context, String function) {
		Log.i(TAG + "getIpuInfo", function + " http  getIpuInfo");
		final Message message = new Message();
		message.what = handyWhatBase;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}

		// Syncs the IPU with the given ID, which need not be the current one.
		Map<String, String> param = C.cloudProtocol.getIpuInfo(context, "",
				ipuID);

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String reStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float returnNum = cm.getIPUInfo(reStr,TAG);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						IPU ipu = cm.IPUInfo;
						if (ipu != null) {
							// Fields are copied only when the reply's ID matches the current IPU,
							// so syncing another IPU leaves current state alone; copyTempIpu still
							// runs for any parsed IPU.
							if(C.getCurrentIPU(TAG).getIpuID().equals(ipu.getIpuID())) {
								C.getCurrentIPU(TAG).setFirmwareVersion(TAG,ipu.getFirmwareVersion());
								C.getCurrentUser(TAG).setJurisdiction(TAG,ipu.getRight());
								C.getCurrentIPU(TAG).setUpdateStatus(TAG,ipu.getUpdateStatus());
							}
							CommonMethod.copyTempIpu(TAG);
							message.arg1 = type;
						} else {
							message.arg1 = 2;
						}
					} else {
						message.arg1 = type;
						message.arg2 = (int) returnNum;
					}
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(14, "https://api.vendor.example:8443/api/ipu_sync.htm", param,
				httpCallBack);
	}

	/**
	 *  下载ipu固件
	 */
	public static String downLoadIpuFile(String version, String url,
			Handler hanlder, Context context, boolean isHTTP) {
		Log.i(TAG + "downLoadFile", "version==" + version);
		Log.i(TAG + "downLoadFile", "url==" + url);
		Log.i(TAG + "downLoadFile", "press=" + isHTTP);

		// getFileName returns a base name such as "version_model" without ".img", or "" when no
		// local file is acceptable.
		String name = getFileName(C.getCurrentIPU(TAG).getProductModel(),version);

		if (!name.equals("")) {
			Log.i(TAG + "downLoadFile", "we have this Name="+name);
			File file = new File(C.firmwareFilePath, name+".img");
			if (file != null) {
				if (file.exists()) {
					Log.i(TAG + "downLoadFile", "we have this file " + name);
					return (name + ".img");
				}
			}

		} else {
			name = version + "_" + C.getCurrentIPU(TAG).getProductModel() + ".img";
			Log.i(TAG + "downLoadFile", "no have file");
		}
		DownLoadFile downLoad = new DownLoadFile();
		downLoad.downLoadFile(url, C.firmwareFilePath, name, hanlder, context,
				isHTTP, 0);
		// "" tells the caller no local file is ready yet; the download was handed to DownLoadFile
		// together with hanlder.
		return "";
	}

	/**
	 *  下载固件
	 */
	public static String downLoadFile(String version, String type, String url,
			Handler hanlder, Context context, boolean isHTTP) {
		Log.i(TAG + "downLoadFile", "version==" + version);
		Log.i(TAG + "downLoadFile", "url==" + url);
		Log.i(TAG + "downLoadFile", "type==" + type);

		// Same as downLoadIpuFile, except the model part of the file name comes from type instead
		// of the current IPU.
		String name = getFileName(type,version);

		if(!name.equals("")) {
			Log.i(TAG + "downLoadFile", "we have this Name="+name);
			File file = new File(C.firmwareFilePath, (name+".img"));
			if (file != null) {
				if (file.exists()) {
					Log.i(TAG + "downLoadFile", "we have this file " + name);
					return (name+".img");
				}
			}

		}else{
			name = version + "_" + type + ".img";
			Log.i(TAG + "downLoadFile", "have no file");
		}
		DownLoadFile downLoad = new DownLoadFile();
		downLoad.downLoadFile(url, C.firmwareFilePath, name, hanlder, context,
				isHTTP, 0);
		return "";
	}

	// 同一版本、类型和地址重复请求时，文件已完整则返回上次记录的文件名；否则交给同一个下载对象，
	// 下载仍在进行时它不重复下载，失败后重新下载
	public static String downLoadFile_1(String version, String type, String url,
			Handler hanlder, Context context, boolean isHTTP) {
		Log.i(TAG + "downLoadFile", "version==" + version);
		Log.i(TAG + "downLoadFile", "url==" + url);
		Log.i(TAG + "downLoadFile", "type==" + type);

		// A repeat of the last request: name still holds the file name chosen then, so an existing
		// file is returned at once; otherwise the stored downloader is reused, created if still
		// null.
		if (sversion.equals(version) && stype.equals(type) && surl.equals(url)) {
			if (new File(C.firmwareFilePath, name).exists()) {
				return name;
			}
			if (downLoad == null) {
				downLoad = new DownLoadFile();
			}
			downLoad.downLoadFile(url, C.firmwareFilePath, name, hanlder,
					context, isHTTP, 0);
		} else {
			// The differing arguments are recorded before the lookup, so the next identical call
			// takes the repeat branch above.
			if (!sversion.equals(version)) {
				sversion = version;
			}
			if (!stype.equals(type)) {
				stype = type;
			}
			if (!surl.equals(url)) {
				surl = url;
			}
			name = getFileName(type,version);

			if(!name.equals("")) {
				Log.i(TAG + "downLoadFile", "we have this Name="+name);
				File file = new File(C.firmwareFilePath, (name+".img"));
				if (file != null) {
					if (file.exists()) {
						Log.i(TAG + "downLoadFile", "we have this file " + name);
						// Suffix added before returning so name matches the file on disk for the
						// repeat branch.
						name = name + ".img";
						return name;
					}
				}
			}else{
				name = version + "_" + type + ".img";
				Log.i(TAG + "downLoadFile", "have no file");
			}
			// A new request replaces the stored downloader, so setdownload_1_handler now affects
			// this download only.
			downLoad = new DownLoadFile();
			downLoad.downLoadFile(url, C.firmwareFilePath, name, hanlder,
					context, isHTTP, 0);

		}
		return "";

	}

	/**
	 * Does nothing until downLoadFile_1 has created a downloader.
	 */
	public static void setdownload_1_handler(Handler hanlder) {
		if(downLoad!=null){
			downLoad.setReturnHandler(hanlder);
		}
	}

	public static String getFileName(String type,String lastVersion){
		Log.i(TAG + "getFileName", "type=" + type+" lastVersion="+lastVersion);
		File path = new File(C.firmwareFilePath);
		File[] files = path.listFiles();
		String result = "";
		// The loop never stops early, so when several files qualify the last one in listFiles
		// order wins.
		for (int i = 0; i < files.length; i++) {
			String localNam = files[i].getName().replace(".img", "");
			if (localNam.endsWith(type)) {
				int di = localNam.indexOf("_");
				if (di != -1) {
					localNam = localNam.substring(0, di);
					Log.d(TAG, "localNam==="+localNam+" latestversion===="+lastVersion);
					if(localNam.equals(lastVersion)){
						Log.d(TAG + "getFileName", "localNam=="+localNam+" latestversion=="+lastVersion);
						result = localNam + "_" + type;
					}else{
						// Versions are compared as four dot-separated numbers; if either side has
						// another number of parts, isUpgradeHardware returns false and the local
						// file is accepted.
						if(!isUpgradeHardware(localNam, lastVersion, 4,0)){
							result = localNam + "_" + type;
						}
					}
				}

			}
		}

		return result;
	}

	/**
	 * @return true 本地版本小于远程版本 false本地版本不小于远程版本
	 */
	public static boolean isUpgradeHardware(String localVersion,String clouldVersion,int v_length,int check_array){
		boolean isUpgrade = false;
		String[] localV;
		String[] clouldV;
		try{
			localV =localVersion.split("\\.");
			clouldV = clouldVersion.split("\\.");
			if(localV.length == v_length&&clouldV.length == v_length&&v_length != check_array){

				int localValue = Integer.parseInt(localV[check_array]);
				int clouldValue = Integer.parseInt(clouldV[check_array]);
				// A larger local part decides at once that no upgrade is needed; later parts are
				// not checked.
				if(localValue > clouldValue){
					return isUpgrade;
				}
				else if(localValue == clouldValue )
					isUpgrade = isUpgradeHardware(localVersion,clouldVersion,v_length,check_array+1);
				else
					isUpgrade = true;
			}
		}
		catch (Exception e) {
			// A non-numeric part or a null version ends here, and the method returns false.
			e.printStackTrace();
		}
		return isUpgrade;
	}

	// 查询IPU升级状态
	public static void GUIDHttp(final Context context, final String GUID,
			final int handyWhatBase, final Handler handler) {
		// Each poll is a fresh GUIDHttp call with its own Message, so the caller gets a single
		// report once the command reaches a final state.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		final Message message = new Message();
		message.what = handyWhatBase;

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					// With resultIndex 1 the returnValue is the command state: 1 schedules another
					// poll, 2 reports arg1 1, and 3, 4 and 5 report arg1 2. Any other state, or
					// any resultIndex other than 1, 0 and 4, sends nothing.
					switch (resultIndex) {
					case 1:
						int type = Integer.parseInt(cm.returnValue);
						switch (type) {
						case 1:
							// 3秒后再次查询状态
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									GUIDHttp(context, GUID, handyWhatBase,
											handler);

								}
							}, 3000);

							break;
						case 2:
							message.arg1 = 1;
							handler.sendMessage(message);
							break;
						case 3:
							message.arg1 = 2;
							handler.sendMessage(message);
							break;
						case 4:
							message.arg1 = 2;
							handler.sendMessage(message);
							break;
						case 5:
							message.arg1 = 2;
							handler.sendMessage(message);
							break;
						}

						break;
					case 0:
						message.arg1 = 2;
						handler.sendMessage(message);
						break;
					case 4:
						// This case sends a separate Message with what 702 and the raw result code
						// in arg2, not the caller's handyWhatBase.
						Message message = new Message();
						message.what = 702;
						message.arg1 = 2;
						message.arg2 = (int)msgResult;

						if (handler != null) {
							handler.sendMessage(message);
						}
						break;

					}
				} else if (msg.what == 102) {
					// A callback whose what is 102 reports arg1 2; any other what besides 101
					// sends nothing.
					message.arg1 = 2;
					handler.sendMessage(message);
				}
			}
		};
		// The state query is built from the GUID alone by C.cloudProtocol.getUDPstatus.
		boolean httpSuccess = httpModel
				.httpPostRequest(86, "https://api.vendor.example:8443/api/Async_get_udp_command_state.htm",
						C.cloudProtocol.getUDPstatus(GUID),
						getUDPstatushttpCallBack);
		if (!httpSuccess) {
			//请求未发出时，按失败回复
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}

}
