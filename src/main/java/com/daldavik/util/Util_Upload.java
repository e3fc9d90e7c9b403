package com.daldavik.util;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传工具: multipart/form-data posts.
 */
public class Util_Upload {

	private static final String BOUNDARY = "----YoYoFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE = "\r\n";

	/**
	 * Posts the fields and files as multipart/form-data; returns the answer's body, or "" on any
	 * failure. The JVM's http.proxyHost / http.proxyPort settings apply.
	 */
	public static String post(String url, Map<String, String> params, FormFile[] files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE
						+ entry.getValue() + LINE).getBytes("UTF-8"));
			}
			for (FormFile file : files) {
				out.write(("--" + BOUNDARY + LINE
						+ "Content-Disposition: form-data; name=\"" + file.getFormName()
						+ "\"; filename=\"" + file.getFileName() + "\"" + LINE
						+ "Content-Type: " + file.getContentType() + LINE + LINE).getBytes("UTF-8"));
				if (file.getData() != null) {
					out.write(file.getData());
				}
				out.write(LINE.getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--" + LINE).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(Util.readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(Util_Upload.class, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The file's bytes, or null when it can't be read.
	 */
	public static byte[] readFile(Context context, String path) {
		try {
			return Util.readAll(new FileInputStream(path));
		} catch (Exception e) {
			return null;
		}
	}
}
