/*
 * Collects per-tenant performance log lines in one shared instance and forwards them in batches
 * through LCInternalBusinessDelegate to the UC_TOOL_FT_PERFORMANCELOG service. A tenant's messages
 * are recorded only if clockIn was called for it within the last five minutes. Each accepted
 * message is also written to a tenant-specific log file by temporarily switching LCLogger's file
 * name. Success messages may trigger a server status sample and fill a buffer; once the buffer is
 * full, its contents are sent along with any queued exception messages. Per-tenant lists and
 * timestamps are keyed by tenant id and created from LCTenantAuthSetting when the instance is
 * built.
 */
package tw.com.calbetro.team.framework.utility;

import com.sun.management.OperatingSystemMXBean;

import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.jboss.mx.util.MBeanServerLocator;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * Buffers success and exception performance log messages per tenant
 * and sends them to the performance log service once the success buffer is full.
 * Also records application server status (CPU, memory, connections, GC).
 */
public class LCPerformanceLogSender {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object and builds
     * a new one only if the field has been set to null.
     */
    static LCPerformanceLogSender instance = new LCPerformanceLogSender();

    private int bufferSize = 20;    // number of success log messages buffered before sending.

    private HashMap tenant_successLogList_Map;    // Store success log message of certain tenant

    private HashMap tenant_exceptionLogList_Map;  // Store exception log message of certain tenant

    /**
     * Holds each tenant's last clockIn time in milliseconds; tenants start at 0, which is always
     * older than the five-minute window, so nothing is logged for a tenant until clockIn is
     * called.
     */
    private HashMap tenant_clockInTstamp_Map;

    /**
     * Service names whose messages both send methods drop; it includes CRTSUCCESSPERFORMANCELOG
     * and CRTEXCEPTIONPERFORMANCELOG, the two actions this class itself sends to.
     */
    private HashSet serviceNotLogSet;

    /**
     * Keyed by the nanoTime string of each sample, with one status map per sample; this class adds
     * entries but never removes them.
     */
    private LCLinkedHashMap appServerStatusMap;

    /**
     * Maps a nanoTime string to the process CPU time read at that moment, so the next sample can
     * find the previous CPU reading through latestSystemNano.
     */
    private LCLinkedHashMap systemNano_CpuNanoMap;

    /**
     * nanoTime of the last stored sample; its starting value of 0 has no entry in
     * systemNano_CpuNanoMap, so the first sample only seeds the map.
     */
    private Long latestSystemNano = new Long(0L);

    /**
     * The platform MBean server is used for the OS bean proxy, while the JBoss server located
     * below is queried for connection pool and transaction counters.
     */
    private MBeanServerConnection mbsc = ManagementFactory.getPlatformMBeanServer();

    private MBeanServer  mBeanServer = MBeanServerLocator.locateJBoss();

    private OperatingSystemMXBean osMBean;
    /**
     * Five minutes in milliseconds (300000); sendSuccess uses this field, but sendException
     * repeats the same value as a literal.
     */
    private int clockInInterval = 5*60*1000;

    private LCPerformanceLogSender() {
        initialize();
    }

    public static LCPerformanceLogSender getInstance() {
        if( instance == null ){
            instance = new LCPerformanceLogSender();
        }
        return instance;
    }

