package unnamed;

public final class Log {
   public static LogWriter logger = null;

   /**
    * With a logger set, output goes through LogScreen; the logger value only selects that path.
    * Without one, output is printed with an "ALONE : " prefix.
    */
   public static void log(Object message) {
      if (logger != null) {
         LogWriter current = logger;
         Object value = message;
         LogWriter writer = current;
         LogScreen.debug(value);
      } else {
         System.out.println(new StringBuffer().append("ALONE : ").append(message).toString());
      }

   }

   public static void logError(Object message) {
      if (logger != null) {
         LogWriter current = logger;
         Object value = message;
         LogWriter writer = current;
         LogScreen.error(value);
      } else {
         System.out.println(new StringBuffer().append("ALONE : ").append(message).toString());
      }

   }

   /**
    * Debug messages are routed to LogScreen.warn.
    */
   public static void logDebug(Object message) {
      if (logger != null) {
         LogWriter current = logger;
         Object value = message;
         LogWriter writer = current;
         LogScreen.warn(value);
      } else {
         System.out.println(new StringBuffer().append("ALONE : ").append(message).toString());
      }

   }

   /**
    * String arguments pick this overload at compile time and go to writeRecord. Callers casting to
    * Object reach log(Object) instead.
    */
   public static void log(String message) {
      if (logger != null) {
         LogWriter current = logger;
         String value = message;
         LogWriter writer = current;
         LogScreen.writeRecord(value);
      } else {
         System.out.println(new StringBuffer().append("ALONE : ").append(message).toString());
      }

   }
}
