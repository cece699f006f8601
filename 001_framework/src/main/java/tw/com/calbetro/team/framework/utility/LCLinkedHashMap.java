/*
 * A LinkedHashMap subclass that keeps insertion order, with only a no-argument constructor.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.LinkedHashMap;

/**
 * 依放入順序保存的 HashMap
 */
public class LCLinkedHashMap extends LinkedHashMap {

	public LCLinkedHashMap() {
		super();
	}
}
