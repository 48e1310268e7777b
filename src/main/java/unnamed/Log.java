/*
 * Routes log messages to LogScreen when logger is set, and to System.out with an "ALONE : " prefix
 * otherwise. log(Object) goes to debug, logError to error, logDebug to warn and log(String) to
 * writeRecord.
 */
package unnamed;

public final class Log {
   public static LogWriter logger = null;

   public static void log(Object message) {
      if (logger != null) {
         LogScreen.debug(message);
      } else {
         System.out.println("ALONE : " + message);
      }

   }

   public static void logError(Object message) {
      if (logger != null) {
         LogScreen.error(message);
      } else {
         System.out.println("ALONE : " + message);
      }

   }

   public static void logDebug(Object message) {
      if (logger != null) {
         LogScreen.warn(message);
      } else {
         System.out.println("ALONE : " + message);
      }

   }

   /**
    * Overloads are chosen at compile time, so a String argument lands here unless the caller casts
    * it to Object, as callers elsewhere do to reach the debug level.
    */
   public static void log(String message) {
      if (logger != null) {
         LogScreen.writeRecord(message);
      } else {
         System.out.println("ALONE : " + message);
      }

   }
}
