/*
 * Runs EX_RealTime_Mng against a small SNTP responder on a loopback UDP socket whose clock is
 * AHEAD of the machine's. @Before pins the default zone to UTC, binds the socket, points
 * SL_TrueTimeRx at it through a system property and starts the answering thread. @After closes the
 * socket, which ends that thread, and restores the zone. The server counts requests in asked and
 * reads stratum on each one, so a test can turn every answer into a refusal and count the retries.
 */
package com.caldemex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.sntp_lib.SL_TrueTimeRx;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** NTP time from an SNTP server on this machine whose clock runs an hour ahead. */
public class EXRealTimeMngTest extends EXTestBase {
    private static final long AHEAD = 3_600_000L;
    /**
     * Eight hours in milliseconds; with the default zone at UTC, the results asked for with true
     * are expected exactly this far past the others.
     */
    private static final long PLUS_8 = 8 * 3_600_000L;
    /**
     * Incremented on the server thread and read on the test thread, hence atomic; stratum is
     * volatile for the opposite direction.
     */
    private final AtomicInteger asked = new AtomicInteger();
    private volatile int stratum = 1;
    private DatagramSocket server;
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Port 0 lets the system pick a free port, which is read back for the property below.
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // left set afterwards too, so that no later refresh reaches an outside server
        System.setProperty(SL_TrueTimeRx.SERVER_SETTING, "127.0.0.1:" + server.getLocalPort());
        Thread thread = new Thread(this::serve);
        // As a daemon, the thread cannot keep the JVM alive if the socket is never closed.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() {
        server.close();
        TimeZone.setDefault(zone);
    }

    /** Answers as a server in mode 4; stratum 0 is a refusal. */
    private void serve() {
        byte[] b = new byte[48];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(b, 48);
                server.receive(packet);
                asked.incrementAndGet();
                long now = System.currentTimeMillis() + AHEAD;
                // NTP time is seconds since 1900 in the high 32 bits plus a binary fraction in the
                // low 32; 2208988800 seconds lie between 1900 and 1970, and 500 ms becomes 500 ×
                // 2^32 / 1000 = 2^31, half a second.
                long stamp = (now / 1000 + 2208988800L) << 32 | (now % 1000 << 32) / 1000;
                // The client's transmit timestamp at bytes 40–47 goes back as the originate
                // timestamp at 24–31, and the receive and transmit stamps at 32 and 40 are both
                // set to now, so the computed delay is close to zero.
                System.arraycopy(b, 40, b, 24, 8);
                ByteBuffer.wrap(b).put(0, (byte) 0x1C).put(1, (byte) stratum).putLong(32, stamp).putLong(40, stamp);
                server.send(new DatagramPacket(b, 48, packet.getSocketAddress()));
            }
        } catch (Exception closed) {
            // socket closed at the end of the test
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 50 ms between tries, about ten seconds, then asserts once
        // more so that a timeout fails with the condition still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void refreshTakesTheServersTime() throws Exception {
        EX_RealTime_Mng mng = EX_RealTime_Mng.getInstance();
        mng.refreshTime(app);
        await(mng::isRightTime);

        long expected = System.currentTimeMillis() + AHEAD;
        // The 2000 ms of slack covers the thread hop and the wait.
        assertEquals(expected, mng.getCurrentTimeWithNtp(false), 2000);
        assertEquals(expected + PLUS_8, mng.getCurrentTimeWithNtp(true), 2000);
        assertEquals(expected + PLUS_8, mng.getCurrentTime(), 2000);
    }

    /** A refused answer is tried again 50 times, then the device clock is used. */
    @Test
    public void refusedAnswersFallBackToTheDeviceClock() throws Exception {
        stratum = 0;
        EX_RealTime_Mng mng = EX_RealTime_Mng.getInstance();
        mng.refreshTime(app);
        // 51 is the first request plus 50 retries; the extra 300 ms gives a 52nd request time to
        // arrive and fail the exact count below.
        await(() -> asked.get() >= 51);
        Thread.sleep(300);

        assertEquals(51, asked.get());
        assertFalse(mng.isRightTime());
        // Without a server time the NTP getters answer 0 and null, while getCurrentTime still adds
        // the eight hours to the device clock.
        assertEquals(0, mng.getCurrentTimeWithNtp(true));
        assertNull(mng.getCurrentDateWithNtp(false));
        assertEquals(System.currentTimeMillis() + PLUS_8, mng.getCurrentTime(), 2000);
    }
}
