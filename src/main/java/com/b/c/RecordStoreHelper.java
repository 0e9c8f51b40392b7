/*
 * Stores entries in one named RMS record store as three records: a key record that starts with the
 * marker "\nKEY\n", then the value, then a name. The key record's ID identifies the entry, and
 * readers reach the value and name at ID+1 and ID+2. The layout therefore depends on the three
 * addRecord calls in addEntry getting adjacent IDs. Each store operation opens the store and
 * closes it in a finally block. findId, findIndex, readAll and clearAll delete the whole store on
 * an unexpected exception. A separate static method tunes a camera's exposure settings.
 */
package com.b.c;

import java.util.Hashtable;

import javax.microedition.amms.control.camera.ExposureControl;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreHelper {
	private String storeName = null;
	public RecordStoreHelper(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Example: key "abc" becomes the 8 bytes \nKEY\nabc; the marker is ASCII, so it is 5 bytes
	 * long, matching the strip in readText.
	 */
	private static byte[] encodeKey(String key) {
		StringBuffer sb;
		sb = new StringBuffer();
		sb.append("\nKEY\n");
		sb.append(key);
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return sb.toString().getBytes();
		}
	}
	
	private RecordStore openStore() throws RecordStoreException {
		return RecordStore.openRecordStore(this.storeName, true);
	}
	
	/**
	 * Overwrites the entry's key record (offset 0) with the marker plus value; writeBytes below
	 * overwrites the value record at wid+1.
	 */
	public synchronized boolean writeText(int wid, String value) {
		return writeRecord(wid, encodeKey(value), 0);
	}

	public synchronized boolean writeBytes(int wid, byte[] value) {
		return writeRecord(wid, value, 1);
	}
	
	/** @return false when the record is missing or the store is full */
	private boolean writeRecord(int wid, byte[] value, int offset) {
		RecordStore rs = null;
		try {
			rs = openStore();
			// setRecord throws when the record ID does not exist, so this never creates records;
			// any exception becomes false.
			rs.setRecord(wid + offset, value, 0, value.length);
		} catch (Exception e) {
			return false;
		} finally {
			closeStore(rs);
		}
		return true;
	}
	
	public synchronized int addEntry(String key, byte[] value, int vOffset, int vLength, String name) {
		RecordStore rs = null;
		int rKey = -1, rValue = -1, rName = -1;
		try {
			byte[] encodedKey = encodeKey(key);
			// If openStore throws, all three IDs are still -1, so the cleanup deletes nothing and
			// never touches the null rs; record IDs start at 1, hence the > 0 tests.
			rs = openStore();
			rKey = rs.addRecord(encodedKey, 0, encodedKey.length);
			// The value is added straight after the key so it lands at rKey+1, where readBytes
			// looks for it.
			rValue = rs.addRecord(value, vOffset, vLength);
			if (name == null) {
				// use the record ID of the key record for the name
				name = "" + rKey;
			}
			byte[] nameBytes;
			try {
				nameBytes = name.getBytes("UTF-8");
			} catch (Exception ex) {
				nameBytes = name.getBytes();
			}
			rName = rs.addRecord(nameBytes, 0, nameBytes.length);
		} catch (Exception e) {
			// need to delete the records
			if (rKey > 0) try { rs.deleteRecord(rKey); } catch (Exception e1) {}
			if (rValue > 0) try { rs.deleteRecord(rValue); } catch (Exception e1) {}
			if (rName > 0) try { rs.deleteRecord(rName); } catch (Exception e1) {}
			return -1;
		} finally {
			closeStore(rs);
		}
		return rKey;
	}
	
	public synchronized boolean deleteEntry(int eKey) {
		RecordStore rs = null;
		try {
			rs = openStore();
			// Each delete has its own try, so a missing record does not stop removal of the
			// others; only a failure to open the store returns false.
			try { rs.deleteRecord(eKey);	} catch (Exception e) {}
			try { rs.deleteRecord(eKey + 1);} catch (Exception e) {}
			try { rs.deleteRecord(eKey + 2);} catch (Exception e) {}
		} catch (Exception e) {
			return false;
		} finally {
			closeStore(rs);
		}
		return true;
	}

	public synchronized boolean clearAll() {
		RecordStore rs = null;
		RecordEnumeration re = null;
		try {
			rs = openStore();
			re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				rs.deleteRecord(re.nextRecordId());
			}
		} catch (Exception e) {
			// The store is closed first because RMS refuses to delete an open store; rs is set to
			// null so the finally block does not close it twice.
			closeStore(rs); rs = null;
			deleteStore(this.storeName);
			return false;
		} finally {
			closeEnumeration(re);
			closeStore(rs);
		}
		return true;
	}
	
	public String readText(int eKey) {
		RecordStore rs = null;
		try {
			rs = openStore();
			byte[] raw = rs.getRecord(eKey);
			// Example: an 8-byte record \nKEY\nabc yields "abc"; a record shorter than 5 bytes
			// throws, and the method returns null.
			byte[] result = new byte[raw.length - "\nKEY\n".length()];
			System.arraycopy(raw, "\nKEY\n".length(), result, 0, result.length);
			return new String(result, "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(rs);
		}
	}

	public byte[] readBytes(int eKey) {
		RecordStore rs = null;
		try {
			rs = openStore();
			return rs.getRecord(eKey+1);
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(rs);
		}
	}

	public String readName(int eKey) {
		RecordStore rs = null;
		try {
			rs = openStore();
			return new String(rs.getRecord(eKey+2), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(rs);
		}
	}

	public int findId(String value) {
		RecordStore rs = null;
		int result = -1;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\nKEY\n");
			// With a null value only the marker is matched, not exactly, so the first key record
			// of any entry is returned; otherwise a key record must equal the marker plus value
			// exactly.
			boolean exactMatch = false;
			if (value != null) {
				sb.append(value);
				exactMatch = true;
			}
			rs = openStore();
			RecordEnumeration re;
			re = rs.enumerateRecords( new PrefixFilter( sb.toString(), exactMatch ), null, false );
			// Only the first match is taken; with no comparator the enumeration order is
			// unspecified, so with duplicate keys any one of them may be returned.
			while (re.hasNextElement()) {
				result = re.nextRecordId();
				break;
			}
			re.destroy();
		} catch (Exception e) {
			closeStore(rs); rs = null;
			deleteStore(this.storeName);
			return -1;
		} finally {
			closeStore(rs);
		}
		return result;
	}
	
	public int findIndex(String name) {
		if (name == null) return -1;
		if (name.length() == 0) return -1;
		
		RecordStore rs = null;
		int result = -1;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(name);

			rs = openStore();
			RecordEnumeration re;
			re = rs.enumerateRecords( new PrefixFilter( sb.toString(), true), null, false );
			int rIndex;
			while (re.hasNextElement()) {
				rIndex = re.nextRecordId();
				rIndex -= 2; // move before the name record
				// The record two below a matching name must start with the marker, so a value
				// record that happens to equal the name is not taken for an entry. Example: a name
				// at record 9 checks the key at 7.
				if (matchesAt(rs, rIndex, "\nKEY\n".getBytes())) {
					result = rIndex;
					break;
				}
			}
			re.destroy();
					
		} catch (Exception e) {
			closeStore(rs); rs = null;
			deleteStore(this.storeName);
			return -1;
		} finally {
			closeStore(rs);
		}
		return result;
	}
	
	private static boolean matchesAt(RecordStore rs, int rIndex, byte[] match) throws RecordStoreException {
		byte[] body;
		
		try {
			body = rs.getRecord(rIndex);
		} catch (InvalidRecordIDException e) {
			return false;
		}
		
		if (body == null || match == null) return false;
		if (body.length < match.length) return false;
		
		for (int i = 0; i < match.length; i++) {
			if (body[i] != match[i]) return false;
		}
		
		return true;
	}
	
	public Hashtable readAll() {
		RecordStore rs = null;
		RecordEnumeration re = null;
		Hashtable result = new Hashtable();
		// negative keys hold error messages
		int errorKey = -1;
		try {
			rs = openStore();
			re = rs.enumerateRecords( new PrefixFilter( "\nKEY\n" ), null, false );
			while (re.hasNextElement()) {
				int eKey = re.nextRecordId();
				try {
					byte[] data = rs.getRecord(eKey + 2);
					if (data != null && data.length > 0) {
						// Maps each key record ID to its name; missing or empty names are skipped.
						result.put(new Integer(eKey), new String(data, "UTF-8"));
					}
				} catch (InvalidRecordIDException iriE) {
				} catch (Exception e) {
					// Per-entry failures go under -1, -2, … so they never collide with record IDs,
					// which are positive.
					result.put(new Integer(errorKey--), ("" + eKey) + ": "
								+ e.toString()
								+ " "
								+ e.getMessage());
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put(new Integer(errorKey--), e.toString()
							+ " "
							+ e.getMessage());
			try {
				// errorKey is not decremented here, so the record count takes the next free
				// negative key.
				result.put(new Integer(errorKey), "Num records: " + rs.getNumRecords());
			} catch (Exception e1) {
			}
			closeStore(rs); rs = null;
			deleteStore(this.storeName);
		} finally {
			closeEnumeration(re);
			closeStore(rs);
		}
		return result;
	}
	
	private static void closeEnumeration(RecordEnumeration re) {
		if (re != null) {
			try { re.destroy(); } catch (Exception e) {}
		}
	}

	private static void closeStore(RecordStore rs) {
		if (rs != null) {
			try { rs.closeRecordStore(); } catch (Exception e) {}
		}
	}

	private static void deleteStore(String rsName) {
		try { RecordStore.deleteRecordStore(rsName); } catch (Exception e) {}
	}

	public byte[] readBytesByKey(String key) {
		int iId;
		// findId(null) matches any entry, so a null key returns the value of the first entry
		// found.
		iId = this.findId(key);
		if (iId < 0) {
			return null;
		} else {
			return this.readBytes(iId);
		}
	}

	public String readTextByKey(String key) {
		byte[] data;
		data = readBytesByKey(key);
		if (data == null) {
			return null;
		} else {
			// Decodes with the platform default charset, while readText and readName use UTF-8.
			return new String(data);
		}
	}

	private RecordStoreHelper() {};

	public static void applyCameraDefaults(Controllable cc) {
		ExposureControl ec = (ExposureControl) cc.getControl("javax.microedition.amms.control.camera.ExposureControl");
		if (ec == null) return;
		
		// Example: supported ISOs {100, 400, 200} select 400; a failed setISO is ignored, and
		// metering is still tried.
		int[] iIntArray = ec.getSupportedISOs();
		if (iIntArray != null && iIntArray.length > 0) {
			// get the highest ISO value
			int iBestValue = Integer.MIN_VALUE;
			for (int i = 0; i < iIntArray.length; i++) {
				if (iIntArray[i] > iBestValue) iBestValue = iIntArray[i];
			}
			try { ec.setISO( iBestValue ); } catch (MediaException me) {}
		}
		String[] sStringArray = ec.getSupportedLightMeterings();
		if (sStringArray != null) {
			for (int i = 0; i < sStringArray.length; i++) {
				if ("center-weighted".equals(sStringArray[i])) {
					ec.setLightMetering( "center-weighted" );
					break;
				}
			}
		}
	}
	
}
