/*
 * Hostname verifier that passes each check to HttpsURLConnection's default verifier, read at call
 * time, so it follows whatever default is set then.
 */
package app.net.tls;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验，交给系统默认的校验器
 */
final class PlatformHostnameVerifier
        implements HostnameVerifier
{
    @Override
    public final boolean verify(String s, SSLSession sslSession)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
