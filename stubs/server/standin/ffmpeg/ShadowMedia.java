/*
 * Stand-in for the native FFmpeg libraries behind fx.Media's native methods (see NativeDecoder).
 */
package standin.ffmpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import fx.H264DecodeFrameInfo;
import fx.Media;

@Implements(Media.class)
public class ShadowMedia {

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
	protected int H264Decoder(byte[] frame, int length, byte[] out) {
		return decoder.decode(frame, length, out);
	}

	@Implementation
	protected H264DecodeFrameInfo h264DecoderFrame(byte[] frame, int length, byte[] out, H264DecodeFrameInfo info) {
		return decoder.decodeFrame(frame, length, out, info);
	}

	@Implementation
	protected static int ffmpegcore(int argc, String[] argv) {
		return NativeDecoder.command(argv);
	}

	@Implementation
	protected static int transformVideo(int argc, String[] argv) {
		return -1;
	}
}
