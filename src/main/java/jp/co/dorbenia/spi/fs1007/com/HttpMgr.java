/*
 * Builds a URL-encoded form body for each thread and posts it with HttpURLConnection. A caller
 * calls initPairs, then addPair once for each field, then post(url) on the same thread, because
 * the form lives in a ThreadLocal and post reads it from there. post does not clear the form, so
 * the next request must start with initPairs again. Every failure comes back as an empty string,
 * so a caller cannot tell a failed request from a response with an empty body.
 */
package jp.co.dorbenia.spi.fs1007.com;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Collects name/value pairs and posts them as a URL-encoded form. Each thread builds its own form.
 */
public class HttpMgr {
	/**
	 * Each thread gets its own builder from initialValue on its first get(). Pairs added on one
	 * thread never appear in another thread's post.
	 */
	static final ThreadLocal<StringBuilder> form = new ThreadLocal<StringBuilder>() {
		@Override
		protected StringBuilder initialValue() {
			return new StringBuilder();
		}
	};

	public static void initPairs() {
		// Resetting the length reuses the same builder. Without this call, the pairs from the
		// previous post would stay at the front of the next body.
		form.get().setLength(0);
	}

	public static void addPair(String name, String value) {
		try {
			StringBuilder pairs = form.get();
			// The '&' goes only between pairs. For example, addPair("a", "1") and then
			// addPair("b", "x y") give "a=1&b=x+y".
			if (pairs.length() > 0) {
				pairs.append('&');
			}
			pairs.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response body, or "" when the request fails.
	 */
	public static String post(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Output must be enabled before getOutputStream, or no request body can be written.
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = con.getOutputStream();
			os.write(form.get().toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, returns "" without reading the
			// body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = is.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			is.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
