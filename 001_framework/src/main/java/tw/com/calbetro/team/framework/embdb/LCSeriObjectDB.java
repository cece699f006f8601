/*
 * Persists Serializable objects in a Berkeley DB Java Edition store: put compresses each object to
 * bytes and stores it under a string key, and reads go through one shared cursor. init lazily
 * opens the environment, database and cursor before each operation, so the object reopens itself
 * after close. Callers advance with next() or next(key), then call get() to decompress the record
 * just read; reset() discards the cursor so the next scan starts from the first record.
 */
package tw.com.calbetro.team.framework.embdb;

import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import tw.com.calbetro.team.framework.utility.LCSerializableObjectCompressor;
import tw.com.calbetro.team.framework.utility.LCSystemUtilityException;
import tw.com.calbetro.team.framework.utility.LCclasspath;

public class LCSeriObjectDB {
	/**
	 * Shared by every instance, so all of them open the same directory and database name.
	 */
	private static String DEFAULT_ENV_PATH;
	private static String DEFAULT_DB_NAME;
	private Environment odbEnvironment;
	private Database odb;
	private Cursor cursor;
	private DatabaseEntry foundData;
	/**
	 * thefirst and searchKey let next(key) tell a fresh key lookup from a continuation over that
	 * key's duplicates.
	 */
	private boolean thefirst;
	private String searchKey;
	
	static {
		try {
			DEFAULT_ENV_PATH = LCclasspath.getLCclasspathSubpath("ObjectDB");
		} catch (LCSystemUtilityException lcsue) {
			DEFAULT_ENV_PATH = "c:\\LCclasspath\\ObjectDB";
		}
		DEFAULT_DB_NAME = "LANCEROBJECT";
	}
	
	/**
	 * Opening here makes environment or database failures surface as LCEmbdbException at creation
	 * time.
	 */
	public LCSeriObjectDB() throws LCEmbdbException {
		init();
		thefirst=true;
		searchKey= "";
	}
	
	/**
	 * Because the database allows sorted duplicates, putting an existing key adds another record
	 * instead of replacing the earlier one.
	 */
	public void put(String keyStr, Serializable object) throws LCEmbdbException {
		init();
		try {
			byte[] bytes = LCSerializableObjectCompressor.compressToBytes(object);
			DatabaseEntry key = new DatabaseEntry(keyStr.getBytes());
			DatabaseEntry data = new DatabaseEntry(bytes);
			odb.put(null,key,data);
		} catch (LCSystemUtilityException ex) {
			throw new LCEmbdbException(this,"LCNEO08786","存放物件時轉為byte[]失敗",ex);
		} catch (DatabaseException de) {
			throw new LCEmbdbException(this,"LCNEO08786","存放物件發生資料庫錯誤",de);
		}
	}

	public boolean next() throws LCEmbdbException {
		init();
		try {
			DatabaseEntry foundKey = new DatabaseEntry();
			// A fresh entry means that after a failed read get() sees null data instead of the
			// previous record.
			foundData = new DatabaseEntry(); // need clean before use
			return (cursor.getNext(foundKey,foundData,LockMode.DEFAULT)== OperationStatus.SUCCESS);
		}  catch (DatabaseException de) {
			throw new LCEmbdbException(this,"LCNEO08911","存放物件發生資料庫錯誤",de);
		}
	}

	/**
	 * Walks all records of one key: the first call searches for it, later calls step through its
	 * duplicates. With two records under "A", four calls return true, true, false, true, because
	 * exhaustion clears searchKey and the next call searches again; switching to another key also
	 * restarts.
	 */
	public boolean next(String keyStr) throws LCEmbdbException {
		boolean suc=false;
		init();
		try {
			DatabaseEntry foundKey = new DatabaseEntry(keyStr.getBytes());
			foundData = new DatabaseEntry(); // need clean before use
			if (!keyStr.equals(searchKey)) thefirst=true;
			if (thefirst) {
				suc = (cursor.getSearchKey(foundKey,foundData,LockMode.DEFAULT)== OperationStatus.SUCCESS);
				if (suc) {
					thefirst=false;
					searchKey=keyStr;
			    }
			} else {
				suc = (cursor.getNextDup(foundKey,foundData,LockMode.DEFAULT)== OperationStatus.SUCCESS);
				if (!suc) {
					thefirst=true;
					searchKey="";
				}
			}
			return suc;
		}  catch (DatabaseException de) {
			throw new LCEmbdbException(this,"LCNEO08911","存放物件發生資料庫錯誤",de);
		}
	}

