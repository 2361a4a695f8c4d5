package andon.common;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

/** Downloads as Firmware_Update and the terms' download start them, from a plain web server. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileTest {

	/** A second file is asked of the same DownLoadFile while the first is still on its way. */
	@Test
	public void twoDownloadsAtOnceEachReportTheirOwnFile() throws Exception {
		CountDownLatch firstAsked = new CountDownLatch(1);
		CountDownLatch secondDone = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			if (name.equals("first.txt")) {
				firstAsked.countDown();
				try {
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
			Handler handler = new Handler(Looper.getMainLooper(), m -> {
				if (m.what == DownLoadFile.SUCCESS) {
					done.add((String) m.obj);
				}
				return true;
			});
			DownLoadFile download = new DownLoadFile();
			download.downLoadFile(at + "first.txt", folder.getPath(), "first.txt", handler, RuntimeEnvironment.getApplication(), false, 0);
			firstAsked.await(10, TimeUnit.SECONDS);
			download.downLoadFile(at + "second.txt", folder.getPath(), "second.txt", handler, RuntimeEnvironment.getApplication(), false, 0);
			AppSession.await("the second file arrived", () -> done.size() == 1);
			secondDone.countDown();
			AppSession.await("the first file arrived", () -> done.size() == 2);

			assertEquals(List.of("second.txt", "first.txt"), done);
			assertEquals("the file first.txt", new String(Files.readAllBytes(new File(folder, "first.txt").toPath())));
			assertEquals("the file second.txt", new String(Files.readAllBytes(new File(folder, "second.txt").toPath())));
		} finally {
			server.stop(0);
		}
	}
}
