/*
 * Checked exception thrown by the database copy step when it cannot complete; transfer catches it
 * and reports a failed transfer instead of letting it escape.
 */
package com.ctrip.ibu.localization.shark.dbtrasfer;

public class SQLiteTransferException extends Exception {

    public SQLiteTransferException(final String detailMessage) {
        super(detailMessage);
    }

    public SQLiteTransferException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SQLiteTransferException(final Throwable throwable) {
        super(throwable);
    }
}
