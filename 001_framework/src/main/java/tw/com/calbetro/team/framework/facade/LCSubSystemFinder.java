/*
 * Turns a use case name into its subsystem name through a map given at construction, then gets
 * that subsystem's facade home from the core service locator and creates a facade. Either map type
 * may be supplied; both are HashMaps of use case to subsystem name.
 */
package tw.com.calbetro.team.framework.facade;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacade;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacadeHome;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;

/**
 * 依 UseCase 名稱找出負責的子系統, 並透過 LCCoreServiceLocator 取得該子系統的 Facade.
 */
public class LCSubSystemFinder implements Serializable {

	private HashMap useCasesSubSystemMap;

	public LCSubSystemFinder(LCUseCasesSubSystemMap useCasesSubSystemMap) {
		this.useCasesSubSystemMap = useCasesSubSystemMap;
	}

	public LCSubSystemFinder(LCUseCasesSubSystemMapforInternal useCasesSubSystemMap) {
		this.useCasesSubSystemMap = useCasesSubSystemMap;
	}

	/**
	 * @return 負責此 UseCase 的子系統名稱, 沒有時回傳 null
	 */
	public String getSubSystemName(String useCasesName) {
		// Returns null for a use case not in the map.
		return (String) useCasesSubSystemMap.get(useCasesName);
	}

	public LCSubSystemFacade getSubSystemFacade(String subSystemName) throws Exception {
		LCSubSystemFacadeHome home = (LCSubSystemFacadeHome) LCCoreServiceLocatorDispenser
				.getCoreServiceLocator().getSubSystemFacadeHome(subSystemName);
		// A new facade is created on every call; nothing is cached here.
		return home.create();
	}

	public LCSubSystemFacade getSubSystemFacadeByUseCasesName(String useCasesName) throws Exception {
		// An unknown use case passes a null subsystem name on to the locator.
		return getSubSystemFacade(getSubSystemName(useCasesName));
	}
}
