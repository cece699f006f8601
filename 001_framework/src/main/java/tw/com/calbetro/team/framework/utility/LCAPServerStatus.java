/*
 * Keeps one shared instance that adds up reported processing seconds and records each running
 * total under the millisecond time it was reached. clockIn appends these (time, total) pairs and
 * moves lastKey to the newest one. getBusyRatio compares the newest pair with the oldest pair
 * inside the last recentMilliSecend milliseconds, which gives processing time per unit of wall
 * time.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 應用系統伺服器狀態。
 */
public class LCAPServerStatus {
  /** LCAPServerStatus 物件實體。 */
  static LCAPServerStatus instance = null;
  /** 取樣比率。 */
  private int sampleRatio = 10;
  /** 時間範圍毫秒數，預設為最近 100 秒。 */
  private int recentMilliSecend = 100000;
  /** 記錄每次用時的 Map date(Key), usage time(Value)。 */
  private LCLinkedHashMap recordTimeMap;
  /** 記錄用時累計。 */
  private Float recordTime = new Float(0.0f);
  /** 目前的 Map key。 */
  private String lastKey = "";

  static {
    instance = new LCAPServerStatus();
  }

  /**
   * 建構子。
   */
  private LCAPServerStatus() {
    recordTimeMap = new LCLinkedHashMap();
  }

  /**
   * 取得 LCAPServerStatus 物件實體。
   * @return LCAPServerStatus 物件實體。
   */
  public static LCAPServerStatus getInstance() {
    if (instance == null) {
      instance = new LCAPServerStatus();
    }
    return instance;
  }

  /**
   * 應用系統伺服器打卡記錄。
   * @param processTime 本次累計用時 (單位 : sec)
   */
  public void clockIn(Float processTime) {
    try {
      // With sampleRatio at 10, the test passes, so each call is recorded.
      if (sampleRatio % 10 == 0) {
        // The stored value is the running total, not this call's time, so the difference between
        // two entries is the time spent between them.
        recordTime = recordTime + processTime;
        lastKey = String.valueOf(System.currentTimeMillis());
        // 使用 Map content 方式
        recordTimeMap.put(lastKey, recordTime);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * 取得伺服器繁忙度。(整個伺服器之概略，非單一工作階段)
   * @return 伺服器繁忙度(最近 100 秒內的總使用 CPU 時間/總日曆時間)
   */
  public Float getBusyRatio() {
    // 最近 100 秒的平均 CPU 用時
    String lastKey_String = lastKey;
    // An empty lastKey means clockIn has not stored anything yet.
    if (lastKey_String.length() == 0) {
      // 尚無任何打卡記錄
      return new Float(0);
    }
    Long lastKey_Long = Long.valueOf(lastKey_String);
    HashMap currentMap = (HashMap) recordTimeMap.clone();
    Float lastCumulateTime_Float = (Float) currentMap.get(lastKey_String);
    Set keySet = currentMap.keySet();
    Iterator it = keySet.iterator();
    // thread_Long 代表時間要從哪一項紀錄開始
    long thread_Long = System.currentTimeMillis() - recentMilliSecend;

    Float firstCumulateTime_Float = new Float(0.0f);
    long firstKey_Long = 0;
    while (it.hasNext()) {
      String firstKey_String = (String) it.next();
      firstKey_Long = Long.valueOf(firstKey_String).longValue();
      if (firstKey_Long > thread_Long) {
        firstCumulateTime_Float = (Float) currentMap.get(firstKey_String);
        break;
      }
    }
    // Returns 0 instead of dividing by zero when the window's start is the newest entry itself.
    if (lastKey_Long.longValue() == firstKey_Long) {
      // 範圍內只有一次打卡記錄時，透過 lastKey_Long == firstKey_Long
      // 去除數學無限大處理
      return new Float(0);
    }
    // Seconds are scaled by 1000 to match millisecond keys: a total of 2.0 at key 1000 and 4.5 at
    // key 6000 gives 2.5*1000/5000 = 0.5.
    Float result_Float = ((lastCumulateTime_Float - firstCumulateTime_Float) * 1000)
        / (lastKey_Long - firstKey_Long);

    LCLogger.info(LCAPServerStatus.class, "recordTimeMap = " + recordTimeMap);
    LCLogger.info(
        LCAPServerStatus.class,
        "lastCumulateTime_Float = " + lastCumulateTime_Float
        + ", firstCumulateTime_Float = " + firstCumulateTime_Float
        + ", lastKey_Long = " + lastKey_Long
        + ", firstKey_Long = " + firstKey_Long
        + ", result_Float = " + result_Float
    );

    return result_Float;
  }
}
