package com.b.g;

/**
 * Picks the snapshot encoding of a picture from its file name.
 */
public final class SnapshotEncoder {

	private static final SnapshotEncoding JPEG = new SnapshotEncoding("jpeg",
			"jpg", "image/jpeg");

	private static final SnapshotEncoding[] ENCODINGS = {
			new SnapshotEncoding("png", "png", "image/png"), JPEG, JPEG,
			new SnapshotEncoding("gif", "gif", "image/gif"),
			new SnapshotEncoding("bmp", "bmp", "image/bmp") };

	private static final String[] EXTENSIONS = { ".png", ".jpg", ".jpeg",
			".gif", ".bmp" };

	private SnapshotEncoder() {
	}

	/**
	 * @return the encoding of the file name's extension, or null when it has
	 *         none that the device lists in video.snapshot.encodings
	 */
	public static SnapshotEncoding chooseEncoding(String fileName) {
		if (fileName == null) {
			return null;
		}
		String name = fileName.toLowerCase();
		String supported = System.getProperty("video.snapshot.encodings");
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (name.endsWith(EXTENSIONS[i])
					&& (supported == null || supported
							.indexOf(ENCODINGS[i].buildQuery()) != -1)) {
				return ENCODINGS[i];
			}
		}
		return null;
	}

	public static SnapshotEncoding defaultEncoding() {
		return JPEG;
	}
}
