/*
 * Singleton StringEncoder that percent-encodes text as UTF-8 form data, then rewrites plus signs.
 */
package app.data;

import net.jalvovia.client.StringEncoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlEncoder implements StringEncoder {
    private static UrlEncoder instance = new UrlEncoder();
    private UrlEncoder() {

    }

    public static UrlEncoder getInstance() {
        return instance;
    }

    @Override
    public String encode(String raw) {
        // URLEncoder already writes a literal '+' as %2B, so the replace affects only the '+' it
        // emits for spaces: "a b" becomes "a+b", then "a%2Bb".
        String result = URLEncoder.encode(raw, StandardCharsets.UTF_8);
        result = result.replace("+", "%2B");
        return result;
    }
}
