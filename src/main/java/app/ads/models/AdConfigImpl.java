/*
 * Implementation of AdConfig filled through the nested AdConfigBuilder, and it has no setters of
 * its own. The builder holds defaults and chained setters, and build() passes the builder to the
 * private constructor. That constructor copies each builder field into the new instance. Most
 * getters return those copied fields. Locked, slot id, policy, tags, metadata and version instead
 * return fixed values (false, null or 0), whatever the builder held. Because the constructor is
 * private, the builder is the only way to create an instance.
 */
package app.ads.models;

import app.ads.sdk.download.core.model.Creative;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ads.sdk.api.base.core.AdPolicy;
import app.ads.sdk.api.base.core.AdTargeting;

@Deprecated
public class AdConfigImpl implements AdConfig {
    private String title;
    private String url;
    private List<String> keywords;
    private String mimeType;
    private Map<String, String> headers;
    private long startTime;
    private long endTime;
    private boolean test;
    private boolean skippable;
    private boolean muted;
    private String clickUrl;
    private String landingPage;
    private boolean reward;
    private int priority;
    private boolean closable;
    private boolean visible;
    private boolean active;
    private String description;
    private JSONObject extras;
    private String placement;
    private String format;
    private AdTargeting targeting;
    private Creative creative;

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImageUrl() {
        return mimeType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean isTest() {
        return test;
    }

    @Override
    public boolean isSkippable() {
        return skippable;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getLandingPage() {
        return landingPage;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public boolean isReward() {
        return reward;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    /**
     * Fixed at false; no field or builder setting feeds this value.
     */
    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Always null, so callers must handle a missing slot id.
     */
    @Override
    public String getSlotId() {
        return null;
    }

    @Override
    public String getFormat() {
        return format;
    }

    /**
     * Always null; the same holds for getTags and getMetadata below, so callers need null checks
     * on all three.
     */
    @Override
    public AdPolicy getPolicy() {
        return null;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public JSONObject getMetadata() {
        return null;
    }

    @Override
    public Creative getCreative() {
        return this.creative;
    }

    @Override
    public int getVersion() {
        // Version is fixed at 0 for every instance.
        return 0;
    }

    @Override
    public AdTargeting getTargeting() {
        return this.targeting;
    }


    /**
     * Copies each builder field by plain assignment when build() runs. Later setter calls on the
     * same builder therefore do not change an instance that is already built. Object fields such
     * as headers, extras, targeting and creative are shared references with the builder, not
     * clones.
     */
    private AdConfigImpl(AdConfigBuilder creativeBuilder) {
        this.startTime = creativeBuilder.startTime;
        this.endTime = creativeBuilder.endTime;
        this.title = creativeBuilder.title;
        this.url = creativeBuilder.url;
        this.mimeType = creativeBuilder.mimeType;
        this.headers = creativeBuilder.headers;
        this.test = creativeBuilder.test;
        this.skippable = creativeBuilder.skippable;
        this.muted = creativeBuilder.muted;
        this.extras = creativeBuilder.extras;
        this.closable = creativeBuilder.closable;
        this.visible = creativeBuilder.visible;
        this.clickUrl = creativeBuilder.clickUrl;
        this.landingPage = creativeBuilder.landingPage;
        this.format = creativeBuilder.format;
        this.reward = creativeBuilder.reward;
        this.priority = creativeBuilder.priority;
        this.placement = creativeBuilder.placement;
        this.targeting = creativeBuilder.targeting;
        this.active = creativeBuilder.active;
        this.creative = creativeBuilder.creative;
    }

    /**
     * Collects settings before build(). Only title, test, click URL, skippable, reward and active
     * have setters. Every other field keeps its initial value below, or null, 0 or false where no
     * initial value is given.
     */
    public static class AdConfigBuilder {
        private String title;
        private String url;
        /**
         * Defaults to the Android package archive MIME type, and with no setter every built
         * instance carries this value.
         */
        private String mimeType = "application/vnd.android.package-archive";
        private Map<String, String> headers;
        private long startTime;
        private long endTime;
        /**
         * The test, skippable, closable and visible flags start true and muted starts false. A
         * config built with no setter calls is therefore a skippable test config.
         */
        private boolean test = true;
        private boolean skippable = true;
        private boolean muted = false;
        private JSONObject extras;
        private boolean closable = true;
        private boolean visible = true;
        private String clickUrl;
        private String landingPage;
        private String format;
        private boolean reward;
        private int priority;
        private String placement;
        private AdTargeting targeting;
        /**
         * Defaults to false, so a built config reports itself inactive unless setActive(true) was
         * called first.
         */
        private boolean active;
        private Creative creative;

        public AdConfigBuilder setTitle (String title) {
            this.title = title;
            return this;
        }

        public AdConfigBuilder setTest(boolean test) {
            this.test = test;
            return this;
        }

        /**
         * Each call creates a new AdConfigImpl from the builder's current values, so one builder
         * can produce several configs. For example, build(), then setTest(false), then build()
         * yields one test config and one non-test config.
         */
        public AdConfigImpl build () {
            return new AdConfigImpl(this);
        }

        public AdConfigBuilder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public AdConfigBuilder setSkippable(boolean skippable) {
            this.skippable = skippable;
            return this;
        }

        public AdConfigBuilder setReward(boolean reward) {
            this.reward = reward;
            return this;
        }

        public AdConfigBuilder setActive(boolean active) {
            this.active = active;
            return this;
        }

    }
}
