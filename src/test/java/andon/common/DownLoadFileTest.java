/*
 * Runs DownLoadFile under Robolectric against real sockets and checks the Handler messages it
 * posts and the files it writes. The first test holds one response open on a local web server
 * while a second download of the same object completes, to show each SUCCESS names its own file.
 * The second sends an https download through a local proxy that answers CONNECT, with the phone's
 * active network reported as mobile.
 */
package andon.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import launch.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.cloud.CloudServer;

/** Downloads as Firmware_Update and the terms' download start them, from a plain web server. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileTest {

	/** A second file is asked of the same DownLoadFile while the first is still on its way. */
	@Test
	public void twoDownloadsAtOnceEachReportTheirOwnFile() throws Exception {
		// firstAsked tells the test the first request reached the server; secondDone holds back
		// that response until the second download is reported.
		CountDownLatch firstAsked = new CountDownLatch(1);
		CountDownLatch secondDone = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A thread pool, so the first request waiting on secondDone does not block the handling of
		// the second one.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			// The path without its leading slash is the file name; the body is "the file " plus
			// that name.
			String name = exchange.getRequestURI().getPath().substring(1);
			if (name.equals("first.txt")) {
				firstAsked.countDown();
				try {
					// Waits at most 10 seconds, so if the downloads ran one after the other the
					// test ends in a wrong order instead of hanging.
					secondDone.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			byte[] body = ("the file " + name).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String at = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
			List<String> done = new ArrayList<String>();
			// Records the file name carried by each SUCCESS message, in the order they arrive.
			Handler handler = new Handler(Looper.getMainLooper(), m -> {
				if (m.what == DownLoadFile.SUCCESS) {
					done.add((String) m.obj);
				}
				return true;
			});
			DownLoadFile download = new DownLoadFile();
			download.downLoadFile(at + "first.txt", folder.getPath(), "first.txt", handler, RuntimeEnvironment.getApplication(), false, 0);
			// Makes sure the first download is in flight before the second starts.
			firstAsked.await(10, TimeUnit.SECONDS);
			download.downLoadFile(at + "second.txt", folder.getPath(), "second.txt", handler, RuntimeEnvironment.getApplication(), false, 0);
			// The second file must arrive while the first response is still held.
			AppSession.await("the second file arrived", () -> done.size() == 1);
			secondDone.countDown();
			AppSession.await("the first file arrived", () -> done.size() == 2);

			// The order shows the downloads ran side by side; the names show neither message
			// carried the other's file.
			assertEquals(List.of("second.txt", "first.txt"), done);
			assertEquals("the file first.txt", new String(Files.readAllBytes(new File(folder, "first.txt").toPath())));
			assertEquals("the file second.txt", new String(Files.readAllBytes(new File(folder, "second.txt").toPath())));
		} finally {
			server.stop(0);
		}
	}
	/**
	 * The upgrade server's image over https on a mobile network whose carrier sets a default proxy
	 * (an HTTP proxy, which tunnels the https connection with CONNECT).
	 */
	@Test
	public void httpsDownloadGoesThroughTheMobileProxy() throws Exception {
		// Set before CloudServer.start and cleared in finally.
		System.setProperty("stubs.cloud.firmware", "IPU/1.0/1.7.4.0");
		CloudServer.start();
		// Backlog 1 on loopback; the thread accepts only one connection.
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		List<String> asked = new ArrayList<String>();
		new Thread(() -> {
			try (Socket phone = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
				// The request line is "CONNECT host:port HTTP/1.1"; its second word split at the
				// colon gives the host to dial and, as text, its port.
				asked.add(in.readLine());
				String[] to = asked.get(0).split(" ")[1].split(":");
				// Skips the header lines up to the blank line that ends the request; a stream that
				// ends first throws into the catch and ends the thread.
				while (!in.readLine().isEmpty()) {
				}
				try (Socket server = new Socket(to[0], Integer.parseInt(to[1]))) {
					// After this reply the socket carries the TLS bytes unchanged in both
					// directions.
					phone.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
					// One thread copies phone to server while this one copies server to phone
					// until the server side closes.
					new Thread(() -> {
						try {
							phone.getInputStream().transferTo(server.getOutputStream());
						} catch (Exception e) {
						}
					}).start();
					server.getInputStream().transferTo(phone.getOutputStream());
				}
			} catch (Exception e) {
			}
		}).start();
		// Points the default HTTP proxy at the loopback proxy; cleared in finally so later tests
		// connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the active network as a connected mobile one, the case in which the download
		// should go through the proxy.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		try {
			File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
			List<Integer> ended = new ArrayList<Integer>();
			Handler handler = new Handler(Looper.getMainLooper(), m -> {
				// Progress messages are left out, so ended holds only the outcome.
				if (m.what != DownLoadFile.LOADING) {
					ended.add(m.what);
				}
				return true;
			});
			new DownLoadFile().downLoadFile("https://api.acme.example:8443/files/firmware-IPU-1.0-1.7.4.0.img", folder.getPath(),
					"1.7.4.0_IPU.img", handler, RuntimeEnvironment.getApplication(), true, 0);
			AppSession.await("the download ended", () -> ended.size() == 1);

			assertEquals(List.of(DownLoadFile.SUCCESS), ended);
			// The proxy saw a CONNECT for the https host and port, so the connection went through
			// it.
			assertEquals("CONNECT api.acme.example:8443 HTTP/1.1", asked.get(0));
			// The whole 100000-byte image was saved under the given name.
			assertEquals(100000, new File(folder, "1.7.4.0_IPU.img").length());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("stubs.cloud.firmware");
			// Closing the socket also ends an accept that never got a connection.
			proxy.close();
			CloudServer.stop();
		}
	}
}
