/*
 * Builds the chat panel in onViewCreated. Room callbacks feed it through addMessage, the send key
 * feeds it through sendMessage, and setMuteAll locks the input. Changes to the message list and
 * the mute flag run through EXThreadUtil.main, so the adapter's list is only touched there. The
 * adapter belongs to the fragment, not the view, so messages added before the view exists are kept
 * and appear once the adapter is set on the RecyclerView. Sending goes through the hosting
 * BaseClassActivity, and nothing is sent when the host is anything else.
 */
package com.seltenia.app.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenia.app.R;
import com.seltenia.app.activity.bean.msg.ChannelMsg;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.base.BaseFragment;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduChatMsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 教室聊天区：消息列表（自己的靠右）和输入框。全员禁言时输入框和发送键不可用。
 */
public class ChatRoomFragment extends BaseFragment {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();

    private RecyclerView rcv_msg;
    private EditText edit_send_msg;
    private TextView btn_send;

    /**
     * Created with the fragment rather than in onViewCreated, so it survives a recreated view and
     * already holds any messages that arrived earlier.
     */
    private final ChatMsgAdapter adapter = new ChatMsgAdapter();
    /**
     * Read by showMuteAll and sendMessage, and written only inside setMuteAll's main-thread task.
     */
    private boolean muteAll = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rcv_msg = rootView.findViewById(R.id.rcv_msg);
        edit_send_msg = rootView.findViewById(R.id.edit_send_msg);
        btn_send = rootView.findViewById(R.id.btn_send);
        rcv_msg.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_msg.setAdapter(adapter);
        btn_send.setOnClickListener(v -> sendMessage());
        // Applies a mute state that arrived before the view existed, since showMuteAll skipped the
        // widgets then.
        showMuteAll();
    }

    /**
     * Room callbacks call this from any thread and possibly before the view exists; messages are
     * kept and shown when it does.
     */
    public void addMessage(ChannelMsg.ChatMsg msg) {
        EXThreadUtil.main(() -> {
            adapter.messages.add(msg);
            // Notifies only the new last row, so with 3 messages listed the new one is inserted at
            // index 3 and earlier rows are not rebound.
            adapter.notifyItemInserted(adapter.messages.size() - 1);
            // Without a view the message is only stored, and the whole list shows once
            // onViewCreated sets the adapter.
            if (rcv_msg != null) {
                rcv_msg.scrollToPosition(adapter.messages.size() - 1);
            }
        });
    }

    /**
     * true when the teacher has turned student chat off.
     */
    public void setMuteAll(boolean muteAll) {
        EXThreadUtil.main(() -> {
            this.muteAll = muteAll;
            showMuteAll();
        });
    }

    private void showMuteAll() {
        // The widgets are null until onViewCreated, which calls this again to apply the kept flag.
        if (edit_send_msg == null) {
            return;
        }
        edit_send_msg.setEnabled(!muteAll);
        btn_send.setEnabled(!muteAll);
        edit_send_msg.setHint(muteAll ? R.string.ui_chat_mute_all : R.string.ui_chat_hint);
    }

    /**
     * Sends the typed text to the room through the classroom. The classroom may report success once
     * per room it sends to, so the message is added to the list only on the first success.
     */
    private void sendMessage() {
        String text = edit_send_msg.getText().toString().trim();
        // Text made only of spaces trims to empty and is dropped. A send while muted or from a
        // host that is not a BaseClassActivity is also dropped, and in each case the field keeps
        // its text.
        if (text.isEmpty() || muteAll || !(getActivity() instanceof BaseClassActivity)) {
            return;
        }
        BaseClassActivity activity = (BaseClassActivity) getActivity();
        // The field is cleared before the result is known, so after a failure the typed text is
        // gone and only the toast reports it.
        edit_send_msg.setText("");
        // Each send gets its own flag, captured by this callback only.
        AtomicBoolean added = new AtomicBoolean(false);
        activity.sendRoomChatMsg(text, new EduCallback<EduChatMsg>() {
            @Override
            public void onSuccess(EduChatMsg res) {
                logger.info(TAG + " sendMessage onSuccess");
                // compareAndSet flips the flag just once, whichever thread calls first, so exactly
                // one row is added for this send.
                if (added.compareAndSet(false, true)) {
                    // The row uses the local user, the trimmed text, isMe true and an empty role,
                    // so the adapter shows the name without a role label.
                    addMessage(new ChannelMsg.ChatMsg(activity.getLocalUser().getUserInfo(), text, EduChatMsgType.Text.getValue(), true, ""));
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                logger.info(TAG + " sendMessage onFailure code:{}, reason:{} ", code, reason);
                // Failures are not limited the way successes are, so each reported failure shows
                // its own toast.
                ToastManager.showShort(activity.getString(R.string.ui_chat_send_failed) + reason);
            }
        });
    }

    /**
     * One row per message: the sender (role and name) over the text, right aligned for the local
     * user's own messages.
     */
    private static class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.ViewHolder> {

        /**
         * Rows are kept in arrival order with the newest last, which is the index addMessage
         * notifies and scrolls to.
         */
        private final List<ChannelMsg.ChatMsg> messages = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChannelMsg.ChatMsg msg = messages.get(position);
            // A message without a sender shows an empty name.
            String name = msg.getFromUser() == null ? "" : msg.getFromUser().getUserName();
            // A role label (say "老师") goes before the name when the message carries one.
            holder.tv_name.setText(TextUtils.isEmpty(msg.getRole()) ? name : msg.getRole() + " " + name);
            holder.tv_content.setText(msg.getMessage());
            // The row background and the row gravity both follow isMe, so the local user's
            // messages get their own colour as well as their own side.
            holder.tv_content.setBackgroundResource(msg.isMe ? R.color.ui_chat_me : R.color.ui_chat_other);
            ((LinearLayout) holder.itemView).setGravity(msg.isMe ? Gravity.END : Gravity.START);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            TextView tv_content;

            ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_content = view.findViewById(R.id.tv_content);
            }
        }
    }
}
