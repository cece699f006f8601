/*
 * Converts between HashMap message sets and XML for web-service exchange, guided by a deployment
 * XML schema string. On the way out, messageSet2JDomElement gets a type map for the use case and
 * message (built once by getDataTypeMap, then cached in dataTypeMapContainer). It orders the input
 * by the return mapper's keys with sortMessageSet, renders it through the LinkedHashMap transfer
 * element, and prunes it with finalFilter; the String and DOM methods wrap that result. On the way
 * in, wsXml2MessageSet builds a fresh type map, parses the XML and lets transToMessageSet convert
 * each child's text by the type stored under its dotted full name. Type map values are only ever
 * the five NEOSCHEMATYPE tags below.
 */
package tw.com.calbetro.team.framework.message.transfer;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.XMLUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import tw.com.calbetro.team.framework.message.LCMessageSetMapper;
import tw.com.calbetro.team.framework.message.LCMessageSetMapperFactory;
import tw.com.calbetro.team.framework.message.transfer.wselement.LCMessageSetTransferContainerWSElement;
import tw.com.calbetro.team.framework.message.transfer.wselement.LCWSXMLHashMapTransfer;
import tw.com.calbetro.team.framework.message.transfer.wselement.LCWSXMLLinkedHashMapTransfer;
import tw.com.calbetro.team.framework.utility.LCDataSecurity;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCPasswordEncrypter;

public class LCMessageSetWSXmlTransfer {
	/**
	 * Tags stored as values in the type map; processDataTypeMapping matches the schema's "type"
	 * attributes literally against string, int and decimal, and the other two tags are derived.
	 */
	public static final String NEOSCHEMATYPE_STRING = "string";
	public static final String NEOSCHEMATYPE_LISTOFSTRING = "listofstring";
	public static final String NEOSCHEMATYPE_INT = "int";
	public static final String NEOSCHEMATYPE_DECIMAL = "decimal";
	public static final String NEOSCHEMATYPE_LISTOFMAP = "listofmap";

	/**
	 * Cache keyed "useCasesName.messageName", holding the type map from getDataTypeMap. Only
	 * messageSet2JDomElement fills it, once per key, and nothing here removes entries.
	 */
	public static HashMap<String, HashMap> dataTypeMapContainer = new HashMap<String, HashMap>();

	/**
	 * 將MessageSet轉換成WebService用到的XML(Transfer XML)字串格式
	 * 
	 * @param useCasesName
	 *            UseCases的名稱
	 * @param messageName
	 *            Message Name
	 * @param inputMap
	 *            入參
	 * @param xmlSchemaStr
	 *            部署檔的Message XMLSchema
	 */
	public static String messageSet2wsXmlString(String useCasesName,
			String messageName, HashMap inputMap, String xmlSchemaStr)
			throws LCMessageTransferException {
		// The first catch keeps transfer exceptions as thrown, so the generic Exception clause
		// does not rewrap them. Any other failure, including running out of memory, becomes a
		// transfer exception without the original cause.
		try {
			Document jdomDocument = messageSet2JDomElement(useCasesName,
					messageName, inputMap, xmlSchemaStr);
			// The default outputter writes compact raw XML, unlike the pretty-printed output of
			// messageSet2SoapXml.
			XMLOutputter out = new XMLOutputter();
			return out.outputString(jdomDocument);
		} catch (LCMessageTransferException e) {
			throw e;
		} catch (Exception e) {
			throw new LCMessageTransferException(
					LCMessageSetWSXmlTransfer.class, "回傳資料於JDOM 物件轉換為XML字串失敗",
					"JDOM 物件轉換為XML字串失敗");
		} catch (OutOfMemoryError e) {
			throw new LCMessageTransferException(
					LCMessageSetWSXmlTransfer.class,
					"回傳資料於JDOM 物件轉換為XML字串, 因記憶體不足而轉換失敗", "JDOM 物件轉換為XML字串, 因記憶體不足而轉換失敗");
		}
	}

