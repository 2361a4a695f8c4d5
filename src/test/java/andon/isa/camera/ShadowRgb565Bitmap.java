package andon.isa.camera;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

import android.graphics.Bitmap;

/**
 * Robolectric's bitmap of the default (legacy) graphics mode copies pixels only of 4-byte
 * configurations; a phone's Bitmap also takes RGB 565, which the app's live view decodes into.
 * This adds that copy for the tests that show camera frames and leaves the rest to Robolectric.
 */
@Implements(Bitmap.class)
public class ShadowRgb565Bitmap extends ShadowLegacyBitmap {

	@RealObject
	private Bitmap real;

	@Override
	@Implementation
	protected void copyPixelsFromBuffer(Buffer source) {
		if (real.getConfig() != Bitmap.Config.RGB_565 || !(source instanceof ByteBuffer)) {
			super.copyPixelsFromBuffer(source);
			return;
		}
		ByteBuffer bytes = ((ByteBuffer) source).duplicate().order(ByteOrder.LITTLE_ENDIAN);
		int width = real.getWidth();
		int height = real.getHeight();
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			int rgb = bytes.getShort() & 0xffff;
			int r = (rgb >> 11) & 0x1f;
			int g = (rgb >> 5) & 0x3f;
			int b = rgb & 0x1f;
			colors[i] = 0xff000000 | (r << 19 | (r >> 2) << 16) | (g << 10 | (g >> 4) << 8) | (b << 3 | b >> 2);
		}
		setPixels(colors, 0, width, 0, 0, width, height);
		source.position(source.position() + colors.length * 2);
	}
}
