package andon.isa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import andon.common.C;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.database.Home;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import launch.AppSession;
import stubs.cloud.CloudServer;

/**
 * The app's state after sign-in, made the way the app makes it: MainActivity starts, the cloud
 * stand-in holds an account with a home, a hub and a camera (put there with the app's own
 * requests), and the user signs in on Panel_1_0_Login (AppSession), which opens Act_HomePage.
 * Also the waits: the app's HTTP requests run on AsyncTask threads, their answers on the main
 * looper.
 */
final class SignedInSession {

	static final String PHONE = "5550100007";
	static final String PASSWORD = "secret7";
	static final String HUB = "00AABB112207";
	static final String CAMERA = "00AABB332207";

	private SignedInSession() {
	}

	/** Starts the app as the launcher does, on a phone as the tests need it; answers MainActivity. */
	static Activity start() {
		// A screen that restarts its animation when it ends would keep idle() busy forever: frames
		// run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		// One clock, as on a phone: the framework's (Robolectric's) wall clock set to the app's.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The AsyncTasks are counted, so that drain() knows when the app's requests are answered.
		final Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		// A phone's shared storage is mounted: the app keeps its pictures, logs and downloads there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test gets a new storage folder, while the process-wide statics that hold paths
		// (FileProvider's roots, TakePictureUtil's photo folder) keep the first one: a new process
		// would find them empty.
		clearFileProviderRoots();
		Activity main = AppSession.startApp();
		TakePictureUtil.setTempDir(C.imagePath);
		return main;
	}

	/**
	 * Starts the app, puts an account with a home, a hub and a camera on the cloud stand-in with
	 * the app's own requests, signs in on Panel_1_0_Login and answers the intent it starts
	 * Act_HomePage with.
	 */
	static Intent signIn() throws Exception {
		start();
		CloudServer.start();
		String code = C.countryList.get(0).getCountryTelNum();
		CloudProtocol cp = new CloudProtocol(RuntimeEnvironment.getApplication(), PHONE, PASSWORD, code);
		CloudMsgRetrun answer = new CloudMsgRetrun();
		assertEquals(100f, answer.UserRegist(post(1, iSA.common.Url.userRegster, cp.userRegister("owner7@example.org"))), 0f);
		Home home = new Home();
		home.setNickName("Home 7");
		answer.createHome(post(162, iSA.common.Url.createHome, cp.createHome(home.homeInfo(null))));
		JSONObject ipu = new JSONObject().put("ipumac", HUB).put("enr", "7").put("enrs", "7").put("regional", code);
		assertEquals(100f, answer.homeAddDevice(post(175, iSA.common.Url.homeAddDevice,
				cp.homeAddDevice("0", answer.homeid, ipu.toString(), "", "", "", "", ""))), 0f);
		JSONObject camera = new JSONObject().put("isc3mac", CAMERA).put("enr", "7").put("timezooncity", "").put("regional", code);
		assertEquals(100f, answer.homeAddDevice(post(175, iSA.common.Url.homeAddDevice,
				cp.homeAddDevice("1", answer.homeid, "", camera.toString(), "", "", "", ""))), 0f);

		Intent homePage = AppSession.signIn(PHONE, PASSWORD);
		assertNotNull(C.getCurrentUser("SignedInSession"));
		assertTrue(C.getCurrentIPU("SignedInSession").getIpuID().equals(HUB));
		return homePage;
	}

	private static void clearFileProviderRoots() {
		try {
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Posts through the app's HttpModel and answers the body (empty when the request failed). */
	static String post(int id, String url, Map<String, String> params) {
		final String[] reply = { null };
		HttpModel.getHttpModelInstance().httpPostRequest(id, url, params, msg -> reply[0] = msg.what == 101 ? (String) msg.obj : "");
		waitFor(url, () -> reply[0] != null);
		return reply[0];
	}

	/** AsyncTasks (the app's HTTP requests) started and not yet done. */
	private static final AtomicInteger running = new AtomicInteger();

	/**
	 * Runs the main looper until the app's requests are answered and handled, the answers'
	 * follow-up requests included.
	 */
	static void drain() {
		waitFor("the app's requests", new BooleanSupplier() {
			int quiet;

			public boolean getAsBoolean() {
				quiet = running.get() == 0 ? quiet + 1 : 0;
				return quiet > 3;
			}
		});
	}

	/**
	 * Lets ms of the app's time pass on the main looper: its delayed messages and view frames run
	 * (frames wait for the clock, see start).
	 */
	static void settle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper while the app's background threads work, until done says so. */
	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + what);
			}
			settle(50);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
