/*
 * Receives events identified by id, action and type, along with JSON data.
 */
package app.ads.listeners;

import org.json.JSONObject;

public interface EventListener {

    void onEvent(int id, String action, String type, JSONObject data);
}
