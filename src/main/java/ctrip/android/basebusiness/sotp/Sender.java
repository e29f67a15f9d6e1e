package ctrip.android.basebusiness.sotp;

import java.util.UUID;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Starts SOTP sends: each gets a new token naming the caller.
 */
public class Sender {
    public static SenderResultModel createSenderResult(String senderName) {
        return new SenderResultModel(senderName + "_" + UUID.randomUUID());
    }
}
