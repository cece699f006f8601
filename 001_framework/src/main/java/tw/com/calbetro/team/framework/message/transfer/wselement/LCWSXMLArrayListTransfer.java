/*
 * Converts an ArrayList into an ArrayList element typed list whose children are the items, each
 * converted by the converter the registry picks for it and renamed element.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.util.ArrayList;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLArrayListTransfer
	extends LCMessageSetTransferContainerWSElement
{
	public static final String ELEMENTTYPE = "list";
	private static final String ELEMENTJAVATYPE = "ArrayList";
	private static final String ELEMENTOBJECT = ArrayList.class.getName();

	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException
	{
		if(inputObject instanceof ArrayList)
		{
			Element returnElement = new Element(ELEMENTJAVATYPE);
			returnElement.setAttribute(LCWSXMLArrayListTransfer.TYPE, ELEMENTTYPE);

			// Items are converted in list order, and nested lists or maps recurse through the
			// registry; an unsupported item throws and aborts the whole list.
			Object[] valueArray = ((ArrayList)inputObject).toArray();
			
			for(int i = 0; i < valueArray.length; i++)
			{
				Object value = valueArray[i];
		
				Element xmlElement = super.getTransWSElement(value).transToWSXML(value);
												
				// A converter returning null drops that item rather than adding an empty child.
				if(xmlElement != null)
				{
					xmlElement.setName(ELEMENT);
					returnElement.addContent(xmlElement);
				}
			}
		
			return returnElement;
		}
		else
		{
			throw new LCMessageTransferException(this, "轉換ArrayList物件到XML時發生錯誤", "轉換ArrayList物件到XML時發生錯誤");
		}
	}
	
	public String elementType(){
		return ELEMENTTYPE;
	}
	
	public String elementJavaType(){
		return ELEMENTJAVATYPE;
	}
	
	public String elementObject(){
		return ELEMENTOBJECT;
	}

}
