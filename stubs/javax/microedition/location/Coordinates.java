// Stand-in for JSR-179 javax.microedition.location.Coordinates (absent from MicroEmulator): a position in degrees.
package javax.microedition.location;

public class Coordinates
{
	private final double latitude;
	private final double longitude;

	Coordinates(double latitude, double longitude)
	{
		if (!(latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude < 180)) {
			throw new IllegalArgumentException("position out of range: " + latitude + ", " + longitude);
		}
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
