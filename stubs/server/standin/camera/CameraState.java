/*
 * Part of the stand-in camera (see StandInCamera): the settings, recordings and counters the
 * camera keeps across connections and answers the app's commands from.
 */
package standin.camera;

import java.util.ArrayList;
import java.util.List;

public class CameraState {

	/** Record type of a manual recording, as the app's RecordItem names it. */
	public static final int RECORD_MANUAL = 0;

	/** The key the camera proves itself with, made at its first registration when it had none. */
	String enr;
	int bitRate = 50;
	int resolution = 1;
	/** Picture flip, 1 = normal and 2 = flipped, as the app's 409 request encodes it. */
	int flipHorizontal = 1;
	int flipVertical = 1;
	int nightLight = 1;
	/** Motion alarm, its sensitivity, sound alarm, its sensitivity, picture and video upload. */
	final byte[] alarm = { 1, 2, 0, 2, 1, 1 };
	/** Network alarm, picture upload and video upload of the infrared sensor. */
	final byte[] infrared = { 1, 1, 0 };
	int wifiLevel = 4;
	/** Network status the registration's 146 reports: joined and online. */
	int networkStatus = Network.ONLINE;
	String firmwareVersion = System.getProperty("standin.camera.firmware", "2.3.9.5");
	String productNumber = "ISC3-SI";
	String hardwareVersion = "17.37.2.49";
	String productModel = System.getProperty("standin.camera.model", "iSC3");
	/** Alert zone: the picture size it was drawn on, then x, y, width and height in percent. */
	static final int[] DEFAULT_ALERT_ZONE = { 1, 25, 25, 50, 50 };
	final int[] alertZone = DEFAULT_ALERT_ZONE.clone();
	/** Alert zone reaction as the app's 3609 sends it: enabled, sensitivity, report, photo, video, ... */
	final byte[] alertZoneReaction = { 0, 2, 1, 0, 0, 0, 0, 0, 0 };
	/** The SD card: present, event recording, continuous recording, overwrite, size and free in MB. */
	boolean sdCard = true;
	final byte[] sdRecording = { 1, 0, 1 };
	int sdTotalMb = 7580;
	int sdFreeMb = 6920;
	/** The running time-lapse task as the app's 3743 sent it (id first), or null. */
	byte[] timelapseTask = null;
	/** Each record: start and end in UTC seconds (end 0 while it goes on) and its type. */
	final List<int[]> records = new ArrayList<int[]>();
	private int viewers = 0;
	private int frameNumber = 0;

	CameraState(String enr) {
		this.enr = enr;
	}

	synchronized void viewerJoined() {
		viewers++;
	}

	synchronized void viewerLeft() {
		viewers--;
	}

	public synchronized int getViewers() {
		return viewers;
	}

	synchronized int nextFrameNumber() {
		return frameNumber++;
	}
}
