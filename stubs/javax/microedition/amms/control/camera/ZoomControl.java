// Stand-in for JSR-234 javax.microedition.amms.control.camera.ZoomControl (absent from MicroEmulator): the members the app calls.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

public interface ZoomControl extends Control
{
	int getMaxOpticalZoom();

	int setOpticalZoom(int level);

	int getMaxDigitalZoom();

	int setDigitalZoom(int level);
}
