package app.ads.models;

import app.ads.sdk.api.base.core.AdView;

/**
 * Lifecycle of an ad on screen, with immediate and delayed show and hide.
 */
public interface AdDisplay {

    void start();

    void load(AdConfig adConfig, AdSize adSize);

    void show(AdView adView);

    void showDelayed(AdView adView, int delay);

    void hide(AdView adView);

    void hideDelayed(AdView adView, int delay);

    void dismiss(AdView adView);
}
