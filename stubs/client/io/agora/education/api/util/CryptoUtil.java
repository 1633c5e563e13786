/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.util;

/**
 * Builds the credentials the classroom cloud takes in its Authorization header.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * The Authorization header value for credentials already encoded in Base64 as "id:secret":
     * HTTP basic authentication, "Basic " followed by them. For example "YTpi" gives "Basic YTpi".
     */
    public static String getAuth(String auth) {
        return "Basic " + auth;
    }
}
