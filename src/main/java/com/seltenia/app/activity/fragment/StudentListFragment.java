/*
 * Shows the class's students in a two-column staggered grid with the local user first, and passes
 * audio and video button taps to a breakout-class host. initView needs initData to have run first,
 * because it attaches the adapter that initData creates, and each public method also uses that
 * adapter. setUserList and updateUserInfo may be called from any thread. They switch to the UI
 * thread and then post to the RecyclerView, waiting 300 ms when a layout pass is running, so the
 * adapter is not changed during that pass.
 */
package com.seltenia.app.activity.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.seltenia.app.R;
import com.seltenia.app.activity.BreakoutClassActivity;
import com.seltenia.app.activity.adapter.MyStaggeredGridLayoutManager;
import com.seltenia.app.activity.adapter.StudentListAdapter;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class StudentListFragment extends BaseFragment implements OnItemChildClickListener {
    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.rcv_users)
    protected RecyclerView rcv_users;

    private StudentListAdapter adapter;

    private BaseClassActivity activity;

    @Override
    protected void initData() {
        // 初始化数据源
        adapter = new StudentListAdapter();
        adapter.setOnItemChildClickListener(this);
        // adapterSetUserList reads the local user's uuid through this cast, so the host must be a
        // BaseClassActivity or a ClassCastException is thrown here.
        activity = (BaseClassActivity) getActivity();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // 初始化布局管理器
        rcv_users.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcv_users.setAdapter(adapter);
    }

    public List<EduStudentInfo> getData() {
        // Returns the list last given to the adapter by adapterSetUserList, with the local user
        // first and the team entries left out.
        return adapter.getData();
    }

    public RecyclerView getRcv_users() {
        return rcv_users;
    }

    public void setRcv_users(RecyclerView rcv_users) {
        this.rcv_users = rcv_users;
    }

    public void setUserList(List<EduStudentInfo> userList) {
        logger.info(TAG + " setUserList userList:{} ", EXJsonUtil.objToJson(userList));
        // getActivity() is null once the fragment is detached, so a call after that throws
        // NullPointerException.
        getActivity().runOnUiThread(() -> {
            // While a layout pass is running, the update waits 300 ms instead of being posted at
            // once, which keeps adapter changes out of that pass.
            if (rcv_users.isComputingLayout()) {
                rcv_users.postDelayed(() -> adapterSetUserList(userList), 300L);
            } else {
                rcv_users.post(() -> adapterSetUserList(userList));
            }
        });
    }

    private void adapterSetUserList(List<EduStudentInfo> userList) {
        logger.info(TAG + " adapterSetUserList userList:{} ", EXJsonUtil.objToJson(userList));
        List<EduStudentInfo> saveList = new ArrayList<>();
        List<EduStudentInfo> otherList = new ArrayList<>();
        EduStudentInfo info = null;
        // Entries named teamA or teamB are dropped, the entry whose uuid matches the local user is
        // held aside, and the rest keep their input order. For example, the input [teamA, B,
        // local, C] becomes [local, B, C]. If several entries share the local uuid, only the last
        // one is kept.
        for (EduStudentInfo item : userList) {
            if ("teamA".equals(item.getUserInfo().getUserName()) || ("teamB".equals(item.getUserInfo().getUserName()))) {
                continue;
            }
            if(item.getUserInfo().getUserUuid().equals(activity.getLocalUserUuid())){
                info = item;
            }else {
                otherList.add(item);
            }
        }
        // the local user is listed first
        if(info!=null){
            saveList.add(info);
        }
        saveList.addAll(otherList);
        // setNewData replaces the adapter's list with saveList, and notifyDataSetChanged then
        // redraws every row.
        adapter.setNewData(saveList);
        adapter.notifyDataSetChanged();
    }

    public void setLocalUserUuid(String localUserUuid) {
        logger.info(TAG + " setLocalUserUuid userUuid:{} ", localUserUuid);
        // The uuid goes only to the adapter. The ordering in adapterSetUserList uses
        // activity.getLocalUserUuid() instead, so the two values can differ.
        adapter.setLocalUserUuid(localUserUuid);
    }

    public void updateUserInfo(EduStudentInfo userInfo) {
        logger.info(TAG + " updateUserInfo streamInfo:{} ", EXJsonUtil.objToJson(userInfo));
        getActivity().runOnUiThread(() -> {
            if (rcv_users.isComputingLayout()) {
                // The same delay-or-post rule as setUserList applies here, so refreshUserInfo is
                // queued rather than run directly.
                rcv_users.postDelayed(() -> adapter.refreshUserInfo(userInfo), 300L);
            } else {
                rcv_users.post(() -> adapter.refreshUserInfo(userInfo));
            }
        });
    }


    public void clearRank() {
        adapter.clearRank();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_list2;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        logger.info(TAG + " onItemChildClick position:{} ", position);
        // Only a BreakoutClassActivity host acts on these taps; for any other host the click is
        // just logged.
        if (context instanceof BreakoutClassActivity) {
            // The button's selected state becomes the mute flag, so a selected ic_audio calls
            // muteLocalAudio(true). Taps on other child ids do nothing.
            boolean selected = view.isSelected();
            switch (view.getId()) {
                case R.id.ic_audio:
                    ((BreakoutClassActivity) context).muteLocalAudio(selected);
                    break;

                case R.id.ic_video:
                    ((BreakoutClassActivity) context).muteLocalVideo(selected);
                    break;
            }
        }
    }
}
