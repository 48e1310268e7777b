package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.IOException;

/**
 * Instantiates the static services needed by the player core.
 */
public final class AppContext2
{
  public static AppContext2  instance;
  public static StringFilter screenContext;
  public Mp3Player            midlet;

  public PlaylistManager              playlists;
  public PlaybackItem             player;

  public boolean             ready  = true;

  /**
   * Instantiates a new context with the specified storage service.
   */
  public AppContext2(PlaybackItem player, LocalStorage storage, StringFilter screenContext, TypeNormalizer modeNormalizer)
  {
    ConnectionFactory.modeNormalizer = modeNormalizer;
    instance = this;
    this.player = player;
    AppContext2.screenContext = screenContext;

    // ensure that the system settings are loaded
    try
    {
      Mp3Settings.load();
      // ready ends up false after a successful load and true when the settings had to be written
      // anew.
      ready = false;
    }
    catch (StoreException e)
    {
      ready = true;
      Log.logDebug("XMX90XMX");
      e.printStackTrace();

      // if the settings can't be read, save them anew.
      Mp3Settings.save();
    }
    catch (IOException ioEx)
    {
      ioEx.printStackTrace();
    }

    // The supported types come from the player that was stored above.
    MediaTypes.loadSupportedTypes();

    // create the main menu
    playlists = new PlaylistManager();
    this.player.setManager(playlists);

    RecordCache.instance = new RecordCache(AppContext2.screenContext);

    DirectoryFilter monitor = new DirectoryFilter();
    this.player.addListener(monitor);

    // write an initial startup log message
    Log.log("XMX91XMX" + this.player.getClass().getName());
  }
}
