/*
 * Wraps java.util.Base64 for byte arrays and adds Java serialization on top. An object is written
 * with ObjectOutputStream and its bytes encoded, and decoding reverses this through an
 * ObjectInputStream whose class filter the caller supplies.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 編碼與解碼, 可以直接編碼可序列化的物件
 */
public class Base64 {

	public static byte[] decode(String text) {
		// The MIME decoder skips line separators and other characters outside the alphabet, so
		// wrapped text still decodes.
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static String encodeObject(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the stream's buffered data; reading the bytes before this could lose
			// the tail.
			out.close();
			return encodeBytes(bytes.toByteArray());
		} catch (IOException ex) {
			throw new IllegalArgumentException("物件無法序列化: " + ex, ex);
		}
	}

	/**
	 * 還原物件; filter 拒絕的類別在建立前即以 InvalidClassException 丟出
	 */
	public static Object decodeToObject(String text, ObjectInputFilter filter) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(text)));
		// The filter must be set before readObject, since it cannot be changed once reading has
		// begun.
		in.setObjectInputFilter(filter);
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
