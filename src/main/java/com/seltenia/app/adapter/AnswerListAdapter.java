/*
 * Lists Answer items. Each row's image is loaded by Glide through a rounded-corner transform with
 * caching turned off, and its text is set from the item. Only the no-argument constructor
 * registers click and long-click handling for the row's three child views. convert catches every
 * exception, so a failing item leaves its row partly filled instead of crashing the list.
 */
package com.seltenia.app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.R;
import com.seltenia.app.service.bean.response.Answer;
import com.seltenia.app.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import java.util.List;

import org.slf4j.Logger;

public class AnswerListAdapter extends BaseQuickAdapter<Answer, AnswerListAdapter.ViewHolder> {

	private final Logger logger = EX_SLF_LogUtil.getAppLooger();


	public AnswerListAdapter(int layoutResId) {
		super(layoutResId);
	}

	public AnswerListAdapter(int layoutResId, List<Answer> data) {
		super(layoutResId, data);
	}

	/**
	 * The other two constructors register no child click ids.
	 */
	public AnswerListAdapter() {
		super(R.layout.answer_one);
		try {
			addChildClickViewIds(R.id.answer_img,R.id.answer_text,R.id.answer_layout);
			addChildLongClickViewIds(R.id.answer_img,R.id.answer_text,R.id.answer_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void convert(@NonNull ViewHolder helper, Answer item) {
		try {
			logger.info("AnswerListAdapter convert answer:{}  ", StringUtil.str(item));
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			float density = dm.density;
			int densityDpi = dm.densityDpi;
			// Pixels divided by density give dp: 1080 px at density 3.0 gives 360 dp.
			screenWidth = (int) (screenWidth/density);// 屏幕宽度(dp)
			screenHeight = (int)(screenHeight/density);// 屏幕高度(dp)
			logger.info("AnswerListAdapter convert screenWidth:{} , screenHeight:{}",screenWidth,screenHeight);



			ViewGroup.LayoutParams answer_layout_params = helper.answer_img.getLayoutParams();

			helper.answer_img.setLayoutParams(answer_layout_params);
			// The corner radius is 4 dp converted to pixels for the current screen.
			GlideRoundTransform glideRoundTransform = new GlideRoundTransform(getContext(), dip2px(getContext(), 4.0f));
			glideRoundTransform.setExceptCorner(false,false,true,true);

			// With the memory cache skipped and no disk cache, the image is fetched again every
			// time a row is bound.
			Glide.with(getContext()).load(item.getAnswerImg())
					.asBitmap()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.transform(glideRoundTransform)
					.into(helper.answer_img);

			ViewGroup.LayoutParams answer_text_params = helper.answer_text.getLayoutParams();

			helper.answer_text.setLayoutParams(answer_text_params);
			helper.answer_text.setText(item.getAnswerText());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results: 4 dp at density 1.375 gives 5.5
		// + 0.5 = 6.0, so 6 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}



	/**
	 * The annotated fields are filled by ButterKnife.bind when the holder is constructed.
	 */
	static class ViewHolder extends BaseViewHolder {

		@BindView(R.id.answer_img)
        ImageView answer_img;
		@BindView(R.id.answer_text)
        TextView answer_text;
		@BindView(R.id.answer_layout)
        ConstraintLayout answer_layout;

		ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

}
