package ctrip.android.pay.view.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

/**
 * The bank card the phone reads by NFC (Bus "payment/NFCData"): the tag of the NFC intent, kept
 * for the card page, which gets it through its listener.
 */
public class NFCPresenter {
    public interface OnCardReadListener {
        void onCardRead(Tag tag);
    }

    private static final NFCPresenter instance = new NFCPresenter();

    private Tag lastTag;
    private OnCardReadListener listener;

    public static NFCPresenter getInstants() {
        return instance;
    }

    public void setOnCardReadListener(OnCardReadListener listener) {
        this.listener = listener;
    }

    public Tag getLastTag() {
        return lastTag;
    }

    public void readCard(Intent intent) {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) return;
        lastTag = tag;
        if (listener != null) listener.onCardRead(tag);
    }
}
