// Stand-in for JSR-179 javax.microedition.location.QualifiedCoordinates (absent from MicroEmulator): the position of a fix.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates
{
	QualifiedCoordinates(double latitude, double longitude)
	{
		super(latitude, longitude);
	}
}
