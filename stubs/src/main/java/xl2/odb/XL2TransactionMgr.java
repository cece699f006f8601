/*
 * Stand-in for the xl2.odb transaction manager (see XL2Database): holds the global transaction
 * that the collections report their changes to.
 */
package xl2.odb;

public class XL2TransactionMgr {

    private static XL2Transaction global;

    public static synchronized void setGlobal(XL2Transaction transaction) {
        global = transaction;
    }

    public static synchronized XL2Transaction getGlobal() {
        return global;
    }
}
