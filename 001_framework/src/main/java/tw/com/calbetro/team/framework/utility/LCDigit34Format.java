/*
 * Writes a number as a fixed-width base-34 string, most significant digit first, taking digit
 * values 0 to 33 from formatTable. Both overloads walk the places from 34^(digitLength-1) down to
 * 34^0, which powBig34 supplies, and for each place emit one digit and subtract its value from the
 * remainder.
 */
package tw.com.calbetro.team.framework.utility;

import java.math.BigDecimal;

/**
 * This class provides static methods to format numbers with base 34 digits<br>
 * 每一位數以 formatTable 中對應的字串表示<br>
 * 
 */
public class LCDigit34Format {
	
	private final static BigDecimal bigOne = new BigDecimal(1);
	private final static BigDecimal big34 = new BigDecimal(34);
	private final static String[] formatTable = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	
	/**
	 * @param originalNumber 原始值
	 * @param digitLength 輸出位數
	 */
	public static String getDigit34Format(long originalNumber, int digitLength){
		StringBuffer reply = new StringBuffer("");
		int address = 0;
		BigDecimal currentPow = null;
		while(true) {
			// A digitLength of zero or less yields an empty string; otherwise it is decremented
			// first so that it serves as the exponent of the current place.
			if (digitLength > 0) {
				digitLength--;
			} else {
				break;
			}
			currentPow = powBig34(digitLength);
			// For 100 with digitLength 3: 100/1156 gives 0 and emits "0"; 100/34 gives 2 and
			// leaves 32; 32/1 gives 32, which is W, so the result is "02W".
			address = (int) (originalNumber / currentPow.longValue());
			if (address >= 1) {
				if (address < 34) {
					reply.append(formatTable[address]);
				}
				originalNumber -= currentPow.longValue() * address;
			} else {
				// A quotient below 1, including any negative one, emits "0" and leaves the
				// remainder unchanged.
				reply.append("0");
			}
		}
		return reply.toString();
	}
	
	/**
	 * @param originalNumber 原始值
	 * @param digitLength 輸出位數
	 */
	public static String getDigit34Format(BigDecimal originalNumber, int digitLength){
		StringBuffer reply = new StringBuffer("");
		int address = 0;
		BigDecimal currentPow = null;
		while(true) {
			if (digitLength > 0) {
				digitLength--;
			} else {
				break;
			}
			currentPow = powBig34(digitLength);
			// Division to scale 0 with ROUND_DOWN truncates, so any fractional part of the input
			// is dropped.
			address = originalNumber.divide(currentPow, 0, BigDecimal.ROUND_DOWN).intValue();
			if (address >= 1) {
				if (address < 34) {
					reply.append(formatTable[address]);
				}
				originalNumber = originalNumber.subtract(currentPow.multiply(new BigDecimal(address)));
			} else {
				reply.append("0");
			}
		}
		return reply.toString();
	}

	private static BigDecimal powBig34(int pow) {
		if (pow == 0) {
			return bigOne;
		} else {
			BigDecimal reply = big34;
			if (pow == 1) {
				return reply;
			} else {
				for (int i = 1; i < pow; i++) {
					reply = reply.multiply(big34);
				}
				return reply;
			}
		}
	}
}
