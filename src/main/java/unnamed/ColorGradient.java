package unnamed;

/**
 * A color gradient of fixed number of steps helps to create a simple intermediate color
 * change (gradient, with range defined) effect based on the number of steps wanted.
 *
 */
public final class ColorGradient {
	
	private int fromColor;
	private int toColor;
	public int steps;

	public int step;

	private short blueDelta;
	private short redDelta;
	private short greenDelta;
	
    /**
     * Helper class to create color gradient by the steps wanted from start color
     * to end color.
     *
     * @param startColor as a TrueColor int
     * @param endColor  as a TrueColor int
     * @param steps number of steps in the desired gradient
     */
    public ColorGradient(int startColor, int endColor, int steps) {
    	this.steps = steps;
    	fromColor = startColor;
    	toColor = endColor;
    	     
    	step = 0;

        // Per-channel signed difference, e.g. red 0x10 to 0x30 gives +32, 0x30 to 0x10 gives -32.
        redDelta = (short) (((endColor >> 16) & 0x0ff) - ((startColor >> 16) & 0x0ff));
        greenDelta = (short) (((endColor >> 8) & 0x0ff) - ((startColor >> 8) & 0x0ff));
        blueDelta = (short) ((endColor & 0x0ff) - (startColor & 0x0ff));

    }
    
    /**
     * Gets the next color in the gradient for
     * the defined number of steps, the end color once all steps are taken
     *
     */
    public final int nextColor() {

        // Once steps are used up the end color is returned without further advancing.
        if (step == steps) {
            return toColor;
        }
        
        step++;

        int color = 0;
        // Step scales the delta linearly; e.g. delta 32 at step 2 of 4 adds 16. Channels are
        // OR-ed, so they must stay within 0..255.
        color |= ((fromColor & 0x00ff0000) + (redDelta * step / steps << 16));
        color |= ((fromColor & 0x00ff00) + (greenDelta * step / steps << 8));
        color |= ((fromColor & 0x0ff) + (blueDelta * step / steps));
        return color;
    }
    

}
