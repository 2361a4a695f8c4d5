package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andon.common.C;
import andon.http.HttpModel;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.protocol.UdpCommand;
import andon.tcp.TCPModel;
import andon.common.MD5;
import andon.isa.database.DeviceUpdate;
import andon.isa.database.IPU;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_2_Control;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import iSA.MQTT.MQTT_Message_Service;
import iSA.common.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * The signed-in state the home page reads, given as the app gives it: the app starts
 * (MainActivity), Panel_1_0_Login's model signs in against the cloud stand-in, the panel's
 * handler steps run (saveData, user info, home info, initData), and FragmentFactory.ActToFragment
 * opens Act_HomePage on the control screen.
 */
final class HomePageSignIn {

	static final String PHONE = "5550100";
	static final String PASSWORD = "secret1";
	static final String COUNTRY_CODE = "+1";
	static final String HUB = "001D94000001";
	static final String PLUG = "ACCF23000001";
	static final String CAMERA = "001D94000101";
	static final String TAG = "HomePageSignIn";

	private HomePageSignIn() {
	}

	/**
	 * An account with one home holding a hub with one sensor of each type (1 contact … 8 keypad),
	 * a camera and a Wi-Fi plug, as the stand-in keeps them once the app has set them up.
	 */
	static void account() throws Exception {
		CloudState s = CloudServer.state();
		CloudState.Account account = new CloudState.Account();
		account.un = PHONE;
		account.pw = MD5.encode(PASSWORD);
		account.statNum = COUNTRY_CODE;
		account.userid = "2001";
		account.name = "Owner";
		s.accounts.put(PHONE, account);
		CloudState.Home home = new CloudState.Home();
		home.homeid = "3001";
		home.nickname = "Home";
		home.secretkey = "0123456789abcdef0123456789abcdef";
		home.members.put(account.userid, "2");
		String[] modes = { "Disarm", "Arm", "Home" };
		for (int type = 0; type < modes.length; type++) {
			home.modes.put("40" + type, new JSONObject().put("id", "40" + type).put("type", type)
					.put("name", modes[type]).put("mode", new JSONObject()));
		}
		home.runmodeid = "400";
		s.homes.put(home.homeid, home);
		CloudState.Device hub = new CloudState.Device();
		hub.mac = HUB;
		hub.kind = "ipu";
		hub.homeid = home.homeid;
		hub.f.put("ipuname", "Hub").put("FirmwareVersion", "2.2.0.0").put("ProductModel", "iPU")
				.put("HardwareVersion", "1.0").put("iputimezone", "GMT+00:00").put("enr", "0123456789ABCDEF");
		for (int type = 1; type <= 8; type++) {
			String mac = "00000000000" + type;
			hub.sensors.put(mac, new JSONObject().put("sensoreid", mac).put("sensormac", mac)
					.put("sensorname", "Sensor " + type).put("status", "1").put("connectstatus", "1")
					.put("custom", "").put("power", "100").put("sensortype", type).put("sensorLogo", "")
					.put("TS", "0"));
		}
		s.devices.put(HUB, hub);
		CloudState.Device plug = new CloudState.Device();
		plug.mac = PLUG;
		plug.kind = "plug";
		plug.homeid = home.homeid;
		plug.f.put("nickname", "Lamp").put("logo", "");
		s.devices.put(plug.mac, plug);
		CloudState.Device camera = new CloudState.Device();
		camera.mac = CAMERA;
		camera.kind = "isc3";
		camera.homeid = home.homeid;
		camera.f.put("nickname", "Hall").put("linkipuid", "").put("uid", "TESTUID0000000000001").put("enr", "0123456789ABCDEF")
				.put("firmwareversion", "4.0.4.8").put("hardwareversion", "1.0").put("productnumber", "1")
				.put("ssid", "home").put("ip", "127.0.0.1").put("logo", "");
		s.devices.put(camera.mac, camera);
	}

	/**
	 * Ends the session as ControlActivity.closeApp does (short of killing the process), so that no
	 * socket or request of the walk outlives the test.
	 */
	static void close() {
		CameraControlClass.getInstance().stopAllConnectCamera();
		TCPModel.getTcpModelInstance().closeAllTcpSocket();
		UdpCommand.getInstance().stopALLUDP(TAG);
		HttpModel.getHttpModelInstance().cancelAllRequest();
	}

	/** Runs the main looper until the condition holds (background requests answer meanwhile). */
	static void await(String what, java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Signs in and answers the Act_HomePage that the sign-in opens. */
	static Act_HomePage signIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Application app = RuntimeEnvironment.getApplication();
		// What the system hands to a bindService caller: the service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MQTT_Message_Service.class),
				Robolectric.buildService(MQTT_Message_Service.class).get().onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		final Act1_2_Control control = new Act1_2_Control(main, null);
		final List<String> steps = new ArrayList<String>();
		// Panel_1_0_Login.progressHandler's steps from success_Tip to GET_USER_HOME.
		control.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Panel_1_0_Login.success_Tip) {
					C.getCurrentUser(TAG).setTels(TAG, PHONE);
					C.getCurrentUser(TAG).setPassWord(TAG, PASSWORD);
					C.getCurrentUser(TAG).setCountryCode(TAG, COUNTRY_CODE);
					SharePreferenceOperator.setStringValue(app, PreferenceKey.PHONENUM, PHONE);
					SharePreferenceOperator.setStringValue(app, PreferenceKey.USER_PASSWORD, PASSWORD);
					SharePreferenceOperator.setStringValue(app, PreferenceKey.COUNTRYCODE, COUNTRY_CODE);
					SharePreferenceOperator.setStringValue(app, PreferenceKey.MONITORSHOWFRAG, "fragment3_6_family");
					SharePreferenceOperator.setStringValue(app, PreferenceKey.ICAMERASHOWFRAG,
							"fragment4_2a_timer_monitor");
					DeviceUpdate.DeviceUpdate(app, false);
					control.getUserInfo(app, this);
				} else if (msg.what == Panel_1_0_Login.GET_USER_INFO && msg.arg1 == 1) {
					User user = (User) msg.obj;
					user.setUserID(TAG, C.getCurrentUser(TAG).getUserID());
					C.setCurrentUser(TAG, user);
					control.getUserhomeinfo(app, this);
				} else if (msg.what == Panel_1_0_Login.GET_USER_HOME && msg.arg1 == 1) {
					steps.add("home");
					return;
				}
				steps.add(msg.what + "/" + msg.arg1 + "/" + msg.arg2);
			}
		};
		control.Login(PHONE, PASSWORD, COUNTRY_CODE);
		await("sign-in " + steps, () -> steps.contains("home"));

		// Panel_1_0_Login.initData, then gotonext's switch for a home with a hub.
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			if (ipu.getHomeID().equals(Act1_2_Control.lastHome)) {
				C.setCurrentIPU(TAG, ipu);
				break;
			}
		}
		SharePreferenceOperator.setStringValue(app, C.getCurrentUser(TAG).getTels() + PreferenceKey.LASTHOMEID,
				C.getCurrentIPU(TAG).getHomeID());
		Act1_2_Control.lastHome = C.getCurrentIPU(TAG).getHomeID();
		C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());
		assertEquals(HUB, C.getCurrentIPU(TAG).getIpuID());
		FragmentFactory.ActToFragment(main, 1, "fragment10_1_fortify");

		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null
				&& !Act_HomePage.class.getName().equals(next.getComponent().getClassName())) {
		}
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
