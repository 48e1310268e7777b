/*
 * Keeps the app's colours and icons in static fields and switches them between built-in defaults
 * and a skin kept in the "gpSkinStore" record store. The static initializer loads the bundled
 * images and the default colours. loadSkin parses record 1 as a list of typed entries, falls back
 * to copying the bundled /skin.gsk into the store, and then calls applyColors to push the colours
 * into other UI classes. fetchSkin downloads a skin over HTTP and hands it to saveSkin, which
 * replaces the store and reloads. The download loop checks the static fetching flag, so clearing
 * that flag elsewhere stops a download.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SkinManager 
{	
	/**
	 * These codes are compared with the first int of the server reply. STATUS_ERROR is never read
	 * from the server; it is only returned when an exception occurs.
	 */
	public static int STATUS_OK = 1;
	public static int STATUS_BUSY = 2;
	public static int STATUS_DENIED = 3;
	private static int STATUS_ERROR = 4;

	/**
	 * Set true only when record 1 was parsed up to its -1 end marker.
	 */
	public static boolean loaded = false;
	public static int backgroundColor = 0xdddddd;
	public static int highlightColor = 0xaaaaaa;
	public static int textColor = 0xa7bfd4;
	public static int selectedTextColor = 0x7491b4;
	public static int knobColor = 0x7491b4;
	public static int trackColor = 0x00;
	public static int focusColor = 0xffffff;
	public static int labelColor = 0xffffff;
	public static int shadowColor = 0x999999;
	public static int borderColor = 0x7491b4;
	
	public static Sprite buttonsSprite;
	public static Image shadeImage;
	public static Image volumeIcon;
	public static Image folderIcon;
	private static Image noteIcon;
	private static Image noteSelectedIcon;
	private static Image movieIcon;
	private static Image movieSelectedIcon;
	public static Image playlistIcon;
	private static Image playlistSelectedIcon;
	public static Image cloudIcon;
	private static Image cloudSelectedIcon;
	public static Image parentIcon;	
	public static Image checkedIcon;	
	public static Image uncheckedIcon;	
	public static Image feedIcon;
	static boolean fetching;
	
	/**
	 * Any image that fails to load skips the images after it, but the colours are reset either
	 * way. Because saveSkin and resetSkin call this before applying a skin, any entry a skin
	 * leaves out goes back to its default.
	 */
	private static void loadIcons()
	{
		Image inner = null;
		try 
		{	
			inner = Image.createImage("/buttons.png");
			// The button strip holds 10 frames stacked vertically, so a 200-pixel-tall image gives
			// 20-pixel frames.
			buttonsSprite = new Sprite(inner, inner.getWidth(), inner.getHeight() / 10);
			volumeIcon = Image.createImage("/volume.png");
			shadeImage = Image.createImage("/darkshade32x32.png"); 
			folderIcon = Image.createImage("/folder_icon.png");
			noteIcon = Image.createImage("/note_icon.png");
			noteSelectedIcon = Image.createImage("/note_icon_selected.png");
			movieIcon = Image.createImage("/movie_icon.png");
			movieSelectedIcon = Image.createImage("/movie_icon_selected.png");
			playlistIcon = Image.createImage("/playlist_icon.png");
			playlistSelectedIcon = Image.createImage("/playlist_icon_selected.png");
			cloudIcon = Image.createImage("/cloud_icon.png");
			cloudSelectedIcon = Image.createImage("/cloud_icon_selected.png");
			parentIcon = Image.createImage("/parent_icon.png");
			checkedIcon = Image.createImage("/checked.png");
			uncheckedIcon = Image.createImage("/unchecked.png");
			feedIcon = Image.createImage("/feed-icon-14x14.png");
		} 
		catch (Exception e) 
		{
			LogScreen.error(e.getClass().getName()+"XMX293XMX"+e.getMessage());
			e.printStackTrace();
		}
		
		backgroundColor = 0xdddddd;
		highlightColor = 0xaaaaaa;
		textColor = 0xa7bfd4;
		selectedTextColor = 0x7491b4;
		knobColor = 0x7491b4;
		trackColor = 0x00;
		focusColor = 0xffffff;
		labelColor = 0xffffff;
		shadowColor = 0x999999;
		borderColor = 0x7491b4;
		LogScreen.debug("XMX294XMX");
	}
	
	static
	{
		loadIcons();
		fetching = true;
	}
	
	/**
	 * Types 4 and 5 share feedIcon whatever the selection. Type 127 creates a new blank image the
	 * size of movieIcon on every call, and any unlisted type returns null.
	 */
	public static Image getIcon(byte dataType, boolean selected)
	{
		switch(dataType)
		{
			case 1: 
				return selected ? noteSelectedIcon : noteIcon;
			case 2:
				return selected ? cloudSelectedIcon : cloudIcon;
			case 3:
				return selected ? movieSelectedIcon : movieIcon;
			case 4:
			case 5:
				return feedIcon;
			case 99:
				return selected ? playlistSelectedIcon : playlistIcon;
			case 127:
				//blank image of icon size
				return Image.createImage(movieIcon.getWidth(), movieIcon.getHeight());
		}
		return null;
	}
	public SkinManager(){}
	/**
	 * Must run after buttonsSprite is set, because it reads the sprite's height. The bar's end
	 * colour is the selected text colour passed through ColorMath.subtractColor with 0x20.
	 */
	private static void applyColors()
	{
		 BaseScreen.barStartColor = selectedTextColor;
         BaseScreen.barEndColor = ColorMath.subtractColor(SkinManager.selectedTextColor, 0x20);		 
         BaseScreen.textColor = labelColor;
         BaseScreen.gradientSeedColor = textColor; 
         TabbedCanvas.tabTextColor = labelColor;
 		 Widget.setPaletteColor(0, borderColor);
 		 Widget.setPaletteColor(2, textColor); 
 		 TabRenderer.fillColor = textColor;
 		 TabRenderer.outlineColor = shadowColor;
         ScrollPanel.backgroundColor = selectedTextColor;
         ScrollPanel.textColor = textColor;
         ScrollPanel.borderColor = labelColor;
         ExitCommand.buttonHeight = buttonsSprite.getHeight();
		 ExitCommand.applyLayout();
         if (Mp3Player.instance != null) 			
         {
 			Mp3Player.instance.updateMainScreen();
 		}
	}
	
	/**
	 * Each entry starts with an int type, and -1 ends the list. Type 1 carries a field id and a
	 * colour int, and type 2 carries an image id, a byte length and encoded image bytes. Any other
	 * type consumes only its own int.
	 */
	public static void loadSkin(MIDlet midlet)
	{
		try
    	{
			loaded = false;
    		RecordStore store = RecordStore.openRecordStore("gpSkinStore", false);
    		int id = 1;
    		// Only record id 1 is ever read.
    		byte[] record = store.getRecord(id);
    		DataInputStream is = new DataInputStream(new ByteArrayInputStream(record));
    		int type = 0;
    		while((type = is.readInt()) != -1)
    		{
    			switch(type)
    			{
    				case 1:
    				{    			
    					int fieldId = is.readInt();
    					int value = is.readInt();
    					LogScreen.debug("XMX300XMX"+fieldId+"XMX301XMX"+value);
        				switch(fieldId)
        				{
	        				    case 1: textColor = value; break;
	        				    case 2: shadowColor = value; break;
	        				    case 3: selectedTextColor = value; break;
	        				    // Field 4 sets both the label colour and the focus colour.
	        				    case 4: labelColor = focusColor = value; break;
	        				    case 5: knobColor = value; break;
	        				    case 6: borderColor = value; break;
	        				    case 7: trackColor = value; break;
	        				    case 8: backgroundColor = value; break;
	        				    case 9: highlightColor = value; break;
        				}   
    					break;
    				}
    				case 2:
    				{   
    					int fieldId = is.readInt();
    					int length = is.readInt();
    					// The length is checked against the bytes left before anything is
    					// allocated. A bad length throws, the Throwable handler catches it, and
    					// loaded stays false.
    					if(length < 0 || length > is.available()) throw new IOException();
    					byte[] row = new byte[length];
    		    		is.readFully(row);
    		    		Image img = Image.createImage(row, 0, row.length);    		    		
    		    		int imgId = fieldId;
    		    		LogScreen.debug("XMX302XMX"+imgId);
    		    		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    		    		switch(imgId)
    		    		{
	    		    		case 0:
	    		    		{
	       		    			buttonsSprite = new Sprite(img, img.getWidth(), img.getHeight() / 10);
	    		    			break;
	    		    		}
	    		    		case 1:
	    		    		{
	    		    			volumeIcon = img;
	    		    			break;
	    		    		}
	    		    		case 2:
	    		    		{
	    		    			playlistIcon = img;
	    		    			break;
	    		    		}
	    		    		case 3:
	    		    		{
	    		    			playlistSelectedIcon = img;
	    		    			break;
	    		    		}
	    		    		case 4:
	    		    		{
	    		    			noteIcon = img;
	    		    			break;
	    		    		}
	    		    		case 5:
	    		    		{
	    		    			noteSelectedIcon = img;
	    		    			break;
	    		    		}
	    		    		case 6:
	    		    		{
	    		    			movieIcon = img;
	    		    			break;
	    		    		}
	    		    		case 7:
	    		    		{
	    		    			movieSelectedIcon = img;
	    		    			break;
	    		    		}
	    		    		case 8:
	    		    		{
	    		    			cloudIcon = img;
	    		    			break;
	    		    		}
	    		    		case 9:
	    		    		{
	    		    			cloudSelectedIcon = img;
	    		    			break;
	    		    		}
	    		    		case 10:
	    		    		{
	    		    			folderIcon = img;
	    		    			break;
	    		    		}
	    		    		case 11:
	    		    		{
	    		    			checkedIcon = img;
	    		    			break;
	    		    		}
	    		    		case 12:
	    		    		{
	    		    			uncheckedIcon = img;
	    		    			break;
	    		    		}
    		    		}
    					break;
    				}
    			}
    		}    		
    		LogScreen.debug("XMX295XMX");
    		store.closeRecordStore();
    		// Reached only through the -1 marker. A record that ends early makes readInt throw
    		// instead, which leaves loaded false.
    		loaded = true;
    	}
    	catch(RecordStoreFullException ex) 
    	{
    		
    	}
		catch(RecordStoreNotFoundException ex)
		{ 
			LogScreen.debug("XMX296XMX");
		}
		catch(RecordStoreException rse) 
		{ 
		
		}
		catch(Throwable t)
		{
			
		}
		
		//try local file
		if(! loaded && midlet != null)
		{
			try 
			{
				loadSkinFile(midlet);
			} 
			catch (IOException e) 
			{
				LogScreen.debug("XMX297XMX");
				e.printStackTrace();
			}
		}
        // Runs on every path, so the defaults are pushed out even when no skin loaded.
        applyColors();
	}

	/**
	 * Returns silently when the resource is absent. Otherwise it copies the resource byte by byte
	 * into a new store.
	 */
	private static void loadSkinFile(MIDlet midlet) throws IOException 
	{	
		InputStream src = midlet.getClass().getResourceAsStream("/skin.gsk");
		if(src == null) return;
		int value = 0;
		ByteArrayOutputStream dst = new ByteArrayOutputStream();
		while ((value = src.read()) != -1) 
		{
			dst.write(value);
		}
		src.close();				
		saveSkin(dst.toByteArray());
		dst.close();
	}
	
	/**
	 * Deletes the store first so that the single added record is the first in a fresh store, which
	 * gives it record id 1, the id loadSkin reads. It then restores the defaults and parses the
	 * new record.
	 */
	private static void saveSkin(byte[] bytes)
	{
		try
        {
        	RecordStore.deleteRecordStore("gpSkinStore");
        }
        catch (RecordStoreNotFoundException ex)
        {
        	ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
        	ex.printStackTrace();
        }       
        
        try
        {
        	RecordStore store = RecordStore.openRecordStore("gpSkinStore", true);
        	store.addRecord(bytes, 0, bytes.length);
        	store.closeRecordStore();
        	LogScreen.debug("XMX299XMX");
        }
        catch (RecordStoreNotFoundException ex)
        {
        	ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
        	ex.printStackTrace();
        }
        loadIcons();
        loadSkin(null);
	}

	/**
	 * Brings back the built-in icons and colours. Because the store is deleted, a later loadSkin
	 * falls back to the bundled file.
	 */
	public static void resetSkin()
	{
		try 
		{
        	RecordStore.deleteRecordStore("gpSkinStore");
        }
        catch (RecordStoreNotFoundException ex)
        {
        	ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
        	ex.printStackTrace(); 	
        }
        loaded = false;
        loadIcons();
        applyColors();
	}
	
	 /**
	  * The reply is an int status; for STATUS_OK it is followed by a long size and the skin bytes.
	  * The progress text updates every 128 bytes, so 384 bytes give updates at 128, 256 and 384. A
	  * cancelled download returns -1, any exception resets the skin and returns STATUS_ERROR, and
	  * any unlisted status returns STATUS_DENIED.
	  */
	 public static synchronized int fetchSkin(final TextPopup popup)
	 {
		   SkinConfig c = Mp3Player.instance.getConfig();
		   String url = "http://skins.example/app/skin?" + c.key;
		   LogScreen.debug("XMX303XMX"+url);		   
		   // Progress is shown only when the popup's tag is a BaseScreen.
		   final BaseScreen screen = (popup.getTag() instanceof BaseScreen) ? (BaseScreen) popup.getTag() : null;
		   try 
		   {
			    HttpConnection hc = (HttpConnection) Connector.open(url, Connector.READ);
			    final InputConnection con = (InputConnection) hc;
			    hc.setRequestMethod(HttpConnection.POST);
			    final DataInputStream is = con.openDataInputStream();
			    // Set before reading, so a cancel left over from an earlier download does not stop
			    // this one.
			    fetching = true;
			    int code = is.readInt();
			    LogScreen.debug("XMX304XMX"+code);
			    if(code == STATUS_OK)
			    {
			    	long size = is.readLong();
			        long current = 0;
			        final ByteArrayOutputStream os = new ByteArrayOutputStream();
			    	int value = 0;
				    while (fetching && (value = is.read()) != -1) 
				    {
						current++;
						os.write(value);
						if(current % 128 == 0 && screen != null)
						{
							popup.setMessage("Fetcing skin...\n"+current+"/"+size+"B");
							screen.repaint();
						}
					}
				    if(! fetching)
				    {
				    	// Re-arms the flag so the next download is not stopped at once.
				    	fetching = true;
				    	LogScreen.debug("XMX305XMX");
				    	return -1;
				    }
				    LogScreen.debug("XMX306XMX"+current);
				    // saveSkin goes on to loadSkin, which ends in applyColors, so the new skin is
				    // visible on return.
				    saveSkin(os.toByteArray());				
					os.close();					
					is.close();
					return code;
			    }
			    else if(code == STATUS_DENIED)
			    {
			    	is.close();
			    	return code;
			    }
			    else if(code == STATUS_BUSY)
			    {
			    	is.close();
			    	return code;
			    }		    
		    }
		   catch(Exception ex)
		   {
			   resetSkin();
			   ex.printStackTrace();
			   return STATUS_ERROR;
		   }
		   return STATUS_DENIED;
	 }

}
