/*
 * Binds each CardDemo to one cell. Each ViewHolder looks up card_img once in its constructor, and
 * convert sets that image from the item's drawable resource.
 */
package com.seltenia.app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.seltenia.app.R;
import com.seltenia.app.service.bean.response.CardDemo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 教室底部的卡片栏，每格一张卡片图。数量角标和可拖动的卡片由教室页面自己叠加在格子上，
 * 所以每格的根就是 card_img，格子宽度相同。
 */
public class MyCardListAdapter extends BaseQuickAdapter<CardDemo, MyCardListAdapter.ViewHolder> {

    /**
     * Clicks and long clicks on a card image go to the adapter's child listeners.
     */
    public MyCardListAdapter() {
        super(R.layout.item_my_card);
        addChildClickViewIds(R.id.card_img);
        addChildLongClickViewIds(R.id.card_img);
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, CardDemo item) {
        // getCardImg is used as a drawable resource id; setting it replaces whatever image a
        // reused cell showed before.
        helper.card_img.setImageResource(item.getCardImg());
    }

    static class ViewHolder extends BaseViewHolder {
        ImageView card_img;

        ViewHolder(View view) {
            super(view);
            // Looked up once here so that convert does not search the view tree on each bind.
            card_img = view.findViewById(R.id.card_img);
        }
    }
}