	/**
	 * 將MessageSet轉換成WebService用到的DOM Document
	 * 
	 * @param useCasesName
	 *            UseCases的名稱
	 * @param messageName
	 *            Message Name
	 * @param inputMap
	 *            入參
	 * @param xmlSchemaStr
	 *            部署檔的Message XMLSchema
	 */
	public static org.w3c.dom.Document messageSet2DomeElement(
			String useCasesName, String messageName, HashMap inputMap,
			String xmlSchemaStr) throws LCMessageTransferException {
		org.w3c.dom.Document domDocument = null;
		try {
			Document jdomDocument = messageSet2JDomElement(useCasesName,
					messageName, inputMap, xmlSchemaStr);
			// Only JDOMException from the DOM conversion is wrapped here; transfer exceptions from
			// building the JDOM document pass through unchanged.
			DOMOutputter converter = new DOMOutputter();
			domDocument = converter.output(jdomDocument);
			return domDocument;
		} catch (LCMessageTransferException e) {
			throw e;
		} catch (JDOMException e) {
			e.printStackTrace();
			throw new LCMessageTransferException(
					LCMessageSetWSXmlTransfer.class,
					"回傳資料於JDOM Document 轉成DOM Document 時發生JDOMException",
					"回傳資料於JDOM Document 轉成DOM Document 時發生JDOMException");
		}
	}

	/**
	 * 將MessageSet轉換成WebService用到的JDOM Document
	 * 
	 * @param useCasesName
	 *            UseCases的名稱
	 * @param messageName
	 *            Message Name
	 * @param inputMap
	 *            入參
	 * @param xmlSchemaStr
	 *            部署檔的Message XMLSchema
	 */
	public static Document messageSet2JDomElement(String useCasesName,
			String messageName, HashMap inputMap, String xmlSchemaStr)
			throws LCMessageTransferException {

		HashMap xmlSchemaDataTypeMap;
		// The cache is a plain static HashMap, so lookups and puts are made while holding its lock.
		synchronized (dataTypeMapContainer) {
		// The schema string is parsed only on the first call for a key. Later calls reuse the
		// cached map even when a different xmlSchemaStr is passed.
		if (dataTypeMapContainer.get(useCasesName + "." + messageName) != null) {
			xmlSchemaDataTypeMap = dataTypeMapContainer.get(useCasesName + "."
					+ messageName);
		} else {
			xmlSchemaDataTypeMap = getDataTypeMap(xmlSchemaStr);
			dataTypeMapContainer.put(useCasesName + "." + messageName,
					xmlSchemaDataTypeMap);
		}
		}

		// 1.取得MessageSet Mapper
		Document doc = new Document();
		// The return mapper supplies both the key order and the nested mappers that sortMessageSet
		// follows.
		LCMessageSetMapper rtnMessageSetMapper = LCMessageSetMapperFactory
				.getReturnMessageSetMapper(useCasesName, messageName,
						xmlSchemaStr);
		LinkedHashMap sortedOutputMap = sortMessageSet(inputMap,
				rtnMessageSetMapper);

		LCWSXMLLinkedHashMapTransfer xmlLinkedHashMapTransfer = (LCWSXMLLinkedHashMapTransfer) LCMessageSetTransferContainerWSElement
				.getTranWSElement(LinkedHashMap.class);
		LCLogger
				.info(LCMessageSetWSXmlTransfer.class,
						"Transferring Response LCMessageSet to XML:"
								+ useCasesName + "." + messageName);
		// The transfer element builds the whole tree. The root's "type" attribute is removed here,
		// and those of the kept descendants are removed by finalFilter.
		Element rootElement = xmlLinkedHashMapTransfer.transToWSXML(
				sortedOutputMap, useCasesName, messageName);
		rootElement.removeAttribute("type");
		// Filtering starts at the root's children, so the root itself is never checked against the
		// type map.
		finalFilter(rootElement.getChildren(), xmlSchemaDataTypeMap);
		doc.setRootElement(rootElement);
		return doc;
	}

