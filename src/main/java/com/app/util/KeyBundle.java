package com.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The 3DES keys shared with the server, read from the data file /keys.txt:
 * one key a line in hexadecimal, line i holding key index i.
 */
public final class KeyBundle {

	private final Vector keys = new Vector();

	public KeyBundle() throws IOException {
		InputStream in = KeyBundle.class.getResourceAsStream("/keys.txt");
		if (in == null) {
			throw new IOException("/keys.txt not found");
		}
		try {
			StringBuffer line = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					addKey(line.toString().trim());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			}
			addKey(line.toString().trim());
		} finally {
			in.close();
		}
	}

	private void addKey(String hex) {
		if (hex.length() == 0) {
			return;
		}
		byte[] key = new byte[hex.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		keys.addElement(key);
	}

	/**
	 * @return the key of the index, or null for an invalid index
	 */
	public byte[] getKey(int index) {
		if (index < 0 || index >= keys.size()) {
			return null;
		}
		return (byte[]) keys.elementAt(index);
	}

	public int getKeyCount() {
		return keys.size();
	}
}
