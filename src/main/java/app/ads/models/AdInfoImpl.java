/*
 * AdInfo implementation that is constructed only through the nested AdInfoBuilder. The builder's
 * build() hands the builder itself to the private constructor, which copies each of its fields.
 * The getters then return those copies, except tracking id and priority, which return fixed
 * values. The builder's fields start at Java defaults: null for the strings and the payload, false
 * for the flags.
 */
package app.ads.models;

import app.ads.sdk.api.base.models.AdInfo;

public class AdInfoImpl implements AdInfo {
    private String id;
    private boolean clickable;
    private String title;
    private String imageUrl;
    private String clickUrl;
    private String landingPage;
    private String placement;
    private String slotId;
    private String format;
    private String template;
    private String trackingId;
    private Object payload;
    private boolean test;
    private boolean skippable;
    private boolean muted;
    private String locale;
    private String adType;

    /**
     * Copies each builder field by plain assignment; the builder is only read here, never changed.
     */
    private AdInfoImpl(AdInfoBuilder adInfoBuilder) {
        id = adInfoBuilder.id;
        clickable = adInfoBuilder.clickable;
        title = adInfoBuilder.title;
        imageUrl = adInfoBuilder.imageUrl;
        clickUrl = adInfoBuilder.clickUrl;
        landingPage = adInfoBuilder.landingPage;
        placement = adInfoBuilder.placement;
        slotId = adInfoBuilder.slotId;
        format = adInfoBuilder.format;
        template = adInfoBuilder.template;
        trackingId = adInfoBuilder.trackingId;
        payload = adInfoBuilder.payload;
        test = adInfoBuilder.test;
        skippable = adInfoBuilder.skippable;
        muted = adInfoBuilder.muted;
        locale = adInfoBuilder.locale;
        adType = adInfoBuilder.adType;
    }

    @Override
    public String getAdType() {
        return this.adType;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Returns null regardless of what the trackingId field holds.
     */
    @Override
    public String getTrackingId() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public String getClickUrl() {
        return this.clickUrl;
    }

    @Override
    public String getLandingPage() {
        return this.landingPage;
    }

    @Override
    public String getPlacement() {
        return this.placement;
    }

    @Override
    public String getTemplate() {
        return template;
    }

    @Override
    public Object getPayload() {
        return this.payload;
    }

    /**
     * Priority is fixed at 0, since the class keeps no priority field.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    @Override
    public boolean isTest() {
        return this.test;
    }

    /**
     * Final nested builder. The outer constructor can read its private fields because private
     * members are accessible throughout the enclosing top-level class.
     */
    public static final class AdInfoBuilder {
        private String id;
        private boolean clickable;
        private String title;
        private String imageUrl;
        private String clickUrl;
        private String landingPage;
        private String placement;
        private String slotId;
        private String format;
        private String template;
        private String trackingId;
        private Object payload;
        private boolean test;
        private boolean skippable;
        private boolean muted;
        private String locale;
        private String adType;

        /**
         * Each call returns a new instance copied from the builder's current state.
         */
        public AdInfoImpl build() {
            return new AdInfoImpl(this);
        }
    }
}
