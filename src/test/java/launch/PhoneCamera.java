package launch;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The phone's camera held up to a QR code (StartApp's step qr:shown or qr:TEXT). On a screen without
 * a camera preview, qr:shown takes a picture of the screen as shown (the QR code another member's
 * phone shows), kept in target/qr-shown.png, so that a later run sees it too. On a screen with a
 * camera preview (a SurfaceView), the phone gives each SurfaceView its surface as a phone does
 * (surfaceCreated, surfaceChanged; Robolectric never does), so the app opens the camera
 * (Robolectric's ShadowCamera), and the camera shows it that picture, or a QR code of TEXT, as
 * preview frames (NV21, the camera's preview size) for as long as the app asks for one.
 */
public final class PhoneCamera {

	private static final File SHOWN = new File("target/qr-shown.png");
	private static final long WATCH_MILLIS = 10000;
	private static final Set<SurfaceHolder> created = Collections.newSetFromMap(new WeakHashMap<SurfaceHolder, Boolean>());

	private PhoneCamera() {
	}

	static void qr(AppHost host, String what) throws Exception {
		Activity scanner = host.top();
		if (!surfaces(scanner)) {
			if (!what.equals("shown")) {
				throw new AssertionError("no camera preview on " + scanner.getClass().getName());
			}
			host.png(SHOWN);
			System.out.println("[camera] took a picture of the screen: " + SHOWN.getAbsolutePath());
			return;
		}
		BufferedImage picture = what.equals("shown") ? ImageIO.read(SHOWN) : code(what);
		if (picture == null) {
			throw new AssertionError("no picture in " + SHOWN + " (it is drawn with -Drobolectric.graphicsMode=NATIVE)");
		}
		int frames = 0;
		long end = System.currentTimeMillis() + WATCH_MILLIS;
		while (host.top() == scanner && camera(scanner) != null && System.currentTimeMillis() < end) {
			host.settle(100);
			frames += frame(scanner, picture) ? 1 : 0;
		}
		System.out.println("[camera] " + frames + " frames shown" + (camera(scanner) != null ? "; the scanner still reads" : ""));
	}

	/**
	 * Gives each shown SurfaceView of the activity its surface, as a phone does once the window is
	 * laid out (once per SurfaceView); answers whether the activity has one.
	 */
	public static boolean surfaces(Activity activity) {
		List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
		surfaces(activity.getWindow().getDecorView(), surfaces);
		for (SurfaceView view : surfaces) {
			ShadowSurfaceView.FakeSurfaceHolder holder = Shadow.<ShadowSurfaceView>extract(view).getFakeSurfaceHolder();
			if (created.add(holder)) {
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
				}
			}
		}
		return !surfaces.isEmpty();
	}

	/**
	 * One preview frame of the picture (NV21, the camera's preview size) to the one-shot preview
	 * callback the activity set on the camera it holds, if it set one; answers whether it had.
	 */
	public static boolean frame(Activity activity, BufferedImage picture) throws Exception {
		Camera camera = camera(activity);
		if (camera == null) {
			return false;
		}
		ShadowCamera shadow = Shadow.extract(camera);
		Camera.PreviewCallback callback = ReflectionHelpers.getField(shadow, "previewCallback");
		if (callback == null) {
			return false;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a one-shot callback gets one frame
		ReflectionHelpers.setField(shadow, "previewCallback", null);
		callback.onPreviewFrame(nv21(picture, size.width, size.height), camera);
		return true;
	}

	private static void surfaces(View v, List<SurfaceView> found) {
		if (v instanceof SurfaceView && v.isShown()) {
			found.add((SurfaceView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	/** The camera the activity holds open, or null. */
	private static Camera camera(Activity activity) throws Exception {
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == Camera.class) {
					f.setAccessible(true);
					return (Camera) f.get(activity);
				}
			}
		}
		return null;
	}

	/** A QR code of the text, black on white with a quiet zone. */
	public static BufferedImage code(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		return image;
	}

	/** The picture, fitted into the middle of a grey frame of the size, as NV21 (luminance, then chroma). */
	private static byte[] nv21(BufferedImage picture, int width, int height) {
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		double scale = Math.min(1, Math.min(width * 0.9 / picture.getWidth(), height * 0.9 / picture.getHeight()));
		int w = (int) (picture.getWidth() * scale);
		int h = (int) (picture.getHeight() * scale);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = picture.getRGB((int) (x / scale), (int) (y / scale));
				int luma = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
				nv21[(top + y) * width + left + x] = (byte) luma;
			}
		}
		return nv21;
	}
}
