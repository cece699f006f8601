/*
 * Reads a whole text file into one String. The path is pathString and fileName joined with no
 * separator, so pathString must end with its own.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LCTextFileLoader {
	public String loadTextFile(String pathString, String fileName) {
		String result = null;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(pathString + fileName));
			result = new String();
			String buffer = null;
			// Each line gains "\n" whatever the file used, so an empty file gives an empty string.
			while((buffer = bufferedReader.readLine()) != null) {
				//加上換行符號
				result = result + buffer + "\n";
			} 
		}
		catch(FileNotFoundException e1) {
			throw new LCSystemUtilityException(this, null, "找不到該檔案", e1);
		}
		catch(IOException e) {
			throw new LCSystemUtilityException(this, null, "讀取檔案並轉為字串時發生錯誤", e);
		}
		finally {
			// Runs on success and failure. A close failure throws, replacing any exception already
			// thrown.
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e2) {
					throw new LCSystemUtilityException(this, null, "關閉讀取Buffer時發生錯誤", e2);
				}
			}
		}
		return result;
	}
}
