/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.statistics;

/**
 * Network quality of a user as a room reports it.
 */
public enum NetworkQuality {
    GOOD,
    BAD
}
