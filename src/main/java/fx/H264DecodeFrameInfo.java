/*
 * Frame size and output byte count returned by native H.264 frame decoding.
 */
package fx;

public class H264DecodeFrameInfo {
	public int dataLength;
	public int imageWidth;
	public int imageHeight;
}
