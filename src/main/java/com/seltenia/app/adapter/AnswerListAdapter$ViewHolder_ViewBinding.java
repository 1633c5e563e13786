/*
 * Fills the answer row holder's image, text and layout fields from a row view, and nulls them
 * again on unbind. Each lookup is required, so a row layout that lacks one of these ids fails as
 * soon as it is bound.
 */
package com.seltenia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class AnswerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnswerListAdapter.ViewHolder target;

  /**
   * Reached through ButterKnife.bind in the holder's constructor.
   */
  @UiThread
  public AnswerListAdapter$ViewHolder_ViewBinding(AnswerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.answer_img = Utils.findRequiredViewAsType(source, R.id.answer_img, "field 'answer_img'", ImageView.class);
    target.answer_text = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answer_text'", TextView.class);
    target.answer_layout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answer_layout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer_img = null;
    target.answer_text = null;
    target.answer_layout = null;
  }
}
