package andon.isa.start;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import andon.common.C;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.Home;
import andon.isa.database.Mode;
import andon.viewcontrol.Act1_20_Control;
import launch.AppSession;

/**
 * A home the app creates gets its modes from the cloud: the app reads type 0 as arm, 1 home,
 * 2 disarm and 3 panic, and a new home runs disarm.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeModesTest {

	@After
	public void stop() {
		AppSession.stop();
	}

	@Test
	public void newHomeRunsDisarm() throws Exception {
		SignedInSession.signIn();
		Home home = C.getCurrentHome();
		Map<Integer, String> modes = new TreeMap<Integer, String>();
		int running = -1;
		for (Mode mode : home.getModelist()) {
			modes.put(mode.getmType(), mode.getmodeName());
			if (mode.getmodeID().equals(home.getRunmodeid())) {
				running = mode.getmType();
			}
		}
		assertEquals("{0=Arm, 1=Home, 2=Disarm, 3=Panic}", modes.toString());
		assertEquals(Mode.MTYPE_DISARM, running);
	}

	/** A camera put in the new home's modes (Act1_20_Control.setDeviceInMode) detects motion in Arm, not in Disarm. */
	@Test
	public void aCameraInTheModesKeepsEachModesSettings() throws Exception {
		SignedInSession.signIn();
		CameraInfo camera = new CameraInfo();
		camera.setCameraMAC("00AABB442207");

		new Act1_20_Control(RuntimeEnvironment.getApplication(), null).setDeviceInMode(camera);

		Map<Integer, Integer> detect = new TreeMap<Integer, Integer>();
		for (Mode mode : C.getCurrentHome().getModelist()) {
			for (CameraInfo added : mode.getmodeISC3()) {
				if (added.getCameraMAC().equals("00AABB442207")) {
					detect.put(mode.getmType(), added.getMotiondetect());
				}
			}
		}
		assertEquals(Integer.valueOf(1), detect.get(Mode.MTYPE_ARM));
		assertEquals(Integer.valueOf(0), detect.get(Mode.MTYPE_DISARM));
	}
}
