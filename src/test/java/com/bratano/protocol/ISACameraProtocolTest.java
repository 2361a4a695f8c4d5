/*
 * Builds camera command frames with ISACameraProtocol.createProtocol, checks their byte layout at
 * fixed header offsets, and checks that checkData accepts or rejects them. A third test sets a
 * default time zone and checks the offset TUTKProtocol reports.
 */
package com.bratano.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

import andon.common.ByteOperator;

/**
 * The camera command frame: a frame built by createProtocol must pass checkData, which reads the
 * magic and the little-endian body length back through ByteOperator.
 */
public class ISACameraProtocolTest {

	@Test
	public void builtFrameCarriesNumberAndLengthAndPassesCheck() {
		byte[] body = { 1, 2, 3, 4, 5 };
		byte[] frame = ISACameraProtocol.createProtocol(3703, body, 4);

		// The frame is the header plus the body, with no padding.
		assertEquals(ISACameraProtocol.getHeadLength() + body.length, frame.length);
		// command 3703 = 0x0E77, low byte first
		assertEquals((byte) 0x77, frame[4]);
		assertEquals((byte) 0x0E, frame[5]);
		// The third argument of createProtocol lands in byte 6.
		assertEquals(4, frame[6]);
		// Bytes 15 to 18 hold the body length, 5, low byte first.
		assertArrayEquals(new byte[] { 5, 0, 0, 0 }, new byte[] { frame[15], frame[16], frame[17], frame[18] });
		assertTrue(ISACameraProtocol.checkData(frame, 4));
	}

	@Test
	public void frameClaimingMoreBodyThanItHasIsRejected() {
		byte[] frame = ISACameraProtocol.createProtocol(3703, new byte[] { 9, 9 }, 4);
		// The length now claims 3 body bytes where only 2 follow.
		frame[15] = 3;
		assertFalse(ISACameraProtocol.checkData(frame, 4));
		// The length is put back to 2, so only the zeroed magic byte is wrong.
		frame[0] = 0;
		frame[15] = 2;
		assertFalse(ISACameraProtocol.checkData(frame, 4));
	}

	@Test
	public void timeZoneWithMinutesIsSentAsItsOffset() {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			// GMT+05:30 is 5 × 60 + 30 = 330 minutes.
			assertArrayEquals(ByteOperator.intToByteArray(330), TUTKProtocol.getTimeZoneInMinutes());
		} finally {
			// Restoring the saved default keeps the changed zone from leaking into other tests.
			TimeZone.setDefault(saved);
		}
	}
}
