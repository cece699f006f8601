/*
 * Keeps at most one XL2 object database open at a time, held in static fields, and exposes its
 * root sorted map. getMap reuses the open map for the same name; otherwise it commits and closes
 * the current one, opens or creates the database at dbPath plus name, and starts a transaction
 * registered as global. Each instance checks before every operation that it is still the current
 * map, so handles from earlier getMap calls go stale.
 */
package tw.com.calbetro.team.framework.embdb;

import java.io.File;

import tw.com.calbetro.team.framework.utility.LCclasspath;

import xl2.odb.XL2Database;
import xl2.odb.XL2Transaction;
import xl2.odb.XL2TransactionMgr;
import xl2.odb.collections.XL2SortedMap;

public class LCXL2SortedMap {
	private static String dbPath = LCclasspath.getLCclasspathSubpath("embdb");
	private static XL2Database db;
	private static XL2Transaction tran;
	private static String mapName;
	private static LCXL2SortedMap map;

	private String localMapName;
	private XL2SortedMap sortedMap;
	
	/**
	 * Only affects databases opened afterwards; the path is joined to the name with no separator
	 * added.
	 */
	public synchronized static void setDBpath(String newDBpath) {
		dbPath=newDBpath;
	}
	
	public synchronized static LCXL2SortedMap getMap(String name) {
		if (mapName!=null && mapName.equals(name)) {
			return map;
		}
		closeCurrentMap();
		db = new XL2Database();
		if (!XL2Database.exists(dbPath+name)) {
			db.newDatabase(dbPath+name);
			db.openReadWrite(dbPath+name);
		} else {
			db.openReadWrite(dbPath+name);
		}
		db.setAbortOnClose(false);
		tran = db.newTransaction();
		tran.setAutoCommit(5); //5 is 101 binary
		tran.begin();
		XL2TransactionMgr.setGlobal(tran);
		Object root = db.getRoot();
		// A new database has no root, so an empty sorted map is installed and read back to serve
		// as the root.
		if (root==null) {
			db.setRoot(new XL2SortedMap());
			root = db.getRoot();
		}
		mapName=name;
		map = new LCXL2SortedMap(name,(XL2SortedMap)root);
		return map;
	}
	
	public synchronized static boolean deleteMap(String name) {
		// Closing first commits and releases the database before its directory is removed; returns
		// false when no such directory exists.
		if (name.equals(mapName)) closeCurrentMap();
		File directory = new File(dbPath+name);
		if (directory.isDirectory()) {
			clearDir(directory);
			return directory.delete();
		} else {
			return false;
		}
	}

	private static void closeCurrentMap() {
		if (tran!=null) {
			tran.commit();
			tran=null;
		}
		if (db!=null) {
			db.close();
			db=null;
			mapName=null;
			map=null;
		}
	}
	
	private LCXL2SortedMap(String localMapName,XL2SortedMap sortedMap) {
		this.localMapName=localMapName;
		this.sortedMap=sortedMap;
	}
	
	public Object put(Object key, Object value) throws LCEmbdbException {
		nameEquals();
		return sortedMap.put(key,value);
	}
	
	public Object get(Object key) throws LCEmbdbException {
		nameEquals();
		return sortedMap.get(key);
	}

	public Object remove(Object key) throws LCEmbdbException {
		nameEquals();
		return sortedMap.remove(key);
	}

	public boolean containsKey(Object key) throws LCEmbdbException {
		nameEquals();
		return sortedMap.containsKey(key);
	}

	public boolean containsValue(Object value) throws LCEmbdbException {
		nameEquals();
		return sortedMap.containsValue(value);
	}

	public void clear() throws LCEmbdbException {
		nameEquals();
		sortedMap.clear();
	}

	/**
	 * After a = getMap("x") and then getMap("y"), a.get(k) throws and clears a's map; even calling
	 * getMap("x") again returns a new instance, so a stays stale.
	 */
	private void nameEquals() throws LCEmbdbException {
		if (map!=this || !localMapName.equals(mapName)) {
			sortedMap=null;
			throw new LCEmbdbException(this,null,"目前所取得的Map拷貝已經失效, 請重新取得!");
		}
	}

	/**
	 * Recursively deletes the contents of the given directory.
	 */
	private static void clearDir(File directory) {
		File[] files = directory.listFiles();
		for(int i=0;i<files.length;i++) {
			if (files[i].isDirectory()) clearDir(files[i]);
			files[i].delete();
		}
	}	
}
