/*
 * Static helpers that each compile a report design from a stream, fill it with the given
 * parameters and data source, and write the result to a file as PDF, XLS, CSV or HTML. Each helper
 * returns without writing anything when the stream, output path, data source or parameter map is
 * null. PDF output is written first to a temporary file next to the target and then re-encrypted
 * into the target path. XLS and CSV share exportReportToBytes, while HTML uses
 * JasperExportManager's file export directly.
 */
package tw.com.calbetro.team.framework.report;

import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;

/**
 * [Replet]
 */
public class LCRepletUtility {

    /**
     * Fills the report, exports it to a temporary PDF file, writes an
     * encrypted copy to the output path and then deletes the temporary file.
     */
    protected static void printPDF(InputStream formatFileInputStream, String outputFilePath, JRDataSource dataSource, HashMap param, LCRepletOutput output, String plainTextPassword) throws java.lang.Exception{
        if(formatFileInputStream == null || outputFilePath == null || dataSource == null || param == null){
            return;
        }        
        
        // The stream is compiled into a design on every call; nothing is cached, so printing twice
        // compiles twice.
        JasperReport    report = JasperCompileManager.compileReport(formatFileInputStream);
        JasperPrint     print  = JasperFillManager.fillReport(report, param, dataSource);
        // The temporary name is the target path plus "T"; for example, "out.pdf" becomes
        // "out.pdfT", and a file with that name is overwritten.
        String oldFile = outputFilePath+"T";
        JasperExportManager.exportReportToPdfFile(print, oldFile);
        // With a password, the same string is used as both the user and owner password; without
        // one, both are null and a different permission value is passed.
        if(plainTextPassword != null){
            PdfEncryptor.encrypt(new PdfReader(oldFile), new FileOutputStream(outputFilePath), true, plainTextPassword, plainTextPassword, 2052);
        }else{
            PdfEncryptor.encrypt(new PdfReader(oldFile), new FileOutputStream(outputFilePath), true, plainTextPassword, plainTextPassword, 512);
        }
        new File(oldFile).delete();
    }
    
    /**
     * Fills the report and exports it as an XLS file.
     */
    protected static void printXLS(InputStream formatFileInputStream, String outputFilePath, JRDataSource dataSource, HashMap param) throws java.lang.Exception{

        if(formatFileInputStream == null || outputFilePath == null || dataSource == null || param == null){
            return;
        }


        JasperReport    report = JasperCompileManager.compileReport(formatFileInputStream);

        JasperPrint     print  = JasperFillManager.fillReport(report, param, dataSource);

        // printXLS and printCSV differ only in the exporter they pass to the shared export helper.
        JRExporter exporter = new JRXlsExporter();

        exportReportToBytes(print, exporter, outputFilePath);
    }
    
    protected static void printCSV(InputStream formatFileInputStream, String outputFilePath, JRDataSource dataSource, HashMap param) throws java.lang.Exception{
        if(formatFileInputStream == null || outputFilePath == null || dataSource == null || param == null){
            return;
        }


        JasperReport    report = JasperCompileManager.compileReport(formatFileInputStream);

        JasperPrint     print  = JasperFillManager.fillReport(report, param, dataSource);

        JRExporter exporter = new JRCsvExporter();

        exportReportToBytes(print, exporter, outputFilePath);

    }

    protected static void printHTML(InputStream formatFileInputStream, String outputFilePath, JRDataSource dataSource, HashMap param) throws java.lang.Exception{
        if(formatFileInputStream == null || outputFilePath == null || dataSource == null || param == null){
            return;
        }

        JasperReport    report = JasperCompileManager.compileReport(formatFileInputStream);

        JasperPrint     print  = JasperFillManager.fillReport(report, param, dataSource);

        // Writes the HTML to the given path through the library's file export instead of the
        // shared stream helper.
        JasperExportManager.exportReportToHtmlFile(print, outputFilePath);
    }

    /**
     * Exports a filled report with the given exporter into a file.
     * @param  jasperPrint   the filled report
     * @param  exporter      the kind of exporter you want to use
     * @param  outPath       the output file path
     * @exception            JRException - when the exporter can't export  jasperPrint.
     */
    private static void exportReportToBytes(JasperPrint jasperPrint, JRExporter exporter, String outPath) throws JRException, IOException {
        // Creates or truncates the target file before the export starts, so a failed export can
        // leave a partial or empty file behind.
        FileOutputStream fileOS     = new FileOutputStream(outPath);
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, fileOS);
        exporter.exportReport();
        // This line is reached only when exportReport returns normally.
        fileOS.close();
    }

}