	/**
	 * LCMessageSet轉換成WebService用到的XML(Transfer XML)字串格式
	 * 
	 * @param useCasesName
	 *            UseCases的名稱
	 * @param messageName
	 *            Message Name
	 * @param inputMap
	 *            入參
	 */
	public static String messageSet2SoapXml(String useCasesName,
			String messageName, HashMap inputMap)
			throws LCMessageTransferException {
		// Unlike the methods above, no schema or mapper is used: the HashMap is rendered as given
		// and then pretty-printed.
		LCWSXMLHashMapTransfer xmlHashMapTransfer = (LCWSXMLHashMapTransfer) LCMessageSetTransferContainerWSElement
				.getTranWSElement(HashMap.class);
		System.out.println("Transferring Param LCMessageSet to NEO SOAP XML:"+useCasesName+"."+messageName);
		Element rootElement = xmlHashMapTransfer.transToSoapXml(inputMap,
				useCasesName, messageName);
		XMLOutputter outputter = new XMLOutputter(Format
				.getPrettyFormat());
		Document doc = new Document();
		doc.setRootElement(rootElement);
		String rootElementString = outputter.outputString(doc);
		return rootElementString;
	}

	/**
	 * 傳入無順序輸出HashMap 及 MessageSet Mapper 然後回傳 依MessageSet Mapper排序完成之
	 * LinkedHashMap 物件。
	 * 
	 * @param outputMap
	 *            (HashMap)無順序輸出HashMap
	 * @param mapper
	 *            (MessageSet Mapper)
	 * @return LinkedHashMap 如果input無對應mapper的KEY則不輸出
	 */
	private static LinkedHashMap sortMessageSet(HashMap outputMap,
			LCMessageSetMapper mapper) {
		// Walks the mapper's keys, so output order follows the mapper. Input keys unknown to the
		// mapper are dropped, and mapper keys absent from the input are skipped. Example: mapper
		// keys [A, B], input {B:1, A:2, X:3} gives {A:2, B:1}. A key whose mapper value is itself
		// a mapper must hold an ArrayList of HashMaps, and each of them is sorted recursively
		// against that nested mapper.
		LinkedHashMap returnMap = new LinkedHashMap();
		Set<String> keySet = mapper.getKeySet();
		for (String key : keySet) {
			if (outputMap.containsKey(key)) {

				if (mapper.get(key) instanceof LCMessageSetMapper) {
					ArrayList inputList = (ArrayList) outputMap.get(key);
					// A null list leaves the key out of the result instead of mapping it to null.
					if (inputList == null) {
						continue;
					}
					ArrayList returnList = new ArrayList();
					Iterator it = inputList.iterator();
					while (it.hasNext()) {
						LinkedHashMap oneMap = sortMessageSet((HashMap) it
								.next(), (LCMessageSetMapper) mapper.get(key));
						returnList.add(oneMap);
					}
					returnMap.put(key, returnList);

				} else {
					returnMap.put(key, outputMap.get(key));
				}

			}
		}
		return returnMap;
	}

