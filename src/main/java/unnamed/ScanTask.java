/*
 * As a Runnable, opens rootPath and passes its listing to Importer.collect together with playlist
 * 1, the sink and the recursive flag. It then reports through sink.onProgress, at 100, a message
 * with the number of files found and up to five of their names.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class ScanTask implements Runnable {
   private final String rootPath;
   private final SelectionListener sink;
   private final boolean recursive;

   public ScanTask(String rootPath, SelectionListener sink, boolean recursive) {
      this.rootPath = rootPath;
      this.sink = sink;
      this.recursive = recursive;
   }

   public final void run() {
      Playlist playlist = AppContext2.instance.playlists.getPlaylistById(1);
      Vector found = new Vector();

      try {
         Log.log((Object) ("XMX140XMX" + this.rootPath + "XMX141XMX" + playlist.path));
         FileAccess root = ConnectionFactory.openFile(this.rootPath, 1);
         Enumeration entries = root.list();
         Importer.collect(found, entries, this.rootPath, playlist, this.sink, this.recursive);
      } catch (IOException e) {
         e.printStackTrace();
      }

      StringBuffer message = new StringBuffer();
      message.append(new StringBuffer().append("Demo version is not adding these, but we found ").append(found.size()).append(" files:\n").toString());

      for(int i = 0; i < found.size() && i < 5; ++i) {
         String name = (String)found.elementAt(i);
         if (name.lastIndexOf('/') != -1) {
            name = name.substring(name.lastIndexOf('/') + 1);
         }

         message.append(name).append("\n");
      }

      message.append("...");
      this.sink.onProgress(message.toString(), 100);
   }
}
