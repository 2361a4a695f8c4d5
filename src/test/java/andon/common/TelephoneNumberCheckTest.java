package andon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import andon.viewcontrol.Act1_11_Control;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import iSA.common.R;

/**
 * The voice-alert test call checks the number with the login-name rule first: a number that
 * cannot be called is refused with its own message and no call is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephoneNumberCheckTest {

	@Test
	public void numberThatCannotBeCalledIsRefusedBeforeAnyRequest() {
		CommonUtilities.APPLICATION_CONTEXT = RuntimeEnvironment.getApplication(); // as MainActivity sets it
		C.getCurrentUser("test").setCountryCode("test", "+1");
		Handler handler = new Handler(Looper.getMainLooper());

		new Act1_11_Control(RuntimeEnvironment.getApplication(), handler).call("8675551234");

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannotcall), ShadowToast.getTextOfLatestToast());
		assertFalse(handler.hasMessages(0));
	}
}
