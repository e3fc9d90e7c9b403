package com.daldavik.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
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
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				write(out, "--" + BOUNDARY + LINE
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE
						+ entry.getValue() + LINE);
			}
			for (FormFile file : files) {
				write(out, "--" + BOUNDARY + LINE
						+ "Content-Disposition: form-data; name=\"" + file.getFormName()
						+ "\"; filename=\"" + file.getFileName() + "\"" + LINE
						+ "Content-Type: " + file.getContentType() + LINE + LINE);
				if (file.getData() != null) {
					out.write(file.getData());
				}
				write(out, LINE);
			}
			write(out, "--" + BOUNDARY + "--" + LINE);
			return Util.post(url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray());
		} catch (IOException e) {
			return "";
		}
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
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
