/*
 * Loads, for one note filter ID and one note UI ID, the note-UI level of a filter from the
 * tenant's database and offers chained lookups into it. The constructor queries the filter,
 * filter-UI and UI tables joined together by filter ID. It keeps only rows whose NOTEUIID equals
 * the requested one and builds an LCNoteFilterNoteUIInstance for each; that instance runs its own
 * query for the condition fields. Lookups go from the noteFilterUI map, keyed by note UI ID, to
 * the note UI instance, and from there to a condition keyed by sequence number. The constructor
 * puts only the ID it was given into the map, so the getters are meant to be called with that ID.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCNoteFilterInstance
{
    public String noteFilterID;
    public String noteUIID;
    /**
     * Every matching row is put under the same key, so a later row for the same note UI ID
     * replaces the earlier one.
     */
    public HashMap<String,LCNoteFilterNoteUIInstance> noteFilterUI = new HashMap<>();//將每一個UI取名為key，再assign一個NoteFilterInstanceUI的物件角色
    
    /**
     * Throws NullPointerException when noteUIID has no entry, because the map lookup returns null.
     */
    public String getNoteUISysID(String noteUIID)
    {
        return getNoteFilterUI(noteUIID).getNoteUISysID();
    }
    
    
    /**
     * 取得noteUI實體
     * 
     * @param noteUIID
     */
    public LCNoteFilterNoteUIInstance getNoteFilterUI(String noteUIID)
    {
        // Returns null when no entry exists for noteUIID.
        return noteFilterUI.get(noteUIID);
    }
    
    // 在getter面存取getNoteFilterUI便能直接將UI下的資料取出
    /**
     * getFilterActionType
     * 
     * @param noteUIID
     * @param sequenceNo
     * @return filterActionType
     */
    public String getFilterActionType(String noteUIID, String sequenceNo)
    {
        // Two lookups happen here: first the note UI, then the condition by sequence number. If
        // either one is missing, this throws NullPointerException.
        return getNoteFilterUI(noteUIID).getFilterActionType(sequenceNo);
    }
    
    public String getItemType(String noteUIID, String sequenceNo)
    {
        return getNoteFilterUI(noteUIID).getItemType(sequenceNo);
    }
    
    public String getItemName(String noteUIID, String sequenceNo)
    {
        return getNoteFilterUI(noteUIID).getItemName(sequenceNo);
    }
    
    public String getConditionFieldSource(String noteUIID, String sequenceNo)
    {
        return getNoteFilterUI(noteUIID).getConditionFieldSource(sequenceNo);
    }
    
    public String getNoteUIDetailSequenceNo(String noteUIID, String sequenceNo)
    {
        return getNoteFilterUI(noteUIID).getNoteUIDetailSequenceNo(sequenceNo);
    }
    
    /**
     *依據noteFilterID從資料庫載入對應noteUIID的附註篩選介面資料
     *
     */
    public LCNoteFilterInstance(String noteFilterID, String noteUIID ,String tenantId)  throws LCNoteFilterException
    {
        // 表示nofilterid
        this.noteFilterID = noteFilterID;
        // 表示對應的附註代碼
        this.noteUIID = noteUIID;
        // 資料庫連線
        Connection conn = null;
        // 連接資料庫的 Statement 資訊
        PreparedStatement stmt = null;
        
        // Declared outside the try block so the query text can be logged.
        String qryString = "";
        
        try
        {
           // tenantId selects which data source is used; see getDataSourceConn.
           conn = getDataSourceConn(tenantId);
           //從資料庫取出篩選器對應的noteUIID，並使用if比對UIID是否相符
           qryString = "SELECT  NUI.SYSID, NUI.NOTEUIID, NF.SYSID AS NOTEFILTERSYSID, NF.NOTEFILTERID FROM " + "LCNMNOTEFILTER" + " NF  JOIN "
            
                    + "LCNMNOTEFILTERNOTEUI" + " NFUI  ON NFUI.NOTEFILTER = NF.SYSID JOIN " + "LCNMNOTEUI" + " NUI  ON NFUI.NOTEUI = NUI.SYSID "
                           + "WHERE NF.NOTEFILTERID =?";        
           // The single placeholder binds the public filter ID, not the sys ID.
           stmt = conn.prepareStatement(qryString);
           stmt.setString(1, noteFilterID);
                       
           LCLogger.debug(this, "LCNoteFilterInstance's "+"qryNoteFilter = "+qryString);                          
           // Returns one row per note UI linked to the filter; all of them are scanned below.
           ResultSet rs = stmt.executeQuery();    
           
           while (rs.next())
           {
               //取得UIID及其他後續所需的資料
               String noteUIIDFromDB = rs.getString("NOTEUIID");
               String noteUISysID = rs.getString("SYSID");
               String noteFilterSysID = rs.getString("NOTEFILTERSYSID");//取主檔SYSID
               
               // Rows are filtered in Java rather than in SQL. For example, if the filter links
               // UIs A and B and B is requested, only B's row builds an instance. A null noteUIID
               // throws NullPointerException here.
               if (noteUIID.equals(noteUIIDFromDB))
               {
                   //將此NoteFilterNoteUI取名為map ==> key，查資料時可直接取呼叫
                   noteFilterUI.put(noteUIID, new LCNoteFilterNoteUIInstance(noteFilterSysID,noteUISysID,noteUIID,tenantId));

               }
           }
           // Closing on success frees the connection before logging; the finally block closes both
           // again and ignores any errors.
           stmt.close();
           conn.close();
           LCLogger.debug(this, "LCNoteFilterNoteUIInstance's noteFilterUI = "+ noteFilterUI);
        }
        catch (SQLException ex)
        {
            // Both database and locator failures become LCNEO00156 with one placeholder, and the
            // cause is not attached. Only these two exception types are translated here.
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "附註介面");
            throw new LCNoteFilterException(this, "LCNEO00156", "LCNoteFilterUIInstance Constructor enouter SQLException", rtnMsgM);
        }
        catch (LCServiceLocatorException e)
        {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "附註介面");
            throw new LCNoteFilterException(this, "LCNEO00156", "LCNoteFilterUIInstance Constructor enouter LCServiceLocatorException", rtnMsgM);
        }
        finally
        {
            
            // Each close runs in its own try block, so a failure closing the statement does not
            // skip closing the connection.
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                    conn.close();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * 依據tenantId取得DataSource名稱，藉以獲得DB資源
     * @return conn
     */
    private static Connection getDataSourceConn(String tenantId) throws LCServiceLocatorException
    {        
        // 透過LCSubSystemServiceLocator來取得資料庫連線
        LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
        
        // The tenant's deployment setting maps tenantId to a data source name, and the sub-system
        // service locator opens a connection for that name.
        String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
        
        Connection conn = serviceLocator.getDBConn(dataSourceName);
        
        return conn;
    }
    
}