	public Serializable get() throws LCEmbdbException {
		if (foundData==null) return null;
		try {
			byte[] bytes = foundData.getData();
			if (bytes==null) return null;
			return LCSerializableObjectCompressor.decompressFromBytes(bytes);
		} catch (LCSystemUtilityException lcsue) {
			throw new LCEmbdbException(this,"LCNEO08785","取出物件時轉換為Serializable失敗",lcsue);
		} catch (ClassNotFoundException cnfe) {
			throw new LCEmbdbException(this,"LCNEO08785","無法在運行環境中找到所取出的物件class",cnfe);
		}
	}

	/**
	 * Resets first so the scan always covers the whole database from its first record, whatever
	 * next calls came before.
	 */
	public Object[] getAll() throws LCEmbdbException {
		ArrayList result = new ArrayList();
		reset();
		while (next()) {
			result.add(get());
		}
		return result.toArray();
	}
	
	public boolean delete(String keyStr) throws LCEmbdbException {
		init();
		DatabaseEntry key = new DatabaseEntry(keyStr.getBytes());
		OperationStatus os;
		try {
			os = odb.delete(null,key);
		} catch (DatabaseException de) {
			throw new LCEmbdbException(this,"LCNEO08830","刪除物件發生錯誤",de);
		}
		// A missing key counts as success, so false only reflects another status from the
		// database.
		return (os==OperationStatus.SUCCESS || os==OperationStatus.NOTFOUND);
	}
	
	public void reset() {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (DatabaseException e) {
			}
		}
		cursor=null;
	}

	public void close() {
		if (cursor != null) {  
			try {
				cursor.close();
			} catch (DatabaseException e) {
			}
			cursor=null;
		}
		if (odb != null) {
			try {
				odb.close();
			} catch (DatabaseException e) {
			}
			odb=null;
		}
		if (odbEnvironment != null) {
			try {
				// Syncing before closing writes pending changes to disk; the fields are nulled so
				// a later call can reopen everything through init.
				odbEnvironment.sync();
				odbEnvironment.close();
			} catch (DatabaseException e) {
			}
			odbEnvironment=null;
		}
	}
		
	
	private void init() throws LCEmbdbException {
		if ((odbEnvironment==null) && (odb==null)) {
			try {
		        // Open the DB environment, creating one if it does not exist
				EnvironmentConfig envConfig = new EnvironmentConfig();
				envConfig.setAllowCreate(true);
				new File(DEFAULT_ENV_PATH).mkdirs();
				odbEnvironment = new Environment(new File(DEFAULT_ENV_PATH),envConfig);
				DatabaseConfig dbConfig = new DatabaseConfig();
				dbConfig.setAllowCreate(true);
				// Duplicates allow several values per key, which next(key) walks and delete
				// removes together.
				dbConfig.setSortedDuplicates(true);
				odb = odbEnvironment.openDatabase(null,DEFAULT_DB_NAME,dbConfig);
			} catch (DatabaseException ex) { 
				throw new LCEmbdbException(this,"LCNEO08916","在"+DEFAULT_ENV_PATH+"開啟"+DEFAULT_DB_NAME+"資料庫失敗",ex);
			}
		}
		if (cursor==null) {
			try {
				cursor=odb.openCursor(null,null); 
			} catch (DatabaseException ex) { 
				throw new LCEmbdbException(this,"LCNEO08755","在"+DEFAULT_ENV_PATH+"開啟"+DEFAULT_DB_NAME+"資料庫的游標失敗",ex);
			}			
		}
	}
}
