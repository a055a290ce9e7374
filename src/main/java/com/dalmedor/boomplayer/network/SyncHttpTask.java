/*
 * Runs one HTTP request per call on the calling thread: get and post each open a connection with
 * the shared timeouts, post writes its form body first, and readBody completes the request, checks
 * the status and reads the whole response.
 */
package com.dalmedor.boomplayer.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking HTTP for the message queue's background thread. Both calls return the body as UTF-8
 * text and throw IOException when the request fails or the status is not 2xx.
 */
public class SyncHttpTask {
	/**
	 * Applied separately to connecting and to each wait for data while reading, so a whole request
	 * can take longer than this.
	 */
	private static final int TIMEOUT_MS = 20000;

	public static String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return readBody(conn);
	}

	/**
	 * Sends params as an application/x-www-form-urlencoded UTF-8 body.
	 */
	public static String post(String url, List<BasicNameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				// Pairs with a null value are left out entirely; URLEncoder writes spaces as '+',
				// so name "a b" with value "x&y" becomes "a+b=x%26y".
				if (pair.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Fixes the Content-Length to the encoded byte count, which is why the body is built in
		// full before the output stream is opened.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return readBody(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// Asking for the status completes the request and waits for the response headers; a
			// non-2xx status throws before any body is read.
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				// Decoding only after all bytes are gathered keeps a multi-byte character intact
				// when it straddles two 4096-byte reads.
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
