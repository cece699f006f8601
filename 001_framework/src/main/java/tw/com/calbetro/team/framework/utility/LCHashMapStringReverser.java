/*
 * Parses the text form of a HashMap, such as "{k=v, k2=v2}", back into a HashMap. Plain values
 * become Strings, values starting with "{" are parsed recursively, and values starting with "["
 * are passed to LCHashSetStringReverser. toHashMap consumes the text one entry at a time from the
 * front, and getBracketMemberString cuts out an entry whose value is bracketed.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.HashMap;
import java.util.HashSet;

public class LCHashMapStringReverser {
	
	public static HashMap toHashMap(String hashMapString)
	{
		String mapStringBuffer = hashMapString;
		HashMap returnHashMap = new HashMap();
		
		// Only the opening brace is removed. The closing one ends the loop once it is all that is
		// left, so "{}" gives an empty map.
		mapStringBuffer =mapStringBuffer.substring(1, mapStringBuffer.length());//去掉開頭的括號
				
		
		while(mapStringBuffer.length()>1)//只剩結尾的括號時結束
		{
			String memberString = null;
			String keyString = null;
			String valueString = null;
			// The character after the first "=" picks the branch. A key runs up to that "=", so a
			// key must not contain one.
			String valueStart = mapStringBuffer.substring(mapStringBuffer.indexOf("=")+1,mapStringBuffer.indexOf("=")+2);
			
			if(valueStart.equals("{"))
			{
				memberString = getBracketMemberString("{","}",mapStringBuffer);
				keyString = mapStringBuffer.substring(0,mapStringBuffer.indexOf("="));
				valueString = memberString.substring(memberString.indexOf("=")+1,memberString.length());
				
				HashMap value = LCHashMapStringReverser.toHashMap(valueString);
				returnHashMap.put(keyString, value);
				// The +2 skips the ", " that follows the entry. For "m={x=1}, y=2}" (13 chars),
				// the member "m={x=1}" has 7, 13-9=4, and parsing resumes at "y=2}".
				if(mapStringBuffer.length()-(memberString.length()+2)>1)
				{
					mapStringBuffer = mapStringBuffer.substring(memberString.length()+2, mapStringBuffer.length());
				}
				else
				{
					mapStringBuffer = "";
				}
				
			}
			else if(valueStart.equals("["))
			{
				memberString = getBracketMemberString("[","]",mapStringBuffer);				
				keyString = mapStringBuffer.substring(0,mapStringBuffer.indexOf("="));
				valueString = memberString.substring(memberString.indexOf("=")+1,memberString.length());
				
				
				HashSet value = LCHashSetStringReverser.toHashSet(valueString);
				returnHashMap.put(keyString, value);
				if(mapStringBuffer.length()-(memberString.length()+2)>1)
				{
					mapStringBuffer = mapStringBuffer.substring(memberString.length()+2, mapStringBuffer.length());
				}
				else
				{
					mapStringBuffer = "";
				}
			}
			else
			{
				// A plain value ends at the first ", ". For the last entry the trailing "}" is cut
				// instead, so "b=2}" yields key "b" and value "2".
				if(mapStringBuffer.indexOf(", ")>0)
				{
					memberString = mapStringBuffer.substring(0,mapStringBuffer.indexOf(", "));
				}
				else
				{
					memberString = mapStringBuffer.substring(0,mapStringBuffer.length()-1);
				}
				keyString = mapStringBuffer.substring(0,mapStringBuffer.indexOf("="));
				valueString = memberString.substring(memberString.indexOf("=")+1,memberString.length());
				
				if(!(keyString==null)&&!(valueString==null))
				returnHashMap.put(keyString, valueString);
				
				if(mapStringBuffer.indexOf(", ")>0)
				{
					mapStringBuffer = mapStringBuffer.substring(memberString.length()+2, mapStringBuffer.length());
				}
				else
				{
					mapStringBuffer = "";
				}
			}
		}
		return returnHashMap;
	}

	private static String getBracketMemberString(String leftBracket,String rightBracket,String inputString)
	{
		int leftBracketNumber = 0;
		int rightBracketNumber = 0;
		int endPoint = 0;
		
		for(int i = 0;i < inputString.length();i++)
		{
			String character = inputString.substring(i,i+1);
			if(character.equals(leftBracket))
			{
				leftBracketNumber = leftBracketNumber + 1;
			}
			else if(character.equals(rightBracket))
			{
				rightBracketNumber = rightBracketNumber + 1;				
			}
			
			if(!(leftBracketNumber == 0)&&!(rightBracketNumber==0))
			{
				if(leftBracketNumber == rightBracketNumber)
				{
					// Keeps the first index where the opening and closing counts match, which
					// closes the entry's value; later brackets do not move it.
					if(endPoint == 0)
					{
						endPoint = i;
					}
				}
			}
			
		}
		return inputString.substring(0,endPoint+1);
	}
}
