package ctrip.android.basebusiness.sotp.models;

/**
 * The handle of a sent request: its token.
 */
public class SenderResultModel {
    private final String token;

    public SenderResultModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
