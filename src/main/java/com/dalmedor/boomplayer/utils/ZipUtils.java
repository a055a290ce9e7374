package com.dalmedor.boomplayer.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs text for request parameters: the UTF-8 bytes are gzip'ed and the result is Base64 text
 * (no line breaks).
 */
public class ZipUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String gzip(String text) {
		if (text == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(bytes);
			out.write(text.getBytes(UTF8));
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The reverse of gzip. Text that is not packed this way gives null.
	 */
	public static String gunzip(String packed) {
		if (packed == null) {
			return null;
		}
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, Base64.DEFAULT)));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), UTF8);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
