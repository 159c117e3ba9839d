/*
 * Stand-in for the ad SDK (app.ads.sdk.*), which is not in the tree. This stand-in never fills an
 * ad: it has no network and no ad inventory, and declares only the types (and members) that
 * app.ads uses.
 */
package app.ads.sdk.download.core.model;

/**
 * Creative (image, video) of an ad.
 */
public class Creative {
}
