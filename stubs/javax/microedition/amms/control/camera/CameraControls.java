// Stand-in for the phone camera's JSR-234 controls: one object that is the camera's ZoomControl, FocusControl
// and ExposureControl and keeps what is set. The emulated camera has no optical zoom, 4x digital zoom,
// autofocus, macro, ISO 100-800 and three light meterings.
package javax.microedition.amms.control.camera;

import javax.microedition.media.MediaException;

public final class CameraControls implements ExposureControl, FocusControl, ZoomControl
{
	private static final int[] ISOS = { 100, 200, 400, 800 };
	private static final String[] METERINGS = { "matrix", "center-weighted", "spot" };

	private int opticalZoom = 100;
	private int digitalZoom = 100;
	private int focus = AUTO;
	private boolean macro;
	private int iso = 100;
	private String metering = METERINGS[0];

	public int getMaxOpticalZoom()
	{
		return 100;
	}

	public synchronized int setOpticalZoom(int level)
	{
		opticalZoom = Math.max(100, Math.min(getMaxOpticalZoom(), level));
		return opticalZoom;
	}

	public int getOpticalZoom()
	{
		return opticalZoom;
	}

	public int getMaxDigitalZoom()
	{
		return 400;
	}

	public synchronized int setDigitalZoom(int level)
	{
		digitalZoom = Math.max(100, Math.min(getMaxDigitalZoom(), level));
		return digitalZoom;
	}

	public int getDigitalZoom()
	{
		return digitalZoom;
	}

	public synchronized int setFocus(int distance) throws MediaException
	{
		if (distance <= 0 && distance != AUTO && distance != AUTO_LOCK) {
			throw new MediaException("focus " + distance + " is not supported");
		}
		focus = distance;
		return focus;
	}

	public int getFocus()
	{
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

	public synchronized void setMacro(boolean enable) throws MediaException
	{
		macro = enable;
	}

	public boolean getMacro()
	{
		return macro;
	}

	public int[] getSupportedISOs()
	{
		return ISOS.clone();
	}

	public synchronized void setISO(int iso) throws MediaException
	{
		for (int i = 0; i < ISOS.length; i++) {
			if (ISOS[i] == iso) {
				this.iso = iso;
				return;
			}
		}
		throw new MediaException("ISO " + iso + " is not supported");
	}

	public int getISO()
	{
		return iso;
	}

	public String[] getSupportedLightMeterings()
	{
		return METERINGS.clone();
	}

	public synchronized void setLightMetering(String metering)
	{
		for (int i = 0; i < METERINGS.length; i++) {
			if (METERINGS[i].equals(metering)) {
				this.metering = metering;
				return;
			}
		}
		throw new IllegalArgumentException("light metering " + metering + " is not supported");
	}

	public String getLightMetering()
	{
		return metering;
	}
}
