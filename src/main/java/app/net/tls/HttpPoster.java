/*
 * Sends a POST over HttpURLConnection. postForm URL-encodes the query map into the URL; doPost
 * installs a TLS context backed by PlatformTrustManager, writes the raw bytes as
 * application/octet-stream and reads the reply as UTF-8 text. A non-200 status comes back as a
 * small JSON string carrying the code, and any exception yields an empty string. Callers always
 * get a String and must tell these cases apart by its content.
 */
package app.net.tls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpPoster {
    /**
     * 数据发送方法定义
     * @param url http请求地址
     * @param queryParams url部分带的限定参数
     * @param postData post部分的具体数据
     * @return 返回服务器响应内容
     */
    public static String postForm (String url, Map queryParams, byte[] postData) {
        StringBuilder urlParams = new StringBuilder();
        // Entries with null values are skipped. A key or value that is not a String throws inside
        // the try, and that entry is dropped.
        for (Map.Entry entry : (Set<Map.Entry>) queryParams.entrySet()) {
            if (entry.getValue() == null) continue;
                /* url编码方法 */
            try{
                urlParams.append((String) entry.getKey()).append("=").append(URLEncoder.encode((String) entry.getValue(), "utf-8")).append("&");
            }catch (Throwable th){}
        }
        // Trims the trailing ampersand. For example, {a:"1", b:"x y"} becomes a=1&b=x+y, in the
        // map's iteration order.
        if(!queryParams.isEmpty()) urlParams.deleteCharAt(urlParams.length()-1); //删除最后一个&
        URL realUrl = null;
        try{
            // A question mark is appended even when there are no parameters. A malformed URL
            // leaves realUrl null; doPost then fails inside its try and returns an empty string.
            realUrl = new URL(url+"?"+urlParams.toString());
        }catch (Throwable th){}
        return doPost(realUrl, postData, "application/octet-stream");
    }

    /**
     * 发送方法
     * @param realUrl 地址
     * @param postData 发送数据
     * @param type 数据类型
     * @return 返回服务器返回的数据
     */
    private static String doPost (URL realUrl, byte[] postData, String type) {
        TrustManager[] m_TrustManager = new TrustManager[1];
        TrustManager      tm          = new PlatformTrustManager();
        m_TrustManager[0] = tm;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, m_TrustManager, new SecureRandom());
            // Sets the default socket factory for every HttpsURLConnection the process opens
            // afterwards, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            //创建连接
            HttpURLConnection urlConnection;
            //https验证
            if ("https".equals(realUrl.getProtocol().toLowerCase()))
            {
                // When useProxy is true, Proxy.NO_PROXY opens a direct connection that ignores any
                // configured proxy; the flag is false, so the default path is used.
                urlConnection = (HttpURLConnection)(useProxy ? realUrl.openConnection(Proxy.NO_PROXY) : realUrl.openConnection());
                ((HttpsURLConnection)urlConnection).setHostnameVerifier(hostnameVerifier);
            }
            else
            {
                urlConnection = (HttpURLConnection) realUrl.openConnection();
            }
            urlConnection.setRequestProperty("Content-Type", type);
            // A connect or read timeout throws and ends in the catch, which returns an empty
            // string.
            urlConnection.setConnectTimeout(10000);  //设置连接超时时间
            urlConnection.setReadTimeout(5000);      //设置读取超时时间
            urlConnection.setDoOutput(true);         //设置是否向URLConnection输出，因为是post请求，参数要放在http正文内，所以设置true
            urlConnection.setRequestMethod("POST");  //设置请求方法为post


            OutputStream os = urlConnection.getOutputStream();  //获取一个输出流，向服务器写数据
            os.write(postData);                                 //将参数输入到链接
            os.flush();
            int code = urlConnection.getResponseCode();         //获取响应码
            if (code != 200) {
                // For example, a 404 reply returns {"code":404} without reading the body.
                return String.format("{\"code\":%d}", code);
            }
            InputStream is = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));     //包装一下返回值
            StringBuilder builder = new StringBuilder();
            String s;
            // readLine strips line breaks, so a multi-line body is joined without separators.
            while ((s = br.readLine())!=null){
                builder.append(s);
            }
            is.close();
            os.close();
            return builder.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static boolean useProxy = false;
    /**
     * Delegates to the platform's default verifier rather than accepting every host.
     */
    private static HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();
}
