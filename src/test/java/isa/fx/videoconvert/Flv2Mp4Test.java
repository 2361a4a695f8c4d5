package isa.fx.videoconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import android.os.Handler;
import android.os.Looper;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

/**
 * A clip the camera recorded (FLV: two seconds of H.264 at 10 frames a second and 11 kHz PCM)
 * converted to MP4 as Act4_6_2_Mp4Player does after downloading it: the frames become an avc1
 * track, the PCM goes through the phone's AAC encoder into an mp4a track, and a reader finds
 * every sample of both again.
 */
@RunWith(RobolectricTestRunner.class)
public class Flv2Mp4Test {

	/** One silent AAC-LC mono frame: a channel element with no spectral data, then the end element. */
	private static final byte[] SILENT_AAC_FRAME = { 0x00, 0x00, 0x00, 0x07 };

	/**
	 * The converter of the test clip, copied into videos, with the phone's AAC encoder as a plain
	 * stand-in: a silent frame for each block of samples.
	 */
	private static Flv2Mp4 clipIn(File videos) throws Exception {
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(2048, 2048,
				new ShadowMediaCodec.CodecConfig.Codec() {
					public void process(ByteBuffer in, ByteBuffer out) {
						in.position(in.limit());
						out.put(SILENT_AAC_FRAME);
					}
				}));
		videos.mkdirs();
		Files.copy(new File("src/test/data/clip.flv").toPath(), new File(videos, "clip.flv").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return new Flv2Mp4(RuntimeEnvironment.getApplication(), videos, "clip.flv",
				new Handler(Looper.getMainLooper()));
	}

	@Test
	public void clipBecomesMp4WithItsPicturesAndSound() throws Exception {
		File videos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Video");
		Flv2Mp4 video = clipIn(videos);
		assertEquals(0, video.convert());

		List<Track> tracks = MovieCreator.build(video.getMp4File().getPath()).getTracks();
		assertEquals(2, tracks.size());
		assertEquals("vide", tracks.get(0).getHandler());
		assertEquals("avc1", tracks.get(0).getSampleDescriptionBox().getSampleEntry().getType());
		assertEquals(20, tracks.get(0).getSamples().size());
		assertEquals("soun", tracks.get(1).getHandler());
		assertEquals("mp4a", tracks.get(1).getSampleDescriptionBox().getSampleEntry().getType());
		// 44100 bytes of samples, given to the encoder 2048 bytes at a time
		assertEquals(22, tracks.get(1).getSamples().size());
	}

	/** The MP4 cannot be written (a folder has its name): the conversion fails and keeps its parts. */
	@Test
	public void unwritableMp4IsAFailure() throws Exception {
		File videos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Video");
		new File(videos, "clip.mp4").mkdirs();
		Flv2Mp4 video = clipIn(videos);
		assertEquals(2, video.convert());
		assertTrue(new File(videos, "clip.h264").length() > 0);
	}
}
