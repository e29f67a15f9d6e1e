package ctrip.android.pay.foundation.util;

/**
 * Bank card number and expiry date forms used by the card models.
 */
public class CreditCardUtil {

    /**
     * An expiry date in the stored yyyyMMdd form: "MM/yy" or "MMyy" become 20yyMM01, "yyyyMM"
     * becomes yyyyMM01; other values are kept as given.
     */
    public static String formatDate(String date) {
        if (date == null) {
            return null;
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() == 4) {
            return "20" + digits.substring(2, 4) + digits.substring(0, 2) + "01";
        }
        if (digits.length() == 6) {
            return digits + "01";
        }
        return date;
    }

    /**
     * The card number in groups of four; a card being checked (stored card) shows only its first
     * and last four digits.
     */
    public static String getCardNumToShow(String cardNum, boolean isCheck) {
        if (isCheck) {
            return getCardNumberIncloudStar(cardNum, true);
        }
        return groupByFour(cardNum);
    }

    /**
     * The card number with its middle digits starred, e.g. "6222 **** **** 1234". A number of
     * eight digits or fewer is only grouped.
     */
    public static String getCardNumberIncloudStar(String cardNum, boolean isCheck) {
        if (cardNum == null) {
            return "";
        }
        String digits = cardNum.replace(" ", "");
        if (digits.length() <= 8) {
            return groupByFour(digits);
        }
        return digits.substring(0, 4) + " **** **** " + digits.substring(digits.length() - 4);
    }

    private static String groupByFour(String cardNum) {
        if (cardNum == null) {
            return "";
        }
        String digits = cardNum.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
