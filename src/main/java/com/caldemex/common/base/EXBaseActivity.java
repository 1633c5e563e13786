/*
 * Provides an abstract full-screen, title-less activity base. It sets the orientation, picks a
 * content layout, and then calls the subclass hooks initBaseView, init, initView, initEvent and
 * initData in that order. It keeps a list of the fragment tags it has shown, oldest first:
 * showFragment fills it, and onBackPressed and removeFragment treat it as a stack to decide
 * whether Back pops a fragment or closes the page. One non-cancelable AlertDialog is built in
 * onCreate and reused by showAlert and hideAlert. Activity and permission results go to every
 * fragment that is not hidden, and onNetError, setProhibitPublicLoading and isShowLoading are left
 * to subclasses.
 */
package com.caldemex.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldemex.common.R;
import com.caldemex.common.compatible.EXCompatibleUtil;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EX_RealTime_Mng;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

abstract public class EXBaseActivity extends FragmentActivity implements IEXBaseView {

    private final Logger logger = EX_SLF_LogUtil.getDefault4JLogger();
    /**
     * Read once, in onCreate; a subclass changes it by assigning it before calling super.onCreate.
     */
    protected int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    protected Activity mActivity;
    protected FragmentManager mFragmentManager;
    /**
     * Compared with getLayoutResourceId(): a subclass that returns the same value (0 unless
     * changed) gets the shared ex_activity_base layout instead of its own.
     */
    protected int mFragmentLayoutResourceId = 0;
    private AlertDialog alertDialog;
    private boolean isVisible = false;
    private boolean isCreate = false;
    /**
     * Tags of fragments added through showFragment, oldest first; onBackPressed treats the last
     * entry as the top of the stack.
     */
    protected ArrayList<String> mFragmentTags = new ArrayList<>();
    /**
     * Time, on the EX_RealTime_Mng clock, of the last Back press that reached the page-closing
     * path; starting at 0 lets the first press through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26, with a window that EXCompatibleUtil reports as translucent or floating,
        // orientation goes through fixOrientation here, and the overridden setRequestedOrientation
        // below skips the system call.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && EXCompatibleUtil.isTranslucentOrFloating(this)) {
            boolean result = EXCompatibleUtil.fixOrientation(this);
            logger.info("onCreate fixOrientation when Oreo, result = " + result);
        }

        // Called before super.onCreate, and routed through this class's own
        // setRequestedOrientation override.
        setRequestedOrientation(SCREEN_ORIENTATION);

        super.onCreate(savedInstanceState);

        mActivity = this;
        isCreate = true;
        // Window features must be requested before setContentView, so this comes ahead of the
        // layout choice below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden when the window first gets focus; showSoftInputKeyboard
        // opens it on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFragmentManager = getSupportFragmentManager();


        // Example: a subclass returning 0 while mFragmentLayoutResourceId is still 0 gets
        // ex_activity_base; any other id is used as is.
        int layoutResourceId  = getLayoutResourceId();
        if (layoutResourceId == mFragmentLayoutResourceId) {
            setContentView(R.layout.ex_activity_base);
        } else {
            setContentView(layoutResourceId);
        }


        // The header back button is optional; only layouts that contain ex_head_left_ll get this
        // click handler.
        View headLeftBtn = findViewById(R.id.ex_head_left_ll);
        if (headLeftBtn != null) {
            headLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headLeftClick();
                }
            });
        }

        // Built once and reused. setCancelable(false) stops Back or an outside tap from dismissing
        // it, so it closes only through its button or hideAlert.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);

        // The hooks run after setContentView and after mFragmentManager and alertDialog are set,
        // so any of them can find views, show fragments or raise alerts.
        initBaseView();
        init();
        initView();
        initEvent();
        initData();
    }

    /**
     * Hides the keyboard, if it is open for a focused view, and then runs the same Back logic as
     * the hardware key, including its 1000 debounce.
     */
    public void headLeftClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                // Uses the decor view's token, which belongs to this window whichever child holds
                // focus.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        onBackPressed();
    }

    public <T extends Activity> void startActivity(final Class<T> activity) {
        startActivity(activity, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected <T extends Activity> void startActivity(Class<T> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts with no extras; the result comes back through onActivityResult, which passes it on to
     * fragments that are not hidden.
     */
    protected <T extends Activity> void startActivityForResult(Class<T> activity, int requestCode) {
        Intent intent = new Intent(this, activity);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a fragment in container resId. A fragment that is already added is only shown again,
     * with no new tag or back-stack entry. A new one replaces whatever is in the container, is
     * recorded in mFragmentTags, and is pushed on the back stack under the same tag, so tag order
     * follows back-stack order.
     */
    protected void showFragment(int resId, Fragment newFragment, String tag) {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_right_exit);

        if (newFragment.isAdded()) {
            mFragmentTransaction.show(newFragment);
        } else {
            this.mFragmentTags.add(tag);
            mFragmentTransaction.replace(resId, newFragment, tag);
            mFragmentTransaction.show(newFragment);
            mFragmentTransaction.addToBackStack(tag);
        }

        // commitAllowingStateLoss does not throw when the activity state is already saved, but the
        // change may then be missing after a restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    protected void showFragment(Fragment fragment) {
        // The class's simple name is the tag, so two instances of one fragment class share the
        // same tag.
        showFragment(R.id.main_fragment, fragment, fragment.getClass().getSimpleName());
    }

    /**
     * Returns the fragment registered under tagName, or null when there is none.
     */
    protected Fragment getFragmentByTag(String tagName) {
        Fragment f = mFragmentManager.findFragmentByTag(tagName);
        if (f != null) {
            return f;
        }
        return null;
    }

    /**
     * Posts the removal to the UI thread; synchronized covers only the posting, not the
     * transaction. If the back-stack count read right after popBackStack is one or less, the
     * activity finishes as well. The list's last entry is dropped even when no fragment matches
     * tag; onBackPressed always passes that last entry, and only when two or more tags are held.
     */
    protected synchronized void removeFragment(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                Fragment mFragment = mFragmentManager.findFragmentByTag(tag);
                if (mFragment != null) {
                    if (mFragment.isAdded()) {
                        mFragmentTransaction.remove(mFragment);

                        mFragmentManager.popBackStack();
                        if (mFragmentManager.getBackStackEntryCount() <= 1) {
                            finish();
                        }

                        mFragmentTransaction.commitAllowingStateLoss();
                    }
                }
                mFragmentTags.remove(mFragmentTags.size() - 1);
            }
        });
    }

    protected abstract int getLayoutResourceId();

    /**
     * Empty by default; runs first among the onCreate hooks, before init.
     */
    protected void initBaseView() {

    }

    protected abstract void init();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    @Override
    public void onBackPressed() {
        // Presses within 1000 of lastClickTime are ignored. With two or more tags, the top one is
        // removed through removeFragment and the method returns without stamping lastClickTime.
        // With one or none, the list is cleared, finish() runs, lastClickTime is stamped and
        // super.onBackPressed also runs. Example: tags [A, B] and a press at 5000 removes B; a
        // press at 5200 then sees one tag and closes the page.
        long current = EX_RealTime_Mng.getInstance().getCurrentTime();
        if (current - lastClickTime > 1000) {
            if (mFragmentTags.size() > 1) {
                String tag = mFragmentTags.get(mFragmentTags.size() - 1);
                removeFragment(tag);
                logger.info("当前activity中仅存在多个fragment，点击返回弹出栈中fragment");
                return;
            } else {
                mFragmentTags.clear();
                logger.info("当前activity中仅存在一fragment，点击返回关闭页面");
                finish();
            }
        } else {
            logger.info("1秒内连续点击返回无效");
            return;
        }
        lastClickTime = EX_RealTime_Mng.getInstance().getCurrentTime();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed here so it does not outlive the destroyed activity's
        // window.
        super.onDestroy();
        isCreate = false;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to each fragment the manager holds that is not hidden; hidden
        // fragments never see it.
        List<Fragment> childFragments = mFragmentManager.getFragments();
        for (Fragment fragment : childFragments) {
            boolean hidden = fragment.isHidden();
            if (!hidden) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same rule as for permission results: hidden fragments are skipped.
        List<Fragment> childFragments = mFragmentManager.getFragments();
        for (Fragment fragment : childFragments) {
            boolean hidden = fragment.isHidden();
            if (!hidden) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void showAlert(String message, DialogInterface.OnClickListener onClickListener) {
        // Message, button and show all run on the UI thread. A call while the dialog is already
        // showing updates its text without showing it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setMessage(message);
                // Each call replaces the positive button's listener, so the most recent caller's
                // listener handles the tap.
                alertDialog.setButton(Dialog.BUTTON_POSITIVE, "确定", onClickListener);
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public void hideAlert() {
        // The showing and finishing checks run on the calling thread; only the dismissal is posted
        // to the UI thread.
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * The loading methods have empty bodies here and act only when a subclass overrides them.
     */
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
    public void showSoftInputKeyboard(View view) {
        // Focus is requested first because the input method shows for the focused view; nothing
        // happens when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public void hideSoftInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so the call does nothing.
        View view = getWindow().getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        // isVisible is true only between onResume and onPause.
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    /**
     * True from onCreate until onDestroy.
     */
    public boolean getIsCreate() {
        return isCreate;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // This also catches the call made in onCreate, so in the API 26 translucent case the
        // orientation is only logged and never passed to the system.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && EXCompatibleUtil.isTranslucentOrFloating(this)) {
            logger.info("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
