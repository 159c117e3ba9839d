/*
 * Receives an initialization result together with its session and an optional message.
 */
package app.session;

import app.config.InitResult;

public interface ResultCallback {
    void onResult(InitResult result, Session session, String msg);
}
