/*
 * Part of the hub stand-in (Hub): the frames of the hub's local protocol as the app builds and
 * reads them (andon.isa.protocol.UdpCommand, TcpCommand, LogTcpCommand): a 16-byte header of a
 * 4-byte head ("ISAU" over UDP, "ISAT" over TCP, "LOGT" on the log port), the operation code in
 * byte 4 (bytes 5..7 zero), the version 01 00 00 00 and the body length (4 bytes little-endian),
 * then the body.
 */
package stubs.hub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class Frame {

	static final byte[] HEAD_UDP = { 'I', 'S', 'A', 'U' };
	static final byte[] HEAD_TCP = { 'I', 'S', 'A', 'T' };
	static final byte[] HEAD_LOG = { 'L', 'O', 'G', 'T' };
	static final int HEADER = 16;

	final int op;
	final byte[] body;

	Frame(int op, byte[] body) {
		this.op = op;
		this.body = body;
	}

	static byte[] compose(byte[] head, int op, byte[] body) {
		return compose(head, op, body, body.length);
	}

	/** The header carries declaredLength, which the log reply needs to differ from the body's. */
	static byte[] compose(byte[] head, int op, byte[] body, int declaredLength) {
		byte[] frame = new byte[HEADER + body.length];
		System.arraycopy(head, 0, frame, 0, 4);
		frame[4] = (byte) op;
		frame[8] = 1;
		putInt(frame, 12, declaredLength);
		System.arraycopy(body, 0, frame, HEADER, body.length);
		return frame;
	}

	/** Parses a datagram; null when it is too short or its head is not head. */
	static Frame parse(byte[] head, byte[] data, int length) {
		if (length < HEADER || data[0] != head[0] || data[1] != head[1] || data[2] != head[2] || data[3] != head[3]) {
			return null;
		}
		int bodyLength = Math.max(0, Math.min(getInt(data, 12), length - HEADER));
		byte[] body = new byte[bodyLength];
		System.arraycopy(data, HEADER, body, 0, bodyLength);
		return new Frame(data[4] & 0xFF, body);
	}

	/** Reads one frame from a stream; null at the end of the stream. */
	static Frame read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[HEADER];
		try {
			data.readFully(header);
		} catch (java.io.EOFException e) {
			return null;
		}
		int bodyLength = getInt(header, 12);
		if (bodyLength < 0 || bodyLength > (1 << 24)) {
			throw new IOException("bad body length " + bodyLength);
		}
		byte[] body = new byte[bodyLength];
		data.readFully(body);
		return new Frame(header[4] & 0xFF, body);
	}

	static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
		b[offset + 2] = (byte) (value >> 16);
		b[offset + 3] = (byte) (value >> 24);
	}

	static int getInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8) | ((b[offset + 2] & 0xFF) << 16)
				| ((b[offset + 3] & 0xFF) << 24);
	}
}
