/*
 * Base class for report producers: a subclass builds up paramMap and subReportMap, then calls
 * printOut, which hands the data to an LCRepletOutput. Before printing, printOut adds a company
 * logo and a sign area looked up through the business delegate. It also, optionally, applies a
 * built-in format that can replace the company name, report name and sign area. Each registered
 * sub-report path is compiled into a report object and stored in paramMap under its key.
 * setBDelegate and setRepOutput must be called first, because printOut, send and the lookups use
 * delegate and output without checking them for null.
 */
package tw.com.calbetro.team.framework.report;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tw.com.calbetro.team.framework.businessdelegate.LCBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * [Replet]
 */
public abstract class LCReplet {

    /**
     * Report parameters that end up on the output; the lookups also read SENDERACCOUNT,
     * SENDERPASSWORD and HOSTINFO from here as credentials for their delegate calls.
     */
    protected HashMap paramMap  = new HashMap();

    /**
     * Maps a parameter name to a format file path; printOut turns each path into a compiled report
     * under the same name in paramMap.
     */
    protected HashMap subReportMap  = new HashMap();
                      
    protected LCBusinessDelegate delegate;
    
    protected LCRepletOutput output;
    
    /**
     * Holds the paramMap key that setPageFooter reads the footer type id from; it is static and
     * not final, so reassigning it affects every instance.
     */
    protected static String REPORTPAGEFOOTERTYPEID  = "REPORTPAGEFOOTERTYPEID";
    
    protected String applicationProgramId   = "";
    
    /**
     * The built-in format lookup runs only when this flag is true and applicationProgramId is
     * non-empty.
     */
    protected boolean isUseBuildInReportFormat  = false;
    
    /**
     * When false, addSubReportPath ignores every call, including calls that add new keys, not just
     * calls that would replace existing ones.
     */
    protected boolean isOverWriteSubReport  = true;
    
    /**
     * [初始作業Method,將BD值套入,方便於Replet中取得BD]
     * 
     * @param delegate
     */
    public void setBDelegate(LCBusinessDelegate delegate) {
        // Every delegate call in this class depends on this having been set.
        this.delegate = delegate;
    }

    /**
     * [初始作業Method,將Output套入,方便於Replet中取得Output]
     * 
     * @param output
     */
    public void setRepOutput(LCRepletOutput output) {
        this.output = output;
    }
    
    public HashMap getParamMap(){
        return paramMap;
    }
    
    public HashMap getSubReportMap(){
        return subReportMap;
    }
    
    protected boolean printOut(Collection dataCollection)throws Exception{
        // paramMap is never null here, so this overload always goes on to print.
        return printOut(dataCollection, null, paramMap);
    }
    
    protected boolean printOut(Collection dataCollection, String entityLogoPath, Object obj)throws Exception{
        // A null obj returns false before any parameter is set or anything is printed; otherwise
        // obj is not read.
        if(obj == null){
            return false;
        }
        // The order matters: the built-in format runs after setPageFooter, so when it finds a
        // format row it replaces SIGN_AREA, and it also replaces COMPANY_NAME and REPORT_NAME
        // wherever its flags say so.
        setCompanyLOGO(entityLogoPath);
        setPageFooter();
        setSystemReserveReportFormat();
        // load every registered sub report into the parameter map
        Set subReportMapKeys = subReportMap.keySet();
        Iterator it = subReportMapKeys.iterator();
        while(it.hasNext()){
            String oneKey = (String)it.next();
            // A sub-report key that matches an existing parameter name overwrites that parameter
            // with the compiled report.
            paramMap.put(oneKey, output.getJasperReport((String)subReportMap.get(oneKey)));
        }
        // Passes this same map object, so changes made to paramMap afterwards are visible to the
        // output.
        output.setParamMap(paramMap);
        return output.printOut(dataCollection);
    }
    
