/*
 * Switches the board area between a loading state and a ready state, driven by whether boardId is
 * set. initBoardWithRoomToken stores the id and showBoard applies it to the views. initView calls
 * showBoard again, so an id that arrived before the views were bound is applied then. The token is
 * only checked for emptiness, and the user uuid is only logged.
 */
package com.seltenia.app.activity.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnTouch;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.whiteboard.ApplianceView;
import com.seltenia.app.activity.widget.whiteboard.ColorPicker;
import com.seltenia.app.activity.widget.whiteboard.PageControlView;
import com.seltenia.app.base.BaseFragment;
import com.herewhite.sdk.WhiteboardView;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.slf4j.Logger;

/**
 * 教室白板：拿到房间的白板信息之前显示加载圈，拿到之后显示白板。
 */
public class WhiteBoardFragment extends BaseFragment {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();

    @BindView(R.id.white_board_view)
    protected WhiteboardView white_board_view;
    @BindView(R.id.appliance_view)
    protected ApplianceView appliance_view;
    @BindView(R.id.color_select_view)
    protected ColorPicker color_select_view;
    @BindView(R.id.page_control_view)
    protected PageControlView page_control_view;
    @BindView(R.id.pb_loading)
    protected ProgressBar pb_loading;

    // 当前白板的 id，拿到白板信息之前为空
    private String boardId;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_white_board;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        showBoard();
    }

    /**
     * Runs on the main thread once the room's board is known. It may come before this fragment's
     * view exists; the view then shows the board when it is created. A blank id or token is
     * ignored.
     */
    public void initBoardWithRoomToken(String boardId, String boardToken, String userUuid) {
        logger.info("WhiteBoardFragment initBoardWithRoomToken boardId:{}, userUuid:{} ", boardId, userUuid);
        if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(boardToken)) {
            return;
        }
        // A later call with another id replaces this one, since showBoard only checks that it is
        // non-null.
        this.boardId = boardId;
        showBoard();
    }

    private void showBoard() {
        // pb_loading stands in for all the bound views: while it is null nothing is bound yet, and
        // initView applies the state later.
        if (pb_loading == null) {
            return;
        }
        // Visibility follows boardId alone. Before any board info, the spinner is VISIBLE while
        // the board and page controls are INVISIBLE and still keep their space in the layout.
        boolean ready = boardId != null;
        pb_loading.setVisibility(ready ? View.GONE : View.VISIBLE);
        white_board_view.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
        page_control_view.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Touches stay with the whiteboard view itself.
     */
    @OnTouch(R.id.white_board_view)
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
