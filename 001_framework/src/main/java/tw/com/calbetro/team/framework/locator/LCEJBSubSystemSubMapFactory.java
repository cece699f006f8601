/*
 * Reads a subsystem's EJB list from a properties resource, builds its LCEJBSubSystemSubMap from
 * the keys and merges it into the global LCEJBSubSystemMap. A subsystem without a list file gets
 * an empty map instead of an error.
 */
package tw.com.calbetro.team.framework.locator;

import java.io.InputStream;
import java.util.Properties;

/**
 *  依子系統的 EJB 清單 (tw/com/calbetro/team/framework/locator/&lt;子系統&gt;EJB.properties,
 *  每個 key 是一個 EJB 的 bean classname) 建立該子系統的 LCEJBSubSystemSubMap,
 *  並將之併入 LCEJBSubSystemMap.
 */
public class LCEJBSubSystemSubMapFactory
{
    public LCEJBSubSystemSubMapFactory()
    {
    }

    public LCEJBSubSystemSubMap getEJBSubSysetmSubMap(String subSystemName)
        throws Exception
    {
        Properties properties = new Properties();
        String resourceName = subSystemName + "EJB.properties";
        // The relative name resolves against this class's package; the context class loader with
        // the full path is tried only if that finds nothing.
        InputStream is = LCEJBSubSystemSubMapFactory.class.getResourceAsStream(resourceName);
        if (is == null)
        {
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                "tw/com/calbetro/team/framework/locator/" + resourceName);
        }
        // 沒有 EJB 清單的子系統, 其對映表為空的
        if (is != null)
        {
            try
            {
                properties.load(is);
            }
            finally
            {
                // Closed in finally so a malformed file does not leak the stream.
                is.close();
            }
        }

        // Only the keys are used; property values are ignored.
        LCEJBSubSystemSubMap subMap = new LCEJBSubSystemSubMap(subSystemName,
            properties.keySet());
        // Every call merges into the global map, so calling twice for one subsystem puts the same
        // entries again.
        LCEJBSubSystemMap.getInstance().putAll(subMap);
        return subMap;
    }
}
