/*
 * Builds one use case to subsystem map by asking each named subsystem's facade for its own map and
 * merging the answers. The default constructor asks this domain's subsystems; the protected one
 * accepts any list, which lets a subclass choose a wider set. askSubSystem is shared with
 * LCSubSystemPoller.
 */
package tw.com.calbetro.team.framework.facade;

import java.util.HashMap;
import java.util.Vector;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacade;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacadeHome;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * UseCase 與子系統名稱的對映表 (UseCase name -> SubSystem name),
 * 由此 Domain 的各子系統 Facade 回報自己負責的 UseCases 組成.
 */
public class LCUseCasesSubSystemMap extends HashMap {

	public LCUseCasesSubSystemMap() {
		this(LCDeployFileLoader.getInstance().getThisDomainSubSystemNames());
	}

	protected LCUseCasesSubSystemMap(Vector subSystemNames) {
		for (int i = 0; i < subSystemNames.size(); i++) {
			// Merged in list order, so a use case reported by two subsystems keeps the later one's
			// entry.
			putAll(askSubSystem((String) subSystemNames.get(i)));
		}
	}

	/**
	 * 向子系統的 Facade 取得其 UseCases 對映表; 無法連到該子系統時回傳空的對映表
	 * @param subSystemName 子系統名稱
	 * @return UseCase 與子系統名稱的對映表
	 */
	static HashMap askSubSystem(String subSystemName) {
		// A failed locator lookup, facade creation or remote call is logged and yields an empty
		// map, so one unreachable subsystem does not stop the map from being built.
		try {
			LCSubSystemFacadeHome home = (LCSubSystemFacadeHome) LCCoreServiceLocatorDispenser
					.getCoreServiceLocator().getSubSystemFacadeHome(subSystemName);
			LCSubSystemFacade subSystemFacade = home.create();
			return subSystemFacade.getUseCaseSubSystemMap(subSystemName);
		} catch (Exception ex) {
			LCLogger.error(LCUseCasesSubSystemMap.class, "無法取得 " + subSystemName
					+ " 子系統的 UseCases 對映表: " + LCException.printStackTrace(ex));
			return new HashMap();
		}
	}
}
