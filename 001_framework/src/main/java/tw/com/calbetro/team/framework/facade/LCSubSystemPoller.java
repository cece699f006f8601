/*
 * Keeps process-wide, lazily filled maps from use case to subsystem, one for regular subsystems
 * and one for backup subsystems, built by asking each subsystem of this domain through
 * LCUseCasesSubSystemMap.askSubSystem. A lookup that misses triggers a full re-poll, so newly
 * deployed subsystems are picked up without a restart. All public methods synchronize on the
 * single instance.
 */
package tw.com.calbetro.team.framework.facade;

import java.util.HashMap;
import java.util.Vector;

import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;

/**
 * 向此 Domain 的各子系統輪詢其 UseCases 對映表; 名稱含 "Backup" 的子系統為備援子系統,
 * 另存一份對映表. 找不到某個 UseCase 時重新輪詢一次.
 */
public class LCSubSystemPoller {

	/**
	 * Created eagerly when the class loads; the maps stay null until the first request.
	 */
	private static LCSubSystemPoller instance = new LCSubSystemPoller();

	private HashMap useCaseSubSystemMap = null;

	private HashMap useCaseBackupSubSystemMap = null;

	private LCSubSystemPoller() {
	}

	public static LCSubSystemPoller getInstance() {
		return instance;
	}

	/**
	 * 重新向各子系統取得 UseCases 對映表
	 */
	private synchronized void poll() {
		HashMap formalMap = new HashMap();
		HashMap backupMap = new HashMap();
		Vector subSystemNames = LCDeployFileLoader.getInstance().getThisDomainSubSystemNames();
		for (int i = 0; i < subSystemNames.size(); i++) {
			String subSystemName = (String) subSystemNames.get(i);
			HashMap map = LCUseCasesSubSystemMap.askSubSystem(subSystemName);
			// Any subsystem whose name contains "Backup" anywhere goes to the backup map; with
			// putAll, a later subsystem overrides an earlier one for the same use case.
			if (subSystemName.indexOf("Backup") >= 0)
				backupMap.putAll(map);
			else
				formalMap.putAll(map);
		}
		// Both maps are replaced only after every subsystem has been asked.
		useCaseSubSystemMap = formalMap;
		useCaseBackupSubSystemMap = backupMap;
	}

	public synchronized HashMap getUseCaseSubSystemMap() {
		if (useCaseSubSystemMap == null)
			poll();
		// Returns a shallow copy so callers cannot change the cached map.
		return (HashMap) useCaseSubSystemMap.clone();
	}

	public synchronized HashMap getUseCaseBackupSubSystemMap() {
		if (useCaseBackupSubSystemMap == null)
			poll();
		return (HashMap) useCaseBackupSubSystemMap.clone();
	}

	public synchronized String getSubSystemName(String useCasesName) {
		// A miss re-polls every subsystem each time; if the use case is still absent the result is
		// null.
		if (!getUseCaseSubSystemMap().containsKey(useCasesName))
			poll();
		return (String) useCaseSubSystemMap.get(useCasesName);
	}

	public synchronized String getBackupSubSystemName(String useCasesName) {
		if (!getUseCaseBackupSubSystemMap().containsKey(useCasesName))
			poll();
		return (String) useCaseBackupSubSystemMap.get(useCasesName);
	}
}
