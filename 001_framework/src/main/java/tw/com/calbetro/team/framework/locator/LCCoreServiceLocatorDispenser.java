/*
 * Hands out one LCCoreServiceLocator, built once when the class loads, so every caller shares the
 * same EJB home and environment caches.
 */
package tw.com.calbetro.team.framework.locator;

/**
 *  <code>LCCoreServiceLocatoerDispenser<code> 是實作ServiceLocator Design Pattern 配發實體的元件, 
    並確保使用 ServiceLocator Design Pattern 的元件架構中, 只有單一實體存在
 *
 */
public class LCCoreServiceLocatorDispenser
{

    static LCCoreServiceLocator coreServiceLocator = null;

    static
    {
        coreServiceLocator = new LCCoreServiceLocator();
    }

    private LCCoreServiceLocatorDispenser()
    {
    }

    public static synchronized LCCoreServiceLocator getCoreServiceLocator()
    {
        return coreServiceLocator;
    }

    public static void resetAllLocatorCache()
    {
        // This is the same monitor resetCache takes, so no other synchronized locator call runs
        // during the clear.
        synchronized(coreServiceLocator)
        {
            coreServiceLocator.resetCache();
        }
    }
}
