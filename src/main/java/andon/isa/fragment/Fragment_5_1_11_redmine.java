/*
 * Shows an issue-tracker page in a WebView and builds a problem report from app, IPU and ISC3 logs
 * plus two attachment images. Log files go into a timestamped folder made by createFile.
 * uploadLogFle zips that folder and hands it to Redmine_control, and the result message then
 * triggers sendproblem, which files the report. Images follow a separate path: onActivityResult
 * picks, crops, scales and saves each image, then uploadImageFle sends it on its own handler. The
 * static directory fields are shared by every instance and by these steps, and onDestroyView
 * deletes the folders they point to.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CompressUtil;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpClient;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.GetCameraLogModel;
import andon.isa.camera.model.L;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.GetIpuLogModel;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Redmine_control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;
import iSA.common.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Three of its handlers (uploadImagehandler, uploadISC3LogHandler and getIPULogHandler) check
 * isAdded() before touching views or resources.
 */
public class Fragment_5_1_11_redmine extends Fragment {

	private final static String TAG = "Fragment_5_1_11_redmine ";
	/**
	 * Root view inflated in onCreateView; initView finds every widget through it, so initView must
	 * run after inflation.
	 */
	private View fragment_5_1_11_redmine;
	private Button redmine_bt_title_back;

	private WebView webView;
	private EditText ed_tittle, ed_info;
	private Button bt_done, bt_login, bt_network_in, bt_network_out, bt_applog;
	private Button bt_upload_ipulog, bt_upload_isc3log;
	private Spinner sp_isc3list;

