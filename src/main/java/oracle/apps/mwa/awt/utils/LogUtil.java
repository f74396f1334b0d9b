package oracle.apps.mwa.awt.utils;

/**
 * Logging to standard error. The level in force comes from -Dmwa.log.level (default 1): 1 logs, 3
 * debugs, 4 traces; a message prints only when its level is at or below the level in force.
 */
public class LogUtil {
  private static final int LEVEL = Integer.getInteger("mwa.log.level", 1);

  public static boolean isLogEnabled() {
    return LEVEL >= 1;
  }

  public static boolean isDebugModeEnabled() {
    return LEVEL >= 3;
  }

  public static boolean isTraceEnabled() {
    return LEVEL >= 4;
  }

  public static void debug(String what, int level) {
    if (level <= LEVEL)
      System.err.println(what);
  }

  public static void debug(Throwable t) {
    if (isLogEnabled())
      t.printStackTrace();
  }
}
