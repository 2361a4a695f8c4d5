package launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import andon.common.ControlActivity;
import andon.http.HttpModel;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.fragment.Act_HomePage;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.UdpCommand;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act2_1_Control;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import iSA.MQTT.MQTT_Message_Service;
import iSA.common.MainActivity;
import iSA.common.R;
import standin.camera.StandInCamera;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * The app's session as the tests run it: a phone with its storage mounted, the app started through
 * MainActivity with its MQTT service bound as the system binds it (startApp), signed in on its
 * login screen against the cloud stand-in (signIn), and ended as the app ends it (stop). start()
 * gives the camera tests an account whose home holds the devices a test adds; the home page and
 * andon.isa.start tests bring their own accounts and sign in with signIn(phone, password).
 */
public final class AppSession {

	public static final String PHONE = "4155550101";
	public static final String PASSWORD = "secret1";
	public static final String USER_ID = "7001";
	public static final String HOME_ID = "7002";

	private AppSession() {
	}

	/** Starts the cloud stand-in with the account and its home, no devices yet, and the app. */
	public static void start() throws Exception {
		CloudServer.start();
		CloudState cloud = CloudServer.state();
		cloud.devices.clear();
		if (!cloud.accounts.containsKey(PHONE)) {
			CloudState.Account account = new CloudState.Account();
			account.un = PHONE;
			account.pw = md5(PASSWORD);
			account.statNum = "+1";
			account.userid = USER_ID;
			cloud.accounts.put(PHONE, account);
			CloudState.Home home = new CloudState.Home();
			home.homeid = HOME_ID;
			home.nickname = "Home";
			home.secretkey = "00112233445566778899aabbccddeeff";
			home.members.put(USER_ID, "2");
			cloud.homes.put(home.homeid, home);
		}
		startApp();
	}

