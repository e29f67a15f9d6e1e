package ctrip.business;

/** Error codes the SOTP server puts in an exception answer. */
public enum ErrorCodeFromServerEnum {
    Unknown(0), CommonError(1), LoginTicketExpired(8),  ServiceUnavailable(500), AntiBot(886886);

    private final int value;

    ErrorCodeFromServerEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown for a code not listed. */
    public static ErrorCodeFromServerEnum getEnumByValue(int value) {
        for (ErrorCodeFromServerEnum e : values()) {
            if (e.value == value) return e;
        }
        return Unknown;
    }
}
