package com.seltenia.app.activity;

import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXJsonUtil;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserInfo;
import java.util.ArrayList;
import java.util.Map;
import org.slf4j.Logger;

/**
 * Class activity that splits students into sub-groups keyed by room uuid suffix. Item click and
 * long-click events come from the group list adapters.
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener   {
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    private SX_A_GroupFragment studentListFragmentA;
    private SX_A_GroupFragment studentListFragmentB;
    private SubGroupMng subGroupMng = new SubGroupMng();


    /**
     * Holds the state of the three sub-groups A, B and C. Each record keeps room uuid, name,
     * member uuids and the student list the fragments render.
     */
    private class SubGroupMng {
        private SubClassGroup subGroupA = new SubClassGroup();
        private SubClassGroup subGroupB = new SubClassGroup();
        private SubClassGroup subGroupC = new SubClassGroup();


        /**
         * Rebuilds groups A, B and C from the main room's "groups" property, then moves the user
         * into the group whose uuid suffix matches toRoomUuid. fromRoomUuid is only logged. The
         * source group is whichever group holds the user after the rebuild. If toRoomUuid ends in
         * none of A, B or C, the user is only removed.
         */
        private void removeAndAddUser(EduUserInfo eduUserInfo, String fromRoomUuid, String toRoomUuid){
            logger.info(TAG + "  removeAndAddUser EduUserInfo" + StringUtil.str(eduUserInfo) + ",fromRoomUuid," + fromRoomUuid + ",toRoomUuid" + toRoomUuid);

            EduStudentInfo removeUserInfo = new EduStudentInfo(eduUserInfo, null);

            ArrayList groups = null;
            // The property arrives either as a JSON string or as an already parsed list. Gson
            // turns each JSON object into a LinkedTreeMap, which the cast in the loop expects. Any
            // other type leaves groups null, so the rebuild is skipped and only the move runs.
            if(getMainEduRoom().getRoomProperties().get("groups") instanceof String){
                groups = new Gson().fromJson((String)getMainEduRoom().getRoomProperties().get("groups") , ArrayList.class);
            }else if(getMainEduRoom().getRoomProperties().get("groups") instanceof ArrayList){
                groups = (ArrayList)getMainEduRoom().getRoomProperties().get("groups");
            }

            if(groups != null){
                for (Object obj : groups){
                    LinkedTreeMap<String, Object> groupInfo = (LinkedTreeMap)obj;
                    // Each group entry must carry roomUuid, roomName and members. A missing key
                    // fails on toString or on the members lookup.
                    String roomUuid = groupInfo.get("roomUuid").toString();
                    String roomName = groupInfo.get("roomName").toString();
                    ArrayList members = (ArrayList)groupInfo.get("members");

                        // The group is chosen by the last character of its room uuid.
                        if(roomUuid.endsWith("A")){
                            subGroupMng.subGroupA.setRoomUuid(roomUuid);
                            subGroupMng.subGroupA.setRoomName(roomName);
                            subGroupMng.subGroupA.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                            // Each group listed in the property is cleared and refilled from the
                            // main room's full user list. Order follows that list, and only users
                            // whose uuid is in members are kept. Groups absent from the property
                            // keep their old students.
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    // Swaps in the instance that was just put in the rebuilt list.
                                    // The later remove and add then act on that object, and it
                                    // also receives its stream in the loop below. If the user is
                                    // in no group's members, the stream-less instance from the
                                    // method start is the one added.
                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    // Skips a duplicate if the full user list reports the same
                                    // user twice.
                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }
                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }else if(roomUuid.endsWith("B")){
                            subGroupMng.subGroupB.setRoomUuid(roomUuid);
                            subGroupMng.subGroupB.setRoomName(roomName);
                            subGroupMng.subGroupB.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupB.getStudents();
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }

                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }
                        if(roomUuid.endsWith("C")){
                            subGroupMng.subGroupC.setRoomUuid(roomUuid);
                            subGroupMng.subGroupC.setRoomName(roomName);
                            subGroupMng.subGroupC.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupC.getStudents();
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }
                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }

                }
            }

            // Removes the user only from the first group that contains it, checked in A, B, C
            // order.
            if(subGroupMng.subGroupA.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupA.getStudents().remove(removeUserInfo);
            }else if(subGroupMng.subGroupB.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupB.getStudents().remove(removeUserInfo);
            } else if(subGroupMng.subGroupC.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupC.getStudents().remove(removeUserInfo);
            }

            if(toRoomUuid.endsWith("A")){
                subGroupMng.subGroupA.getStudents().add(removeUserInfo);
            }else if(toRoomUuid.endsWith("B")){
                subGroupMng.subGroupB.getStudents().add(removeUserInfo);
            }else if(toRoomUuid.endsWith("C")){
                subGroupMng.subGroupC.getStudents().add(removeUserInfo);
            }

            // Only A and B have fragments; group C is tracked but never displayed here.
            studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
            studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());

        }


        /**
         * Sets "lastRank" to an empty string in each A and B student's "score" property and then
         * refreshes the UI. Group C students are left untouched. Students without a "score" key
         * are skipped.
         */
        private void clearRank(){
            logger.info(TAG + "  clearRank ");

            for (EduStudentInfo student : subGroupMng.subGroupA.getStudents()) {
                if(student != null && student.getUserInfo() != null && student.getUserInfo().getUserProperties() != null && student.getUserInfo().getUserProperties().containsKey("score")){
                    Object obj = student.getUserInfo().getUserProperties().get("score");
                    Map map = new LinkedTreeMap<>();
                    // The score is stored either as a parsed map or as a JSON string. Any other
                    // type starts from an empty map, so the rewritten score holds only lastRank.
                    if(obj instanceof Map){
                        map = (LinkedTreeMap)obj;
                    }else if(obj instanceof String){
                        map = new Gson().fromJson(obj.toString(), Map.class);
                    }
                    map.put("lastRank", "");
                    // Always written back as a JSON string, whatever form it was read in.
                    student.getUserInfo().getUserProperties().put("score", EXJsonUtil.objToJson(map));

                }
            }
            for (EduStudentInfo student : subGroupMng.subGroupB.getStudents()) {
                if(student != null && student.getUserInfo() != null && student.getUserInfo().getUserProperties() != null && student.getUserInfo().getUserProperties().containsKey("score")){
                    Object obj = student.getUserInfo().getUserProperties().get("score");
                    Map map = new LinkedTreeMap<>();
                    if(obj instanceof Map){
                        map = (LinkedTreeMap)obj;
                    }else if(obj instanceof String){
                        map = new Gson().fromJson(obj.toString(), Map.class);
                    }
                    map.put("lastRank", "");
                    student.getUserInfo().getUserProperties().put("score", EXJsonUtil.objToJson(map));
                }
            }
            refreshSubStudentUI();
        }

        /**
         * Replaces the user info on every entry, in all three groups, whose equals matches the
         * given user. A user in several groups is updated in each.
         */
        private void updateGroupInfo(EduUserInfo student){
            logger.info(TAG + "  updateGroupUserInfo EduUserInfo" + StringUtil.str(student));

            for (EduStudentInfo userInfo : subGroupMng.subGroupA.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupB.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupC.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }

            refreshSubStudentUI();
        }

        /**
         * Attaches the stream to every student whose uuid equals the stream publisher's uuid, in
         * all three groups. Students with no match are unchanged.
         */
        private void updateGroupInfo(EduStreamInfo student){
            logger.info(TAG + "  updateGroupUserInfo EduUserInfo" + StringUtil.str(student));



            for (EduStudentInfo userInfo : subGroupMng.subGroupA.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(student.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupB.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(student.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupC.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(student.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(student);
                }
            }
            refreshSubStudentUI();
        }

        /**
         * Synchronized so that concurrent updates from different sub-rooms do not interleave their
         * edits of the shared student lists. The method runs in two phases. The first merges
         * classRoom's own users and streams into the group matching its uuid suffix, adding only
         * and never removing. The second runs when groups is non-null: it clears and rebuilds
         * every listed group. Members are looked up in classRoom's user and stream lists only, so
         * the rebuild replaces whatever the first phase added to those groups.
         */
        private synchronized void updateGroupInfo(EduRoom classRoom, ArrayList groups){
            logger.info(TAG + "  updateGroupInfo classRoom:{}", EXJsonUtil.objToJson(classRoom));
            logger.info(TAG + "  updateGroupInfo groups:{}", EXJsonUtil.objToJson(groups));

            boolean isAChange = false;
            boolean isBChange = false;
            if(classRoom.getRoomInfo().getRoomUuid().endsWith("A")){
                subGroupMng.subGroupA.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupA.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            // A sub-room user named "teamA" keeps its sub-room record. Any other
                            // matching user is replaced by the main room's record so the list
                            // shows main-room properties. The break happens only on replacement.
                            // For a "teamA" user the scan continues without effect.
                            if(!userInfo.getUserName().equals("teamA")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }
                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                    // Adding to the list marks A as changed, and so does every stream assignment.
                    // A rebuild in the second phase therefore always counts as a change once any
                    // member is found.
                    if (!students.contains(eduStudentInfo)) {
                        students.add(eduStudentInfo);
                        isAChange = true;
                    }
                }
                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                            isAChange = true;
                        }
                    }
                }
            }else if(classRoom.getRoomInfo().getRoomUuid().endsWith("B")){
                subGroupMng.subGroupB.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupB.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> members = subGroupMng.subGroupB.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            // Same rule as for A: only a user named "teamB" keeps its sub-room
                            // record.
                            if(!userInfo.getUserName().equals("teamB")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }

                    EduStudentInfo member = new EduStudentInfo(userInfo, null);
                    if (!members.contains(member)) {
                        members.add(member);
                        isBChange = true;
                    }
                }

                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                            isBChange = true;
                        }
                    }
                }
            }else if(classRoom.getRoomInfo().getRoomUuid().endsWith("C")){
                subGroupMng.subGroupC.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupC.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> members = subGroupMng.subGroupC.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            // Same rule as for A with "teamC". Group C has no change flag because
                            // it has no fragment to refresh.
                            if(!userInfo.getUserName().equals("teamC")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }
                    EduStudentInfo member = new EduStudentInfo(userInfo, null);
                    if (!members.contains(member)) {
                        members.add(member);
                    }
                }

                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                        }
                    }
                }
            }

            if(groups != null){
                for (Object obj : groups){
                    LinkedTreeMap<String, Object> groupInfo = (LinkedTreeMap)obj;
                    String roomUuid = groupInfo.get("roomUuid").toString();
                    String roomName = groupInfo.get("roomName").toString();
                    ArrayList members = (ArrayList)groupInfo.get("members");

                    if(roomUuid.endsWith("A")){
                        subGroupMng.subGroupA.setRoomUuid(roomUuid);
                        subGroupMng.subGroupA.setRoomName(roomName);
                        subGroupMng.subGroupA.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                        // Clearing before refilling means a group whose members all left classRoom
                        // ends up empty. isAChange is not set in that case, so the fragment keeps
                        // showing the old list.
                        students.clear();

                        //update student info
                        for(EduUserInfo userInfo : classRoom.getFullUserList()){
                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                    isAChange = true;
                                }
                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                        isAChange = true;
                                    }
                                }
                            }
                        }
                    }else if(roomUuid.endsWith("B")){
                        subGroupMng.subGroupB.setRoomUuid(roomUuid);
                        subGroupMng.subGroupB.setRoomName(roomName);
                        subGroupMng.subGroupB.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupB.getStudents();
                        students.clear();
                        //update student info
                        for(EduUserInfo userInfo : classRoom.getFullUserList()){

                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                    isBChange = true;
                                }

                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                        isBChange = true;
                                    }
                                }
                            }
                        }
                    }
                    if(roomUuid.endsWith("C")){
                        subGroupMng.subGroupC.setRoomUuid(roomUuid);
                        subGroupMng.subGroupC.setRoomName(roomName);
                        subGroupMng.subGroupC.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupC.getStudents();
                        students.clear();
                        //update student info
                        for(EduUserInfo userInfo : classRoom.getFullUserList()){
                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                }
                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Fragments are refreshed only for groups flagged as changed, which avoids redundant
            // list updates.
            if(isAChange){
                studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
            }
            if(isBChange){
                studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());
            }

            // Logs the main room properties after every merge, so the group state can be traced
            // against them.
            logger.info(TAG + getMainEduRoom().getRoomProperties().toString());
        }

    }
}
