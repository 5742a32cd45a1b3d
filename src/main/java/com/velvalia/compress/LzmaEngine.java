package com.velvalia.compress;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * LZMA compression of the OCR upload image, handed on to the xz library (.lzma format, with the
 * uncompressed size in its header).
 */
public class LzmaEngine {

	/**
	 * Compresses src into out.
	 *
	 * @return the number of bytes written to out, or -1 when the encoded data does not fit in out
	 */
	public static int Compress(byte[] src, byte[] out) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Passing src.length stores the uncompressed size in the .lzma header; LZMA2Options
			// uses the default preset.
			LZMAOutputStream lzma = new LZMAOutputStream(buffer, new LZMA2Options(), src.length);
			lzma.write(src);
			lzma.close();
			// The whole result is buffered first, so out is left untouched when it is too small.
			byte[] encoded = buffer.toByteArray();
			if (encoded.length > out.length) {
				return -1;
			}
			System.arraycopy(encoded, 0, out, 0, encoded.length);
			return encoded.length;
		} catch (IOException e) {
			// A failed write also returns -1, the same value as an output that does not fit.
			return -1;
		}
	}
}
