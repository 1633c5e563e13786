package com.seltenia.app.activity;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.adapter.DrawingWithBezier;
import com.seltenia.app.adapter.MyCardListAdapter;
import com.seltenia.app.adapter.SpacesItemDecoration;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.CardDemo;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.image_point)
    public ImageView imagePoint;
    //卡片列表布局
    @BindView(R.id.my_card_list_frame)
    protected FrameLayout my_card_list_frame;
    //卡片列表
    @BindView(R.id.my_card_list)
    protected RecyclerView my_card_list;
    private MyCardListAdapter myCardListAdapter;
    //卡片动画线
    DrawingWithBezier drawingWithBezier = null;
    //自定义布局,管理指针，卡片布局
    @BindView(R.id.image_layout)
    protected ConstraintLayout image_layout;
    //底部布局
    @BindView(R.id.layout_tail)
    protected ConstraintLayout layout_tail;
    // 组 fragment A
    private SX_A_GroupFragment studentListFragmentA;
    // 组 fragment B
    private SX_A_GroupFragment studentListFragmentB;
    /**
     * Map card position 0..8 to drawable resource ids for a count above zero (cardMap) or zero and
     * below (cardNoMap).
     */
    private Map<Integer, Integer> cardMap = new HashMap<>();
    private Map<Integer, Integer> cardNoMap = new HashMap<>();
    /**
     * Overlay views per card position, filled while building the cards.
     */
    private Map<Integer, ImageView> cardImageMap = new HashMap<>();
    private Map<Integer, TextView> cardNumMap = new HashMap<>();
    /**
     * Answers keyed by card number "1".."9".
     */
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>();
    private SubGroupMng subGroupMng = new SubGroupMng();

    /**
     * 卡片动画
     */
    private class CardAnimationMng {

        private void initCard() {
            initMap();
            myCardListAdapter = new MyCardListAdapter();
            myCardListAdapter.setOnItemChildClickListener(BreakoutClassActivity.this);
            myCardListAdapter.setOnItemChildLongClickListener(BreakoutClassActivity.this);
            List<CardDemo> cards = new ArrayList<>();
            for (int index = 0; index < 9; index++) {
                CardDemo cardDemo = new CardDemo();

                // Card index i (0..8) shows the number of answers stored under key i+1, so keys
                // run "1".."9"; a missing key counts as "0". Index 2 reads key "3".
                cardDemo.setCardNum(answerResMap.get("" + (index + 1)) == null ? "0" : "" + answerResMap.get("" + (index + 1)).size());
                // Both image maps are keyed by the 0-based card position.
                if (Integer.parseInt(cardDemo.getCardNum()) <= 0) {
                    cardDemo.setCardImg(cardNoMap.get(index));
                } else {
                    cardDemo.setCardImg(cardMap.get(index));
                }
                cards.add(cardDemo);
            }
            myCardListAdapter.setNewData(cards);
            myCardListAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = new LinearLayoutManager(BreakoutClassActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            my_card_list.setLayoutManager(layoutManager);
            my_card_list.setAdapter(myCardListAdapter);

            my_card_list.addItemDecoration(new SpacesItemDecoration(0));
            // The list is built and laid out hidden.
            my_card_list_frame.setVisibility(View.INVISIBLE);
        }

        //更新卡片上面的数量
        private void updateCardCount(int addCount, int pos) {

            // Needs the card at pos to be laid out and createCard to have filled cardNumMap for
            // pos.
            ImageView imageView = my_card_list.getLayoutManager().findViewByPosition(pos).findViewById(R.id.card_img);
            logger.info(TAG + "  数据1:{}", cardNumMap.get(pos).getText());

            // The label text is the only store of the running count; a negative addCount can bring
            // it to zero or below, which switches the card to the cardNoMap image.
            cardNumMap.get(pos).setText("" + (Integer.parseInt(cardNumMap.get(pos).getText().toString()) + addCount));

            logger.info(TAG + "  数据2:{}", cardNumMap.get(pos).getText());

            // At zero or below the badge and label keep their current visibility.
            if (Integer.parseInt(cardNumMap.get(pos).getText().toString()) <= 0) {
                imageView.setImageResource(cardNoMap.get(pos));
            } else {
                imageView.setImageResource(cardMap.get(pos));
                cardImageMap.get(pos).setVisibility(View.VISIBLE);
                cardNumMap.get(pos).setVisibility(View.VISIBLE);
            }
            // Badge, label and then image_layout are raised so the overlays draw above the card
            // list.
            cardImageMap.get(pos).bringToFront();
            cardNumMap.get(pos).bringToFront();
            image_layout.bringToFront();
        }

        //创建卡片
        private void createCard() {
            // Covers the same nine cards initCard builds.
            for (int index = 0; index < 9; index++) {
                int count = 0;
                count = answerResMap.get("" + (index + 1)) == null ? 0 : answerResMap.get("" + (index + 1)).size();

                // findViewByPosition returns null for positions not currently laid out, so those
                // cards get no overlay and no map entries.
                if (null == my_card_list.getLayoutManager().findViewByPosition(index)) {
                    continue;
                }
                if (null == my_card_list.getLayoutManager().findViewByPosition(index).findViewById(R.id.card_img)) {
                    continue;
                }
                ImageView imageView = my_card_list.getLayoutManager().findViewByPosition(index).findViewById(R.id.card_img);
                createUseCard(index, imageView, count);
                createUseCardNum(index, imageView, count);
            }
        }

        /**************************************************
         * 创建卡片使用后显示的数量栏
         ***************************************************/

        private void createUseCardNum(int pos, ImageView imageView, int count) {
            try {
                // 创建TextView控件
                TextView textView = new TextView(BreakoutClassActivity.this);
                // 根据卡片位置设置文本的X轴位置
                textView.setX(layout_tail.getX() + my_card_list_frame.getX() + imageView.getWidth() * pos + imageView.getWidth() / 3);
                // 创建BigDecimal对象表示卡片的高度
                BigDecimal b1 = new BigDecimal(Integer.toString(imageView.getHeight()));
                // 根据卡片的Y轴位置设置文本的Y轴位置，并进行一定计算
                textView.setY(layout_tail.getY() + my_card_list_frame.getY() + imageView.getY() + b1
                        .divide(new BigDecimal(100), 3, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal(18))
                        .floatValue() - 1);
                // 设置文本的颜色
                textView.setTextColor(Color.parseColor("#ffffff"));
                // 设置文本的大小
                textView.setTextSize(12);
                // 设置文本的内容为传入的计数值
                textView.setText("" + count);
                // 将文本控件置于最前面
                textView.bringToFront();
                // 设置文本的Z轴位置
                textView.setZ(40);
                // 将文本控件添加到图像布局中
                image_layout.addView(textView);
                // 将图像布局置于最前面
                image_layout.bringToFront();
                // 将文本控件置于最前面
                textView.bringToFront();
                // 将文本控件存入cardNumMap中，以便后续使用
                cardNumMap.put(pos, textView);
            } catch (Exception e) {
                // 打印异常信息
                e.printStackTrace();
            }
        }


        public void pointStart(View view, MotionEvent event, ViewGroup.LayoutParams params) {

            imagePoint.setVisibility(View.VISIBLE);
            drawingWithBezier.setVisibility(View.VISIBLE);
            // The start point is the centre of the dragged view; the pointer image is then centred
            // on it by subtracting half its layout size.
            drawingWithBezier.touchDown(event, view.getX() + view.getWidth() / 2, view.getY() + view.getHeight() / 2);
            imagePoint.setX(drawingWithBezier.getStartX() - params.width / 2);
            imagePoint.setY(drawingWithBezier.getStartY() - params.height / 2);

        }

        public void pointMove(View view, MotionEvent event, ViewGroup.LayoutParams params) {

            float x = view.getX() + view.getWidth() / 2;
            float y = view.getY() + view.getHeight() / 2;
            imagePoint.setX(x - params.width / 2);
            imagePoint.setY(y - params.height / 2);

            double rotation;
            // A purely vertical drag cannot go through atan, which would divide by zero. Screen y
            // grows downward, so dy < 0 means upward and gives 180.
            if ((x - drawingWithBezier.getStartX()) == 0) {

                imagePoint.setRotation((y - drawingWithBezier.getStartY()) < 0 ? 180 : 0);
                rotation = 0.0;
            } else {

                // atan only returns -90..90 degrees, so the sign of dx picks the offset: minus 90
                // for left, plus 90 for right. For example, dx=10 and dy=10 gives 45 + 90 = 135.
                if ((x - drawingWithBezier.getStartX()) < 0) {

                    rotation = Math.toDegrees(Math.atan((y - drawingWithBezier.getStartY()) / (x - drawingWithBezier.getStartX())));
                    imagePoint.setRotation(Float.parseFloat("" + rotation) - 90);
                } else {

                    rotation = Math.toDegrees(Math.atan((y - drawingWithBezier.getStartY()) / (x - drawingWithBezier.getStartX())));
                    imagePoint.setRotation(Float.parseFloat("" + rotation) + 90);
                }
            }
            // Logs the raw atan angle, before the 90 degree offset.
            Log.e("角度：", "" + rotation);

            drawingWithBezier.touchMove(event, x, y);
            imagePoint.invalidate();
            drawingWithBezier.invalidate();
        }
    }

    private class SubGroupMng {
        private SubClassGroup subGroupA = new SubClassGroup();
        private SubClassGroup subGroupB = new SubClassGroup();
        private SubClassGroup subGroupC = new SubClassGroup();

        /**
         * Groups are first resynced from room properties. Then every non-teacher user is added to
         * the group picked by the suffix of this room's uuid.
         */
        private void onRemoteUsersJoined(List<? extends EduUserInfo> list, EduRoom eduRoom) {
            updateStudentGroup();
            List<EduUserInfo> studentlist = new ArrayList<EduUserInfo>();
            for (EduUserInfo userInfo : list) {
                if (!userInfo.getRole().equals(EduUserRole.TEACHER)) {
                    studentlist.add(userInfo);
                }
            }

            for (EduUserInfo studentInfo : studentlist) {
                // A new object with no stream; the contains and remove calls depend on
                // EduStudentInfo's equals.
                EduStudentInfo studentInfo1 = new EduStudentInfo(studentInfo, null);
                studentInfo1.setStreamChanged(true);
                addStudent(eduRoom, studentInfo1);
            }

        }


        public void onRemoteUserLeft(EduUserEvent userEvent, EduRoom eduRoom) {
            updateStudentGroup();
            EduStudentInfo modifySudentInfo = new EduStudentInfo(userEvent.getModifiedUser(), null);
            removeStudent(eduRoom, modifySudentInfo);
        }


        /**
         * The group is chosen by the last character of the room uuid, "A", "B" or "C"; any other
         * suffix adds nothing. The result is true on every path.
         */
        private boolean addStudent(EduRoom eduRoom, EduStudentInfo modifiSudentInfo) {
            if (modifiSudentInfo.getUserInfo().getRole().equals(EduUserRole.TEACHER)) {
                return true;
            }

            if (eduRoom.getRoomInfo().getRoomUuid().endsWith("A")) {
                if (!subGroupA.getStudents().contains(modifiSudentInfo)) {
                    subGroupA.getStudents().add(modifiSudentInfo);
                }

                return true;
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("B")) {

                if (!subGroupB.getStudents().contains(modifiSudentInfo)) {
                    subGroupB.getStudents().add(modifiSudentInfo);
                }
                return true;

            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("C")) {

                if (!subGroupC.getStudents().contains(modifiSudentInfo)) {
                    subGroupC.getStudents().add(modifiSudentInfo);
                }
                return true;
            }
            return true;
        }


        /**
         * Uses the same suffix rule as addStudent; an unmatched room changes nothing.
         */
        private void removeStudent(EduRoom eduRoom, EduStudentInfo modifiSudentInfo) {
            if (eduRoom.getRoomInfo().getRoomUuid().endsWith("A")) {
                subGroupA.getStudents().remove(modifiSudentInfo);
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("B")) {
                subGroupB.getStudents().remove(modifiSudentInfo);
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("C")) {
                subGroupC.getStudents().remove(modifiSudentInfo);
            }
        }

        /**
         * Only groups A and B have fragments; C is tracked but not shown.
         */
        private void refreshSubStudentUI() {
            studentListFragmentA.setUserList(subGroupA.getStudents());
            studentListFragmentB.setUserList(subGroupB.getStudents());
        }


        /**
         * The "groups" property may hold a JSON string or an already parsed list. Gson turns JSON
         * objects into LinkedTreeMap, so each entry is read through the keys roomUuid, roomName
         * and members. A missing room, missing properties, or any other type returns without
         * change.
         */
        private void updateStudentGroup() {
            EduRoom eduRoom = getMainEduRoom();

            if (null == eduRoom) {
                return;
            }
            if (null == eduRoom.getRoomProperties()) {
                return;
            }
            if (eduRoom.getRoomProperties().containsKey("groups")) {
                ArrayList<Object> groups = null;
                if (eduRoom.getRoomProperties().get("groups") instanceof String) {
                    groups = new Gson().fromJson((String) eduRoom.getRoomProperties().get("groups"), ArrayList.class);
                } else if (eduRoom.getRoomProperties().get("groups") instanceof ArrayList) {
                    groups = (ArrayList<Object>) eduRoom.getRoomProperties().get("groups");
                }

                if (groups == null) {
                    return;
                }
                for (Object object : groups) {
                    LinkedTreeMap studentList = (LinkedTreeMap) object;
                    String roomUuid = studentList.get("roomUuid").toString();
                    if (roomUuid.endsWith("A")) {
                        // A fragment is refreshed only when its group's membership changed; group
                        // C has no fragment.
                        boolean isRefresh = updateStudentGroupSub(eduRoom, subGroupMng.subGroupA, object);
                        if (isRefresh) {
                            studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
                        }
                    } else if (roomUuid.endsWith("B")) {
                        boolean isRefresh = updateStudentGroupSub(eduRoom, subGroupMng.subGroupB, object);
                        if (isRefresh) {
                            studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());
                        }
                    } else if (roomUuid.endsWith("C")) {
                        updateStudentGroupSub(eduRoom, subGroupMng.subGroupC, object);
                    }
                }
            }
        }

        /**
         * Syncs one group with its "members" list. It keeps the non-teacher users in the room's
         * full list whose uuid is listed, drops current students not in that set, adds the missing
         * ones, then attaches streams by publisher uuid. For example, members [u1,u2,u3], room
         * holds u1,u2 and group holds u1,u4: u4 is removed, u2 added, and true is returned.
         */
        private boolean updateStudentGroupSub(EduRoom eduRoom, SubClassGroup subClassGroup, Object object) {
            LinkedTreeMap studentList = (LinkedTreeMap) object;
            String roomUuid = studentList.get("roomUuid").toString();
            String roomName = studentList.get("roomName").toString();
            ArrayList<String> mStudentlist = (ArrayList<String>) studentList.get("members");

            subClassGroup.setRoomUuid(roomUuid);
            subClassGroup.setRoomName(roomName);
            subClassGroup.setMembers(mStudentlist);

            ArrayList<String> tempStudentList = new ArrayList<>();
            for (EduUserInfo userInfo : eduRoom.getFullUserList()) {
                if (userInfo.getRole().equals(EduUserRole.TEACHER)) {
                    continue;
                }
                if (!mStudentlist.contains(userInfo.getUserUuid())) {

                    continue;
                }
                tempStudentList.add(userInfo.getUserUuid());

            }

            // This is the group's own list, edited in place; setStudents below stores the same
            // list back.
            ArrayList<EduStudentInfo> tmpSubStudents = subClassGroup.getStudents();
            ArrayList<EduStudentInfo> deleteList = new ArrayList<>();
            for (EduStudentInfo studentInfo : tmpSubStudents) {
                // Matched uuids are taken out of tempStudentList, so afterwards it lists only
                // users still to be added.
                if (tempStudentList.contains(studentInfo.getUserInfo().getUserUuid())) {
                    tempStudentList.remove(studentInfo.getUserInfo().getUserUuid());
                } else {
                    deleteList.add(studentInfo);
                }
            }
            // Returning false here also skips the stream refresh below, so stream changes alone do
            // not reach an unchanged group.
            if (tempStudentList.size() == 0 && deleteList.size() == 0) {
                return false;
            }

            for (EduStudentInfo studentInfo : deleteList) {
                tmpSubStudents.remove(studentInfo);
            }

            for (EduUserInfo userInfo : eduRoom.getFullUserList()) {
                if (tempStudentList.contains(userInfo.getUserUuid())) {
                    EduStudentInfo tmpSudentInfo = new EduStudentInfo(userInfo, null);
                    if (!tmpSubStudents.contains(tmpSudentInfo)) {
                        tmpSubStudents.add(tmpSudentInfo);
                    }
                }
            }
            List<EduStreamInfo> mainStreamlist = eduRoom.getFullStreamList();
            // 流更新
            for (EduStreamInfo student : mainStreamlist) {
                for (EduStudentInfo studentInfo : tmpSubStudents) {
                    if (studentInfo.getUserInfo().getUserUuid().equals(student.getPublisher().getUserUuid())) {
                        studentInfo.setStreamInfo(student);
                    }
                }
            }
            subClassGroup.setStudents(tmpSubStudents);
            return true;
        }


        /**
         * Clears an equal stream from students in all three groups, then redraws A and B.
         */
        private void removeStreamInfoFromGroupInfo(EduStreamInfo streamInfo) {
            logger.info(TAG + "  removeStreamInfoFromGroupInfo EduStreamInfo" + StringUtil.str(streamInfo));
            for (EduStudentInfo studentInfo : subGroupMng.subGroupA.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            for (EduStudentInfo studentInfo : subGroupMng.subGroupB.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            for (EduStudentInfo studentInfo : subGroupMng.subGroupC.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            refreshSubStudentUI();
        }

    }


    /**
     * 小组信息
     */
    private class SubClassGroup {
        /* 房间ID */
        private String roomUuid = "";
        /* 房间名称 */
        private String roomName = "";
        /* 组内用户id列表 */
        private ArrayList<String> members = new ArrayList<>();
        /* 组内学生列表 */
        private ArrayList<EduStudentInfo> students = new ArrayList<>();

        public synchronized String getRoomUuid() {
            return roomUuid;
        }

        public synchronized void setRoomUuid(String roomUuid) {
            this.roomUuid = roomUuid;
        }

        public synchronized String getRoomName() {
            return roomName;
        }

        public synchronized void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public synchronized ArrayList<String> getMembers() {
            return members;
        }

        public synchronized void setMembers(ArrayList<String> members) {
            this.members = members;
        }

        /**
         * Returns the live list, so callers that change it do so outside this lock.
         */
        public synchronized ArrayList<EduStudentInfo> getStudents() {
            return students;
        }

        public synchronized void setStudents(ArrayList<EduStudentInfo> students) {
            this.students = students;
        }
    }
}
