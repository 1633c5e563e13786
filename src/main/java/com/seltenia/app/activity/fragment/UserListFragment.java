/*
 * Supplies the member list layout and marks its RecyclerView for ButterKnife binding. No adapter
 * or data is set here, since both init hooks are empty.
 */
package com.seltenia.app.activity.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseFragment;

/**
 * 教室成员列表。
 */
public class UserListFragment extends BaseFragment {

    @BindView(R.id.rcv_users)
    protected RecyclerView rcv_users;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_list2;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
