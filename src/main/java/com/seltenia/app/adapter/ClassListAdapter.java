/*
 * Lists CourseDetail items as class rows. In each row, one text view shows the class name, a title
 * shows the course name and lesson id, and a level line joins the recent class time, the
 * attendance period and the lesson count. The no-argument constructor registers clicks on the
 * enter and data buttons so the adapter's child-click listener receives them. convert swallows
 * exceptions, which can leave a row partly filled.
 */
package com.seltenia.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.R;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ClassListAdapter extends BaseQuickAdapter<CourseDetail, ClassListAdapter.ViewHolder> {

	private final Logger logger = EX_SLF_LogUtil.getAppLooger();


	public ClassListAdapter(int layoutResId) {
		super(layoutResId);
	}

	public ClassListAdapter(int layoutResId, List<CourseDetail> data) {
		super(layoutResId, data);
	}

	public ClassListAdapter() {
		super(R.layout.item_my_classes);
		try {
			addChildClickViewIds(R.id.btn_enter_class,R.id.btn_class_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void convert(@NonNull ViewHolder helper, CourseDetail item) {
		try {
			logger.info("ClassListAdapter convert map:{}  ", StringUtil.str(item));
			// A blank or null class name shows an empty string, so no stale text is left in a
			// reused row.
			if (StringUtils.isNotBlank(item.getClassName())){
				helper.tv_datetime.setText(item.getClassName().toString());
			}else{
				helper.tv_datetime.setText("");
			}
			// The title depends on the recent class time, not on the course name. It is formatted
			// as name(id）, for example "Math(12）", with a full-width closing bracket.
			if (StringUtils.isNotBlank(item.getRecentClassTime())){
				helper.tv_class_title.setText(item.getCourseName()+"("+item.getClassLessonsId()+"）");
			}else{
				helper.tv_class_title.setText("");
			}


			StringBuilder tv_class_level = new StringBuilder();
			// Null values are printed as "null" by the string concatenation. The lesson part reads
			// like "课时：3/20".
			tv_class_level.append("最近上课时间："+item.getRecentClassTime())
					.append("      ")
					.append("期段："+item.getStartAttendClassDate()+"  "+item.getEndAttendClassDate())
					.append("      ")
					.append("课时："+item.getCurrentLessons()+"/"+item.getTotalLessons())

			;

			helper.tv_class_level.setText(tv_class_level.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	static class ViewHolder extends BaseViewHolder {
		@BindView(R.id.tv_datetime)
        TextView tv_datetime;
		@BindView(R.id.btn_enter_class)
        Button btn_enter_class;
		@BindView(R.id.tv_class_title)
        TextView tv_class_title;
		@BindView(R.id.tv_class_level)
        TextView tv_class_level;
		@BindView(R.id.btn_class_data)
        Button btn_class_data;

		ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

}
