package com.app.util;

import java.util.Hashtable;

/**
 * The texts of the application, looked up by their numeric id.
 */
public final class StringTable {

	private static final Hashtable texts = new Hashtable();

	static {
		put(301, "Server error");
		put(302, "Connection error");
		put(303, "Request failed");
		put(304, "Unexpected error");
		put(307, "Unsupported protocol");
		put(308, "Network access not allowed");
		put(309, "The server returned an error");
		put(311, "Encryption error");
		put(700, "Invalid input");
		put(701, "Please fill in this field");
		put(702, "Please enter at least");
		put(703, "Please enter at most");
		put(705, "Please enter digits only");
		put(706, "Please enter a valid number");
		put(707, "Please enter a valid phone number");
		put(708, "Please enter a valid e-mail address");
		put(801, "The camera could not be started");
		put(803, "Uploading");
		put(804, "Sending the picture, please wait...");
		put(805, "Error");
		put(807, "The picture could not be taken");
		put(830, "Media player");
		put(831, "Unsupported media format");
		put(833, "Access to the media was denied");
		put(834, "The media could not be downloaded");
		put(835, "Playback failed");
		put(900, "Please select an item");
		put(901, "This field is required");
		put(902, "Invalid date or time");
		put(903, "Registration");
		put(904, "Your number is registered. You will receive a verification code by SMS.");
		put(905, "The verification code has 4 digits");
		put(906, "Registration failed");
		put(912, "Registering...");
		put(913, "Verifying...");
		put(10001, "Back");
		put(10002, "Next");
		put(10003, "Exit");
		put(10004, "Open");
		put(10005, "Cancel");
		put(10006, "Register");
		put(10007, "Back");
		put(10008, "OK");
		put(10009, "Hint");
	}

	private StringTable() {
	}

	private static void put(int id, String text) {
		texts.put(new Integer(id), text);
	}

	public static String get(int id) {
		return (String) texts.get(new Integer(id));
	}
}
