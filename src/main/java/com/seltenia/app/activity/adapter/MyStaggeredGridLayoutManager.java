/*
 * Lays out a RecyclerView as a staggered grid, passing span count and orientation to the parent
 * unchanged and overriding only the child layout pass.
 */
package com.seltenia.app.activity.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.slf4j.Logger;

/**
 * 瀑布流布局。列表数据由网络和教室回调替换，替换与布局交错时 RecyclerView 可能抛出
 * IndexOutOfBoundsException（Inconsistency detected）；这里记录并上报，不让页面崩溃，
 * 下一次布局会按新数据重来。
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, and any other exception from the parent layout
        // still propagates. The failed pass returns without a retry.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            logger.error("MyStaggeredGridLayoutManager onLayoutChildren: " + e.getMessage());
            BPCrashReportUtil.postCatchedException(e);
        }
    }
}
