/*
 * Converts HashMap values into JDOM elements whose children are named after the map keys, either
 * as a bare element or wrapped in a SOAP request envelope. Both paths walk the entries, convert
 * each value through the shared registry, then rename the result to its key and strip its type
 * attribute; list values are flattened so each item becomes its own child. The envelope path
 * records the use-case and message names in static fields under the class lock, and the plain
 * conversion reads them for the namespace of list items that are maps.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * @description LCWSXMLHashMapTransfer.java
 */
public class LCWSXMLHashMapTransfer
	extends LCMessageSetTransferContainerWSElement
{
	
	private static final String NAME = "name";
	
	private static final String ELEMENTTYPE = "map";
	private static final String ELEMENTJAVATYPE = "HashMap";
	private static final String ELEMENTOBJECT = HashMap.class.getName();

	/**
	 * Shared by all instances; last set by transToSoapXml and read by transToWSXML to build a
	 * namespace URI.
	 */
	private static String useCasesName;
	private static String messageName;
	
	public Element transToSoapXml(Object inputObject, String useCasesName, String messageName)
		throws LCMessageTransferException
	{
		// The whole build runs under the class lock, so two envelope builds cannot interleave
		// their writes to the static name fields.
		synchronized (LCWSXMLHashMapTransfer.class) {
		LCWSXMLHashMapTransfer.useCasesName = useCasesName;
		LCWSXMLHashMapTransfer.messageName = messageName;

		
		//===建立 EnvelopeElement===
		Element EnvelopeElement = new Element("Envelope"
							,"soapenv"
							,"http://schemas.xmlsoap.org/soap/envelope/");
		// soapenv repeats the envelope's own namespace for Header and Body; uc is built from the
		// two names, e.g. use case Order and message Query give a URI ending in Order.Query.
		Namespace soapenv = Namespace.getNamespace("soapenv"
				, "http://schemas.xmlsoap.org/soap/envelope/");

		Namespace uc = Namespace.getNamespace("uc"
				, "http://vendor.example/"+useCasesName +"."+ messageName);
		
		EnvelopeElement.addNamespaceDeclaration( uc );
		
		Element HeaderElement = new Element("Header");
		HeaderElement.setNamespace(soapenv);

		EnvelopeElement.addContent(HeaderElement);
		

		Element BodyElement = new Element("Body");
		BodyElement.setNamespace(soapenv);
		
		
		if(inputObject instanceof HashMap)
		{	
			// The request element is named use case dot message, e.g. Order.Query; its type
			// attribute is removed again before it goes into Body, so the final element carries
			// none.
			Element paramElement = new Element(
					useCasesName +"." +messageName);
			paramElement.setNamespace(uc);			
			paramElement.setAttribute(LCWSXMLHashMapTransfer.TYPE, ELEMENTTYPE);

			HashMap inputMap = (HashMap)inputObject;
			// HashMap iteration order is unspecified, so children need not follow the order in
			// which keys were put.
			Object[] keySet = inputMap.keySet().toArray();
			
			for(int i = 0; i < keySet.length; i++)
			{
				String key = keySet[i].toString();
				Object value = inputMap.get(keySet[i]);
		
				Element xmlElement = null;
				
				try {
					xmlElement = super.getTransWSElement(value).transToWSXML(value);
				} catch (LCMessageTransferException e) {
					// The key is appended to the failure's return message, so a bad value under
					// key amount inside a map under key order reports ..., KEY: amount, KEY:
					// order.
					throw new LCMessageTransferException(this, 
						e.getReturnMsg() + ", KEY: "+key, e.getReturnMsg() + ", KEY: "+key);
				}
				
				if(xmlElement != null)
				{
					
					// Relies on each converted element having a type attribute, which every
					// converter shown sets; a list element is never added itself, only its items
					// are.
					if(LCWSXMLArrayListTransfer.ELEMENTTYPE.equals(
							xmlElement.getAttribute(TYPE).getValue())) //List
					{
						List childList = xmlElement.getChildren();
						
						// An empty list adds no child, so its key disappears from the output.
						if(childList.size() > 0)
						{
							Element firstChildElement = (Element)childList.get(0);
							
							// The first item alone decides the branch for all items: a list
							// holding a map and then the number 5 treats both as map entries.
							if(LCWSXMLHashMapTransfer.ELEMENTTYPE.equals(
									firstChildElement.getAttribute(TYPE).getValue())) //list entity values
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									// Items are cloned because they are still children of the list
									// element, and JDOM refuses to add an element that already has
									// a parent.
									Element newChildElement = (Element)oneChildElement.clone();
									// Each map item becomes a repeated child named use case,
									// message and key, e.g. Order.Query.lines, in the uc
									// namespace.
									newChildElement.setName(useCasesName +"." +messageName +"." +key);
									Namespace namespace = Namespace.getNamespace("uc"
											, "http://vendor.example/"+useCasesName +"."+ messageName);
									
									newChildElement.setNamespace(namespace);
									newChildElement.removeAttribute(LCWSXMLHashMapTransfer.TYPE);
									paramElement.addContent(newChildElement);
								}
							}
							else //simple list
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									Element newChildElement = (Element)oneChildElement.clone();
									// Simple items become repeated children named by the key, e.g.
									// a list of 1 and 2 under key ids gives two ids children.
									newChildElement.setName(key);
									newChildElement.removeAttribute(LCWSXMLHashMapTransfer.TYPE);
									paramElement.addContent(newChildElement);
								}
							}						
						}
					}				
					else{
						// Scalars and nested maps keep their converted content; only the name and
						// the type attribute change.
						xmlElement.setName(key);
						xmlElement.removeAttribute(TYPE);
						paramElement.addContent(xmlElement);
					}
				}
			}
			
			paramElement.removeAttribute(LCWSXMLHashMapTransfer.TYPE);
			BodyElement.addContent(paramElement);
			EnvelopeElement.addContent(BodyElement);

			
			return EnvelopeElement;
		}
		else
		{
			throw new LCMessageTransferException(this, "轉換HashMap物件到XML時發生錯誤", "轉換HashMap物件到XML時發生錯誤");
		}
		}
	}
	
	
	/**
	 * Same entry walk as the envelope path but returns a bare HashMap element typed map; the
	 * registry uses this when a map is nested inside another value.
	 */
	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException
	{
		if(inputObject instanceof HashMap)
		{				
			Element returnElement = new Element(ELEMENTJAVATYPE);
			returnElement.setAttribute(LCWSXMLHashMapTransfer.TYPE, ELEMENTTYPE);

			HashMap inputMap = (HashMap)inputObject;
			Object[] keySet = inputMap.keySet().toArray();
			
			for(int i = 0; i < keySet.length; i++)
			{
				String key = keySet[i].toString();
				Object value = inputMap.get(keySet[i]);
		
				Element xmlElement = null;
				
				try {
					xmlElement = super.getTransWSElement(value).transToWSXML(value);
				} catch (LCMessageTransferException e) {
					throw new LCMessageTransferException(this, 
						e.getReturnMsg() + ", KEY: "+key, e.getReturnMsg() + ", KEY: "+key);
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
							
							if(LCWSXMLHashMapTransfer.ELEMENTTYPE.equals(
									firstChildElement.getAttribute(TYPE).getValue())) //list entity values
							{
								Iterator it = childList.iterator();
								while(it.hasNext())
								{
									Element oneChildElement =(Element)it.next();									
									Element newChildElement = (Element)oneChildElement.clone();
									// Unlike the envelope path, map items keep the name element
									// and their type attribute and only move into an ns1 namespace
									// built from the static names.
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
									newChildElement.removeAttribute(TYPE);
									returnElement.addContent(newChildElement);
								}
							}
						}
					}				
					else{
						xmlElement.setName(key);
						xmlElement.removeAttribute(TYPE);
						returnElement.addContent(xmlElement);
					}
				}
			}

			return returnElement;
			
		}
		else
		{
			throw new LCMessageTransferException(this, "轉換HashMap到XML時發生錯誤", "轉換HashMap到XML時發生錯誤");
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
			return HashMap.class.getName();
	}

}
