/*
 * Fixed-capacity byte buffer that fills from successive chunks. isActivef turns true once it is
 * full, and the write position Audiolen then wraps back to 0.
 */
package andon.isa.camera.model;

public class AudioByte {
	int Audiolen = 0;
	byte[] self;
	boolean isActivef = false;
	public int size = 0;

	public AudioByte(int len) {
		isActivef = false;
		self = new byte[len];
		size = len;
	}

	public boolean pushbuf(byte[] data, int head, int len) {
		if (Audiolen + len <= self.length) {
			System.arraycopy(data, head, self, Audiolen, len);
			Audiolen = Audiolen + len;
			if (Audiolen < self.length) {
				isActivef = false;
				return true;
			} else {
				isActivef = true;
				Audiolen = 0;
				return false;
			}
		} else {
			// An overflowing chunk is cut: with capacity 640, Audiolen 600 and len 100, only 40
			// bytes are copied and the other 60 are dropped. It returns false, as an exact fill
			// does.
			int shengyu = self.length - Audiolen;
			System.arraycopy(data, head, self, Audiolen, shengyu);
			Audiolen = 0;
			isActivef = true;
			return false;
		}
	}

	public void reset() {
		for (int j = 0; j < self.length; j++) {
			self[j] = 0;
		}
	}
}
