/*
 * STAND-IN for the phone's screen, named by stand-in.xml: MicroEmulator's own device, except that
 * every repaint covers the whole display, as a phone repaints the entire Canvas on repaint().
 * MicroEmulator asks instead for (0, 0, getWidth(), getHeight()) through the canvas' own
 * getHeight(), so a canvas that reports less than its full height keeps its lowest rows stale.
 * Over the canvas it draws the stand-in video's picture, a plain black rectangle, while a video
 * plays (StandInVideoControl), as a phone's video overlay covers the canvas there.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class StandInDevice extends J2SEDevice {

	private DeviceDisplay display;

	public DeviceDisplay getDeviceDisplay() {
		if (display == null) {
			display = new J2SEDeviceDisplay(getEmulatorContext()) {
				public void repaint(int x, int y, int width, int height) {
					super.repaint(0, 0, getFullWidth(), getFullHeight());
				}

				public void paintDisplayable(Graphics g, int x, int y, int width, int height) {
					super.paintDisplayable(g, x, y, width, height);
					Rectangle picture = StandInVideoControl.picture(getFullWidth(), getFullHeight());
					if (picture != null) {
						g.setColor(Color.BLACK);
						g.fillRect(getDisplayPaintable().x + picture.x, getDisplayPaintable().y + picture.y,
								picture.width, picture.height);
					}
				}
			};
		}
		return display;
	}
}
