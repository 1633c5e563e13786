/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.impl.room.data.response;

import java.util.List;

/**
 * One page of the classroom cloud's user list of a room (GET .../rooms/{roomUuid}/users): the
 * users, how many, and the id to ask for the next page with (null on the last).
 */
public class EduUserListRes {
    private int count;
    private String nextId;
    private List<EduUserRes> list;

    public List<EduUserRes> getList() {
        return list;
    }
}
