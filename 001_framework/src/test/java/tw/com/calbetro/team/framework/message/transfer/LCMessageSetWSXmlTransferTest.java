/*
 * Round-trips message sets (HashMaps) through the web-service XML transfer. A request map goes out
 * as a SOAP envelope whose values carry a javatype attribute, and its parameter element is read
 * back against SCHEMA, which types each value. A response map is written in the order the schema
 * declares, dropping keys the schema does not name, both as a string and as a DOM document.
 */
package tw.com.calbetro.team.framework.message.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import tw.com.calbetro.team.framework.utility.LCPasswordEncrypter;

public class LCMessageSetWSXmlTransferTest {

    /** The shape the transfer reads: element > complexType > sequence, a "ref" for a list of maps. */
    private static final String SCHEMA = "<schema>"
            + "<element name='UC_DEMO.QRYCUSTOMER'><complexType><sequence>"
            + "<element name='SENDERACCOUNT' type='string'/><element name='SENDERPASSWORD' type='string'/>"
            + "<element name='CUSTOMERID' type='string'/><element name='QTY' type='int'/>"
            + "<element name='TAGS' type='string' maxOccurs='unbounded'/>"
            + "</sequence></complexType></element>"
            + "<element name='UC_DEMO.QRYCUSTOMERResponse'><complexType><sequence>"
            + "<element name='RETURNVALUE' type='string'/><element name='AMOUNT' type='decimal'/>"
            + "<element ref='UC_DEMO.QRYCUSTOMERResponse.ROWS'/>"
            + "</sequence></complexType></element>"
            + "<element name='UC_DEMO.QRYCUSTOMERResponse.ROWS'><complexType><sequence>"
            + "<element name='CUSTOMERID' type='string'/>"
            + "</sequence></complexType></element>"
            + "</schema>";

    @Test
    public void aSoapRequestIsReadBackWithTheSchemasTypes() throws Exception {
        // Mixes a String, an Integer and a list, so the round trip shows each value coming back
        // with its own Java type; TAGS is declared maxOccurs unbounded in SCHEMA.
        HashMap request = new HashMap(Map.of("SENDERACCOUNT", "ADMIN", "SENDERPASSWORD", "demo", "CUSTOMERID", "C%",
                "QTY", Integer.valueOf(5), "TAGS", new ArrayList(List.of("a", "b"))));
        String soap = LCMessageSetWSXmlTransfer.messageSet2SoapXml("UC_DEMO", "QRYCUSTOMER", request);
        assertTrue(soap, soap.contains("<QTY javatype=\"Integer\">5</QTY>"));
        Element envelope = new SAXBuilder().build(new StringReader(soap)).getRootElement();
        // The envelope's second child is taken as the body, and the body's first child as the
        // parameter element named after the component and operation.
        Element body = (Element) envelope.getChildren().get(1);
        Element param = (Element) body.getChildren().get(0);
        assertEquals("UC_DEMO.QRYCUSTOMER", param.getName());

        // Only the parameter element, serialised again by XMLOutputter, is passed back in, not the
        // whole envelope.
        HashMap back = LCMessageSetWSXmlTransfer.wsXml2MessageSet(new XMLOutputter().outputString(param), SCHEMA);
        assertEquals("ADMIN", back.get("SENDERACCOUNT"));
        assertEquals("C%", back.get("CUSTOMERID"));
        assertEquals(Integer.valueOf(5), back.get("QTY"));
        assertEquals(List.of("a", "b"), back.get("TAGS"));
        // the password arrives hashed
        assertEquals(LCPasswordEncrypter.encrypt("demo"), back.get("SENDERPASSWORD"));
    }

    @Test
    public void aResponseIsWrittenInTheSchemasOrderWithUndeclaredKeysLeftOut() throws Exception {
        HashMap response = new HashMap();
        response.put("RETURNVALUE", "Y");
        response.put("AMOUNT", new BigDecimal("1.50"));
        response.put("SECRET", "not in the schema");
        // ROWS holds a list of maps, matching the ref to the ROWS element in the response schema;
        // EXTRA is not declared there.
        response.put("ROWS", new ArrayList(List.of(new HashMap(Map.of("CUSTOMERID", "C001", "EXTRA", "x")))));

        // HashMap iteration does not follow insertion order, so RETURNVALUE coming before AMOUNT
        // shows that the schema's order is the one used.
        String xml = LCMessageSetWSXmlTransfer.messageSet2wsXmlString("UC_DEMO", "QRYCUSTOMER", response, SCHEMA);
        assertTrue(xml, xml.indexOf("RETURNVALUE") < xml.indexOf("AMOUNT"));
        assertTrue(xml, xml.contains("1.50"));
        assertTrue(xml, xml.contains("C001"));
        assertFalse(xml, xml.contains("SECRET"));
        assertFalse(xml, xml.contains("EXTRA"));

        org.w3c.dom.Document dom = LCMessageSetWSXmlTransfer.messageSet2DomeElement("UC_DEMO", "QRYCUSTOMER", response, SCHEMA);
        // The DOM form is expected to use an rtn prefix on the Response element name.
        assertEquals("rtn:UC_DEMO.QRYCUSTOMERResponse", dom.getDocumentElement().getNodeName());
        assertTrue(dom.getDocumentElement().getTextContent().contains("1.50"));
    }
}
