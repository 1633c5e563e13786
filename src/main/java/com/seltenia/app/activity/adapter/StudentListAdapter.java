/*
 * Binds a RecyclerView list of students, where each row is an RtcVideoView showing the name, last
 * and total score, rank, avatar and, for camera streams, live video. The convert method first
 * resets the row, then fills text and avatar from the user-properties map through
 * updateUserProperties, and for a camera stream sizes the video box and asks the hosting
 * BreakoutClassActivity to render into it. The refreshUserInfo method swaps one item in place,
 * patches its on-screen row directly and rebinds only when the item's stream changed; clearRank
 * blanks the rank on every attached row. Call setLocalUserUuid before rows are bound, because
 * convert reads it at bind time. The rows' context must be a BreakoutClassActivity.
 */
package com.seltenia.app.activity.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.seltenia.app.R;
import com.seltenia.app.activity.BreakoutClassActivity;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.widget.RtcVideoView;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXJsonUtil;

import io.agora.education.api.stream.data.VideoSourceType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class StudentListAdapter extends BaseQuickAdapter<EduStudentInfo, StudentListAdapter.ViewHolder> {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();

    /**
     * Uuid of the user on this device, compared in convert with each item's user uuid to get the
     * local flag for enableVideo. While it is null, String.equals returns false, so no row is
     * treated as local.
     */
    private String localUserUuid;
    public StudentListAdapter() {
        super(R.layout.item_user_list2);
        // The adapter uses this callback when it diffs a new list against the current one; every
        // getter it touches, including getStreamInfo and each string field, must be non-null or
        // the comparison throws.
        setDiffCallback(new DiffUtil.ItemCallback<EduStudentInfo>() {

            @Override
            public boolean areItemsTheSame(@NonNull EduStudentInfo oldItem, @NonNull EduStudentInfo newItem) {
                // Two items count as the same only when the user uuid and every listed stream
                // field match: video and audio flags, stream uuid, stream name, publisher and
                // source type. So a student toggling the camera makes DiffUtil see a removal plus
                // an insertion rather than an update of the same row.
                return oldItem.getStreamInfo().getHasVideo() == newItem.getStreamInfo().getHasVideo() && oldItem.getUserInfo().getUserUuid().equals(newItem.getUserInfo().getUserUuid()) && oldItem.getStreamInfo().getHasAudio() == newItem.getStreamInfo().getHasAudio()
                && oldItem.getStreamInfo().getStreamUuid().equals(newItem.getStreamInfo().getStreamUuid())
                && oldItem.getStreamInfo().getStreamName().equals(newItem.getStreamInfo().getStreamName())
                && oldItem.getStreamInfo().getPublisher().equals(newItem.getStreamInfo().getPublisher())
                && oldItem.getStreamInfo().getVideoSourceType().equals(newItem.getStreamInfo().getVideoSourceType());

            }

            @Override
            public boolean areContentsTheSame(@NonNull EduStudentInfo oldItem, @NonNull EduStudentInfo newItem) {
                // Uses exactly the same test as areItemsTheSame, so any pair that passes the item
                // check also passes this one.
                return oldItem.getStreamInfo().getHasVideo() == newItem.getStreamInfo().getHasVideo() && oldItem.getUserInfo().getUserUuid().equals(newItem.getUserInfo().getUserUuid()) && oldItem.getStreamInfo().getHasAudio() == newItem.getStreamInfo().getHasAudio()
                        && oldItem.getStreamInfo().getStreamUuid().equals(newItem.getStreamInfo().getStreamUuid())
                        && oldItem.getStreamInfo().getStreamName().equals(newItem.getStreamInfo().getStreamName())
                        && oldItem.getStreamInfo().getPublisher().equals(newItem.getStreamInfo().getPublisher())
                        && oldItem.getStreamInfo().getVideoSourceType().equals(newItem.getStreamInfo().getVideoSourceType());
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull EduStudentInfo oldItem, @NonNull EduStudentInfo newItem) {
                // Yields Boolean true when all the compared fields match and null otherwise; the
                // ternary boxes true and passes null through for the mismatch case.
                return oldItem.getStreamInfo().getHasVideo() == newItem.getStreamInfo().getHasVideo() && oldItem.getUserInfo().getUserUuid().equals(newItem.getUserInfo().getUserUuid()) && oldItem.getStreamInfo().getHasAudio() == newItem.getStreamInfo().getHasAudio()
                        && oldItem.getStreamInfo().getStreamUuid().equals(newItem.getStreamInfo().getStreamUuid())
                        && oldItem.getStreamInfo().getStreamName().equals(newItem.getStreamInfo().getStreamName())
                        && oldItem.getStreamInfo().getPublisher().equals(newItem.getStreamInfo().getPublisher())
                        && oldItem.getStreamInfo().getVideoSourceType().equals(newItem.getStreamInfo().getVideoSourceType())
                    ? true : null;

            }
        });

        // Registers the audio and video icons as child-click targets, so taps on them reach the
        // child click listener attached to this adapter.
        addChildClickViewIds(R.id.ic_audio, R.id.ic_video);
    }

    /**
     * Only rows bound after this call see the new uuid; rows already on screen keep their local
     * flag until they are rebound.
     */
    public void setLocalUserUuid(String localUserUuid) {
        logger.info(TAG + "  setLocalUserUuid localUserUuid:{} ", localUserUuid);
        this.localUserUuid = localUserUuid;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Wraps the library bind so that an exception thrown in convert or updateUserProperties,
        // such as a ClassCastException or NumberFormatException from malformed properties, is
        // logged and reported instead of ending the app. The row keeps whatever was set before the
        // throw.
        try {
            super.onBindViewHolder(holder, position);
        }catch (Exception e){
            EX_SLF_LogUtil.getDefault4JLogger().error(e.getMessage(),e);
            BPCrashReportUtil.postCatchedException(e);
        }
    }

    /**
     * Looks for the first item equal to userInfo by EduStudentInfo.equals and replaces it in the
     * list returned by getData. If no item matches, nothing changes. The replacement itself sends
     * no notification; the row is updated only by the direct patch and the optional rebind below.
     */
    public void refreshUserInfo(EduStudentInfo userInfo)  {
        logger.info(TAG + "  refreshUserInfo userInfo:{} ", EXJsonUtil.objToJson(userInfo));
        List<EduStudentInfo> list = getData();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals(userInfo)) {
                continue;
            }
            list.set(i, userInfo);
            // Patches the attached child of position i directly, so score, rank, avatar and name
            // change without a rebind. This works only while that child is attached.
            if (getWeakRecyclerView().get().getLayoutManager().findViewByPosition(i)!=null ){
                // findViewByPosition returns null for rows that are scrolled off screen. Those
                // rows show the new values when they are next bound, because the list already
                // holds userInfo.
                updateUserProperties(userInfo,(ViewHolder) getWeakRecyclerView().get().getChildViewHolder(getWeakRecyclerView().get().getLayoutManager().findViewByPosition(i)));
            }
            // Only a stream change triggers a full rebind. The rebind runs convert, and so
            // renderStream, again; convert then clears the flag.
            if (userInfo.isStreamChanged()) {
                notifyItemChanged(i);
            }
            // Stops after the first match, so duplicates further down the list are left untouched.
            break;
        }
    }
    /**
     * Writes scores, rank, avatar and name from the user-properties map into holder's view. The
     * score part and the user part each run only when their key is present, so a missing key
     * leaves those views as they were; in convert that means the values setFour wrote just before.
     */
    private void updateUserProperties(EduStudentInfo userInfo,StudentListAdapter.ViewHolder holder){
        logger.info(TAG + "  updateUserProperties userInfo:{} ", EXJsonUtil.objToJson(userInfo));
        if (userInfo.getUserInfo().getUserProperties().containsKey("score")){
            // The score may arrive as an already parsed map, which is cast to Gson's
            // LinkedTreeMap, or as a JSON string that Gson parses. Any other type keeps the empty
            // map, so both score texts are cleared below.
            Object scoreObj = userInfo.getUserInfo().getUserProperties().get("score");
            Map scoreMap = new LinkedTreeMap();
            if (scoreObj instanceof Map){
                scoreMap = (LinkedTreeMap) scoreObj;
            }else if (scoreObj instanceof String){
                scoreMap  = new Gson().fromJson(scoreObj.toString(), Map.class);
            }
            // lastScore is read as a string, parsed as a double and truncated toward zero: "87.6"
            // shows 87 and "-2.5" shows -2.
            if (StringUtils.isNotBlank((CharSequence) scoreMap.get("lastScore"))){
                holder.view.getTv_score_one().setText(""+((Double)Double.parseDouble((String) scoreMap.get("lastScore"))).intValue());
                // A rank is shown only together with a last score. A rank of "0", an empty rank or
                // a missing rank clears the text; any other value is shown after the 排名 prefix, so
                // "3" becomes "排名 3".
                if (!TextUtils.isEmpty((CharSequence) scoreMap.get("lastRank"))){
                    if (scoreMap.get("lastRank") != null && ((String) scoreMap.get("lastRank")).equals("0")) {
                        holder.view.getTv_age().setText("");
                    } else {
                        holder.view.getTv_age().setText("排名 " + (String) scoreMap.get("lastRank"));
                    }
                }else {
                    holder.view.getTv_age().setText("");
                }
            }else {
                // Without a last score only the score text is cleared; the rank view keeps its
                // previous text.
                holder.view.getTv_score_one().setText("");
            }
            // The total score is handled on its own, whatever lastScore holds, with the same
            // parse-and-truncate: "120.9" shows 120.
            if (StringUtils.isNotBlank((CharSequence) scoreMap.get("totalScore"))){
                holder.view.getTv_score_all().setText(""+((Double)Double.parseDouble((String) scoreMap.get("totalScore"))).intValue());
            }else {
                holder.view.getTv_score_all().setText("");
            }

        }
        // "user" holds a BaseRes, as a JSON string, a parsed map or an object, and its data is
        // expected to be a LinkedTreeMap.
        if (userInfo.getUserInfo().getUserProperties().containsKey("user")){
            BaseRes baseRes = null;
            if (userInfo.getUserInfo().getUserProperties().get("user") instanceof String){
                baseRes = new Gson().fromJson((String) userInfo.getUserInfo().getUserProperties().get("user"), BaseRes.class);
            }else if (userInfo.getUserInfo().getUserProperties().get("user") instanceof BaseRes){
                baseRes = (BaseRes) userInfo.getUserInfo().getUserProperties().get("user");
            }else if (userInfo.getUserInfo().getUserProperties().get("user") instanceof Map){
                // A map is first serialized back to JSON and then parsed, so that Gson builds a
                // typed BaseRes from it.
                baseRes = new Gson().fromJson(new Gson().toJson(userInfo.getUserInfo().getUserProperties().get("user")), BaseRes.class);
            }

            // If data is null, both the nickname and the nested headImg lookups are skipped, and
            // the fallbacks below are used instead.
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) baseRes.getData();
            Bitmap bitmap = null;
            // Avatar sources in order: headImg inside the user data when its text form is not
            // blank, then a top-level headImg property when it is non-null, then the built-in
            // default. The ""+ concatenation turns any value into text for the blank check.
            if (linkedTreeMap != null && linkedTreeMap.get("headImg") !=  null && StringUtils.isNotBlank(""+linkedTreeMap.get("headImg"))){
                bitmap = StringUtil.toBitmap(linkedTreeMap.get("headImg").toString());
            }else if (userInfo.getUserInfo().getUserProperties().containsKey("headImg") && userInfo.getUserInfo().getUserProperties().get("headImg") != null){
                bitmap = StringUtil.toBitmap(userInfo.getUserInfo().getUserProperties().get("headImg").toString());
            }else {
                // default head image
                bitmap = StringUtil.toBitmap("iVBORw0KGgoAAAANSUhEUgAAAJgAAACYCAYAAAAYwiAhAAAAAXNSR0IArs4c6QAAAERlWElmTU0A\\nKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAA6ABAAMAAAABAAEAAKACAAQAAAABAAAAmKADAAQAAAAB\\nAAAAmAAAAADpXw7XAAAQzklEQVR4Ae2d2WLjuBFFqX2zu2fyAXnOc/7/c5KXmWTSXiTLWnNPkbS1\\nkLIkkwIBAd22JJoCgcJhVaGwsPX3f/xzm8QUJVCTBNo15RuzjRIwCUTAIgi1SiACVqt4Y+YRsMhA\\nrRKIgNUq3ph5BCwyUKsEImC1ijdmHgGLDNQqgQhYreKNmUfAIgO1SiACVqt4Y+YRsMhArRKIgNUq\\n3ph5BCwyUKsEImC1ijdmHgGLDNQqgQhYreKNmUfAIgO1SiACVqt4Y+bdKIJ9CbTb7aTT6yadjn66\\nPb12krY+d/W51Won6/UqWa9WyUo/G94vl9mx9X5G8ZNJ4C4BM3gMoo4gAqQcpnbSandOotFt95Jur5cM\\nDs7abrcCbm3ArXjdA3Cd8Pd7TEEChqZB85gmAp6ONJGAanc4jiZqVd7W5JnD2i/IfbMBunWyQuMBn35M\\nGy71frsp+EYYh7wFzEyZTBjmq2cAtQWQQOrKpH2hha5puu1mY2YxEQwtM6O9pKV/5ybK1O53kl7/\\nGL+N8sbcrpYbwYfJXSYbgbfSMbSiz6nRgJkWwg/qyyxl8KAlgItGvlmSeXt7fdkzc21pSMyegaOy\\n8JkyoSXRoJck6tNu92V6+dZw76tbAb1ZCzzz/TDB+H+CMPP99k5u4AfngPV6EqwA6siv6XCX4xtJ\\n4K02pqwhElNBhpMHaZgFCkwQtQyu5ft7spb2OdIxmEvqQAfB6iJznYN3YaXM3Hdl2nVjHTp+uHVb\\nmV7rbMj8rqXtUvhWyXL5rj+6l597wAbcuZg2fCT9yMRdYnpuJUI0VL8z2rtcrz8wwLZqWHwszOha\\nr3KqrLH1a+987hc6ES3Btqv5gPCauwlWDWKVrZtZXspg5lY+3tvrNFm8z/fKcOsPzgGbvb7aXY5p\\nQeg4411JK3eY0WpJuymqbL95MIld4EC77CQza2roFDwaHAD12X4AUNomWe58A/CoP5o703Z6TT+f\\nNrfWc816rIROMJ1cyzoSenWd9iXjqDTm5JowVkkis9NqTa23h9bgBw3XxaGXdiM2VUcvsMqqp71Y\\ngSGNvJdk0/K6pqYtBe9T+wGEfKzdL2FuJYPBaGw32sZMYer80yPd4I/pmEF1oDF3s3H1/kACroqx\\nf118C+5G/cr+kAqZHiIarSO/rdPjTid+hXN9Ona1n7vDT4Ilv2mSxDz6j8KYadNN9qntgGgrXy/V\\nRm/S9PhYub/F6wZBNTw1ErBjmeHTpHEj+9vbzBrKepm6u/M4V9diXfhyngC3U1EzkfLKNxvcAV5V\\nZ2knNBMaHJP3NpvufMOPt54AdixMu9N1R6eezFvmxwk2aTSGdeiVtuUbmZYDuAt7b8dXrPYIumdr\\n5k4QqR557y81d/LRcBmkoVryPwGs6W5BmXS8BeywQrlvg1+yUodh1H6wux4A0QlpD5VeKtDJrN4Y\\nOBtKwgk3M0cwNQVIBCmksEgWb2+HVQriczCA7bZGfzS0OFV+DG3xYWIVHiJhRvPQCK9VA2chC/yk\\nD6j2QxZpKfRbPhYOfBlgechG3tjHV3x6ExxggNKTL7ZenW6Q3MSq22rtZXEpM60KF2jUwGJTF7Qk\\n+aUD3Lwu9wD/KpuuYAd48jhKuab1wKE/KrsOBAdYX4HbtsxOSzXDUbbYU1HND44RKuBHbCi9mUYz\\nDZf5cXsdBzU2pi4FCi2lIOsVGoZwBh0TrjMcT5LZy/NBqVLzzsHTt8vR1xpzIDjABkNNpCHCrZ+O\\nBWjb0iYtg40xvXMTPhP+nBwk+wqmimEsCycUaZozM85Ns4VapLXyNHp4KATMHEhO8pSwoABLwxSH\\nkW+hAWwaP8S5ZyzRHG602wVmBw1FlPyahIayyYv0bIn8FyTK1h8Ok8X8cGiHLgrJT8KCAsy0V9oa\\npb+Z6GDayAas1WwCzUzpBbCVZp79gfzTuWjpCMS5Q10jDagfA/bV1Zr992AAw/T0NCvjkoRmawk0\\nZkegIADtWthsXBJNxSgDpi93zi8o0GA0OnL2c/0VNdgFgqzj1IGc+28ltSSgpVNx1JzSaMDGzIgy\\n48QQFT1WoNrrBHyjIGix6fPTZw4ZYfiRPqYwNJhk3x9+E7Cd1jPNpl/tbBaHaTW0m6BLZ3z0Daw6\\nxkBHk8keYJhbUjnmOwVv4NsgAOtrGnLVgdLdtjLQBNtETvqmuz/jdPe8Kt6jCfvDkXyxNLLP0NFc\\n7/EVfUzFXRrPasJ4Y0hpMP6c2Mg8uR+//00a8zL/sinyCAKwdLUOM0r9vMtzGLaK0801Y4LhpY+k\\nsAYzZ+swxx/XqPFNELc+PTiiDMvVxiICNkfMI5+YgfqlpjavFwuNQHRtgUmNbX7TrL0HjCAmAVYS\\nTBloy7Wc8XRAO/PT7e9N+8UA/HKuhSN6TRe6aDxS2guN9X4UcG1a6c8rj/eA9QeHa6wz0BSxX21W\\nFlS1FT2EprIe2Xmiqesshqa0LRqNJZOIU8/YKWObeWL+ly3Q3TmW/823V68BoyHKhl5oiBwoGnKr\\n9mNsMl23ePtmwgyuZAL5IeiAT0U4hKnPRamnG2c9m9n5f/77X6WxuKLvNumYv4CpcfoyJecmzGca\\nqWfmQwab1htyvK5k8+k1frlcMGtV2lRQEchlKtG2BKy8LIwGYP6ZsXHJmGn+/aa8eguY7TFxpYP1\\nAdsiNUsWwZfTdsXozlE7MtvCzBurfTBxyhT/Ck3LdKALJnTYNgMA5nPyFrBeus6+Etmzescm+0m1\\nMTZJ0Jbg6jnAsXHJVhAAE74Vy9HSBRxMXBRUzLtnfv0VCS2Wgnnd96+4ZOVf8RMwqSBCEZUn5Uss\\njX/ixEwp2g7gxIoWy6rXt9Z0GgFjawDw7Zj/I0NrC4d13kaayqZLJzpeARf4mQutFfU1eQlYV77J\\nWerlm60CXCR8ICki2+2m3RY1mWpDy223mL50PWN6drW/qWsErFqZfpmbs6EhgQZMt0xmbs1/u+11\\nq6qjl0NFVU2NOVeIaDB6dCx9c5FsfpmLC1dwTTcS+2bBuatvlYBr/PhDcKU+33w6tUWyufm8RTnY\\nkyNfG3CL61V5jdu1VEWlBq5bNC7Oe1fTgB5++/0DLqow1HwtRg9uGZvqaK80X5N3JSemVGcCHCYV\\nTn7+VnoZ5muxNcHs+dnCCKUnVvQHtg/wNdXbWjVIpbaJhQKLvMePP5Pxjx9flpyOxqPmadl2mTeY\\nJXRLt+DLyl9wgncajJhTlQmNxRDO+PHBAqSX5g2MRNvZw7U2+FWotuBPxx0uLaHb8/0DrCK+CKji\\n4+FTfTfRw8RXYyB7rq2lWmi0isr5UbYs9vbx2ZM33gF2rZYwKyao2NN0qOVh+FBVJ+sUCFoGtuez\\nNw0TLa/SikXlqprXomvUccw7wM4Rgq3AyfwifBe23xzIMT93Aew51zh1DvGy8eOjnQJsi2xSIYPd\\nTCHiH/8vSxd/4bLsazrbO8AY5ytLaJDBQKt+au5pll2/6DiwDSfHYk73aE3rYhZVJvCUH6cxhKLs\\nG3/suOYNL/KpfUltALxBcJ0SJR0L20F796RTflamkXdP9+G9d2GKUxpMqssHmZeW8ZR/qXkbpd9r\\n8h+8a5FTEfR8JXaTBX6qbGXTv0GLJW0\n+Ji8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BKxVinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\njs+pzAW7ZOO8ptXfyxYpA6xpwr24PCVuVtnKo4vzd/CFCJgDoZddcluiwq6d0192nVse9xIwfJKi\\nmaU++yrW6AUazOrq8QJcLwGjMVZaa3iYiJT7nY57ikvPl635C9hKK6Q1E2I32dMzdg949n6r5XOH\\niSfc+py8BK9VinpjHMlAwm0WptL5FJzfsmHeAIb/dFTi78mR1\\nTkSuQmCC");
            }
            // A null result from toBitmap leaves the previous image and its size in place.
            if (bitmap != null){
                ViewGroup.LayoutParams layoutParams = holder.view.getIv_head_img().getLayoutParams();

                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // The avatar side is one twelfth of the screen width in pixels. On a 1080 px wide
                // screen that gives a 90 px square; integer division drops the remainder, so 1000
                // px gives 83.
                int iv_head_size = screenWidth / 12;
                layoutParams.width = iv_head_size;
                layoutParams.height = iv_head_size;
                holder.view.getIv_head_img().setImageBitmap(bitmap);
                holder.view.getIv_head_img().setLayoutParams(layoutParams);
            }
            // Prefers nickName from the user data and otherwise uses the user name. This runs only
            // when the "user" key is present, so without it the name from setFour stays.
            if (linkedTreeMap != null && linkedTreeMap.get("nickName") !=  null ){
                holder.view.getTv_name().setText("" +linkedTreeMap.get("nickName"));
            }else {
                holder.view.getTv_name().setText(userInfo.getUserInfo().getUserName());
            }
        }
    }

    /**
     * Blanks the rank text on attached children only. Rows bound later get their rank back from
     * updateUserProperties, because the item data itself is not changed. Any exception, for
     * example when no RecyclerView is attached, is reported and ends the loop early.
     */
    public void clearRank() {
        try {
            for (int i = 0; i < getWeakRecyclerView().get().getLayoutManager().getChildCount(); i++) {
                // getChildAt can return null if the child count changes during the loop, so null
                // children are skipped.
                if (getWeakRecyclerView().get().getLayoutManager().getChildAt(i) != null){
                    StudentListAdapter.ViewHolder holder = (StudentListAdapter.ViewHolder) getWeakRecyclerView()
                            .get().getChildViewHolder(getWeakRecyclerView().get().getLayoutManager().getChildAt(i));
                    holder.view.getTv_age().setText("");
                }
            }
        } catch (Exception e) {
            BPCrashReportUtil.postCatchedException(e);
        }
    }

    @Override
    protected ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each row is an RtcVideoView built in code and set up with the student video layout
        // through init.
        RtcVideoView view = new RtcVideoView(getContext());
        view.init(R.layout.layout_video_student,true);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, final EduStudentInfo item) {
        // Resets the fields that setFour covers to the user name and fixed defaults first. This
        // way a recycled view does not show the previous student's values for keys that this
        // item's properties lack.
        holder.view.setFour(item.getUserInfo().getUserName(),"","0","0");
        updateUserProperties(item,holder);

        // False for every row while localUserUuid is null.
        boolean isLocal = item.getUserInfo().getUserUuid().equals(localUserUuid);
        // Only camera streams get the video box. Rows with any other source type, or with no
        // stream, keep whatever video state their recycled view already had.
        if (item.getStreamInfo() != null && item.getStreamInfo().getVideoSourceType().equals(VideoSourceType.CAMERA)) {
            holder.showVideo(true);
            holder.enableVideo(isLocal);
            // The mute flags are the inverse of the stream's hasVideo and hasAudio flags.
            holder.view.muteVideo(!item.getStreamInfo().getHasVideo());
            holder.view.muteAudio(!item.getStreamInfo().getHasAudio());

            ViewGroup.LayoutParams layoutParams = holder.view.getVideoLayout().getLayoutParams();

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // The video box gets the same side as the avatar, one twelfth of the screen width,
            // e.g. 90 px on a 1080 px wide screen.
            int iv_head_size = screenWidth / 12;
            layoutParams.width = iv_head_size;
            layoutParams.height = iv_head_size;
            holder.view.getVideoLayout().setLayoutParams(layoutParams);

            // Clearing the flag before rendering means refreshUserInfo rebinds this item again
            // only after a new stream change sets the flag.
            item.setStreamChanged(false);
            // This cast throws for any other host context; the throw is caught and reported by
            // onBindViewHolder, and the stream is then not rendered.
            BreakoutClassActivity activity = (BreakoutClassActivity)holder.view.getContext();
            // speak status 2 renders into the personal media room, otherwise into the main room
            activity.renderStream(activity.getLocalSpeakStatus() == 2 ? activity.getMyMediaRoom() : activity.getMainEduRoom(), item.getStreamInfo(), holder.view.getVideoLayout());
        }
    }

    /**
     * Holds a typed reference to the row's RtcVideoView so the adapter can reach its child views;
     * enableVideo and showVideo just forward to it.
     */
    static class ViewHolder extends BaseViewHolder {

        private RtcVideoView view;

        ViewHolder(RtcVideoView view) {
            super(view);
            this.view = view;
        }

        public void enableVideo(boolean isLocal) {
            view.enableVideo(isLocal);
        }

        public void showVideo(boolean show) {
            view.showVideo(show);
        }
    }
}
