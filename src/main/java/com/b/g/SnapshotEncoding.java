package com.b.g;

/**
 * A snapshot encoding: its name in the snapshot query, its file extension
 * and its MIME type.
 */
public final class SnapshotEncoding {

	private final String name;

	private final String extension;

	private final String mimeType;

	SnapshotEncoding(String name, String extension, String mimeType) {
		this.name = name;
		this.extension = extension;
		this.mimeType = mimeType;
	}

	/**
	 * @return the query of VideoControl.getSnapshot
	 */
	public String buildQuery() {
		return "encoding=" + name;
	}

	/**
	 * @return the file extension
	 */
	public String getExtension() {
		return extension;
	}

	public String getMimeType() {
		return mimeType;
	}
}
