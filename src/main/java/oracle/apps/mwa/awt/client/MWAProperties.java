package oracle.apps.mwa.awt.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's settings, loaded once from the file named by -Dmwa.gui.properties; the server's
 * PARAMS code adds to them and overrides them.
 */
public class MWAProperties {
  private static Properties properties;

  public static synchronized Properties getProperties() throws IOException {
    if (properties == null) {
      Properties loaded = new Properties();
      try (InputStream in =
           new FileInputStream(String.valueOf(System.getProperty("mwa.gui.properties")))) {
        loaded.load(in);
      }
      properties = loaded;
    }
    return properties;
  }

  /**
   * Applies the text of the PARAMS code: NAME=VALUE entries separated by ';'.
   */
  public static void setClientProperties(String params) throws IOException {
    for (String entry : params.split(";")) {
      int eq = entry.indexOf('=');
      if (eq > 0)
        getProperties().setProperty(entry.substring(0, eq).trim(), entry.substring(eq + 1));
    }
  }
}
