/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api;

/**
 * Outcome of an asynchronous classroom call: exactly one of the two methods is called.
 */
public interface EduCallback<T> {

    void onSuccess(T res);

    void onFailure(int code, String reason);
}
