/*
 * Stand-in for the native FFmpeg libraries behind fx.Media1's native methods (see NativeDecoder).
 */
package standin.ffmpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import fx.H264DecodeFrameInfo;
import fx.Media1;

@Implements(Media1.class)
public class ShadowMedia1 {

	private final NativeDecoder decoder = new NativeDecoder();

	@Implementation
	protected int Init() {
		return 0;
	}

	@Implementation
	protected int Release() {
		return 0;
	}

	@Implementation
	protected H264DecodeFrameInfo h264DecoderFrame(byte[] frame, int length, byte[] out, H264DecodeFrameInfo info) {
		return decoder.decodeFrame(frame, length, out, info);
	}
}
