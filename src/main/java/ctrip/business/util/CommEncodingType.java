package ctrip.business.util;

/**
 * How a request body is written and its answer read. The ordinal minus one is the serialize code
 * sent in the head (SerializeCode), so None is never sent.
 */
public enum CommEncodingType {
    None, Normal, UTF8, PB, Json, SotpPB, SotpJson, PBSotp, PBJson, JsonSotp, JsonPB
}
