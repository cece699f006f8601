/*
 * Holds the per-print settings that a concrete output uses (parameter map, format and output file
 * names, print type) and declares the operations that LCReplet calls. These operations compile
 * sub-report formats and print either the data or an error message set.
 */
package tw.com.calbetro.team.framework.report;

import java.util.Collection;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperReport;

import tw.com.calbetro.team.framework.message.LCMessageSet;

public abstract class LCRepletOutput {

    //+++Temp Information+++
    protected HashMap paramMap;
    
    protected String formatFileName;

    protected String outputFileName;

    protected String printType;
    //End Temp Information

    public void setPrintType(String printType) {
        this.printType = printType;
    }
    public String getPrintTYpe() {
        return printType;
    }
    /**
     * LCReplet.printOut calls this with its own live map just before it calls printOut, so the map
     * already holds the compiled sub-reports.
     */
    public void setParamMap(HashMap paramMap) {
        this.paramMap = paramMap;
    }
    public HashMap getParamMap() {
        return paramMap;
    }
    public void setFormatFileName(String formatFileName) {
        this.formatFileName = formatFileName;
    }
    public String getFormatFileName() {
        return formatFileName;
    }
    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }
    public String getOutputFileName() {
        return outputFileName;
    }
    
    /**
     * LCReplet stores the returned report in its parameter map under the sub-report key.
     */
    public abstract JasperReport getJasperReport(String formatFilePath)throws Exception;
    public abstract boolean printOut(Collection dataCollection)throws Exception;
    public abstract boolean printError(LCMessageSet outputMessageSet)throws Exception;
    public abstract boolean printError(HashMap outputMessageSet)throws Exception;
}
