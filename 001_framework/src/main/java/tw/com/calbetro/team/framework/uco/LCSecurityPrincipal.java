/*
 * Detects the application server once, at class load, from system properties. On JBoss,
 * setPrincipal passes the caller id to SecurityAssociation as a SimplePrincipal; on Geronimo or
 * any other server it does nothing.
 */
package tw.com.calbetro.team.framework.uco;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimplePrincipal;

public class LCSecurityPrincipal {
	private static boolean isJBoss = false;
	private static boolean isGeronimo = false;
	
	static {
		String jboss_home_dir = System.getProperty("jboss.home.dir");
		String geronimo_server_dir = System.getProperty("org.apache.geronimo.server.dir");
		// If both properties are set, JBoss is chosen.
		if(jboss_home_dir != null){
			isJBoss = true;
		}
		else if(geronimo_server_dir != null){
			isGeronimo = true;
		}
	}
	
  public static void setPrincipal(String id) {
    if(isJBoss){
        SimplePrincipal principal = new SimplePrincipal(id);
     	 SecurityAssociation.setPrincipal(principal);
    }
    else if(isGeronimo){
    	// nothing to set for Geronimo
    }
  }
}
