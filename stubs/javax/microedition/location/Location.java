// Stand-in for JSR-179 javax.microedition.location.Location (absent from MicroEmulator): a position fix.
package javax.microedition.location;

public class Location
{
	private final QualifiedCoordinates coordinates;

	Location(QualifiedCoordinates coordinates)
	{
		this.coordinates = coordinates;
	}

	public QualifiedCoordinates getQualifiedCoordinates()
	{
		return coordinates;
	}
}
