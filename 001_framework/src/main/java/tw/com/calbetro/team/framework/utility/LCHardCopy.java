/*
 * Deep-copies an object by serializing it to a byte array and reading it back, so every object it
 * reaches must be serializable.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LCHardCopy {
	public static Object hardCopy(Object input){
		ByteArrayOutputStream byteOut=null;
		ObjectOutputStream out=null;
		ByteArrayInputStream byteIn=null;
		ObjectInputStream in=null;
		Object output=null;
		
		try{
		byteOut=new ByteArrayOutputStream();
		out=new ObjectOutputStream(byteOut);
		out.writeObject(input);
		byteIn=new ByteArrayInputStream(byteOut.toByteArray());
		in=new ObjectInputStream(byteIn);
		output=in.readObject();
		}catch(Exception e){
			// Any failure, including one while closing in the finally block, returns Boolean false
			// instead of throwing.
			output=new Boolean(false);
		}finally {
			try{
				out.close();
				in.close();
			}catch(Exception e){
				output=new Boolean(false);
			}
		}
		
		
		
		
		return output;
	}
}
