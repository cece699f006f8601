package tw.com.calbetro.team.framework.utility;

import java.util.HashSet;

public class LCHashSetStringReverser {

	/**
	 * Parses text shaped like HashSet.toString(), e.g. "[a, b]", with members kept as Strings.
	 */
	public static HashSet toHashSet(String hashSetString)
	{
		HashSet returnHashSet = new HashSet();
		// Assumes the first and last characters are brackets. "[]" gives an empty set.
		String setStringBuffer = hashSetString.substring(1, hashSetString.length() - 1);//去掉前後的括號
		if (setStringBuffer.length() == 0)
			return returnHashSet;

		// Members are split on ", ", so "[a, b]" gives {"a", "b"}. A member that itself contains
		// ", " is split apart, and numbers stay Strings.
		String[] members = setStringBuffer.split(", ");
		for (int i = 0; i < members.length; i++)
		{
			returnHashSet.add(members[i]);
		}
		return returnHashSet;
	}
}
