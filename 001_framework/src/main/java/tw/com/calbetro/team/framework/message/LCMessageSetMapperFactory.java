/*
 * Builds and caches a tree of LCMessageSetMapper nodes that describes the response part of an XML
 * Schema string. getReturnMessageSetMapper parses the schema and keeps each top-level element
 * whose name starts with the response root name. processDataTypeMapping turns each kept element
 * into a map from child name to a type tag (string, listofstring, int, decimal or listofmap).
 * processNextMapper then links those maps into a tree by dotted name. Trees are cached in a static
 * map under use case and message name, so later calls return the cached tree without reparsing,
 * even when a different schema string is passed.
 */
package tw.com.calbetro.team.framework.message;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.framework.utility.LCTextFileLoader;

public class LCMessageSetMapperFactory {
    
    /**
     * Plain static HashMap; every access goes through the synchronized getReturnMessageSetMapper.
     */
    private static HashMap<String,LCMessageSetMapper> mapperContainer = 
        new HashMap<String,LCMessageSetMapper>();
    
    /**
     * The lock covers both the cache lookup and the build, so concurrent first calls for one key
     * build the tree once.
     */
    public static synchronized LCMessageSetMapper
            getReturnMessageSetMapper(String useCasesName, String messageName, String xmlSchemaString ) {
        if(mapperContainer.containsKey(useCasesName+"."+messageName)){
            return mapperContainer.get(useCasesName+"."+messageName);
        }
        
        // Example: "UC_DIS_SALESORDER" and "QRYSALESORDER" give
        // "UC_DIS_SALESORDER.QRYSALESORDERResponse".
        String returnRootFullName = useCasesName + "." + messageName + "Response";
        
        HashMap<String,LinkedHashMap> rtnTempMap = new HashMap<String,LinkedHashMap>();
        LCMessageSetMapper rootMapper = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities are not needed to read the schema
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            StringReader inputReader = new StringReader(xmlSchemaString);
            Document doc = builder.build(inputReader);
            Element schemaElement = doc.getRootElement();
            List content = schemaElement.getChildren();
            for (Iterator it = content.iterator(); it.hasNext();) {
                Element oneElement = (Element)it.next();
                String firstLayerElementName = oneElement.getAttributeValue("name");
                // The prefix test collects the root element and every dotted descendant such as
                // "...Response.ITEM". An element without a name attribute fails here and ends up
                // as the generic error below.
                if(firstLayerElementName.startsWith(returnRootFullName)){
                    LinkedHashMap oneLinkedHashMap =
                            processDataTypeMapping(oneElement, firstLayerElementName);
                    rtnTempMap.put(firstLayerElementName, oneLinkedHashMap);
                }
            }
            // Removing the root's map leaves only descendants in rtnTempMap as candidate children.
            rootMapper = new LCMessageSetMapper(returnRootFullName, rtnTempMap.remove(returnRootFullName));
            processNextMapper(rootMapper, rtnTempMap);
            
        } catch (LCMessageTransferException ex) {
            // Rethrown unchanged so the type-specific message from processDataTypeMapping is not
            // replaced by the generic one.
            throw ex;
        } catch (Exception ex) {
            throw new LCMessageTransferException(LCMessageSetMapperFactory.class, 
                    "讀取或處理部署檔的XML Schema 檔案時發生錯誤", "讀取或處理部署檔的XML Schema 檔案時發生錯誤");
        }
        
