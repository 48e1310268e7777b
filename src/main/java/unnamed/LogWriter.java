package unnamed;

/**
 * Marker that log output may go to LogScreen: Log only tests that one is set.
 */
public class LogWriter {
}
