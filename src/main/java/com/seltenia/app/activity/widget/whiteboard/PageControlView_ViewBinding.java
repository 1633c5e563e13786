/*
 * Binds a PageControlView to its layout. The constructor looks up the page-number text view and
 * four image buttons under the source view, and routes each button's clicks through a debouncing
 * listener to the target's single onClick. It keeps the button references so that unbind can
 * detach their listeners and clear the target's text field. Unbind may run only once; a second
 * call throws.
 */
package com.seltenia.app.activity.widget.whiteboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class PageControlView_ViewBinding implements Unbinder {
  private PageControlView target;

  private View view7f080196;

  private View view7f080193;

  private View view7f080192;

  private View view7f08018d;

  @UiThread
  public PageControlView_ViewBinding(PageControlView target) {
    // The target itself is the root that is searched, so every bound id must lie inside the
    // PageControlView.
    this(target, target);
  }

  @UiThread
  public PageControlView_ViewBinding(final PageControlView target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, when the view is bound, rather than on the first click.
    target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_start, "method 'onClick'");
    view7f080196 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous, "method 'onClick'");
    view7f080193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onClick'");
    view7f080192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_end, "method 'onClick'");
    view7f08018d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PageControlView target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_page = null;

    // Removing the listeners drops the anonymous classes' hold on the target, so the view can be
    // freed even if the buttons live on.
    view7f080196.setOnClickListener(null);
    view7f080196 = null;
    view7f080193.setOnClickListener(null);
    view7f080193 = null;
    view7f080192.setOnClickListener(null);
    view7f080192 = null;
    view7f08018d.setOnClickListener(null);
    view7f08018d = null;
  }
}