	/**
	 * The phone and the app: storage mounted, the MQTT service bound, MainActivity created and its
	 * start screen passed: its timer (500 ms of real time, on a thread of its own) has started the
	 * next screen, as on a phone before the user can do anything, and not amid a later step.
	 */
	public static MainActivity startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, MQTT_Message_Service.class);
		MQTT_Message_Service service = Robolectric.buildService(MQTT_Message_Service.class, bind).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MQTT_Message_Service.class), service.onBind(bind));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		long until = System.currentTimeMillis() + 10000;
		while (Shadows.shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
			LockSupport.parkNanos(10000000L);
		}
		assertNotNull("the start screen opened no screen", Shadows.shadowOf(app).peekNextStartedActivity());
		return main;
	}

	/**
	 * A camera of the home: kind "isc3", "isc5", "isc3s" or "isc5p", reached by its TUTK uid; the
	 * cloud knows it at the stand-in camera's address (tutk.camera.host), as the camera reports it.
	 */
	public static void addCamera(String mac, String kind, String uid, String enr) throws Exception {
		CloudState.Device camera = new CloudState.Device();
		camera.mac = mac;
		camera.kind = kind;
		camera.homeid = HOME_ID;
		camera.f.put("uid", uid).put("enr", enr).put("nickname", "Camera " + mac.substring(mac.length() - 2))
				.put("linkipuid", "").put("firmwareversion", "4.0.4.8").put("hardwareversion", "1.0")
				.put("productnumber", "1").put("ssid", "home").put("ip", System.getProperty("tutk.camera.host", "127.0.0.1")).put("logo", "");
		CloudServer.state().devices.put(mac, camera);
	}

	/** A hub of the home with one camera of its own (the older IP camera the hub lists). */
	public static void addHubWithCamera(String hubMac, String cameraId) throws Exception {
		CloudState.Device hub = new CloudState.Device();
		hub.mac = hubMac;
		hub.kind = "ipu";
		hub.homeid = HOME_ID;
		hub.f.put("ipuname", "Hub").put("enr", "0123456789ABCDEF").put("iputimezone", "-480").put("workbegin", "")
				.put("workend", "").put("ProductNumber", "1").put("SSID", "home").put("IP", "127.0.0.1")
				.put("ProductModel", "iPU").put("HardwareVersion", "1.0").put("FirmwareVersion", "2.1.0.0");
		JSONObject argues = new JSONObject().put("ddns", "127.0.0.1").put("port", "8080").put("username", cameraId)
				.put("passwd", "888888");
		hub.cameras.put(cameraId, new JSONObject().put("cameraId", cameraId).put("argues", argues.toString())
				.put("nickName", "Hall").put("logo", ""));
		CloudServer.state().devices.put(hubMac, hub);
	}

	/** Signs in on the login screen and returns the intent of the home page it opens. */
	public static Intent signIn() throws Exception {
		return signIn(PHONE, PASSWORD);
	}

	/**
	 * Signs in on the login screen with the account's phone number and password and returns the
	 * intent that opens Act_HomePage (screens MainActivity's timer starts meanwhile are passed by).
	 */
	public static Intent signIn(String phone, String password) throws Exception {
		Panel_1_0_Login login = Robolectric.buildActivity(Panel_1_0_Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_ed_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_ed_password)).setText(password);
		login.findViewById(R.id.login_bt_login).performClick();
		long until = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < until) {
			// the main looper runs with its clock moving, as on a phone
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next;
			while ((next = Shadows.shadowOf((Activity) login).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && Act_HomePage.class.getName().equals(next.getComponent().getClassName())) {
					return next;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("sign-in opened no home page: " + ShadowToast.getTextOfLatestToast());
	}

	/** Signs in by taps on the host's login screen, once it shows, and runs the app until the home page opens. */
	public static void signIn(AppHost host) throws Exception {
		host.until(Panel_1_0_Login.class, 20000);
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", PASSWORD);
		host.click("login_bt_login");
		host.until(Act_HomePage.class, 20000);
	}

	/** Runs the main looper until the condition holds (background work answers meanwhile); fails after 10 s. */
	public static void await(String what, BooleanSupplier done) throws Exception {
		long until = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/**
	 * The stand-in camera started and reached by the TUTK stand-in, the session started with it in
	 * the home as a camera of the kind, signed in, and its live view opened from the camera tab.
	 */
	public static Act_HomePage openCamera(StandInCamera camera, String mac, String kind, String uid, String enr) throws Exception {
		camera.start();
		System.setProperty("tutk.camera.port", String.valueOf(camera.getPort()));
		start();
		addCamera(mac, kind, uid, enr);
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, signIn()).setup().get();
		openCamera(home, mac);
		return home;
	}

	/**
	 * The home page's camera tab, then a finger's tap on the middle of the camera's picture in its
	 * row (SortListAdapter's picture, unless something of the row covers it).
	 */
	public static void openCamera(Act_HomePage home, String mac) {
		home.findViewById(R.id.more_setting_bt_camera).performClick();
		ShadowLooper.idleMainLooper();
		ListView cameras = (ListView) home.findViewById(R.id.slv_camera_main);
		for (int i = 0; i < cameras.getAdapter().getCount(); i++) {
			if (mac.equals(cameras.getAdapter().getItem(i))) {
				cameras.setSelection(i);
				ShadowLooper.idleMainLooper();
				View picture = cameras.getChildAt(i - cameras.getFirstVisiblePosition()).findViewById(R.id.iv_sort_list_item);
				AppHost.tap(picture);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("camera " + mac + " is not in the camera list");
	}

	/**
	 * Ends the session as ControlActivity.closeApp does (short of killing the process), so that no
	 * screen, socket or request of a test outlives it, and stops the cloud stand-in. closeApp
	 * finishes every activity of ControlActivity's stack and takes it off: a static, where the next
	 * test's screens would otherwise find this test's (Panel_1_4_3_Creat_Home_group starts the home
	 * page from the top of that stack).
	 */
	@SuppressWarnings("unchecked")
	public static void stop() {
		try {
			Field field = ControlActivity.class.getDeclaredField("list");
			field.setAccessible(true);
			List<Activity> stack = (List<Activity>) field.get(null);
			while (!stack.isEmpty()) {
				stack.remove(stack.size() - 1).finish();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		CameraControlClass.getInstance().stopAllConnectCamera();
		// the hub search's timeout (Act2_1_Control.startSeachIpu) stops all UDP channels 15 s on:
		// closeApp's process kill ends it, here it would fire in a later test
		if (Act2_1_Control.timer != null) {
			Act2_1_Control.timer.cancel();
		}
		TCPModel.getTcpModelInstance().closeAllTcpSocket();
		UdpCommand.getInstance().stopALLUDP("AppSession");
		HttpModel.getHttpModelInstance().cancelAllRequest();
		CloudServer.stop();
	}

	/** The password as the cloud keeps it (CloudProtocol sends its MD5), worked out apart from the app. */
	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
