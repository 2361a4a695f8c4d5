package iSA.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when aapt's resources.ap_ or the pinned ids (public.xml) stop reaching the app. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void appNameResolvesThroughPinnedId() {
        assertEquals(0x7f0b0533, R.string.app_name);
        assertEquals("Home Alarm", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
