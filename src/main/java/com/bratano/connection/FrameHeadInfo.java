/*
 * Holds a 24-byte frame header and converts it to and from bytes: codec id at offset 0 (2 bytes),
 * then flags, camera index and online count at 2 to 4, three reserved bytes at 5, and four ints at
 * 8, 12, 16 and 20 for the second reserved field, timestamp, frame length and frame count. The
 * parsing constructor also splits flags into three audio fields. getBytes writes the header fields
 * back at the same offsets but not those derived fields. Byte order is whatever ByteOperator uses.
 */
package com.bratano.connection;

import andon.common.ByteOperator;

public class FrameHeadInfo {
	/** 编码ID */
	private short codec_id;
	/** 音视频类型 */
	private byte flags;
	/** 摄像機編號 */
	private byte cam_index;
	/** 服務器連接數量 */
	private byte onlineNum;
	/** 預留 */
	private byte[] reserve1 = new byte[3];
	/** 預留 */
	private int reserve2;
	/** 時間戳 */
	private int timestamp;
	/** 音視頻幀結構長度 */
	private int frame_len;
	/** 音視頻幀數量 */
	private int frame_num;

	private int audio_channel_mono;
	/**
	 * 8000 and 0 only last when the parsing constructor is not used or exits early; otherwise both
	 * are replaced by values decoded from flags.
	 */
	private int audio_sample = 8000;
	private int encoding_pcm_bit = 0;

	/**
	 * Defaults for a header built locally: codec 0x8c and flags 6; the derived audio fields are
	 * not computed from these flags, so they keep 0, 8000 and 0.
	 */
	public FrameHeadInfo() {
		codec_id = 0x8c;
		flags = 6;
		reserve2 = 0;
	}

	public FrameHeadInfo(byte[] frameInfo, String tagStr) {
		// Null or under 23 bytes returns with every field at its initializer: zeros, a zeroed
		// reserve1 and audio_sample 8000.
		if (frameInfo == null || frameInfo.length < 23) {
			return;
		}
		codec_id = ByteOperator.byteArrayToShort(frameInfo, 0);
		flags = frameInfo[2];
		cam_index = frameInfo[3];
		onlineNum = frameInfo[4];

		System.arraycopy(frameInfo, 5, reserve1, 0, reserve1.length);

		reserve2 = ByteOperator.byteArray4int(frameInfo, 8);

		timestamp = ByteOperator.byteArray4int(frameInfo, 12);

		frame_len = ByteOperator.byteArray4int(frameInfo, 16);
		frame_num = ByteOperator.byteArray4int(frameInfo, 20);

		// Bit 0 of flags is the mono flag, bit 1 the PCM bit and bits 2 to 7 the sample field. For
		// flags 6 (binary 110): mono 0, pcm 1, sample 1. The 0xfc mask also drops the sign
		// extension of a negative byte, so flags -4 gives sample 63, never a negative value.
		audio_channel_mono = (flags & 1);

		encoding_pcm_bit = (flags & 2) >> 1;

		audio_sample = (flags & 0xfc) >> 2;
	}

	@Override
	public String toString() {
		String fullMsg = "FrameHeadInfo : \n" + "codec_id=" + codec_id
				+ ", flags=" + flags + "\n" + "timestamp=" + timestamp + "\n"
				+ "frame_len=" + frame_len + "\n" + "frame_num=" + frame_num
				+"\naudio_channel_mono=" + audio_channel_mono
				+"\naudio_sample=" + audio_sample
				+"\nencoding_pcm_bit=" + encoding_pcm_bit;

		return fullMsg;
	}

	public byte[] getBytes() {
		byte[] byteInfo = new byte[24];

		byte[] codeID = ByteOperator.shortToByteArray(codec_id);
		byte[] reverse2Byte = ByteOperator.intToByteArray(reserve2);
		byte[] timestampByte = ByteOperator.intToByteArray(timestamp);
		byte[] frameLenByte = ByteOperator.intToByteArray(frame_len);
		byte[] frameNoByte = ByteOperator.intToByteArray(frame_num);
		// The codec bytes are copied only when ByteOperator returns exactly two bytes; otherwise
		// offsets 0 and 1 stay zero.
		if (codeID != null && codeID.length == 2) {
			System.arraycopy(codeID, 0, byteInfo, 0, 2);
		}
		byteInfo[2] = flags;
		byteInfo[3] = cam_index;
		byteInfo[4] = onlineNum;

		// reserve1 must hold at least 3 bytes here, since setReserve1 can replace the 3-byte
		// array.
		System.arraycopy(reserve1, 0, byteInfo, 5, 3);
		System.arraycopy(reverse2Byte, 0, byteInfo, 8, 4);

		System.arraycopy(timestampByte, 0, byteInfo, 12, 4);

		System.arraycopy(frameLenByte, 0, byteInfo, 16, 4);

		System.arraycopy(frameNoByte, 0, byteInfo, 20, 4);

		return byteInfo;
	}

	public short getCodec_id() {
		return codec_id;
	}

	public void setCodec_id(short codec_id) {
		this.codec_id = codec_id;
	}

	public byte getCam_index() {
		return cam_index;
	}

	public void setCam_index(byte cam_index) {
		this.cam_index = cam_index;
	}

	public byte getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(byte onlineNum) {
		this.onlineNum = onlineNum;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public int getReserve2() {
		return reserve2;
	}

	public void setReserve2(int reserve2) {
		this.reserve2 = reserve2;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getFrame_len() {
		return frame_len;
	}

	public void setFrame_len(int frame_len) {
		this.frame_len = frame_len;
	}

	public int getFrame_num() {
		return frame_num;
	}

	public void setFrame_num(int frame_num) {
		this.frame_num = frame_num;
	}

	public byte[] getReserve1() {
		// Returns the stored array itself, so changes to it show up in the next getBytes.
		return reserve1;
	}

	public void setReserve1(byte[] reserve1) {
		this.reserve1 = reserve1;
	}

	public int getAudio_channel_mono() {
		return audio_channel_mono;
	}

	public void setAudio_channel_mono(int audio_channel_mono) {
		this.audio_channel_mono = audio_channel_mono;
	}

	public int getAudio_sample() {
		return audio_sample;
	}

	public void setAudio_sample(int audio_sample) {
		this.audio_sample = audio_sample;
	}

	public int getEncoding_pcm_bit() {
		return encoding_pcm_bit;
	}

	public void setEncoding_pcm_bit(int encoding_pcm_bit) {
		this.encoding_pcm_bit = encoding_pcm_bit;
	}
	public byte getFlags() {
		return flags;
	}
}
