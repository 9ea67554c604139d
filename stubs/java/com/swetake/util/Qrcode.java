// Stand-in for the Swetake QR code library (not on Maven Central): the same calls, with the
// encoding handed to com.google.zxing:core.
package com.swetake.util;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

public class Qrcode {
	private char errorCorrect = 'M';

	/** 'L', 'M', 'Q' or 'H' */
	public void setQrcodeErrorCorrect(char errorCorrect) {
		this.errorCorrect = errorCorrect;
	}

	/** Byte mode is the only one used; zxing picks the mode for the data itself. */
	public void setQrcodeEncodeMode(char mode) {
	}

	/** The symbol for the bytes as [x][y], true for a dark module, no quiet zone. */
	public boolean[][] calQrcode(byte[] data) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			// the bytes go into the symbol as they are
			hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
			ByteMatrix m = Encoder.encode(new String(data, StandardCharsets.ISO_8859_1),
					ErrorCorrectionLevel.valueOf(String.valueOf(errorCorrect)), hints).getMatrix();
			boolean[][] out = new boolean[m.getWidth()][m.getHeight()];
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					out[x][y] = m.get(x, y) == 1;
				}
			}
			return out;
		} catch (Exception e) {
			return new boolean[][] { { false } };
		}
	}
}
