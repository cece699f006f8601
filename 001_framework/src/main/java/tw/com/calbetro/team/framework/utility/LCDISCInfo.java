/*
 * Builds per-tenant registries of enabled service components from LCDISC.properties and keeps them
 * in one shared instance created at class load. update reads the file into the global properties
 * and list, then gives each tenant id from LCTenantAuthSetting an LCDISCData combined with those
 * globals, and merges the tenants' combined properties into wholeSystemServiceProperties. Lookups
 * by tenant id go to that tenant's LCDISCData, whose tenant-specific part is always empty, so
 * every tenant holds exactly the global registrations.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;

/**
 * <p>即時服務整合元件(Dynamic Integration Service Component)
 * —— 管理程式類別。
 * </p>
 */
public class LCDISCInfo {
  /** LCDISCInfo 物件實體。 */
  static LCDISCInfo instance = null;

  /** 租戶註冊清單。 */
  private HashMap tenantMap = new HashMap();

  /** 儲存全域服務註冊清單。 */
  private Properties globalServiceProperties;
  /** 儲存全域服務註冊清單 List 化。 */
  private ArrayList globalServiceList;
  /** 所有租戶註冊清單集合。 */
  private Properties wholeSystemServiceProperties;

  /**
   * 已啟用之服務元件所對應的 DISC 執行 UCO 名稱。
   */
  public static String DISCUCO = "LCToolFTDISCExecutionUCO";

  static {
    instance = new LCDISCInfo();
  }

  /**
   * 建構子。
   */
  private LCDISCInfo() {
    // Loads everything here, so the instance is already populated when getInstance returns it.
    update();
  }

  /**
   * 取得LCDISCInfo物件實體。
   * @return LCDISCInfo 物件實體。
   */
  public static LCDISCInfo getInstance() {
    if (instance == null) {
      instance = new LCDISCInfo();
    }
    return instance;
  }

  /**
   * 取得某Tenant特定服務是否含註冊。
   * @param tenantId 租戶代碼
   * @param serviceComponentId 服務元件識別代碼
   * @param serviceId 服務項目識別代碼
   * @return 服務註冊狀況
   */
  public boolean contains(String tenantId, String serviceComponentId, String serviceId) {
    // A tenant id missing from tenantMap yields null here and a NullPointerException.
    return ((LCDISCData)tenantMap.get(tenantId)).contains(serviceComponentId, serviceId);
  }

  /**
   * 取得某Tenant所有註冊服務。
   * @param tenantId 租戶代碼
   * @return 某Tenant所有註冊服務
   */
  public Properties getCombinedProperties(String tenantId) {
    return ((LCDISCData)tenantMap.get(tenantId)).getCombinedServiceProperties();
  }

  /**
   * 所有租戶註冊清單集合。
   * @return 所有租戶註冊清單集合
   */
  public Properties getWholeSystemProperties() {
    return wholeSystemServiceProperties;
  }

  /**
   * 取得整套系統最新即時服務註冊。
   */
  public void update() {
    // The globals must be refreshed first, because both branches below combine tenants with them.
    updateGlobalServiceProperties();

     /*** 取得所有租戶代碼 ** */
     LCTenantAuthSetting tenantAuthSetting = LCTenantAuthSetting.getInstance();
     ArrayList tenantIds = tenantAuthSetting.getTenantIds();

    // 已存在的租戶重新結合註冊，否則建立新的 LCDISCData
    Iterator tenantIterator = tenantIds.iterator();
    while (tenantIterator.hasNext()) {
      String tenantId = (String) tenantIterator.next();
      if (tenantMap.get(tenantId) != null) {
        // Recombines an existing tenant with the new globals. It also rebuilds
        // wholeSystemServiceProperties, which is built once more after the loop.
        update(tenantId);
      }
      else {
        // A tenant seen for the first time gets a new LCDISCData, combined before it is stored.
        LCDISCData oneData = new LCDISCData(tenantId);
        oneData.updateAndCombine(globalServiceProperties, globalServiceList);
        tenantMap.put(tenantId, oneData);
      }
    }

    // Runs after the loop, so tenants added in it are included.
    updateWholeSystemServiceProperties();

  }

  /**
   * 取得某Tenant最新即時服務註冊。
   * @param tenantId 租戶代碼
   */
  public void update(String tenantId) {
    LCDISCData oneExistingData = (LCDISCData)tenantMap.get(tenantId);
    // An unknown tenant is ignored, but the whole-system set is still rebuilt.
    if (oneExistingData != null) {
      oneExistingData.updateAndCombine(globalServiceProperties, globalServiceList);
    }

    updateWholeSystemServiceProperties();
  }

  /**
   * 所有租戶註冊更新。
   */
  private void updateWholeSystemServiceProperties() {
    // A fresh object replaces the old one, so a caller that already got the old set from
    // getWholeSystemProperties keeps seeing the old contents.
    wholeSystemServiceProperties = new Properties();
    LCTenantAuthSetting tenantAuthSetting = LCTenantAuthSetting.getInstance();
    ArrayList tenantIds = tenantAuthSetting.getTenantIds();
    Iterator tenantIterator = tenantIds.iterator();
    LCDISCData oneExistingData;
    while (tenantIterator.hasNext()) {
      String tenantId = (String) tenantIterator.next();
      // Only ids currently listed by LCTenantAuthSetting are merged. A tenant dropped from that
      // list stays in tenantMap but is left out of this set.
      if (tenantMap.get(tenantId) != null) {
        oneExistingData = (LCDISCData)tenantMap.get(tenantId);
        wholeSystemServiceProperties.putAll(oneExistingData.getCombinedServiceProperties());
      }
    }
  }

  /**
   * 全域服務註冊更新，讀取 LCDISC.properties 並將啟用項目對應至 DISCUCO。
   */
  public void updateGlobalServiceProperties() {
    globalServiceProperties = new Properties();
    globalServiceList = new ArrayList();

    Properties prop = getDISCUCOProperties();
    Set keySet = prop.keySet();
    Iterator it = keySet.iterator();
    while (it.hasNext()) {
      String oneKey = (String) it.next();
      String isStartUse = prop.getProperty(oneKey);
      // Only the exact value "Y" enables an entry. Any other value, including lower case, is
      // skipped.
      if ("Y".equals(isStartUse)) {
        // 只轉換有開啟使用註冊項目
        String oneServiceComponentId = oneKey.substring(0, oneKey.indexOf("."));
        globalServiceProperties.put(oneServiceComponentId, DISCUCO);
        // The full key is kept because LCDISCData.contains looks up the component and service
        // joined by a dot.
        globalServiceList.add(oneKey);
      }
    }


  }

  /**
   * 取得 LCDISC.properties Properties。
   * @return LCDISC.properties 設定檔案內容
   */
  private Properties getDISCUCOProperties() {
    Properties oneProperties = new Properties();

    InputStream is = null;
    try {
      is = new LCUnicodeInputStream(new FileInputStream(LCclasspath.getLCclasspathSubpath("disc") + "LCDISC.properties"), "UTF8");
      LCLogger.info(this, "Processing getDISCUCOProperties()");
      oneProperties.load(is);
    }
    catch (Exception ex) {
      // A missing or unreadable file is only logged. The empty Properties returned then leaves no
      // service registered.
      LCLogger.info(this, "無法正確讀取檔案: " + LCclasspath.getLCclasspathSubpath("disc") + "LCDISC.properties");
    }
    finally {
      // Closing runs in finally, so the stream is closed whether or not loading succeeded.
      try {
        if (is != null) {
          is.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return oneProperties;
  }


}
