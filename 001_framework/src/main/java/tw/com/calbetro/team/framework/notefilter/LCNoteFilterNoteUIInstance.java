/*
 * Holds the filter conditions of one note UI under one note filter, loaded from the database when
 * the object is built. The constructor joins filter-UI rows to their condition fields, limited to
 * the given filter sys ID and note UI ID. It left-joins UI items, so a condition with no linked
 * item still comes back, with null item data. Each row becomes an
 * LCNoteFilterConditionFieldInstance; if that constructor throws LCNoteFilterException, the whole
 * load stops. Conditions are kept in a TreeMap keyed by sequence number string, and each getter
 * looks up a condition by that key and reads one attribute.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeMap;

import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCNoteFilterNoteUIInstance
{
    //表示對應之NoteUI代號
    public String noteUIID;
    //表示對應之NoteUI的內碼
    public String noteUISysID;
    //依sequenceNo排序的篩選條件欄位
    public TreeMap<String,LCNoteFilterConditionFieldInstance> noteUICondField = new TreeMap<>();
    
    
    /**
     * Sys ID of the note UI, supplied by the caller rather than read by this query.
     */
    public String getNoteUISysID()
    {
        return noteUISysID;
    }
    
    /**
     * getNoteUICond
     * 
     * @param sequenceNo
     * @return noteUIFilterCondition 
     */
    public LCNoteFilterConditionFieldInstance getNoteUICond(String sequenceNo)
    {
        // Returns null when no condition has this sequence number. Keys compare as strings, so
        // "10" sorts before "2".
        return noteUICondField.get(sequenceNo);
    }
    
    
    /**
     * @param sequenceNo
     * @return filterActionType
     */
    public String getFilterActionType(String sequenceNo)
    {
        // Like the other attribute getters below, this throws NullPointerException when sequenceNo
        // is not a key in the map.
        return getNoteUICond(sequenceNo).getFilterActionType();
    }
    
    /**
     * @param sequenceNo
     * @return itemType
     */
    public String getItemType(String sequenceNo)
    {
        return getNoteUICond(sequenceNo).getItemType();
    }
    
    
    /**
     * @param sequenceNo
     * @return itemName
     */
    public String getItemName(String sequenceNo)
    {
        return getNoteUICond(sequenceNo).getItemName();
    }
    
    
    /**
     * @param sequenceNo
     * @return conditionFieldSource
     */
    public String getConditionFieldSource(String sequenceNo)
    {
        return getNoteUICond(sequenceNo).getConditionFieldSource();
    }
    
    /**
     * @param sequenceNo
     * @return noteUIDetailSequenceNo
     */
    public String getNoteUIDetailSequenceNo(String sequenceNo)
    {
        return getNoteUICond(sequenceNo).getNoteUIDetailSequenceNo();
    }

    
    /**
     *從資料庫載入此附註篩選介面的條件欄位資料
     *
     */
    public LCNoteFilterNoteUIInstance(String noteFilterSysID, String noteUISysID, String noteUIID,String tenantId) throws LCNoteFilterException
    {
        // Assigned before the query runs, so toString already works in the debug log.
        this.noteUISysID = noteUISysID;
        this.noteUIID = noteUIID;
        
        // One alias is used in both the SQL and rs.getString, which keeps the two in step. It is
        // needed because two SEQUENCENO columns are selected.
        String NOTEUIDETAILSEQUENCENO = "NOTEUIDETAILSEQUENCENO";
        
        Connection conn = null;
        PreparedStatement stmt = null;//建立該註解對應的Statement
        try
        {
            conn = getDataSourceConn(tenantId);
            // The first placeholder is the filter sys ID, inside the condition-to-filter-UI join;
            // the second is the note UI ID, inside the UI join. Rows come back ordered by
            // condition sequence number.
            String qryString = 
                
                        " SELECT  NUI." + "NOTEUIID" + ", NFUICOND." + "SEQUENCENO" + ", NFUICOND." + "CONDITIONFIELDSOURCE" + ", NFUICOND." + "FILTERACTIONTYPE" + ", UIITEM." + "SEQUENCENO"

                        + " AS " + NOTEUIDETAILSEQUENCENO + ", UIITEM." + "ITEMTYPE" + ", UIITEM." + "ITEMNAME" + " FROM " + "LCNMNOTEFILTERNOTEUI" + " NFUI "
                        
                        + " JOIN " + "LCNMNOTEFILTERCONDITIONFIELD" + " NFUICOND" + " ON (" + "NFUICOND" + "." + "NOTEFILTERDETAIL" + " = " + "NFUI" + "." + "SYSID" + 
                        
                        " AND  " + "NFUI" + "." + "NOTEFILTER" + "=?" + ")" + " JOIN " + "LCNMNOTEUI"
                        
                        + " NUI " +    " ON (" + "NFUI" + "." + "NOTEUI" + " = " + "NUI" + "." + "SYSID" +
                           " AND " + "NUI" + "." + "NOTEUIID" + "=?" + ")"

                        + " LEFT OUTER JOIN " + "LCNMNOTEUIITEM" + " UIITEM " + " ON " + "NFUICOND" + "." + "NOTEUIDETAIL" + " = " + "UIITEM" + "." + "SYSID" +                         
                        " ORDER BY " + "NFUICOND" + "." + "SEQUENCENO";
            stmt = conn.prepareStatement(qryString);
            // The binding order must match the order of the placeholders in the query text.
            stmt.setString(1, noteFilterSysID);
            stmt.setString(2, noteUIID);

            LCLogger.debug(this, "LCNoteFilterNoteUIInstance's "+"qryString = " + qryString);
            ResultSet rs = stmt.executeQuery();   
            while (rs.next())
            {
              
                // Once the item's sequence number is aliased, this label refers only to the
                // condition's sequence number.
                String sequenceNo = rs.getString("SEQUENCENO");//根據sequenceNo作為比對
                String conditionSource = rs.getString("CONDITIONFIELDSOURCE");
                // This is null when the left join found no UI item for the condition; itemType and
                // itemName are then null too.
                String noteUIDetailSequenceNo = rs.getString(NOTEUIDETAILSEQUENCENO);
                String filterActionType = rs.getString("FILTERACTIONTYPE");
                String itemType = rs.getString("ITEMTYPE");
                String itemName = rs.getString("ITEMNAME");
                
              
                if (noteUIDetailSequenceNo == null && "".equals(noteUIDetailSequenceNo))
                    {
                    //略過此筆資料
                    continue;
                    }
                    else
                    {
                    //建立一個ConditionFieldInstance
                    LCNoteFilterConditionFieldInstance cond = new LCNoteFilterConditionFieldInstance(sequenceNo, conditionSource, noteUIDetailSequenceNo, filterActionType, itemType, itemName);
                    //以sequenceNo為key存入，在後續getter則可直接呼叫
                    noteUICondField.put(sequenceNo, cond);                      
                   }
                }               
               
               
              // Closes early on success; the finally block repeats the closes and ignores any
              // errors.
              stmt.close();//需將撈出之資料close以避免資料佔大量記憶體空間
              conn.close();
              
              // Logs the map through each condition's toString.
              LCLogger.debug(this, "LCNoteFilterNoteUIInstance's "+"noteUICondField = "+noteUICondField);
              
              }catch(SQLException ex)
               {
    
                    // Both failure kinds become LCNEO00156 with one placeholder, and the cause is
                    // not attached.
                    HashMap rtnMsgM = new HashMap();
                    rtnMsgM.put("#1", "附註篩選附註介面");
                    throw new LCNoteFilterException(this, "LCNEO00156", "LCNoteFilterUIInstance Constructor encounter SQLException", rtnMsgM);                         
               }
                catch (LCServiceLocatorException e)
                {
                    HashMap rtnMsgM = new HashMap();
                    rtnMsgM.put("#1", "附註篩選附註介面");
                    throw new LCNoteFilterException(this, "LCNEO00156", "LCNoteFilterUIInstance Constructor encounter LCServiceLocatorException", rtnMsgM);
                }
                finally
                {
                    
                    // Each close is guarded separately, so a failure closing the statement does
                    // not skip closing the connection.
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
            // 透過LCSubServiceLocatorDispenser取得LCSubSystemServiceLocator
            LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
            
            // The same tenant-to-data-source lookup as in LCNoteFilterInstance, so both queries
            // use the same database.
            String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
            
            Connection conn = serviceLocator.getDBConn(dataSourceName);
            
            return conn;
        }   
    @Override
    public String toString()
    {
        // Prints only noteUIID; the parent's debug log of its map uses this text.
        return "==> noteUIID = "+this.noteUIID;
       
    }
}
