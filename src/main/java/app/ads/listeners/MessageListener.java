/*
 * Receives either a plain text message or a Throwable describing an error.
 */
package app.ads.listeners;

public interface MessageListener {

    void onMessage(String message);

    void onError(Throwable throwable);
}
