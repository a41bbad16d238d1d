/*
 * Posts one byte body and returns the whole reply as bytes. The content type depends on whether
 * the body is encrypted.
 */
package com.fentenix.alpha.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTPS POST of a body; an unresolvable host throws UnknownHostException, a status other than
 * 2xx an IOException.
 */
public class IpayHttpUtil {
	public static byte[] sendPostRequestCallbackByte(String url, byte[] body, boolean encrypted)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connect wait and the read wait are each capped at 15 seconds. A timeout surfaces
			// as an IOException to the caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					encrypted ? "application/octet-stream" : "application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Integer division keeps only the status class. For example, 204 gives 2 and passes,
			// while 302 gives 3 and throws.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} finally {
			// Runs on both the return path and the exception path, so the connection is released
			// either way.
			conn.disconnect();
		}
	}
}
