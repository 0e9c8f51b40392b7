// Stand-in for the phone's camera (capture://image, capture://video): VideoControl.getSnapshot returns the
// picture file named by the system property camera.picture (a blank PNG made here when it is not set) in the
// asked encoding (converted with javax.imageio when the file is in another one), and getControl gives the
// JSR-234 camera controls (CameraControls).
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.camera.CameraControls;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer extends BasePlayer implements VideoControl
{
	static final String PICTURE_PROPERTY = "camera.picture";

	private static byte[] blank;

	private final Control[] controls = { this, new CameraControls() };
	private int mode = -1;
	private int x, y, width, height;

	CameraPlayer()
	{
		super("video/raw");
	}

	Control[] controls()
	{
		return controls;
	}

	public synchronized Object initDisplayMode(int mode, Object arg)
	{
		if (this.mode != -1) {
			throw new IllegalStateException("display mode already set");
		}
		if (mode == USE_DIRECT_VIDEO && arg instanceof Canvas) {
			this.mode = mode;
			return null;
		}
		if (mode != USE_GUI_PRIMITIVE || (arg != null && !"javax.microedition.lcdui.Item".equals(arg))) {
			throw new IllegalArgumentException("unsupported display mode");
		}
		this.mode = mode;
		Image image = null;
		try {
			byte[] png = getSnapshot(null);
			image = Image.createImage(png, 0, png.length);
		} catch (MediaException e) {
			// shows no picture
		}
		return new ImageItem(null, image, ImageItem.LAYOUT_DEFAULT, null);
	}

	public void setDisplayLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getDisplayX()
	{
		return x;
	}

	public int getDisplayY()
	{
		return y;
	}

	// the stand-in draws nothing itself: the toolkit's MediaView paints the picture (getSnapshot)
	public void setVisible(boolean visible)
	{
	}

	public void setDisplaySize(int width, int height) throws MediaException
	{
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("bad display size");
		}
		this.width = width;
		this.height = height;
	}

	// as setVisible: the toolkit's MediaView decides the size it paints
	public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException
	{
	}

	public int getSourceWidth()
	{
		BufferedImage source = source();
		return source == null ? 0 : source.getWidth();
	}

	public int getSourceHeight()
	{
		BufferedImage source = source();
		return source == null ? 0 : source.getHeight();
	}

	public int getDisplayWidth()
	{
		return width > 0 ? width : getSourceWidth();
	}

	public int getDisplayHeight()
	{
		return height > 0 ? height : getSourceHeight();
	}

	private static BufferedImage source()
	{
		try {
			return decode(picture());
		} catch (MediaException e) {
			return null;
		}
	}

	private static BufferedImage decode(byte[] file)
	{
		try {
			return ImageIO.read(new ByteArrayInputStream(file));
		} catch (Exception e) {
			return null;
		}
	}

	// the camera's picture: the file named by camera.picture, else a blank PNG
	private static synchronized byte[] picture() throws MediaException
	{
		String path = System.getProperty(PICTURE_PROPERTY);
		try {
			if (path != null && path.length() > 0) {
				return java.nio.file.Files.readAllBytes(new File(path).toPath());
			}
			if (blank == null) {
				BufferedImage clear = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
				blank = encode(clear, Color.LIGHT_GRAY, "png", 320, 240);
			}
			return blank;
		} catch (IOException e) {
			throw new MediaException("camera picture " + path + ": " + e);
		}
	}

	private static byte[] encode(BufferedImage image, Color background, String encoding, int width, int height) throws IOException
	{
		BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, width, height, background, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return ImageIO.write(rgb, encoding, out) ? out.toByteArray() : null;
	}

	private static String encodingOf(byte[] b)
	{
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "jpeg";
		}
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "gif";
		}
		return b.length > 1 && b[0] == 'B' && b[1] == 'M' ? "bmp" : null;
	}

	// imageType: "encoding=<png|jpeg|gif|bmp>[&width=..][&height=..]", null = PNG
	public byte[] getSnapshot(String imageType) throws MediaException
	{
		String encoding = param(imageType, "encoding", "png").toLowerCase();
		if (encoding.equals("jpg")) {
			encoding = "jpeg";
		}
		int w, h;
		try {
			w = Integer.parseInt(param(imageType, "width", "0"));
			h = Integer.parseInt(param(imageType, "height", "0"));
		} catch (NumberFormatException e) {
			throw new MediaException("bad snapshot size in " + imageType);
		}
		byte[] file = picture();
		if (w <= 0 && h <= 0 && encoding.equals(encodingOf(file))) {
			return file;
		}
		BufferedImage image = decode(file);
		if (image == null) {
			return file; // not readable here: the file as it is
		}
		if (w <= 0 && h <= 0) {
			w = image.getWidth();
			h = image.getHeight();
		} else if (w <= 0) {
			w = Math.max(1, h * image.getWidth() / image.getHeight());
		} else if (h <= 0) {
			h = Math.max(1, w * image.getHeight() / image.getWidth());
		}
		byte[] out;
		try {
			out = encode(image, Color.WHITE, encoding, w, h);
		} catch (IOException e) {
			throw new MediaException("snapshot: " + e);
		}
		if (out == null) {
			throw new MediaException("unsupported snapshot encoding " + encoding);
		}
		return out;
	}

	private static String param(String query, String key, String otherwise)
	{
		if (query != null) {
			int at = ("&" + query).indexOf("&" + key + "=");
			if (at >= 0) {
				int end = query.indexOf('&', at);
				return query.substring(at + key.length() + 1, end < 0 ? query.length() : end);
			}
		}
		return otherwise;
	}
}
