/*
 * Holds the list page size in a static field: it starts at 200 and is then replaced at class load
 * by the tenant deployment setting's page size.
 */
package tw.com.calbetro.team.framework.utility;

import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

/**
 * 客戶資料外掛檔案包裝程式。
 */
public class LCCustomerDataFile {
  /** 清單分頁大小。 */
  public static int LCPAGESIZE;

  static {
    // 查詢分頁筆數預設值。
    LCPAGESIZE = 200;
    // 透過 LCTenantDeploymentSetting 取得分頁筆數設定。
    LCTenantDeploymentSetting setting = LCTenantDeploymentSetting.getInstance();
    LCPAGESIZE = setting.getPageSize();
  }

}
