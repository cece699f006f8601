/*
 * Validates date-like strings in one of two numeric layouts chosen by the argument: "YM" for a
 * six-character year and month, or "MD" for a four-character month and day, matched
 * case-insensitively. Type checking is inherited from the String component, so only String values
 * reach checkData through dataCheck. The private helpers parse fixed substrings and write parse
 * failures to the debug log instead of throwing.
 */
package tw.com.calbetro.team.framework.message.checktype;

import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 時間資料類型比對元件
 * 
 * <br>==========================
 */
public class LCTimeTypeCheck extends LCStringTypeCheck {

    /**
     * 類型檢查<br>
     * <br>
     * Time的類型檢查時，若子元素值為時間格式為YYYYMM或MMdd，表示檢查正確<br>
     * <br>
     * 比對參數只有兩種，"YM"或者"MD"<br>
     * "YM"為長度為6的數字字串，前面4個數字為西元年，後面2個數字為月份<br>
     * "MD"為長度為4的數字字串，前面2個數字為月份，後面2個數字為日<br>
     * <br>
     * 日期數字的大小判斷即為一般日期檢查的正確性<br>
     * 
     * @param elementName
     *            子元素名稱
     * @param elementValue
     *            子元素值
     * @param argsString
     *            類型檢查時的比對參數之一字串
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
     */
    @Override
    public boolean checkData(String elementName, Object elementValue, String argsString) {
        boolean result = false;

        // The String type test is repeated so that a non-String passed in directly returns false
        // instead of failing the casts below.
        if (super.checkType(elementName, elementValue)) {
            // Any argument other than "ym" or "md" leaves result false, so an unknown layout
            // always fails.
            if (argsString.equalsIgnoreCase("ym")) {
                result = checKyyyyMM((String) elementValue);
            } else if (argsString.equalsIgnoreCase("md")) {
                result = checkMMdd((String) elementValue);
            }
        }

        return result;
    }

    /**
     * 數字格式檢查時間字串為"yyyyMM"的正確性
     * 
     * @param inputString
     *            輸入的日期字串
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
     */
    private boolean checKyyyyMM(String inputString) {
        boolean result = false;

        try {
            if (inputString.length() == 6) {
                // The first four characters only have to parse as an int; no year range is
                // enforced.
                Integer.parseInt(inputString.substring(0, 4));

                int MM = Integer.parseInt(inputString.substring(4, 6));

                // Only the month part is bounded, so final digits of 13 or 00 fail.
                if (MM >= 1 && MM <= 12) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LCLogger.debug(this, "LcLcTimeStringTypeCheck.checkYM have exception: " + ex);

            result = false;
        }

        return result;
    }

    /**
     * 數字格式檢查時間字串為"MMdd"的正確性
     * 
     * @param inputString
     *            輸入的日期字串
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
     */
    private boolean checkMMdd(String inputString) {
        boolean result = false;

        try {
            if (inputString.length() == 4) {
                // parseInt rejects non-digit text, which the catch below turns into false; for
                // example, "1a05" fails on its month part "1a".
                int MM = Integer.parseInt(inputString.substring(0, 2));
                int dd = Integer.parseInt(inputString.substring(2, 4));

                // Month and day are validated together, without any year.
                result = monthDayMapping(MM, dd);
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LCLogger.debug(this, "LcLcTimeStringTypeCheck.checkYM have exception: " + ex);

            result = false;
        }

        return result;
    }

    /**
     * 比對月份與日期是否相符合
     * 
     * @param month
     *            月份
     * @param day
     *            日期
     * @return <code>true</code>: 检查正确！ <code>false</code>: 检查错误！
     */
    private boolean monthDayMapping(int month, int day) {
        boolean result = false;

        // Months outside 1 to 12 match no branch and stay false, for example month 13 with any
        // day.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            if (day >= 1 && day <= 31) {
                result = true;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (day >= 1 && day <= 30) {
                result = true;
            }
        } else if (month == 2) {
            // February allows days 1 to 29 whatever the year, since the MMdd layout carries no
            // year.
            if (day >= 1 && day <= 29) {
                result = true;
            }
        }

        return result;
    }
}
