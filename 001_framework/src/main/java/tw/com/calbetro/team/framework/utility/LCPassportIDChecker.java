/*
 * Parses the first eight characters as year, month and day with Integer.parseInt, checks the day
 * against that month's length, then requires both trailing characters to be letters; the first
 * failing check ends the method with its reason string.
 */
package tw.com.calbetro.team.framework.utility;

public class LCPassportIDChecker {
	
	//外僑護照及居留號碼格式檢查：10碼(YYYYMMDDAA)，AA需為字母，通過傳回0，長度不符傳回1，否則傳回失敗之原因
	public static String CheckPassportID(String ID)
	{
		int year ;
		int month ;
		int date ;
		char[] cID = ID.toCharArray();
		if (cID.length != 10 ) return "1";
		char[] ab = ID.substring(8,10).toCharArray();
		try {
			year = Integer.parseInt(ID.substring(0,4));
		} catch (Exception e1) {
			return e1.getMessage()+"可能非數字";
		}
		try {
			month = Integer.parseInt(ID.substring(4,6));
		} catch (Exception e1) {
			return e1.getMessage()+"可能非數字";
		}
		try {
			date = Integer.parseInt(ID.substring(6,8));
		} catch (Exception e1) {
			return e1.getMessage()+"可能非數字";
		}
		// A year of 9999 skips the month and day checks entirely, leaving only the letter check;
		// February follows the Gregorian leap rule, so 2000 allows 29 days and 1900 allows 28.
		if ( year < 9999 ) {
			if (( 0 < month ) && (month < 13 )) {
				if (date < 1) return "'"+date+"'小於1";
				if (month == 2) {
					int febDays = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
					if (date > febDays) return "'"+date+"'大於"+febDays;
				} else if (( month <= 7 ) && ((month+1) % 2==0)) {
					if ((date  > 31 )) return "'"+date+"'大於31";
				} else if (( month >= 8 ) && (month % 2==0)) { 
					if ((date  > 31 )) return "'"+date+"'大於31";
				} else if ((date  > 30 )) return "'"+date+"'大於30";
			} else {
				return "'"+ month + "'月份錯誤，需大於0小於13";
			}
		}
		for (int i=0;i<ab.length;i++) {
			if (!Character.isLetter(ab[i])) return "字母錯誤";
		}
		return "0";
	}



}
