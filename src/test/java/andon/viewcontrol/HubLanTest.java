package andon.viewcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import andon.common.C;
import andon.common.CommonMethod;
import andon.isa.database.IPU;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.protocol.UdpCommand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.hub.Hub;

/** The hub on the phone's network (the stand-in on 127.0.0.1): found over UDP, run over TCP. */
@RunWith(RobolectricTestRunner.class)
public class HubLanTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
	/** Stands for the home page's handler. */
	private final Handler page = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			received.add(copy);
		}
	};
	private Hub hub;

	@Before
	public void startHub() throws Exception {
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.start();
	}

	@After
	public void stopHub() {
		if (Fragment_3_0_Control.modetimer != null) {
			Fragment_3_0_Control.modetimer.cancel();
		}
		if (Act2_1_Control.tcp_Control != null) {
			Act2_1_Control.tcp_Control.tcp_Manipulation.stopTcp();
			Act2_1_Control.tcp_Control = null;
		}
		hub.stop();
	}

	/** The next message the page gets within millis, running the main looper meanwhile. */
	private Message next(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Message message = received.poll(20, TimeUnit.MILLISECONDS);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** The hub's search reply (here its announcement) reaches the app's listener as an IPU. */
	@Test
	public void appFindsTheHub() throws Exception {
		UdpCommand.getInstance().alarmListener(context, page);
		hub.announce();

		Message found = next(3000);
		assertNotNull(found);
		assertEquals(0x2767, found.what);
		IPU ipu = (IPU) ((HashMap<?, ?>) found.obj).get("ipuinfo");
		assertEquals(hub.getIpuId(), ipu.getIpuID());
		assertEquals("127.0.0.1", ipu.getIp());
		assertEquals(hub.getFirmwareVersion(), ipu.getFirmwareVersion());
	}

	/**
	 * Once the home page's search found the hub it stops every UDP channel; a page that then
	 * listens for the hub's alarms (the glass-break test mode) must still hear them.
	 */
	@Test
	public void alarmListenerHearsTheHubAfterTheSearchStoppedUdp() throws Exception {
		hub.addPairedSensor("A1B2C3D4", 1);
		UdpCommand.getInstance().stopALLUDP("Act2_1_Controlrecive 10087");
		UdpCommand.getInstance().alarmListener(context, page);
		for (int i = 0; i < 2; i++) {
			hub.triggerSensor("A1B2C3D4");
			Message alarm = next(3000);
			assertNotNull("alarm " + (i + 1), alarm);
			HashMap<?, ?> data = (HashMap<?, ?>) alarm.obj;
			assertEquals(hub.getIpuId(), data.get("ipuid"));
			assertEquals("A1B2C3D4", data.get("sensorID"));
		}
	}

	/** The home page's arm and disarm buttons run the hub's profiles over the TCP link. */
	@Test
	public void homePageArmsAndDisarmsOverTcp() throws Exception {
		HubSignIn.signIn(context, hub, "127.0.0.1", "");
		Act2_1_Control control = new Act2_1_Control(context, page);
		// as the home page's search does once the current hub answered
		Act2_1_Control.tcp_Control = new Act1_16_Control(context, page);
		Act2_1_Control.tcp_Control.setGoonToSeachSensor(false);
		Act2_1_Control.tcp_Control.init();
		assertEquals(Act1_16_Control.tcp_conn_success, next(5000).what);
		// as Fragment_3_0_Control.onStart: a hub before 2.1.0.0 has no mode firmware
		Fragment_3_0_Control.setModeFirmware(
				CommonMethod.compareVersion(C.getCurrentIPU("test").getFirmwareVersion(), "2.1.0.0") != 1);

		control.clickeButton("0", page, 0, "Arm");
		assertEquals(2, next(5000).what);
		assertEquals(Hub.MODE_ARM, hub.getMode());

		control.clickeButton("2", page, 2, "Disarm");
		assertEquals(2, next(5000).what);
		assertEquals(Hub.MODE_DISARM, hub.getMode());
		assertEquals("2", C.getCurrentIPU("test").getRunningProfile().getProfileID());
	}
}
