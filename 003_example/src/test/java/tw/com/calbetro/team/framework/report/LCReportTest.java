/*
 * Prints the example's customers through the replet and output classes defined here, in CSV, HTML,
 * XLS and PDF. The print helper does the wiring: it gives a FileOutput the type, the
 * customers.jrxml format and a temporary file, hands that output and the logged-in delegate to a
 * CustomerReplet with program DEMOREPORT and the built-in format flag, then calls report. The test
 * reads each file back, CSV and HTML as text, XLS through the POI text extractor and PDF through
 * PdfReader, and opens a password-protected PDF both with and without its password.
 */
package tw.com.calbetro.team.framework.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import tw.com.calbetro.team.example.LCExampleHost;
import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * A report of the example's customers printed by an application's replet and output, with the
 * footer and the format looked up through the business delegate on the example's host.
 */
public class LCReportTest {

    private static LCSessionBusinessDelegate delegate;

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        delegate = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
        delegate.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
    }

    /** The application's output: prints to a file in the format chosen by the caller. */
    static class FileOutput extends LCRepletOutput {
        /**
         * Passed only to printPDF; null gives an unprotected file.
         */
        String password;

        /**
         * Compiles the given jrxml file on every call, with no caching.
         */
        public JasperReport getJasperReport(String formatFilePath) throws Exception {
            return JasperCompileManager.compileReport(formatFilePath);
        }

        public boolean printOut(Collection dataCollection) throws Exception {
            // formatFileName, printType, outputFileName and paramMap are inherited fields, filled
            // by the setters called in print.
            FileInputStream format = new FileInputStream(formatFileName);
            JRMapCollectionDataSource data = new JRMapCollectionDataSource(dataCollection);
            // Only PDF, XLS and CSV are matched; any other type, including null, prints HTML.
            if ("PDF".equals(printType))
                LCRepletUtility.printPDF(format, outputFileName, data, paramMap, this, password);
            else if ("XLS".equals(printType))
                LCRepletUtility.printXLS(format, outputFileName, data, paramMap);
            else if ("CSV".equals(printType))
                LCRepletUtility.printCSV(format, outputFileName, data, paramMap);
            else
                LCRepletUtility.printHTML(format, outputFileName, data, paramMap);
            // Always returns true; a failed print shows up only as an exception.
            return true;
        }

        /**
         * Both printError overloads return false and ignore the message.
         */
        public boolean printError(LCMessageSet outputMessageSet) {
            return false;
        }

        public boolean printError(HashMap outputMessageSet) {
            return false;
        }
    }

    /** The application's replet: queries the customers and prints them. */
    static class CustomerReplet extends LCReplet {
        public void report(HashMap param, HashMap table) throws Exception {
            // Copies the caller's parameters into the replet's paramMap before querying.
            paramMap.putAll(param);
            LCMessageSet request = LCExampleHost.request("demo");
            request.put("CUSTOMERID", "%");
            // send goes through the delegate set with setBDelegate; "%" selects every customer,
            // and the CUSTOMERS list is printed as it is.
            List rows = (List) send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", request).get("CUSTOMERS");
            printOut(rows);
        }

        /**
         * No filter columns and an empty filter map.
         */
        public String[] getTableFilterMapColumnNames() {
            return new String[0];
        }

        public HashMap getTableFilterMap(boolean isGetCount, HashMap inParam) {
            return new HashMap();
        }

        /**
         * The same component and service that report sends to.
         */
        public String getQryServiceComponentName() {
            return "UC_DEMO_CUSTOMER";
        }

        public String getQryServiceName() {
            return "QRYCUSTOMER";
        }
    }

    private static File print(String type, String password) throws Exception {
        // The extension follows the type in lower case, for example "PDF" gives ".pdf";
        // createTempFile creates the file, which the printer then writes.
        File out = File.createTempFile("customers", "." + type.toLowerCase());
        FileOutput output = new FileOutput();
        output.setPrintType(type);
        output.setFormatFileName("src/test/resources/customers.jrxml");
        output.setOutputFileName(out.getPath());
        output.password = password;
        CustomerReplet replet = new CustomerReplet();
        replet.setBDelegate(delegate);
        replet.setRepOutput(output);
        replet.setApplicationProgramId("DEMOREPORT");
        // With the built-in format flag and program DEMOREPORT, the format and footer are looked
        // up through the delegate.
        replet.setIsUseBuildInReportFormat(true);
        // The report parameters are a HashMap copy of a demo request.
        HashMap param = new HashMap(LCExampleHost.request("demo"));
        replet.report(param, new HashMap());
        return out;
    }

    @Test
    public void aReportPrintsInEachFormatWithTheLookedUpFormatAndFooter() throws Exception {
        String csv = new String(Files.readAllBytes(print("CSV", null).toPath()), "UTF-8");
        // The CSV must hold the company name, the report title, a customer row and the footer
        // text.
        for (String expected : new String[] { "Demo Company", "Customer List", "C001,Alpha Trading", "Approved by" })
            assertTrue(csv, csv.contains(expected));

        String html = new String(Files.readAllBytes(print("HTML", null).toPath()), "UTF-8");
        assertTrue(html.contains("Delta Tools"));

        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(print("XLS", null)))) {
            assertTrue(new ExcelExtractor(xls).getText().contains("Demo Company"));
        }

        // without a password anyone opens the PDF; with one, only its holder
        assertEquals(1, new PdfReader(print("PDF", null).getPath()).getNumberOfPages());
        File locked = print("PDF", "secret");
        // The password bytes given to PdfReader open the protected file.
        assertEquals(1, new PdfReader(locked.getPath(), "secret".getBytes()).getNumberOfPages());
        try {
            // Opening without the password must throw; any exception counts as the expected
            // refusal.
            new PdfReader(locked.getPath());
            fail();
        } catch (Exception expected) {
        }
    }
}