    private void setSystemReserveReportFormat(){
        // Returns quietly unless both a program id and the built-in format flag are set.
        if(this.applicationProgramId == null || "".equals(this.applicationProgramId)){
            return;
        }
        if(!this.isUseBuildInReportFormat){
            return;
        }
        // These credentials are copied into each lookup request; if they are missing from
        // paramMap, null values are sent.
        String senderAccount    = (String)paramMap.get("SENDERACCOUNT");
        String senderPassword   = (String)paramMap.get("SENDERPASSWORD");
        String hostInfo         = (String)paramMap.get("HOSTINFO");
        LCMessageSet systemParam = new LCMessageSet();
        systemParam.put("SENDERACCOUNT", senderAccount);
        systemParam.put("SENDERPASSWORD", senderPassword);
        systemParam.put("HOSTINFO", hostInfo);
        // Both the minimum and the maximum bound are set to the same program id.
        systemParam.put("MINAPPLICATIONPROGRAMID", this.applicationProgramId);
        systemParam.put("MAXAPPLICATIONPROGRAMID", this.applicationProgramId);
        try{
            HashMap systemResult = (HashMap)delegate.send("UC_ADM_SG_SYSTEMRESERVEREPORTFORMATFILECONTENT", "QRYSYSTEMRESERVEREPORTFORMATFILECONTENT", systemParam);
            if(LCMessageSet.isSuccess(systemResult)){
                java.util.List systemDataList = (java.util.List)systemResult.get("SYSTEMRESERVEREPORTFORMATFILECONTENTDATA");
                // Only the first row is used; an empty list makes get(0) throw, and the outer
                // catch turns that into a printed message with no parameter changed.
                HashMap systemDataMap = (HashMap)systemDataList.get(0);
                if(systemDataMap != null && systemDataMap.size() > 0){
                    //--- for companyName ---
                    String isCompanyNameReplace = (String)systemDataMap.get("ISCOMPANYNAMEREPLACE");
                    // Only the exact value "Y" triggers the replacement; null or any other value
                    // keeps the existing COMPANY_NAME.
                    if("Y".equals(isCompanyNameReplace)){
                        setCompanyName((String)systemDataMap.get("COMPANYNAMEREPLACEALPHABETIC"));
                    }
                    //--- for reportName ---
                    String isReportNameReplace = (String)systemDataMap.get("ISREPORTNAMEREPLACE");
                    if("Y".equals(isReportNameReplace)){
                        setReportName((String)systemDataMap.get("REPORTNAMEREPLACEALPHABETIC"));
                    }
                    //--- for pageFooter ---
                    String reportPageFooterTypeId   = (String)systemDataMap.get("REPORTPAGEFOOTERTYPEID");
                    String signArea = "";
                    // Uses the footer type from the format row, not from paramMap, and repeats the
                    // same query that setPageFooter makes.
                    if(reportPageFooterTypeId != null && !"".equals(reportPageFooterTypeId)){
                        LCMessageSet footerParam = new LCMessageSet();
                        footerParam.put("SENDERACCOUNT", senderAccount);
                        footerParam.put("SENDERPASSWORD", senderPassword);
                        footerParam.put("HOSTINFO", hostInfo);
                        footerParam.put("MINREPORTPAGEFOOTERTYPEID", reportPageFooterTypeId);
                        footerParam.put("MAXREPORTPAGEFOOTERTYPEID", reportPageFooterTypeId);
                        // This inner catch lets a failed footer lookup still write SIGN_AREA, as
                        // an empty string, instead of abandoning the name and report changes
                        // already made.
                        try{
                            HashMap footerResult = (HashMap)delegate.send("UC_ADM_SG_REPORTPAGEFOOTERTYPE", "QRYREPORTPAGEFOOTERTYPE", footerParam);
                            if(LCMessageSet.isSuccess(footerResult)){
                                java.util.List footerDataList = (java.util.List)footerResult.get("DATA");
                                HashMap footerDataMap = (HashMap)footerDataList.get(0);
                                if(footerDataMap != null && footerDataMap.size() > 0){
                                    signArea = (String)footerDataMap.get("CONTENT");
                                }
                            }
                        }catch(Exception e){
                            System.out.println("Exception occurs @ LCReplet.setSystemReserveReportFormat");
                        }
                    }
                    // Can store null when the footer row exists but has no CONTENT entry.
                    paramMap.put("SIGN_AREA", signArea);
                }
            }
        }catch(Exception e){
            System.out.println("Exception occurs @ LCReplet.setSystemReserveReportFormat");
        }
    }

    protected boolean printOut(Collection dataCollection, Object informationMsgSet)throws Exception{
        // A null informationMsgSet makes printOut return false.
        return printOut(dataCollection, null, informationMsgSet);
    }
    
    protected boolean printError(HashMap outputMessageSet)throws Exception{
         return output.printError(outputMessageSet);
    }
    
