package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class LocalFile extends StreamConnectionHolder implements FileAccess {
   // "file:///" is a pseudo-directory whose children are the file system roots
   private boolean isRoot;

   /**
    * Any failure while opening, whether a SecurityException or any other Throwable, is rethrown as
    * an IOException with the same user-facing message, so callers see one exception type.
    */
   LocalFile(String url, int mode) throws IOException {
      this.isRoot = false;
      Log.log((Object) ("XMX3XMX" + url + "XMX4XMX"));
      if (url.equals("file:///")) {
         this.isRoot = true;
      } else {
         this.isRoot = false;

         try {
            super.connection = (FileConnection)Connector.open(url, mode);
         } catch (SecurityException e) {
            throw new IOException("You need to allow access to file system!\nRestart the application to continue.\nGo to http://www.help-site.example/helpme/ for help if unsure what to do.");
         } catch (Throwable e) {
            throw new IOException("You need to allow access to file system!\nRestart the application to continue.\nGo to http://www.help-site.example/helpme/ for help if unsure what to do.");
         }
      }

   }

   public final long size() throws IOException {
      return this.isRoot ? 0L : ((FileConnection)super.connection).fileSize();
   }

   public final boolean isDirectory() {
      return this.isRoot ? true : ((FileConnection)super.connection).isDirectory();
   }

   public final void close() throws IOException {
      if (!this.isRoot) {
         // The pseudo-directory owns no connection, so only a real file is closed.
         super.connection.close();
      }

   }

   /**
    * Returns four strings that all share one prefix. They are the path as given, the path run
    * through UrlCodec.decode, the path run through UrlCodec.encode, and the path split on "/" by
    * StringSplitter and joined back with "/" between segments.
    */
   public static String[] splitPath(String url) {
      String[] variants = new String[4];
      String path = url;
      String prefix = null;
      if (path.startsWith("file:///")) {
         path = path.substring("file:///".length());
         prefix = "file:///";
      } else {
         if (path.startsWith("file://")) {
            path = path.substring("file://".length());
         }

         prefix = "file://";
      }

      variants[0] = prefix + path;
      variants[1] = prefix + UrlCodec.decode(path);
      variants[2] = prefix + UrlCodec.encode(path);
      StringSplitter splitter = new StringSplitter(path, "/");
      StringBuffer joined = new StringBuffer();
      joined.append(prefix);

      // The outer loop body runs once: the inner loop consumes every segment and the method
      // returns.
      while(true) {
         while(splitter.hasMore()) {
            joined.append(splitter.next());
            if (splitter.hasMore()) {
               joined.append("/");
            }
         }

         variants[3] = joined.toString();
         return variants;
      }
   }

   public final Enumeration list() throws IOException {
      return this.isRoot ? FileSystemRegistry.listRoots() : ((FileConnection)super.connection).list();
   }

   public final boolean exists() {
      return this.isRoot ? true : ((FileConnection)super.connection).exists();
   }

   public final String getFullPath() {
      return this.isRoot ? "/" : ((FileConnection)super.connection).getPath() + ((FileConnection)super.connection).getName();
   }

   public final boolean isOpen() {
      return this.isRoot ? true : ((FileConnection)super.connection).isOpen();
   }

   public final boolean canRead() {
      return this.isRoot ? true : ((FileConnection)super.connection).canRead();
   }

   /**
    * Unlike the accessors above, create and delete have no pseudo-directory branch and go straight
    * to the connection.
    */
   public final void create() throws IOException {
      ((FileConnection)super.connection).create();
   }

   public final void delete() throws IOException {
      ((FileConnection)super.connection).delete();
   }
}
