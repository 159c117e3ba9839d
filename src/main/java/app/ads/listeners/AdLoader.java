/*
 * Declares how an ad is loaded from a context, config, size and info; loadWithId also carries a
 * caller-supplied request id.
 */
package app.ads.listeners;

import android.content.Context;

import app.ads.models.AdConfig;
import app.ads.sdk.api.base.models.AdInfo;
import app.ads.models.AdSize;

public interface AdLoader {

    void load(Context context, AdConfig config, AdSize adSize, AdInfo adInfo);

    void loadWithId(Context context, AdConfig config, AdSize adSize, AdInfo adInfo, String requestId);
}
