/*
 * Wraps a single-use HSQLDB in-memory database for the sort routine. The constructor opens a
 * uniquely named mem: database and runs the given CREATE TABLE statement. insert adds all records
 * in one batch, and query reads RECORD_INDEX in result order and then shuts the database down, so
 * each instance supports a single query. Every failure is printed to stderr and rethrown as
 * LCDomainException.
 */
package tw.com.calbetro.team.framework.utility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import org.hsqldb.jdbcDriver;

import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.exception.LCException;

public class LCSortInMemoryDataBase {

   /**
    * Opened by the constructor, used by insert and closed by query; it is not usable after query
    * returns.
    */
   Connection connection;

   public LCSortInMemoryDataBase(String createStr)
         throws LCDomainException {

      Statement statement = null;

      try {
         // 驅動載入的初始化區段
         String driver = new jdbcDriver().getClass().getName();
         Properties p = new Properties();
         if (p.getProperty("driver") != null)
            driver = p.getProperty("driver");

         Class.forName(driver, false,
                       Thread.currentThread().getContextClassLoader());

         // 資料庫名必須唯一，以時間加亂數產生
         LCTime time = new LCTime();

         // Two in-memory databases with the same name in one JVM would be the same database, so
         // the date, the time and a random number from 0 to 1000 keep concurrent sorts apart.
         String dataBaseName = "SORT" + time.get2WordYearDateString()
                               + time.getFullTimeString()
                               + Math.round(1000 * Math.random());

         // 初始化連線物件並將資料表建立在記憶體中
         String url = "jdbc:hsqldb:mem:" + dataBaseName;

         connection = DriverManager.getConnection(url, "sa", "");

         statement = connection.createStatement();

         // 建立資料表
         statement.executeUpdate(createStr);

         statement.close();

      } catch (Exception ex) {

         System.err.println("HSQLDB Error 1:" + LCException.printStackTrace(ex));

         throw new LCDomainException(LCSortInMemoryDataBase.class, null,
                                     "The Creation Of In-Memory Database Fail", ex);

      } finally {

         try {
            if (statement != null)
               statement.close();
         } catch (Exception ex) {
         }
      }

   }

   /**
    * The placeholders in insertStr must follow key_typeMap's order, which holds as long as LCSort
    * built both from the same map. Parameter 1 is always RECORD_INDEX.
    */
   public void insert(String insertStr, LinkedHashMap<String, String> key_typeMap,
                      ArrayList dataList) throws LCDomainException {
      PreparedStatement statement = null;

      try {
         statement = connection.prepareStatement(insertStr);

         Set<String> sortKeySet = key_typeMap.keySet();

         for (int i = 0; i < dataList.size(); i++) {
            HashMap oneMap = (HashMap) dataList.get(i);

            // 處理RECORD_INDEX欄位
            int columnIndex = 1;

            // The record's position in dataList is stored here, and the caller uses it to map the
            // query result back to records.
            statement.setInt(columnIndex, i);

            for (String sortKey : sortKeySet) {
               if ("String".equals(key_typeMap.get(sortKey))) {
                  columnIndex++;
                  statement.setString(columnIndex, (String) oneMap.get(sortKey));
               } else if ("Decimal".equals(key_typeMap.get(sortKey))) {
                  columnIndex++;
                  statement.setBigDecimal(columnIndex, (BigDecimal) oneMap.get(sortKey));
               } else if ("Integer".equals(key_typeMap.get(sortKey))) {
                  columnIndex++;
                  // A null Integer value throws a NullPointerException when it is unboxed, which
                  // fails the whole insert.
                  statement.setInt(columnIndex, (Integer) oneMap.get(sortKey));
               }
            }

            // All rows are batched and then run together, so a failure in any row fails the whole
            // insert.
            statement.addBatch();
         }

         System.out.println("Sort operation, addBatch success");

         // 執行指令
         statement.executeBatch();

         System.out.println("Sort operation, executeBatch success");

         connection.commit();

         System.out.println("Sort operation, commit success");

         statement.close();

      } catch (Exception ex) {
         System.err.println("HSQLDB Error 2:" + LCException.printStackTrace(ex));

         throw new LCDomainException(LCSortInMemoryDataBase.class, null,
                                     insertStr + "這個資料更動操作執行失敗", ex);

      } finally {

         try {
            if (statement != null)
               statement.close();
         } catch (Exception ex) {
         }
      }
   }

   /**
    * Returns the RECORD_INDEX values in the order the query yields them, as Integers in a raw
    * ArrayList.
    */
   public ArrayList query(String queryStr) throws LCDomainException {

      Statement statement = null;
      ResultSet resultSet = null;
      ArrayList<Integer> recordIndexList = new ArrayList<Integer>();

      try {
         statement = connection.createStatement();

         // 執行查詢
         resultSet = statement.executeQuery(queryStr);

         while (resultSet.next()) {
            int record_index = resultSet.getInt("RECORD_INDEX");
            recordIndexList.add(record_index);
         }

         // 關閉記憶體資料庫
         Statement st = connection.createStatement();
         // SHUTDOWN discards the in-memory database, so its data is gone once the indexes have
         // been read.
         st.execute("SHUTDOWN");
         st.close();

         connection.close();
      } catch (Exception ex) {

         System.err.println("HSQLDB Error 3:" + LCException.printStackTrace(ex));

         throw new LCDomainException(LCSortInMemoryDataBase.class, null,
                                     queryStr + "這個Query操作執行失敗", ex);

      } finally {

         try {
            if (statement != null)
               statement.close();
         } catch (Exception ex) {
         }

         // This shutdown repeats the one above for the failure path. After a successful close,
         // createStatement throws here and the exception is ignored.
         try {
            if (connection != null) {
               Statement st = connection.createStatement();
               st.execute("SHUTDOWN");
               st.close();

               connection.close();
            }
         } catch (Exception ex) {
         }
      }

      return recordIndexList;
   }

}
