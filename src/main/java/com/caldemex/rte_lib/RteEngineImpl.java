package com.caldemex.rte_lib;

import android.content.Context;

import com.caldemex.common.log4j.EX_SLF_LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The real-time engine of the classroom, over Agora's RtcEngine: one per process.
 */
public enum RteEngineImpl {

    INSTANCE;

    /** Null until init has created it (RtcEngine.create gives null where its native core does not load). */
    private RtcEngine rtcEngine;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            EX_SLF_LogUtil.getRteLooger().error("RteEngineImpl onError err:{}", err);
        }
    };

    /**
     * Creates the engine for the app id. A failure is logged and leaves the engine as it was.
     */
    public void init(Context context, String appId) {
        EX_SLF_LogUtil.getRteLooger().info("RteEngineImpl init appId:{}", appId);
        try {
            rtcEngine = RtcEngine.create(context, appId, eventHandler);
        } catch (Exception e) {
            EX_SLF_LogUtil.getRteLooger().error("RteEngineImpl init failed", e);
        }
    }

    /**
     * Plays a sound file (a path or URL) once from its start, at its own pitch and full volume, to
     * the local user only (it is not sent into the room). soundId names the sound for the engine.
     *
     * @return 0 when playing started, a negative error code otherwise
     */
    public int playEffect(int soundId, String filePath) {
        EX_SLF_LogUtil.getRteLooger().info("RteEngineImpl playEffect soundId:{} filePath:{}", soundId, filePath);
        return rtcEngine.getAudioEffectManager().playEffect(soundId, filePath, 0, 1.0, 0.0, 100.0, false, 0);
    }
}
