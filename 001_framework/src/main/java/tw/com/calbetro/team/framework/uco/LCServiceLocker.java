/*
 * Limits a fixed list of cost and plan services to one recorded run at a time. checkServiceLock
 * records a start time, or throws LCUCOException while a matching run is still recorded, and
 * processUnLock removes that record. The two plan services are keyed per PLANEXECUTIONID, so
 * different plan executions can run side by side. An entry that is never unlocked blocks later
 * runs until a later check finds it older than maxLockTime, or until clearLock is called.
 */
package tw.com.calbetro.team.framework.uco;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.com.calbetro.team.framework.utility.LCLogger;

//For Cost / Plan Module Control
public class LCServiceLocker {
	/**
	 * Keys are tenant and service name, plus plan execution id for the two plan services, mapped
	 * to lock start time in ms. The map is static and is accessed only under the class lock.
	 */
	private static HashMap runningMap = new HashMap();
	/**
	 * 12 × 60 minutes × 60 s × 1000 ms = 43,200,000 ms, which fits in int arithmetic before it is
	 * widened to long.
	 */
	private static long    maxLockTime = (60 * 12) * 60 * 1000;	// 12hr

	/**
	 * Only exact, case-sensitive matches of these names are controlled; every other service passes
	 * through both methods untouched.
	 */
	private static ArrayList<String> controlList = new ArrayList<String>();
	static{
		// *** Cost Module Service Control
		controlList.add("UC_COST_COSTCLOSEJOURNAL.CHKCOSTCLOSEJOURNALBILLEXCEPTION");
		controlList.add("UC_COST_COSTCLOSEJOURNAL.CHKCOSTCLOSEJOURNALSTOCKEXCEPTION");      
		controlList.add("UC_COST_COSTCLOSEJOURNAL.CHKWORKLOWLEVELCODEEXCEPTION");
		controlList.add("UC_COST_COSTEXECUTION.CHKCALCULATEDATA");
		controlList.add("UC_COST_COSTEXECUTION.CRTCALCULATEDATA");
		controlList.add("UC_COST_COSTEXECUTION.CALBEFOREREWORKWORKCOST");
		controlList.add("UC_COST_COSTEXECUTION.CALAFTERREWORKWORKCOST");
		// *** Plan Module 
		controlList.add("UC_PLAN_PLANEXECUTION.EXEMRP");
		controlList.add("UC_PLAN_PLANEXECUTION.EXEMPS");

	}
	
	//1. Check -> put runningMap
	public static synchronized void checkServiceLock(String tenandId,String serviceFullName, HashMap param) throws LCUCOException{
		if(!controlList.contains(serviceFullName)) return;

		long currentTime = new Date().getTime();
		// An empty map holds nothing to purge or collide with, so the lock is recorded at once.
		// For example, tenant T1 running EXEMRP for plan P9 stores the key
		// T1----UC_PLAN_PLANEXECUTION.EXEMRP----P9.
		if(runningMap.size() == 0){
			// plan services are locked per plan execution id
			if("UC_PLAN_PLANEXECUTION.EXEMRP".equals(serviceFullName) || "UC_PLAN_PLANEXECUTION.EXEMPS".equals(serviceFullName)) {
				String planExecutionId = (String)param.get("PLANEXECUTIONID");
				runningMap.put(tenandId + "----" + serviceFullName+"----"+planExecutionId, Long.valueOf(currentTime));
			} else {
			runningMap.put(tenandId + "----" + serviceFullName, Long.valueOf(currentTime));
			LCLogger.debug(LCServiceLocker.class, "runningMap = " + runningMap);
			}
		}else{
			// Check LockTime > MaxTime -> remove
			Set keySet = runningMap.keySet();
			// Removal goes through the iterator so that purging during the walk avoids a
			// ConcurrentModificationException.
			Iterator it = keySet.iterator();
			while(it.hasNext()){
				String oneLockEntry = (String)it.next();
				long runningStarTime = ((Long)runningMap.get(oneLockEntry)).longValue();
				// An entry started 13 hours ago has an age of 46,800,000 ms, which exceeds
				// 43,200,000, so it is dropped and no longer blocks new runs.
				if((currentTime - runningStarTime) > maxLockTime){
					it.remove();
					LCLogger.debug(LCServiceLocker.class, "runningMap = " + runningMap);
				}
			}

			// Built for every service; a missing PLANEXECUTIONID is concatenated as the text null.
			String planExecutionId = (String)param.get("PLANEXECUTIONID");
			String planEntryKey = tenandId + "----" + serviceFullName+"----"+planExecutionId;

			// Lock if the same service is running
			if(runningMap.containsKey(tenandId + "----" + serviceFullName)){
				LCLogger.info(LCServiceLocker.class, "runningMap = " + runningMap);
				throw new LCUCOException(LCServiceLocker.class, serviceFullName + " is Lock Because " + serviceFullName + " is Running!!", serviceFullName + " is Lock Because " + serviceFullName + " is Running!!");
			} else if (runningMap.containsKey(planEntryKey)){
				LCLogger.info(LCServiceLocker.class, "runningMap = " + runningMap);
				throw new LCUCOException(LCServiceLocker.class, serviceFullName + " is Lock Because " + serviceFullName + "(PlanExecution ID ="+planExecutionId+") is Running!!", serviceFullName + " is Lock Because " + serviceFullName + "(PlanExecution ID ="+planExecutionId+") is Running!!");
			}
			
			if("UC_PLAN_PLANEXECUTION.EXEMRP".equals(serviceFullName) || "UC_PLAN_PLANEXECUTION.EXEMPS".equals(serviceFullName)) {
				runningMap.put(planEntryKey, Long.valueOf(currentTime));
			} 	else {
			runningMap.put(tenandId + "----" + serviceFullName, Long.valueOf(currentTime));
		}
	}
	}	
	
	/**
	 * Rebuilds the key exactly as checkServiceLock did, so a plan service must pass the same
	 * PLANEXECUTIONID. Removing an absent key changes nothing.
	 */
	public static synchronized void processUnLock(String tenandId,String serviceFullName, HashMap param){
		if(!controlList.contains(serviceFullName)) return;
		if("UC_PLAN_PLANEXECUTION.EXEMRP".equals(serviceFullName) || "UC_PLAN_PLANEXECUTION.EXEMPS".equals(serviceFullName)) {
			String planExecutionId = (String)param.get("PLANEXECUTIONID");
			runningMap.remove(tenandId + "----" + serviceFullName+"----"+planExecutionId);
			LCLogger.debug(LCServiceLocker.class, "runningMap = " + runningMap);
		} else {
		runningMap.remove(tenandId + "----" + serviceFullName);
		LCLogger.debug(LCServiceLocker.class, "runningMap = " + runningMap);
	}		
	}
	
	/**
	 * Drops every lock for every tenant at once.
	 */
	public static synchronized void clearLock(){
		runningMap.clear();
		LCLogger.debug(LCServiceLocker.class, "runningMap = " + runningMap);
	}

}
