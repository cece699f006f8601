/*
 * Converts LinkedHashMap values into JDOM elements whose children follow the map's insertion order
 * and are named after its keys. The three-argument form builds a response element named after a
 * use case and message, storing those names in static fields under the class lock; the
 * one-argument form builds a plain LinkedHashMap element and reads those fields for the namespace
 * of list items that are maps. Unlike the HashMap converter, children keep their type attributes.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLLinkedHashMapTransfer 
	extends LCMessageSetTransferContainerWSElement
{
		
	private static final String NAME = "name";
	
	private static final String ELEMENTTYPE = "map";
	private static final String ELEMENTJAVATYPE = "LinkedHashMap";
	private static final String ELEMENTOBJECT = LinkedHashMap.class.getName();

	
	
	
	/**
	 * Shared by all instances; they hold the names from the most recent three-argument call and
	 * feed the ns1 namespace URI in both conversions.
	 */
	private static String useCasesName;
	private static String messageName;
	
	public Element transToWSXML(Object inputObject, String useCasesName, String messageName)
		throws LCMessageTransferException
	{
		// The class lock keeps two response builds from interleaving their writes to the static
		// name fields.
		synchronized (LCWSXMLLinkedHashMapTransfer.class) {
		LCWSXMLLinkedHashMapTransfer.useCasesName = useCasesName;
		LCWSXMLLinkedHashMapTransfer.messageName = messageName;

		if(inputObject instanceof LinkedHashMap)
		{
			// Root name is use case, message and Response, e.g. Order.QueryResponse, in an rtn
			// namespace built from the same two names; its type attribute map is kept.
			Element returnElement = new Element(
					useCasesName +"." +messageName +"Response"
					, "rtn"
					, "http://vendor.example/"+useCasesName +"."+ messageName
					);
			
			returnElement.setAttribute(LCWSXMLLinkedHashMapTransfer.TYPE, ELEMENTTYPE);

			LinkedHashMap inputMap = (LinkedHashMap)inputObject;
			// Insertion order is kept, so children appear in the order the keys were put.
			Object[] keySet = inputMap.keySet().toArray();
			
			for(int i = 0; i < keySet.length; i++)
			{
				String key = keySet[i].toString();
				Object value = inputMap.get(keySet[i]);
		
				Element xmlElement = null;
				
				try {
					xmlElement = super.getTransWSElement(value).transToWSXML(value);
				} catch (LCMessageTransferException e) {
					// Appends the failing key to the error text; nested maps add one KEY part per
					// level, innermost first.
					throw new LCMessageTransferException(this, 
						e.getReturnMsg() + ", KEY: "+key, e.getReturnMsg() + ", KEY: "+key);
				}
				
				if(xmlElement != null)
				{
					
					// A list is not added itself: its items are copied out as repeated children,
					// and an empty list leaves the key out entirely.
					if(LCWSXMLArrayListTransfer.ELEMENTTYPE.equals(
							xmlElement.getAttribute(TYPE).getValue())) //List
					{
						List childList = xmlElement.getChildren();
						
						if(childList.size() > 0)
						{
							Element firstChildElement = (Element)childList.get(0);
							
							// Both map converters label their output map, so a list whose first
							// item is a HashMap or a LinkedHashMap takes this branch for every
							// item.
							if(LCWSXMLLinkedHashMapTransfer.ELEMENTTYPE.equals(
									firstChildElement.getAttribute(TYPE).getValue())) //list entity values
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									// Items are cloned because they are still children of the list
									// element, and JDOM will not add an element that already has a
									// parent.
									Element newChildElement = (Element)oneChildElement.clone();
									// Map items are renamed to the key and put in ns1, which
									// shares the rtn URI; e.g. key lines holding two maps yields
									// two lines children.
									newChildElement.setName(key);
									Namespace namespace = Namespace.getNamespace("ns1"
											, "http://vendor.example/"+useCasesName +"."+ messageName);
									newChildElement.setNamespace(namespace);
									returnElement.addContent(newChildElement);
								}
							}
							else //simple list
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									Element newChildElement = (Element)oneChildElement.clone();
									// Simple items keep their type attribute, e.g. a list of 1 and
									// 2 under key ids gives two ids children typed xsd:int.
									newChildElement.setName(key);
									returnElement.addContent(newChildElement);
								}
							}
						}
					}				
					else{
						// Renamed in place since the freshly converted element has no parent yet.
						xmlElement.setName(key);
						returnElement.addContent(xmlElement);
					}
				}
			}

			return returnElement;
			
		}
		else
		{
			throw new LCMessageTransferException(this, "轉換LinkedHashMap物件到XML時發生錯誤", 
					"轉換LinkedHashMap物件到XML時發生錯誤");
		}
		}
	}
	
	/**
	 * Same walk as the response form but rooted at a plain LinkedHashMap element typed map; this
	 * is what the registry calls for a nested LinkedHashMap.
	 */
	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException
	{
		String keyInProcessing = "";
		
		if(inputObject instanceof LinkedHashMap)
		{				
			Element returnElement = new Element(ELEMENTJAVATYPE);
			returnElement.setAttribute(LCWSXMLLinkedHashMapTransfer.TYPE, ELEMENTTYPE);

			LinkedHashMap inputMap = (LinkedHashMap)inputObject;
			Object[] keySet = inputMap.keySet().toArray();
			
			for(int i = 0; i < keySet.length; i++)
			{
				String key = keySet[i].toString();
				keyInProcessing = key;
				
				Object value = inputMap.get(keySet[i]);
		
				Element xmlElement = null;
				
				try {
					xmlElement = super.getTransWSElement(value).transToWSXML(value);
				} catch (LCMessageTransferException e) {
					throw new LCMessageTransferException(this, 
						e.getReturnMsg() + ", KEY: "+keyInProcessing, e.getReturnMsg() + ", KEY: "+keyInProcessing);
				}
				
				if(xmlElement != null)
				{
					
					if(LCWSXMLArrayListTransfer.ELEMENTTYPE.equals(
							xmlElement.getAttribute(TYPE).getValue())) //List
					{
						List childList = xmlElement.getChildren();
						
						if(childList.size() > 0)
						{
							Element firstChildElement = (Element)childList.get(0);
							
							if(LCWSXMLLinkedHashMapTransfer.ELEMENTTYPE.equals(
									firstChildElement.getAttribute(TYPE).getValue())) //list entity values
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									Element newChildElement = (Element)oneChildElement.clone();
									newChildElement.setName(key);
									// Uses the static names from the last three-argument call, so
									// a nested list of maps gets that call's namespace.
									Namespace namespace = Namespace.getNamespace("ns1", "http://vendor.example/"+useCasesName +"."+ messageName);
									newChildElement.setNamespace(namespace);
									returnElement.addContent(newChildElement);
								}
							}
							else //simple list
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									Element newChildElement = (Element)oneChildElement.clone();
									newChildElement.setName(key);
									returnElement.addContent(newChildElement);
								}
							}
						}
					}				
					else{
						xmlElement.setName(key);
						returnElement.addContent(xmlElement);
					}
				}
			}

			return returnElement;
			
		}
		else
		{
			throw new LCMessageTransferException(this, "轉換LinkedHashMap到XML時發生錯誤", 
					"轉換LinkedHashMap到XML時發生錯誤");
		}
	}
	
	public String elementType(){
		return ELEMENTTYPE;
	}
	
	public String elementJavaType(){
		return ELEMENTJAVATYPE;
	}

	public String elementObject(){
		if(ELEMENTOBJECT != null)
			return ELEMENTOBJECT;
		else
			return LinkedHashMap.class.getName();
	}
}
