/*
 * Shows video through a VideoControl, with a progress bar, progress text and time text drawn below
 * it. Keys drive the player's volume, seeking and start or pause. Commands switch full-screen
 * mode, return to the parent display after pausing, and close the popup that reports full screen
 * as not supported. When the player state is not 2, paintContent records where the text area
 * begins and schedules run, which repaints only the strip below the video. captureSnapshot pauses
 * and keeps a frame, and paintContent draws that frame while the state is 2.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class VideoScreen extends BaseScreen implements Runnable, CommandListener 
{		
    private Displayable parentDisplay;
    public VideoControl videoControl;
    private Image snapshot;
    /**
     * Removed while in full screen and added back on leaving it, so it is offered only in windowed
     * mode.
     */
    private Command fullScreenCommand = new Command("Full Screen", Command.SCREEN, 0);
    public int snapshotX;
    public int snapshotY;
    private boolean fullScreen = false;
	private GradientBar progressBar;
	/**
	 * Top of the strip that run repaints. It stays 0 until the first paint made while the state is
	 * not 2.
	 */
	private int videoBottom = 0;
	
    public VideoScreen(Displayable displayable, VideoControl videoControl)
    {
        super();
        setTitle("Video");
        parentDisplay = displayable;
        progressBar = new GradientBar(ExitCommand.progressWidth, 15);
        this.videoControl = videoControl;        
        addCommand(Commands.backCmd);
        addCommand(fullScreenCommand);
        setCommandListener(this);
    }

    public final void showNotify()
    {
        videoControl.setVisible(true);
    }

    public final void hideNotify()
    {
    	videoControl.setVisible(false);
    }

    /**
     * Returns whether the key was used and repaints when it was.
     */
    protected final boolean consumesKey(int key)
    {
        boolean handled = false;        
        switch(key)
        {
        // These raw key codes turn the volume down or up whatever mode the screen is in.
        case -37:
        	AppContext2.instance.player.volumeDown();
        	return true;
        case -36:
        	AppContext2.instance.player.volumeUp();
        	return true;
        }
        
        // In full screen, any key other than FIRE, LEFT or RIGHT leaves full screen and is used
        // up. Those three keys keep their usual actions.
        if(fullScreen && (getGameAction(key) != Canvas.FIRE && getGameAction(key) != Canvas.LEFT && getGameAction(key) != Canvas.RIGHT))
        {
	        fullScreen = false;
	        addCommand(fullScreenCommand);
	        try 
	        {
				videoControl.setDisplayFullScreen(fullScreen);
	        }
	        catch (MediaException mediaexception)
	        {
				mediaexception.printStackTrace();
	        }
	        handled = true;
        }
        else
		 	switch(getGameAction(key))
	        {	        	
	        	case Canvas.LEFT:
	        		AppContext2.instance.player.seekBackward();
	        		handled = true;
	        		break;
	        	case Canvas.RIGHT:
	        		AppContext2.instance.player.seekForward();
	        		handled = true;
	        		break; 
	        	case Canvas.FIRE:
	        		// In state 2, FIRE starts playback and drops the snapshot; in any other state
	        		// it pauses and captures a frame.
	        		if(AppContext2.instance.player.state == 2)
	        		{
	        			AppContext2.instance.player.start();
	        			snapshot = null;
	        		}
	        		else
	        		{        			
	        			captureSnapshot();      			
	        		}
	        		handled = true;
	        		break;	        			
	        }        
        if(handled) repaint();
        return handled;
    }
	
	public final void run() 
	{
		// Repaints only the area below the video. With a height of 320 and videoBottom 280, the
		// region is 0, 280, width, 40.
		repaintRegion(0, videoBottom, getWidth(), getHeight() - videoBottom);
	}
	
    protected final void paintContent(Graphics g)
    {	
    	if(AppContext2.instance.player.currentItem != null)
    	{
    		// Items with dataType 2 or 5 leave the bar as it was. With no current item, the bar is
    		// still updated.
    		if(AppContext2.instance.player.currentItem.dataType != 2
    		&& AppContext2.instance.player.currentItem.dataType != 5)
    		{
    			progressBar.setProgress(AppContext2.instance.player.getElapsedSeconds(), 
    									     AppContext2.instance.player.getDuration());
    		}
    	}
    	else
    	{
    		progressBar.setProgress(AppContext2.instance.player.getElapsedSeconds(), 
    									 AppContext2.instance.player.getDuration());
    	}
    	Image progressImage = progressBar.image;
		// Centres the bar and keeps it 2 pixels above the bottom edge. A 240-pixel width with a
		// 200-pixel bar gives x 20.
		int buttonsX = (getWidth() - progressImage.getWidth()) / 2;
		int buttonsY = (getHeight() - progressImage.getHeight()) - 2;
		g.setColor(SkinManager.textColor);
		// In state 2 the whole screen is filled, covering the video area; otherwise only the text
		// strip is filled.
		if(AppContext2.instance.player.state == 2) g.fillRect(0, 0, getWidth(), getHeight());
		else g.fillRect(0, buttonsY - g.getFont().getHeight(), getWidth(), buttonsY - g.getFont().getHeight());
		if(AppContext2.instance.player.state == 2 && snapshot != null)
		{
			g.drawImage(snapshot, snapshotX, snapshotY, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(SkinManager.labelColor);
		g.drawString(AppContext2.instance.player.getProgressText(), buttonsX, buttonsY, Graphics.LEFT | Graphics.BOTTOM);
		// Right-aligned at width minus buttonsX, so the time text mirrors the left-aligned
		// progress text.
		g.drawString(AppContext2.instance.player.getTimeText(), getWidth() - buttonsX, buttonsY, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(progressImage, buttonsX, buttonsY, Graphics.TOP | Graphics.LEFT);
		if(AppContext2.instance.player.state != 2)
		{
			// One pixel above the text line. The repaint is queued through callSerially, so it
			// runs on the display thread after this paint.
			videoBottom = buttonsY - g.getFont().getHeight() - 1;
			//update bounds on the UI thread
			Mp3Player.display.callSerially(this);
		}
    }
    
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == Commands.backCmd)
        {
            if(fullScreen)
            {
                try
                {
                    videoControl.setDisplayFullScreen(false);
                    fullScreen = false;
                    addCommand(fullScreenCommand);
                }
                catch (MediaException mediaexception)
                {
                    mediaexception.printStackTrace();
                }
            }
            else
            {
                // Hides the video, then pauses and keeps a frame before showing the parent, so the
                // frame is ready when this screen comes back.
                videoControl.setVisible(false);
                captureSnapshot();
                Mp3Player.display.setCurrent(parentDisplay);
            }
        }
        else if(command == fullScreenCommand)
        {

            try
            {
                videoControl.setDisplayFullScreen(true);
                fullScreen = true;
                removeCommand(fullScreenCommand);
            }
            catch (MediaException me)
            {
                // The popup is five-sixths of the width and half of the height, so 240 by 320
                // gives 200 by 160.
                TextPopup popup = new TextPopup("Full Screen not supported", (getWidth() * 5) / 6, (getHeight() * 3) / 6);
                popup.setCommands(Commands.confirmCmd, null);
                popup.setCommandListener(this);
                BaseScreen.pushScreen(popup);
                repaint();
            }
        }
        else if(command == Commands.confirmCmd)
        {
        	BaseScreen.popScreen();
        	repaint();
        }
    }
    
    /**
     * Pauses before grabbing the frame. The null argument asks for the default snapshot format,
     * and any failure keeps the previous snapshot.
     */
    private void captureSnapshot()
    {
        	AppContext2.instance.player.pause();
            try
            {
            	byte[] imageData = videoControl.getSnapshot(null);
            	if(imageData != null) snapshot = Image.createImage(imageData, 0, imageData.length);
            	LogScreen.debug("XMX315XMX"+snapshot);
            }
            catch(MediaException ex)
            {
            	ex.printStackTrace();
            	LogScreen.error(ex.getClass().getName()+"XMX316XMX"+ex.getMessage());
            }
            catch (SecurityException ex) //Not Allowed
            {
            	Mp3Player.showOpenError(5);
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            	LogScreen.error(ex.getClass().getName()+"XMX317XMX"+ex.getMessage());
            }
    }
}
