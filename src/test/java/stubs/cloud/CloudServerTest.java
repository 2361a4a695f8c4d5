package stubs.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import iSA.common.Url;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-up and sign-in against the cloud stand-in, reached through Url.java's names, the hosts file
 * and the trust store (surefire argLine); requests formed as CloudProtocol forms them, answers read
 * as CloudMsgRetrun.depose reads them.
 */
public class CloudServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		CloudServer.stop();
	}

	@Test
	public void registerThenSignInThenWrongPassword() throws Exception {
		Map<String, String> register = head("9face47e267048c3ba0a652523b6052b", "5550001", md5("secret1"));
		register.put("pushType", "1");
		register.put("email", "owner@example.org");
		assertEquals(100f, resultMessage(post(Url.userRegster, register)), 0f);

		Map<String, String> login = head("359821561bdc4215acc211362c089e07", "5550001", md5("secret1"));
		login.put("pushType", "1");
		login.put("androidpushtype", "0");
		JSONObject reply = post(Url.userLoginAndGetInitData, login);
		assertEquals(100f, resultMessage(reply), 0f);
		JSONObject data = new JSONObject(reply.getString("ReturnValue"));
		assertFalse(data.getString("userid").isEmpty());
		assertEquals(0, data.getJSONArray("ipulist").length());
		assertEquals("", data.getString("vortex"));

		login.put("pw", md5("wrong"));
		JSONObject refused = post(Url.userLoginAndGetInitData, login);
		assertEquals(204f, resultMessage(refused), 0f);
		assertEquals("", refused.getString("ReturnValue"));
	}

	/** CloudProtocol.composeHead's fields. */
	private static Map<String, String> head(String sv, String un, String pw) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("sc", "c8552323662e43da8057a5cef10d2952");
		p.put("sv", sv);
		p.put("ver", "iSA.common___2.0.8");
		p.put("TS", String.valueOf(System.currentTimeMillis() / 1000));
		p.put("token", "debug");
		p.put("mac", "6f1c3b4e-0d0a-4c51-9b7e-2f3d4a5b6c7d");
		p.put("model", "robolectric_Android");
		p.put("system", "Android 35");
		p.put("language", "en");
		p.put("lt", "iSmartAlarm");
		p.put("un", un);
		p.put("pw", pw);
		p.put("appsnum", "YOUR_API_KEY");
		p.put("statNum", "+1");
		return p;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** As andon.http.HttpModel posts: form-encoded values, POST over HttpsURLConnection. */
	private static JSONObject post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		byte[] entity = body.toString().getBytes();
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
		OutputStream out = conn.getOutputStream();
		out.write(entity);
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			reply.write(buf, 0, n);
		}
		return new JSONObject(reply.toString("UTF-8"));
	}

	/** The envelope as CloudMsgRetrun.depose reads it. */
	private static float resultMessage(JSONObject reply) throws Exception {
		reply.getInt("Result");
		Long.parseLong(reply.getString("TS"));
		return Float.parseFloat(reply.getString("ResultMessage"));
	}
}
