/*
 * Gets the true time from an SNTP server over UDP and keeps it as a pair: the server time at sync
 * and the elapsedRealtime tick of that moment, shared statically by every builder. now() adds the
 * ticks passed since then, so it keeps running through wall-clock changes. refreshRx wraps one
 * request in a Single that retries on error. Each success overwrites the shared pair and, if
 * withSharedPreferencesCache was called first, also writes it with the boot time to preferences.
 * Set the timeout, retries and cache before calling refreshRx.
 */
package com.caldemex.common.sntp_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import io.reactivex.Single;

/**
 * SNTP client (RFC 4330): asks a time server once, keeps the true time against the device's
 * elapsed-time clock, and optionally caches it in SharedPreferences.
 * The setting "sl.sntp.server" (a system property, host or host:port) replaces the server that
 * callers name; the port defaults to 123.
 */
public class SL_TrueTimeRx {
    public static final String SERVER_SETTING = "sl.sntp.server";
    private static final String PREFS = "sl_truetime";
    private static final String KEY_TIME = "ntp_time";
    private static final String KEY_ELAPSED = "elapsed";
    private static final String KEY_BOOT = "boot_time";
    // seconds from 1900-01-01 to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Shared by all instances and guarded by the class lock: the synced epoch ms, the
     * elapsedRealtime value it belongs to, whether that pair is valid, and the preferences to
     * write it to.
     */
    private static long ntpTime;
    private static long elapsedAtSync;
    private static boolean initialized;
    private static SharedPreferences cache;

    /**
     * Socket receive timeout in ms, read on every request attempt, so each retry uses the value
     * current at that moment.
     */
    private int connectionTimeout = 30 * 1000;
    /**
     * Retries after the first failure; 0 means a single attempt. Read when refreshRx builds its
     * Single.
     */
    private int retryCount = 0;

    public static SL_TrueTimeRx build() {
        return new SL_TrueTimeRx();
    }

    public SL_TrueTimeRx withConnectionTimeout(int timeoutMillis) {
        connectionTimeout = timeoutMillis;
        return this;
    }

    public SL_TrueTimeRx withRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /**
     * Keeps each result in the app's preferences, and takes a cached one from this boot at once.
     */
    public SL_TrueTimeRx withSharedPreferencesCache(Context context) {
        synchronized (SL_TrueTimeRx.class) {
            cache = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Estimated wall-clock boot time, about constant within one boot. A cached pair is
            // reused only when its stored boot time is within 60 s of this one, because
            // elapsedRealtime restarts at zero after a reboot.
            long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // The !initialized check keeps a result already held in memory from being replaced by
            // an older cached one.
            if (!initialized && cache.contains(KEY_TIME)
                    && Math.abs(cache.getLong(KEY_BOOT, 0) - boot) < 60 * 1000) {
                ntpTime = cache.getLong(KEY_TIME, 0);
                elapsedAtSync = cache.getLong(KEY_ELAPSED, 0);
                initialized = true;
            }
        }
        return this;
    }

    /**
     * Asks the server (up to 1 + retry count times); the result is the true time then.
     */
    public Single<Date> refreshRx(String ntpHost) {
        // fromCallable runs requestTime on the subscribing thread, and each retry runs it again
        // with a new socket; retryCount 2 allows three attempts. Any error, a
        // NumberFormatException from a bad port included, is retried.
        return Single.fromCallable(() -> requestTime(ntpHost)).retry(retryCount);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The true time now, or null before any answer.
     */
    public static synchronized Date now() {
        if (!initialized) {
            return null;
        }
        // Synced at 1,000,000 ms with ticks 5,000: at ticks 8,000 this gives 1,003,000 ms.
        return new Date(ntpTime + SystemClock.elapsedRealtime() - elapsedAtSync);
    }

    public static synchronized void clearCachedInfo() {
        // Clears the in-memory pair as well; the static cache reference stays set, so later syncs
        // still write to it.
        initialized = false;
        if (cache != null) {
            cache.edit().clear().apply();
        }
    }

    private Date requestTime(String ntpHost) throws IOException {
        // A "host:port" value is split at the last colon; a colon at index 0 does not count, and
        // the whole string stays the host.
        String server = System.getProperty(SERVER_SETTING, ntpHost);
        int port = 123;
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(server.substring(colon + 1));
            server = server.substring(0, colon);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(connectionTimeout);
            byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;
            // Wall time is read once; the reply time is derived from it plus elapsed ticks, so a
            // wall-clock change during the round trip does not skew the result.
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // Our send time goes into the transmit field; the server echoes it back as originate,
            // which is read from offset 24.
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(server), port));
            // The reply is received into the same 48-byte buffer and overwrites the request.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            // Mode 4 (server) and 5 (broadcast) are accepted, with stratum 1 to 15; stratum 0 is
            // the unsynchronized or kiss-of-death answer.
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            if (response.getLength() < 48 || mode != 4 && mode != 5 || stratum == 0 || stratum > 15) {
                throw new IOException("bad SNTP answer: mode " + mode + ", stratum " + stratum);
            }
            long originate = readTimeStamp(buffer, 24);
            long receive = readTimeStamp(buffer, 32);
            long transmit = readTimeStamp(buffer, 40);
            // clock offset = ((receive - originate) + (transmit - responseTime)) / 2
            long offset = ((receive - originate) + (transmit - responseTime)) / 2;
            // With originate 1000, receive 1510, transmit 1520 and responseTime 1040, the offset
            // is (510 + 480) / 2 = 495 and the time is 1535: the server's 1520 plus half of the 30
            // ms network delay.
            long time = responseTime + offset;
            synchronized (SL_TrueTimeRx.class) {
                ntpTime = time;
                // responseTicks pairs with time, so now() measures from the moment the reply
                // arrived.
                elapsedAtSync = responseTicks;
                initialized = true;
                if (cache != null) {
                    // The boot estimate is stored so withSharedPreferencesCache can tell whether a
                    // later process runs in the same boot.
                    cache.edit().putLong(KEY_TIME, ntpTime).putLong(KEY_ELAPSED, elapsedAtSync)
                            .putLong(KEY_BOOT, System.currentTimeMillis() - SystemClock.elapsedRealtime()).apply();
                }
            }
            return new Date(time);
        }
    }

    /**
     * An NTP time stamp (seconds since 1900 and a 32-bit fraction) as epoch milliseconds.
     */
    static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // A fraction of 0x80000000 gives 500 ms; both words are unsigned, as read32 returns them
        // in a long, so fraction * 1000 cannot overflow.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    static void writeTimeStamp(byte[] buffer, int offset, long time) {
        // For time 1,500: seconds is 1 plus the offset, and fraction is 500 * 2^32 / 1000 =
        // 0x80000000. Both are written big-endian, lowest byte first into index 3 and down to
        // index 0.
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }

    private static long read32(byte[] buffer, int offset) {
        // Each byte is masked to 0..255 before shifting so that signed bytes don't sign-extend;
        // the result lies in 0..2^32-1.
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }
}
