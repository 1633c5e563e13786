package com.seltenia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltenia.app.R;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * 首页的试听课程格子：封面、课程名、班级名。三者的点击都交给子控件点击监听。
 */
public class TrailClassListAdapter extends BaseQuickAdapter<CourseDetail, TrailClassListAdapter.ViewHolder> {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();

    public TrailClassListAdapter() {
        super(R.layout.item_trail_class);
        addChildClickViewIds(R.id.iv_cover, R.id.tv_class_name, R.id.tv_course_name);
    }

    /**
     * dp to whole pixels, rounded: 5 dp at density 3 gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, CourseDetail item) {
        // A null name shows as empty, so a reused cell never keeps an old value.
        helper.tv_course_name.setText(StringUtils.defaultString(item.getCourseName()));
        helper.tv_class_name.setText(StringUtils.defaultString(item.getClassName()));

        String coverUrl = coverUrl(item.getCoverPhotoUrl());
        if (coverUrl == null) {
            helper.iv_cover.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(coverUrl).into(helper.iv_cover);
        }
    }

    /**
     * The course only holds the path of its cover; it is loaded from the app's server. A full
     * http(s) address is used as it is, a blank one gives null.
     */
    private String coverUrl(String coverPhotoUrl) {
        if (StringUtils.isBlank(coverPhotoUrl)) {
            return null;
        }
        if (coverPhotoUrl.startsWith("http://") || coverPhotoUrl.startsWith("https://")) {
            return coverPhotoUrl;
        }
        String base = SX_A_FixedConfig.instance.getHlpUrl();
        String url = StringUtils.removeEnd(base, "/") + "/" + StringUtils.removeStart(coverPhotoUrl, "/");
        logger.info("TrailClassListAdapter coverUrl:{} ", url);
        return url;
    }

    static class ViewHolder extends BaseViewHolder {
        ImageView iv_cover;
        TextView tv_course_name;
        TextView tv_class_name;

        ViewHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_course_name = view.findViewById(R.id.tv_course_name);
            tv_class_name = view.findViewById(R.id.tv_class_name);
        }
    }
}
