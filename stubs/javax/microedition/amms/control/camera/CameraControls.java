// Stand-in for the phone camera's JSR-234 controls: one object that is the camera's ZoomControl, FocusControl
// and ExposureControl and keeps what is set. The emulated camera has no optical zoom, 4x digital zoom,
// autofocus, macro, ISO 100-800 and three light meterings.
package javax.microedition.amms.control.camera;

import javax.microedition.media.MediaException;

public final class CameraControls implements ExposureControl, FocusControl, ZoomControl
{
	private int digitalZoom = 100;
	private int focus = AUTO;
	private boolean macro;
	private int iso = 100;
	private String metering = "matrix";

	public int getMaxOpticalZoom()
	{
		return 100;
	}

	public int setOpticalZoom(int level)
	{
		return 100;
	}

	public int getMaxDigitalZoom()
	{
		return 400;
	}

	public int setDigitalZoom(int level)
	{
		digitalZoom = Math.max(100, Math.min(400, level));
		return digitalZoom;
	}

	public int setFocus(int distance) throws MediaException
	{
		focus = distance;
		return focus;
	}

	public boolean isAutoFocusSupported()
	{
		return true;
	}

	public boolean isMacroSupported()
	{
		return true;
	}

	public void setMacro(boolean enable)
	{
		macro = enable;
	}

	public boolean getMacro()
	{
		return macro;
	}

	public int[] getSupportedISOs()
	{
		return new int[] { 100, 200, 400, 800 };
	}

	public void setISO(int iso) throws MediaException
	{
		this.iso = iso;
	}

	public String[] getSupportedLightMeterings()
	{
		return new String[] { "matrix", "center-weighted", "spot" };
	}

	public void setLightMetering(String metering)
	{
		this.metering = metering;
	}
}
