package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Log screen
 * 
 */
public final class LogScreen extends Canvas {

	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Caps both the in-memory list and the record store; the store is deleted once a new record id
	 * exceeds it.
	 */
	private static int maxEntries = 100;
	private static LogScreen instance = null;

	private static String appName = null;
	
	private static boolean loggingEnabled = true;

	
	/**
	 * Log store to contain the application's log messages.
	 */
	private static Vector entries = new Vector();
	
	private int scrollTop = 0;
	private int scrollLeft = 0;
	
	Display display;
	private Displayable previous;

	private int visibleLines = 5;

	private String destinationUrl = null;

	/**
	 * Creates the logger and loads the logs kept in the record store.
	 * 
	 * @param appName Title of the application that is sent along with the logs
	 * to the log transmission service.
	 * 
	 */
	private LogScreen(String appName) {
		// Writes the static field through the instance; getLogger sets the same field again when
		// its argument is not null.
		this.appName = appName;

		// Stored records are loaded first, so this entry is not read back as an "OLD:" one.
		loadStoredLogs();
		
		log("[INFO] ", "Logger Initialized");
	}
	
	/**
	 * Defines the HTTP address the logs are posted to.
	 * 
	 * @param destinationUrl the target address
	 * @param display the Display of the application used to show the
	 *        send dialog and the result of the log sending
	 */
	public final void setTarget(String destinationUrl, Display display) {
		this.destinationUrl = destinationUrl;
		this.display = display;
	}

	
	/**
	 * Returns the logger, creating it only if an instance is not already defined.
	 * 
	 * @param appName
	 *        Title of the application that is sent along with the logs to the
	 *        log transmission service, can be null to keep the already defined
	 *        name of the application
	 * @return the logger
	 */
	public static LogScreen getLogger(String appName) {
		// Lazily created and never replaced, so a later appName only updates the static name, not
		// the instance.
		if(instance == null) instance = new LogScreen(appName);
		
		if(appName != null) LogScreen.appName = appName;
		
		return instance;
	}
	
	public static void debug(Object txt) {
		log("[DEBUG] ", txt);
	}
	
	public static void error(Object txt) {
		log("[ERROR] ", txt);
	}
	
	public static void info(Object txt) {
		log("[INFO] ", txt);
	}

	public static void warn(Object txt) {
		log("[WARN] ", txt);
	}
	
	/**
	 *  Small utility method to add a timestamped log entry with the specified
	 *  level prefix to the log store
	 *  
	 * @param level
	 *        Level prefix of the entry
	 * @param txt
	 *        Text or exception to be added as log entry, output is done
	 *        with Object.toString()
	 */
	private static void log(String level, Object txt) {
		// Lets null be logged as the text "null" instead of failing in toString.
		if(txt == null) {
			txt = new String("null");
		}

		// Drops the oldest entry first so the list never holds more than maxEntries entries.
		if(entries.size() >= maxEntries) {
			entries.removeElementAt(0);
		}
		
		// Determine timestamp
		long ts = System.currentTimeMillis();
		ts /= 1000;
		StringBuffer tsText = new StringBuffer();
		tsText.append('[');
		
		// Time of day in UTC from epoch seconds; e.g. ts = 3725 gives hours 1, minutes 2, seconds
		// 5, shown as [01:02:05].
		int hours = (int)(ts / 3600) % 24;
		if(hours < 10 )
			tsText.append("0" + hours+ ':');
		else
			tsText.append(hours + ":");
		int minutes = (int)(ts % 3600) / 60;
		if(minutes < 10)
			tsText.append("0" + minutes + ':');
		else 
			tsText.append(minutes + ":");
		int seconds = (int)(ts % 60);
		if(seconds < 10) 
			tsText.append("0" + seconds);
		else
			tsText.append(seconds);
		tsText.append(']');
		
		tsText.append(Thread.currentThread().toString());
		
		// Create output string
		tsText.append(level + txt.toString());
		
		// Store output
		entries.addElement(tsText.toString());
		// Every entry, including those from other threads, is also persisted one record per entry.
		writeRecord(tsText.toString());
		
		// Log to standard output (esp. for emulators)
		System.out.println(tsText.toString());
	}

	/**
	 * Shows the log screen.
	 * 
	 * @param display Display of the application
	 */
	public final void show(Display display) {
		this.display = display;
		previous = display.getCurrent();
		setFullScreenMode(true);
		
		// Rows are font height plus 2 pixels; one row is kept back for the Back and Clear labels.
		visibleLines = getHeight() / (font.getHeight() + 2) - 1;
		
		// Starts scrolled to the bottom so the newest entries show, or at 0 when all entries fit.
		scrollTop = (entries.size() - visibleLines < 0)? 0 :  (entries.size() - visibleLines);
		
		display.setCurrent(LogScreen.instance);
	}
	