    private void initialize() {
        tenant_successLogList_Map = new HashMap();
        tenant_exceptionLogList_Map = new HashMap();
        tenant_clockInTstamp_Map = new HashMap();
        appServerStatusMap = new LCLinkedHashMap();
        systemNano_CpuNanoMap = new LCLinkedHashMap();

        try {
            // If the proxy cannot be created, osMBean stays null and recordAppServerStatus returns
            // before sampling, while message logging still works.
            osMBean = ManagementFactory.newPlatformMXBeanProxy(mbsc, ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, OperatingSystemMXBean.class);
        } catch (IOException ex) {
            LCLogger.info(LCPerformanceLogSender.class, "ManagementFactory.newPlatformMXBeanProxy() Encounter IOException: "+LCException.printStackTrace(ex));
        }

        // Create Success & Exception LogArrayList for each tenant.
        ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();
        Iterator it = tenantIds.iterator();

        while( it.hasNext() ){
            String tenantId = (String)it.next();
            // Create Success Log for each tenant.
            if( tenant_successLogList_Map.get(tenantId) == null ){
                ArrayList logList = new ArrayList();
                tenant_successLogList_Map.put(tenantId, logList);
            }

            // Create Exception Log for each tenant.
            if( tenant_exceptionLogList_Map.get(tenantId) == null ){
                ArrayList logList = new ArrayList();
                tenant_exceptionLogList_Map.put(tenantId, logList);
            }

            // Create tstamp for each tenant
            if( tenant_clockInTstamp_Map.get(tenantId) == null ){
                tenant_clockInTstamp_Map.put(tenantId,new Long(0));
            }
        }

        // Determine which service is not logged.
        serviceNotLogSet = new HashSet();
        serviceNotLogSet.add("QRYFILTERSETTING");
        serviceNotLogSet.add("QRYTABLEFORMAT");
        serviceNotLogSet.add("QRYSERVICEFILTER");
        serviceNotLogSet.add("QRYLOGINAPPLICATIONPROGRAM");
        serviceNotLogSet.add("GETPERSONALARGS");
        serviceNotLogSet.add("QRYNOTEFILTER");
        serviceNotLogSet.add("GETBASICCUSTOMERDATA");

        serviceNotLogSet.add("CRTSUCCESSPERFORMANCELOG");
        serviceNotLogSet.add("CRTEXCEPTIONPERFORMANCELOG");
        serviceNotLogSet.add("EXEPERFORMANCELOGTRANSFER");
        serviceNotLogSet.add("QRYSERVICEFILTERBYSTANDARD");
        serviceNotLogSet.add("SENDCUSTOMERDATA");
    }

    /**
     * Opens the five-minute logging window for this tenant; a tenant id not seen at initialization
     * gets a timestamp but no log lists, so its messages reach the null-list branches.
     */
    public void clockIn(String tenantId) {
        tenant_clockInTstamp_Map.put(tenantId, System.currentTimeMillis());
    }

    public void sendSuccess(LCStatefulKeeper sfk, String serviceName, String tenantId, String logMessage) {
        if (serviceNotLogSet.contains(serviceName)) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        Long clockInTstamp = (Long) tenant_clockInTstamp_Map.get(tenantId);
        // Example: clockIn at 1,000,000 ms and a call at 1,400,000 ms gives 1,000,000 < 1,100,000,
        // so the message is dropped; a call at 1,250,000 ms is kept.
        if (clockInTstamp == null || clockInTstamp < nowTime - clockInInterval) {
            return;
        }

        recordAppServerStatus(tenantId);

        // The logger's file name is switched to the tenant's performance log, and each return path
        // below restores the previous name.
        String oldLogFile = LCLogger.getLogFileName();
        LCLogger.setLogFileName(tenantId+ "_" + "PerformanceLog.log");
        LCLogger.info(LCPerformanceLogSender.class, logMessage);
        ArrayList successLogList = (ArrayList) tenant_successLogList_Map.get(tenantId);
        if (successLogList == null) {
            LCLogger.error(LCPerformanceLogSender.class, "successLogList is null!!");
            LCLogger.setLogFileName(oldLogFile);
            return;
        }

        successLogList.add(logMessage);

        if (successLogList.size() < bufferSize) {
            LCLogger.setLogFileName(oldLogFile);
            return;
        }

        if (successLogList.size() >= bufferSize) {
            HashMap param = new HashMap();
            param.put("SENDERACCOUNT", sfk.getSenderAccount());
            param.put("HOSTINFO", sfk.getHostInfo());
            // A clone is sent because the list is cleared right after, before the send runs.
            param.put("LOGMESSAGE", successLogList.clone());
            successLogList.clear();
            try {
                LCInternalBusinessDelegate businessDelegate = new LCInternalBusinessDelegate(sfk);
                new LCMessageSet(businessDelegate.send("UC_TOOL_FT_PERFORMANCELOG", "CRTSUCCESSPERFORMANCELOG", param));

                // Queued exception messages are flushed only here, after the success batch has
                // been sent; if that send throws, they stay queued for the next full batch.
                ArrayList exceptionLogList = (ArrayList) tenant_exceptionLogList_Map.get(tenantId);
                if (exceptionLogList == null) {
                    LCLogger.error(LCPerformanceLogSender.class, "exceptionLogList is null!!");
                } else {
                    if (exceptionLogList.size() > 0) {
                        HashMap param2 = new HashMap();
                        param2.put("SENDERACCOUNT", sfk.getSenderAccount());
                        param2.put("HOSTINFO", sfk.getHostInfo());
                        param2.put("LOGMESSAGE", exceptionLogList.clone());
                        exceptionLogList.clear();
                        new LCMessageSet(businessDelegate.send("UC_TOOL_FT_PERFORMANCELOG", "CRTEXCEPTIONPERFORMANCELOG", param2));
                    }
                }
            } catch (Exception ex) {
                // Errors while sending performance logs are ignored.
            }
        }
        LCLogger.setLogFileName(oldLogFile);
    }

