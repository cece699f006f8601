/*
 * Keeps one shared two-way index of flags and user accounts, each pairing stamped with the time it
 * was set: flagUserMap maps a flag to account-to-time, and userFlagMap maps an account to
 * flag-to-time. Every write touches both maps, locking each on itself in turn and never nested, so
 * another thread may briefly see a pairing in one map only.
 */
package tw.com.calbetro.team.framework.facade;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.utility.LCTime;

public class LCCrossUserFlag {
	private HashMap flagUserMap = new HashMap();
	private HashMap userFlagMap = new HashMap();

	/**
	 *	為Singleton Pattern，靜態變數，保留此類別的實體物件。
	 */
	static LCCrossUserFlag instance = null;
	/**
	 *	類別的載入執行區段，執行階段只執行一次。
	 */
	static{
		// Built when the class loads, so getInstance never returns null.
		instance = new LCCrossUserFlag();
	}
	private LCCrossUserFlag(){}

	/**
	 *	取得此類別的instance的唯一方法。
	 *	@return  LCCrossUserFlag 此類別的實體物件。　
	 */
	public static synchronized LCCrossUserFlag getInstance(){
		return instance;
	}

	/**
	 * Returns the stored inner map itself, so edits made through it change the index; returns null
	 * when no account holds the flag.
	 */
	public HashMap findAccount(Serializable flagKey){
		HashMap userTimeMap = null;

		synchronized(flagUserMap){
			if(flagUserMap.containsKey(flagKey))
				userTimeMap = (HashMap)flagUserMap.get(flagKey);
		}
		return userTimeMap;
	}

	/**
	 * Unlike findAccount, an unknown account yields a new empty map rather than null.
	 */
	public HashMap findFlag(String account){
		HashMap flagTimeMap = new HashMap();

		synchronized(userFlagMap){
			if(userFlagMap.containsKey(account))
				flagTimeMap = (HashMap)userFlagMap.get(account);
		}
		return flagTimeMap;
	}

	/**
	 * Setting a pairing that already exists only overwrites its time stamp.
	 */
	public void setFlag(Serializable flag, String account){
		LCTime nowTime = new LCTime();
		synchronized(flagUserMap){
			if(flagUserMap.containsKey(flag)){
				HashMap userTimeMap = (HashMap)flagUserMap.get(flag);
				userTimeMap.put(account, nowTime.getDateTimeString());
			}else{
				HashMap userTimeMap = new HashMap();
				userTimeMap.put(account, nowTime.getDateTimeString());
				flagUserMap.put(flag, userTimeMap);
			}
		}
		synchronized(userFlagMap){
			if(userFlagMap.containsKey(account)){
				HashMap flagTimeMap = (HashMap)userFlagMap.get(account);
				flagTimeMap.put(flag, nowTime.getDateTimeString());
			}else{
				HashMap flagTimeMap = new HashMap();
				flagTimeMap.put(flag, nowTime.getDateTimeString());
				userFlagMap.put(account, flagTimeMap);
			}
		}
	}

	/**
	 * Returns true only when the pairing is found in both maps; an inner map is dropped once its
	 * last entry is removed.
	 */
	public boolean removeFlag(Serializable flag, String account){
		synchronized(flagUserMap){
			if(flagUserMap.containsKey(flag)){
				HashMap userTimeMap = (HashMap)flagUserMap.get(flag);
				if(userTimeMap.containsKey(account)){
					userTimeMap.remove(account);
					if(userTimeMap.size() == 0)
						flagUserMap.remove(flag);
				}else
					return false;
			}else
				return false;
		}
		synchronized(userFlagMap){
			if(userFlagMap.containsKey(account)){
				HashMap flagTimeMap = (HashMap)userFlagMap.get(account);
				if(flagTimeMap.containsKey(flag)){
					flagTimeMap.remove(flag);
					if(flagTimeMap.size() == 0)
						userFlagMap.remove(account);
				}else
					return false;
			}else
				return false;
		}

		return true;
	}

	public void removeFlag(String account){
		HashMap flagTimeMap = null;
		synchronized(userFlagMap){
			if(userFlagMap.containsKey(account)){
				flagTimeMap = (HashMap)userFlagMap.get(account);
				userFlagMap.remove(account);
			}
		}
		if(flagTimeMap != null){
			// Each flag in the detached map loses this account, and a flag with no accounts left
			// is dropped from flagUserMap.
			Object[] flagArray = flagTimeMap.keySet().toArray();
			Object flag;
			for(int i=0; i<flagArray.length; i++){
			 	flag = flagArray[i];
				synchronized(flagUserMap){
					if(flagUserMap.containsKey(flag)){
						HashMap userTimeMap = (HashMap)flagUserMap.get(flag);
						if(userTimeMap.containsKey(account)){
							userTimeMap.remove(account);
							if(userTimeMap.size()==0)
								flagUserMap.remove(flag);
						}
					}
				}
			}
		}
	}
}
