package tw.com.calbetro.team.framework.utility;

public class LCStringUt {
	private static boolean ignoreCase = true;

	/**
	 * 判斷是否一個物件跟指定的字串相等
	 * @param target    Object型別的物件
	 * @param base      字串值
	 * @return          如果此物件是字串 並且跟指定的字串值相同 則回傳true, 否則回傳false;
	 */
	public static final boolean equals(Object target, String base) {
		if(target == null) {
			return false;
		}
		if(!(target instanceof String)) {
			return false;
		}
		if(ignoreCase) {
			return ((String)target).equalsIgnoreCase(base);
		}
		return ((String)target).equals(base);
	}

	/**
	 * 將指定數字轉成指定長度的字串
	 * @param intNumber 欲轉字串的數字
	 * @param length    轉成字串的長度
	 * @return          指定長度的字串
	 * @throws LCSystemUtilityException 數字位數大於指定字串長度
	 */
	public static final String valueOf(int intNumber, int length) {
		String numberString = String.valueOf(intNumber);
		if(numberString.length() > length) {
			throw new LCSystemUtilityException(LCStringUt.class, null, "轉字串的數字: " + intNumber + ", 其位數大於轉換後的字串長度: " + length);
		}
		String zeroString = "";
		for(int i = 0; i < (length - numberString.length()); i++) {
			zeroString += "0";
		}
		numberString = zeroString + numberString;
		return numberString;
	}
}