    /**
     * Uses the same five-minute window as sendSuccess, but it neither samples server status nor
     * sends anything; its messages wait for the next success flush.
     */
    public void sendException(LCStatefulKeeper sfk, String serviceName, String tenantId, String logMessage) {
        if (serviceNotLogSet.contains(serviceName)) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        Long clockInTstamp = (Long) tenant_clockInTstamp_Map.get(tenantId);
        if (clockInTstamp == null || clockInTstamp < nowTime - 5*60*1000) {
            return;
        }

        String oldLogFile = LCLogger.getLogFileName();
        LCLogger.setLogFileName(tenantId+ "_" + "PerformanceLog.log");
        LCLogger.error(LCPerformanceLogSender.class, logMessage);
        ArrayList exceptionLogList = (ArrayList)tenant_exceptionLogList_Map.get(tenantId);
        if( exceptionLogList == null ){
            LCLogger.error(LCPerformanceLogSender.class,"exceptionLogList is null!!");
            LCLogger.setLogFileName(oldLogFile);
            return;
        }

        exceptionLogList.add(logMessage);
        LCLogger.setLogFileName(oldLogFile);

    }

    /**
     * Called from sendSuccess for accepted messages. The first qualifying call only stores a CPU
     * reading, and each later one computes utilization against the reading stored under
     * latestSystemNano.
     */
    private void recordAppServerStatus(String tenantId) {
        Long afterSystemNano = System.nanoTime();
        Long beforeSystemNano = latestSystemNano;

        // Record at most once per second.
        if( afterSystemNano-beforeSystemNano<1000000000 ){
            return;
        }

        // If osMBean is null, then quit recording process.
        if( osMBean == null ){
            return;
        }

        // Get afterCpuNano and beforeCpuNano
        Long afterCpuNano = osMBean.getProcessCpuTime();
        Long beforeCpuNano = (Long)systemNano_CpuNanoMap.get(beforeSystemNano.toString());


        LCLogger.info(LCPerformanceLogSender.class, "System Time: "+afterSystemNano.toString()+", CPU used: "+afterCpuNano.toString());

        // If there is no earlier CPU sample, store this one and wait for the next call.
        if( beforeCpuNano == null ){
            // Hash System Time and CPU Nano in order to collect CPU Utilization.
            systemNano_CpuNanoMap.put(afterSystemNano.toString(), afterCpuNano);
            latestSystemNano = afterSystemNano;
            return;
        }

        // getProcessCpuTime is CPU time summed over the process's threads, so the ratio can exceed
        // 1 on several cores; for example, 1.5e9 ns of CPU time over 1.0e9 ns of wall time gives
        // 1.5.
        float cpuUtilization;
        if( afterSystemNano>beforeSystemNano ){
            cpuUtilization = new Float(afterCpuNano-beforeCpuNano)/(afterSystemNano-beforeSystemNano);
        } else {
            cpuUtilization = 0;
        }
        LCLogger.info(LCPerformanceLogSender.class,"(afterCpuNano - beforeCpuNano) = "+(afterCpuNano - beforeCpuNano)
                +", (afterSystemNano - beforeSystemNano) = "+(afterSystemNano - beforeSystemNano)
                + ", CPU Utilization: " + cpuUtilization);

            HashMap oneRecord = new HashMap();
            Runtime runtime = Runtime.getRuntime();
            // Integer division truncates to whole megabytes; for example, 1,610,612,736 bytes
            // becomes 1536.
            long allocatedMemory =runtime.totalMemory()/1024/1024;
            long freeMemory = runtime.freeMemory()/1024/1024;

            // If the first lookup fails, both counters stay 0; if only the second fails, only
            // commitCount stays 0. The record is stored either way.
            Long inUseConnectionCount = 0L;
            Long commitCount = 0L;

            try {
                String dataSourceName  =  LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
                // The pool MBean name includes the tenant's data source name, so each tenant
                // reports its own in-use connection count.
                inUseConnectionCount = (Long)  mBeanServer.getAttribute(new ObjectName("jboss.jca:service=ManagedConnectionPool,name="+dataSourceName), new String("InUseConnectionCount"));
	            commitCount = (Long)  mBeanServer.getAttribute(new ObjectName("jboss:service=TransactionManager"), new String("CommitCount"));

            } catch (Exception e) {
                LCLogger.error(LCPerformanceLogSender.class, "Getting ManagedConnectionPool Encounter Exception:" + LCException.printStackTrace(e));
            }

    		// Each collector and memory pool name gets a running index suffix starting at 1, so
    		// entries stay distinguishable within the joined string.
    		List<GarbageCollectorMXBean> gcList = ManagementFactory.getGarbageCollectorMXBeans();
    		int count = 0;
    		String gcStr="";
    		for (GarbageCollectorMXBean tmpGC : gcList)
    		{
    			count++;
    			gcStr += "Name: "+tmpGC.getName()+"_"+count+", Collection count: "+tmpGC.getCollectionCount()+"Collection time: "+tmpGC.getCollectionTime()+" :: ";
    		}

    		count = 0;
    		String mpStr ="";
    		System.out.println("Memory Pools Info");
    		List<MemoryPoolMXBean> memoryList = ManagementFactory.getMemoryPoolMXBeans();
    		for (MemoryPoolMXBean tmpMem : memoryList) {
    			count++;
    			mpStr +="Name: "+tmpMem.getName()+"_"+count+", Usage: "+tmpMem.getUsage()+", Collection Usage: "+tmpMem.getCollectionUsage()+", Peak Usage: "+tmpMem.getPeakUsage()+", Type: "+tmpMem.getType()+" :: ";
    		}

    		MemoryUsage mu = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();

    	    MemoryUsage muNH = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();

    	    String hm ="Init :"+mu.getInit()+", Max :"+mu.getMax()+", Commited :"+mu.getCommitted();

    	    String nhm ="Init NH :"+ muNH.getInit()+", Max NH :"+muNH.getMax()+", Used NH:"+muNH.getUsed()+", Commited NH:"+muNH.getCommitted();

            oneRecord.put("FREEMEMORY", new BigDecimal(freeMemory));
            oneRecord.put("ALLOCATEDMEMORY", new BigDecimal(allocatedMemory));
            oneRecord.put("CPUUTILIZATION", new BigDecimal(cpuUtilization));
            oneRecord.put("INUSECONNECTIONCOUNT", new BigDecimal(inUseConnectionCount));
            oneRecord.put("COMMITCOUNT", new BigDecimal(commitCount));
            oneRecord.put("GarbageCollection", gcStr);
            oneRecord.put("MemoryPool", mpStr);
            oneRecord.put("HeapMemoryUsage", hm);
            oneRecord.put("NonHeapMemoryUsage", nhm);

            // Storing the CPU reading under the same key and then updating latestSystemNano lets
            // the next sample compute its utilization from this one.
            appServerStatusMap.put(afterSystemNano.toString(), oneRecord);
            systemNano_CpuNanoMap.put(afterSystemNano.toString(), afterCpuNano);
            LCLogger.info(LCPerformanceLogSender.class, "appServerStatusMap.size() = " + appServerStatusMap.size() + ", Current Map = " + oneRecord);

        latestSystemNano = afterSystemNano;
    }

}
