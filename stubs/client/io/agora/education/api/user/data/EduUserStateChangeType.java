/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user.data;

/**
 * What changed about a user in a user-updated event. The app names no kind of change, and no
 * such event is raised yet, so it lists none.
 */
public enum EduUserStateChangeType {
}
