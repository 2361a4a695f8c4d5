/*
 * Stand-in for St_SInfo of TUTK's IOTC library (not served by any registry). It holds only the
 * session mode that IOTCAPIs.IOTC_Session_Check fills in and the app reads.
 */
package com.tutk.IOTC;

public class St_SInfo {
	/**
	 * How the session reached the camera, as the camera reports it when the session opens.
	 */
	public byte Mode;
}
