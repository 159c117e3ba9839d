/*
 * X509 trust manager whose client and server checks return without throwing for any chain. It
 * reports an empty array of accepted issuers.
 */
package app.net.support;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager
        implements X509TrustManager
{
    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String auth){}

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String auth){}

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
