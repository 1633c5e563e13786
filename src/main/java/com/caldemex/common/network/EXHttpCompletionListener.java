/*
 * Callback pair for a typed HTTP result or an EXNetError failure.
 */
package com.caldemex.common.network;

import com.caldemex.common.network.common.EXNetError;

public interface EXHttpCompletionListener<T> {
    public void onSuccess(T result);
    public void onFail(EXNetError error);
}
