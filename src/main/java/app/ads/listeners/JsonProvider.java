/*
 * Implemented by objects that can render themselves as an org.json JSONObject.
 */
package app.ads.listeners;

import org.json.JSONObject;

public interface JsonProvider {

    JSONObject toJson();
}
