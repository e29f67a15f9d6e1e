package ctrip.android.pay.view.nfc.util;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * The device's NFC: whether it has it and whether it is switched on.
 */
public class NFCHelper {
    private final NfcAdapter adapter;

    public NFCHelper(Context context) {
        adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
    }

    public boolean isSupported() {
        return adapter != null;
    }

    public boolean isEnable() {
        return adapter != null && adapter.isEnabled();
    }
}