	/**
	 * Start page loaded in onCreateView; the progress dialog shown just before loading is closed
	 * by onPageFinished.
	 */
	public static final String redmineUrl = "http://203.0.113.10:20001/redmine/my/page";
	private TextView redmine_tv_title_back;
	/**
	 * Filled from L.getAllCameraList; the ISC3 upload looks selectedIsc3 up in this map.
	 */
	private HashMap<String, CameraInfo> cameras;
	private ArrayAdapter<String> adapterArea = null;
	/**
	 * Set to the first ISC3 MAC met while iterating a HashMap, whose order is not defined, so with
	 * several ISC3 cameras the chosen one is arbitrary; stays empty when there is none.
	 */
	private String selectedIsc3 = "";
	/**
	 * Device header built in onCreateView; sendproblem puts it in front of the typed description,
	 * and each ISC3 upload click appends one more camera line to it.
	 */
	private String userDetail = "";
	private String token = "";
	private String imagetoken = "";
	private Button bt_annex1, bt_annex2;
	/**
	 * Static, so name and path outlive this instance; createFile sets them once and reuses them
	 * while logDirectoryPath is non-empty.
	 */
	public static String logDirectoryName = "";
	public static String logDirectoryPath = "";
	/**
	 * Attachment names of the form userID_0 and userID_1; sendproblem sends them with ".zip"
	 * appended, and each stays empty until an image for its slot is processed.
	 */
	private static String imageDirectoryName = "";
	private static String imageDirectoryName2 = "";
	/**
	 * Set by createImageFile on its first use; once it is non-empty, later calls only set the slot
	 * name without touching the disk.
	 */
	private static String imageDirectoryPath = "";
	/**
	 * Fragment tag that goBack returns to; when empty, goBack uses the default more-info page.
	 */
	public static String fromPage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment_5_1_11_redmine = inflater.inflate(R.layout.fragment_5_1_11_redmine, container, false);
		// Pans the window instead of resizing it when the keyboard opens; the flag is set on the
		// host activity's window, so it stays after this fragment is gone.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		// Each entry ends with a semicolon and a newline, so the report lists one entry per line.
		// The results of getCurrentUser and getCurrentIPU are dereferenced directly, so both must
		// be set before this page opens.
		StringBuilder sb = new StringBuilder();
		sb.append("User Nick Name：").append(C.getCurrentUser(TAG).getName()).append(";\n ");
		sb.append("User Name：").append(C.getCurrentUser(TAG).getUserID()).append(";\n");
		sb.append("APP Version:").append(getActivity().getResources().getString(R.string.appsVersion)).append(";\n ");
		sb.append("CubeOne Mac:").append(C.getCurrentIPU(TAG).getIpuID()).append(";  \n");
		sb.append("CubeOne  Version:").append(C.getCurrentIPU(TAG).getFirmwareVersion()).append(";  \n");
		userDetail = sb.toString();
		// The progress stays up until onPageFinished in the WebViewClient cancels it.
		PDialogUtil.getInstance().showProgress(getActivity());
		webView.loadUrl(redmineUrl);
		return fragment_5_1_11_redmine;
	}

	/**
	 * On the first call, with an empty path, names the folder after the current time in
	 * milliseconds, e.g. 12345 gives C.readminePath + "12345" with no separator added, then
	 * creates it. If creation fails, the path is reset to empty, so a later call tries again with
	 * a new name. While a path is set, it returns true without checking that the folder still
	 * exists.
	 */
	public static boolean createFile(boolean re_create) {
		boolean isCreateSuccess = false;
		if (logDirectoryPath.equals("")) {
			logDirectoryName = "" + System.currentTimeMillis();
			logDirectoryPath = C.readminePath + logDirectoryName;
			File file = new File(logDirectoryPath);
			// Runs only when the folder does not exist yet and re_create is set; every caller here
			// passes false.
			if (!file.exists() && re_create)
				C.deleteFiles(logDirectoryPath);
			// mkdirs returns false when the folder already exists, so success is judged by
			// exists() afterwards and not by its return value.
			file.mkdirs();
			if (!file.exists()) {
				isCreateSuccess = false;
				Log.d(TAG, "文件夹创建失败");
				logDirectoryPath = "";
			} else {
				isCreateSuccess = true;
				Log.d(TAG, "文件夹创建成功，path=" + logDirectoryPath);
			}
		} else {
			isCreateSuccess = true;
			Log.d(TAG, "文件夹已经创建");
		}
		return isCreateSuccess;
	}

	/**
	 * Sets the slot name as userID + "_" + index, e.g. user "u" and index 1 give "u_1" in
	 * imageDirectoryName2; any index other than 0 or 1 leaves both names unchanged. Only while
	 * imageDirectoryPath is empty does it also set that path and make sure C.imagefilePath exists.
	 * On that first pass it returns false, and clears the path again, when the folder cannot be
	 * made.
	 */
	private boolean createImageFile(int index) {
		boolean isCreateSuccess = false;
		if (imageDirectoryPath.equals("")) {
			switch (index) {
			case 0:
				imageDirectoryName = C.getCurrentUser(TAG).getUserID() + "_" + index;
				imageDirectoryPath = C.imagefilePath + "/" + imageDirectoryName;
				break;

			case 1:
				imageDirectoryName2 = C.getCurrentUser(TAG).getUserID() + "_" + index;
				imageDirectoryPath = C.imagefilePath + "/" + imageDirectoryName2;
				break;
			}
			Log.d(TAG, "creatImageFile  imageDirectoryName=" + imageDirectoryName + ",imageDirectoryName2="
					+ imageDirectoryName2);
			// Creates the shared parent image folder, not imageDirectoryPath itself; images are
			// saved straight into C.imagefilePath.
			File file = new File(C.imagefilePath);
			file.mkdirs();
			if (!file.exists()) {
				isCreateSuccess = false;
				Log.d(TAG, "createImageFile文件夹创建失败");
				imageDirectoryPath = "";
			} else {
				isCreateSuccess = true;
				Log.d(TAG, "createImageFile文件夹创建成功，path=" + C.imagefilePath);
			}
		} else {
			switch (index) {
			case 0:
				imageDirectoryName = C.getCurrentUser(TAG).getUserID() + "_" + index;
				break;

			case 1:
				imageDirectoryName2 = C.getCurrentUser(TAG).getUserID() + "_" + index;
				break;
			}
			isCreateSuccess = true;
			Log.d(TAG, "createImageFile文件夹已经创建");
		}
		return isCreateSuccess;
	}

	/**
	 * Slot (0 or 1) of the next image; it is set before the picker opens and read when the crop
	 * result returns, so it must not change in between.
	 */
	public int annex_index = 0;

	/**
	 * The picked image comes back through onActivityResult, which uses the slot stored here.
	 */
	public void imageFile(int index) {
		annex_index = index;
		TakePictureUtil.doPickPhotoFromGallery(Fragment_5_1_11_redmine.this);
	}

	private void initView() {
		redmine_bt_title_back = (Button) fragment_5_1_11_redmine.findViewById(R.id.redmine_bt_title_back);
		redmine_tv_title_back = (TextView) fragment_5_1_11_redmine.findViewById(R.id.redmine_tv_title_back);
		ed_tittle = (EditText) fragment_5_1_11_redmine.findViewById(R.id.ed_redmine_tittle);
		ed_info = (EditText) fragment_5_1_11_redmine.findViewById(R.id.ed_redmine_info);
		bt_done = (Button) fragment_5_1_11_redmine.findViewById(R.id.done);
		bt_login = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_login);
		bt_annex1 = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_annex1);
		bt_annex2 = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_annex2);
		bt_network_in = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_net_in);
		bt_network_out = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_net_out);
		// The outside-network button is highlighted first, but Url.redminIP changes only when one
		// of the two buttons is clicked; until then it keeps its prior value.
		bt_network_out.setBackgroundResource(R.drawable.next);
		bt_network_in.setBackgroundResource(R.drawable.btn_background);
		bt_login.setVisibility(View.GONE);
		bt_network_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_network_in.setBackgroundResource(R.drawable.btn_background);
				bt_network_out.setBackgroundResource(R.drawable.next);
				// Url.redminIP is static, so this choice affects every later request that reads
				// it, not only this screen.
				Url.redminIP = Url.redmineOutIp;
				Log.i(TAG, "Url.redminIP =" + Url.redminIP);
			}
		});
		bt_network_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_network_out.setBackgroundResource(R.drawable.btn_background);
				bt_network_in.setBackgroundResource(R.drawable.next);
				Url.redminIP = Url.redmineInIp;
				Log.i(TAG, "Url.redminIP =" + Url.redminIP);
			}
		});
		redmine_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		redmine_tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_annex1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imageFile(0);
			}
		});
		bt_annex2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imageFile(1);
			}
		});
		// Must be assigned before the settings and clients below and before onCreateView calls
		// loadUrl.
		webView = (WebView) fragment_5_1_11_redmine.findViewById(R.id.myWebView);
		ed_tittle.setVisibility(View.GONE);
		ed_info.setVisibility(View.GONE);
		bt_done.setVisibility(View.GONE);
		// A blank title posts 102, which only closes the progress and shows a toast. Otherwise the
		// log folder is ensured and uploadLogFle starts the chain that ends in sendproblem through
		// message 5556 or 5557. If the folder cannot be made, the page is left and the progress is
		// closed.
		bt_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click bt_done");
				PDialogUtil.getInstance().showProgress(getActivity());
				if (ed_tittle.getText().toString().trim().equals(""))
					handler.sendEmptyMessage(102);
				else {
					if (createFile(false))
						uploadLogFle();
					else {
						Toast.makeText(getActivity(), getResources().getString(R.string.redmine_creatfilefail), Toast.LENGTH_LONG).show();
						goBack();
						PDialogUtil.getInstance().cancelProgress();
					}
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setJavaScriptEnabled(true); // Enable JavaScript
		webView.setWebViewClient(new WebViewClient() {
			// Cancelling the handler refuses any page whose certificate fails, so such a page is
			// not shown. The toast is wrapped so that any failure while showing it is only logged.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
				try {
					Toast.makeText(getActivity(), getResources().getString(R.string.ssl_error), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "ssl Toast exception: " + e.getMessage());
				}
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the progress opened in onCreateView; it also runs for every later page
				// the user opens in the view.
				PDialogUtil.getInstance().cancelProgress();
				Log.d("onPageFinished", "url==>>" + url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("onPageStarted", "========================");
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Log.d("onLoadResource", "url==>>" + url);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("onReceivedError", "failingUrl==>>" + failingUrl);

			}

			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				Log.d("onReceivedHttpAuthRequest", "========================");
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				Log.d("progress===>>", progress + "");
			}
		});
		bt_upload_ipulog = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_upload_ipulog);
		bt_upload_isc3log = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_upload_isc3log);
		// Only cameras whose type string equals "isc3", ignoring case, are kept; their MACs are
		// collected for the selection.
		cameras = L.getAllCameraList(getActivity());
		List<String> isc3Name = new ArrayList<String>();
		if (cameras != null && cameras.size() > 0) {
			Iterator<String> keys = cameras.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				CameraInfo camera = cameras.get(key);
				if (camera.getCameraTypeInString().equalsIgnoreCase("isc3")) {
					isc3Name.add(camera.getCameraMAC());
				}
			}
		}
		// With no ISC3 camera the button is disabled, so its click handler does not run while
		// selectedIsc3 is empty.
		if (isc3Name.size() == 0) {
			bt_upload_isc3log.setEnabled(false);
		} else {
			selectedIsc3 = isc3Name.get(0);
			bt_upload_isc3log.setEnabled(true);
		}
		// The IPU log button is hidden when the user's IPU list is null or empty.
		if (null == C.getCurrentUser(TAG).getIpuList() || C.getCurrentUser(TAG).getIpuList().size() <= 0)
			bt_upload_ipulog.setVisibility(View.GONE);
		else
			bt_upload_ipulog.setVisibility(View.VISIBLE);
		bt_applog = (Button) fragment_5_1_11_redmine.findViewById(R.id.bt_upload_applog);
		bt_applog.setBackgroundResource(R.drawable.next);
		bt_applog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		bt_upload_ipulog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GetIpuLogModel writes into the shared log folder; its outcome arrives on
				// getIPULogHandler, which closes this progress.
				if (createFile(false)) {
					PDialogUtil.getInstance().showProgress(getActivity());
					new GetIpuLogModel(getActivity(), getIPULogHandler, logDirectoryPath);
				} else
					Toast.makeText(getActivity(), getResources().getString(R.string.redmine_creatfilefail), Toast.LENGTH_LONG).show();
			}
		});
		bt_upload_isc3log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (createFile(false)) {
					// The camera log goes into logDirectoryPath, the folder that uploadLogFle
					// later fills with the app log and zips; the result arrives on
					// uploadISC3LogHandler.
					userDetail += ("iCamera Keep Mac:" + selectedIsc3 + ";  \n");
					PDialogUtil.getInstance().showProgress(getActivity());
					GetCameraLogModel logModel = new GetCameraLogModel();
					logModel.getIsc3Log(getActivity(), cameras.get(selectedIsc3), uploadISC3LogHandler, logDirectoryPath);
				} else
					Toast.makeText(getActivity(), getResources().getString(R.string.redmine_creatfilefail), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns to fromPage, or to "fragment5_1_more_info" when fromPage is empty.
	 */
	private void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage.equals("") ? "fragment5_1_more_info" : fromPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Deletes the report folder and its zip, then the whole readmine and image folders, so
		// collected logs and images are removed with the view. The static path and name fields are
		// not cleared here.
		C.deleteFiles(logDirectoryPath);
		C.deleteFiles(logDirectoryPath + ".zip");
		C.deleteFiles(C.readminePath);
		C.deleteFiles(C.imagefilePath);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Copies C.log_path into the report folder, then zips that folder from C.readminePath into
	 * readminePath + "/" + name + ".zip", e.g. name 12345 gives ".../12345.zip". The zip is sent
	 * only if it exists; handler treats 5556 and 5557 as the log upload's success and failure.
	 */
	private void uploadLogFle() {
		CompressUtil.copyFolder(C.log_path, logDirectoryPath);
		String zipFilePath = C.readminePath + "/" + logDirectoryName + ".zip";
		CompressUtil.zipFile(C.readminePath, logDirectoryName, zipFilePath);
		File zipFile = new File(zipFilePath);
		if (zipFile.exists()) {
			Redmine_control rc = new Redmine_control(getActivity(), handler);
			rc.sendLog(zipFilePath, logDirectoryName);
		}
	}

	/**
	 * Zips one saved image: the entry is name + ".png" from C.imagefilePath, and the archive path
	 * is C.readminePath + name + ".png". For example, "u_0" gives readminePath + "u_0.png", which
	 * still holds a zip. A missing archive posts 5557, so the progress closes with a failure
	 * toast.
	 */
	private void uploadImageFle(String name, int index) {
		String zipFilePath = C.readminePath + name + ".png";
		CompressUtil.zipFile(C.imagefilePath + "/", name + ".png", zipFilePath);
		File zipFile = new File(zipFilePath);
		Log.i(TAG, "uploadImageFle=" + zipFilePath);
		if (zipFile.exists()) {
			Redmine_control rc = new Redmine_control(getActivity(), uploadImagehandler);
			rc.sendLog(zipFilePath, 1, index, name);
		} else {
			uploadImagehandler.sendEmptyMessage(5557);
		}
	}

	/**
	 * 100 and 101 are taken as the report's success and failure, 102 as a blank title and 103 as
	 * rejected login input. 5556 and 5557 both go on to sendproblem, so the report is filed
	 * whether or not the log zip was accepted.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
				goBack();
				// After a successful report, the log token and both image tokens kept by
				// Redmine_control are reset to empty, so they are not carried into a later report.
				Redmine_control.setLog_Token("");
				Redmine_control.setImg_Token(0, "");
				Redmine_control.setImg_Token(1, "");
				break;
			case 101:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				// A failed report opens the login dialog, so the credentials sendproblem uses can
				// be corrected.
				showdialog();
				break;
			case 102:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), "Input Tittle and Content", Toast.LENGTH_LONG).show();
				break;
			case 103:
				showdialog();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loginnameiswrong), Toast.LENGTH_LONG).show();
				break;
			case 5556:
				Log.d("Fragment_5_1_11_redmine ", "log成功上传至readmine");
				sendproblem(ed_tittle.getText().toString().trim(), userDetail + ed_info.getText().toString().trim());
				break;
			case 5557:
				Log.d("Fragment_5_1_11_redmine ", "log上传至readmine失败");
				sendproblem(ed_tittle.getText().toString().trim(), userDetail + ed_info.getText().toString().trim());
				break;
			}
		};
	};

	/**
	 * Uses the same codes as handler, but here 5556 and 5557 report one image upload and only
	 * close the progress with a toast. Its 100 case leaves the page without resetting the
	 * Redmine_control tokens.
	 */
	Handler uploadImagehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// An upload result that arrives after the page was left only closes the progress.
			if (!isAdded()) {
				PDialogUtil.getInstance().cancelProgress();
				return;
			}
			switch (msg.what) {
			case 100:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
				goBack();
				break;
			case 101:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				showdialog();
				break;
			case 102:
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), "Input Tittle and Content", Toast.LENGTH_LONG).show();
				break;
			case 103:
				showdialog();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loginnameiswrong), Toast.LENGTH_LONG).show();
				break;
			case 5556:
				Log.d("Fragment_5_1_11_redmine ", "img成功上传至readmine");
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), " upload image success", Toast.LENGTH_LONG).show();
				break;
			case 5557:
				Log.d("Fragment_5_1_11_redmine ", "img上传至readmine失败");
				PDialogUtil.getInstance().cancelProgress();
				Toast.makeText(getActivity(), " upload image fail", Toast.LENGTH_LONG).show();
				break;

			}
		};
	};

	/**
	 * Sends the title, the header-plus-description text, the credentials in un and pwd, and both
	 * attachment names with ".zip" appended; the result comes back on handler.
	 */
	public void sendproblem(String tittle, String info) {
		Redmine_control rc = new Redmine_control(getActivity(), handler);
		Log.d("Fragment_5_1_11_redmine ",
				"imageDirectoryName  =" + imageDirectoryName + "imageDirectoryName2=" + imageDirectoryName2);
		rc.sendProblem(tittle, info, un, pwd, imageDirectoryName + ".zip", imageDirectoryName2 + ".zip");
	}

	/**
	 * Holds the latest login dialog; each showdialog call replaces it.
	 */
	AlertDialog alert;

	/**
	 * Prefills the fields from un and pwd. OK stores the trimmed values into un and pwd, and when
	 * both are non-empty saves them in shared preferences under keys made of the user's tels
	 * value, "_" and the preference key. An empty field posts 103, which shows the dialog again.
	 * OK does not resend the report.
	 */
	public void showdialog() {
		Log.d(TAG, "webview -------------------------");
		// 动态加载登录布局
		final View alertview = LayoutInflater.from(getActivity()).inflate(R.layout.redminelogin, null);
		final EditText ed_un = (EditText) alertview.findViewById(R.id.etuserName);
		ed_un.setText(un);
		final EditText ed_pwd = (EditText) alertview.findViewById(R.id.etPWD);
		ed_pwd.setText(pwd);
		alert = new AlertDialog.Builder(getActivity()).setView(alertview)
				.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						un = ((EditText) alertview.findViewById(R.id.etuserName)).getText().toString().trim();
						pwd = ((EditText) alertview.findViewById(R.id.etPWD)).getText().toString().trim();
						if (!un.equals("") && !pwd.equals("")) {
							SharePreferenceOperator.setStringValue(
									getActivity(),
									C.getCurrentUser(TAG).getTels() + "_" + PreferenceKey.userTest_redmine_un, un);
							SharePreferenceOperator.setStringValue(
									getActivity(),
									C.getCurrentUser(TAG).getTels() + "_" + PreferenceKey.userTest_redmine_pwd, pwd);
							Log.i(TAG, "send");
						} else {
							handler.sendEmptyMessage(103);
							Log.i(TAG, "error");
						}
					}
				}).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alert.show();
	}

	/**
	 * Both start empty and are set by the login dialog's OK button; sendproblem and httpLogin read
	 * them.
	 */
	public String un = "";
	public String pwd = "";

	/**
	 * Builds the HTTP Basic credential form "user:password" in Base64 without line breaks, e.g.
	 * "a" and "b" give "a:b" and then "YTpi". The bytes use the platform default charset.
	 */
	public static String getUnPwd(String un, String pwd) {
		Log.i(TAG, "getUnPwd =" + un);
		return Base64.encodeToString((un + ":" + pwd).getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Uses DEFAULT flags, so unlike the other overload the output breaks lines every 76 characters
	 * and ends with a newline.
	 */
	public static String getUnPwd(JSONObject un_pwd) {
		Log.i(TAG, "getUnPwd");
		return Base64.encodeToString(un_pwd.toString().getBytes(), Base64.DEFAULT);
	}

	/**
	 * Lets httpLogin be handed to a Thread or executor.
	 */
	Runnable loginrunnable = new Runnable() {
		@Override
		public void run() {
			httpLogin();
		}
	};

	/**
	 * Posts to Url.sendlogin with the Basic credentials built from un and pwd; the outcome goes to
	 * redminLogin_handler, and the returned text is only logged.
	 */
	public void httpLogin() {
		String returnMsg = HttpClient.sendPOSTRequestForInputStream_redmine(Url.sendlogin, null, "UTF-8",
				getUnPwd(un, pwd), redminLogin_handler);
		Log.d(TAG, "httpLogin = " + returnMsg);
	}

	/**
	 * 200 counts as a login and saves un and pwd under the same keys as the dialog; any other code
	 * reopens the dialog.
	 */
	Handler redminLogin_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				Log.d(TAG, "redminLogin_handler success");
				SharePreferenceOperator.setStringValue(getActivity(),
						C.getCurrentUser(TAG).getTels() + "_" + PreferenceKey.userTest_redmine_un, un);
				SharePreferenceOperator.setStringValue(getActivity(),
						C.getCurrentUser(TAG).getTels() + "_" + PreferenceKey.userTest_redmine_pwd, pwd);
				break;
			default:
				showdialog();
				Log.d(TAG, "redminLogin_handler fail");
				break;
			}
		};
	};

	private View.OnClickListener canClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Opens the gallery without setting annex_index, so the image goes to the last chosen slot,
	 * which is 0 at the start.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(Fragment_5_1_11_redmine.this);

		}
	};

	/**
	 * Like the gallery listener, relies on the current annex_index once the result returns.
	 */
	private View.OnClickListener phoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 拍照
			TakePictureUtil.doTakePhoto(Fragment_5_1_11_redmine.this);

		}
	};

	/**
	 * Only RESULT_OK is handled, so a cancelled pick or crop changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String camera_path;
			Bitmap bitmap;
			Drawable drawable;
			Uri uri_camera;
			switch (requestCode) {
			// 168 gives a file path and 169 a URI; both are handed to TakePictureUtil cropping
			// with zeros as the last two arguments.
			case 168:
				camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto1(Fragment_5_1_11_redmine.this, camera_path, 0, 0);
				break;
			case 169:
				uri_camera = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(Fragment_5_1_11_redmine.this, uri_camera, 0, 0);
				break;
			case 170:
				// 170 reads the crop output, scales it with 320 and 160, and saves it in
				// C.imagefilePath as userID_slot, the same name createImageFile then assigns.
				bitmap = ImageProcess.getSmallBitmap(TakePictureUtil.getCropPath(), 320, 160);
				ImageProcess.SaveImageToPath(C.imagefilePath, C.getCurrentUser(TAG).getUserID() + "_" + annex_index,
						bitmap);
				switch (annex_index) {
				case 0:
					if (bt_annex1 != null)
						bt_annex1.setText("");
					// Upload and preview happen only when scaling returned a bitmap; the preview
					// is set even when createImageFile failed.
					if (bitmap != null) {
						if (createImageFile(0)) {
							PDialogUtil.getInstance().showProgress(getActivity());
							// createImageFile must run first, because it sets imageDirectoryName,
							// which is both the upload name and the name sendproblem later sends.
							uploadImageFle(imageDirectoryName, annex_index);
						} else {
							Toast.makeText(getActivity(), getResources().getString(R.string.redmine_creatfilefail), Toast.LENGTH_LONG)
									.show();
						}
						drawable = new BitmapDrawable(bitmap);
						bt_annex1.setBackgroundDrawable(drawable);
						bt_annex1.postInvalidate();
					}

					break;
				case 1:
					if (bt_annex2 != null)
						bt_annex2.setText("");
					if (bitmap != null) {
						if (createImageFile(1)) {
							PDialogUtil.getInstance().showProgress(getActivity());
							uploadImageFle(imageDirectoryName2, annex_index);
						} else
							Toast.makeText(getActivity(), getResources().getString(R.string.redmine_creatfilefail), Toast.LENGTH_LONG)
									.show();
						drawable = new BitmapDrawable(bitmap);
						bt_annex2.setBackgroundDrawable(drawable);
						bt_annex2.postInvalidate();
					}

					break;
				}

				break;
			}
		}

	}

	
	
	 //**************************************************ISC3****************************************************** 
	private Handler uploadISC3LogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress is closed before the isAdded() check, so it closes even after the page
			// is left. 60100 marks the button as done, 501 shows the notsamewifi text, and other
			// codes do nothing more.
			PDialogUtil.getInstance().cancelProgress();
			// A log result that arrives after the page was left is dropped.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 60100:
				Toast.makeText(getActivity(),"get isc3 log success", Toast.LENGTH_LONG).show();
				bt_upload_isc3log.setBackgroundResource(R.drawable.next);
				bt_upload_isc3log.postInvalidate();
				break;
			case 501:
				Toast.makeText(getActivity(), getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// **************************************************IPULOG******************************************************
	final Handler getIPULogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 marks the button as done, 101 and 102 show the same failure toast, and 104 passes
			// arg1 to ErrorCode.onDupLogin; every code first closes the progress.
			Log.d(TAG + "getIPULogHandler", "msg.what==" + msg.what);
			PDialogUtil.getInstance().cancelProgress();
			// A log result that arrives after the page was left is dropped.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				Log.d("Fragment_5_1_11_redmine ", "获取ipu Log 成功");
				Toast.makeText(getActivity(),"get cubeone log success", Toast.LENGTH_LONG).show();
				bt_upload_ipulog.setBackgroundResource(R.drawable.next);
				bt_upload_ipulog.postInvalidate();
				break;
			case 101:
				Log.d("Fragment_5_1_11_redmine ", "获取ipu log 失败");
				Toast.makeText(getActivity(),"get cubeone log fail", Toast.LENGTH_LONG).show();
				break;
			case 102:
				Log.d("Fragment_5_1_11_redmine ", "获取ipu Log 超时失败");
				Toast.makeText(getActivity(),"get cubeone log fail", Toast.LENGTH_LONG).show();
				break;
			case 104:
				Log.d("Fragment_5_1_11_redmine ", "send log msg.arg1=" + msg.arg1);
				ErrorCode.onDupLogin(getActivity(), msg.arg1);
				break;
			default:
				break;
			}
		}
	};


}
