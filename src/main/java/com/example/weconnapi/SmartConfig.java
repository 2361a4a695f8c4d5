package com.example.weconnapi;

import java.nio.charset.Charset;

/**
 * Hands the Wi-Fi name and password to a smart switch that has not joined a network yet. The
 * switch listens to multicast traffic without being on the network, so each byte travels in the
 * group address UDPMuc sends to (239.index.byte.254). The message is: SSID length, password
 * length, the SSID, the password, and a one-byte sum of all bytes before it. It is sent over and
 * over until StopSmartConfig.
 */
public class SmartConfig {

	private volatile boolean isSending = false;
	private volatile Thread sendThread;

	public void StartSmartConfig(String SSID, String pwd) {
		StopSmartConfig();
		final byte[] message = message(SSID, pwd);
		isSending = true;
		sendThread = new Thread("SmartConfig") {
			@Override
			public void run() {
				UDPMuc udpMuc = new UDPMuc();
				// A thread that is no longer sendThread was stopped (UDPMuc's pause swallows the
				// interrupt), even when a newer start has set isSending again.
				while (isSending && sendThread == this) {
					for (int i = 0; i < message.length && isSending && sendThread == this; i++) {
						udpMuc.send(message[i], i);
					}
				}
			}
		};
		sendThread.start();
	}

	public void StopSmartConfig() {
		isSending = false;
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
		}
	}

	/**
	 * The index of each byte is one part of an address, so the message must stay within 256
	 * bytes: SSIDs have at most 32 bytes and passwords at most 64.
	 */
	private static byte[] message(String SSID, String pwd) {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] ssid = (SSID == null ? "" : SSID).getBytes(utf8);
		byte[] password = (pwd == null ? "" : pwd).getBytes(utf8);
		int ssidLength = Math.min(ssid.length, 32);
		int passwordLength = Math.min(password.length, 64);
		byte[] message = new byte[2 + ssidLength + passwordLength + 1];
		message[0] = (byte) ssidLength;
		message[1] = (byte) passwordLength;
		System.arraycopy(ssid, 0, message, 2, ssidLength);
		System.arraycopy(password, 0, message, 2 + ssidLength, passwordLength);
		int sum = 0;
		for (int i = 0; i < message.length - 1; i++) {
			sum += message[i] & 0xff;
		}
		message[message.length - 1] = (byte) sum;
		return message;
	}
}
