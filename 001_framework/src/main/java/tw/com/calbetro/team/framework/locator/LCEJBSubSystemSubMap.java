/*
 * Maps each EJB class name in one subsystem's list to that subsystem's name; duplicates collapse
 * to one key, and the getter returns a shallow copy.
 */
package tw.com.calbetro.team.framework.locator;

import java.util.HashMap;
import java.util.Map;

/**
 *  一個子系統的 EJB classname 與子系統名稱對映表,
 *  由 LCEJBSubSystemMap.putAll 併入全部的對映表中.
 */
public class LCEJBSubSystemSubMap
{
    private HashMap ejbSubSystemSubMap = new HashMap();

    public LCEJBSubSystemSubMap(String subSystemName, Iterable ejbClassNames)
    {
        for (Object ejbClassName : ejbClassNames)
        {
            ejbSubSystemSubMap.put(ejbClassName, subSystemName);
        }
    }

    public Map getEJBSubSystemSubMap()
    {
        return (Map)ejbSubSystemSubMap.clone();
    }
}
