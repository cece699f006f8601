/*
 * Holds the system mode as a process-wide string; is() compares exactly and case-sensitively, and
 * stays false until setMode is called.
 */
package tw.com.calbetro.team.framework.locator;

/**
 * <code>LCSysMode<code> 保存部署檔設定的系統模式 (例如 "Developer", "Production")
 */
public class LCSysMode
{
    private static String mode = null;

    private LCSysMode()
    {
    }

    public static synchronized void setMode(String systemMode)
    {
        mode = systemMode;
    }

    /**
     * 目前的系統模式是否為指定的模式
     */
    public static synchronized boolean is(String systemMode)
    {
        return mode != null && mode.equals(systemMode);
    }
}
