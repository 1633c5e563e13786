/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.stream.data;

/**
 * What changed in a stream: its audio or its video being on or off.
 */
public enum EduStreamStateChangeType {
    Audio,
    Video
}
