/*
 * Stand-in for BaseRecyclerViewAdapterHelper's row holder (com.chad.library, not served by any
 * registry). Written from the app's calls: the app's holders extend it and pass their row view.
 */
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row view of a BaseQuickAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }
}
