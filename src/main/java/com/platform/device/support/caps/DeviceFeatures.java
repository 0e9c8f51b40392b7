package com.platform.device.support.caps;

/**
 * Tells which optional APIs the phone has.
 */
public final class DeviceFeatures {

	private DeviceFeatures() {
	}

	/**
	 * @param feature
	 *            the JSR number, "234" for the AMMS camera controls
	 * @return whether the phone has that API
	 */
	public static boolean isEnabled(String feature) {
		if (!"234".equals(feature)) {
			return false;
		}
		try {
			Class.forName("javax.microedition.amms.control.camera.FocusControl");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
