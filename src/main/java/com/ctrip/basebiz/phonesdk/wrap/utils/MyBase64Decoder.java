package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 decoding as the SDK's CommonUtils uses it, on the platform's decoder (line breaks in the
 * text are skipped).
 */
public class MyBase64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
