/*
 * Binds SmallClassActivity's view fields and click handlers to views found under a root view, and
 * releases them on unbind. The one-argument constructor uses the activity window's decor view as
 * that root. The base binding runs first, then four required views are bound and two optional
 * views get debounced clicks forwarded to the activity's onClick. unbind may run only once.
 */
package com.seltenia.app.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseClassActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

public class SmallClassActivity_ViewBinding extends BaseClassActivity_ViewBinding {
    private SmallClassActivity target;

    private View view2131296641;

    private View view2131296752;

    public SmallClassActivity_ViewBinding(SmallClassActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmallClassActivity_ViewBinding(final SmallClassActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type, so the layout
        // must contain all four of these views.
        target.layout_placeholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layout_placeholder'", ConstraintLayout.class);
        target.rcv_videos = Utils.findRequiredViewAsType(source, R.id.rcv_videos, "field 'rcv_videos'", RecyclerView.class);
        target.layout_im = Utils.findRequiredView(source, R.id.layout_im, "field 'layout_im'");
        target.layout_tab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layout_tab'", TabLayout.class);
        View view;
        // These two views are optional: plain findViewById is used, and a view is kept and wired
        // only when present.
        view = source.findViewById(R.id.iv_float);
        if (view != null) {
            view2131296752 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.send2);
        if (view != null) {
            view2131296641 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        SmallClassActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.layout_placeholder = null;
        target.rcv_videos = null;
        target.layout_im = null;
        target.layout_tab = null;

        // A null field means the view was absent at bind time, so there is no listener to remove.
        if (view2131296752 != null) {
            view2131296752.setOnClickListener(null);
            view2131296752 = null;
        }
        if (view2131296641 != null) {
            view2131296641.setOnClickListener(null);
            view2131296641 = null;
        }

        // The base bindings are cleared last, the reverse of the constructor, where super ran
        // first.
        super.unbind();

    }
}
