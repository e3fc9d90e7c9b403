/*
 * Describes one file field in a multipart upload: the file name, its bytes, the form field name
 * and the MIME type.
 */
package com.daldavik.util;

/**
 * One file part of a multipart upload.
 */
public class FormFile {
	private final String fileName;
	private final byte[] data;
	private final String formName;
	private final String contentType;

	public FormFile(String fileName, byte[] data, String formName, String contentType) {
		this.fileName = fileName;
		this.data = data;
		this.formName = formName;
		// A null type falls back to application/octet-stream, so getContentType never returns
		// null.
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormName() {
		return formName;
	}

	public String getContentType() {
		return contentType;
	}
}
