/*
 * Routes asynchronous request results back to their callers. A table maps request ids to
 * PendingRequest entries, each pairing a Session with a ResultCallback. onResponse looks up the
 * entry, translates the text reply into an InitResult and removes the entry. configure separately
 * copies an app key, secret and access token from a SessionConfig.
 */
package app.session;

import app.config.InitResult;
import app.config.ResultSink;
import net.jalvovia.client.ResultCode;
import net.jalvovia.client.ResultListener;

import java.util.Hashtable;

public class ResponseHandler implements ResultListener, ResultSink {
    private String appId;
    private String baseUrl;
    /**
     * Hashtable methods are synchronized, so single lookups and removals from different threads do
     * not corrupt the map.
     */
    private Hashtable<Integer, PendingRequest> pending;
    private String appKey;
    private String appSecret;
    private String accessToken;

    public ResponseHandler(String appId, String baseUrl) {
        this.appId = appId;
        this.baseUrl = baseUrl;
        pending = new Hashtable<Integer, PendingRequest>();
    }

    class PendingRequest {
        Session session;
        ResultCallback callback;
    }

    /**
     * ResultCode here is the client library's enum, not app.data.ResultCode. With an OK code,
     * "err:xyz" reports FAIL with message "xyz", exactly "ok" reports SUCCESS with a null message,
     * and any other text reports nothing. Any non-OK code reports FAIL with the CONNECT_ERROR
     * text. The entry is removed afterwards, whether or not a callback ran.
     */
    @Override
    public void onResponse(ResultCode code, String result, int reqId, String extra) {
        PendingRequest request= pending.get(reqId);
        ResultCallback callback = request.callback;
        if (callback != null) {
            if (code == ResultCode.OK) {
                // an "err:" prefix carries the error message after it
                if (result.startsWith("err:")) {
                    String err = result.substring(4, result.length());
                    request.callback.onResult(InitResult.FAIL, request.session, err);
                } else if (result.equals("ok")) {
                    request.callback.onResult(InitResult.SUCCESS, request.session, null);
                }
            } else {
                callback.onResult(InitResult.FAIL, request.session, ResultCode.CONNECT_ERROR.toString());
            }
        }
        pending.remove(reqId);
    }

    public void configure(SessionConfig params) {
        this.appKey = params.getAppKey();
        this.appSecret  = params.getAppSecret();
        this.accessToken = params.getAccessToken();
    }
}
