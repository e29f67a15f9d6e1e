package ctrip.android.pay.foundation.callback;

import androidx.annotation.Nullable;

/**
 * Receives a Result and answers with a value of its own (often Void).
 */
public interface ResultCallback<Data, R> {
    @Nullable
    R onResult(@Nullable Result<Data> result);
}
