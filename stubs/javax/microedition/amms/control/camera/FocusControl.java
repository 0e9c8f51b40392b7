// Stand-in for JSR-234 javax.microedition.amms.control.camera.FocusControl (absent from MicroEmulator): the members the app calls.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface FocusControl extends Control
{
	int AUTO = -1000;

	int setFocus(int distance) throws MediaException;

	boolean isAutoFocusSupported();

	boolean isMacroSupported();

	void setMacro(boolean enable) throws MediaException;

	boolean getMacro();
}
