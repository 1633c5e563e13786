package com.caldemex.rte_lib;

import com.caldemex.common.log4j.EX_SLF_LogUtil;

import io.agora.rtc.RtcEngine;

/**
 * The real-time engine of the classroom, over Agora's RtcEngine: one per process.
 */
public enum RteEngineImpl {

    INSTANCE;

    /** Null until an engine is created; nothing in the app creates one yet. */
    private RtcEngine rtcEngine;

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
