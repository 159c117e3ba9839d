/*
 * Callback reporting that an operation finished, or failed with an error message.
 */
package app.ads.listeners;

public interface CompletionListener {

    void onComplete();

    void onFailure(String error);
}
