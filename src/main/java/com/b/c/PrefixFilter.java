/*
 * Record filter that accepts a record whose first bytes equal a string's UTF-8 bytes, or, in exact
 * mode, only a record that is exactly those bytes.
 */
package com.b.c;

import javax.microedition.rms.RecordFilter;

public final class PrefixFilter implements RecordFilter {
	private byte[] prefix = null;
	private boolean exact = false;
	public PrefixFilter(String prefix) {
		try {
			this.prefix = prefix.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform default charset when UTF-8 encoding throws.
			this.prefix = prefix.getBytes();
		}
		this.exact = false;
	}
	public PrefixFilter(String prefix, boolean exact) {
		try {
			this.prefix = prefix.getBytes("UTF-8");
		} catch (Exception e) {
			this.prefix = prefix.getBytes();
		}
		this.exact = exact;
	}
	public boolean matches(byte[] encodedRecord) {
		if (encodedRecord.length < prefix.length) return false;
		if (exact && encodedRecord.length != prefix.length) return false;
		for (int j = 0; j < prefix.length; j++) {
			if (encodedRecord[j] != prefix[j]) return false;
		}
		return true;
	}
}
