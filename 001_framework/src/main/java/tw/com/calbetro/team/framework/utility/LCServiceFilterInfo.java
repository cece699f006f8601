/*
 * Singleton that stores service filter parameter maps in an LCLinkedHashMap keyed by a process
 * timestamp string.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.HashMap;

public class LCServiceFilterInfo
{


	static LCServiceFilterInfo instance = null;
	private LCLinkedHashMap linkedHashMap = new LCLinkedHashMap();
	
	static
	{
		instance = new LCServiceFilterInfo();
	}

	private LCServiceFilterInfo()
	{
	
	}
	
	public static LCServiceFilterInfo getInstance()
	{
		if (instance == null)
		{
			instance = new LCServiceFilterInfo();
		}
		return instance;
	}

	
	public HashMap getServiceFilterParameter(String processTStamp)
	{
		// The stored value is cast back to HashMap; setServiceFilterParameter is the only method
		// here that writes to the map.
		return (HashMap) linkedHashMap.get(processTStamp);
	}
	
	public void setServiceFilterParameter(String processTStamp, HashMap oneServiceFilterParam)
	{
		linkedHashMap.put(processTStamp, oneServiceFilterParam);
	}
}
