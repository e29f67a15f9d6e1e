package ctrip.android.location;

/**
 * Diagnostic data of a failed location run, handed to CTLocationListener.onLocationFail with the
 * fail type.
 */
public class DiagnosticMessageModel {
    public String message = "";

    @Override
    public String toString() {
        return message;
    }
}
