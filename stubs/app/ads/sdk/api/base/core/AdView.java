/*
 * Stand-in for the ad SDK (app.ads.sdk.*), which is not in the tree. This stand-in never fills an
 * ad: it has no network and no ad inventory, and declares only the types (and members) that
 * app.ads uses.
 */
package app.ads.sdk.api.base.core;

/**
 * View an ad is shown in. With this stand-in it stays empty.
 */
public class AdView {
}
