package com.seltenia.app.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RtcVideoView;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.util.BPCrashReportUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.VideoSourceType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * 教室顶部的视频条：每路摄像头流一个 RtcVideoView 格子，显示名字、音视频开关和画面。
 * 音频、视频图标的点击交给子控件点击监听。
 */
public class ClassVideoAdapter extends BaseQuickAdapter<EduStreamInfo, ClassVideoAdapter.ViewHolder> {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();

    private String localUserUuid;

    public ClassVideoAdapter() {
        super(R.layout.item_class_video);
        addChildClickViewIds(R.id.ic_audio, R.id.ic_video);
    }

    /**
     * Decides which tile gets its audio and video switches enabled. While it is null, no tile
     * counts as local.
     */
    public void setLocalUserUuid(String localUserUuid) {
        logger.info(TAG + "  setLocalUserUuid localUserUuid:{} ", localUserUuid);
        this.localUserUuid = localUserUuid;
    }

    /**
     * Shows the camera streams of the list in its order; screen shares are drawn elsewhere and
     * left out. The caller's list is copied, not kept.
     */
    public void setNewList(List<EduStreamInfo> list) {
        List<EduStreamInfo> cameraList = new ArrayList<>();
        if (list != null) {
            for (EduStreamInfo streamInfo : list) {
                if (streamInfo != null && VideoSourceType.CAMERA.equals(streamInfo.getVideoSourceType())) {
                    cameraList.add(streamInfo);
                }
            }
        }
        logger.info(TAG + "  setNewList size:{} ", cameraList.size());
        setNewData(cameraList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A failure while binding one tile is logged and reported instead of crashing the strip.
        try {
            super.onBindViewHolder(holder, position);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            BPCrashReportUtil.postCatchedException(e);
        }
    }

    @Override
    protected ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        RtcVideoView view = new RtcVideoView(getContext());
        view.init(R.layout.item_class_video, true);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, EduStreamInfo item) {
        RtcVideoView view = holder.view;
        boolean isLocal = item.getPublisher().getUserUuid().equals(localUserUuid);
        view.getTv_name().setText(item.getPublisher().getUserName());
        view.enableVideo(isLocal);
        view.muteVideo(!item.getHasVideo());
        view.muteAudio(!item.getHasAudio());

        // The context is the classroom, which renders the stream from the room that holds it.
        BaseClassActivity activity = (BaseClassActivity) view.getContext();
        EduRoom room = roomOf(activity, item);
        if (room != null) {
            activity.renderStream(room, item, view.getVideoLayout());
        }
    }

    /**
     * The main room, unless only the local user's own media room (the breakout sub room) lists
     * the stream. Null when there is no room at all.
     */
    private EduRoom roomOf(BaseClassActivity activity, EduStreamInfo item) {
        EduRoom mainRoom = activity.getMainEduRoom();
        EduRoom mediaRoom = activity.getMyMediaRoom();
        if (mediaRoom != null && mediaRoom != mainRoom
                && !hasStream(mainRoom, item) && hasStream(mediaRoom, item)) {
            return mediaRoom;
        }
        return mainRoom;
    }

    private boolean hasStream(EduRoom room, EduStreamInfo item) {
        if (room == null || room.getFullStreamList() == null) {
            return false;
        }
        for (EduStreamInfo streamInfo : room.getFullStreamList()) {
            if (streamInfo.getStreamUuid().equals(item.getStreamUuid())) {
                return true;
            }
        }
        return false;
    }

    static class ViewHolder extends BaseViewHolder {

        private RtcVideoView view;

        ViewHolder(RtcVideoView view) {
            super(view);
            this.view = view;
        }
    }
}
