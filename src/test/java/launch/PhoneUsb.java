package launch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's USB port, where a camera is plugged in by its cable as a USB accessory (the app's
 * andon.usb). plug attaches an accessory of the model given; when the app asks for permission to
 * use it the phone asks its user, who allows it (the permission broadcast the app waits for). When
 * the app opens the accessory it gets a descriptor that it reads and writes as the accessory's
 * endpoints: one end of a local socket pair, whose other end the phone bridges to the device over
 * TCP (the stand-in camera's USB end, standin.camera.UsbLink), each USB transfer as a 4-byte length
 * and its bytes. When the app closes the accessory, the phone ends that connection.
 */
public final class PhoneUsb {

	private PhoneUsb() {
	}

	/** "MODEL@HOST:PORT": an accessory of the model, reached at the device's USB end there. */
	public static void plug(String arg) {
		int at = arg.indexOf('@');
		int colon = arg.lastIndexOf(':');
		Port port = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
		port.device = arg.substring(at + 1, colon);
		port.devicePort = Integer.parseInt(arg.substring(colon + 1));
		port.setAttachedUsbAccessory(new UsbAccessory("vendor", arg.substring(0, at), "camera", "1.0", null, "0001"));
	}

	/** Robolectric's UsbManager with the phone's permission dialog and the accessory's endpoints. */
	@Implements(UsbManager.class)
	public static class Port extends ShadowUsbManager {

		String device;
		int devicePort;

		/** The phone asks its user, who allows it. */
		@Implementation
		protected void requestPermission(UsbAccessory accessory, PendingIntent pi) {
			grantPermission(accessory);
			Intent answer = new Intent().putExtra(UsbManager.EXTRA_ACCESSORY, accessory)
					.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
			try {
				pi.send(RuntimeEnvironment.getApplication(), 0, answer);
			} catch (PendingIntent.CanceledException e) {
				// the app no longer waits for it
			}
		}

		@Override
		@Implementation
		protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
			if (device == null || !accessory.equals(getAccessoryList() == null ? null : getAccessoryList()[0])) {
				return null;
			}
			try {
				Socket cable = new Socket(device, devicePort);
				cable.setTcpNoDelay(true);
				Path dir = Files.createTempDirectory("usb");
				UnixDomainSocketAddress address = UnixDomainSocketAddress.of(dir.resolve("accessory"));
				SocketChannel app;
				SocketChannel phone;
				try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
					server.bind(address);
					app = SocketChannel.open(address);
					phone = server.accept();
				}
				Files.delete(address.getPath());
				Files.delete(dir);
				File placeholder = File.createTempFile("usb-accessory", null);
				ParcelFileDescriptor fd = ParcelFileDescriptor.open(placeholder,
						ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE,
						new Handler(Looper.getMainLooper()), e -> close(phone, cable));
				placeholder.delete();
				// the descriptor the app gets is its end of the socket pair
				RandomAccessFile file = ReflectionHelpers.getField(Shadow.extract(fd), "file");
				Field descriptor = RandomAccessFile.class.getDeclaredField("fd");
				descriptor.setAccessible(true);
				descriptor.set(file, descriptorOf(app));
				bridge(phone, cable);
				return fd;
			} catch (Exception e) {
				// the device does not answer: no descriptor, as when the accessory cannot be opened
				return null;
			}
		}
	}

	/** Carries the app's writes to the device as transfers, and the device's transfers to the app. */
	private static void bridge(SocketChannel phone, Socket cable) throws IOException {
		DataOutputStream toDevice = new DataOutputStream(cable.getOutputStream());
		DataInputStream fromDevice = new DataInputStream(cable.getInputStream());
		Thread out = new Thread(() -> {
			ByteBuffer buffer = ByteBuffer.allocate(16384);
			try {
				while (phone.read(buffer.clear()) > 0) {
					toDevice.writeInt(buffer.position());
					toDevice.write(buffer.array(), 0, buffer.position());
					toDevice.flush();
				}
			} catch (IOException e) {
				// closed
			}
			close(phone, cable);
		}, "phone USB out");
		Thread in = new Thread(() -> {
			try {
				while (true) {
					byte[] transfer = new byte[fromDevice.readInt()];
					fromDevice.readFully(transfer);
					ByteBuffer b = ByteBuffer.wrap(transfer);
					while (b.hasRemaining()) {
						phone.write(b);
					}
				}
			} catch (IOException e) {
				// closed
			}
			close(phone, cable);
		}, "phone USB in");
		out.setDaemon(true);
		in.setDaemon(true);
		out.start();
		in.start();
	}

	private static void close(SocketChannel phone, Socket cable) {
		try {
			phone.close();
			cable.close();
		} catch (IOException ignored) {
		}
	}

	/** The descriptor of a channel's socket (no API hands it out; read through sun.misc.Unsafe). */
	private static FileDescriptor descriptorOf(SocketChannel channel) throws ReflectiveOperationException {
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe,
				channel.getClass().getDeclaredField("fd"));
		return (FileDescriptor) unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, channel, offset);
	}
}
