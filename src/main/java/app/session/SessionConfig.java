package app.session;

/**
 * Credentials a session hands to its ResponseHandler. The plain (no-argument) config carries no
 * app key, secret or access token, so each getter gives null.
 */
public class SessionConfig {
    /**
     * No constructor or setter here assigns these, so a plain config keeps all three null.
     */
    private String appKey;
    private String appSecret;
    private String accessToken;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
