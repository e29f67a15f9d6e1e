package ctrip.business.util;

/**
 * How a SOTP request body is encoded.
 */
public enum CommEncodingType {
    None, Normal, UTF, Json, SotpJson, PB, PBJson
}
