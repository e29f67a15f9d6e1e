/*
 * Sends the platform, service version and pay password under protobuf tags 1 to 3.
 * CustomerTicketVerifyResponse holds the outcome of the check.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Checks the account's pay (travel-ticket) password; the password goes Base64-encoded.
 */
public class CustomerTicketVerifyRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion;
    /**
     * Must already hold the encoded password, since this class does no encoding of its own.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentPassword = "";

    public CustomerTicketVerifyRequest() {
        serviceCode = "31001101";
    }
}
