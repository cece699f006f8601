/*
 * Checks an eight-digit ID string: each digit times the matching weight digit is reduced to its
 * digit sum, and the ID passes when the summed total divides by ten, or, when the seventh digit is
 * 7, when total plus one does.
 */
package tw.com.calbetro.team.framework.utility;

/**統一編號檢查程式
 */
public class LCUniformIDChecker {

	/**
	 * 使用方法：呼叫CheckUniformID并给他一字串。
	 * 回應布林值"True"即为检查正确，"False"即为检查错误。
	 * 
	 * @param ID 統一編號字串
	 * @return boolean 驗證結果
	 */
	public static boolean CheckUniformID(String ID) {
		String temp = "12121241"; //檢查基準數列
		int sum = 0; // sum為檢查過程中計算統一編號是否正確的值
		// 嘗試將傳入的字串轉換成數字，如果無法轉換成數字，表示不是統一編號，故直接回應錯誤訊息
		try {
			Integer.parseInt(ID);
		} catch (Exception e) {
			return false;
		}
		// 統一編號須為8位數字
		if (!ID.matches("\\d{8}")) {
			return false;
		}
		// 進入統一編號的檢查程序
		for (int i = 0; i < 8; i++) {
			// For example, digit 7 with weight 4 gives 28, which calculator turns into 2 + 8 = 10.
			sum += calculator(Integer.parseInt(ID.substring(i, i + 1))
					* Integer.parseInt(temp.substring(i, i + 1)));
		}
		// 回應驗證結果：false則為無效號碼，true則有效號碼
		if (!valid(sum) && ID.charAt(6) == '7') // 若sum不能整除10，且第七位同時為7
			return valid(sum + 1); //則將sum+1再做一次整除10的判斷
		else
			return valid(sum);
	}
	private static boolean valid(int checkValue) { // 判斷sum是否能整除10
		if (checkValue % 10 == 0) {
			return true;
		} else {
			return false;
		}
	}

	private static int calculator(int oneValue) { // 將兩個相乘結果的值作十位數與個位數的相加
		int sum = 0;
		while (oneValue != 0) {
			sum += oneValue % 10;
			// Drops the last digit, so 28 becomes 2 and the loop ends after 0.
			oneValue = (oneValue - oneValue % 10) / 10;
		}
		return sum;
	}
}
