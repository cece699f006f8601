/*
 * Registers the LCMessageSet class name and the key LCMessageSet for map conversion; all
 * conversion is inherited, so input must still be a HashMap and the root element is still named
 * HashMap.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * @description LCWSXMLLCMessageSetTransfer.java
 */
public class LCWSXMLLCMessageSetTransfer
	extends LCWSXMLHashMapTransfer
{
	private static final String ELEMENTTYPE = "map";
	private static final String ELEMENTJAVATYPE = "LCMessageSet";
	private static final String ELEMENTOBJECT = LCMessageSet.class.getName();
	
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
