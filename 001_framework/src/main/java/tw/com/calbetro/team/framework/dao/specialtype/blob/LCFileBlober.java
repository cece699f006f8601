/*
 * Stores each object as a compressed byte file named after its id plus ".blob", inside a BLOB
 * folder under the data directory given by LCclasspath; the subsystem name is ignored. Writes and
 * reads first fetch a lock object for the id from a map shared by all instances, and hold that
 * lock while touching the file. blobFile resolves every id and rejects any id whose canonical path
 * falls outside that folder.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.utility.LCSerializableObjectCompressor;
import tw.com.calbetro.team.framework.utility.LCclasspath;

public class LCFileBlober extends LCBlobAdapter{
	private String pathString = LCclasspath.getLCclasspath() + "data" + LCclasspath.getOsPathSymbol() + "BLOB";
	/**
	 * Static, so all instances share it. Entries are added on first use of an id and are never
	 * removed.
	 */
	private static HashMap blobFileTokens = new HashMap();

	/**
	 * For example, id "a" maps to BLOB/a.blob, while "../x" resolves outside the folder and throws
	 * an IOException. Both separator forms are accepted for the prefix check.
	 */
	private File blobFile(String id) throws IOException {
		String basePath = new File(pathString).getCanonicalPath();
		File file = new File(pathString, id + ".blob");
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath + File.separator) && !filePath.startsWith(basePath + "\\")) {
			throw new IOException("Invalid blob ID: " + id);
		}
		return file;
	}
	@Override
	public void setBlob(String subSystemName, String sysid, Serializable blob)
			throws LCBlobAdapterException {
		Object token = null; 
		// The map itself is locked only while looking up or adding the id's lock object, so the
		// file write below runs outside that lock.
		synchronized(blobFileTokens) {
			if(!blobFileTokens.containsKey(sysid)) {
				blobFileTokens.put(sysid, "token");
			}
			token = blobFileTokens.get(sysid);
		}
		synchronized(token) {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(blobFile(sysid));
				fileOutputStream.write(LCSerializableObjectCompressor.compressToBytes(blob));
				fileOutputStream.close();
			}catch (Exception ex) {
				throw new LCBlobAdapterException(this, "", "存放" + sysid + " Blob物件失敗", ex);
			}
		}
	}

	@Override
	public Serializable getBlob(String subSystemName, String BLOBObjectID) throws LCBlobAdapterException {
		Object token = "";
		Serializable blob = null;
		synchronized(blobFileTokens) {
			if(!blobFileTokens.containsKey(BLOBObjectID)) {
				blobFileTokens.put(BLOBObjectID, "token");
			}
			token = blobFileTokens.get(BLOBObjectID);
		}
		synchronized(token) {
			try {
				File file = blobFile(BLOBObjectID);
				// The whole file is read into an array sized by the file's length and then
				// decompressed. A missing file makes the FileInputStream throw
				// FileNotFoundException, which returns null instead of failing.
				int size = (int)file.length();
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
				byte[] fileBytes = new byte[size];
				for(int i=0;i<size;i++) {
					fileBytes[i] = in.readByte();
				}
				in.close();
				blob = LCSerializableObjectCompressor.decompressFromBytes(fileBytes);
			}catch (FileNotFoundException ex) {
				blob = null;
			}catch (Exception ex) {
				throw new LCBlobAdapterException(this, "", "取出" + BLOBObjectID + " Blob物件失敗: ", ex);
			}
		}
		return blob;
	}

	@Override
	public void removeBlob(String subSystemName, String BLOBObjectID)
			throws LCBlobAdapterException {
		try {
			// A missing file gives no error here: delete returns false, and that result is not
			// used.
			blobFile(BLOBObjectID).delete();
		}catch (IOException ex) {
			throw new LCBlobAdapterException(this, "", "刪除" + BLOBObjectID + " Blob物件失敗", ex);
		}
	}

	@Override
	public boolean initEnv(String subSystemName) throws LCBlobAdapterException {
		// The folder of the blob files is the only environment; true when it is made now.
		return new File(pathString).mkdirs();
	}
}
