/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.stream.data;

import io.agora.education.api.user.data.EduUserInfo;

/**
 * A stream in a room: uuid, name, video source, whether video and audio are on, and its publisher.
 * Two infos are equal when their stream uuids are.
 */
public class EduStreamInfo {
    private final String streamUuid;
    private final String streamName;
    private final VideoSourceType videoSourceType;
    private final boolean hasVideo;
    private final boolean hasAudio;
    private final EduUserInfo publisher;

    public EduStreamInfo(String streamUuid, String streamName, VideoSourceType videoSourceType,
                         boolean hasVideo, boolean hasAudio, EduUserInfo publisher) {
        this.streamUuid = streamUuid;
        this.streamName = streamName;
        this.videoSourceType = videoSourceType;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.publisher = publisher;
    }

    public String getStreamUuid() {
        return streamUuid;
    }

    public String getStreamName() {
        return streamName;
    }

    public VideoSourceType getVideoSourceType() {
        return videoSourceType;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    public EduUserInfo getPublisher() {
        return publisher;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EduStreamInfo)) return false;
        String other = ((EduStreamInfo) o).streamUuid;
        return streamUuid == null ? other == null : streamUuid.equals(other);
    }

    @Override
    public int hashCode() {
        return streamUuid == null ? 0 : streamUuid.hashCode();
    }
}
