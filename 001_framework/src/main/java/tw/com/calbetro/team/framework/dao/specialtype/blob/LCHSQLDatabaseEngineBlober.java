/*
 * Uses the file-based blob storage unchanged for this database engine.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

public class LCHSQLDatabaseEngineBlober extends LCFileBlober{

}
