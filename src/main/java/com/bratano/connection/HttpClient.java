/*
 * Sends form-encoded requests on a new thread per call and blocks the caller until the thread
 * posts its body or a poll limit runs out. POST goes through HttpsURLConnection and URL-decodes
 * the reply; GET goes through a client from getNewHttpClient and keeps only 200 responses. Both
 * return an empty string on failure or timeout, never null. The static fields are reset by each
 * call and written by its worker, so concurrent calls share and overwrite them. The Log calls here
 * output nothing, as Log's methods are empty.
 */
package com.bratano.connection;

import android.os.SystemClock;

import com.bratano.common.Log;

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
import org.apache.http.HttpStatus;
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

/**
 * Each call waits for the result of its own worker thread.
 */
public class HttpClient {

	private static String TAG = "HttpClient";
	/**
	 * Overwritten by every POST, so closeConnection acts on the most recent one only.
	 */
	private static HttpsURLConnection conn = null;

	// 发送请求 params
	static String paths = "";
	static Map<String, String> paramss = null;
	static String bakold = "";
	static boolean isRe = true;
	static int isStop = 0;
	private static String encodings;
	/**
	 * When true, GET waits about a third as long before giving up.
	 */
	public static boolean isReboot = false;

	public static String sendPOSTRequestForInputStream(String path,
			Map<String, String> params, String encoding) {

		// These statics record the latest call and are shared by all callers; the request itself
		// uses the method parameters captured by the worker.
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
				super();
			}

			public acceptThread(Map<String, String> params) {
				super();
				this.paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			public void run() {
				String RetBak = "";
				String bakn = "";
				try {
					byte[] resu = new byte[1024];
					StringBuilder entityBuilder = new StringBuilder("");
					// Keys go in as given and only values are URL-encoded; q mapped to a b with
					// UTF-8 gives q=a+b. The trailing & is removed, and a null or empty map gives
					// an empty body.
					if (paramsa != null && (!paramsa.isEmpty())) {
						for (Map.Entry<String, String> entry : paramsa
								.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(
									entry.getValue(), encoding));// encode value
							entityBuilder.append('&');
						}
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);// 删除掉一个字符即最后一个&
					}

					// Body bytes use the platform default charset, and Content-Length is their
					// count, not the character count.
					byte[] entity = entityBuilder.toString().getBytes();// bytes to send

					Log.d(TAG, ":sendPOSTRequestForInputStream param"
							+ entityBuilder.toString());// 打印参数
					URL url = new URL(path);
					// The cast requires an https URL; a plain http path fails here and the catch
					// leaves the result empty.
					conn = (HttpsURLConnection) url.openConnection();
					conn.setConnectTimeout(60 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(entity.length));
					Log.i(TAG, ":sendPOSTRequestForInputStream PathInfo :"
							+ paths + "  " + entityBuilder.toString());
					OutputStream outStream = conn.getOutputStream();
					outStream.write(entity);
					outStream.flush();
					outStream.close();

					InputStream in = conn.getInputStream();// 获取输入流
					while (true) {
						int num = in.read(resu);
						if (num == -1)
							break;
						bakn = bakn + new String(resu, 0, num);
					}
					// The whole reply is URL-decoded once after reading, so a%3Db+c becomes a=b c;
					// a malformed escape throws and the result stays empty.
					RetBak = URLDecoder.decode(bakn, encoding);
				} catch (Exception e) {
					Log.e(TAG,
							"sendPOSTRequestForInputStream error:"
									+ e.getMessage());
				}
				// On any failure RetBak is still "". Setting result releases the waiting caller.
				bakold = RetBak;
				isRe = false;
				result.set(RetBak);
			}
		}
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();

		// 60000 polls of sleep(1) wait at least 60 seconds. After a timeout the worker keeps
		// running, but its late result is not returned.
		int waited = 0;
		while (result.get() == null) {
			SystemClock.sleep(1);
			waited++;
			if (waited > 60000) {
				Log.e(TAG, ":sendPOSTRequestForInputStream ReturnTimeout :"
						+ bakold);
				break;
			}
		}

		String ret = result.get();
		return ret != null ? ret : "";

	}

	public static String sendGETRequestForInputStream(String path,
			Map<String, String> params, String encoding) {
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
				super();
			}

			public acceptThread(Map<String, String> params) {
				super();
				this.paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			public void run() {
				String RetBak = "";
				DefaultHttpClient client;
				HttpGet getMethod;
				try {
					StringBuilder entityBuilder = new StringBuilder("");
					if (paramsa != null && (!paramsa.isEmpty())) {
						for (Map.Entry<String, String> entry : paramsa
								.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(
									entry.getValue(), encoding));// encode value
							entityBuilder.append('&');
						}
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);// 删除掉一个字符即最后一个&
					}

					String url = path;
					// The ? is added only when there are parameters, so an empty map requests path
					// unchanged.
					if (entityBuilder.toString() != null
							&& entityBuilder.toString().length() > 0)
						url = path + "?" + entityBuilder.toString();

					Log.d(TAG, ":sendGETRequestForInputStream URLPath:" + url);
					client = getNewHttpClient();
					getMethod = new HttpGet(url);
				} catch (Exception e) {
					// Setup failures such as a bad encoding or URL return an empty result right
					// away instead of reaching execute.
					Log.e(TAG, ":sendGETRequestForInputStream 报错");
					bakold = RetBak;
					isRe = false;
					result.set(RetBak);
					return;
				}
				try {
					HttpResponse resp = client.execute(getMethod);
					// Any other status leaves RetBak empty, so the caller cannot tell it from a
					// network error.
					if (resp.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK) {
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(resp.getEntity()
										.getContent()));
						String line = reader.readLine();
						while (line != null) {
							// Lines are joined without their line breaks, so a multi-line body
							// comes back as one line.
							builder.append(line);
							line = reader.readLine();
						}
						RetBak = builder.toString();
					}

				} catch (Exception e) {
					// 请求失败时返回空字符串
				}
				bakold = RetBak;
				isRe = false;
				result.set(RetBak);
			}
		}
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();

		int waited = 0;
		while (true) {
			if (result.get() != null) {
				break;
			}
			SystemClock.sleep(1);
			waited++;
			// With isReboot the limit is 60000 / 3 = 20000 polls of at least 1 ms each, about 20
			// seconds or more instead of 60.
			if (isReboot){
				if (waited > 60000 / 3)
					break;
			}else{
				if (waited > 60000 )
					break;
			}
		}

		String ret = result.get();
		Log.e(TAG, ":sendGETRequestForInputStream Return:" + ret);

		return ret != null ? ret : "";

	}

	public static void closeConnection(){
		// GET requests keep no shared handle, so this only affects a POST.
		if(conn != null){
			conn.disconnect();
		}
	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection manager
	 * mapping http to port 80 over plain sockets and https to port 443 over the default SSL socket
	 * factory; if any step throws, a client with library defaults is returned instead.
	 */
	public static DefaultHttpClient getNewHttpClient() {
		DefaultHttpClient client;
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));// Socket 用于不安全的连接
			registry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));// SSLSocket 用于安全的连接
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

}
