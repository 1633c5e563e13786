/*
 * Gives screen fragments a shared lifecycle: a subclass supplies a layout id and two setup hooks,
 * and onCreateView inflates that layout, binds its annotated views, then runs both hooks so they
 * can use those views. The bindings are released when the view is destroyed.
 */
package com.seltenia.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment with its layout and ButterKnife bindings: initData runs before initView.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, while container still supplies
        // the layout params.
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, so they no longer point into the destroyed view.
        unbinder.unbind();
    }

    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();
}
