/*
 * Declares only init, release and per-frame H.264 decoding from the native layer. It loads the
 * same library list in the same order as `Media`, logging each failure under the tag "Media" and
 * going on with the rest.
 */
package fx;

import com.bratano.common.Log;

public class Media1 {
    public Media1() {
    }

    public native int Init();

    public native int Release();

    public native H264DecodeFrameInfo h264DecoderFrame(byte[] frame, int frame_len, byte[] vps_sps_pps, H264DecodeFrameInfo frameinfo);

    
    static {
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
