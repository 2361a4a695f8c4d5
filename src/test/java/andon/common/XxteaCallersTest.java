package andon.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andon.isa.panelModel.KeyPadFunction;
import andon.isa.protocol.UdpCommand;

import iSA.MQTT.MQTTControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * XXTEA as its callers use it. The expected ciphertexts come from the published reference code of
 * the cipher (Wheeler and Needham's btea, words little-endian, text zero-padded to whole words),
 * which is what the hub, the cameras and the cloud speak.
 */
@RunWith(RobolectricTestRunner.class)
public class XxteaCallersTest {

	/** The keypad PIN the app stores in the cloud: "04" + "1234" + zeros, XXTEA, Base64. */
	@Test
	public void keypadPinEncryptsAsTheReferenceCipherAndDecryptsBack() {
		String homeSecretKey = "0123456789abcdef-rest-of-key";

		String stored = KeyPadFunction.XXTEAKeyPadPasswordE(homeSecretKey, "1234");

		assertEquals("pTjGBG4XssYuBwo1cg8AYw==", stored);
		assertEquals("1234", KeyPadFunction.XXTEAKeyPadPasswordD(homeSecretKey, stored));
	}

	/** A camera command goes out under the camera's enr and its reply is read under it. */
	@Test
	public void mqttMessageMatchesTheReferenceCipherBothWays() {
		String enr = "ENRofCamera12345+more";
		byte[] reference = ByteOperator.hexStringToBytes("03A77743D2628E49B5EFFDEA");

		assertArrayEquals(reference, MQTTControl.DecodeXXTEA_byte(enr, "{\"cmd\":\"1\"}"));
		assertEquals("{\"cmd\":\"1\"}", MQTTControl.DecodeXXTEA(enr, reference));
	}

	/** Security pads short texts with \r to 16 characters and cuts them off again. */
	@Test
	public void securityHexCipherRoundTripsAShortText() {
		String hex = Security.EncodeXXTEA("alarm42");

		assertEquals(32, hex.length());
		assertEquals("alarm42", Security.DecodeXXTEA(hex));
	}

	/** A search datagram the app composes passes the app's own check of replies. */
	@Test
	public void composedDatagramPassesTheReplyCheck() {
		UdpCommand udp = UdpCommand.getInstance();
		byte[] body = "0012345678".getBytes();

		byte[] datagram = udp.datagramCompose(new byte[] { 0x03, 0, 0, 0 }, body);

		assertTrue(udp.checkAlarmData(datagram));
		assertEquals("ISAU", new String(datagram, 0, 4));
		assertEquals(body.length, ByteOperator.byteArray4intL(datagram, 12));
		assertEquals("0012345678", new String(datagram, 16, body.length));
	}
}
