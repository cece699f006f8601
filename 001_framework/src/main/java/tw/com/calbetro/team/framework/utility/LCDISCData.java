package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.Properties;

/**
 * <p>服務元件/服務項目註冊工具
 * —— 資料程式類別。</p>
 */
public class LCDISCData {
  /** 租戶編號。 */
  private String tenantId;
  /** 專屬租戶之已註冊服務集合。 */
  private Properties tenantServiceProperties;
  /** 專屬租戶已註冊服務清單集合。 */
  private ArrayList tenantServiceList;
  /** 租戶專屬與全域服務註冊集合。 */
  private Properties combinedProperties;
  /** 租戶專屬與全域服務註冊集合 List 化。 */
  private ArrayList combinedServiceList;

  /**
   * 建構子
   * @param tenantId 租戶代碼
   */
  public LCDISCData(String tenantId) {
    this.tenantId = tenantId;
  }

  /**
   * 檢查DISC是否有註冊，檢查到時回傳true
   * @param serviceComponentId 服務元件識別代碼
   * @param serviceId 服務項目識別代碼
   * @return LCDISC註冊狀況
   */
  public boolean contains(String serviceComponentId, String serviceId) {
    // Entries are stored as "componentId.serviceId", so the lookup joins the two with a dot;
    // calling this before updateAndCombine throws because the list is still null.
    return combinedServiceList.contains(serviceComponentId + "." + serviceId);
  }

  /**
   * 取得租戶專屬與全域服務註冊集合。
   * @return 租戶專屬與全域服務註冊集合
   */
  public Properties getCombinedServiceProperties() {
    return combinedProperties;
  }

  /**
   * 租戶專屬服務註冊/服務註冊結合全域服務註冊。
   * @param globalProperties 全域服務註冊集合
   * @param globalServiceList 全域服務註冊清單
   */
  public void updateAndCombine(Properties globalProperties, ArrayList globalServiceList) {
    // Fresh collections are built on each call, so earlier combined content never lingers.
    combinedProperties = new Properties();
    combinedServiceList = new ArrayList();

    // 租戶專屬服務註冊目前為空集合
    tenantServiceProperties = new Properties();
    tenantServiceList = new ArrayList();

    // Tenant entries go in first and global ones after, so a global key overwrites a tenant key of
    // the same name.
    combinedProperties.putAll(tenantServiceProperties);
    combinedProperties.putAll(globalProperties);
    combinedServiceList.addAll(tenantServiceList);
    // The list may hold duplicates when a service is in both lists; contains is unaffected.
    combinedServiceList.addAll(globalServiceList);

  }

  /**
   * 取得租戶id.
   * @return 租戶id
   */
  public String getTenantId() {
    return tenantId;
  }

}
