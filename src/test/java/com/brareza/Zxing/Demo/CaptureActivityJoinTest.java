package com.brareza.Zxing.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import andon.isa.start.Act1_15_Success_Join;
import launch.AppSession;
import launch.PhoneCamera;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * Joining a home by its QR code: the scanner opens the phone's camera once its surface exists, reads
 * the join code from a preview frame, joins the home through the cloud and opens Act1_15_Success_Join.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityJoinTest {

	@After
	public void stop() {
		AppSession.stop();
	}

	@Test
	public void scannedJoinCodeJoinsTheHome() throws Exception {
		AppSession.start();
		CloudState.Home other = new CloudState.Home();
		other.homeid = "7100";
		other.nickname = "Oak Street";
		other.secretkey = "ffeeddccbbaa99887766554433221100";
		other.members.put("7099", "2");
		other.accesscode = "305812";
		CloudServer.state().homes.put(other.homeid, other);
		AppSession.signIn();

		CaptureActivity.enterType = 0;
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		PhoneCamera.surfaces(scanner);
		PhoneCamera.frame(scanner, PhoneCamera.code("{\"homeid\":\"7100\",\"authCode\":\"305812\",\"ipuid\":\"\",\"isc3id\":\"\"}"));
		Intent next = null;
		// the join request answers in real time, on the main looper with its clock moving
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			next = shadowOf(scanner).getNextStartedActivity();
		}

		assertNotNull("the scanner opened nothing", next);
		assertEquals(Act1_15_Success_Join.class.getName(), next.getComponent().getClassName());
		assertEquals("1", other.members.get(AppSession.USER_ID));
	}
}
