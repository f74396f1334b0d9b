// Stand-in for the framework's class version registry: records each class version under its
// package.
package oracle.apps.fnd.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionInfo {
  private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();

  public static boolean recordClassVersion(String version, String packageName) {
    VERSIONS.put(packageName, version);
    return true;
  }
}
