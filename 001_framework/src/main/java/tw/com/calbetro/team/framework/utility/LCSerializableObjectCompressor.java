/*
 * Turns a Serializable object into GZIP-compressed Java serialization bytes and back, wrapping
 * failures in LCSystemUtilityException with a message chosen by the kind of failure. Decompression
 * also accepts plain uncompressed serialization bytes, falling back to them when the GZIP header
 * is rejected.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LCSerializableObjectCompressor
{
	/**
	 * 用於將序列化物件壓縮為一byte array
	 * @param serializableObject
	 * @return byte array compressed
	 */
	public static byte[] compressToBytes(Serializable serializableObject)
	{
		ObjectOutputStream objectOutputStream;
		ByteArrayOutputStream byteArrayOutputStream;
		byte[] before; //底層編碼
		try
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gZipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
			objectOutputStream = new ObjectOutputStream(gZipOutputStream);
			objectOutputStream.writeObject(serializableObject);
			objectOutputStream.flush();
			// Closing the object stream also closes the GZIP stream, which writes the GZIP
			// trailer; toByteArray must come after this, or the bytes would be incomplete.
			objectOutputStream.close();
			byteArrayOutputStream.close();
			before = byteArrayOutputStream.toByteArray();
		}
		catch (NotSerializableException ex)
		{
			throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("被壓縮的物件中包含了非Serializable的元素,請確認資料安全性設定是否正確"), ex);
		}
		catch (Exception ex)
		{
			throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("進行物件壓縮時發生錯誤,請確認資料安全性設定是否正確"), ex);
		}
		return before;
	}

	/**
	 * 用於將壓縮的byte array解壓縮還原為序列化物件
	 * @param after 底層編碼
	 * @return Serializable reverseObject
	 */
	public static Serializable decompressFromBytes(byte[] after) throws ClassNotFoundException
	{
		ByteArrayInputStream byteArrayInputStream;
		ObjectInputStream objectInputStream;
		Serializable reverseObject = null;
		try
		{
			byteArrayInputStream = new ByteArrayInputStream(after);
			// GZIPInputStream reads the header in its constructor, so input without the GZIP magic
			// bytes fails here with a "Not in GZIP format" ZipException.
			GZIPInputStream gZipInputStream = new GZIPInputStream(byteArrayInputStream);
			objectInputStream = new ObjectInputStream(gZipInputStream);
			reverseObject = (Serializable) objectInputStream.readObject();
			objectInputStream.close();
			byteArrayInputStream.close();
		}
		catch (ClassNotFoundException ex)
		{
			throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("將未壓縮物件還原時發生ClassNotFoundException,請確認資料安全性設定是否正確"), ex);
		}
		catch (Exception ex)
		{
			// Only the GZIP header failure leads to the plain deserialization retry below; any
			// other error is rethrown, with a separate message when its text mentions
			// OutOfMemoryError.
			if(ex.toString().indexOf("Not in GZIP format") < 0)
			{
				if(ex.toString().indexOf("OutOfMemoryError") >= 0)
					throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("發生記憶體不足問題"), ex);
				else
					throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("進行物件解壓縮時發生錯誤,請確認資料安全性設定是否正確"), ex);
			}
			//資料未經GZIP壓縮，直接還原
			try
			{
				byteArrayInputStream = new ByteArrayInputStream(after);
				objectInputStream = new ObjectInputStream(byteArrayInputStream);
				reverseObject = (Serializable) objectInputStream.readObject();
				objectInputStream.close();
				byteArrayInputStream.close();
			}
			catch (Exception ex2)
			{
				// A failure in the fallback path is reported with the original GZIP exception as
				// its cause.
				throw new LCSystemUtilityException(LCSerializableObjectCompressor.class, null, ("將未壓縮物件還原時發生錯誤,請確認資料安全性設定是否正確"), ex);
			}
		}
	   return reverseObject;
	}
}
