/*
 * Holds the header of one audio/video frame in a fixed byte layout. It is either built with
 * defaults or parsed from a byte array. getBytes writes the same offsets back: codec at 0-1, flags
 * at 2, camera index at 3, online count at 4, reserve1 at 5-7, then reserve2, timestamp, frame
 * length and frame number as 4-byte ints at 8, 12, 16 and 20. The audio channel, PCM bit and
 * sample fields are only derived from flags inside the parsing constructor.
 */
package andon.tutk.av;

import andon.common.ByteOperator;

public class FrameHeadInfo {
	
	 // 操作信号 2 L
	private short codec_id; 
	// 0x1 = 8KHz, 0x2 = 11KHz, 0x3 = 12KHz, 0x4 = 16KHz, 0x5 = 22KHz, 0x6 = 24KHz, 0x7 = 32KHz, 0x8 = 44KHz, 0x9 = 48KHz (Currently not support)
                            // 0: Mono、1: Stereo（Currently not support and using default Mono.）
    //        0: 8Bits、  1: 16Bits
	private byte flags;
	
	//通道标志
    private byte cam_index;
    
    //cam_index+1在线人数
    private byte onlineNum;
    
    //预留 3BYTE
    private byte[] reserve1 = new byte[3]; 
    
    //预留
    private int reserve2;
	
    //timestamp
    private int timestamp; 
    
    //整个数据帧的数据大小
    private int frame_len; 
    
    //长度 4 L
    private int frame_no; 
    
	//解析出来的音频、视频信息
    private int audio_channel_mono;
    private int encoding_pcm_bit;
    private int audio_sample;
    
	public FrameHeadInfo() {
		this.codec_id = 140; 
		// 8KHz, 16Bits, Mono
		this.flags = 6; 
				
		this.reserve2 = 0;
	}

	public FrameHeadInfo(byte[] frameInfo) {
		// A null array, or one failing this length check, leaves every field at its default zero,
		// including the derived audio fields.
		if(frameInfo != null && frameInfo.length >= 23){
	        this.codec_id = ByteOperator.byteArrayToShort(frameInfo, 0);
	        this.flags    = frameInfo[2];
	        this.cam_index = frameInfo[3];
	        this.onlineNum = frameInfo[4];
	        System.arraycopy(frameInfo, 5, reserve1, 0, 3);
	        // The 4-byte fields are read through ByteOperator, so their byte order is whatever
	        // getBytes writes back through the matching ByteOperator converters.
	        this.reserve2  = ByteOperator.byteArray4int(frameInfo, 8);
	        this.timestamp = ByteOperator.byteArray4int(frameInfo, 12);
	        this.frame_len = ByteOperator.byteArray4int(frameInfo, 16);
	        this.frame_no  = ByteOperator.byteArray4int(frameInfo, 20);
	        
	        //解析一些音视频信息
	        this.audio_channel_mono = flags & 0x01;
	        // Bit 1 of flags gives the PCM bit flag and bits 2-7 the sample-rate code. For
	        // example, flags 6 (binary 110) yields mono 0, pcm bit 1 and sample (6 & 0xFC) >> 2 =
	        // 1. Masking after the byte is widened to int keeps the sample code in 0..63, even for
	        // negative flags.
	        this.encoding_pcm_bit   = (flags & 0x02) >> 1 ;
	        this.audio_sample       = (flags & 0xFC) >> 2;
		}
	}

	@Override
	public String toString() {
		String fullMsg =  "FrameHeadInfo : \n" + 
				"codec_id=" + this.codec_id + ", flags=" + this.flags + 
				"\ntimestamp=" + this.timestamp + 
				"\nframe_len=" + this.frame_len + 
				"\nframe_no=" + this.frame_no + 
				"\naudio_channel_mono=" + this.audio_channel_mono +
				"\naudio_sample=" + this.audio_sample +
				"\nencoding_pcm_bit=" + this.encoding_pcm_bit;
		
		return fullMsg;
	}

	public byte[] getBytes() {
		byte[] byteInfo = new byte[24];
		byte[] codeID = ByteOperator.shortToByteArray(codec_id);
		byte[] reverse2Byte = ByteOperator.intTobyteArray(reserve2);
		byte[] timestampByte = ByteOperator.intTobyteArray(timestamp);
		byte[] frameLenByte = ByteOperator.intTobyteArray(frame_len);
		byte[] frameNoByte = ByteOperator.intTobyteArray(frame_no);
		// If the converter does not return exactly two bytes, bytes 0-1 are left zero.
		if(codeID != null && codeID.length == 2){
			System.arraycopy(codeID, 0, byteInfo, 0, 2);
		}
		byteInfo[2] = flags;  
		
		byteInfo[3] = cam_index; 
		byteInfo[4] = onlineNum; 
		// reserve1 must hold at least 3 bytes here, or arraycopy throws; setReserve1 can replace
		// it with any array.
		System.arraycopy(reserve1, 0, byteInfo, 5, 3);
		System.arraycopy(reverse2Byte, 0, byteInfo, 8, 4);
		System.arraycopy(timestampByte, 0, byteInfo, 12, 4);
		System.arraycopy(frameLenByte, 0, byteInfo, 16, 4);
		System.arraycopy(frameNoByte, 0, byteInfo, 20, 4);
		
		return byteInfo;
	}
	
	
	/**
	 * get & set part.
	 */
	
	public short getCodec_id() {
		return codec_id;
	}

	public void setCodec_id(short codec_id) {
		this.codec_id = codec_id;
	}

	public byte getCam_index() {
		return cam_index;
	}
	
	public void setCam_index(byte cam_index){
		this.cam_index = cam_index;
	}
	
	public byte getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(byte onlineNum) {
		this.onlineNum = onlineNum;
	}

	/**
	 * Setting flags does not recompute the derived audio fields; those only come from the parsing
	 * constructor.
	 */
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

	public int getFrame_no() {
		return frame_no;
	}

	public void setFrame_no(int frame_no) {
		this.frame_no = frame_no;
	}

	public byte[] getReserve1() {
		// Returns the internal array itself, so changes through it reach getBytes.
		return reserve1;
	}

	public void setReserve1(byte[] reserve1) {
		this.reserve1 = reserve1;
	}

	public int getAudio_channel_mono() {
		return audio_channel_mono;
	}

	/**
	 * The derived audio setters never touch flags, so getBytes ignores them; only flags is
	 * serialized.
	 */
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
