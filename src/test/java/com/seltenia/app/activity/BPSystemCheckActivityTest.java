/*
 * Walks BPSystemCheckActivity, opened from row 2 of MySettingActivity, through its check steps by
 * clicking the buttons each step shows and reading the shared status text. Network results arrive
 * through probeReports, which reaches the RTC engine's registered handlers by reflection and calls
 * them. The main looper is idled after each report and click, so UI updates the activity posts run
 * before the text is read. openFromSettings sets content, which text and click use, so it must be
 * called first.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenia.app.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The RTC engine runs with its native core reduced to no-ops (robolectric.properties instruments
 * io.agora.rtc): it is created and starts the probe, but only the native core reports results, so the
 * test hands the engine's handlers the report the core would send.
 */
@RunWith(RobolectricTestRunner.class)
public class BPSystemCheckActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewGroup content;

    private BPSystemCheckActivity openFromSettings() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.list_item)).performItemClick(2); // 系统检测
        // The check screen is built from the intent that the settings click started, so it gets
        // the same extras.
        BPSystemCheckActivity check = Robolectric.buildActivity(BPSystemCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling here runs what setup posted before the first text check.
        shadowOf(Looper.getMainLooper()).idle();
        content = check.findViewById(R.id.bp_content_layout);
        return check;
    }

    /** The last-mile report the engine's native core sends: quality, then the probe result. */
    private static void probeReports(int quality) throws ReflectiveOperationException {
        // mInstance is a static field of RtcEngine, read with a null receiver; the engine's
        // mRtcHandlers map holds the handlers as its keys.
        Field instance = RtcEngine.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object engine = instance.get(null);
        Field handlers = engine.getClass().getDeclaredField("mRtcHandlers");
        handlers.setAccessible(true);
        IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
        // 35 is the round-trip time the result text is expected to show; the uplink and downlink
        // reports are left empty.
        result.rtt = 35;
        result.uplinkReport = new IRtcEngineEventHandler.LastmileProbeResult.LastmileProbeOneWayResult();
        result.downlinkReport = new IRtcEngineEventHandler.LastmileProbeResult.LastmileProbeOneWayResult();
        for (Object handler : ((Map<?, ?>) handlers.get(engine)).keySet()) {
            ((IRtcEngineEventHandler) handler).onLastmileQuality(quality);
            ((IRtcEngineEventHandler) handler).onLastmileProbeResult(result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return ((TextView) content.findViewById(R.id.tv)).getText().toString();
    }

    private void click(int id) {
        View button = content.findViewById(id);
        // A step shows only the buttons it uses, so asserting visibility catches a click on a
        // hidden button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsRunInOrderToTheResult() throws Exception {
        // Granting camera, microphone and storage permissions up front keeps the camera and audio
        // steps from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BPSystemCheckActivity check = openFromSettings();
        assertEquals("网络检测中......", text());
        probeReports(1);
        // Quality 1 gives the good-network text, which includes the 35 ms round trip.
        assertTrue(text().startsWith("网络良好往返时延(毫秒)35"));

        click(R.id.btn); // 下一步
        assertEquals("启动摄像头...", text());
        click(R.id.right_btn); // 下一步
        assertEquals("请说话，10秒后会听到自己的声音", text());
        click(R.id.btn); // 下一步
        assertEquals("没有声画检测...", text());
        // Advancing the looper clock by three seconds runs the delayed move to the result page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("检测结果页面", text());
        click(R.id.btn); // 结束
        assertTrue(check.isFinishing());
    }

    @Test
    public void poorNetworkAndRefusedCameraOfferARetry() throws Exception {
        // Unlike the first test, no permissions are granted here.
        BPSystemCheckActivity check = openFromSettings();
        probeReports(6);
        // Quality 6 gives the poor-network text, and btn becomes a retry that starts the probe
        // again.
        assertTrue(text().startsWith("网络不佳，请检查网络设备"));
        click(R.id.btn); // 重试
        assertEquals("网络检测中......", text());
        probeReports(2);

        click(R.id.btn); // 下一步: the camera permission is asked for, and refused
        // The test answers the activity's permission request itself, with code 1999 and a refusal,
        // which turns the screen into a prompt with a retry button on the left.
        check.onRequestPermissionsResult(1999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启权限", text());
        assertEquals("重试", ((TextView) content.findViewById(R.id.left_btn)).getText().toString());
    }
}
