/*
 * Sends a form-encoded POST over HTTPS or a GET through an Apache DefaultHttpClient, each on its
 * own worker thread, while the calling thread polls an AtomicReference with one-millisecond sleeps
 * until a result arrives or a time limit passes. Either way the caller gets a string, and ""
 * stands for failure, a non-200 GET or a timeout. The static fields hold the last call's path,
 * parameters, encoding and worker result, and every call resets them. closeConnection disconnects
 * the HttpsURLConnection most recently opened by a POST.
 */
package andon.isa.camera.model;

import andon.common.Log;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClient {

	private static String TAG = "HttpClient";
	/**
	 * Set on the POST worker thread and read by closeConnection; it refers only to the newest POST
	 * connection.
	 */
	private static HttpsURLConnection conn = null;
	static String paths = "";
	static Map<String, String> paramss = null;
	static String encodings = "";
	static String bakold = "";
	static boolean isRe = true;
	static int isStop = 0;
	/**
	 * When true, the GET wait is cut from 60000 to 20000 poll iterations.
	 */
	public static boolean isReboot = false;

	public static String sendPOSTRequestForInputStream(final String path,
			final Map<String, String> params, final String encoding) {

		paths = path;
		paramss = params;
		encodings = encoding;
		bakold = "";
		isRe = true;
		isStop = 0;
		// Null means the worker has not finished; the worker always sets a non-null string, so
		// null after the poll loop means the wait ran out.
		final AtomicReference<String> result = new AtomicReference<String>(null);

		class acceptThread extends Thread {
			Map<String, String> paramsa = null;

			public acceptThread() {
			}

			public acceptThread(Map<String, String> params) {
				paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			@Override
			public void run() {
				String RetBak = "";
				try {
					byte[] resu = new byte[1024];
					StringBuilder entityBuilder = new StringBuilder("");
					// Keys are appended raw and only values are URL-encoded, e.g. {a:"x y"} with
					// UTF-8 gives "a=x+y".
					if (paramsa != null && !paramsa.isEmpty()) {
						for (Map.Entry<String, String> entry : paramsa
								.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(
									entry.getValue(), encoding));
							entityBuilder.append('&');
						}
						// remove the last ampersand(&)
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);
					}
					// Content-Length below is the length of this byte array, so the header matches
					// what is written.
					byte[] entity = entityBuilder.toString().getBytes();
					Log.d(TAG + ":sendPOSTRequestForInputStream", "param"
							+ entityBuilder.toString());
					URL url = new URL(path);
					// The cast needs an https URL; any other connection type throws here and the
					// catch turns it into "".
					conn = (HttpsURLConnection) url.openConnection();
					// Only the connect timeout is set; a slow response is bounded by the caller's
					// poll loop, not by the connection.
					conn.setConnectTimeout(60000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(entity.length));
					Log.i(TAG + ":sendPOSTRequestForInputStream", "PathInfo :"
							+ paths + "  " + entityBuilder.toString());
					OutputStream outStream = conn.getOutputStream();
					outStream.write(entity);
					outStream.flush();
					outStream.close();

					InputStream in = conn.getInputStream();
					while (true) {
						int num = in.read(resu);
						if (num == -1)
							break;

						RetBak = RetBak + new String(resu, 0, num);
					}
					// The whole body is URL-decoded with the caller's encoding, so '+' becomes a
					// space and %XX sequences are expanded.
					RetBak = URLDecoder.decode(RetBak, encoding);
				} catch (Exception e) {
					RetBak = "";
					Log.e(TAG + "sendPOSTRequestForInputStream", "error:"
							+ e.getMessage());

				}
				bakold = RetBak;
				isRe = false;
				// Set last, after bakold and isRe, so a non-null value tells the polling thread
				// everything is done.
				result.set(RetBak);
			}
		}

		// 启动一个异步线程，处理返回的数据
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();

		// 如果长时间内没有返回数据，就结束当前方法
		int waited = 0;
		// Each pass sleeps at least one millisecond, so 60000 passes is at least a minute; on
		// timeout the worker is not stopped and may still finish later.
		while (result.get() == null) {
			SystemClock.sleep(1);
			waited++;
			if (waited > 60000) {
				Log.e(TAG + ":sendPOSTRequestForInputStream", "ReturnTimeout :"
						+ bakold);
				break;
			}
		}

		String ret = result.get();
		return ret != null ? ret : "";

	}

	/**
	 * Appends the encoded parameters after '?' and returns the body of a 200 response, otherwise
	 * "".
	 */
	public static String sendGETRequestForInputStream(final String path,
			final Map<String, String> params, final String encoding) {

		paths = path;
		paramss = params;
		encodings = encoding;
		bakold = "";
		isRe = true;
		isStop = 0;
		final AtomicReference<String> result = new AtomicReference<String>(null);

		class acceptThread extends Thread {
			Map<String, String> paramsa = null;

			public acceptThread() {
			}

			public acceptThread(Map<String, String> params) {
				paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			@Override
			public void run() {
				String RetBak = "";
				DefaultHttpClient client;
				HttpGet getMethod;
				try {
					StringBuilder entityBuilder = new StringBuilder("");
					if (paramsa != null && !paramsa.isEmpty()) {
						for (Map.Entry<String, String> entry : paramsa
								.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(
									entry.getValue(), encoding));
							entityBuilder.append('&');
						}
						// remove the last ampersand(&)
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);
					}
					String url = path;
					if (entityBuilder.toString() != null
							&& entityBuilder.toString().length() > 0) {
						url += "?" + entityBuilder.toString();
					}
					Log.d(TAG + ":sendGETRequestForInputStream", "URLPath:"
							+ url);
					// A failure building the client or the HttpGet (for example a malformed URL)
					// sets "" and returns at once instead of executing.
					client = getNewHttpClient();
					getMethod = new HttpGet(url);
				} catch (Exception e) {
					Log.e(TAG + ":sendGETRequestForInputStream", "报错");

					RetBak = "";
					isRe = false;
					bakold = RetBak;
					isRe = false;
					result.set(RetBak);
					return;
				}

				try {
					HttpResponse nRes = client.execute(getMethod);
					// Any other status leaves RetBak as "".
					if (nRes.getStatusLine().getStatusCode() == 200) {

						StringBuilder total = new StringBuilder();
						BufferedReader in = new BufferedReader(
								new InputStreamReader(nRes.getEntity()
										.getContent()));
						String line;
						// readLine drops line terminators, so a multi-line body comes back as one
						// joined line.
						while ((line = in.readLine()) != null) {
							total.append(line);
						}

						String desc = total.toString();
						RetBak = desc;
						isRe = false;
					}
				} catch (Exception e) {

				}
				bakold = RetBak;
				isRe = false;
				result.set(RetBak);
			}
		}

		// 启动一个异步线程，处理返回的数据
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();

		// 如果长时间内没有返回数据，就结束当前方法
		int waited = 0;
		while (result.get() == null) {
			SystemClock.sleep(1);
			waited++;
			// Uses the shorter limit while isReboot is set, otherwise the same minute-long wait as
			// POST.
			if ((isReboot && waited > 20000) || waited > 60000) {
				break;
			}
		}

		String ret = result.get();
		Log.e(TAG + ":sendGETRequestForInputStream", "Return:" + ret);

		return ret != null ? ret : "";

	}

	public static void closeConnection() {
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Registers http on port 80 and https on 443 with a thread-safe connection manager, HTTP/1.1
	 * and UTF-8 content; any exception falls back to a default-configured client.
	 */
	public static DefaultHttpClient getNewHttpClient() {
		try {
			HttpParams params = new BasicHttpParams();

			// 设置http协议版本
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			return new DefaultHttpClient();
		}

	}

}
