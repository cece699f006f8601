/*
 * Keeps the real value of a BLOB-marked column outside the row. The row stores a displace string,
 * and the serializable value lives in a blob adapter that LCBlobAdapterFactory picks for each
 * database type. saveValue and updateValue first normalize the displace string through
 * LCSysID.toNormalString, then write the value with setBlob and return the normalized key for the
 * caller to store. getValue checks the BLOB marker before reading, and removeValue deletes the
 * entry. Adapter failures are wrapped in LCDAOException.
 */
package tw.com.calbetro.team.framework.dao.specialtype;

import java.io.Serializable;

import tw.com.calbetro.team.framework.dao.LCDAOException;
import tw.com.calbetro.team.framework.dao.LCDBtype;
import tw.com.calbetro.team.framework.dao.specialtype.blob.LCBlobAdapter;
import tw.com.calbetro.team.framework.dao.specialtype.blob.LCBlobAdapterException;
import tw.com.calbetro.team.framework.dao.specialtype.blob.LCBlobAdapterFactory;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCSysID;

public class LCBLOB implements LCSpecialType {
    /**
     * A displace value is a blob marker when it contains "BLOB" after its first character.
     */
    public static boolean isBlob(String displaceValue) {
        // For example, "XBLOB1" gives index 1 and counts as a marker, while "BLOB1" gives index 0
        // and does not.
        return (displaceValue.indexOf("BLOB") > 0);
    }

    /**
     * @throws LCDAOException
     */
    public Serializable getValue(String tenantId, LCColumnMarkMap markMap, Object displaceValue) {
        // A missing or empty displace value returns an empty string, and no adapter is contacted.
        if (displaceValue == null || displaceValue.equals(""))
            return "";

        if (!(displaceValue instanceof String)) {
            throw new LCDAOException(this, "", "儲存在BLOB欄位的替代值並非String");
        }
        // A string without the marker is rejected, not looked up, so a plain value in a BLOB
        // column causes an error.
        if (isBlob((String) displaceValue)) {
            return getBlob(tenantId, markMap, (String) displaceValue);
        } else
            throw new LCDAOException(this, "", "標記為BLOB的欄位並沒存放BLOB替代值");
    }

    public Object saveValue(String tenantId, LCDBtype dbType, String displaceValue, Object realValue) {
        // The normalized form is both the key handed to the adapter and the value returned, so the
        // row stores exactly the key that was written.
        displaceValue = LCSysID.toNormalString(displaceValue);
        try {
            LCBlobAdapter blobAdapter = LCBlobAdapterFactory.getInstance().getBlobAdapter(tenantId, dbType);
            // If realValue is not Serializable, the cast throws ClassCastException here, outside
            // the catch below.
            blobAdapter.setBlob(tenantId, displaceValue, (Serializable) realValue);
        } catch (LCBlobAdapterException ex) {
            throw new LCDAOException(this, "LCNEO08965", "存放Blob到集中區中失敗!", ex);
        }
        return displaceValue;
    }

    /**
     * @throws LCDAOException
     */
    public void removeValue(String tenantId, LCDBtype dbType, Object displaceValue) {
        if (!(displaceValue instanceof String)) {
            throw new LCDAOException(this, "", "儲存在BLOB欄位的替代值並非String");
        }
        // Normalized the same way as in saveValue, so the key passed to removeBlob matches the key
        // that was written.
        displaceValue = LCSysID.toNormalString((String) displaceValue);
        try {
            LCBlobAdapter blobAdapter = LCBlobAdapterFactory.getInstance().getBlobAdapter(tenantId, dbType);
            blobAdapter.removeBlob(tenantId, (String) displaceValue);
        } catch (LCBlobAdapterException ex) {
            throw new LCDAOException(this, "LCNEO08965", "由BLOB pool中移除實際值失敗, 替代值: " + displaceValue, ex);
        }
    }

    public String updateValue(String tenantId, LCDBtype dbType, String displaceValue, Object newRealValue) {
        displaceValue = LCSysID.toNormalString(displaceValue);
        try {
            LCBlobAdapter blober = LCBlobAdapterFactory.getInstance().getBlobAdapter(tenantId, dbType);
            // Uses the same setBlob call as saveValue, under the normalized key.
            blober.setBlob(tenantId, displaceValue, (Serializable) newRealValue);
        } catch (LCBlobAdapterException ex) {
            throw new LCDAOException(this, "LCNEO08965", "更新Blob失敗, 替代值: " + displaceValue, ex);
        }
        return displaceValue;
    }

    //--------------------------------------------------------------------------
    // Utility Method
    //--------------------------------------------------------------------------
    /**
     * get blob from pool
     */
    private Serializable getBlob(String tenantId, LCColumnMarkMap markMap, String sysidString) {
        // look up the blob by tenant id and sys id
        try {
            // The adapter is chosen from the database type stored in the mark map, so the map's
            // type decides which store is read.
            LCBlobAdapter blobAdapter = LCBlobAdapterFactory.getInstance().getBlobAdapter(tenantId, markMap.dbType);
            return blobAdapter.getBlob(tenantId, sysidString);
        } catch (LCBlobAdapterException ex) {
            // The full stack trace is logged before rethrowing, so the failure is recorded even if
            // the caller swallows the exception.
            LCLogger.error(this, "由集中區中取得" + sysidString + "這個Blob物件失敗: " + LCException.printStackTrace(ex));
            throw new LCDAOException(this, "", "由集中區中取得" + sysidString + "這個Blob物件失敗", ex);
        }
    }

    public String getTypeID() {
        return "BLOB";
    }
}
