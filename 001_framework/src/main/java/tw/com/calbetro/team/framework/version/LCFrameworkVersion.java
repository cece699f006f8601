/*
 * Prints the framework version text to standard output when run.
 */
package tw.com.calbetro.team.framework.version;

/**
 * 顯示系統Framework版本.
 */
public class LCFrameworkVersion {
    /**
     * Non-final, so other code may replace what main prints.
     */
    public static String version = "CVS $Revision: 1.2 $  $Date: 2009/01/14 03:45:32 $  $Author: developer $";

    public static void main(String[] args) {
        System.out.println(version);
    }
}
