/*
 * Gives each list item a fixed pixel margin through RecyclerView's item offsets; the space is
 * final, so changing it needs a new instance.
 */
package com.seltenia.app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距,单位像素：每项左、右、下各留 space，第一项上方也留 space，
 * 所以相邻两项之间只隔一个 space。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view gets no top space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
