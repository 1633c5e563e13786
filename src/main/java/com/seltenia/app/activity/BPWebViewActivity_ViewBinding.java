/*
 * Binds BPWebViewActivity's view fields by looking up each id under a root view and casting it to
 * the field's type, and connects the close layout's clicks to target.onClick. unbind reverses this
 * by clearing every field and the click listener, and it may be called only once.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.caldemex.common.view.EXNavigationView;

public class BPWebViewActivity_ViewBinding implements Unbinder {
    private BPWebViewActivity target;

    /**
     * Keeps the close layout view so that unbind can remove its click listener.
     */
    private View view7f08015b;

    public BPWebViewActivity_ViewBinding(BPWebViewActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public BPWebViewActivity_ViewBinding(final BPWebViewActivity target, View source) {
        this.target = target;

        View view;
        target.mWv = Utils.findRequiredViewAsType(source, R.id.gj_webview, "field 'mWv'", WebView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.ex_head_title_tv, "field 'mTitle'", TextView.class);
        target.gj_progress_bar = Utils.findRequiredViewAsType(source, R.id.gj_progress_bar, "field 'gj_progress_bar'", ProgressBar.class);
        // The close layout is found once, then used both for the field and for the click listener.
        view = Utils.findRequiredView(source, R.id.gj_head_close_layout, "field 'gj_head_close_layout' and method 'onClick'");
        target.gj_head_close_layout = Utils.castView(view, R.id.gj_head_close_layout, "field 'gj_head_close_layout'", ViewGroup.class);
        view7f08015b = view;
        // DebouncingOnClickListener drops taps that arrive in rapid succession, so a quick double
        // tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.gj_head_left_ll = Utils.findRequiredViewAsType(source, R.id.gj_head_left_ll, "field 'gj_head_left_ll'", ViewGroup.class);
        target.gj_navigation_title = Utils.findRequiredViewAsType(source, R.id.gj_navigation_title, "field 'gj_navigation_title'", EXNavigationView.class);
        target.gj_head_close_iv = Utils.findRequiredViewAsType(source, R.id.gj_head_close_iv, "field 'gj_head_close_iv'", ImageView.class);
        target.gj_ll_container = Utils.findRequiredViewAsType(source, R.id.gj_ll_container, "field 'gj_ll_container'", LinearLayout.class);
        target.rl_parent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BPWebViewActivity target = this.target;
        // Clearing target first makes a second call throw instead of touching fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWv = null;
        target.mTitle = null;
        target.gj_progress_bar = null;
        target.gj_head_close_layout = null;
        target.gj_head_left_ll = null;
        target.gj_navigation_title = null;
        target.gj_head_close_iv = null;
        target.gj_ll_container = null;
        target.rl_parent = null;

        // Removing the listener drops its reference to target, so the view no longer keeps the
        // activity alive.
        view7f08015b.setOnClickListener(null);
        view7f08015b = null;
    }
}
