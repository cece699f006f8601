package tw.com.calbetro.team.framework.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Title: LCTime.java
 * </p>
 * 
 * <p>
 * Description: Time static function
 * </p>
 */
public class LCTime {

	public static final String SUNDAY = "SUNDAY";
	public static final String MONDAY = "MONDAY";
	public static final String TUESDAY = "TUESDAY";
	public static final String WEDNESDAY = "WEDNESDAY";
	public static final String THURSDAY = "THURSDAY";
	public static final String FRIDAY = "FRIDAY";
	public static final String SATURDAY = "SATURDAY";
	private static String[] aWeek = { SUNDAY, MONDAY, TUESDAY, WEDNESDAY,
			THURSDAY, FRIDAY, SATURDAY };

	/**
	 * Input must start with yyyyMMdd; only the first 8 characters are read, and a shorter string
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String changeDayOfWeek(String date) {

		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date
				.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));

		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes aWeek directly;
		// 20240101 gives MONDAY.
		return aWeek[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Returns the raw Calendar value, 1 = Sunday through 7 = Saturday, not an index into aWeek.
	 */
	public static int getDayOfWeek(String date) {

		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date
				.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));

		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;

	}

	/**
	 * <p>
	 * 使用格式：
	 * </p>
	 * <p>
	 * String strDateTime="20191102 135544"; //yyyyMMdd' 'HHmmss
	 * </p>
	 * <p>
	 * String strReDateTime = LCTime.addAmountToDateTime(strDateTime,
	 * Calendar.YEAR, 1); //strReDateTime="20201102 135544"
	 * </p>
	 * <p>
	 * String strReDateTime = LCTime.addAmountToDateTime(strDateTime,
	 * Calendar.MONTH, 12); //strReDateTime="20201102 135544"
	 * </p>
	 * 
	 * @param strDateTime String yyyyMMdd' 'HHmmss
	 * @param field       ex:Calendar.YEAR ,Calendar.MONTH ,Calendar.DATE...
	 * @param amount      int (-)
	 * @return String yyyyMMdd' 'HHmmss
	 */
	public static String addAmountToDateTime(String strDateTime, int field,
			int amount) {

		// Time parts are optional: a bare yyyyMMdd string gives midnight, and each of hour, minute
		// and second is read only if the string is long enough.
		int yy = Integer.parseInt(strDateTime.substring(0, 4));
		int mm = Integer.parseInt(strDateTime.substring(4, 6));
		int dd = Integer.parseInt(strDateTime.substring(6, 8));

		int len = strDateTime.length();
		int hrs = 0;
		int min = 0;
		int ms = 0;

		if (len >= 11)
			hrs = Integer.parseInt(strDateTime.substring(9, 11));
		if (len >= 13)
			min = Integer.parseInt(strDateTime.substring(11, 13));
		if (len >= 15)
			ms = Integer.parseInt(strDateTime.substring(13, 15));

		Calendar calender = Calendar.getInstance();
		// Calendar.getInstance() carries the current millisecond, and set() leaves it alone; it is
		// dropped only because the output format has no milliseconds.
		calender.set(yy, mm - 1, dd, hrs, min, ms);

		// Calendar rolls over into larger fields, so MONTH +1 from 20190131 lands on the last
		// valid day, 20190228.
		calender.add(field, amount);

		calender.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd' 'HHmmss");

		String s1 = formatter.format(calender.getTime());

		return s1;
	}

	private Date dateTime;

	/** class construction */
	public LCTime() {
		setDateTime();
	}

	/**
	 * set the field as current system time
	 */
	public void setDateTime() {
		this.dateTime = new Date();
	}

	/**
	 * set specified date to the field
	 * 
	 * @param lcDateString
	 *            format is yyyyMMdd'
	 *            '%HMMSS,like '20030710 153000'means at 2003.7.10 3:30 PM
	 */
	public void setDateTime(String lcDateString) {
		// Unlike addAmountToDateTime, all 15 characters are required here; a date-only string
		// throws.
		int yy = Integer.parseInt(lcDateString.substring(0, 4));
		int mm = Integer.parseInt(lcDateString.substring(4, 6));
		int dd = Integer.parseInt(lcDateString.substring(6, 8));
		int hrs = Integer.parseInt(lcDateString.substring(9, 11));
		int min = Integer.parseInt(lcDateString.substring(11, 13));
		int ms = Integer.parseInt(lcDateString.substring(13, 15));
		Calendar calender = Calendar.getInstance();
		calender.set(yy, mm - 1, dd, hrs, min, ms);
		this.dateTime = calender.getTime();
	}

	/**
	 * return #1 time string with add something after time
	 * 
	 * @param addHours
	 *            double the Hours(or Hours.minutes) you want to add to main
	 *            time
	 * @return String format is yyyyMMdd' '%HMMSS,like '20030710 153000'means at
	 *         2003.7.10 3:30 PM
	 */
	public String getDateTimeString(Double addHours) {
		// Fractions are taken as decimal hours, not hours.minutes: 1.5 adds 5400 s (1 h 30 min),
		// and 1.30 adds 4680 s (1 h 18 min).
		double doubleSecond = addHours.doubleValue() * 3600;
		// intValue() truncates toward zero, so any fraction of a second is dropped, on negative
		// values as well.
		int intSecond = Double.valueOf(String.valueOf(doubleSecond)).intValue();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd' 'HHmmss");
		Calendar calender = Calendar.getInstance();
		// add a time
		calender.setTime(this.dateTime);
		calender.add(Calendar.SECOND, intSecond);
		return formatter.format(calender.getTime());
	}

	/**
	 * return #1 time string with add something after time
	 * 
	 * @param addHours
	 *            float the Hours(or Hours.minutes) you want to add to main time
	 * @return String format is yyyyMMdd' '%HMMSS,like '20030710 153000'means at
	 *         2003.7.10 3:30 PM
	 */
	public String getDateTimeString(Float addHours) {
		// Float keeps fewer digits than the Double overload, so the same hours value can give a
		// second count that differs by a few seconds.
		float floatSecond = addHours.floatValue() * 3600;
		int intSecond = Float.valueOf(String.valueOf(floatSecond)).intValue();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd' 'HHmmss");
		Calendar calender = Calendar.getInstance();
		// add a time
		calender.setTime(this.dateTime);
		calender.add(Calendar.SECOND, intSecond);
		return formatter.format(calender.getTime());
	}

	/**
	 * @return a 8+1+6 words string
	 */
	public String getDateTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd' 'HHmmss");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return a 8 words string includes the date of this time object
	 */
	public String getDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return a 6 words string include the year & month of this time object
	 */
	public String getYearMonthString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return a 4 words string means the year number on this time
	 */
	public String getYearString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return 2 words string: the year, EX: 99 or 10
	 */
	public String getYear2WordSting() {
		SimpleDateFormat formatter = new SimpleDateFormat("yy");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return 4 words string: the year and month, EX: 9811 ..etc
	 */
	public String get2WordYearMonthString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMM");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return 6 words string: the Year & Month & Day, EX: 031116...etc
	 */
	public String get2WordYearDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
		return formatter.format(this.dateTime);
	}

	/**
	 * @return 2 words string: the second of this object, EX: 32
	 */
	public String getSecondString() {
		SimpleDateFormat formatter = new SimpleDateFormat("ss");
		return formatter.format(this.dateTime);
	}

	/**
	 * return the current time string
	 * 
	 * @return a 4 words string, EX:HHmm
	 */
	public String getTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
		return formatter.format(this.dateTime);
	}

	/**
	 * return the current time string, 24hrs system
	 * 
	 * @return a 6 words string, EX:HHmmss
	 */
	public String getFullTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		return formatter.format(this.dateTime);
	}

	/**
	 * 計算從某日期到另一日期距離
	 * 
	 * @param baseDate
	 *            基準日期字串
	 * @param objectiveDate
	 *            目標日期字串
	 * @return int return the int type distance number
	 */
	public static int dateDistanceCount(String baseDate, String objectiveDate) {
		// The -1 default is never returned, since any parse failure is rethrown as
		// LCSystemUtilityException.
		int distanceCount = -1;
		// 處理字串

		try {

			int baseyear = Integer.parseInt(baseDate.substring(0, 4));
			int basemonth = Integer.parseInt(baseDate.substring(4, 6));
			int baseday = Integer.parseInt(baseDate.substring(6, 8));
			int basedays = Date2days(baseyear, basemonth, baseday);
			int objectiveYear = Integer
					.parseInt(objectiveDate.substring(0, 4));
			int objectiveMonth = Integer.parseInt(objectiveDate
					.substring(4, 6));
			int objectiveDay = Integer.parseInt(objectiveDate.substring(6, 8));
			int objectivedays = Date2days(objectiveYear, objectiveMonth,
					objectiveDay);
			// Positive when objectiveDate is later; 20040228 to 20040301 gives 2.
			distanceCount = objectivedays - basedays;
		} catch (Exception ex) {
			throw new LCSystemUtilityException(LCTime.class, null,
					"datedistanceCount's Exception", ex);
		}
		return distanceCount;
	}

	/**
	 * 計算從某日期到另一日期距離的日期
	 * 
	 * @param baseDate
	 *            起始日期字串 yyyyMMdd
	 * @param distanceDays
	 *            日期數量
	 * @return 由起始日期開始的連續日期
	 */
	public static String[] getDistanceDates(String baseDate, int distanceDays) {
		// distanceDays must be zero or more; 0 returns an empty array, and a negative value throws
		// NegativeArraySizeException.
		String[] distanceDates = new String[distanceDays];
		for (int i = 0; i < distanceDays; i++) {
			if (i == 0 && distanceDays != 0) {
				distanceDates[0] = baseDate;
			} else {
				distanceDates[i] = getNextDate(distanceDates[i - 1]);
			}
		}
		return distanceDates;
	}

	/**
	 * @param BeginTime
	 * @param EndTime
	 * @param CheckTime
	 * @return 檢查時間差 CheckTime 是否在 BeginTime 與 EndTime 之間
	 */
	public static boolean isConainsTime(String BeginTime, String EndTime,
			String CheckTime) {
		// Strings are compared lexically, so all three must share the same fixed-width format,
		// such as HHmm or HHmmss. The begin time is included and the end time is excluded.
		boolean isContains = true;

		// When the range crosses midnight, e.g. 2200 to 0200, only times from End up to but not
		// including Begin are outside it; 2300 and 0100 count as inside.
		if (BeginTime.compareTo(EndTime) > 0) { // 時間範圍跨過零點時
			if (BeginTime.compareTo(CheckTime) > 0
					&& EndTime.compareTo(CheckTime) <= 0) {

				isContains = false;
			}
		} else { // 一般情況
			if (BeginTime.compareTo(CheckTime) > 0)
				isContains = false;
			else if (EndTime.compareTo(CheckTime) <= 0)
				isContains = false;
		}
		return isContains;
	}

	/**
	 * @param time
	 *            傳入時間格式 HHMMSS
	 * @param plus_Minutes
	 *            增減的分鐘數(可為負數)
	 * @return 時間與分鐘數加減後的結果 , 格式 HHMMSS
	 */
	public static String timeCalculator(String time, int plus_Minutes) {
		/**
		 * plus_Minutes 加幾分鐘
		 */
		// 傳入時間換成分鐘
		int time2Minutes = Integer.parseInt(time.substring(0, 2)) * 60
				+ Integer.parseInt(time.substring(2, 4));
		// 時間加減
		int totalTime = time2Minutes + plus_Minutes;

		// Only one day is wrapped in each direction, so plus_Minutes should stay within ±1440; for
		// example 2330 + 60 min gives 0030.
		if (totalTime >= 1440)
			totalTime = totalTime - 1440;

		if (totalTime < 0)
			totalTime = totalTime + 1440;

		// 設定輸出結果用
		int replyMinutes = totalTime % 60;
		int replyHours = totalTime / 60;
		StringBuffer reply = new StringBuffer();

		if (replyHours < 10) {
			reply.append("0").append(new Integer(replyHours).toString());
		} else {
			reply.append(new Integer(replyHours).toString());
		}

		if (replyMinutes < 10) {
			reply.append("0").append(new Integer(replyMinutes).toString());
		} else {
			reply.append(new Integer(replyMinutes).toString());
		}
		// Only hours and minutes are shifted; seconds, and anything after the fourth character,
		// are copied from the input unchanged.
		return reply.append(time.substring(4)).toString();

	}

	/**
	 * @param Time
	 *            傳入時間值 HHMMSS
	 * @param plus_Time
	 *            增減的時間值 HHMMSS
	 * @return 時間與時間加減後的結果值 , 格式 HHMMSS
	 */
	public static String timeCalculator(String Time, String plus_Time) {
		/**
		 * plus_Minutes 加幾分鐘
		 */
		// 傳入時間換成分鐘
		int time2Minutes = Integer.parseInt(Time.substring(0, 2)) * 60
				+ Integer.parseInt(Time.substring(2, 4));
		// 增減時間換成分鐘
		int plus_Minutes = Integer.parseInt(plus_Time.substring(0, 2)) * 60
				+ Integer.parseInt(plus_Time.substring(2, 4));
		// 時間加減
		int totalTime = time2Minutes + plus_Minutes;

		// plus_Time is always added, never subtracted, despite the HHMMSS form; its seconds are
		// ignored.
		if (totalTime >= 1440)
			totalTime = totalTime - 1440;

		if (totalTime < 0)
			totalTime = totalTime + 1440;
		// 設定輸出結果用
		int replyMinutes = totalTime % 60;
		int replyHours = totalTime / 60;
		StringBuffer reply = new StringBuffer();

		if (replyHours < 10) {
			reply.append("0").append(new Integer(replyHours).toString());
		} else {
			reply.append(new Integer(replyHours).toString());
		}

		if (replyMinutes < 10) {
			reply.append("0").append(new Integer(replyMinutes).toString());
		} else {
			reply.append(new Integer(replyMinutes).toString());
		}
		return reply.append(Time.substring(4)).toString();

	}

	/**
	 * @param startTime
	 *            起始時間 HHMMSS
	 * @param endTime
	 *            結束時間 HHMMSS
	 * @return 兩時間的差距時間 格式 HHMM
	 */
	public static String getTimeDistance(String startTime, String endTime) {

		// 起始時間換成分鐘
		int time1_Minutes = Integer.parseInt(startTime.substring(0, 2)) * 60
				+ Integer.parseInt(startTime.substring(2, 4));

		// 結束時間換成分鐘
		int time2_Minutes = Integer.parseInt(endTime.substring(0, 2)) * 60
				+ Integer.parseInt(endTime.substring(2, 4));

		// 結束時間早於起始時間時視為跨過零點
		if (time2_Minutes < time1_Minutes)
			time2_Minutes = time2_Minutes + 1440;

		// The result is always in 0..1439 minutes; equal start and end give 0000, not 24 hours.
		int subMinutes = time2_Minutes - time1_Minutes;
		// 設定輸出結果用
		int replyMinutes = subMinutes % 60;
		int replyHours = subMinutes / 60;
		StringBuffer reply = new StringBuffer();

		if (replyHours < 10) {
			reply.append("0").append(new Integer(replyHours).toString());
		} else {
			reply.append(new Integer(replyHours).toString());
		}

		if (replyMinutes < 10) {
			reply.append("0").append(new Integer(replyMinutes).toString());
		} else {
			reply.append(new Integer(replyMinutes).toString());
		}

		return reply.toString();

	}

	/**
	 * 用來計算某月份的最大日期數,如:2002年10月就會回傳31,
	 * 
	 * @param year
	 *            int 年
	 * @param month
	 *            int 月
	 * @return int the count of days in a special month
	 */
	public static int getMonthLastDays(int year, int month) {
		switch (month) {
		case 1:
			return 31;
		case 2:
			if (checkLeapYear(year))
				return 29;
			else
				return 28;
		case 3:
			return 31;
		case 4:
			return 30;
		case 5:
			return 31;
		case 6:
			return 30;
		case 7:
			return 31;
		case 8:
			return 31;
		case 9:
			return 30;
		case 10:
			return 31;
		case 11:
			return 30;
		case 12:
			return 31;
		default:
			return 0;
		}
	}

	/**
	 * 計算自西元1800年1月1日起算的天數
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int
	 * @param day
	 *            int
	 * @return int
	 */
	private static int Date2days(int year, int month, int day) {
		int dayCount = 0;
		for (int i = 1800; i < year; i++) {
			if (checkLeapYear(i))
				dayCount = dayCount + 366;
			else
				dayCount = dayCount + 365;
		}
		for (int j = 1; j < month; j++) {
			dayCount = dayCount + month2days(j);
		}
		// Adds February 29 once March is reached in a leap year; the month2days table always
		// counts February as 28.
		if (checkLeapYear(year) && (month > 2))
			dayCount++;
		// Only differences between two results mean anything; 18000101 gives 1, not 0.
		return dayCount + day;
	}

	/**
	 * return true if the year is Leap year
	 * 
	 * @param year
	 *            int
	 * @return boolean
	 */
	private static boolean checkLeapYear(int year) {
		if (year % 4 == 0) {
			if (year % 400 == 0) {
				return true;
			} else if (year % 100 == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * method for calculate how many days these months include
	 * 
	 * @param month
	 *            int
	 * @return int
	 */
	private static int month2days(int month) {
		switch (month) {
		case 1:
			return 31;
		case 2:
			return 28;
		case 3:
			return 31;
		case 4:
			return 30;
		case 5:
			return 31;
		case 6:
			return 30;
		case 7:
			return 31;
		case 8:
			return 31;
		case 9:
			return 30;
		case 10:
			return 31;
		case 11:
			return 30;
		case 12:
			return 31;
		default:
			return 0;
		}
	}

	/**
	 * 計算下一天,20040228->20040229->20040301
	 * 
	 * @param aDate
	 *            String
	 * @return String
	 */
	public static String getNextDate(String aDate) {
		/*
		 * 拆解日期字串
		 */
		int aYear = Integer.parseInt(aDate.substring(0, 4));
		int aMonth = Integer.parseInt(aDate.substring(4, 6));
		int aDay = Integer.parseInt(aDate.substring(6, 8));
		/*
		 * 設定日
		 */
		if (aDay < month2days(aMonth)) {
			aDay = aDay + 1;
		} else {
			// Reached on the 28th of February and on the last day of every other month; only
			// February 28 of a leap year goes to the 29th.
			if (aMonth == 2 && checkLeapYear(aYear) == true && aDay == 28) {
				aDay = 29;
			} else {
				// Also reached from February 29, since 29 is not below 28, so 20040229 becomes
				// 20040301.
				aDay = 1;
				if (aMonth != 12) {
					aMonth = aMonth + 1;
				} else {
					aMonth = 1;
					aYear = aYear + 1;
				}
			}
		}
		/*
		 * 組日期字串
		 */
		StringBuffer NextDate = new StringBuffer(Integer.toString(aYear));
		if (aMonth >= 10) {
			NextDate.append(Integer.toString(aMonth));
		} else {
			NextDate.append("0").append(aMonth);
		}
		if (aDay >= 10) {
			NextDate.append(Integer.toString(aDay));
		} else {
			NextDate.append("0").append(aDay);
		}
		/*
		 * 回應結果
		 */
		return NextDate.toString();
	}

	/**
	 * 計算前一天,20040301->20040229->20040228
	 * 
	 * @param aDate
	 *            String
	 * @return String
	 */
	public static String getPreviousDate(String aDate) {
		/*
		 * 拆解日期字串
		 */
		int aYear = Integer.parseInt(aDate.substring(0, 4));
		int aMonth = Integer.parseInt(aDate.substring(4, 6));
		int aDay = Integer.parseInt(aDate.substring(6, 8));
		String stringYear = "", stringMonth = "", stringDay = "";
		/*
		 * 設定日
		 */
		if (aDay > 1) {
			aDay = aDay - 1;
		} else {
			// March 1 in a leap year steps back to February 29; in other years the branch below
			// gives February 28 from the table.
			if (aMonth == 3 && checkLeapYear(aYear) == true && aDay == 1) {
				aMonth = aMonth - 1;
				aDay = 29;
			} else {
				if (aMonth == 1) {
					aMonth = 12;
					aYear = aYear - 1;
				} else {
					aMonth = aMonth - 1;
				}
				aDay = month2days(aMonth);
			}
		}
		/*
		 * 組日期字串
		 */
		stringYear = String.valueOf(aYear);
		stringMonth = (aMonth < 10) ? "0" + String.valueOf(aMonth) : String
				.valueOf(aMonth);
		stringDay = (aDay < 10) ? "0" + String.valueOf(aDay) : String
				.valueOf(aDay);
		/*
		 * 回應結果
		 */
		return stringYear + stringMonth + stringDay;
	}

	/**
	 * <p>
	 * 使用格式：
	 * </p>
	 * <p>
	 * String strDateTime="20191102 135544"; //yyyyMMdd' 'HHmmss
	 * </p>
	 * <p>
	 * String strReDateTime = LCTime.addAmountToDateTime(strDateTime,
	 * Calendar.YEAR, 1); //strReDateTime="20201102 135544"
	 * </p>
	 * <p>
	 * String strReDateTime = LCTime.addAmountToDateTime(strDateTime,
	 * Calendar.MONTH, 12); //strReDateTime="20201102 135544"
	 * </p>
	 * 
	 * @param strDateTime String yyyyMMdd' 'HHmmss
	 * @param field       ex:Calendar.YEAR ,Calendar.MONTH ,Calendar.DATE...
	 * @param amount      int (-)
	 * @return String yyyyMMdd' 'HHmmss
	 */
	public static String addAmountToDateTimeString(String strDateTime,
			int field, int amount) {

		return addAmountToDateTime(strDateTime, field, amount);
	}

	/**
	 * @param startDateTime
	 *            yyyyMMdd' 'HHmmss
	 * @param endDateTime
	 *            yyyyMMdd' 'HHmmss
	 * @return double 秒的差距
	 */
	public double getDateTimeDistance(String startDateTime, String endDateTime) {

		double diffSeconds = 0;

		int yy = Integer.parseInt(startDateTime.substring(0, 4));
		int mm = Integer.parseInt(startDateTime.substring(4, 6));
		int dd = Integer.parseInt(startDateTime.substring(6, 8));
		int hrs = Integer.parseInt(startDateTime.substring(9, 11));
		int min = Integer.parseInt(startDateTime.substring(11, 13));
		int ms = Integer.parseInt(startDateTime.substring(13, 15));

		Calendar calender = Calendar.getInstance();
		calender.set(yy, mm - 1, dd, hrs, min, ms);

		// This getTime() call makes the Calendar recompute its fields before it is reused for the
		// end time.
		calender.getTime();

		long startMillis = calender.getTimeInMillis();

		yy = Integer.parseInt(endDateTime.substring(0, 4));
		mm = Integer.parseInt(endDateTime.substring(4, 6));
		dd = Integer.parseInt(endDateTime.substring(6, 8));
		hrs = Integer.parseInt(endDateTime.substring(9, 11));
		min = Integer.parseInt(endDateTime.substring(11, 13));
		ms = Integer.parseInt(endDateTime.substring(13, 15));

		calender.set(yy, mm - 1, dd, hrs, min, ms);

		calender.getTime();

		long endMillis = calender.getTimeInMillis();

		long diffMillis = endMillis - startMillis;

		// Both times are read in the default time zone, so a daylight-saving change between them
		// appears in the result. The current millisecond from getInstance() is kept in both, so it
		// cancels out.
		diffSeconds = diffMillis / (double) 1000;

		return diffSeconds;
	}

	/**
	 * 計算從某日期到另一日期,距幾年幾個月
	 * 
	 * @param baseDate
	 *            基準日期字串 yyyyMMdd
	 * @param objectiveDate
	 *            目標日期字串 yyyyMMdd
	 * @return int[] {年差距,月差距}
	 */
	public static int[] YearMonthDistanceCount(String baseDate,
			String objectiveDate) {

		int baseyear = Integer.parseInt(baseDate.substring(0, 4));
		int basemonth = Integer.parseInt(baseDate.substring(4, 6));
		int baseday = Integer.parseInt(baseDate.substring(6, 8));
		int objectiveYear = Integer.parseInt(objectiveDate.substring(0, 4));
		int objectiveMonth = Integer.parseInt(objectiveDate.substring(4, 6));
		int objectiveDay = Integer.parseInt(objectiveDate.substring(6, 8));

		int DistanceYear = objectiveYear - baseyear;
		int DistanceMonth = objectiveMonth - basemonth;
		int DistanceDay = objectiveDay - baseday;

		int DistanceMonthes = DistanceYear * 12 + DistanceMonth;
		// 補day 不夠月 的情況, ex : 4/29 ~ 5/28 即差 0個月 因為day(29) 差了-1
		if (DistanceDay < 0) {
			DistanceMonthes = DistanceMonthes - 1;
		}

		int[] reply = { 0, 0 };
		reply[0] = DistanceMonthes / 12;
		reply[1] = DistanceMonthes % 12;

		return reply;
	}

	/**
	 * 計算從某日期到另一日期,距幾年幾個月幾天
	 * 
	 * @param baseDate
	 *            基準日期字串 yyyyMMdd
	 * @param objectiveDate
	 *            目標日期字串 yyyyMMdd
	 * @return int[] {年差距,月差距,日差距}
	 */
	public static int[] YearMonthDayDistanceCount(String baseDate,
			String objectiveDate) {

		int baseyear = Integer.parseInt(baseDate.substring(0, 4));
		int basemonth = Integer.parseInt(baseDate.substring(4, 6));
		int baseday = Integer.parseInt(baseDate.substring(6, 8));
		int objectiveYear = Integer.parseInt(objectiveDate.substring(0, 4));
		int objectiveMonth = Integer.parseInt(objectiveDate.substring(4, 6));
		int objectiveDay = Integer.parseInt(objectiveDate.substring(6, 8));

		int distanceDay = objectiveDay - baseday;

		if (distanceDay < 0) {
			if (objectiveMonth == 1) {
				objectiveYear--;
				objectiveMonth = 12;
			} else {
				objectiveMonth--;
			}
			// The missing days are borrowed from the month before objectiveDate. 20240131 to
			// 20240301 borrows February's 29 days, giving {0,1,1}.
			distanceDay = Math.max(objectiveDay, distanceDay + getMonthLastDays(objectiveYear, objectiveMonth));// 補上該月天數
		}

		int distanceYear = objectiveYear - baseyear;
		int distanceMonth = objectiveMonth - basemonth;

		if (distanceMonth < 0) {
			distanceYear--;
			distanceMonth = distanceMonth + 12;
		}

		int[] reply = { distanceYear, distanceMonth, distanceDay };

		return reply;
	}

	/**
	 * 日期加減運算
	 * 
	 * @param date
	 *            日期(YYYYMMDD)
	 * @param addDay
	 *            天數
	 * @return 加減後日期(YYYYMMDD)
	 */
	public static String dateCalculator(String date, int addDay) {

		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date
				.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
		// Calendar handles month and year rollover and leap days; for example 20040228 + 2 gives
		// 20040301.
		cal.add(Calendar.DAY_OF_MONTH, addDay);

		String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
		String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		if (month.length() < 2)
			month = "0" + month;
		if (day.length() < 2)
			day = "0" + day;

		String ymd = Integer.toString(cal.get(Calendar.YEAR)) + month + day;
		return ymd;
	}

	/**
	 * 年月加減運算
	 * 
	 * @param yearMonth
	 *            年月(YYYYMM)
	 * @param addYear
	 *            年
	 * @param addMonth
	 *            月
	 * @return 加減後年月(YYYYMM)
	 */
	public static String dateCalculator(String yearMonth, int addYear,
			int addMonth) {

		addMonth += addYear * 12;

		Calendar cal = Calendar.getInstance();
		// Day is fixed at 1 so the month arithmetic never spills over; for example, adding a month
		// to January 31 would otherwise skip February.
		cal.set(Integer.parseInt(yearMonth.substring(0, 4)),
				Integer.parseInt(yearMonth.substring(4, 6)) - 1, 1);
		cal.add(Calendar.MONTH, addMonth);

		String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
		if (month.length() < 2)
			month = "0" + month;

		String ym = Integer.toString(cal.get(Calendar.YEAR)) + month;
		return ym;
	}

}
