/*
 * Stand-in for Broadcom's Cooee library, which hands Wi-Fi credentials to a camera that has not
 * joined a network yet (native code that no registry serves). A plain stand-in with the members
 * the app calls: each send puts the network name, password and the phone's address into one UDP
 * datagram for the camera, to the address in the system properties cooee.host (default
 * 255.255.255.255, the broadcast address) and cooee.port (default 8300), then waits the packet
 * interval.
 */
package com.broadcom.cooee;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public class Cooee {

	private static int packetIntervalMs = 0;

	public static void SetPacketInterval(int intervalMs) {
		packetIntervalMs = intervalMs;
	}

	/**
	 * Sends ssid, password and ip (the phone's IPv4 address as Android's WifiInfo gives it)
	 * separated by NUL characters.
	 */
	public static void send(String ssid, String password, int ip) {
		byte[] data = ((ssid == null ? "" : ssid) + "\0" + (password == null ? "" : password) + "\0" + ip)
				.getBytes(Charset.forName("UTF-8"));
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			InetAddress address = InetAddress.getByName(System.getProperty("cooee.host", "255.255.255.255"));
			socket.send(new DatagramPacket(data, data.length, address, Integer.getInteger("cooee.port", 8300)));
		} catch (Exception e) {
			// like a radio send, a datagram that cannot go out is simply lost
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		try {
			Thread.sleep(packetIntervalMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