	/**
	 * 將XML進行濾過, 將XML中有UseCasesDoc 無之屬性或節點刪除。
	 * 
	 * @param childrenList
	 * @param xmlSchemaDataTypeMap
	 */
	public static void finalFilter(List childrenList, HashMap xmlSchemaDataTypeMap) {
		// An index loop is used because detach removes the child from this live list. Decrementing
		// i re-examines the sibling that shifts into slot i. Example: in [A, B] with A unknown, A
		// is detached, i goes from 0 to -1 and back to 0, and B is checked.
		for (int i = 0; i < childrenList.size(); i++) {
			Element child = (Element) childrenList.get(i);
			String childName = child.getName();
			String childFullName = getFullName(child, childName);
			if (xmlSchemaDataTypeMap.containsKey(childFullName)) {

				// 將listofmap在此轉回成 KEY.KEY
				if (NEOSCHEMATYPE_LISTOFMAP.equals(xmlSchemaDataTypeMap.get(childFullName))) {
					// Renaming happens before recursing, so the renamed child's name starts with
					// "UC_" and ends getFullName's walk for its own children. A field AMT inside
					// "UC_Q.ITEMS" therefore resolves to "UC_Q.ITEMS.AMT".
					child.setName(childFullName);
				}
				
				child.removeAttribute("type");
				finalFilter(child.getChildren(), xmlSchemaDataTypeMap);
			} else {
				// Detaching removes the whole subtree, so descendants of an unknown element are
				// never examined.
				child.detach();
				i--;
				continue;
			}

		}
	}
	/**
	 * xmlStr轉換成MessageSet
	 * 
	 * @param domElement
	 * @param xmlSchemaString
	 * 
	 * @throws LCMessageTransferException
	 */
	public static HashMap wsXml2MessageSet(org.w3c.dom.Element domElement,
			String xmlSchemaString) throws LCMessageTransferException {
		// The DOM element is serialized with Axis XMLUtils and then parsed again by the String
		// overload.
		String neosoapxml=XMLUtils.ElementToString(domElement);
		return wsXml2MessageSet(neosoapxml,xmlSchemaString);
	}
	/**
	 * xmlStr轉換成MessageSet
	 * 
	 * @param neosoapxml
	 * @param xmlSchemaString
	 */
	public static HashMap wsXml2MessageSet(String neosoapxml,
			String xmlSchemaString) {
		// This path rebuilds the type map on every call; it does not read or fill
		// dataTypeMapContainer.
		try {
			// 解析xmlSchema
			HashMap dataTypeMap = getDataTypeMap(xmlSchemaString);
			// 解析neosoapxml
			SAXBuilder builder = new SAXBuilder();
			// 不讀取外部實體
			builder.setEntityResolver(new EntityResolver() {
				// Every external entity or DTD reference resolves to empty input, so the parse
				// reads nothing outside the given string.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			StringReader inputReader = new StringReader(neosoapxml);
			Document doc = builder.build(inputReader);
			// The root's own tag name must be a listofmap key in the type map. Otherwise
			// transToMessageSet reads no children and returns only the SENDERPASSWORD entry.
			Element paramElement = doc.getRootElement();
			// 將neoxml及xmlSchemaString轉換為HashMap
			return transToMessageSet(dataTypeMap, paramElement);
		} catch (LCMessageTransferException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new LCMessageTransferException(
					LCMessageSetWSXmlTransfer.class,
					"傳入資料於XML轉換成為MessageSet時發生錯誤",
					"傳入資料於XML轉換成為MessageSet時發生錯誤", ex);
		}

	}

	/**
	 * 取得Schema XML中的資料型態
	 * 
	 * @param xmlSchemaString
	 */
	public static HashMap getDataTypeMap(String xmlSchemaString)
			throws LCMessageTransferException {

		try {
			// Each direct child of the schema root is a top-level element. Its name becomes a
			// listofmap key, and its sequence fields become "name.field" keys. Example: element
			// UC_Q with a decimal field AMT yields {"UC_Q":"listofmap", "UC_Q.AMT":"decimal"}.
			HashMap dataTypeMap = new HashMap();
			SAXBuilder builder = new SAXBuilder();
			StringReader inputReader = new StringReader(xmlSchemaString);
			Document doc = builder.build(inputReader);
			Element schemaElement = doc.getRootElement();
			List content = schemaElement.getChildren();
			for (Iterator it = content.iterator(); it.hasNext();) {
				Element oneElement = (Element) it.next();
				// The top-level entry is stored before its fields, so it exists even when the
				// sequence is empty.
				dataTypeMap.put(oneElement.getAttributeValue("name"), NEOSCHEMATYPE_LISTOFMAP);
				processDataTypeMapping(dataTypeMap, oneElement, oneElement
						.getAttributeValue("name"));
			}
			return dataTypeMap;
		} catch(LCMessageTransferException ex){
			throw ex;
		} catch (Exception ex) {
			throw new LCMessageTransferException(
					LCMessageSetWSXmlTransfer.class,
					"讀取或處理部署檔的XML Schema 檔案時發生錯誤", "讀取或處理部署檔的XML Schema 檔案時發生錯誤");
		}

	}

	/**
	 * 真正執行處理Schema的程式
	 * 
	 * @param dataTypeMap
	 * @param paramElement
	 * @param schemaElementName
	 */
	private static void processDataTypeMapping(HashMap dataTypeMap,
			Element paramElement, String schemaElementName)
			throws LCMessageTransferException {
		// The first child is taken as the complexType and its first child as the sequence, by
		// position rather than by tag name. Fields are read from this one level only.
		Element complextTypeElement = (Element) paramElement.getChildren().get(
				0);
		Element sequenceElement = (Element) complextTypeElement.getChildren()
				.get(0);
		List sequenceChildrenElement = sequenceElement.getChildren();
		for (Iterator it = sequenceChildrenElement.iterator(); it.hasNext();) {
			Element oneElement = (Element) it.next();
			String typeValue = oneElement.getAttributeValue("type");
			// Entries with a "ref" and no "type" add no key here.
			if (typeValue == null && oneElement.getAttributeValue("ref") != null) {
				continue;
			}
			// A string field with maxOccurs="unbounded" becomes listofstring; any other string
			// field stays string.
			if (typeValue.equals(NEOSCHEMATYPE_STRING)) {
				if (oneElement.getAttributeValue("maxOccurs") != null
						&& oneElement.getAttributeValue("maxOccurs").equals(
								"unbounded")) {
					dataTypeMap.put(schemaElementName + "."
							+ oneElement.getAttributeValue("name"),
							NEOSCHEMATYPE_LISTOFSTRING);
				} else {
					dataTypeMap.put(schemaElementName + "."
							+ oneElement.getAttributeValue("name"),
							NEOSCHEMATYPE_STRING);
				}

			} else if (typeValue.equals(NEOSCHEMATYPE_INT)) {
				dataTypeMap.put(schemaElementName + "."
						+ oneElement.getAttributeValue("name"),
						NEOSCHEMATYPE_INT);
			} else if (typeValue.equals(NEOSCHEMATYPE_DECIMAL)) {
				dataTypeMap.put(schemaElementName + "."
						+ oneElement.getAttributeValue("name"),
						NEOSCHEMATYPE_DECIMAL);
			} else {
				// Any other type, including a prefixed form such as "xs:string", aborts the whole
				// schema read. getDataTypeMap rethrows this exception unchanged.
				throw new LCMessageTransferException(
						LCMessageSetWSXmlTransfer.class, "讀取或處理部署檔的XML Schema 檔案時發生錯誤, 不支援 "
								+ typeValue + " 資料型態, KEY:"
								+ schemaElementName + "."
								+ oneElement.getAttributeValue("name"),
						"讀取或處理部署檔的XML Schema 檔案時發生錯誤, 不支援 " + typeValue
								+ " 資料型態, KEY:" + schemaElementName + "."
								+ oneElement.getAttributeValue("name"));
			}
		}
	}

	/**
	 * 真正執行將xml轉換從MessageSet
	 * 
	 * @param dataTypeMap
	 * @param element
	 */
	private static HashMap transToMessageSet(HashMap dataTypeMap,
			Element element) throws LCMessageTransferException {
		// Builds one map from the element's children, keyed by the last segment of each child's
		// full name and converted by that name's type.
		HashMap paramMap = new HashMap();
		String elementFullName = element.getName();
		// Both default to empty strings when the XML carries no such fields; they still feed the
		// hash computed at the end.
		String senderPassword = "";
		String senderTenantId = "";
		// The element is looked up by its own tag name, not by getFullName, so a nested map
		// element needs its full dotted name as its tag for its children to be read.
		if (NEOSCHEMATYPE_LISTOFMAP.equals(dataTypeMap.get(elementFullName))) {
			List children = element.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Element child = (Element) children.get(i);
				String childName = child.getName();
				String childFullName = getFullName(child, childName);
				String childLastName = getLastName(childFullName);
				if (NEOSCHEMATYPE_STRING.equals(dataTypeMap.get(childFullName))) {
					if ("SENDERPASSWORD".equals(childLastName)) {
						// The raw password is held aside and never stored under its own text; only
						// the hashed value is put at the end.
						senderPassword = child.getText();
					} else if ("SENDERTENANTID".equals(childLastName)) {
						// The tenant id is both returned and used as an input to the password
						// hash.
						senderTenantId = child.getText();
						paramMap.put(childLastName, senderTenantId);
					}else{
						paramMap.put(childLastName, child.getText());
					}
				} else if (NEOSCHEMATYPE_INT.equals(dataTypeMap.get(childFullName))) {
					// Malformed numeric text throws a number-format exception, which
					// wsXml2MessageSet wraps.
					paramMap.put(childLastName, new Integer(child.getText()));
				} else if (NEOSCHEMATYPE_DECIMAL.equals(dataTypeMap.get(childFullName))) {
					paramMap.put(childLastName, new BigDecimal(child.getText()));
				} else if (NEOSCHEMATYPE_LISTOFSTRING.equals(dataTypeMap
						.get(childFullName))) {
					// Repeated elements with the same name gather into one list. Example: two TAG
					// elements with texts "a" and "b" give TAG=["a","b"].
					assemblyListOfString(childLastName, child.getText(),
							paramMap);
				} else if (NEOSCHEMATYPE_LISTOFMAP.equals(dataTypeMap
						.get(childFullName))) {
					// Each repeated map element is converted recursively and added to the same
					// list under its last name.
					assemblyListOfMap(childLastName, child, dataTypeMap,
							paramMap);
				} else {
					throw new LCMessageTransferException(
							LCMessageSetWSXmlTransfer.class,
							"處理傳入的NEO SOAP XML 時發生錯誤, 無法取得 "
									+ (String) dataTypeMap.get(childFullName)
									+ " 的資料型態, KEY為:" + childFullName
									+ ",請確認LCServiceDoc中是否定義該KEY",
							"處理傳入的NEO SOAP XML 時發生錯誤, 無法取得 "
									+ (String) dataTypeMap.get(childFullName)
									+ " 的資料型態, KEY為:" + childFullName
									+ ",請確認LCServiceDoc中是否定義該KEY");
				}
			}
		}
		// This always overwrites SENDERPASSWORD. Because transToMessageSet recurses, every nested
		// map in a listofmap also gets its own SENDERPASSWORD entry, computed from that level's
		// fields or from the empty defaults.
		paramMap.put("SENDERPASSWORD", LCDataSecurity.getHashedPasswordMI(senderTenantId,
				LCPasswordEncrypter.encrypt(senderPassword)));
		return paramMap;
	}

	/**
	 * 將currentName(目前在xml這個節點上位置名稱)將所有上一層的名稱串起來, 形成屬性或節點的全名
	 * 
	 * @param element
	 * @param currentName
	 * @return
	 */
	private static String getFullName(Element element, String currentName) {

		// The check applies to the accumulated name, so the walk stops once an ancestor whose name
		// starts with "UC_" has been prepended. Example: "AMT" becomes "ITEMS.AMT", then
		// "UC_Q.ITEMS.AMT". The element or one of its ancestors must carry such a name.
		if (currentName.startsWith("UC_")) {
			return currentName;
		}
		Element parentElement = (Element) element.getParent();
		String parentName = parentElement.getName();
		return getFullName(parentElement, parentName + "." + currentName);

	}

	/**
	 * 取得currentName中最後一個、CurrentName屬性或節點名稱。
	 * 
	 * @param currentName
	 * @return
	 */
	private static String getLastName(String currentName) {
		// Example: "UC_Q.ITEMS.AMT" gives "AMT". A name with no dot is returned whole, because
		// lastIndexOf returns -1 and the substring starts at 0.
		return currentName.substring(currentName.lastIndexOf('.') + 1);
	}

	/**
	 * 組合ListOfString
	 * 
	 * @param keyLastName
	 * @param keyValue
	 * @param returnMap
	 * 
	 */
	private static void assemblyListOfString(String keyLastName,
			String keyValue, HashMap returnMap) {
		// Appends to the existing list under the key, or starts a new one. The value already
		// stored under that key must be an ArrayList.
		if (returnMap.containsKey(keyLastName)) {
			ArrayList oneArrayList = (ArrayList) returnMap.get(keyLastName);
			oneArrayList.add(keyValue);
		} else {
			ArrayList oneArrayList = new ArrayList();
			oneArrayList.add(keyValue);
			returnMap.put(keyLastName, oneArrayList);
		}
	}

	/**
	 * 組合ListOfMap
	 * 
	 * @param keyName
	 * @param child
	 * @param dataTypeMap
	 * @param returnMap
	 */
	private static void assemblyListOfMap(String keyName, Element child,
			HashMap dataTypeMap, HashMap returnMap) {
		// Same append-or-create rule as assemblyListOfString, but each entry is the map built by
		// recursing into the child.
		if (returnMap.containsKey(keyName)) {
			ArrayList resultArrayList = (ArrayList) returnMap.get(keyName);
			HashMap oneMap = transToMessageSet(dataTypeMap, child);
			resultArrayList.add(oneMap);
		} else {
			ArrayList resultArrayList = new ArrayList();
			HashMap oneMap = transToMessageSet(dataTypeMap, child);
			resultArrayList.add(oneMap);
			returnMap.put(keyName, resultArrayList);
		}
	}
}
