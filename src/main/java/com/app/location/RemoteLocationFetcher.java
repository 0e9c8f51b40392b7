/*
 * Gets a position from a remote service on its own thread and reports it to a LocationCallback.
 * run posts to the configured url through the given HttpClient and parses latitude and longitude
 * from the text reply. It hands them to onLocation with the stored name and label, and any failure
 * becomes onError with the constructor's error code.
 */
package com.app.location;

import com.app.net.HttpClient;
import com.app.util.StringTable;
import com.app.util.StringUtil;

import java.util.Vector;

public final class RemoteLocationFetcher implements Runnable
{
	private HttpClient httpClient;
	private LocationCallback listener = null;
	private Thread worker = null;
	private boolean running = false;
	private int errorCode;
	private String url, name, label;

	public RemoteLocationFetcher(LocationCallback listener,
                                 HttpClient httpClient,
                                 String url,
                                 String name,
                                 String label,
                                 int errorCode)
	{
		this.listener = listener;
        this.url = url;
        this.name = name;
        this.label = label;
        this.errorCode = errorCode;
        this.httpClient = httpClient;
	}

    public final void run()
	{
		try
		{
			Vector ignored = new Vector();
			ignored.addElement("JmAppId");
			byte [] responseData =
                       httpClient.postWithHeaders(url, null, true, ignored);
			String response = new String(responseData);

			// The reply is read as semicolon-separated parts, the first holding latitude and the
			// second longitude, each taken from its second colon-separated piece and trimmed; for
			// example "a:12.5;b: 3.25" gives latitude 12.5 and longitude 3.25. Missing pieces or
			// non-numeric text throw and end in the catch below.
			Vector varray = StringUtil.split(response, ";");

			String lat = (String) varray.elementAt(0);
			Vector aLat = StringUtil.split(lat, ":");
			Double latitude = new Double(Double.parseDouble(((String)aLat.elementAt(1)).trim()));
			String lon = (String) varray.elementAt(1);
			Vector aLon = StringUtil.split(lon, ":");
			Double longitude = new Double(Double.parseDouble(((String)aLon.elementAt(1)).trim()));
			listener.onLocation(name, label, longitude, latitude);
		}
		catch (Exception e)
		{
			if (listener != null) {
				// The error text is StringTable entry 303 with the exception message appended in
				// parentheses.
				String error = StringTable.get(303)
								+ " (" + e.getMessage() + ")";
				listener.onError(error, errorCode);
			}
		}
    }

	public final boolean start()
	{
		this.worker = new Thread(this);
		this.worker.start();
		return true;
	}
}
