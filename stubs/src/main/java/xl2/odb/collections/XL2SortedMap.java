/*
 * Stand-in for the xl2.odb persistent sorted map (see xl2.odb.XL2Database): a TreeMap that reports
 * each change to the global transaction, so an auto-committing transaction stores it.
 */
package xl2.odb.collections;

import java.util.TreeMap;

import xl2.odb.XL2Transaction;
import xl2.odb.XL2TransactionMgr;

public class XL2SortedMap extends TreeMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public Object put(Object key, Object value) {
        Object old = super.put(key, value);
        changed();
        return old;
    }

    @Override
    public Object remove(Object key) {
        Object old = super.remove(key);
        changed();
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        changed();
    }

    private static void changed() {
        XL2Transaction transaction = XL2TransactionMgr.getGlobal();
        if (transaction != null) {
            transaction.changed();
        }
    }
}
