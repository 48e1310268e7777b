package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen start-up screen that shows what is being prepared.
 */
public final class SplashCanvas extends Canvas {

	/**
	 * Empty until the first status arrives.
	 */
	private String status = "";

	public SplashCanvas() {
		setFullScreenMode(true);
	}

	/** Paints the new status at once: start-up holds the thread. */
	public final void setStatus(String status) {
		this.status = status;
		repaint();
		// Forces the paint before returning; otherwise the text could stay unpainted while
		// start-up holds the thread.
		serviceRepaints();
	}

	protected final void paint(Graphics g) {
		g.setColor(SkinManager.backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(SkinManager.labelColor);
		g.setFont(Fonts.fontPropSmall);
		g.drawString(status, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
