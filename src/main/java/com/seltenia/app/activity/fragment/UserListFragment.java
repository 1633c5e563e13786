package com.seltenia.app.activity.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.R;
import com.caldemex.common.base.EXBaseFragment;
import com.caldemex.common.network.common.EXNetError;

/**
 * 教室成员列表。
 */
public class UserListFragment extends EXBaseFragment {

    @BindView(R.id.rcv_users)
    protected RecyclerView rcv_users;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_user_list2;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public void setProhibitPublicLoading(boolean prohibitPublicLoading) {

    }

    @Override
    public void onNetError(EXNetError e) {

    }
}
