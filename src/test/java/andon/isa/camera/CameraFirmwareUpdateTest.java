package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import andon.common.C;
import andon.common.DownLoadFile;
import andon.isa.camera.act.Camera_Update;
import andon.isa.database.ISC3;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.ISC3_Firmware_Update;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import iSA.common.R;
import com.sun.net.httpserver.HttpServer;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * A camera firmware update: the camera found by the update's LAN search, the release the upgrade
 * server offers for its model and hardware downloaded, then sent to the camera over TCP; once the
 * camera restarted, the update shows it done and the camera reports the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFirmwareUpdateTest {

	private static final String MAC = "001D94000107";

	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("stubs.cloud.firmware");
		System.clearProperty("standin.camera.mac");
		System.clearProperty("standin.camera.model");
		AppSession.stop();
	}

	@Test
	public void updatedCameraReportsNewVersion() throws Exception {
		System.setProperty("stubs.cloud.firmware", "iSC3s/17.37.2.49/2.4.0.0");
		AppSession.start();
		System.setProperty("standin.camera.mac", MAC);
		System.setProperty("standin.camera.model", "iSC3s");
		camera = new StandInCamera("STANDINCAMERA0000007", "admin", "888888", null, 0);
		camera.start();
		AppSession.signIn();

		Camera_Update.isc3 = search().get(MAC);
		assertNotNull("the update's search finds the camera", Camera_Update.isc3);
		Camera_Update.turnType = 2;
		Camera_Update update = Robolectric.buildActivity(Camera_Update.class).setup().get();
		// the camera restarts some 25 s of the phone's time, then is searched for again
		long until = System.currentTimeMillis() + 60000;
		while (update.findViewById(R.id.tv_success_hint).getVisibility() != View.VISIBLE && System.currentTimeMillis() < until) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals("the update shows it done", View.VISIBLE, update.findViewById(R.id.tv_success_hint).getVisibility());
		assertEquals("2.4.0.0", search().get(MAC).getFirmwareVersion());
	}

	/**
	 * A camera's image asked for again after its first download failed (the server answered
	 * 500): it is downloaded again, and once it is there its file is named.
	 */
	@Test
	public void imageAskedAgainAfterAFailedDownloadIsDownloaded() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		AtomicInteger asked = new AtomicInteger();
		server.createContext("/", exchange -> {
			byte[] body = "image 2.4.0.0".getBytes();
			exchange.sendResponseHeaders(asked.getAndIncrement() == 0 ? 500 : exchange.getRequestHeaders().containsKey("Range") ? 206 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String folder = C.firmwareFilePath;
		C.firmwareFilePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Firmware").getPath();
		new File(C.firmwareFilePath).mkdirs();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.img";
			List<Integer> ended = new ArrayList<Integer>();
			Handler handler = new Handler(Looper.getMainLooper(), m -> {
				if (m.what != DownLoadFile.LOADING) {
					ended.add(m.what);
				}
				return true;
			});
			assertEquals("", Firmware_Update.downLoadFile_1("2.4.0.0", "5", url, handler, RuntimeEnvironment.getApplication(), true));
			AppSession.await("the first download failed", () -> ended.size() == 1);
			assertEquals("", Firmware_Update.downLoadFile_1("2.4.0.0", "5", url, handler, RuntimeEnvironment.getApplication(), true));
			AppSession.await("the second download ended", () -> ended.size() == 2);
			assertEquals(List.of(DownLoadFile.FIAL, DownLoadFile.SUCCESS), ended);
			assertEquals("2.4.0.0_5.img", Firmware_Update.downLoadFile_1("2.4.0.0", "5", url, handler, RuntimeEnvironment.getApplication(), true));
		} finally {
			C.firmwareFilePath = folder;
			server.stop(0);
		}
	}

	/** The cameras the app's own LAN search (ISC3_Firmware_Update.createUDP) finds, by MAC. */
	@SuppressWarnings("unchecked")
	private static Map<String, ISC3> search() throws Exception {
		Map<String, ISC3>[] found = new Map[1];
		new ISC3_Firmware_Update().createUDP(new Handler(Looper.getMainLooper(), msg -> {
			found[0] = (HashMap<String, ISC3>) msg.obj;
			return true;
		}), 5);
		AppSession.await("the search ends", () -> found[0] != null);
		return found[0];
	}
}
