/*
 * Stand-in for the xl2.odb transaction (see XL2Database): commit writes the database root.
 * With the auto-commit flag bit 1 set, every change made through the collections commits at once.
 */
package xl2.odb;

public class XL2Transaction {

    private final XL2Database database;
    private int autoCommit;
    private boolean active;

    XL2Transaction(XL2Database database) {
        this.database = database;
    }

    public void setAutoCommit(int flags) {
        this.autoCommit = flags;
    }

    public void begin() {
        active = true;
    }

    public void commit() {
        database.writeRoot();
    }

    /** Called by the collections after each change. */
    public void changed() {
        if (active && (autoCommit & 1) != 0) {
            commit();
        }
    }
}
