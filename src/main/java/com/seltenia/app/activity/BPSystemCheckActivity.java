/*
 * Runs a step-by-step device check for real-time calls: a network probe, a front-camera preview, a
 * microphone echo test, a timed placeholder step, and a result page that closes the screen.
 * initView creates one RtcEngine with the handler below and then builds CheckMng, whose map holds
 * the steps under keys 0 to 4; initData posts CheckMng.start. Each step draws its own views into
 * bp_content_layout. When a step is done it calls the shared StepListener, which stops any probe
 * or echo test and starts the step under the next key. Engine callbacks reach the steps through
 * the handler, which forwards them to the StepNet in the map.
 */
package com.seltenia.app.activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.GJPermissionHandlerInst;
import com.google.common.util.concurrent.ListenableFuture;
import com.caldemex.common.base.EXBaseActivity;
import com.caldemex.common.network.common.EXNetError;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * 系统检测页面
 */
public class BPSystemCheckActivity extends EXBaseActivity {

    /**
     * Null if RtcEngine.create throws or returns null in initView, which then closes the screen;
     * every later call on it assumes it was created.
     */
    private RtcEngine rtcEngine;

    /**
     * Owns the step order; created in initView right after the engine, and read by the handler to
     * find the StepNet instance.
     */
    private CheckMng checkMng;

