package com.brareza.Zxing.Demo;

import andon.common.C;
import andon.common.Log;
import andon.isa.newpanel.HowToGetQRcode;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_15_Success_Join;
import andon.isa.util.FragmentFactory;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

import iSA.common.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans the join code another member shows (Fragment5_8_add_family_member): a QR code holding
 * JSON with homeid, ipuid or isc3id and an authCode. The camera preview is read frame by frame
 * until a frame decodes; the code then joins the home or the camera through the cloud and, on
 * success, opens Act1_15_Success_Join. enterType says which page opened the scanner and so where
 * back leads: 2 the join-or-create choice (C.getTempTipsForCode()), 5 the user settings page, any
 * other value the page still open below.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity:";

	/** Set by the opening page before it starts the scanner. */
	public static int enterType = 0;

	private static final int JOIN_HOME = 1;
	private static final int ADD_FAMILY = 2;
	private static final int ADD_ISC3 = 3;

	private SurfaceView surfaceView;
	private Camera camera;
	private boolean hasSurface = false;
	/** True from a decoded code until its join request has answered. */
	private boolean joining = false;
	private String joinHomeId = "";
	private String joinIsc3Id = "";

	private CaptureActiviyt_Model model = new CaptureActiviyt_Model();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		layout.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Button back = new Button(this);
		back.setText(R.string.Cancel);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		layout.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		// The walkthrough of where the join code is found; every way out of it opens the scanner again.
		Button help = new Button(this);
		help.setText(R.string.spot_plus_tv_qrcode);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCamera();
				startActivity(new Intent(CaptureActivity.this, HowToGetQRcode.class));
				finish();
			}
		});
		layout.addView(help, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(layout);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/** Leaves for the page that opened the scanner. */
	private void goBack() {
		closeCamera();
		if (enterType == 2 && C.getTempTipsForCode() != null) {
			startActivity(new Intent(this, C.getTempTipsForCode()));
			finish();
		} else if (enterType == 5) {
			FragmentFactory.ActToFragment(this, 1, "fragment5_2_user_setting");
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			Log.e(TAG, "openCamera err=" + e.toString());
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null && !joining) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decodeFrame(data, size.width, size.height);
		if (text == null) {
			requestFrame();
		} else {
			handleDecode(text);
		}
	}

	/**
	 * Text of the QR code in a camera frame (YUV with the luminance plane first, such as NV21),
	 * or null when the frame holds none.
	 */
	public static String decodeFrame(byte[] yuv, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(bitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Joins what the code names: a camera for isc3id, else a home for homeid, else the home of
	 * the hub for ipuid. A code that names none of them is refused and scanning goes on.
	 */
	private void handleDecode(String text) {
		Log.i(TAG, "handleDecode text=" + text);
		String authCode, homeId, ipuId, isc3Id;
		try {
			JSONObject js = new JSONObject(text);
			authCode = js.optString("authCode", "");
			homeId = js.optString("homeid", "");
			ipuId = js.optString("ipuid", "");
			isc3Id = js.optString("isc3id", "");
		} catch (JSONException e) {
			Log.e(TAG, "not a join code: " + e.toString());
			Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
			requestFrame();
			return;
		}
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		joinHomeId = homeId;
		joinIsc3Id = isc3Id;
		if (!isc3Id.equals("")) {
			joinHomeId = "";
			joining = true;
			model.addISC3(ADD_ISC3, handler, C.cloudProtocol.checkISC3ShareCodeAndJoin(TAG, isc3Id, authCode), this);
		} else if (!homeId.equals("")) {
			joining = true;
			model.joinHome(JOIN_HOME, handler, C.cloudProtocol.join_Home(homeId, authCode), this);
		} else if (!ipuId.equals("")) {
			joining = true;
			model.addFamily(ADD_FAMILY, handler, C.cloudProtocol.joinHome(ipuId, authCode), this);
		} else {
			Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
			requestFrame();
		}
	}

	/** Replies of the join requests: arg1 1 is success, obj of a camera join its camera type. */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG, "join reply what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2);
			joining = false;
			if (msg.arg1 == 1) {
				Toast.makeText(CaptureActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				Bundle b = new Bundle();
				b.putString("homeid", joinHomeId);
				b.putString("isc3id", joinIsc3Id);
				if (msg.what == ADD_ISC3) {
					b.putString("isc3Type", String.valueOf(msg.obj));
				}
				closeCamera();
				FragmentFactory.FragmentToAct(CaptureActivity.this, Act1_15_Success_Join.class, b);
			} else {
				Toast.makeText(CaptureActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
				requestFrame();
			}
			return true;
		}
	});
}
