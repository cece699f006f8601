/*
 * Hands out the one subsystem service locator, created when this class loads, and lets callers
 * clear its caches.
 */
package tw.com.calbetro.team.framework.locator;

/**
 *  <code>LCSubServiceLocatorDispenser<code> 配發子系統端 Service Locator 的唯一實體
 *
 */
public class LCSubServiceLocatorDispenser
{

    static LCSubSystemServiceLocator subSystemServiceLocator = null;

    static
    {
        subSystemServiceLocator = new LCSubSystemServiceLocator();
    }

    private LCSubServiceLocatorDispenser()
    {
    }

    public static synchronized LCSubSystemServiceLocator getSubSystemServiceLocator()
    {
        return subSystemServiceLocator;
    }

    public static void resetAllLocatorCache()
    {
        // Locks the locator itself, the same monitor its synchronized resetCache uses.
        synchronized(subSystemServiceLocator)
        {
            subSystemServiceLocator.resetCache();
        }
    }
}