    /**
     * Receives engine events; only the two last-mile probe callbacks are acted on, and onWarning
     * just defers to the default implementation.
     */
    private IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {

        @Override
        public void onWarning(int err) {
            super.onWarning(err);
        }

        @Override
        public void onLastmileProbeResult(final LastmileProbeResult result) {
            // Passes the full probe report to each StepNet in the map inside EXThreadUtil.main, as
            // StepNet writes to its TextView and Button; init puts exactly one StepNet in the map,
            // under key 0.
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    Collection<CheckStep> steps = checkMng.map.values();
                    for (CheckStep step : steps) {
                        if (step instanceof StepNet) {
                            StepNet stepNet = (StepNet) step;
                            stepNet.onLastmileProbeResult(result);
                        }
                    }
                }
            });
        }

        @Override
        public void onLastmileQuality(final int quality) {
            // Forwards the quality level the same way; StepNet only stores it, and the text shown
            // depends on it when the next probe result arrives.
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    Collection<CheckStep> steps = checkMng.map.values();
                    for (CheckStep step : steps) {
                        if (step instanceof StepNet) {
                            StepNet stepNet = (StepNet) step;
                            stepNet.onLastmileQuality(quality);
                        }
                    }
                }
            });
        }

    };


    /**
     * Host for every step's view; each step's start empties it and adds its own layout, so only
     * the current step is visible.
     */
    @BindView(R.id.bp_content_layout)
    protected ViewGroup bp_content_layout;

    /**
     * Hooks required by the base activity that this screen leaves empty.
     */
    @Override
    public void setProhibitPublicLoading(boolean flag) {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Fills bp_content_layout through BPSystemCheckActivity_ViewBinding; this must happen
        // before any step's start, which writes into that layout.
        ButterKnife.bind(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_bp_system_check;
    }

    @Override
    protected void initView() {

        try {
            rtcEngine = RtcEngine.create(this, EduApplication.getAppId(), handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rtcEngine == null) {
            ToastManager.showShort("检测失败，请重试");
            finish();
        }


        // Builds the steps but does not start them; CheckMng.start is posted later from initData.
        checkMng = new CheckMng();
        checkMng.init();
    }

    @Override
    protected void initData() {
        // post queues start on the UI thread after the current setup work returns, so the first
        // step is inflated into a content view that is already bound.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                checkMng.start();
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Returns false, so the base class is told this screen shows no loading indicator.
     */
    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public void onNetError(EXNetError baseNetEntity) {

    }

    @Override
    protected void onDestroy() {
        // Stop any probe or echo test still running and release the engine before the activity
        // goes away.
        if (rtcEngine != null) {
            rtcEngine.stopLastmileProbeTest();
            rtcEngine.stopEchoTest();
            RtcEngine.destroy();
        }


        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results with GJPermissionHandlerInst's own request code are passed on to it.
        if (requestCode == GJPermissionHandlerInst.REQUEST_CODE) {
            GJPermissionHandlerInst.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds the steps keyed by position and the one StepListener that every step calls to move on;
     * the key order 0 to 4 is the run order.
     */
    private class CheckMng {

        /**
         * The key is the step's position; next() finds the following step by adding 1 to the
         * current step's key.
         */
        HashMap<Integer, CheckStep> map = new HashMap<>();


        private CheckMng() {

        }

        /**
         * Shared by all steps: each step passes itself in when it is finished.
         */
        private StepListener stepListener = new StepListener() {
            @Override
            public void next(CheckStep stepDefine) {
                {
                    // Stopping both engine tests first keeps a probe or echo test from the
                    // finished step from running on into the next one; both calls are made
                    // whichever step finished.
                    rtcEngine.stopLastmileProbeTest();
                    rtcEngine.stopEchoTest();
                }
                {
                    Set<Integer> stepDefineSps = map.keySet();
                    Iterator<Integer> iter = stepDefineSps.iterator();
                    // Looks up the key whose value is the same object as stepDefine. For example,
                    // StepEcho under key 2 gives nextIndex 3, which is StepFrame. A step not found
                    // in the map leaves nextIndex at 0, so the network step would run again.
                    int nextIndex = 0;
                    while (iter.hasNext()) {
                        int key = iter.next();
                        CheckStep val = map.get(key);
                        if (val == stepDefine) {
                            nextIndex = key + 1;
                            break;
                        }
                    }
                    // After the last step, key 4 gives 5, which is absent, so nothing more starts;
                    // StepResult itself finishes the activity instead of calling next.
                    if (!map.containsKey(nextIndex)) {
                        return;
                    }
                    CheckStep nextStep = map.get(nextIndex);
                    if (nextStep != null) {
                        nextStep.start(stepListener);
                    }
                }

            }
        };

        /**
         * Fixed order: network 0, camera 1, echo 2, frame 3, result 4.
         */
        private void init() {

            {
                StepNet step = new StepNet();
                map.put(0, step);
            }
            {
                StepCamera step = new StepCamera();
                map.put(1, step);
            }

            {
                StepEcho step = new StepEcho();
                map.put(2, step);
            }
            {
                StepFrame step = new StepFrame();
                map.put(3, step);
            }
            {
                StepResult step = new StepResult();
                map.put(4, step);
            }

        }

        /**
         * Starts the first value the map's iterator yields and gives it the shared listener; an
         * empty map starts nothing. Later steps are only reached through next.
         */
        private void start() {
            Collection<CheckStep> values = map.values();
            Iterator<CheckStep> iter = values.iterator();
            if (iter.hasNext()) {
                CheckStep step = iter.next();
                step.start(stepListener);
            }
        }
    }

    /**
     * One check screen. start draws it and may later call the listener's next with itself; name
     * returns its display title.
     */
    private interface CheckStep {
        void start(StepListener listener);

        String name();
    }


    /**
     * Common start for the simpler steps: it inflates layout_check_net, keeps its tv and btn,
     * hides btn and swaps the layout into bp_content_layout. Subclasses call super.start first and
     * then fill in tv and btn; the listener is stored here for them.
     */
    private abstract class StepBase implements CheckStep {
        protected Button btn;
        protected TextView tv;

        protected StepListener listener;

        @Override
        public void start(StepListener listener) {
            this.listener = listener;
            View v = LayoutInflater.from(BPSystemCheckActivity.this).inflate(R.layout.layout_check_net, null);
            tv = v.findViewById(R.id.tv);
            btn = v.findViewById(R.id.btn);
            // The button starts hidden, with a click listener that does nothing, so a step only
            // shows it after setting its own text and action.
            btn.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            bp_content_layout.removeAllViews();
            bp_content_layout.addView(v);
        }


    }

    private interface StepListener {
        void next(CheckStep stepDefine);
    }

    /**
     * Camera step: shows a front-camera preview once the camera permission is granted, with a
     * retry button on the left and a next button on the right. Its tv field hides StepBase.tv, so
     * inside this class tv means the camera layout's text, while super.start still fills
     * StepBase's fields.
     */
    private class StepCamera extends StepBase {
        PreviewView previewView;
        Button left_btn;
        Button right_btn;
        TextView tv;

        private ProcessCameraProvider cameraProvider;

        @Override
        public void start(final StepListener listener) {
            super.start(listener);

            // On a retry the provider from the previous attempt is still set; unbinding it first
            // releases the camera before a new preview is bound. Any failure is only reported, so
            // the retry still proceeds.
            if (cameraProvider != null) {
                try {
                    cameraProvider.unbindAll();
                } catch (Exception e) {
                    BPCrashReportUtil.postCatchedException(e);
                }
            }
            // This layout replaces the one super.start added, so the base tv and btn are no longer
            // on screen.
            View v = LayoutInflater.from(BPSystemCheckActivity.this).inflate(R.layout.layout_check_camera, null);
            previewView = v.findViewById(R.id.previewView);
            left_btn = v.findViewById(R.id.left_btn);
            right_btn = v.findViewById(R.id.right_btn);
            tv = v.findViewById(R.id.tv);

            tv.setText("启动摄像头...");

            bp_content_layout.removeAllViews();
            bp_content_layout.addView(v);

            // The left button reruns the whole step, which unbinds the camera and asks for the
            // permission again.
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastManager.showShort("重新检测");
                    StepCamera.this.start(listener);
                }
            });

            right_btn.setText("下一步");
            right_btn.setVisibility(View.VISIBLE);
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Advancing does not wait for the camera to open; the camera is closed for the
                    // later steps.
                    if (cameraProvider != null) {
                        cameraProvider.unbindAll();
                    }
                    listener.next(StepCamera.this);
                }
            });


            // The camera opens only in onSuccess; in onFail the left button becomes a retry that
            // reruns start, which asks for the permission again.
            GJPermissionHandlerInst.INSTANCE.permissionVerify(BPSystemCheckActivity.this, GJPermissionHandlerInst.PermissionRequestType.PHOTO_COMMON, null, new GJPermissionHandlerInst.PermissionCallBack() {
                @Override
                public void onSuccess() {
                    startCamera();
                }

                @Override
                public void onFail(String permission) {

                    tv.setText("请开启权限");
                    left_btn.setText("重试");
                    left_btn.setVisibility(View.VISIBLE);
                    left_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastManager.showShort("重新检测");
                            StepCamera.this.start(listener);
                        }
                    });
                }
            });
        }

        /**
         * getInstance returns a future. The listener runs on the main executor once the provider
         * is ready, and there it binds to this activity's lifecycle and updates tv. The provider
         * is kept in cameraProvider so later retries and the next button can unbind it.
         */
        private void startCamera() {
            final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                    ProcessCameraProvider.getInstance(BPSystemCheckActivity.this);

            cameraProviderFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraProvider = cameraProviderFuture.get();
                        bindPreview(cameraProvider);
                    } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                        BPCrashReportUtil.postCatchedException(e);
                        tv.setText("检测错误，" + e.getMessage());
                        left_btn.setText("重试");
                        left_btn.setVisibility(View.VISIBLE);
                        left_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastManager.showShort("重新检测");
                                StepCamera.this.start(listener);
                            }
                        });
                    }
                }
            }, ContextCompat.getMainExecutor(BPSystemCheckActivity.this));
        }

        /**
         * Binds three use cases to the activity lifecycle with the front camera: a preview drawn
         * into previewView, plus image analysis and image capture, with the capture rotation taken
         * from the display. Because they follow the activity lifecycle, the camera is released
         * when the activity is destroyed.
         */
        void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
            Preview preview = new Preview.Builder()
                    .build();

            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();

            ImageAnalysis imageAnalysis =
                    new ImageAnalysis.Builder()
                            .build();

            ImageCapture imageCapture =
                    new ImageCapture.Builder()
                            .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                            .build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            cameraProvider.bindToLifecycle(BPSystemCheckActivity.this, cameraSelector, preview, imageAnalysis, imageCapture);
        }

        @Override
        public String name() {
            return "摄像头检测";
        }
    }

    /**
     * Last step: shows the result text and an end button that finishes the activity; it never
     * calls next.
     */
    private class StepResult extends StepBase {

        @Override
        public void start(StepListener listener) {
            super.start(listener);
            tv.setText("检测结果页面");
            btn.setText("结束");
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        @Override
        public String name() {
            return "检测结果";
        }
    }

    private class StepFenBianLv extends StepBase {
        private StepListener mListener;

        @Override
        public void start(StepListener listener) {
            super.start(listener);
            // Replaces the base layout with layout_check_net_test and points btn at that layout's
            // button, whose click only shows a toast.
            View v = LayoutInflater.from(BPSystemCheckActivity.this).inflate(R.layout.layout_check_net_test, null);
            btn = v.findViewById(R.id.btn);
            final EditText et1 = v.findViewById(R.id.et1);
            final EditText et2 = v.findViewById(R.id.et2);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastManager.showShort("成功");
                }
            });
            bp_content_layout.removeAllViews();
            bp_content_layout.addView(v);
        }

        @Override
        public String name() {
            return "分辨率设置";
        }
    }

    /**
     * Echo step: asks for storage and record-audio permissions together, then runs the engine's
     * echo test until the user moves on.
     */
    private class StepEcho extends StepBase {
        @Override
        public void start(final StepListener listener) {
            super.start(listener);
            ArrayList<String> list = new ArrayList<>();
            // The two permission groups are merged into one list, which is passed in place of a
            // single request type.
            list.addAll(GJPermissionHandlerInst.INSTANCE.getPermission(GJPermissionHandlerInst.PermissionRequestType.STORAGE));
            list.addAll(GJPermissionHandlerInst.INSTANCE.getPermission(GJPermissionHandlerInst.PermissionRequestType.RECORD_AUDIO));
            GJPermissionHandlerInst.INSTANCE.permissionVerify(BPSystemCheckActivity.this, null, list, new GJPermissionHandlerInst.PermissionCallBack() {
                @Override
                public void onSuccess() {
                    // The echo test plays the voice back after the interval; next() stops it.
                    rtcEngine.startEchoTest(10);
                    tv.setText("请说话，10秒后会听到自己的声音");
                    btn.setText("下一步");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.next(StepEcho.this);
                        }
                    });
                }

                @Override
                public void onFail(String permission) {
                    // Without the permissions no echo test runs; the retry button reruns start and
                    // asks again.
                    tv.setText("请开启权限");
                    btn.setText("重试");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastManager.showShort("重新检测");
                            StepEcho.this.start(listener);
                        }
                    });
                }
            });
        }

        @Override
        public String name() {
            return "麦克风检测";
        }
    }

    /**
     * Placeholder step: shows its text for 3000 ms, then moves on to the result step by itself
     * with no user input.
     */
    private class StepFrame extends StepBase {
        @Override
        public void start(final StepListener listener) {
            super.start(listener);
            tv.setText("没有声画检测...");
            // The Handler is created on the thread running start, which is the UI thread here, so
            // the delayed next also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.next(StepFrame.this);
                }
            }, 3000);

        }

        @Override
        public String name() {
            return "声画检测";
        }
    }

    /**
     * Network step: runs an uplink and downlink last-mile probe and shows the outcome once the
     * engine has reported a quality level and then a probe result.
     */
    private class StepNet extends StepBase {
        /**
         * Stays -1 until the first quality callback, and while it is negative probe results are
         * ignored. A retry does not reset it, so the last reported level is used until a new one
         * arrives.
         */
        private int testQuality = -1;
        private StepListener listener;

        @Override
        public void start(StepListener listener) {
            super.start(listener);
            // Stops any probe already running before starting a new one, so a retry restarts the
            // test rather than overlapping it.
            rtcEngine.stopLastmileProbeTest();
            this.listener = listener;
            tv.setText("网络检测中......");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(StepNet.this.listener);
                }
            });

            // Both directions are probed, so the result carries both uplinkReport and
            // downlinkReport, which are read below.
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeDownlink = true;
            config.probeUplink = true;

            rtcEngine.startLastmileProbeTest(config);
        }

        /**
         * Builds one text of round-trip time, then loss, jitter and bandwidth for each direction,
         * and picks the message by testQuality. Levels 1 to 4 show the figures with a next button,
         * 5 and 6 show a poor-network notice with retry, 0 shows a failure with retry and no
         * figures, and 8 shows a still-testing notice with the button hidden. Any other value
         * leaves the screen as it was.
         */
        public void onLastmileProbeResult(final IRtcEngineEventHandler.LastmileProbeResult result) {
            StringBuilder sb = new StringBuilder();
            if (result != null) {
                sb.append("往返时延(毫秒)" + result.rtt);
                sb.append("丢包率(上行)" + result.uplinkReport.packetLossRate);
                sb.append("网络抖动 毫秒(上行)" + result.uplinkReport.jitter);
                sb.append("带宽预计  bps(上行)" + result.uplinkReport.availableBandwidth);

                sb.append("丢包率(下行)" + result.downlinkReport.packetLossRate);
                sb.append("网络抖动 毫秒(下行)" + result.downlinkReport.jitter);
                sb.append("带宽预计  bps(下行)" + result.downlinkReport.availableBandwidth);
            }

            // testQuality is the last-mile quality level reported by the engine
            if (testQuality >= 0) {
                switch (testQuality) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    {

                        tv.setText("网络良好" + sb.toString());
                        btn.setText("下一步");
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StepNet.this.listener.next(StepNet.this);
                            }
                        });

                    }
                    break;
                    case 5:
                    case 6:
                    {

                        tv.setText("网络不佳，请检查网络设备" + sb.toString());
                        btn.setText("重试");
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                start(StepNet.this.listener);
                            }
                        });
                        btn.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 0: {
                        tv.setText("检测失败，请重试");
                        btn.setText("重试");
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                start(StepNet.this.listener);
                            }
                        });
                    }
                    break;
                    case 8: {
                        tv.setText("网络检测中......" + sb.toString());
                        btn.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        /**
         * Only stores the level; the screen changes when onLastmileProbeResult runs next.
         */
        public void onLastmileQuality(final int quality) {
            testQuality = quality;
        }

        @Override
        public String name() {
            return "网络检测";
        }
    }


}
