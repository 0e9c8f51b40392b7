// Stand-in for the phone's camera (capture:// locators): what it sees is the picture file named by the system
// property camera.picture (a blank grey picture when it is not set). VideoControl.getSnapshot gives it in the
// asked encoding (converted with javax.imageio when the file has another one); getControl also gives the
// JSR-234 camera controls (CameraControls).
package javax.microedition.media;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.camera.CameraControls;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer extends BasePlayer implements VideoControl
{
	private final Control[] controls = { this, new CameraControls() };

	CameraPlayer()
	{
		super("video/raw");
	}

	public Control[] getControls()
	{
		return controls;
	}

	// USE_GUI_PRIMITIVE: an ImageItem of the picture, which the toolkit's MediaView paints
	public Object initDisplayMode(int mode, Object arg)
	{
		Image image = null;
		try {
			byte[] png = getSnapshot(null);
			image = Image.createImage(png, 0, png.length);
		} catch (MediaException e) {
			// shows no picture
		}
		return new ImageItem(null, image, ImageItem.LAYOUT_DEFAULT, null);
	}

	public void setVisible(boolean visible)
	{
	}

	public void setDisplayFullScreen(boolean fullScreenMode)
	{
	}

	public int getSourceWidth()
	{
		try {
			return picture(file()).getWidth();
		} catch (MediaException e) {
			return 0;
		}
	}

	public int getSourceHeight()
	{
		try {
			return picture(file()).getHeight();
		} catch (MediaException e) {
			return 0;
		}
	}

	// imageType "encoding=<png|jpeg|gif|bmp>", null: png
	public byte[] getSnapshot(String imageType) throws MediaException
	{
		String encoding = imageType == null ? "png" : imageType.substring(imageType.indexOf('=') + 1);
		byte[] file = file();
		if (file.length > 1 && encoding.equals((file[0] & 0xff) == 0x89 ? "png" : (file[0] & 0xff) == 0xff ? "jpeg" : "")) {
			return file;
		}
		byte[] snapshot = encode(picture(file), encoding);
		if (snapshot == null) {
			throw new MediaException("no snapshot in " + encoding);
		}
		return snapshot;
	}

	// the file named by camera.picture, else a blank picture
	private static byte[] file() throws MediaException
	{
		String path = System.getProperty("camera.picture");
		try {
			return path == null ? encode(new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB), "png") : Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new MediaException("camera picture " + path + ": " + e);
		}
	}

	private static BufferedImage picture(byte[] file) throws MediaException
	{
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
			if (image != null) {
				return image;
			}
		} catch (IOException e) {
			// not an image
		}
		throw new MediaException("the camera's picture is not an image");
	}

	// the image on a grey background, in the encoding; null when javax.imageio has no writer for it
	private static byte[] encode(BufferedImage image, String encoding) throws MediaException
	{
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, Color.LIGHT_GRAY, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			return ImageIO.write(rgb, encoding, out) ? out.toByteArray() : null;
		} catch (IOException e) {
			throw new MediaException("snapshot: " + e);
		}
	}
}
