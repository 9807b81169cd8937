/*
 * Fetches URLs with HttpURLConnection. getDataFromUrl buffers a body into a string and
 * downloadWithProgress streams one into a file; both go through copy, which closes the input and
 * reports percentages. Errors are logged and swallowed, so callers see null or simply no final
 * 100.
 */
package com.briretix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class Http {
	static Logger logger = Logger.getLogger(Http.class);

	public interface DownloadProgress {
		void progress(int progress);
	}

	/** The body of a GET as UTF-8 text, or null when it fails or does not answer 200. */
	public static String getDataFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A total of -1 keeps every percent at 0, so the null progress is never called.
			copy(conn.getInputStream(), out, -1, null);
			return out.toString("UTF-8");
		} catch (IOException e) {
			logger.warn("Can not get " + url, e);
			return null;
		}
	}

	/**
	 * Writes the body of url to path, reporting each new whole percent on the way and 100 once at
	 * the end.
	 */
	public static void downloadWithProgress(String url, String path, DownloadProgress progress) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			new File(path).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(path);
			try {
				// When the server gives no length, getContentLength is -1 and only the final 100
				// is reported.
				copy(conn.getInputStream(), out, conn.getContentLength(), progress);
			} finally {
				out.close();
			}
			progress.progress(100);
		} catch (IOException e) {
			logger.warn("Can not download " + url, e);
		}
	}

	static void copy(InputStream in, OutputStream out, long total, DownloadProgress progress) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int last = 0;
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// With total 16384 and full 8192-byte reads this gives 50, then 100. The 100 is
				// held back here and reported once by downloadWithProgress.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent > last && percent < 100) {
					progress.progress(percent);
					last = percent;
				}
			}
		} finally {
			in.close();
		}
	}
}
