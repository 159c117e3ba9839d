package app.config;

import net.jalvovia.client.ResultCode;
import net.jalvovia.client.ResultListener;

/**
 * A ResultListener whose implementers take the result under the name onResponse: the HTTP worker
 * calls onResult, which hands the same four values on to onResponse.
 */
public interface ResultSink extends ResultListener {

    void onResponse(ResultCode code, String result, int requestId, String message);

    @Override
    default void onResult(ResultCode code, String result, int requestId, String message) {
        // The four values pass through unchanged; an implementer that overrides onResult skips
        // onResponse.
        onResponse(code, result, requestId, message);
    }
}
