package com.caldemex.common.old.base.callback;

/**
 * The outcome of a call: its result, or what went wrong.
 */
public interface ThrowableCallback<T> {

    void onSuccess(T res);

    void onFailure(Throwable throwable);
}
