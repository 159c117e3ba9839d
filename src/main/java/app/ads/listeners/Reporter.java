/*
 * Sends a named event with a type and key-value data, answering through a MessageListener.
 */
package app.ads.listeners;

import java.util.Map;

public interface Reporter {

    void report(String event, String type, Map<String, Object> data, MessageListener listener);
}
