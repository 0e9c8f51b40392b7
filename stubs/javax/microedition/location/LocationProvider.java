// Stand-in for JSR-179 javax.microedition.location.LocationProvider (absent from MicroEmulator): the phone's GPS.
// Its position is given at start in the system properties location.latitude and location.longitude (degrees,
// e.g. -Dlocation.latitude=52.37 -Dlocation.longitude=4.89); without them getLocation finds no position.
package javax.microedition.location;

public class LocationProvider
{
	public static final String LATITUDE_PROPERTY = "location.latitude";
	public static final String LONGITUDE_PROPERTY = "location.longitude";

	private static final int FIX_MILLIS = 200;

	private LocationProvider()
	{
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException
	{
		return new LocationProvider();
	}

	public Location getLocation(int timeout) throws LocationException, InterruptedException
	{
		if (timeout == 0 || timeout < -1) {
			throw new IllegalArgumentException("timeout " + timeout);
		}
		Thread.sleep(FIX_MILLIS);
		String latitude = System.getProperty(LATITUDE_PROPERTY);
		String longitude = System.getProperty(LONGITUDE_PROPERTY);
		if (latitude == null || longitude == null) {
			throw new LocationException("no position (" + LATITUDE_PROPERTY + " and " + LONGITUDE_PROPERTY + " are not set)");
		}
		try {
			return new Location(new QualifiedCoordinates(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim())));
		} catch (IllegalArgumentException e) {
			throw new LocationException("no position (" + e.getMessage() + ")");
		}
	}
}
