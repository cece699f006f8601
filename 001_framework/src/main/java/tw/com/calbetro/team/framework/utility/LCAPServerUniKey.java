package tw.com.calbetro.team.framework.utility;

/**
 * 應用系統伺服器唯一鍵值。
 */
public class LCAPServerUniKey {
  /**
   * key : Jboss's jboss.home.dir System Property hashcode 字串；Geronimo's org.apache.geronimo.server.dir System Property
   * hashcode 字串。
   */
  public static String key;
  /** 此 AP 伺服器。(Jboss or Geronimo) */
  public static String servertype;

  /**
   * 執行時，自動取得 hashcode 字串。
   */
  static {
    // 檢查 AP Server，透過 OS name 來判定
    String osName = System.getProperty("os.name");
    // JBoss : jboss.home.dir
    String jboss_home_dir = System.getProperty("jboss.home.dir");
    // Geronimo : org.apache.geronimo.server.dir
    String geronimo_server_dir = System.getProperty("org.apache.geronimo.server.dir");
    // Only on Linux or Solaris are the server home properties consulted; elsewhere the working
    // directory always decides the key.
    if ("Linux".equals(osName) || "Solaris".equals(osName)) {
      // JBoss or Geronimo
      if (jboss_home_dir != null) {
        key = String.valueOf(jboss_home_dir.hashCode());
        servertype = "JBoss";
      }
      else if (geronimo_server_dir != null) {
        key = String.valueOf(geronimo_server_dir.hashCode());
        servertype = "Geronimo";
      }
      else {
        // With neither server property set, the working directory hash is used and the type is
        // still reported as JBoss.
        key = String.valueOf(System.getProperty("user.dir").hashCode());
        servertype = "JBoss";
      }
    }
    else {
      // JBoss
      key = String.valueOf(System.getProperty("user.dir").hashCode());
      servertype = "JBoss";
    }
  }
}
