/*
 * Read-only view of one ad's configuration. It covers display text and keywords, a start and end
 * time, and target and click URLs with request headers. It also carries the test, skippable,
 * muted, reward and locked flags, the priority, placement, slot and format. Richer objects are
 * policy, targeting, creative, extras and metadata. It has only getters; AdConfigImpl is one
 * implementation, created through its nested builder.
 */
package app.ads.models;

import app.ads.sdk.download.core.model.Creative;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ads.sdk.api.base.core.AdPolicy;
import app.ads.sdk.api.base.core.AdTargeting;

public interface AdConfig {
    boolean isActive();

    String getTitle();

    List<String> getKeywords();

    String getDescription();

    long getStartTime();

    long getEndTime();

    String getUrl();

    String getImageUrl();

    Map<String, String> getHeaders();

    boolean isTest();

    boolean isSkippable();

    boolean isMuted();

    String getClickUrl();

    String getLandingPage();

    JSONObject getExtras();

    boolean isReward();

    int getPriority();

    String getPlacement();

    boolean isLocked();

    String getSlotId();

    String getFormat();

    AdPolicy getPolicy();

    List<String> getTags();

    JSONObject getMetadata();

    Creative getCreative();

    int getVersion();

    AdTargeting getTargeting();
}
