package tw.com.calbetro.team.framework.dao;

/**
 * 資料庫類型, 以 JDBC 的 database product name 表示
 * (例如 "Microsoft SQL Server", "Oracle", "PostgreSQL", "HSQL Database Engine")
 */
public class LCDBtype {

    /**
     * Starts empty, so is() is false for every real product name until a name is set.
     */
    private String databaseProductName = "";

    public LCDBtype() {
    }

    public void setDatabaseProductName(String databaseProductName) {
        this.databaseProductName = databaseProductName;
    }

    public String getDatabaseProductName() {
        return databaseProductName;
    }

    /**
     * 是否為指定的資料庫 (product name 完全相同)
     */
    public boolean is(String databaseProductName) {
        // The match is exact and case-sensitive. A driver that reports a different spelling will
        // not match.
        return this.databaseProductName != null && this.databaseProductName.equals(databaseProductName);
    }

    public boolean isSQLServer() {
        return is("Microsoft SQL Server");
    }

    public boolean isOralce() {
        return is("Oracle");
    }
}
