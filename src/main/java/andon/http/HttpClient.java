/*
 * Sends HTTP POST requests on a worker thread and hands the response text back to the caller. Each
 * send method copies its arguments into static fields, starts a local Thread subclass that opens
 * the connection, writes the body and reads the reply, then polls a volatile done flag in 1 ms
 * sleeps until the worker finishes or a tick limit passes. The Handler-and-credentials variant
 * instead returns at once and reports the HTTP status through the Handler. Connections and the
 * last result live in static fields shared by every call, and the static synchronized methods let
 * one caller at a time do the setup and wait.
 */
package andon.http;

import andon.common.Log;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
	/**
	 * Log tag for every message from this class, sometimes with the method name appended.
	 */
	private static String TAG ="HttpClient";
	/**
	 * HTTPS connection of the latest request that used one; shared by all workers and never reset
	 * to null, so closeConnection acts on whatever it last held.
	 */
	private static HttpsURLConnection conn = null;
	/**
	 * Plain HttpURLConnection counterpart, used by the methods that do not cast to
	 * HttpsURLConnection.
	 */
	private static HttpURLConnection connother = null;
	/**
	 * Arguments of the current call, copied here so the worker's run method can read them; every
	 * send method overwrites them before starting its worker.
	 */
	static String paths = "";
	static Map<String, String> paramss = null;
	static String encodings = "";
	/**
	 * Last result published by a worker; reset to "" when a call starts and logged when a wait
	 * gives up.
	 */
	static String bakold = "";
	/**
	 * Set true when a call starts and false when its worker finishes.
	 */
	static boolean isRe = true;
	/**
	 * Number of 1 ms polling ticks the caller has waited so far, compared against each method's
	 * limit.
	 */
	static int isStop=0;

	/**
	 * 
	 * @param path
	 *            送信先のパス
	 * @param params
	 *            送信項目
	 * @param encoding
	 *            文字コード
	 * @return 取得した文字列
	 */
	public static synchronized String sendPOSTRequestForInputStream(String path, Map<String, String> params, String encoding) {
		// The shared fields must be set before the worker starts, because run reads paths, paramss
		// and encodings instead of its own copies.
		paths = path;
		paramss = params;
		encodings = encoding;
		bakold ="";
		isRe = true;
		isStop =0;

		// Worker that performs the request; result and done are volatile so the polling loop sees
		// what run writes at its end.
		class acceptThread extends Thread {
			Map<String, String> paramsa = null;

			public acceptThread() {
			}

			public acceptThread(Map<String, String> params) {
				this.paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			volatile String result = "";
			volatile boolean done = false;

			public void run() {
				ByteArrayOutputStream bakn = new ByteArrayOutputStream();
				String RetBak = "";
				try {
					byte[] resu = new byte[1024];
					StringBuilder entityBuilder = new StringBuilder("");
					// Builds key=value pairs joined by '&', URL-encoding only the values, e.g.
					// {a="x y"} with UTF-8 gives "a=x+y"; the guard tests paramsa but the loop
					// reads paramss, which setParamsa makes the same map, and a null or empty map
					// leaves the body empty.
					if (paramsa != null && !paramss.isEmpty()) {
						for (Map.Entry<String, String> entry : paramss.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(entry.getValue(),encodings));
							entityBuilder.append('&');
						}
						// The loop appended one '&' after each pair, so this removes the trailing
						// one.
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);
					}

					// Values are already percent-encoded, but keys are converted with the platform
					// default charset.
					byte[] entity = entityBuilder.toString().getBytes();
					Log.i(TAG+":sendPOSTRequestForInputStream","param"+ entityBuilder.toString());
					URL url = new URL(paths);
					// Takes the HTTPS branch when "https" occurs anywhere in the lowercased path,
					// not only as the scheme; if the opened connection is not HTTPS the cast
					// throws and the catch yields "".
					if(paths.toLowerCase().indexOf("https") != -1){
						conn = (HttpsURLConnection) url.openConnection();
						// 20 s connect and read timeouts, matching the caller's limit of 20000
						// ticks of at least 1 ms each.
						conn.setConnectTimeout(20000);
						conn.setReadTimeout(20000);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("connection", "close");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setDoOutput(true);
						// Writing and closing the body sends the request; getInputStream then
						// waits for the reply and throws on error statuses, which ends in the
						// catch with an empty result.
						OutputStream outStream = conn.getOutputStream();
						outStream.write(entity);
						outStream.flush();
						outStream.close();

						InputStream in = conn.getInputStream();
						int num =0;
						// Copies the reply in 1024-byte chunks until end of stream; the log line
						// prints RetBak, which is still empty here.
						while((num = in.read(resu)) != -1){
							bakn.write(resu,0,num);
							Log.p(TAG, "------------read="+RetBak); 
						}
					}else{
						connother = (HttpURLConnection) url.openConnection();
						connother.setConnectTimeout(20000);
						connother.setReadTimeout(20000);
						connother.setRequestMethod("POST");
						connother.setDoOutput(true);
						connother.setRequestProperty("connection", "close");
						connother.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						// Only this plain-HTTP branch sets Content-Length explicitly.
						connother.setRequestProperty("Content-Length", String.valueOf(entity.length));
						connother.setDoOutput(true);
						Log.i(TAG+":sendPOSTRequestForInputStream","PathInfo :"+ paths+"  " + entityBuilder.toString());
						OutputStream outStream = connother.getOutputStream();
						outStream.write(entity);
						outStream.flush();
						outStream.close();

						InputStream in = connother.getInputStream();
						int num =0;
						while((num = in.read(resu)) != -1){
							bakn.write(resu,0,num);
							Log.p(TAG, "------------read="+RetBak); 
						}
					}
					// bakn.toString() uses the platform default charset, then URLDecoder turns '+'
					// into spaces and %XX into characters of the given encoding, e.g. "a+b%21"
					// becomes "a b!"; a malformed % sequence throws and the result becomes "".
					RetBak = URLDecoder.decode(bakn.toString(), encodings);
					Log.p(TAG, "------------send and read RetBak="+ RetBak);
				} catch (Exception e) {
					// Any failure (bad URL, timeout, error status, decoding) gives the caller ""
					// instead of an exception.
					RetBak = "";
					e.printStackTrace();
					Log.d(TAG, "------------send and read exception="+e.toString());

					// Closes the output streams and disconnects both shared connections to release
					// a failed request; errors here are only logged.
					try {
						if (connother != null)
							connother.getOutputStream().close();
						if (conn != null)
							conn.getOutputStream().close();

					} catch (Exception e1) {
						Log.d(TAG, "IOException e1===="+e1.toString());
						e1.printStackTrace();

					}
					closeConnection();

				}
				// done is written after result, so a caller that sees done also sees result.
				bakold = RetBak;
				isRe = false; 
				result = RetBak;
				done = true;
			}
		};
		acceptThread abc = new acceptThread();
		abc.setParamsa(paramss);
		abc.start();
		// スレッドの完了を待つ（20000回まで）
		while(!abc.done) {
			SystemClock.sleep(1);
			isStop++;
			if(isStop>20000){
				Log.p(TAG+ ":sendPOSTRequestForInputStream", "Return4 :" + bakold);
				break;
			}
		}
		
		// Disconnects the shared connections even if the worker is still running, so a worker
		// still reading after the wait ends fails into its catch path.
		closeConnection();
		return abc.result;
	}

	// redmine 
 
	public static synchronized String sendPOSTRequestForInputStream_redmine(String path, Map<String, String> params, String encoding,final String un_pwd, final Handler handler) {
		// Returns bakold right after starting the worker, and this worker never writes bakold, so
		// the caller learns the outcome only through the Handler.
		paths = path;
		paramss = params;
		encodings = encoding;
		bakold ="";
		isRe = true;
		isStop =0;

		class acceptThread extends Thread {
			Map<String, String> paramsa = null;

			public acceptThread() {
			}

			public acceptThread(Map<String, String> params) {
				this.paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			public void run() {
				try {
					byte[] entity ="".getBytes();
					
					// Reads the path argument directly instead of the shared paths field.
					URL url = new URL(path);
						connother = (HttpURLConnection) url.openConnection();
						connother.setConnectTimeout(20000);
						connother.setReadTimeout(20000);
						connother.setRequestMethod("POST");
						connother.setDoOutput(true);
						// un_pwd follows "Basic " unchanged, so the caller must pass the already
						// Base64-encoded credentials.
						connother.setRequestProperty("Authorization", "Basic " + un_pwd);
						// doOutput ends up false, so no request body is written.
						connother.setDoOutput(false);
						Log.d("sendPOSTRequestForInputStream_redmine","send connother:"+url);
						/**
						 *	 发送请求
						 */
						int responseCode  = 0;
						try {
							// getResponseCode sends the request and waits for the status; if it
							// throws, responseCode stays 0.
							responseCode = connother.getResponseCode();
						} catch (Exception e) {
							Log.i("sendPOSTRequestForInputStream_redmine ", "http return exception "+ e.getMessage());
						}
						Log.d("sendPOSTRequestForInputStream_redmine", " responseCode="+ responseCode);
						// The Handler's message carries the HTTP status as its what value, or 0
						// when no status was obtained.
						handler.sendEmptyMessage(responseCode);
						
						// On 200 the body is read line by line as UTF-8 and only logged; any other
						// status ends the worker.
						if (HttpURLConnection.HTTP_OK == responseCode) {
							Log.i("sendPOSTRequestForInputStream_redmine ", "http return code = HTTP_OK");
							StringBuffer sb = new StringBuffer();
							BufferedReader responseReader = new BufferedReader(new InputStreamReader( 
									connother.getInputStream(), "utf-8"));
							String readLine = null;

							while ((readLine = responseReader.readLine()) != null) {
								sb.append(readLine).append("\n");
							}
							responseReader.close();
							Log.p("sendPOSTRequestForInputStream_redmine", sb.toString());
						}else{
							Log.i("sendPOSTRequestForInputStream_redmine ", "http return code " + responseCode);
							return;
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		acceptThread abc = new acceptThread();
		abc.setParamsa(paramss);
		abc.start();

		return bakold;
	}

	public static synchronized String sendPOSTRequestForInputStream(String path, Map<String, String> params, String encoding, final Handler handler) {
		paths = path;
		paramss = params;
		encodings = encoding;
		bakold ="";
		isRe = true;
		isStop =0;

		class acceptThread extends Thread {
			Map<String, String> paramsa = null;

			public acceptThread() {
			}

			public acceptThread(Map<String, String> params) {
				this.paramsa = params;
			}

			public Map<String, String> getParamsa() {
				return paramsa;
			}

			public void setParamsa(Map<String, String> paramsa) {
				this.paramsa = paramsa;
			}

			volatile String result = "";
			volatile boolean done = false;

			public void run() {
				ByteArrayOutputStream bakn = new ByteArrayOutputStream();
				String RetBak = "";
				try {
					byte[] resu = new byte[1024];
					StringBuilder entityBuilder = new StringBuilder("");
					if (paramsa != null && !paramss.isEmpty()) {
						for (Map.Entry<String, String> entry : paramss.entrySet()) {
							entityBuilder.append(entry.getKey()).append('=');
							entityBuilder.append(URLEncoder.encode(entry.getValue(),encodings));
							entityBuilder.append('&');
						}
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);
					}

					byte[] entity = entityBuilder.toString().getBytes();
					Log.p(TAG+":sendPOSTRequestForInputStream","param"+ entityBuilder.toString());
					URL url = new URL(paths);
						// Casts without checking the scheme, so the path must be an https URL;
						// otherwise the cast throws and the result is "".
						conn = (HttpsURLConnection) url.openConnection();
						// 10 s timeouts, well inside the caller's 20000-tick wait, so the worker
						// normally finishes first.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("connection", "close");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
						conn.setDoOutput(true);
						Log.p(TAG+":sendPOSTRequestForInputStream","PathInfo :"+ paths+"  " + entityBuilder.toString());
						OutputStream outStream = conn.getOutputStream();
						outStream.write(entity);
						outStream.flush();
						// The output stream is flushed but not closed before the reply is read.
						InputStream in = conn.getInputStream();

						int num =0;
						while((num = in.read(resu)) != -1){
							bakn.write(resu,0,num);
							}
						RetBak = URLDecoder.decode(bakn.toString(), encodings);
				} catch (Exception e) {
					// On failure only the HTTPS output stream is closed, and RetBak keeps its
					// initial "".
					try {
						if (conn != null)
							conn.getOutputStream().close();
					} catch (Exception e1) {
						Log.d(TAG, "IOException e1===="+e1.toString());
						e1.printStackTrace();

					}
				}
				bakold = RetBak;
				isRe = false;
				result = RetBak;
				done = true;
			}
		};
		acceptThread abc = new acceptThread();
		abc.setParamsa(paramss);
		abc.start();
		while(!abc.done) {
			SystemClock.sleep(1);
			isStop++;
			if(isStop>20000){
				Log.p(TAG+ ":sendPOSTRequestForInputStream", "Return4 :" + bakold);
				break;
			}
		}
		return abc.result;
	}
	
	
	
	/**
	 * 
	 * @param path
	 *            送信先のパス
	 * @param params
	 *            送信内容
	 * @param filename
	 *            flagがfalseの場合に FileName ヘッダへ設定するファイル名
	 * @param encoding
	 *            文字コード
	 * @param flag
	 *            trueならJSON、falseならバイナリとして送信
	 * @return 取得した文字列
	 */
	public static synchronized String sendPOSTRequestForInputStreamOther(String path, String params, String filename,
			String encoding, boolean flag, final String un_pwd) {
		// paramss is left as is; the body comes from the params string the local class captures.
		paths = path;
		encodings = encoding;
		bakold ="";
		isRe = true;
		isStop =0;

		class acceptThread extends Thread {
			String paramsa = "";
			volatile String result = "";
			volatile boolean done = false;

			public acceptThread(String params) {
				this.paramsa = params;
			}

			public acceptThread() {
			}

			public String getParamsa() {
				return paramsa;
			}

			public void setParamsa(String paramsa) {
				this.paramsa = paramsa;
			}

			public void run() {
				ByteArrayOutputStream bakn = new ByteArrayOutputStream();
				String RetBak = "";
				try {
					byte[] resu = new byte[1024];
					// The string is converted with the platform default charset, not with
					// encoding.
					byte[] entity = params.getBytes();
					Log.p(TAG+":sendPOSTRequestForInputStreamOther","param"+params);
					URL url = new URL(paths);
						connother = (HttpURLConnection) url.openConnection();
						// 400 s timeouts exceed the caller's 120000-tick wait (at least 120 s), so
						// a slow request can make the caller return "" while the worker keeps
						// running.
						connother.setConnectTimeout(400000);
						connother.setReadTimeout(400000);
						connother.setRequestMethod("POST");
						connother.setDoInput(true);
						connother.setRequestProperty("connection", "close");
						
						// Both branches send the same Basic authorization; true posts the string
						// as JSON, false as raw bytes with a FileName header and an explicit
						// Content-Length.
						if (flag) {
							connother.setRequestProperty("Authorization", "Basic " + un_pwd);
							Log.i(TAG, "not filename");
							connother.setRequestProperty("Content-Type", "application/json");
						} else {
							connother.setRequestProperty("Authorization", "Basic " + un_pwd);
							connother.addRequestProperty("FileName", filename);
							connother.setRequestProperty("Content-Type", "application/octet-stream");
							connother.setRequestProperty("Content-Length", String.valueOf(entity.length));
						}
						connother.setDoOutput(true);
						Log.p(TAG+":sendPOSTRequestForInputStreamOther","PathInfo :"+ paths+"  " + params);
						OutputStream outStream = connother.getOutputStream();
						outStream.write(entity);
						outStream.flush();
						outStream.close();
						
						InputStream in = connother.getInputStream();
						int num =0;
						while((num = in.read(resu)) != -1){
							bakn.write(resu,0,num);
							}
						RetBak = URLDecoder.decode(bakn.toString(), encodings);
				} catch (Exception e) {
					RetBak = "";
					Log.d(TAG, "exception="+e.toString());
					e.printStackTrace();
					try {
						if (connother != null)
							connother.getOutputStream().close();
					} catch (Exception e1) {
						Log.d(TAG, "IOException e1===="+e1.toString());
						e1.printStackTrace();

					}
				}
				bakold = RetBak;
				isRe = false;
				result = RetBak;
				done = true;
			}
		};
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();
		// Same polling as the other methods, with a limit of 120000 ticks.
		while(!abc.done) {
			SystemClock.sleep(1);
			isStop++;
			if(isStop>120000){
				Log.p(TAG+ ":sendPOSTRequestForInputStream", "Return4 :" + bakold);
				break;
			}
		}
		return abc.result;
	}

	public static synchronized String sendPOSTRequestForInputStreambyZendesk(String path, String params, String filename, String encoding,
			boolean flag,final String un_pwd) {
		// This path also feeds an unchecked cast to HttpsURLConnection below, so it must be an
		// https URL.
		paths = path;
		encodings = encoding;
		bakold = "";
		isRe = true;
		isStop = 0;

		class acceptThread extends Thread {
			String paramsa = null;
			volatile String result = "";
			volatile boolean done = false;

			public acceptThread(String params) {
				this.paramsa = params;
			}

			public acceptThread() {
			}

			public String getParamsa() {
				return paramsa;
			}

			public void setParamsa(String paramsa) {
				this.paramsa = paramsa;
			}

			public void run() {
				ByteArrayOutputStream bakn = new ByteArrayOutputStream();
				String RetBak = "";
				try {
					byte[] resu = new byte[1024];
					byte[] entity = params.getBytes();
					Log.p(TAG+":sendPOSTRequestForInputStreambyZendesk","param"+params+",paths="+paths);
					URL url = new URL(paths);
						conn = (HttpsURLConnection) url.openConnection();
						conn.setConnectTimeout(400000);
						conn.setReadTimeout(400000);
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						// Connection: close is sent only on API level 14 and above.
						if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
							conn.setRequestProperty("Connection", "close");
							}
						// Only Content-Type differs between the branches: JSON when flag is true,
						// application/octet-stream otherwise.
						if (flag) {
							Log.i(TAG, "un_pwd=***");
							conn.setRequestProperty("Authorization", "Basic " + un_pwd);
							Log.i(TAG, "not filename");
							conn.setRequestProperty("Content-Type", "application/json");
						} else {
							conn.setRequestProperty("Authorization", "Basic " + un_pwd);
							conn.setRequestProperty("Content-Type", "application/octet-stream");
						}
						Log.p(TAG+":sendPOSTRequestForInputStreambyZendesk","PathInfo :"+ paths+"  " + params);
						OutputStream outStream = conn.getOutputStream();
						outStream.write(entity);
						outStream.flush();
						outStream.close();

						// getResponseCode completes the request before the body is read; a status
						// of 400 or above makes getInputStream throw and the result becomes "".
						Log.i(TAG, "HTTP Request , Response code is " + conn.getResponseCode());

					Log.i(TAG, "11111111111111111111111");
						InputStream in = conn.getInputStream();
						int num =0;
						
						while((num = in.read(resu)) != -1){
							bakn.write(resu,0,num);
							}
						RetBak = URLDecoder.decode(bakn.toString(), encodings);
				} catch (Exception e) {
					RetBak = "";
					Log.d(TAG, "exception="+e.toString());
					e.printStackTrace();
					try {
						if (conn != null)
							conn.getOutputStream().close();
					} catch (Exception e1) {
						Log.d(TAG, "IOException e1===="+e1.toString());
						e1.printStackTrace();

					}
				}
				bakold = RetBak;
				isRe = false;
				result = RetBak;
				done = true;
			}
		};
		acceptThread abc = new acceptThread();
		abc.setParamsa(params);
		abc.start();
		while(!abc.done) {
			SystemClock.sleep(1);
			isStop++;
			if(isStop>120000){
				Log.p(TAG+ ":sendPOSTRequestForInputStream", "Return4 :" + bakold);
				break;
			}
		}
		return abc.result;
	}

	/**
	 * Disconnects whichever shared connections are set, without clearing the fields; any exception
	 * is only printed.
	 */
	public static void closeConnection() {
		try {
			if (conn != null)
				conn.disconnect();
			if (connother != null)
				connother.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
