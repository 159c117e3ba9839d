/*
 * Notified with an AdResult when an ad load succeeds or when it fails.
 */
package app.ads.listeners;

import app.ads.sdk.api.base.core.AdResult;

public interface LoadListener {

    void onLoaded(AdResult adResult);

    void onFailed(AdResult adResult);
}
