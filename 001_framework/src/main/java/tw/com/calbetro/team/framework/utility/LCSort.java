/*
 * Sorts a list of HashMap records by one or more keys by loading them into a temporary in-memory
 * SQL table and reading the rows back with ORDER BY. Column types come from the first record. Each
 * record is inserted with its list position as RECORD_INDEX, and the returned index order is used
 * to rebuild the list. LCSortInMemoryDataBase opens the database and creates the table, then
 * inserts, then queries and shuts the database down, and it must be called in that order. On any
 * failure, or when a key's type is unsupported, the input list is returned unsorted.
 */
package tw.com.calbetro.team.framework.utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class LCSort {

   /**
    * Name of the extra integer column that holds each record's original position; the SELECT
    * statement below also spells it out literally.
    */
   public static String RECORD_INDEX = "RECORD_INDEX";

   /**
    * Copying into an ArrayList makes the call resolve to the ArrayList overload, and the caller's
    * list is never reordered.
    */
   public static List sortData(Object[] sortKey,
                               List dataList,
                               boolean isAscending) {

      ArrayList dataArrayList = new ArrayList(dataList);

      return sortData(sortKey, dataArrayList, isAscending);
   }

   /**
    * The copy takes the collection's iteration order, so records with equal keys keep that order
    * only as far as the database's ORDER BY preserves it.
    */
   public static List sortData(Object[] sortKey,
                               Collection dataC,
                               boolean isAscending) {

      ArrayList dataList = new ArrayList(dataC);

      return sortData(sortKey, dataList, isAscending);
   }

   public static ArrayList sortData(Object[] sortKeys,
                                    ArrayList dataList,
                                    boolean isAscending) {

      // A null list, or one with zero or one records, is returned as is, because there is nothing
      // to sort.
      if (dataList != null && dataList.size() > 1) {

      } else {

         return dataList;
      }

      LinkedHashMap<String, String> key_typeMap = new LinkedHashMap<String, String>();

      // Types are checked against the first record only. A later record holding a different type
      // fails when its value is cast during insert, and the list comes back unsorted.
      HashMap firstMap = (HashMap) dataList.get(0);

      for (int i = 0; i < sortKeys.length; i++) {

         Object iValue = firstMap.get(sortKeys[i]);

         if (iValue instanceof java.lang.String) {

            key_typeMap.put((String) sortKeys[i], "String");
         } else if (iValue instanceof BigDecimal) {

            key_typeMap.put((String) sortKeys[i], "Decimal");
         } else if (iValue instanceof Integer) {

            key_typeMap.put((String) sortKeys[i], "Integer");
         } else {

            // A key whose first value is null, missing, or not a String, BigDecimal or Integer
            // cancels the sort.
            return dataList;
         }
      }

      ArrayList sortedList = new ArrayList();

      LCSortInMemoryDataBase inMemDB = null;

      try {
         LCTime time = new LCTime();

         // 產生建立資料表、寫入及查詢的SQL
         String TMP_TableName = "SORT_" + time.get2WordYearDateString()
                                + time.getFullTimeString()
                                + Math.round(10 * Math.random());
         String createStr = "CREATE TABLE " + TMP_TableName + "( " + RECORD_INDEX
                            + " INTEGER,";
         String insertStr = "INSERT INTO " + TMP_TableName + " VALUES (?,";
         String queryStr_select = "SELECT RECORD_INDEX,";
         String queryStr_orderby = " ORDER BY ";

         Set<String> sortKeySet = key_typeMap.keySet();

         // The LinkedHashMap keeps the caller's key order, so the first key is the main ORDER BY
         // key and the column order matches the insert placeholders. A repeated key appears only
         // once.
         for (String sortKey : sortKeySet) {

            queryStr_select += sortKey + ",";

            // The direction applies to every key at once; keys cannot be sorted in mixed
            // directions.
            if (isAscending == false) {

               queryStr_orderby += sortKey + " DESC,";
            } else {

               queryStr_orderby += sortKey + ",";
            }

            if ("String".equals(key_typeMap.get(sortKey))) {

               createStr += sortKey + " VARCHAR(255),";
               insertStr += "?,";
            } else if ("Decimal".equals(key_typeMap.get(sortKey))) {

               createStr += sortKey + " NUMERIC(25,8),";
               insertStr += "?,";
            } else if ("Integer".equals(key_typeMap.get(sortKey))) {

               createStr += sortKey + " INTEGER,";
               insertStr += "?,";
            }
         }

         // Each builder ends with a trailing comma, which is cut before closing. For keys INT_KEY
         // and UNITPRICEFLUCTUATIONPERCENT in ascending order the query becomes "SELECT
         // RECORD_INDEX,INT_KEY,UNITPRICEFLUCTUATIONPERCENT FROM SORT_… ORDER BY
         // INT_KEY,UNITPRICEFLUCTUATIONPERCENT".
         createStr = createStr.substring(0, createStr.lastIndexOf(","));
         createStr += ")";

         insertStr = insertStr.substring(0, insertStr.lastIndexOf(","));
         insertStr += ")";

         queryStr_select = queryStr_select.substring(0,
                                                     queryStr_select.lastIndexOf(","));
         queryStr_orderby = queryStr_orderby.substring(0,
                                                       queryStr_orderby.lastIndexOf(","));

         String queryStr = queryStr_select + " FROM " + TMP_TableName
                           + queryStr_orderby;

         inMemDB = new LCSortInMemoryDataBase(createStr);

         inMemDB.insert(insertStr, key_typeMap, dataList);

         ArrayList<Integer> recordIndexList = inMemDB.query(queryStr);

         int totalSize = dataList.size();
         System.out.println(recordIndexList);
         
         // Entry i of the index list is the original position of the record that belongs at sorted
         // position i.
         for (int i = 0; i < totalSize; i++) {

            // 取得排序後第i筆在原始資料中的位置
            int nowRecord = recordIndexList.get(i);

            sortedList.add(dataList.get(nowRecord));
         }
      } catch (Exception e) {

         // Any exception, including database failures wrapped as LCDomainException, makes the
         // method return the original list, so callers cannot tell a failed sort from a successful
         // one.
         return dataList;
      }

      inMemDB = null;

      return sortedList;
   }

   public static void main(String[] args) {

      ArrayList dataList = new ArrayList();

      HashMap one1Map = new HashMap();
      one1Map.put("UNITPRICEFLUCTUATIONPERCENT", new BigDecimal(0));
      one1Map.put("A_KEY", "STR1");
      one1Map.put("B_KEY", "BSTR01");
      one1Map.put("INT_KEY", new Integer(4));

      HashMap one2Map = new HashMap();
      one2Map.put("UNITPRICEFLUCTUATIONPERCENT", new BigDecimal("1.348"));
      one2Map.put("A_KEY", "STR3");
      one2Map.put("B_KEY", "BSTR02");
      one2Map.put("INT_KEY", new Integer(4));

      HashMap one3Map = new HashMap();
      one3Map.put("UNITPRICEFLUCTUATIONPERCENT", new BigDecimal("0.0337"));
      one3Map.put("A_KEY", "STR3");
      one3Map.put("B_KEY", "BSTR01");
      one3Map.put("INT_KEY", new Integer(1));

      HashMap one4Map = new HashMap();
      one4Map.put("UNITPRICEFLUCTUATIONPERCENT", new BigDecimal("-0.4898"));
      one4Map.put("A_KEY", "STR4");
      one4Map.put("B_KEY", "BSTR02");
      one4Map.put("INT_KEY", new Integer(2));

      HashMap one5Map = new HashMap();
      one5Map.put("UNITPRICEFLUCTUATIONPERCENT", new BigDecimal("-8"));
      one5Map.put("A_KEY", "STR3");
      one5Map.put("B_KEY", "BSTR01");
      one5Map.put("INT_KEY", new Integer(3));

      dataList.add(one1Map);
      dataList.add(one2Map);
      dataList.add(one3Map);
      dataList.add(one4Map);
      dataList.add(one5Map);

      // Sorting by INT_KEY and then by the percentage in ascending order gives indexes [2, 3, 4,
      // 0, 1]. The two records with INT_KEY 4 are ordered by 0 before 1.348.
      ArrayList rtnList = sortData(new String[] {"INT_KEY",
                                   "UNITPRICEFLUCTUATIONPERCENT"}, dataList,
                                   true);

      System.out.println(rtnList);
   }

}
