/*
 * Looks up the device position on its own thread with the JSR-179 location API and reports it to a
 * LocationCallback. start spawns a thread that runs run. run waits briefly, then calls
 * fetchLocation, which fills the longitude, latitude and errorMessage fields. run then reports the
 * result to the listener with the name, description and error code given to the constructor.
 */
package com.app.location;

import com.app.util.StringTable;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class LocationFetcher implements Runnable
{
	private LocationCallback listener = null;
	private Thread worker = null;
	private boolean running = false;
	private Criteria criteria;
	private LocationProvider provider;
	private int errorCode;
	private String name;
	private String title;

	private Double longitude = null;
	private Double latitude = null;
	private String errorMessage = null;

	public LocationFetcher(LocationCallback listener, String name, String desc, int errorCode)
	{
		this.listener = listener;

        criteria = new Criteria();
        // Only providers able to give a horizontal accuracy of 500 metres or better qualify.
        criteria.setHorizontalAccuracy(500);

        this.name = name;
        this.title = desc;
        this.errorCode = errorCode;
	}

    public final void run()
	{
		try
		{
			// If stop interrupts this pause, the resulting exception is reported through the catch
			// below.
			Thread.sleep(10);
			if (fetchLocation()) {
				if (listener != null) {
					if (longitude == null || latitude == null) {
						errorMessage = "Location not found.";
						listener.onError(errorMessage, errorCode);
					}
					listener.onLocation(name, title, longitude, latitude);
				}
        	} else {
				if (listener != null) {
					listener.onError(errorMessage, errorCode);
				}
			}
		}
		catch (Exception e)
		{
			if (listener != null) {
				// Any unexpected failure, including an unchecked one thrown out of fetchLocation,
				// is reported as StringTable text 303 followed by the exception message in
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

	public final void stop()
	{
		if (this.worker != null && this.worker.isAlive())
		{
			this.running = false;
			// Interrupting the worker ends a blocking getLocation with InterruptedException, which
			// fetchLocation turns into an onError report.
			this.worker.interrupt();
		}
	}

	private boolean fetchLocation()
	{
		try {
			// getLocation then blocks for up to 60 seconds waiting for a fix. A LocationException
			// or an interrupt leaves its message in errorMessage and yields false, which run
			// reports through onError.
			provider = LocationProvider.getInstance(criteria);
			// Get the current location
			Location location = provider.getLocation(60);
			// Check whether the returned location has coordinates
			Coordinates coordinates;
			// Returns true only after both coordinates were stored, which run relies on before
			// calling onLocation.
			if ((coordinates = location.getQualifiedCoordinates()) != null)
			{
				longitude = new Double(coordinates.getLongitude());
				latitude = new Double(coordinates.getLatitude());
			} else {
				return false;
			}
			return true;
		} catch (LocationException e) {
			errorMessage = e.getMessage();
		} catch (InterruptedException e) {
			errorMessage = e.getMessage();
		}
		return false;
	}
}
