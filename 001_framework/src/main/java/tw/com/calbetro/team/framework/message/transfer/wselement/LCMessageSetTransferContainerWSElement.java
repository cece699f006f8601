/*
 * Keeps one registry of value-to-XML converters and lets container converters pick one for each
 * child value, which is how nested lists and maps become JDOM trees recursively. A static block
 * creates each listed converter and stores it under both its short Java type name and its fully
 * qualified class name. The public lookup resolves a Class by name, and the protected one resolves
 * a runtime value, handling null and object arrays specially.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.util.HashMap;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * @description LCMessageSetTransferContainerWSElement.java
 */
public abstract class LCMessageSetTransferContainerWSElement implements
		LCMessageSetTransferWSElement
{	
	/**
	 * Tag name the list converter gives each item element before adding it to the list element.
	 */
	protected static final String ELEMENT = "element";
	protected static final String INDEX = "index";

	/**
	 * Example of the double registration: the Integer converter is stored under Integer and under
	 * java.lang.Integer.
	 */
	protected static HashMap transElements;
	static {
		Class classes[] = {
			LCWSXMLStringTransfer.class,
			LCWSXMLBigIntegerTransfer.class,
			LCWSXMLIntegerTransfer.class,
			LCWSXMLBigDecimalTransfer.class,
			LCWSXMLNullTransfer.class,
			LCWSXMLHashMapTransfer.class,
			LCWSXMLLinkedHashMapTransfer.class,
			LCWSXMLArrayListTransfer.class,
			LCWSXMLLCMessageSetTransfer.class,
			};

		transElements = new HashMap();
		for(int i = 0; i < classes.length; i++)
		{
			try {
				// A class that fails to instantiate is skipped silently, so lookups for its type
				// later throw the unsupported-type exception.
				LCMessageSetTransferWSElement element = (LCMessageSetTransferWSElement)classes[i].newInstance();
				transElements.put(element.elementJavaType(), element);
				transElements.put(element.elementObject(), element);				
			} catch (Exception e) {}		
		}
	}

	public static LCMessageSetTransferWSElement getTranWSElement(Class valueClass)
		throws LCMessageTransferException 
	{
		LCMessageSetTransferWSElement xmlElement = null;			
		String objectName = valueClass.getName();
		// Matches the exact class name only; passing java.util.TreeMap, which is not registered,
		// throws.
		if(! transElements.containsKey(objectName))
			throw new LCMessageTransferException(LCMessageSetTransferContainerWSElement.class, 
				"不支援 " + objectName +" 這種物件", "不支援 " + objectName +" 這種物件!");

		xmlElement = (LCMessageSetTransferWSElement)transElements.get(objectName);
				
		return xmlElement;
					
	}
	
	protected LCMessageSetTransferWSElement getTransWSElement(Object value)
		throws LCMessageTransferException 
	{
		LCMessageSetTransferWSElement xmlElement = null;
		
		// A null value has no class, so it is resolved through the entry stored under the key
		// null.
		if(value == null)
		{
			xmlElement = (LCMessageSetTransferWSElement)transElements.get("null");
			return xmlElement;							
		}
		
		String objectName = value.getClass().getName();
		if(transElements.containsKey(objectName))
		{
			xmlElement = (LCMessageSetTransferWSElement)transElements.get(objectName);
		}
		else
		{
			// Arrays use the ObjectArray entry only if some converter registered that key;
			// otherwise they throw like any unknown class.
			if(value instanceof Object[] && transElements.containsKey("ObjectArray"))
			{
				xmlElement = (LCMessageSetTransferWSElement)transElements.get("ObjectArray");				
			}
			else
			{
				throw new LCMessageTransferException(LCMessageSetTransferContainerWSElement.class, 
					"不支援 " + objectName +" 這種物件", "不支援 " + objectName +" 這種物件");
			}			
		}
				
		return xmlElement;
	}
	
	public abstract Element transToWSXML(Object inputObject)
		throws LCMessageTransferException;


}
