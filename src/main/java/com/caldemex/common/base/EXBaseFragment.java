/*
 * Gives fragments a root view that is inflated once and kept in mRootView. The first onCreateView
 * inflates it, runs initBaseView, init, initView and initEvent, and posts initData. Later calls
 * return the same view after detaching it from its old parent. isVisible follows onResume and
 * onPause, and isCreate holds from onCreateView to onDestroyView. The IEXBaseView methods and
 * navigation helpers have empty bodies here and act only when overridden.
 */
package com.caldemex.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

abstract public class EXBaseFragment extends Fragment implements IEXBaseView {
    protected final String TAG = getClass().getSimpleName();

    protected View mRootView;
    protected Activity mActivity;
    private boolean isVisible = false;
    private boolean isCreate = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreate = true;
        mActivity = getActivity();

        // A view can have only one parent, so a kept root is removed from its last container
        // before it is returned again; the init hooks do not run a second time.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(getLayoutResourceId(), container, false);
            initBaseView();
            init();
            initView(mRootView);
            initEvent();
            // Posting runs initData later from the root view's message queue, after this method
            // has returned the view.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }

        return mRootView;
    }

    protected void initBaseView() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, but does nothing unless a subclass overrides hideSoftInputKeyboard.
        hideSoftInputKeyboard();
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreate = false;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public boolean getIsCreate() {
        return isCreate;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void init();

    protected abstract void initView(View rootView);

    protected abstract void initEvent();

    protected abstract void initData();

    protected void popBack() {
    }

    protected <T extends Activity> void startActivity(final Class<T> activity) {

    }

    protected <T extends Activity> void startActivityForResult(Class<T> activity, int requestCode) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String text) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideSoftInputKeyboard() {

    }

    @Override
    public void showSoftInputKeyboard(View view) {

    }

    @Override
    public void hideAlert() {

    }

    @Override
    public void showAlert(String text, DialogInterface.OnClickListener clickListener) {

    }

}