    protected boolean printError(LCMessageSet outputMessageSet)throws Exception{
        return output.printError(outputMessageSet);
    }
    
    public HashMap send(String useCasesName, String messageSetName, HashMap param)throws Exception{
        // Passes the call through to the delegate and casts the reply to HashMap; a reply of
        // another type throws ClassCastException.
        HashMap result = (HashMap)delegate.send(useCasesName, messageSetName, param);
        return result;
    }

    public HashMap sendBatch(LCBatchMessageSet batchMap)throws Exception{
        HashMap result = (HashMap)delegate.sendBatch(batchMap);
        return result;
    }

    public abstract void report(HashMap param, HashMap table)throws Exception;

    protected void setCompanyLOGO(String companyLogoPath)throws FileNotFoundException{
        // A null or blank path leaves any existing COMPANY_LOGO unchanged; for example, "
        // logo.png " is stored as "logo.png".
        if(companyLogoPath != null && !"".equals(companyLogoPath.trim())){
            paramMap.put("COMPANY_LOGO", companyLogoPath.trim());
        }
    }

    public void addSubReportPath(String key, String subReportPath){
        // A duplicate key replaces the earlier path, because HashMap.put overwrites.
        if(isOverWriteSubReport){
            subReportMap.put(key, subReportPath);
        }
    }

    public void clearSubReportPath(){
        subReportMap.clear();
    }

    protected void setPageFooter(){
        // SIGN_AREA is always written: it is the footer CONTENT when the lookup succeeds and
        // returns a non-empty first row, otherwise an empty string, including when the query
        // throws.
        String reportPageFooterTypeId   = (String)paramMap.get(this.REPORTPAGEFOOTERTYPEID);
        String signArea = "";
        String senderAccount    = (String)this.paramMap.get("SENDERACCOUNT");
        String senderPassword   = (String)this.paramMap.get("SENDERPASSWORD");
        String hostInfo         = (String)this.paramMap.get("HOSTINFO");
        if(reportPageFooterTypeId != null && !"".equals(reportPageFooterTypeId)){
            LCMessageSet param = new LCMessageSet();
            param.put("SENDERACCOUNT", senderAccount);
            param.put("SENDERPASSWORD", senderPassword);
            param.put("HOSTINFO", hostInfo);
            param.put("MINREPORTPAGEFOOTERTYPEID", reportPageFooterTypeId);
            param.put("MAXREPORTPAGEFOOTERTYPEID", reportPageFooterTypeId);
            try{
                HashMap result = (HashMap)delegate.send("UC_ADM_SG_REPORTPAGEFOOTERTYPE", "QRYREPORTPAGEFOOTERTYPE", param);
                if(LCMessageSet.isSuccess(result)){
                    List dataList = (List)result.get("DATA");
                    HashMap dataMap = (HashMap)dataList.get(0);
                    if(dataMap != null && dataMap.size() > 0){
                        signArea = (String)dataMap.get("CONTENT");
                    }
                }
            }catch(Exception e){
                System.out.println("Exception occurs @ LCReplet.setPageFooter");
            }
        }
        paramMap.put("SIGN_AREA", signArea);
    }
    
    protected void setCompanyName(String companyName){
        if(paramMap != null){
            paramMap.put("COMPANY_NAME", companyName);
        }
    }

    protected void setReportName(String reportName){
        if(this.paramMap != null){
            this.paramMap.put("REPORT_NAME", reportName);
        }
    }    

    public abstract String[] getTableFilterMapColumnNames();
    
    public abstract HashMap getTableFilterMap(boolean isGetCount, HashMap inParam)throws Exception;
    
    /**
     * Returns null by default; subclasses can override it.
     */
    public Class getFinderClass(){
        return null;
    }

    public LCBusinessDelegate getBusinessDelegate() {
        return this.delegate;
    }

    public void setApplicationProgramId(String applicationProgramId) {
        this.applicationProgramId = applicationProgramId;
    }

    public void setIsUseBuildInReportFormat(boolean isUseBuildInReportFormat) {
        this.isUseBuildInReportFormat = isUseBuildInReportFormat;
    }

    public boolean isOverWriteSubReport() {
        return isOverWriteSubReport;
    }

    public void setOverWriteSubReport(boolean overWriteSubReport) {
        isOverWriteSubReport = overWriteSubReport;
    }

    public abstract String getQryServiceComponentName();

    public abstract String getQryServiceName();
}
