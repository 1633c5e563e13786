/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.stream.data;

/**
 * Where a stream's video comes from.
 */
public enum VideoSourceType {
    CAMERA,
    SCREEN
}
