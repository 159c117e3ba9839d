/*
 * Stand-in for the ad SDK (app.ads.sdk.*), which is not in the tree. This stand-in never fills an
 * ad: it has no network and no ad inventory, and declares only the types (and members) that
 * app.ads uses.
 */
package app.ads.sdk.api.base.models;

/**
 * Description of one ad.
 */
public interface AdInfo {
    String getAdType();

    String getId();

    String getTrackingId();

    String getTitle();

    String getImageUrl();

    String getClickUrl();

    String getLandingPage();

    String getPlacement();

    String getTemplate();

    Object getPayload();

    int getPriority();

    boolean isClickable();

    boolean isTest();
}
