/*
 * Checks that SharePreferenceOperator writes string, boolean, int and string-array values and
 * reads them back, and that absent keys read as "" or as the default the caller passes. Each test
 * writes through the operator first and then reads through it, and one also reads the raw
 * preferences file.
 */
package andon.isa.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceOperatorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The login stores the phone number; Act6_1 reads it straight from the "iSA" file. */
	@Test
	public void storedValueReadsBackHereAndInTheISAFile() {
		SharePreferenceOperator.setStringValue(context, PreferenceKey.PHONENUM, "5551234");
		SharePreferenceOperator.setBooleanValue(context, PreferenceKey.ISREMEMBER, true);

		assertEquals("5551234", SharePreferenceOperator.getStringValue(context, PreferenceKey.PHONENUM));
		assertEquals(true, SharePreferenceOperator.getBooleanValue(context, PreferenceKey.ISREMEMBER));
		// Reads the "iSA" file directly under the key "phoneNum", so renaming either breaks this
		// assertion even though the round trip above still passes.
		assertEquals("5551234", context.getSharedPreferences("iSA", Context.MODE_PRIVATE).getString("phoneNum", ""));
	}

	/** MQTT_Message_Service compares the stored client id with "" after a restart. */
	@Test
	public void missingValuesReadAsEmptyOrTheGivenDefault() {
		assertEquals("", SharePreferenceOperator.getStringValue(context, PreferenceKey.MQTT_CLIENT_ID));
		assertEquals(50, SharePreferenceOperator.getIntValue(context, PreferenceKey.USER_DISPLAY_SET, 50));
		String[] fallback = { "none" };
		// Nothing stored under this key, so the given fallback array comes back.
		assertArrayEquals(fallback, SharePreferenceOperator.getStringArray(context, PreferenceKey.MQTT_TOPIC_ARRAY, fallback));
	}

	/** MQTTControl stores the topics it subscribed; the restarted service reads them back. */
	@Test
	public void topicArrayReadsBackInOrder() {
		// The comma inside an element and the empty last element make the check fail if elements
		// merge, split apart or a trailing empty entry is lost.
		String[] topics = { "app/ISA/Home/7/Device/Ipu/9", "app/ISA/Init,with comma", "" };
		SharePreferenceOperator.setStringArray(context, PreferenceKey.MQTT_TOPIC_ARRAY, topics);

		assertArrayEquals(topics, SharePreferenceOperator.getStringArray(context, PreferenceKey.MQTT_TOPIC_ARRAY, new String[0]));
	}
}
