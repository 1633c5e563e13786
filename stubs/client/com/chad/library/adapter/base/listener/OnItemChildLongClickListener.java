/*
 * Stand-in for BaseRecyclerViewAdapterHelper's child long-click listener (com.chad.library, not
 * served by any registry). Written from the app's calls.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Told when a child view registered with BaseQuickAdapter.addChildLongClickViewIds is long-pressed.
 */
public interface OnItemChildLongClickListener {

    /**
     * @return true when the long click is consumed
     */
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
