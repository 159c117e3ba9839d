/*
 * Hostname verifier whose verify returns true for every host name and session.
 */
package app.net.support;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier
        implements HostnameVerifier
{
    @Override
    public final boolean verify(String s, SSLSession sslSession)
    {
        return true;
    }
}
