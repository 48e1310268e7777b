/*
 * Paints tab shapes onto mutable images, using eight border images loaded once into static fields
 * from resources. apply fills a rounded shape in fillColor and adds the top corners and the side
 * and top edges; drawTabWithBackground first clears to a background colour, fills in outlineColor
 * and adds all four corners and edges. revert calls drawTabWithBackground with white.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TabRenderer extends ImageFilter
{
    private static int cornerRadius= 12;

    public static int fillColor= SkinManager.textColor;
    public static int outlineColor= SkinManager.shadowColor;

    private static Image upLeftImage= null;
    private static Image middleLeftImage= null;
    private static Image bottomLeftImage= null;
    private static Image upRightImage= null;
    private static Image middleRightImage= null;
    private static Image bottomRightImage= null;
    private static Image upMiddleImage= null;
    private static Image bottomMiddleImage= null;
    /**
     * Stays false if any resource fails to load, so the next constructor call tries the whole set
     * again.
     */
    private static boolean imagesLoaded= false;

    public TabRenderer()
    {
        if (!imagesLoaded)
        {
            try
            {
                upLeftImage= Image.createImage("/tabUpLeft.png");
                middleLeftImage= Image.createImage("/tabMiddleLeft.png");
                bottomLeftImage= Image.createImage("/tabBottomLeft.png");
                upRightImage= Image.createImage("/tabUpRight.png");
                middleRightImage= Image.createImage("/tabMiddleRight.png");
                bottomRightImage= Image.createImage("/tabBottomRight.png");
                upMiddleImage= Image.createImage("/tabUpMiddle.png");
                bottomMiddleImage = Image.createImage("/tabBottomMiddle.png");
                imagesLoaded= true;
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                
                LogScreen.error("XMX268XMX");
            }
        }
        
        LogScreen.debug("XMX269XMX");
    }

    public final Image apply(Image image)
    {
        LogScreen.debug("XMX270XMX");

        Graphics g= image.getGraphics();
        g.setColor(fillColor);
        // Extending the shape by half the radius, 6 pixels for radius 12, pushes the lower rounded
        // corners below the image, leaving the bottom edge square.
        g.fillRoundRect(0, 0, image.getWidth(), image.getHeight()+(cornerRadius/2), cornerRadius, cornerRadius);

        // draw corner images
        g.drawImage(upLeftImage,0,0,Graphics.TOP|Graphics.LEFT);
        g.drawImage(upRightImage,image.getWidth(),0,Graphics.TOP|Graphics.RIGHT);

        // fill out the side edges
        int i= 0;
        // The right-hand test repeats i < height, so side pieces go on every row from the corner's
        // height to the bottom; with a 40-pixel image and 12-pixel corners, rows 12 to 39.
        for (i= upLeftImage.getHeight(); i < image.getHeight() && ( isPixelColor(image, g.getColor(), 0, i) || i < image.getHeight()); i++)
        {
            g.drawImage(middleLeftImage,0,i,Graphics.TOP|Graphics.LEFT);
            g.drawImage(middleRightImage,image.getWidth(),i,Graphics.TOP|Graphics.RIGHT);
        }

        // fill out the top edge
        for (i= upLeftImage.getWidth(); i < image.getWidth() && (isPixelColor(image, g.getColor(), i, 0) || i < image.getWidth()-upRightImage.getWidth() ); i++)
        {
            g.drawImage(upMiddleImage,i,0,Graphics.TOP|Graphics.LEFT);
        }

        return image;
    }

    public final Image revert(Image image)
    {
        return drawTabWithBackground(image, 0xFFFFFF);
    }

    public final Image drawTabWithBackground(Image image, int bgColor)
    {
        Graphics g= image.getGraphics();
        g.setColor(bgColor);
        g.fillRect(0,0,image.getWidth(),image.getHeight());

        g.setColor(outlineColor);
        g.fillRoundRect(0, 0, image.getWidth(), image.getHeight()+(cornerRadius/2), cornerRadius, cornerRadius);

        // draw corner images

        g.drawImage(upLeftImage,0,0,Graphics.TOP|Graphics.LEFT);
        g.drawImage(upRightImage,image.getWidth(),0,Graphics.TOP|Graphics.RIGHT);
        g.drawImage(bottomLeftImage, 0, image.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
        g.drawImage(bottomRightImage,image.getWidth(), image.getHeight(), Graphics.BOTTOM|Graphics.RIGHT);


        // fill out the side edges
        int i= 0;
        // Stops above the bottom corners unless the left-column pixel still matches the outline
        // colour.
        for (i= upLeftImage.getHeight(); i < image.getHeight() && (isPixelColor(image, g.getColor(), 0, i) || i < image.getHeight()- bottomRightImage.getHeight()); i++)
        {
            g.drawImage(middleLeftImage,0,i,Graphics.TOP|Graphics.LEFT);
            g.drawImage(middleRightImage, image.getWidth(), i, Graphics.TOP | Graphics.RIGHT);
        }

        // fill out the top and bottom edges
        for (i= upLeftImage.getWidth(); i < image.getWidth() && (isPixelColor(image, g.getColor(), i, 0) || i < image.getWidth()-upRightImage.getWidth() ); i++)
        {
            g.drawImage(upMiddleImage, i, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bottomMiddleImage, i, image.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }

        return image;
    }

    /**
     * Compares only the red, green and blue bits, since the alpha byte is masked off before the
     * comparison.
     */
    private static boolean isPixelColor(Image img, int targetColor, int x, int y)
    {
        int rgb[]= new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        int pixel= rgb[0] & 0x00FFFFFF;

        if (pixel==targetColor) return true;

        return false;
    }
}
