/*
 * Holds one clip's timestamp in seconds and its alarm type, given directly or as a 4-byte
 * timestamp plus a character code; '1' to '4' map to 1 to 4, and any other character to 0.
 */
package com.bratano.camera;

import andon.common.ByteOperator;

import java.util.Calendar;

public class VideoClip {
	int timestampInSeconds;
	int alarmType; 
	
	public VideoClip(int timestamp, int type) {
		timestampInSeconds = timestamp;
		alarmType = type;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestampInSeconds*1000);
	}
	public VideoClip(byte[] timestamp, char alarmCode)  {
		int secondsToAdd = ByteOperator.byteArray4int(timestamp, 0);
		int type = 0;
		switch(alarmCode) {
		case '1':
			type = 1;
		    break;
		case '2':
			type = 2;
			break;
		case '3':
			type = 3;
			break;
		case '4':
			type = 4;
			break;
		}
		timestampInSeconds = secondsToAdd;
		alarmType = type;
	}
}
