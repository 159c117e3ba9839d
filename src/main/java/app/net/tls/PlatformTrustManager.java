/*
 * Wraps the first X509TrustManager from the default TrustManagerFactory and forwards client and
 * server checks to it. The delegate is looked up once per instance. If none is found, both checks
 * throw CertificateException and no accepted issuers are reported.
 */
package app.net.tls;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验，交给系统默认的信任管理器
 */
final class PlatformTrustManager
        implements X509TrustManager
{
    private final X509TrustManager platform = findPlatformTrustManager();

    private static X509TrustManager findPlatformTrustManager()
    {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust material.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ignored) {}
        return null;
    }

    private X509TrustManager platform() throws CertificateException
    {
        if (platform == null) {
            throw new CertificateException("no platform trust manager");
        }
        return platform;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String auth) throws CertificateException
    {
        platform().checkClientTrusted(cert, auth);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String auth) throws CertificateException
    {
        platform().checkServerTrusted(cert, auth);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array instead of throwing, because this method declares no checked
        // exception.
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }
}
