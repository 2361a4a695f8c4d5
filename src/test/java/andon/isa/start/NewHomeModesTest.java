package andon.isa.start;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import andon.common.C;
import andon.isa.database.Home;
import andon.isa.database.Mode;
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
}
