package tw.com.calbetro.team.framework.utility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 批次伺服器處理中工作項目資訊。
 */
public class LCBatchServerInfo {
  /** LCBatchServerInfo 物件實體。 */
  static LCBatchServerInfo instance = null;
  /* inProgressWorkItemSysIdMap <String workItemSysId, String batchStartTime> */
  private HashMap inProgressWorkItemSysIdMap = new HashMap();

  static {
    instance = new LCBatchServerInfo();
  }

  /**
   * 建構子。
   */
  private LCBatchServerInfo() {
  }

  /**
   * @return LCBatchServerInfo 物件實體。
   */
  public static LCBatchServerInfo getInstance() {
    if (instance == null) {
      instance = new LCBatchServerInfo();
    }
    return instance;
  }

  /**
   * 加入一個正在處理中的 Batch 工作項目。
   * @param workItemSysId 工作項目系統代碼
   * @param executionTime 執行時間，格式 "yyyyMMdd HHmmss"
   */
  public synchronized void addItem(String workItemSysId, String executionTime) {
    // Every add, remove and check purges first, so entries older than an hour vanish without an
    // explicit remove.
    purge();
    inProgressWorkItemSysIdMap.put(workItemSysId, executionTime);
    LCLogger.info(this, "inProgressWorkItemSysIdMap = " + inProgressWorkItemSysIdMap.toString());
  }

  /**
   * 把一個已經處理完的 Batch 工作項目移除。
   * @param workItemSysId 工作項目系統代碼
   */
  public synchronized void removeItem(String workItemSysId) {
    purge();
    inProgressWorkItemSysIdMap.remove(workItemSysId);
  }

  /**
   * 確認某一 Batch 工作項目是否還在執行當中。
   * @param workItemSysIdToCheck 工作項目系統代碼
   * @return 是否正在處理中。
   */
  public boolean isInProgress(String workItemSysIdToCheck) {
    // This method is not synchronized; purge itself locks, but the containsKey test that follows
    // does not.
    purge();
    if (inProgressWorkItemSysIdMap.containsKey(workItemSysIdToCheck)) {
      return true;
    }
    return false;
  }

  /**
   * SysId 存在超過一小時的將會被 purge 清除。
   */
  private synchronized void purge() {
    Date currentDate = new Date();
    Set keySet = inProgressWorkItemSysIdMap.keySet();
    Iterator it = keySet.iterator();
    while (it.hasNext()) {
      String oneKey = (String) it.next();
      String oneTimeValue = (String) inProgressWorkItemSysIdMap.get(oneKey);
      if (oneTimeValue == null) {
        it.remove();
        continue;
      }
      // An unparsable value makes parse return null; such an entry is removed as if expired.
      Date oneItemDate = getDate(oneTimeValue);
      // The limit is 3,600,000 ms, i.e. one hour from the recorded start time.
      if (oneItemDate == null || currentDate.getTime() - oneItemDate.getTime() > (1000 * 60 * 60)) {
        // expired, remove
        it.remove();
      }
    }
  }

  /**
   * @param dateString  Date String 格式 "yyyyMMdd HHmmss"
   * @return 解析後的日期
   */
  private Date getDate(String dateString) {
    // A new formatter per call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
    return sdf.parse(dateString, new ParsePosition(0));
  }
}
