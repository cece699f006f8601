/*
 * Rounds doubles to a multiple of a step and formats them: handleValue picks floor, ceiling or
 * half-up rounding, and transByDecPlace applies half-up rounding with step 10^-decPlace before
 * formatting with a matching DecimalFormat pattern.
 */
package tw.com.calbetro.team.framework.utility;

import java.text.DecimalFormat;

public class LCDataFormatTransfer {
	public static String ROUNDTYPE_OUT = "ROUNDTYPE_OUT";
	public static String ROUNDTYPE_IN = "ROUNDTYPE_IN";
	public static String ROUNDTYPE_HALF = "ROUNDTYPE_HALF";

	/**
	 * For 1.234 with decPlace 2 the step is 0.01, the value rounds to about 1.23 and pattern 0.00
	 * gives "1.23"; decPlace 0 uses pattern "0".
	 */
	public static String transByDecPlace(double value, int decPlace) {
		String result = null;
		double minAmt = (1 / Math.pow(10, decPlace));
		double value2 = LCDataFormatTransfer.handleValue("ROUNDTYPE_HALF", minAmt, value);
		StringBuffer numFormat = new StringBuffer("0");
		if (decPlace > 0) {
			numFormat.append(".");
			int i = 0;
			while (i++ < decPlace) {
				numFormat.append("0");
			}
		}
		result = LCDataFormatTransfer.numberFormat(String.valueOf(value2), numFormat.toString());
		return result;
	}

	/**
	 * An unrecognised roundType yields 0.
	 */
	public static double handleValue(String roundType, double minAmount, double value) {

		double returnValue = 0;
		// round type
		if (roundType.equals("GLOBAL_ROUNDTYPE_OUT") || roundType.equals("ROUNDTYPE_OUT")) {
			returnValue = LCDataFormatTransfer.floor(minAmount, value);
		} else if (roundType.equals("GLOBAL_ROUNDTYPE_IN") || roundType.equals("ROUNDTYPE_IN")) {
			returnValue = LCDataFormatTransfer.ceil(minAmount, value);
		} else if (roundType.equals("GLOBAL_ROUNDTYPE_HALF") || roundType.equals("ROUNDTYPE_HALF")) {
			returnValue = LCDataFormatTransfer.round(minAmount, value);
		}

		return returnValue;
	}

	/**
	 * Empty or unparsable text gives 0; null is not accepted, since equals is called on it.
	 */
	public static double stringToDouble(String inputString) {
		if (inputString.equals(""))
			return (double) 0;

		try {
			return Double.parseDouble(inputString);
		} catch (NumberFormatException nfe) {
			return (double) 0;
		}

	}

	public static int stringToInt(String inputString) {
		if (inputString.equals(""))
			return 0;

		try {
			double doubleValue = Double.parseDouble(inputString);
			// The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
			return (int) doubleValue;
		} catch (NumberFormatException nfe) {
			return 0;
		}

	}

	public static String numberFormat(String inputString, String numberFormat) {
		double doubleValue = LCDataFormatTransfer.stringToDouble(inputString);

		DecimalFormat df = new DecimalFormat(numberFormat);

		return df.format(doubleValue);
	}

	/**
	 * A zero step gives 0; otherwise rounds toward negative infinity, e.g. 0.37 with step 0.1
	 * gives about 0.3.
	 */
	private static double floor(double minAmount, double value) {
		if (minAmount == 0)
			return (double) 0;
		double normalValue = value / minAmount;
		double normalFloorValue = Math.floor(normalValue);
		double afterFloorValue = normalFloorValue * minAmount;
		return afterFloorValue;
	}

	private static double ceil(double minAmount, double value) {
		// Ceiling as -floor(-x): 0.31 with step 0.1 gives about 0.4.
		double returnValue = -floor(minAmount, -value);
		if (returnValue == -0) {
			returnValue = 0;
		}
		return returnValue;
	}

	private static double round(double minAmount, double value) {
		// Adding half a step before flooring sends ties upward: -2.5 with step 1 gives -2.
		return floor(minAmount, value + 0.5 * minAmount);
	}
}
