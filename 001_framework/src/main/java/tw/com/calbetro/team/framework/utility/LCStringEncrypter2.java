/*
 * Decrypts jasypt BasicTextEncryptor ciphertext with the given password, trimming surrounding
 * whitespace from the ciphertext first.
 */
package tw.com.calbetro.team.framework.utility;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * 以金鑰將加密過的字串 (jasypt 的 Base64 密文) 還原
 */
public class LCStringEncrypter2 {

	public static String doDecrypt(String cipherText, String key) {
		BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
		textEncryptor.setPassword(key);
		return textEncryptor.decrypt(cipherText.trim());
	}
}
