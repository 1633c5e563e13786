/*
 * Lists what a screen must offer: loading display, soft keyboard, a one-button alert, network
 * error handling and a shared-loading setting, plus the lifecycle flags of IEXBaseVisible.
 */
package com.caldemex.common.base;

import android.content.DialogInterface;
import android.view.View;

import com.caldemex.common.network.common.EXNetError;

public interface IEXBaseView extends IEXBaseVisible {

    void showLoading();

    void showLoading(String text);

    void hideLoading();

    void showSoftInputKeyboard(View view);

    void hideSoftInputKeyboard();

    void showAlert(String text, DialogInterface.OnClickListener clickListener);

    void hideAlert();

    void onNetError(EXNetError netError);

    void setProhibitPublicLoading(boolean isTag);

    boolean isShowLoading();

}
