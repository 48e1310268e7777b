/*
 * STAND-IN for a phone's direct video (the VideoControl of DataPlayer's video types): it keeps the
 * place and size it is given, and its picture is a plain black rectangle there (the whole screen
 * in full screen mode). StandInDevice draws it over the canvas while the control is visible and
 * its player is started. A snapshot is a plain grey frame of the display size.
 */
package stubs;

import java.awt.Rectangle;
import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class StandInVideoControl implements VideoControl {

	/** The control last made visible. */
	private static StandInVideoControl shown;

	private final Player player;
	private int x, y, width = 176, height = 144;
	private boolean visible, fullScreen;

	public StandInVideoControl(Player player) {
		this.player = player;
	}

	/** Where the picture is on a screen of the given size, or null while none shows. */
	static Rectangle picture(int screenWidth, int screenHeight) {
		StandInVideoControl video = shown;
		if (video == null || !video.visible || video.player.getState() != Player.STARTED) {
			return null;
		}
		return video.fullScreen ? new Rectangle(0, 0, screenWidth, screenHeight)
				: new Rectangle(video.x, video.y, video.width, video.height);
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getDisplayX() {
		return x;
	}

	public int getDisplayY() {
		return y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			shown = this;
		}
	}

	public void setDisplaySize(int width, int height) throws MediaException {
		this.width = width;
		this.height = height;
	}

	public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
		fullScreen = fullScreenMode;
	}

	public int getSourceWidth() {
		return 176;
	}

	public int getSourceHeight() {
		return 144;
	}

	public int getDisplayWidth() {
		return width;
	}

	public int getDisplayHeight() {
		return height;
	}

	/** A plain grey frame of the display size, as PNG. */
	public byte[] getSnapshot(String imageType) throws MediaException {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(java.awt.Color.GRAY);
			g.fillRect(0, 0, width, height);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
	}
}
