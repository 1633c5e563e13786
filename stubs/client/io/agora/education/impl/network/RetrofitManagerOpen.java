/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.impl.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Headers for the SDK's own requests to the classroom cloud (the app sets the user's token before
 * stream calls); every request the stand-in makes carries them. Reached the way a Kotlin companion
 * object is: RetrofitManagerOpen.Companion.
 */
public class RetrofitManagerOpen {

    public static final Companion Companion = new Companion();

    private static final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    private RetrofitManagerOpen() {
    }

    /** A copy of the headers set, for the stand-in's requests. */
    static Map<String, String> headers() {
        return new java.util.HashMap<>(HEADERS);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Sets a header on every later SDK request; a null value removes it.
         */
        public void addAgoraRetrofitHeader(String key, String value) {
            if (key == null) {
                return;
            }
            if (value == null) {
                HEADERS.remove(key);
            } else {
                HEADERS.put(key, value);
            }
        }
    }
}
