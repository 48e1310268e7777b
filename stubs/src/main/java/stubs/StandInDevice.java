/*
 * STAND-IN for the phone's screen, named by stand-in.xml: MicroEmulator's own device, except that
 * every repaint covers the whole display, as a phone repaints the entire Canvas on repaint().
 * MicroEmulator asks instead for (0, 0, getWidth(), getHeight()) through the canvas' own
 * getHeight(), so a canvas that reports less than its full height keeps its lowest rows stale.
 */
package stubs;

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
			};
		}
		return display;
	}
}
