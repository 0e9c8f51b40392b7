// Stand-in for JSR-234 javax.microedition.amms.control.camera.ExposureControl (absent from MicroEmulator): the members the app calls.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface ExposureControl extends Control
{
	int[] getSupportedISOs();

	void setISO(int iso) throws MediaException;

	String[] getSupportedLightMeterings();

	void setLightMetering(String metering);
}
