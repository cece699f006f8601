/*
 * Hashes a password with jasypt using 7700 rounds of SHA-256 and no salt, so the same input gives
 * the same output string; main prints the result for one fixed input.
 */
package tw.com.calbetro.team.framework.utility;

import org.jasypt.digest.config.SimpleStringDigesterConfig;
import org.jasypt.util.password.ConfigurablePasswordEncryptor;

public class LCPasswordEncrypter {

	public static void main(String[] args) {
		String password = "<PASSWORD>";
		String xpassword = encrypt(password);
		System.out.println("XPassword = " + xpassword);
	}

	public static String encrypt(String inputPassword) {
		SimpleStringDigesterConfig config = new SimpleStringDigesterConfig();
		config.setSaltSizeBytes("0");
		config.setIterations("7700");
		config.setAlgorithm("SHA-256");
		ConfigurablePasswordEncryptor passwordEncryptor = new ConfigurablePasswordEncryptor();
		passwordEncryptor.setConfig(config);
		return passwordEncryptor.encryptPassword(inputPassword);
	}
}
