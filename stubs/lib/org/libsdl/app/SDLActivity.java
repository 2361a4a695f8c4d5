/*
 * Stand-in for SDLActivity of the SDL-based video player library (org.libsdl.app, native code that
 * no registry serves). A plain stand-in with the members the app calls, enough for
 * andon.show.demon.fragment.ShowDemon_Act4_6_2_VideoPlayer to run: it renders nothing. startApp
 * opens the file by its content, as the player's demuxer does whatever the file's name: an FLV's
 * length from its tag timestamps and the picture size from its H.264 sequence parameter set, an
 * MP4's from its movie header and its video track's header; posts "opened" (13) or "open failed" (12) and "picture size" (16)
 * to the player's handler, then runs a play clock that posts "finished" (14) at the end.
 */
package org.libsdl.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SDLActivity extends Activity {

	private static final int MSG_OPEN_ERROR = 12;
	private static final int MSG_OPEN_OK = 13;
	private static final int MSG_PLAY_FINISH = 14;
	private static final int MSG_PICTURE_SIZE = 16;

	/** The player the static calls act on: the one made last. */
	private static SDLActivity player;

	private final Handler handler;
	private final SDLSurface surface;
	private int width = 0;
	private int height = 0;
	private int duration = 0;
	private boolean playing = false;
	/** Play position when the clock last stopped, and the clock time it last started at. */
	private long position = 0;
	private long startedAt = 0;
	private Bitmap picture;

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			if (playing && getCurrentPosition() >= duration) {
				position = duration;
				playing = false;
				handler.sendEmptyMessage(MSG_PLAY_FINISH);
			}
		}
	};

	public SDLActivity(Activity context, Handler handler) {
		this.handler = handler;
		this.surface = new SDLSurface(context);
		player = this;
	}

	public SDLSurface getSDLSurface() {
		return surface;
	}

	public static void PlayerInit() {
		if (player != null) {
			player.stop();
			player.position = 0;
		}
	}

	public static void startApp(String path) {
		SDLActivity p = player;
		if (p == null) {
			return;
		}
		if (p.open(path)) {
			p.handler.sendEmptyMessage(MSG_OPEN_OK);
			p.handler.sendEmptyMessage(MSG_PICTURE_SIZE);
			p.start();
		} else {
			p.handler.sendEmptyMessage(MSG_OPEN_ERROR);
		}
	}

	/**
	 * Reads the FLV tags: the largest timestamp is the length, and the SPS in the first AVC
	 * sequence header gives the picture size. A file that is not FLV is read as MP4.
	 */
	private boolean open(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		duration = 0;
		width = 0;
		height = 0;
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			byte[] signature = new byte[3];
			in.readFully(signature);
			if (signature[0] != 'F' || signature[1] != 'L' || signature[2] != 'V') {
				readMp4(path);
				return true;
			}
			long offset = 13;
			while (offset + 11 <= in.length()) {
				in.seek(offset);
				int type = in.readUnsignedByte();
				int size = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
				int timestamp = (in.readUnsignedByte() << 16) | in.readUnsignedShort() | (in.readUnsignedByte() << 24);
				duration = Math.max(duration, timestamp);
				if (type == 9 && width == 0 && size > 13) {
					in.skipBytes(3);
					byte[] data = new byte[size];
					in.readFully(data);
					readPictureSize(data);
				}
				offset += 11 + size + 4;
			}
		} catch (IOException e) {
			// a cut-off file keeps what was read before the cut
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {
			}
		}
		return true;
	}

	/** An MP4: the movie header gives the length, the header of a track with a picture its size. */
	private void readMp4(String path) throws IOException {
		IsoFile mp4 = new IsoFile(path);
		try {
			MovieBox movie = mp4.getMovieBox();
			if (movie == null) {
				return;
			}
			MovieHeaderBox header = movie.getMovieHeaderBox();
			duration = (int) (header.getDuration() * 1000 / header.getTimescale());
			for (TrackBox track : movie.getBoxes(TrackBox.class)) {
				if (width == 0 && track.getTrackHeaderBox().getWidth() > 0) {
					width = (int) track.getTrackHeaderBox().getWidth();
					height = (int) track.getTrackHeaderBox().getHeight();
				}
			}
		} finally {
			mp4.close();
		}
	}

	/** data is an FLV video tag body; an AVC sequence header carries the SPS. */
	private void readPictureSize(byte[] data) throws IOException {
		if ((data[0] & 0x0f) != 7 || data[1] != 0 || (data[10] & 0x1f) == 0) {
			return;
		}
		int spsLength = ((data[11] & 0xff) << 8) | (data[12] & 0xff);
		if (spsLength < 2 || 13 + spsLength > data.length) {
			return;
		}
		byte[] sps = new byte[spsLength - 1];
		System.arraycopy(data, 14, sps, 0, sps.length);
		SeqParameterSet set = SeqParameterSet.read(sps);
		width = (set.pic_width_in_mbs_minus1 + 1) * 16;
		height = (set.pic_height_in_map_units_minus1 + 1) * 16 * (set.frame_mbs_only_flag ? 1 : 2);
		if (set.frame_cropping_flag) {
			width -= 2 * (set.frame_crop_left_offset + set.frame_crop_right_offset);
			height -= 2 * (set.frame_crop_top_offset + set.frame_crop_bottom_offset);
		}
	}

	public static int PlayerWidth() {
		return player == null ? 0 : player.width;
	}

	public static int PlayerHeight() {
		return player == null ? 0 : player.height;
	}

	public static void PlayerEnableDisplay() {
	}

	public static void PlayerReset() {
		if (player != null) {
			player.stop();
			player.position = 0;
		}
	}

	public static void nativePause() {
		if (player != null) {
			player.stop();
		}
	}

	public static void nativeResume() {
		if (player != null && player.position < player.duration) {
			player.start();
		}
	}

	public int getDuration() {
		return duration;
	}

	public long getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		if (playing) {
			return;
		}
		if (position >= duration) {
			position = 0;
		}
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, duration - position);
	}

	public void stop() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
		}
		handler.removeCallbacks(finish);
	}

	public void seekTo(int positionMs) {
		boolean wasPlaying = playing;
		stop();
		position = Math.max(0, Math.min(duration, positionMs));
		if (wasPlaying) {
			start();
		}
	}

	/** The picture on show; nothing is drawn, so it is a black frame of the video's size. */
	public static Bitmap getCurrentShowPic() {
		if (player == null || player.width <= 0 || player.height <= 0) {
			return null;
		}
		if (player.picture == null) {
			player.picture = Bitmap.createBitmap(player.width, player.height, Bitmap.Config.ARGB_8888);
			player.picture.eraseColor(Color.BLACK);
		}
		return player.picture;
	}

	/** Saves the picture on show as a PNG file name in directory and returns it. */
	public static Bitmap shotScreen(String directory, String name) {
		Bitmap bitmap = getCurrentShowPic();
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			new File(directory).mkdirs();
			out = new FileOutputStream(new File(directory, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
		return bitmap;
	}

	@Override
	public void onDestroy() {
		stop();
		if (player == this) {
			player = null;
		}
	}
}
