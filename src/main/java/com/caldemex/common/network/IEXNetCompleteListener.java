/*
 * Receives a request's result: an EXNetError on failure, or the response text together with a T.
 */
package com.caldemex.common.network;

import com.caldemex.common.network.common.EXNetError;

public interface IEXNetCompleteListener<T> {

    public void onFail(EXNetError error);

    public void onSuccess(final String responseStr, final T obj);

}
