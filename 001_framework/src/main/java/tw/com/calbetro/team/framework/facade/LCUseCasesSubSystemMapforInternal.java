package tw.com.calbetro.team.framework.facade;

import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;

/**
 * 供內部叫用 (LCInternalBusinessDelegate) 的 UseCase 與子系統名稱對映表,
 * 包含部署檔中所有的子系統, 不限於此 Domain.
 */
public class LCUseCasesSubSystemMapforInternal extends LCUseCasesSubSystemMap {

	public LCUseCasesSubSystemMapforInternal() {
		// Building this map contacts every subsystem named in the deploy file.
		super(LCDeployFileLoader.getInstance().getSubSystemName());
	}
}
