/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.stream.data;

/**
 * The local stream wanted: its uuid, and whether camera and microphone are on.
 */
public class LocalStreamInitOptions {
    private final String streamUuid;
    private final boolean enableCamera;
    private final boolean enableMicrophone;

    public LocalStreamInitOptions(String streamUuid, boolean enableCamera, boolean enableMicrophone) {
        this.streamUuid = streamUuid;
        this.enableCamera = enableCamera;
        this.enableMicrophone = enableMicrophone;
    }

    public String getStreamUuid() {
        return streamUuid;
    }

    public boolean getEnableCamera() {
        return enableCamera;
    }

    public boolean getEnableMicrophone() {
        return enableMicrophone;
    }
}
