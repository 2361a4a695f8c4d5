/*
 * Decodes and encodes an automatic recording schedule packet made of a running flag, a count of
 * daily windows, four bytes per window, a start and end time in seconds, and a final weekday mask
 * byte. The constructor fills the fields from a received array, and toBytes rebuilds an array from
 * the same fields at the same offsets, reading windows through the AutoRecordSubTask getters. The
 * day queries and setRepeat all work on the one repeat byte.
 */
package com.bratano.camera;

import andon.common.ByteOperator;

import java.util.ArrayList;

public class AutoRecordTask {

	boolean isRunning = false;
	int subTaskLength = 0;
	ArrayList<AutoRecordSubTask> subTaskArray;
	int startTimeInSec = -1;
	int endTimeInSec = -1;
	private byte repeat = 0;

	public AutoRecordTask(byte[] tempBytes) {
		// Arrays shorter than 19 bytes give a stopped task with no windows and both times at -1.
		if (tempBytes.length < 19) {
			isRunning = false;
			subTaskLength = 0;
			subTaskArray = new ArrayList<AutoRecordSubTask>();
			startTimeInSec = -1;
			endTimeInSec = -1;
			repeat = 0;
		} else {
			isRunning = (tempBytes[4] == 1);
			subTaskLength = tempBytes[5];
			if (subTaskArray == null) {
				subTaskArray = new ArrayList<AutoRecordSubTask>();
			}
			if (subTaskLength >= 1) {
				for (int i = 0; i < subTaskLength; i++) {
					// Window i starts at offset i*4+6, so two windows fill bytes 6 to 13 and the
					// start time begins at 14.
					subTaskArray.add(new AutoRecordSubTask(tempBytes[i * 4 + 6], tempBytes[i * 4 + 7], tempBytes[i * 4 + 8], tempBytes[i * 4 + 9]));
				}
			}
			startTimeInSec = ByteOperator.byteArray4int(tempBytes, subTaskLength * 4 + 6);
			endTimeInSec = ByteOperator.byteArray4int(tempBytes, subTaskLength * 4 + 10);
			repeat = tempBytes[tempBytes.length - 1];
		}
	}

	public byte[] toBytes() {

		// Bytes 0 to 3 stay zero; with two windows the array is 23 bytes, and the repeat byte
		// lands at index 22.
		byte[] temp1 = new byte[subTaskLength * 4 + 15];
		temp1[4] = (isRunning == true ? (byte) 1 : (byte) 0);
		temp1[5] = (byte) subTaskLength;
		for (int i = 0; i < subTaskLength; i++) {
			temp1[i * 4 + 6] = (byte) subTaskArray.get(i).getStartHour();
			temp1[i * 4 + 7] = (byte) subTaskArray.get(i).getStartMinute();
			temp1[i * 4 + 8] = (byte) subTaskArray.get(i).getEndHour();
			temp1[i * 4 + 9] = (byte) subTaskArray.get(i).getEndMinute();

		}
		byte [] temp =ByteOperator.intToByteArray(startTimeInSec);
		ByteOperator.byteArrayCompare(temp1, subTaskLength * 4 + 6,temp, 0, 3);
		temp =ByteOperator.intToByteArray(endTimeInSec);
		ByteOperator.byteArrayCompare(temp1, subTaskLength * 4 + 10,temp, 0, 3);
		temp1[temp1.length - 1] = repeat;
		return temp1;
	}

	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append(this.isRunning);
		strb.append(this.subTaskLength);
		strb.append(this.subTaskArray);
		strb.append(this.startTimeInSec);
		strb.append(this.endTimeInSec);
		strb.append(this.repeat);
		return strb.toString();
	}

	public boolean isSundaySelected() {
		// Bits 7 down to 1 stand for Sunday down to Monday; the byte is sign-extended, but the
		// mask keeps only the tested bit.
		return (byte) ((repeat & 0x80) >> 7) == 1;
	}

	public boolean isSaturdaySelected() {
		return (byte) ((repeat & 0x40) >> 6) == 1;
	}

	public boolean isFridaySelected() {
		return (byte) ((repeat & 0x20) >> 5) == 1;
	}

	public boolean isThursdaySelected() {
		return (byte) ((repeat & 0x10) >> 4) == 1;
	}

	public boolean isWednesdaySelected() {
		return (byte) ((repeat & 0x08) >> 3) == 1;
	}

	public boolean isTuesdaySelected() {
		return (byte) ((repeat & 0x04) >> 2) == 1;
	}

	public boolean isMondaySelected() {
		return (byte) ((repeat & 0x02) >> 1) == 1;
	}

	public boolean isRepeat() {

		return (byte) (repeat & 0x01) == 1;
	}

	public void setRepeat(final boolean setSunday, final boolean setSaturday,
			final boolean setFriday, final boolean setThursday,
			final boolean setWednesday, final boolean setTuesday,
			final boolean setMonday) {
		if (setSunday) {

			// The compound assignment narrows to byte, so this sets only bit 7, the same as 0x80.
			// Bits are only added here: false leaves a bit as it was, and bit 0 is untouched.
			repeat |= 0xFFFFFF80;
		}
		if (setSaturday) {
			repeat |= 0x40;
		}
		if (setFriday) {
			repeat |= 0x20;
		}
		if (setThursday) {
			repeat |= 0x10;
		}
		if (setWednesday) {
			repeat |= 0x08;
		}
		if (setTuesday) {
			repeat |= 0x04;
		}
		if (setMonday) {
			repeat |= 0x02;
		}
	}

}
