// Stand-in for JSR-179 javax.microedition.location.Criteria (absent from MicroEmulator): the asked accuracy; the stand-in provider meets any.
package javax.microedition.location;

public class Criteria
{
	private int horizontalAccuracy;

	public void setHorizontalAccuracy(int accuracy)
	{
		horizontalAccuracy = accuracy;
	}
}
