/*
 * Declares native entry points for H.264 decoding, FFmpeg command-style runs and video
 * transcoding. The static block loads each listed shared library in turn before any method can
 * run. A library that fails to load is logged and skipped, so a native call that needs it fails
 * later instead of at class load.
 */
package fx;

import andon.common.Log;

public class Media {
    public Media() {
    }

    public native int Init();

    public native int Release();

    public native int H264Decoder(byte[] avcpps, int avcpps_len, byte[] out);

    public native H264DecodeFrameInfo h264DecoderFrame(byte[] frame, int frame_len, byte[] vps_sps_pps, H264DecodeFrameInfo frameinfo);

    /**
     * Takes an argument count and array in command-line style.
     */
    public native static int ffmpegcore(int argc, String[] argv);

    public native static int transformVideo(int argc, String[] argv);
    
    static {
        // Load order matters: base libraries such as avutil come before the codec and format
        // libraries that link against them.
        String[] libs = {
        		"avutil-54",
        		"swresample-1",
        		"avcodec-56",
        		"avformat-56",
        		"swscale-3",
        		"postproc-53",
        		"avfilter-5",
        		"avdevice-56",
        		"sfftranscoder",
        		"swresample-1",
                "fxmedia_ffmpeg_1",
        		"faad"
        };
        for (String lib : libs) {
            try {
                System.loadLibrary(lib);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("Media", "load so exception at :" + lib);
            }
        }

    }
}
