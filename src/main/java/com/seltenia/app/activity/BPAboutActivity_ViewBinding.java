/*
 * Wires BPAboutActivity's back icon: it finds the required view, casts it into the iv_back field
 * and sends debounced clicks to target.onClick. unbind releases these references and may run only
 * once.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class BPAboutActivity_ViewBinding implements Unbinder {
  private BPAboutActivity target;

  private View ivBackView;

  public BPAboutActivity_ViewBinding(BPAboutActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  public BPAboutActivity_ViewBinding(final BPAboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no iv_back, and its message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BPAboutActivity target = this.target;
    // A second unbind call fails here, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;

    // The listener is cleared so that the view no longer holds the activity through the anonymous
    // class.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