	private void restorePrevious() {
		display.setCurrent(previous);
	}
	
	public final void paint(Graphics g) {
		// Font
		g.setFont(font);

		// Background
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Log entries
		
		g.setColor(0x00000000);
		// Draws up to visibleLines + 1 rows because the break check runs after drawing.
		for(int i = 0; i + scrollTop < entries.size(); ++i) {
			g.drawString((String) entries.elementAt(i + scrollTop), 2 + scrollLeft, (i + 1) * font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			
			if(i >= visibleLines) break;
		}
		
		// Scrollbar		
		int barHeight = getHeight();
		int barTop = 0;
		
		// Scales the thumb to the visible share; e.g. height 200, 10 visible of 40 entries gives a
		// 50 pixel bar.
		if(entries.size() > visibleLines) {
			barHeight = (getHeight() * visibleLines) / entries.size();
			barTop = (getHeight() * scrollTop) / entries.size();
		}
			
		g.setColor(255, 255, 255);
		g.fillRect(getWidth() - 5, 0, 5, getHeight());
		g.setColor(0);
		
		g.fillRect(getWidth() - 5, barTop, 5, barHeight);
		
		g.drawString("Back", getWidth() - 6, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawString("Clear", 2, getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
	}
	
	public final void keyPressed(int keyCode) {
		if(getGameAction(keyCode) == Canvas.DOWN) {
			if(scrollTop + visibleLines < entries.size())  scrollTop++;
		} else if(getGameAction(keyCode) == Canvas.UP) {
			if(scrollTop > 0) scrollTop--;
		} else if(getGameAction(keyCode) == Canvas.LEFT) {
			// Horizontal offset stays at or below 0, so the text never starts right of its margin;
			// right scrolling has no limit.
			if(scrollLeft < 0) scrollLeft += 10;
		} else if(getGameAction(keyCode) == Canvas.RIGHT) {
			scrollLeft -= 10;
		} else if(keyCode == Canvas.KEY_NUM5 || getGameAction(keyCode) == Canvas.KEY_NUM5) {
			showSendDialog();
		} else {
			restorePrevious();
		}
		
		repaint();
	}
	
	/**
	 * Writes a record to the logs.
	 * 
	 * @param txt the string to write
	 */
    static synchronized void writeRecord(String txt) {
    	if(!loggingEnabled) return;
    	
    	RecordStore rs = null;
    	boolean errorOccurred = false;
    	try {
    		rs = RecordStore.openRecordStore("logStore", true);
    		// Set once the store is open so the later close runs if addRecord throws; reset after
    		// the normal close.
    		errorOccurred = true;

			byte[] rmsLlog = txt.getBytes();
    		// The returned record id serves as the count of records written since the store was
    		// last deleted.
    		int size = rs.addRecord(rmsLlog, 0, rmsLlog.length);
    		rs.closeRecordStore();
    		errorOccurred = false;
    		
    		// Clear old logs
    		if(size > maxEntries) {
    			// Only the store starts again; the in-memory list, capped on its own, keeps its
    			// entries for the viewer and for sending.
    			Vector kept = entries;
    			clearStore();
    			entries = kept;
    		}
    		
    	} catch (RecordStoreFullException e) {
    		System.out.println("RecordStoreFull");
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			System.out.println("RecordStoreNotFound");
			e.printStackTrace();
		} catch (RecordStoreException e) {
			System.out.println("RecordStoreE");
			e.printStackTrace();	
		}
		
		if (errorOccurred) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				System.out.println("RecordStoreNotOpen");
				e.printStackTrace();
			} catch (RecordStoreException e) {
				System.out.println("RecordStoreE");
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Flush logs from memory and the log store.
     */
    public static void flush() {
    	clearStore();
    }
    
    /**
     * Flush log entries
     */
    private static synchronized void clearStore() {
    	System.out.println("Flushing logs");
    	// Replaces the Vector instead of clearing it, so a caller iterating the old one is not
    	// affected.
    	entries = new Vector();
    	
		try {
			// Deleting the whole store resets record ids, which writeRecord relies on to count
			// entries.
			RecordStore.deleteRecordStore("logStore");
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Loads logs from the record store to the memory.
	 *
	 */
	private static void loadStoredLogs() {
		RecordStore rs = null;
		boolean errorOccurred = false;
    	try {
    		rs = RecordStore.openRecordStore("logStore", true);
    		errorOccurred = true;

    		RecordEnumeration re = rs.enumerateRecords(null, null, false);
    		while(re.hasNextElement()) {
    			String s = new String(re.nextRecord());
    			// Records from an earlier run are marked "OLD:" to tell them apart from this
    			// session's entries.
    			entries.addElement("OLD:" +s);
    		}
    		
    	} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		
		if (errorOccurred) {	
			try {
				rs.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  Use the current application name
	 *  
	 * @return the logger
	 */
	public static LogScreen getLogger() {
		return getLogger(appName);
	}

    public final void showSendDialog() {
    	if(display == null) {
    		log("[ERROR] ", "No display");
    		return;
    	}
    	
	    final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		final Command okCommand = new Command("Send", Command.SCREEN, 1);

		// Taken before the form is shown, so the listener can return to the screen that opened the
		// dialog.
		final Displayable previous = display.getCurrent();

		Form supportForm = new Form("Send Log");
		
		final TextField descriptionField = new TextField("Note", "", 255, TextField.ANY);
		
		supportForm.append("Add a note if desired");
		supportForm.append(descriptionField);
		
		supportForm.addCommand(okCommand);
		supportForm.addCommand(cancelCommand);

		display.setCurrent(supportForm);
		// Listener set after setCurrent; the form has no listener until this line runs.
		supportForm.setCommandListener(new TextInputCommandListener(this, okCommand, descriptionField, previous));

    }
    
    public final void sendLogs() {
    	sendLogsAsync(null);
    }
    
	/**
	 * Work runs on a new thread so network I/O stays off the UI event thread.
	 */
	public final void sendLogsAsync(String userNote) {
		Thread t = new Thread(new ActionRunner(this, userNote));
		t.start();
	}
	
	
	public final void upload(String note) {

		if(destinationUrl != null && display != null) {
			HttpConnection hc = null;
			try {
				System.out.println("Sending logs to:");
				if(note != null) {
					// Encoded because the note is appended into the URL as a query value.
					note = UrlCodec.encode(note);
				}
				
				System.out.println(destinationUrl + ((note != null) ? "&st=" + note :""));
	            // Without a note the note parameter says "no_info".
	            hc = (HttpConnection) Connector.open(destinationUrl + "&st=" + ((note != null) ? note :  "no_info"), Connector.READ_WRITE);
	            hc.setRequestMethod(HttpConnection.POST);
	            
	            DataOutputStream dos = hc.openDataOutputStream();
                
                if(appName != null) {
                	// Each writeUTF adds a two-byte length prefix, so the body is length-prefixed
                	// strings, not plain text.
                	dos.writeUTF("Logs from App:\n");
                	dos.writeUTF(appName + "\n");
                }
                
                dos.writeUTF(System.getProperty("microedition.platform") + "\n");

	            for(int i = 0; i < entries.size(); ++i) {
	            	dos.writeUTF(i + " " + (String)entries.elementAt(i) + "\n");
	            }
	            
	            dos.close();
	                       
	            if(hc.getResponseCode() ==  HttpConnection.HTTP_OK) {
					log("[INFO] ", "Logs sent");
					// Alert then returns to whatever screen is current when the response arrives.
					display.setCurrent(new Alert("OK", "Logs sent", null, AlertType.INFO), display.getCurrent());
				}else {
					log("[INFO] ", "Logs not sent");
					display.setCurrent(new Alert("Failed", "Logs not sent", null, AlertType.INFO), display.getCurrent());
				}
	            
	            hc.close();
	            
	        } catch (Exception e) {
	        	log("[ERROR] ", e);
	    		e.printStackTrace();
	    		
	    		log("[INFO] ", "Log sending failed cause: " + e.getClass().getName()+ " " + e.getMessage());
	    		display.setCurrent(new Alert("Error", "Log sending failed to " + destinationUrl + " cause: " + e.getClass().getName()+ " " + e.getMessage(), null, AlertType.ERROR), display.getCurrent());
	        } finally {
	            try {
	                if(hc != null)
	                    hc.close();
	            } catch(IOException ex) {
	            }
	        }
		}else {
			if(display != null) {
				display.setCurrent(new Alert("Error", "No destination defined", null, AlertType.ERROR), display.getCurrent());
			}
		}
	}
	
	public final void pointerPressed (int x, int y) {
		// Top-left 30 by 30 pixel corner acts as Back; a tap there that is also within 30 pixels
		// of the right edge does both.
		if(x < 30 && y < 30) {
			restorePrevious();
		} 
		
		if(x > getWidth() - 30) {
			showSendDialog();
		}
	}
	
}
