/*
 * Stand-in for BaseRecyclerViewAdapterHelper's child click listener (com.chad.library, not served
 * by any registry). Written from the app's calls.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Told when a child view registered with BaseQuickAdapter.addChildClickViewIds is clicked.
 */
public interface OnItemChildClickListener {

    /**
     * @param adapter  the adapter that holds the row
     * @param view     the clicked child view
     * @param position the row's position in the adapter's data
     */
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
