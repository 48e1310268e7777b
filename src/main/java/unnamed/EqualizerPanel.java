/*
 * Shows and edits the device's global audio equalizer as a row of vertical band sliders with an
 * ON/OFF toggle. The constructor fetches the global EqualizerControl and reconciles it with the
 * band levels saved in Mp3Settings, then aliases those saved arrays so that edits here land in the
 * settings. paintContent lays out the toggle, scale and sliders and records bandWidth, originX and
 * bandHeight, which onPointer then uses to map taps back to bands and levels. Key presses change
 * levels step by step and send them at once, while pointer drags only change the stored level
 * until release.
 */
package unnamed;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EqualizerPanel extends ScrollPanel {
    private EqualizerControl equalizer;
    private int selectedBand = 0;
    private int minLevel;
    private int maxLevel;
    /**
     * One twentieth of the full level range; each UP or DOWN press moves a band by this much.
     */
    private int levelStep;
    /**
     * bandWidth, bandHeight and originX are set by paintContent and read by onPointer, so pointer
     * hit tests follow the last painted layout.
     */
    private int bandWidth;
    private int bandHeight = 0;
    private int originX;
    /**
     * Same array object as Mp3Settings.equalizerLevels after construction, indexed by band.
     */
    int[] bandLevels;
    private int[] centerFreqs;
    boolean enabled = false;

    public final boolean onKey(int keyCode, int action) {
        // With no bands, every key is left to the caller; otherwise any key counts as handled,
        // even ones not acted on.
        if (this.bandLevels.length <= 0) {
            return false;
        }
        switch (action) {
            case Canvas.UP:
                // Steps only while below max, and the clamp stops an overshoot: level 1100, step
                // 120, max 1200 gives 1200, not 1220.
                if (this.bandLevels[this.selectedBand] < this.maxLevel) {
                    this.bandLevels[this.selectedBand] += this.levelStep;
                    if (this.bandLevels[this.selectedBand] > this.maxLevel) {
                        this.bandLevels[this.selectedBand] = this.maxLevel;
                    }
                    equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
                }
                break;

            case Canvas.DOWN:
                if (this.bandLevels[this.selectedBand] > this.minLevel) {
                    this.bandLevels[this.selectedBand] -= this.levelStep;
                    if (this.bandLevels[this.selectedBand] < this.minLevel) {
                        this.bandLevels[this.selectedBand] = this.minLevel;
                    }
                    equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
                }
                break;

            case Canvas.LEFT:
                if (this.selectedBand > 0) {
                    this.selectedBand--;
                }
                break;

            case Canvas.RIGHT:
                if (this.selectedBand < this.bandLevels.length - 1) {
                    this.selectedBand++;
                }
                break;

            case Canvas.FIRE:
                // FIRE toggles the effect; the pointer handler reuses this path for taps on
                // the ON/OFF icon.
                this.enabled = !this.enabled;
                equalizer.setEnabled(this.enabled);
                break;
        }
        return true;
    }

    public EqualizerPanel(String title, int width, int height, BaseScreen host) {
        super(title, width, height);
        this.setBackground(new TabRenderer().drawTabWithBackground(Image.createImage(width / 2, Fonts.fontPropSmall.getHeight() + 3), SkinManager.textColor));
        equalizer = (EqualizerControl) GlobalManager.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
        enabled = equalizer.isEnabled();
        minLevel = equalizer.getMinBandLevel();
        maxLevel = equalizer.getMaxBandLevel();
        // For a range of -1200 to 1200 the step is 120, so twenty presses cross the whole range.
        levelStep = (maxLevel - minLevel) / 20;
        String[] presets = equalizer.getPresetNames();
        for (int i = 0; i < presets.length; i++) {
            LogScreen.debug("XMX258XMX" + presets[i]);
        }
        LogScreen.debug("XMX259XMX" + levelStep);
        boolean isInit = false;
        // Saved levels are reused only if their count matches the device's band count; otherwise
        // the current device levels and frequencies are read and saved.
        if (Mp3Settings.equalizerLevels.length == 0 || Mp3Settings.equalizerLevels.length != equalizer.getNumberOfBands()) {
            isInit = true;
        }
        if (isInit) {
            Mp3Settings.equalizerLevels = new int[equalizer.getNumberOfBands()];
            Mp3Settings.equalizerFrequencies = new int[equalizer.getNumberOfBands()];
            for (int i = 0; i < Mp3Settings.equalizerLevels.length; i++) {
                Mp3Settings.equalizerFrequencies[i] = equalizer.getCenterFreq(i);
                Mp3Settings.equalizerLevels[i] = equalizer.getBandLevel(i);
                LogScreen.debug("XMX260XMX" + equalizer.getCenterFreq(i) + "XMX261XMX" + equalizer.getBandLevel(i));
            }
        } else {
            // Frequencies are re-read from the device, and each saved level is applied to the band
            // that getBand finds for that band's center frequency.
            Mp3Settings.equalizerFrequencies = new int[equalizer.getNumberOfBands()];
            for (int i = 0; i < Mp3Settings.equalizerFrequencies.length; i++) {
                Mp3Settings.equalizerFrequencies[i] = equalizer.getCenterFreq(i);
            }
            for (int i = 0; i < Mp3Settings.equalizerLevels.length; i++) {
                equalizer.setBandLevel(Mp3Settings.equalizerLevels[i], equalizer.getBand(Mp3Settings.equalizerFrequencies[i]));
            }
        }
        // Sharing these arrays means later edits to bandLevels change the saved settings directly.
        this.centerFreqs = Mp3Settings.equalizerFrequencies;
        this.bandLevels = Mp3Settings.equalizerLevels;
    }

    public final int getContentHeight() {
        return 0;
    }

    protected final void paintContent(Graphics g) {
        // The left margin fits the max label plus 3 px; levels are divided by 100 for the dB text,
        // so 1200 shows as +12dB.
        int leftMargin = g.getFont().stringWidth("+" + this.maxLevel / 100 + "dB") + 3;
        // The remaining width is split evenly across bands; integer division leaves any remainder
        // unused on the right.
        this.bandWidth = (getInnerWidth() - leftMargin) / this.centerFreqs.length;
        this.originX = leftMargin;
        int yOffset = 0;

        g.setColor(0xDDDDDD);

        // Draw ON/OFF toggle
        g.drawImage(enabled ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 5, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("ON/OFF", 7 + SkinManager.checkedIcon.getWidth(), 2, Graphics.TOP | Graphics.LEFT);
        yOffset = 2 + SkinManager.checkedIcon.getHeight() + 5;

        // Keeps 20 px under the sliders for the frequency labels.
        this.bandHeight = getInnerHeight() - yOffset - 20;

        g.setColor(0x666666);
        // The midline marks half the slider height.
        g.drawLine(5, this.bandHeight / 2 + yOffset, getInnerWidth() - 5, this.bandHeight / 2 + yOffset);

        g.drawString("+" + this.maxLevel / 100 + "dB", 2, yOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.minLevel / 100 + "dB", 2, yOffset + this.bandHeight, Graphics.BOTTOM | Graphics.LEFT);

        g.setColor(0xDDDDDD);
        Font origFont = g.getFont();

        for (int i = 0; i < this.centerFreqs.length; i++) {
            int xPos = this.originX + this.bandWidth * i;

            // Highlight selected band
            if (i == this.selectedBand) {
                // The frame is drawn in whichever color is current, before white is set for this
                // band's slider and label.
                g.drawRect(xPos - 4, yOffset - 2, 8, this.bandHeight + 4);
                g.setColor(0xFFFFFF);  // White text for selected
                g.setFont(Fonts.fontMonoBoldSmall);
            } else {
                g.setColor(0xDDDDDD);
                g.setFont(origFont);
            }

            // Slider position is a percentage of the range: with -1200..1200, a level of 0 gives
            // 50.
            GraphicsUtil.drawLevelSlider(g, xPos, yOffset, this.bandHeight,
                    (this.bandLevels[i] - this.minLevel) * 100 / (this.maxLevel - this.minLevel), false);

            // Values from 1000 up are shown in thousands with truncation, so 14000 gives 14k and
            // 1500 gives 1k.
            String freqLabel = (this.centerFreqs[i] >= 1000)
                    ? (this.centerFreqs[i] / 1000) + "k"
                    : this.centerFreqs[i] + "";
            g.drawString(freqLabel, xPos, yOffset + this.bandHeight + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final boolean onPointer(byte eventType, int x, int y) {
        // Check ON/OFF toggle
        if (eventType == BaseScreen.POINTER_PRESSED && x > 5 && x < 5 + SkinManager.checkedIcon.getWidth()
                && y > 2 && y < 2 + SkinManager.checkedIcon.getHeight()) {
            // onKey does not read the key code; only the FIRE action matters.
            this.onKey(8, Canvas.FIRE);
            return true;
        }

        // The band area starts where paintContent's yOffset does and extends 8 px past the slider
        // bottom.
        if ((eventType == BaseScreen.POINTER_PRESSED || eventType == BaseScreen.POINTER_DRAGGED)
                && y > 2 + SkinManager.checkedIcon.getHeight() + 5
                && y < 2 + SkinManager.checkedIcon.getHeight() + 5 + this.bandHeight + 8) {
            for (int i = 0; i < this.centerFreqs.length; i++) {
                // The horizontal window runs from padding plus 3 px left of the band's x to 10 px
                // right of it.
                if (this.originX + this.bandWidth * i - padding - 3 < x
                        && x < this.originX + this.bandWidth * i + 7 + 3) {
                    this.selectedBand = i;
                    // Maps the touch top-down in per mille: with bandHeight 100, range -1200..1200
                    // and y 25 px into the bar, 250 gives 600, then 1200 - 600 = 600; the top edge
                    // gives 1200 and the bottom -1200.
                    int level = ((y - (2 + SkinManager.checkedIcon.getHeight() + 5)) * 1000)
                            / this.bandHeight;
                    level = level * (this.maxLevel - this.minLevel) / 1000;
                    level = -(level - Math.abs(this.minLevel));
                    // The 8 px below the bar still select the band, at the minimum level.
                    level = Math.max(this.minLevel, Math.min(this.maxLevel, level));
                    // Dragging only updates the stored level; the equalizer is updated on release.
                    this.bandLevels[this.selectedBand] = level;
                    return true;
                }
            }
        }
        // A release applies the edited band level to the equalizer
        if (eventType == BaseScreen.POINTER_RELEASED) {
            // Applies the selected band, which is the last one touched.
            equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
        }
        return false;
    }
}
