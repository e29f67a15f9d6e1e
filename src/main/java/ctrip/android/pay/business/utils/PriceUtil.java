package ctrip.android.pay.business.utils;

/**
 * Amount rules of pay; amounts are in cents (fen).
 */
public class PriceUtil {

    /**
     * An amount as the merchant can take it: when it asks for precision to the jiao, the cents
     * below one jiao are dropped (12345 gives 12340); otherwise the amount is kept.
     */
    public static long formatPriceByDecimalDemand(long price, boolean isPrecisedToJiao) {
        if (isPrecisedToJiao) {
            return price - price % 10;
        }
        return price;
    }

    /** The currency code with the yuan's other names (RMB, an empty code) read as CNY. */
    public static String formatCNYCurrency(String currency) {
        if (currency == null || currency.trim().isEmpty() || "RMB".equalsIgnoreCase(currency.trim())) {
            return "CNY";
        }
        return currency;
    }
}