        // On any exception control leaves before this point, so a failed build is never cached and
        // the next call retries.
        rtnTempMap.clear();
        mapperContainer.put(useCasesName+"."+messageName, rootMapper);
        return rootMapper;
    }
    
    /**
     * Recursively attaches every entry exactly one level below the mapper's path, building each
     * child's subtree before adding it to the parent. For parent "A.BResponse", "A.BResponse.ITEM"
     * matches. "A.BResponse.ITEM.LINE" does not, because its last part contains a dot; it is
     * attached when recursion reaches ITEM. Entries are never removed, so each call scans the
     * whole map.
     */
    private static void processNextMapper(LCMessageSetMapper mapper, HashMap<String,LinkedHashMap> rtnTempMap){
        if(rtnTempMap.size() == 0){
            return;
        }
        Set<String> keySet = rtnTempMap.keySet();
        for(String fullName: keySet){
            String parentFullPath = mapper.getCurrentFullPath();
            // The parent path is put into the regex unescaped, so its dots match any character;
            // the last segment must be one or more characters with no dot.
            String patt = mapper.getCurrentFullPath() + "\\.[^\\.]+$";
            Matcher m = Pattern.compile(patt).matcher(fullName);
            if(m.find()){
                LCMessageSetMapper oneMapper = new LCMessageSetMapper(fullName, rtnTempMap.get(fullName));
                processNextMapper(oneMapper,rtnTempMap);
                // Example: fullName "A.BResponse.ITEM", parent "A.BResponse" (length 11) gives
                // substring from 0+11+1=12, which is "ITEM".
                String keyName = fullName.substring(fullName.indexOf(parentFullPath)+parentFullPath.length()+1);
                mapper.addMapperEntry(keyName, oneMapper);
            }
        }
    }
    
    
    /**
     * Expects the element's first child to be the complex type and that child's first child to be
     * the sequence. Each sequence member then becomes one map entry, in document order.
     */
    private static LinkedHashMap processDataTypeMapping(
        Element element, String schemaElementName) throws LCMessageTransferException{
        LinkedHashMap dataTypeMap = new LinkedHashMap();
        Element complextTypeElement = (Element)(element.getChildren().get(0));
        Element sequenceElement = (Element)(complextTypeElement.getChildren().get(0));
        List sequenceChildrenElement = sequenceElement.getChildren();
        for(Iterator it = sequenceChildrenElement.iterator(); it.hasNext();){
            Element oneElement = (Element)it.next();
            String typeValue = oneElement.getAttributeValue("type");
            // Only the part of the ref after its last dot becomes the key. When that part matches
            // a child found by processNextMapper, addMapperEntry later replaces this tag with the
            // child mapper, and LinkedHashMap keeps the key's original position.
            if(typeValue == null && oneElement.getAttributeValue("ref") != null){
                String ref = oneElement.getAttributeValue("ref");
                String keyName = ref.substring(ref.lastIndexOf(".")+1);
                dataTypeMap.put(keyName, "listofmap");
            }
            else if(typeValue.equals("string")){
                // Only maxOccurs="unbounded" yields a list. Any other maxOccurs, such as "5",
                // gives a plain "string", and int and decimal ignore maxOccurs entirely.
                if(oneElement.getAttributeValue("maxOccurs") != null &&
                        oneElement.getAttributeValue("maxOccurs").equals("unbounded")){
                    dataTypeMap.put(oneElement.getAttributeValue("name"), "listofstring");
                }
                else{
                    dataTypeMap.put(oneElement.getAttributeValue("name"), "string");
                }
            }
            else if(typeValue.equals("int")){
                dataTypeMap.put(oneElement.getAttributeValue("name"), "int");
            }
            else if(typeValue.equals("decimal")){
                dataTypeMap.put(oneElement.getAttributeValue("name"), "decimal");
            }
            else{
                // Any other type, such as "boolean", stops the whole build with a message naming
                // the full key path.
                throw new LCMessageTransferException(LCMessageSetMapperFactory.class, 
                        "讀取或處理部署檔的XML Schema 檔案時發生錯誤, 不支援 " + typeValue + 
                        " 資料型態, KEY:" + schemaElementName + "." + oneElement.getAttributeValue("name"), 
                        "讀取或處理部署檔的XML Schema 檔案時發生錯誤, 不支援 " + typeValue + 
                        " 資料型態, KEY:" + schemaElementName + "." + oneElement.getAttributeValue("name"));
            }
        }
        return dataTypeMap;
    }
    
    /**
     * Loads a schema file from disk and prints the resulting tree through
     * LCMessageSetMapper.toString.
     */
    public static void main(String args[]){
        LCTextFileLoader loader = new LCTextFileLoader();
        String xmlSchemaStr = loader.loadTextFile("D:\\", "UC_DIS_SALESORDER_QRYSALESORDER.xsd");
        LCMessageSetMapper mapper = 
            LCMessageSetMapperFactory.getReturnMessageSetMapper("UC_DIS_SALESORDER", "QRYSALESORDER", xmlSchemaStr);
        System.out.println(mapper.toString());
    }
}
