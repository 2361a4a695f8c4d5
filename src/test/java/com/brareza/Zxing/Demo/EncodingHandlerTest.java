/*
 * Encodes a join-code JSON string as a QR bitmap with EncodingHandler.createQRCode, reads the
 * bitmap back with ZXing's QRCodeReader, and checks that the decoded text matches the input
 * exactly.
 */
package com.brareza.Zxing.Demo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The join code a member shows must scan back to the same JSON, names in UTF-8 included. */
@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

	@Test
	public void joinCodeDecodesBackToItsJson() throws Exception {
		// The ipuname value holds a non-ASCII character, so the round trip only passes if the
		// encoder and the reader agree on the character set.
		String json = "{\"ipuid\":\"0012345678\",\"ipuname\":\"K\u00fcche\",\"homeid\":\"42\",\"authCode\":\"9137\",\"isc3id\":\"\",\"isc3name\":\"\"}";
		Bitmap bitmap = EncodingHandler.createQRCode(json, 220);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels fills ARGB ints row by row with a stride of width, which is the layout
		// RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// HybridBinarizer turns the luminance into black and white before the reader looks for the
		// code.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		assertEquals(json, new QRCodeReader().decode(image).getText());
	}
}
