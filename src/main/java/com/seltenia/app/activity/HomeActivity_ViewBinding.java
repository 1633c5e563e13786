/*
 * Connects HomeActivity's fields to the views of its layout and wires up click handling, following
 * ButterKnife's Unbinder contract. The constructor looks up every view by id under a root view,
 * casts it and stores it in the activity. Taps on the three buttons go to target.onClick through
 * debouncing listeners, and those button views are kept so unbind can detach them. unbind nulls
 * the activity's fields and listeners, and it may be called only once per binding.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound and null after unbind, which is how a second unbind is detected.
   */
  private HomeActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the two fields below.
   */
  private View view7f080095;

  private View view7f08009a;

  private View view7f080099;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the exception message, which is thrown when the id is
    // not found under source.
    view = Utils.findRequiredView(source, R.id.btn_my_class, "field 'btn_my_class' and method 'onClick'");
    target.btn_my_class = Utils.castView(view, R.id.btn_my_class, "field 'btn_my_class'", Button.class);
    view7f080095 = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // handled, so one tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_word_game, "field 'btn_word_game' and method 'onClick'");
    target.btn_word_game = Utils.castView(view, R.id.btn_word_game, "field 'btn_word_game'", Button.class);
    view7f08009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_center, "field 'btn_user_center' and method 'onClick'");
    target.btn_user_center = Utils.castView(view, R.id.btn_user_center, "field 'btn_user_center'", Button.class);
    view7f080099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no listener, so no view reference is kept for them.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.rcv_suggest_classes = Utils.findRequiredViewAsType(source, R.id.rcv_suggest_classes, "field 'rcv_suggest_classes'", RecyclerView.class);
    target.pb_load = Utils.findRequiredViewAsType(source, R.id.pb_load, "field 'pb_load'", ProgressBar.class);
    target.tv_load_dialog = Utils.findRequiredViewAsType(source, R.id.tv_load_dialog, "field 'tv_load_dialog'", TextView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_my_class = null;
    target.btn_word_game = null;
    target.btn_user_center = null;
    target.banner = null;
    target.rcv_suggest_classes = null;
    target.pb_load = null;
    target.tv_load_dialog = null;
    target.tab_layout = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer hold it through them.
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f08009a.setOnClickListener(null);
    view7f08009a = null;
    view7f080099.setOnClickListener(null);
    view7f080099 = null;
  }
}
