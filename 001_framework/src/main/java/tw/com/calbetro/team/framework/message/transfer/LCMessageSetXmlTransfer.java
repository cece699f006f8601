/*
 * Converts between HashMap message sets and a generic XML form handled by LCXMLHashMapTransfer.
 * xml2MessageSet parses a string, with external entities resolved to empty input, and requires the
 * root to be typed "map". messageSet2XML and messageSet2XMLbytes render a map under a root renamed
 * "messageset" and return text or bytes in an encoding picked from the argument.
 */
package tw.com.calbetro.team.framework.message.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import tw.com.calbetro.team.framework.message.transfer.element.LCMessageSetTransferContainerElement;
import tw.com.calbetro.team.framework.message.transfer.element.LCXMLHashMapTransfer;

/**
 * LCMessageSetXmlTransfer - service程式各種傳送資料格式轉換器
 */
public class LCMessageSetXmlTransfer {
	/**
	 * 將XML格式(neoxml)字串轉換成service程式內部通訊MessageSet格式
	 * 
	 * @param xmlString
	 *            (java.lang.String)字串格式的XML strem
	 * @return service程式內部資料(java.util.HashMap)
	 * 
	 */
	public static HashMap xml2MessageSet(String xmlString)
			throws LCMessageTransferException {
		// The transfer exception is caught first so it is rethrown as is. Every other failure,
		// such as a parse error, is wrapped with its cause.
		try {

			SAXBuilder builder = new SAXBuilder();
			// 不讀取外部實體
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			StringReader inputReader = new StringReader(xmlString);
			Document doc = builder.build(inputReader);
			Element root = doc.getRootElement();

			// The root must carry a "type" attribute whose value is exactly "map"; any other value
			// is rejected before conversion.
			if (!root.getAttribute("type").getValue().equals("map")) {
				throw new LCMessageTransferException(
						LCMessageSetXmlTransfer.class, null,
						"岳峰XML格式錯誤, 第一層元素必為map!");
			} else {
				// Reading uses a new transfer instance, while the writing methods fetch theirs
				// from LCMessageSetTransferContainerElement.
				LCXMLHashMapTransfer xmlHashMapTransfer = new LCXMLHashMapTransfer();
				return (HashMap) xmlHashMapTransfer.transToMessageSetElement(root);
			}
		} catch (LCMessageTransferException ex) {
			throw ex;
		}  catch (Exception ex) {
			throw new LCMessageTransferException(
					LCMessageSetXmlTransfer.class, null,
					"岳峰XML轉換成為MessageSet失敗", ex);
		}

	}

	/**
	 * 將MessageSet格式物件轉換並回傳(XML)字串 格式
	 * 
	 * @param encoding
	 *            (java.lang.String)xml的編碼方式, big5:使用big5xml編碼,
	 *            iso-8859-1:使用iso-8859-1編碼, 其它:使用utf8xml編碼
	 * @param inputMap
	 *            要被轉換的MessageSet格式物件
	 * @return 回傳xml stream格式的轉換結果
	 * 
	 */
	public static String messageSet2XML(String encoding, HashMap inputMap)
			throws LCMessageTransferException {
		Document doc = new Document();
		
		LCXMLHashMapTransfer xmlHashMapTransfer = (LCXMLHashMapTransfer)LCMessageSetTransferContainerElement.getTranElement(HashMap.class);
		Element rootElement = xmlHashMapTransfer.transToLancerXML(inputMap);
		// The converted map element itself becomes the root, renamed "messageset".
		rootElement.setName("messageset");
		doc.setRootElement(rootElement);		
		XMLOutputter out = new XMLOutputter();

		// "Big5" and "ISO-8859-1", in any letter case, switch to raw format with that declared
		// encoding. Any other value keeps the outputter's default raw format, which declares
		// UTF-8. Because the result is a String, only the declaration changes.
		if (encoding.equalsIgnoreCase("Big5")
				|| encoding.equalsIgnoreCase("ISO-8859-1")){
			Format format = Format.getRawFormat().setEncoding(encoding);
			out.setFormat(format);
		}

		try{
			// Only OutOfMemoryError is translated; it becomes a transfer exception suggesting the
			// byte[] method instead.
			return out.outputString(doc);
		}catch(OutOfMemoryError e){
			// Memory exhaustion is reported as a conversion exception.
			throw new LCMessageTransferException(
					LCMessageSetXmlTransfer.class, null,
					"因記憶體不足而轉換失敗, 請嘗試轉換成byte[]進行傳遞!");
		}
	}

	/**
	 * 將MessageSet格式物件轉換並傳回byte[]結果
	 * 
	 * @param encoding
	 *            (java.lang.String)xml的編碼方式, big5:使用big5xml編碼,
	 *            iso-8859-1:使用iso-8859-1編碼, 其它:使用utf8xml編碼
	 * @param inputMap
	 *            要被轉換的MessageSet格式物件
	 * @return 回傳byte[]格式的轉換結果
	 * 
	 */
	public static byte[] messageSet2XMLbytes(String encoding, HashMap inputMap)
			throws LCMessageTransferException {
		Document doc = new Document();
		XMLOutputter out = new XMLOutputter();
		
		LCXMLHashMapTransfer xmlHashMapTransfer = (LCXMLHashMapTransfer)LCMessageSetTransferContainerElement.getTranElement(HashMap.class);
		Element rootElement = xmlHashMapTransfer.transToLancerXML(inputMap);
		rootElement.setName("messageset");
		doc.setRootElement(rootElement);
		// These comparisons are case-sensitive and accept only the four spellings listed. Example:
		// "BIG5" falls back to UTF-8 here, while messageSet2XML would accept it.
		if (encoding.equals("Big5") || encoding.equals("big5")
				|| encoding.equals("ISO-8859-1")
				|| encoding.equals("iso-8859-1")) {

			Format format = Format.getRawFormat().setEncoding(encoding);
			
			out.setFormat(format);
		}
		ByteArrayOutputStream caout = new ByteArrayOutputStream();

		try {
			// Writing to a stream encodes the characters with the chosen format's encoding, so the
			// returned bytes match the declared encoding.
			out.output(doc,caout);
		} catch (IOException e) {
			throw new LCMessageTransferException(
					LCMessageSetXmlTransfer.class, null,
					"將messageset轉換成為XML byte[]失敗!", e);			
		}
		
		
		return caout.toByteArray();
	}	
}
