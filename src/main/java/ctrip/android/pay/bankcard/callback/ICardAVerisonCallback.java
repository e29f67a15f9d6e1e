package ctrip.android.pay.bankcard.callback;

/**
 * The card page (version A) the card submit works for.
 */
public interface ICardAVerisonCallback {
    /** Whether the one card the order is restricted to is not a used card yet (a new card). */
    boolean isRestrictOneCardNoUsed();

    /** Works out the points used with the card again (after a currency change). */
    void calculateUsedPointAmount();

    /** Pays with the card. */
    void pay();
}
