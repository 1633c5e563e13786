/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.stream.data;

/**
 * A change to a stream: the stream as it is after the change (or as it was, once removed).
 */
public class EduStreamEvent {
    private final EduStreamInfo modifiedStream;

    public EduStreamEvent(EduStreamInfo modifiedStream) {
        this.modifiedStream = modifiedStream;
    }

    public EduStreamInfo getModifiedStream() {
        return modifiedStream;
    }
}
