/*
 * Records which column names need special-type handling, for one database type. setBLOB creates
 * the map on first use and marks a column. isSpecial, getType and haveSpecial answer lookups by
 * column name.
 */
package tw.com.calbetro.team.framework.dao.specialtype;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.LCDBtype;

public class LCColumnMarkMap {
    /**
     * LCBLOB has no fields, so this one shared instance serves every map.
     */
    public static LCSpecialType BLOB = new LCBLOB();

    private HashMap markMap;
    /**
     * Package-private so that LCBLOB can read it directly when it picks an adapter.
     */
    LCDBtype dbType;

    public LCColumnMarkMap(LCDBtype dbType) {
        this.dbType = dbType;
    }

    /**
     * 此標註地圖是否屬於該資料庫類型 (同一個 bean 會服務不同資料庫的租戶)
     */
    public boolean isOf(LCDBtype dbType) {
        // Compares product name strings, not the LCDBtype objects themselves.
        return this.dbType.getDatabaseProductName().equals(dbType.getDatabaseProductName());
    }

    public void setBLOB(String columnName) {
        if (markMap == null) {
            // Created on first use. isEmpty and isSpecial treat a null map as empty, but getType
            // needs at least one earlier setBLOB call.
            markMap = new HashMap();
        }

        markMap.put(columnName, BLOB);
    }

    public boolean isEmpty() {
        if (markMap == null) {
            return true;
        }
        return markMap.isEmpty();
    }

    public boolean isSpecial(String columnName) {
        if (markMap == null) {
            return false;
        }
        return markMap.containsKey(columnName);
    }

    public LCSpecialType getType(String columnName) {
        return (LCSpecialType) markMap.get(columnName);
    }

    /**
     * Returns the marked names in input order. For example, ["A","B","C"] with only B marked gives
     * ["B"], and nothing marked gives an empty array.
     */
    public String[] haveSpecial(String[] columnNames) {
        String[] result;
        ArrayList buffer = new ArrayList();
        if (!isEmpty()) {
            for (int i = 0; i < columnNames.length; i++) {
                if (isSpecial(columnNames[i])) {
                    buffer.add(columnNames[i]);
                }
            }
        }
        result = new String[buffer.size()];
        buffer.toArray(result);
        return result;
    }
}
