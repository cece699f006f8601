/*
 * Validates a ten-character ID and returns a numeric result code, stopping at the first check that
 * fails. The checks run in the order length, leading letter, remaining digits, second character,
 * check digit. The check-digit test turns the letter into two digits, weights them together with
 * the next eight digits, and compares the result with the last digit.
 */
package tw.com.calbetro.team.framework.utility;

public class LCNationalIDChecker {

    public LCNationalIDChecker() {

    }

    // return vaule: 0 Success 1 Wrong Length 2 Non alpha char
    // 3 Non numberic in characters 2~10 4 Invalid Second Character
    // 5 Invalid Checksum Code
    public static int CheckNationalID(String ID) {
        int AlphaValue = 0;

        // Check Length
        if (ID.length() != 10) {
            return 1;
        }

        // Check alpha char
        char CheckAlpha = ID.charAt(0);
        // Maps the letter to a two-digit value. Any lower-case letter is rejected with 2.
        switch (CheckAlpha) {
            case 'A':
                AlphaValue = 10;
                break;
            case 'B':
                AlphaValue = 11;
                break;
            case 'C':
                AlphaValue = 12;
                break;
            case 'D':
                AlphaValue = 13;
                break;
            case 'E':
                AlphaValue = 14;
                break;
            case 'F':
                AlphaValue = 15;
                break;
            case 'G':
                AlphaValue = 16;
                break;
            case 'H':
                AlphaValue = 17;
                break;
            case 'I':
                AlphaValue = 34;
                break;
            case 'J':
                AlphaValue = 18;
                break;
            case 'K':
                AlphaValue = 19;
                break;
            case 'L':
                AlphaValue = 20;
                break;
            case 'M':
                AlphaValue = 21;
                break;
            case 'N':
                AlphaValue = 22;
                break;
            case 'O':
                AlphaValue = 35;
                break;
            case 'P':
                AlphaValue = 23;
                break;
            case 'Q':
                AlphaValue = 24;
                break;
            case 'R':
                AlphaValue = 25;
                break;
            case 'S':
                AlphaValue = 26;
                break;
            case 'T':
                AlphaValue = 27;
                break;
            case 'U':
                AlphaValue = 28;
                break;
            case 'V':
                AlphaValue = 29;
                break;
            case 'W':
                AlphaValue = 32;
                break;
            case 'X':
                AlphaValue = 30;
                break;
            case 'Y':
                AlphaValue = 31;
                break;
            case 'Z':
                AlphaValue = 33;
                break;
            default:
                return 2;
        }

        // Check Numberic char
        try {
            // Nine characters always fit in an int, so this parse cannot overflow; any parse
            // failure gives 3.
            Integer.parseInt(ID.substring(1));
        } catch (Exception e) {
            return 3;
        }

        // Check second char
        if (Integer.parseInt(ID.substring(1, 2)) != 1 && Integer.parseInt(ID.substring(1, 2)) != 2) {
            return 4;
        }

        // start checksum code
        String TotalValueString = new Integer(AlphaValue).toString();
        TotalValueString = TotalValueString + ID.substring(1);

        int TotalValue = 0;
        for (int p = 0; p < 10; p++){
            // The tens digit of the letter value has weight 1, and positions 1 to 9 have weights 9
            // down to 1.
            if (p == 0){
                TotalValue =TotalValue + Integer.parseInt(TotalValueString.substring(p, p + 1));
            } else {
                TotalValue =TotalValue + Integer.parseInt(TotalValueString.substring(p, p + 1)) * (10 - p);
            }
        }

        // The outer % 10 maps a sum ending in 0 to check digit 0 instead of 10.
        if ((10 - (TotalValue % 10)) % 10 == Integer.parseInt(ID.substring(9))){
            // Success

        } else {
            return 5;
        }
        return 0;
    }

    public static void main(String[] args) {

        // The empty string fails the length test, so this prints code 1.
        System.out.println("~~~~check " + CheckNationalID(""));

    }

}
