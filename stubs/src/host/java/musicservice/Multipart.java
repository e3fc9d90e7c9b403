/*
 * Part of the music service stand-in: reads a multipart/form-data body into its text fields and
 * its file parts.
 */
package musicservice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Splits the body at each "--boundary"; parts with a filename attribute go to files, other named
 * parts go to fields, and parts lacking a blank header line are skipped.
 */
class Multipart {

	static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
				String name = attribute(headers, "name");
				if (name != null && attribute(headers, "filename") != null) {
					files.put(name, content);
				} else if (name != null) {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
