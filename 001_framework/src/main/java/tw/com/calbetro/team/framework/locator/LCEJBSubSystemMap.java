package tw.com.calbetro.team.framework.locator;

import java.util.HashMap;

/**
 *  Maintain a map of Enterprise JavaBean('s classname) with SubSystem Name to which it belongs. </p>
 *  In this case, e.g. I have a LCTransaction-class EJB(in a SubSystem name LCGL09)
 *  then must to get the ejb.clazz name first, like this:  "tw.com...web.pos.transaction.ejb.LCTransactionBean"
 *  and, then search subSystem name in all data items want to know
 *    which SubSystem does it belongs to ?
 * <p>for example, "LCGL09".
 *
 *  This map would be prepare for this problem.
 *
 */
public class LCEJBSubSystemMap
{
    /**
     * Created eagerly, so getInstance never returns null.
     */
    static LCEJBSubSystemMap instance = null;

    static
    {
        instance = new LCEJBSubSystemMap();
    }

    private HashMap ejbSubSystemNameMap = new HashMap();

    private LCEJBSubSystemMap()
    {
    }

    public static synchronized LCEJBSubSystemMap getInstance()
    {
        return instance;
    }

    /**
     * Note: must invoke first.
     * LC instance can invoke by more than one time !!
     *
     */
    public synchronized void putAll(LCEJBSubSystemSubMap subMap)
    {
        // Later sub-maps overwrite earlier entries with the same class name.
        this.ejbSubSystemNameMap.putAll(subMap.getEJBSubSystemSubMap());
    }

    /**
     * Get EJB's Subsystem name.
     * @param ejb
     * @return
     */
    public synchronized String getSubSystemName(Object ejb)
    {
        // Throws NullPointerException for a null ejb; the lookup key is the runtime class name.
        String ejbName = ejb.getClass().getName();
        String subSystemName = null;

        //look for subSystem name
        if(ejbSubSystemNameMap.containsKey(ejbName))
        {
            subSystemName = (String)ejbSubSystemNameMap.get(ejbName);
        }
        else
        {
            // Names shorter than five characters make substring throw
            // StringIndexOutOfBoundsException.
            if(ejbName.substring(ejbName.length()-5).equals("_Impl"))
            {
                //handle for Sun' Remote / Local EJB.
                ejbName = ejbName.substring(0, ejbName.length()-5);
                // Replaces from the first underscore of the simple class name onward with "Bean".
                int cut = ejbName.indexOf("_", ejbName.lastIndexOf('.') + 1);
                if (cut >= 0)
                    ejbName = ejbName.substring(0, cut) + "Bean";
                // May be null when the derived bean name is unknown, and that null is cached under
                // the generated class name.
                subSystemName = (String)ejbSubSystemNameMap.get(ejbName);
                //AddNewName into ejbSubSystemNameMap
                ejbSubSystemNameMap.put(ejb.getClass().getName(), subSystemName);
            }
        }//if

        // Error : if user's EJB service method invoking out order means : define
        // a new classname of EJB in the subSystem which this instence belongs to.
        // then getSubSystemName method  will be returned a null value !
        // LCEJBSubSystemMap not work in this way.
        return subSystemName;
    }//getSubSystemName

}
