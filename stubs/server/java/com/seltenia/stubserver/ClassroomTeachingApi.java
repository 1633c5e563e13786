/*
 * Stand-in for the app's own backend and the classroom cloud in class: the exercise problems the
 * teacher sends, the students' answers and their scoring, the skill cards and the scores
 * (/bookplay/course/postUserAnswerTeacherProblemRecord, /bookplay/course/postUserUseCard and the
 * teacher's /teaching/... calls). Written from the app's calls only.
 */
package com.seltenia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.seltenia.stubserver.ClassroomApi.Refused;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Teaching over the rooms of {@link ClassroomApi}.
 * <p>
 * The teacher (a user of the main room with role teacher) sends a problem of the data file's
 * classroom.problems: POST /teaching/rooms/{roomUuid}/problem {problemId, teacherUuid}; the room
 * gets the command 66/4 with the problem, after every card effect in the room is one round older;
 * its deductionCardStudentList holds the students under a subtraction card (4) still in force that
 * they used on themselves (a card used on another reaches the target's app, which applies it, as the
 * room command 77/1 from the user's app; one's own app does not get its own command).
 * A score: POST /teaching/rooms/{roomUuid}/score {userUuid, score, scoreOptType ADD or SUB,
 * teacherUuid}: the student's "score" user property and the room's "score" change, the room gets
 * the command 66/8. Answers are GET /teaching/rooms/{roomUuid}/answers (what was answered).
 * <p>
 * An answer (AnswerReq) is scored here: the problem must be the room's current one and still open
 * (its limitAnswerTime plus 2 s); a second try only after a wrong first one; right at the first try
 * earns the problem's score, at the second half of it; a blessing card (7) doubles it, a poor-god
 * card (9) halves it. A right answer wins a card (random id 1 to 9) with the problem's
 * obtainCardRate, or for sure with a lucky card (2), which it uses up. The answer updates the
 * student's "score" user property (totalScore, lastScore, lastRank: the place among the right
 * answers of the problem) and the room's "score" (teamAScore, teamBScore: the sums of totalScore
 * of the groups' members).
 * <p>
 * A card (UseCardReq) is one of the student's records (data file classroom.cards: student id to
 * card id to records). Cards 1, 2, 4 and 7 go to one's own team, the others to the other team. A
 * card on a student with an immunity card (1) in force that would harm them (3, 5, 6, 8, 9) is
 * refused. Theft (6) takes a random card of the target (the thief's theftInfo; the target's "card"
 * user property, command 9999/1 with tagCardTheftInfo); frame (8) moves the user's harmful effects
 * (3, 4, 5, 9) with the rounds they have run to the target (tagFrameCardInfoList, in the answer and
 * the target's "card"); any other card starts its effect on the target for its rounds (3 for 3 and
 * 5, 6 for 1, 4, 7 and 9; 2 until the next right answer).
 */
final class ClassroomTeachingApi {
    static final int NO_SUCH_PROBLEM = 2101;
    static final int ANSWER_REFUSED = 2102;
    static final int CARD_REFUSED = 2103;
    /** Grace after a problem's limitAnswerTime in which an answer still counts. */
    private static final long ANSWER_GRACE_MS = 2000;
    private static final String[] CARD_NAMES = {"免罪卡", "幸运卡", "飞弹卡", "减项卡", "乌龟卡", "盗窃卡", "福神卡", "嫁祸卡", "穷神卡"};

    private final StubData data;
    private final ClassroomApi classroom;
    private final SecureRandom random = new SecureRandom();
    /** The current problem of each main room. */
    private final Map<String, Problem> problems = new HashMap<>();
    /** Card effects in force by student uuid. */
    private final Map<String, List<Effect>> effects = new HashMap<>();
    private final JsonArray answers = new JsonArray();
    private long cardRecords;

    private static final class Problem {
        final JsonObject problem;
        final long sentAt;
        /** Tries by student uuid: "NO", "YES", "NO NO", "NO YES". */
        final Map<String, String> tries = new HashMap<>();
        int rightAnswers;

        Problem(JsonObject problem, long sentAt) {
            this.problem = problem;
            this.sentAt = sentAt;
        }
    }

    private static final class Effect {
        final String cardId;
        final int rounds;
        int used;
        /** The student who used the card. */
        final String from;

        Effect(String cardId, int rounds, String from) {
            this.cardId = cardId;
            this.rounds = rounds;
            this.from = from;
        }
    }

    ClassroomTeachingApi(StubData data, ClassroomApi classroom) {
        this.data = data;
        this.classroom = classroom;
    }

    // --- the teacher: /teaching/rooms/{roomUuid}/{problem|score|answers} ---

    void teacher(StubServer.Request request) throws IOException {
        String[] parts = request.path.substring("/teaching/".length()).split("/");
        JsonObject body = request.json();
        JsonObject answer;
        try {
            if (parts.length != 3 || !parts[0].equals("rooms") || body == null) {
                throw new Refused(BackendApi.NO_SUCH_CALL, "没有这个接口: " + request.method + " " + request.path);
            }
            synchronized (classroom) {
                ClassroomApi.Room room = room(parts[1]);
                JsonElement result;
                if (parts[2].equals("problem") && request.method.equals("POST")) {
                    result = sendProblem(room, body);
                } else if (parts[2].equals("score") && request.method.equals("POST")) {
                    result = score(room, body);
                } else if (parts[2].equals("answers") && request.method.equals("GET")) {
                    result = answers.deepCopy();
                } else {
                    throw new Refused(BackendApi.NO_SUCH_CALL, "没有这个接口: " + request.method + " " + request.path);
                }
                answer = BackendApi.res(BackendApi.OK, "成功", result);
            }
        } catch (Refused e) {
            answer = BackendApi.res(e.code, e.getMessage(), null);
        }
        request.note = "resultCode=" + answer.get("resultCode") + " " + answer.get("msg");
        request.replyJson(200, answer);
    }

    private JsonElement sendProblem(ClassroomApi.Room room, JsonObject body) {
        String problemId = text(body, "problemId");
        JsonObject problem = null;
        JsonObject classroomData = data.object("classroom");
        for (JsonElement element : classroomData.has("problems") ? classroomData.getAsJsonArray("problems") : new JsonArray()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(problemId)) {
                problem = element.getAsJsonObject();
            }
        }
        if (problem == null) {
            throw new Refused(NO_SUCH_PROBLEM, "没有这道题: " + problemId);
        }
        for (JsonElement element : problem.getAsJsonArray("answerOptionsList")) {
            JsonObject option = element.getAsJsonObject();
            if (option.has("img") && option.get("img").getAsString().startsWith("/")) {
                option.addProperty("img", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + option.get("img").getAsString());
            }
        }
        problem.addProperty("seqTimestamp", System.currentTimeMillis());
        problems.put(room.uuid, new Problem(problem, System.currentTimeMillis()));
        for (List<Effect> list : effects.values()) {
            for (Iterator<Effect> it = list.iterator(); it.hasNext(); ) {
                Effect effect = it.next();
                effect.used++;
                if (!effect.cardId.equals("2") && effect.used > effect.rounds) {
                    it.remove();
                }
            }
        }
        JsonArray deduction = new JsonArray();
        effects.forEach((uuid, list) -> {
            if (list.stream().anyMatch(effect -> effect.cardId.equals("4") && effect.from.equals(uuid))) {
                deduction.add(uuid);
            }
        });
        problem.add("deductionCardStudentList", deduction);
        command(room, body, 66, 4, StubServer.GSON.toJson(problem), null);
        return problem;
    }

    private JsonElement score(ClassroomApi.Room room, JsonObject body) {
        ClassroomApi.User student = room.users.get(text(body, "userUuid"));
        if (student == null) {
            throw new Refused(ClassroomApi.NOT_IN_ROOM, "用户不在房间中: " + text(body, "userUuid"));
        }
        int points = parseInt(text(body, "score"));
        String type = text(body, "scoreOptType") == null ? "ADD" : text(body, "scoreOptType");
        addScore(room, student, type.equalsIgnoreCase("SUB") ? -points : points, "");
        JsonObject scoreInfo = new JsonObject();
        scoreInfo.addProperty("userUuid", student.uuid);
        scoreInfo.addProperty("scoreOptType", type);
        JsonObject extra = new JsonObject();
        extra.addProperty("score", String.valueOf(points));
        extra.add("scoreInfo", scoreInfo);
        command(room, body, 66, 8, null, extra);
        return student.properties.get("score");
    }

    /** A command of the teacher (teacherUuid, else the room's first teacher) to the room: "###{BaseRes}###". */
    private void command(ClassroomApi.Room room, JsonObject body, int main, int sub, String msg, JsonObject extra) {
        ClassroomApi.User teacher = room.users.get(text(body, "teacherUuid"));
        for (ClassroomApi.User user : room.users.values()) {
            teacher = teacher == null && "teacher".equals(user.role) ? user : teacher;
        }
        if (teacher == null) {
            throw new Refused(ClassroomApi.NOT_IN_ROOM, "老师不在房间中");
        }
        JsonObject cmd = extra == null ? new JsonObject() : extra;
        cmd.addProperty("mainCommand", main);
        cmd.addProperty("subCommand", sub);
        cmd.addProperty("resultCode", 0);
        cmd.addProperty("account", teacher.uuid);
        if (msg != null) {
            cmd.addProperty("msg", msg);
        }
        JsonObject message = new JsonObject();
        message.addProperty("message", "###" + StubServer.GSON.toJson(cmd) + "###");
        classroom.message(room, teacher, message, "message", null);
    }

    // --- the backend's calls (BaseRes answers) ---

    /** /bookplay/course/postUserAnswerTeacherProblemRecord (AnswerReq): the answer scored. */
    void answer(StubServer.Request request) throws IOException {
        classroom.backend(request, body -> {
            String studentId = ownStudent(request, text(body, "studentId"));
            String team = text(body, "studentTeamName");
            ClassroomApi.Room room = room(team == null || team.isEmpty() ? null : team.substring(0, team.length() - 1));
            Problem current = problems.get(room.uuid);
            if (current == null || !current.problem.get("id").getAsString().equals(text(body, "problemId"))) {
                throw new Refused(NO_SUCH_PROBLEM, "这道题已经结束");
            }
            if (System.currentTimeMillis() > current.sentAt + current.problem.get("limitAnswerTime").getAsLong() * 1000 + ANSWER_GRACE_MS) {
                throw new Refused(ANSWER_REFUSED, "答题时间已过");
            }
            String tries = current.tries.get(studentId);
            if (tries != null && !tries.equals("NO")) {
                throw new Refused(ANSWER_REFUSED, "这道题你已经回答过了");
            }
            boolean right = current.problem.get("answer").getAsString().equals(text(body, "problemAnswer"));
            current.tries.put(studentId, tries == null ? (right ? "YES" : "NO") : "NO " + (right ? "YES" : "NO"));
            int score = 0;
            JsonObject res = new JsonObject();
            res.addProperty("problemId", text(body, "problemId"));
            res.addProperty("hasBlessingGodCard", has(studentId, "7") ? "1" : "0");
            res.addProperty("hasPoorGodCard", has(studentId, "9") ? "1" : "0");
            if (right) {
                score = parseInt(current.problem.get("score").getAsString()) / (tries == null ? 1 : 2);
                score = has(studentId, "7") ? score * 2 : has(studentId, "9") ? score / 2 : score;
                current.rightAnswers++;
                boolean lucky = has(studentId, "2");
                if (lucky || random.nextDouble() < Double.parseDouble(current.problem.has("obtainCardRate")
                        ? current.problem.get("obtainCardRate").getAsString() : "0")) {
                    effects.getOrDefault(studentId, new ArrayList<>()).removeIf(effect -> effect.cardId.equals("2"));
                    JsonObject card = newCard(String.valueOf(1 + random.nextInt(CARD_NAMES.length)));
                    addCard(studentId, card);
                    for (Map.Entry<String, JsonElement> field : card.entrySet()) {
                        res.add(field.getKey(), field.getValue());
                    }
                }
            }
            res.addProperty("status", right ? "YES" : "NO");
            res.addProperty("problemScore", right ? "0" : "1");
            res.addProperty("getStudentAnswerScore", String.valueOf(score));
            ClassroomApi.User student = room.users.get(studentId);
            if (student != null) {
                addScore(room, student, score, right ? String.valueOf(current.rightAnswers) : "");
            }
            JsonObject record = body.deepCopy();
            record.remove("token");
            record.add("result", res.deepCopy());
            answers.add(record);
            return res;
        });
    }

    /** /bookplay/course/postUserUseCard (UseCardReq): the card used on the target, by the rules. */
    void useCard(StubServer.Request request) throws IOException {
        classroom.backend(request, body -> {
            String from = ownStudent(request, text(body, "fromStudentId"));
            String to = text(body, "toStudentId");
            String cardId = text(body, "cardId");
            JsonArray records = cards(from).has(cardId) ? cards(from).getAsJsonArray(cardId) : new JsonArray();
            JsonObject record = null;
            for (JsonElement element : records) {
                if (element.getAsJsonObject().get("cardRecordId").getAsString().equals(text(body, "cardRecordId"))) {
                    record = element.getAsJsonObject();
                }
            }
            if (record == null) {
                throw new Refused(CARD_REFUSED, "你没有这张卡");
            }
            ClassroomApi.Room room = null;
            String fromTeam = null;
            String toTeam = null;
            for (ClassroomApi.Room each : classroom.rooms.values()) {
                String fromGroup = teamOf(each, from);
                String toGroup = teamOf(each, to);
                if (fromGroup != null && toGroup != null) {
                    room = each;
                    fromTeam = fromGroup;
                    toTeam = toGroup;
                }
            }
            if (room == null) {
                throw new Refused(CARD_REFUSED, "对方不在本节课中");
            }
            boolean own = Arrays.asList("1", "2", "4", "7").contains(cardId);
            if (own != fromTeam.equals(toTeam)) {
                throw new Refused(CARD_REFUSED, (own ? "不能对其他队伍使用" : "不能对自己队伍使用") + name(cardId));
            }
            if (Arrays.asList("3", "5", "6", "8", "9").contains(cardId) && has(to, "1")) {
                throw new Refused(CARD_REFUSED, "对方的免罪卡正在生效");
            }
            records.remove(record);
            JsonObject res = new JsonObject();
            JsonObject cardData = new JsonObject();
            if (cardId.equals("6")) {
                List<JsonObject> theirs = new ArrayList<>();
                for (Map.Entry<String, JsonElement> entry : cards(to).entrySet()) {
                    entry.getValue().getAsJsonArray().forEach(element -> theirs.add(element.getAsJsonObject()));
                }
                if (!theirs.isEmpty()) {
                    JsonObject stolen = theirs.get(random.nextInt(theirs.size()));
                    cards(to).getAsJsonArray(stolen.get("cardId").getAsString()).remove(stolen);
                    addCard(from, stolen);
                    res.add("theftInfo", stolen);
                    cardData.add("tagCardTheftInfo", stolen);
                }
            } else if (cardId.equals("8")) {
                JsonArray framed = new JsonArray();
                List<Effect> mine = effects.getOrDefault(from, new ArrayList<>());
                for (Iterator<Effect> it = mine.iterator(); it.hasNext(); ) {
                    Effect effect = it.next();
                    if (Arrays.asList("3", "4", "5", "9").contains(effect.cardId)) {
                        it.remove();
                        effects.computeIfAbsent(to, k -> new ArrayList<>()).add(effect);
                        JsonObject info = newCard(effect.cardId);
                        info.addProperty("hasUseCount", String.valueOf(effect.used));
                        framed.add(info);
                    }
                }
                res.add("tagFrameCardInfoList", framed);
                cardData.add("tagFrameCardInfoList", framed);
            } else {
                int rounds = cardId.equals("3") || cardId.equals("5") ? 3 : 6;
                effects.computeIfAbsent(to, k -> new ArrayList<>()).add(new Effect(cardId, rounds, from));
            }
            if (cardData.size() > 0 && room.users.containsKey(to)) {
                JsonObject command = new JsonObject();
                command.addProperty("mainCommand", 9999);
                command.addProperty("subCommand", 1);
                command.add("data", cardData);
                JsonObject changes = new JsonObject();
                changes.addProperty("card", StubServer.GSON.toJson(command));
                classroom.setUserProperties(room, room.users.get(to), changes, new JsonObject(), from);
            }
            StubServer.log("classroom: " + from + " used " + name(cardId) + " on " + to);
            return res;
        });
    }

    // --- scores, cards, effects ---

    /** Adds points to the student's score (lastScore, totalScore, lastRank) and the room's team scores. */
    private void addScore(ClassroomApi.Room room, ClassroomApi.User student, int points, String rank) {
        JsonObject old = scoreOf(student);
        JsonObject score = new JsonObject();
        score.addProperty("totalScore", String.valueOf(parseInt(text(old, "totalScore")) + points));
        score.addProperty("lastScore", String.valueOf(points));
        score.addProperty("lastRank", rank);
        JsonObject changes = new JsonObject();
        changes.add("score", score);
        classroom.setUserProperties(room, student, changes, new JsonObject(), null);

        JsonObject teams = new JsonObject();
        JsonArray groups = room.properties.has("groups") && room.properties.get("groups").isJsonArray()
                ? room.properties.getAsJsonArray("groups") : new JsonArray();
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            String uuid = group.get("roomUuid").getAsString();
            int sum = 0;
            for (JsonElement member : group.getAsJsonArray("members")) {
                ClassroomApi.User user = room.users.get(member.getAsString());
                sum += user == null ? 0 : parseInt(text(scoreOf(user), "totalScore"));
            }
            teams.addProperty("team" + uuid.substring(uuid.length() - 1) + "Score", String.valueOf(sum));
        }
        JsonObject properties = new JsonObject();
        properties.add("score", teams);
        JsonObject body = new JsonObject();
        body.add("properties", properties);
        classroom.setRoomProperties(room, body);
    }

    /** The user's "score" property: an object, or its JSON text as the app writes it back. */
    private static JsonObject scoreOf(ClassroomApi.User user) {
        JsonElement score = user.properties.get("score");
        if (score != null && score.isJsonPrimitive()) {
            score = StubServer.GSON.fromJson(score.getAsString(), JsonElement.class);
        }
        return score != null && score.isJsonObject() ? score.getAsJsonObject() : new JsonObject();
    }

    /** The roomUuid of the student's group in the room's "groups", null when in none. */
    private static String teamOf(ClassroomApi.Room room, String uuid) {
        JsonElement groups = room.properties.get("groups");
        for (JsonElement element : groups != null && groups.isJsonArray() ? groups.getAsJsonArray() : new JsonArray()) {
            JsonObject group = element.getAsJsonObject();
            if (group.getAsJsonArray("members").contains(new JsonPrimitive(uuid))) {
                return group.get("roomUuid").getAsString();
            }
        }
        return null;
    }

    private boolean has(String uuid, String cardId) {
        for (Effect effect : effects.getOrDefault(uuid, new ArrayList<>())) {
            if (effect.cardId.equals(cardId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject newCard(String cardId) {
        JsonObject card = new JsonObject();
        card.addProperty("cardId", cardId);
        card.addProperty("cardName", name(cardId));
        card.addProperty("cardType", cardId);
        card.addProperty("cardRecordId", "r" + System.currentTimeMillis() + "-" + (++cardRecords));
        return card;
    }

    /** The student's cards by card id: the data file's own object (changes are kept while the server runs). */
    private JsonObject cards(String studentId) {
        synchronized (data) {
            JsonObject classroomData = data.liveObject("classroom");
            if (!classroomData.has("cards")) {
                classroomData.add("cards", new JsonObject());
            }
            JsonObject all = classroomData.getAsJsonObject("cards");
            if (!all.has(studentId)) {
                all.add(studentId, new JsonObject());
            }
            return all.getAsJsonObject(studentId);
        }
    }

    private void addCard(String studentId, JsonObject card) {
        String cardId = card.get("cardId").getAsString();
        synchronized (data) {
            if (!cards(studentId).has(cardId)) {
                cards(studentId).add(cardId, new JsonArray());
            }
            cards(studentId).getAsJsonArray(cardId).add(card);
        }
    }

    private static String name(String cardId) {
        int id = parseInt(cardId);
        return id >= 1 && id <= CARD_NAMES.length ? CARD_NAMES[id - 1] : "";
    }

    // --- helpers ---

    private ClassroomApi.Room room(String roomUuid) {
        ClassroomApi.Room room = roomUuid == null ? null : classroom.rooms.get(roomUuid);
        if (room == null) {
            throw new Refused(ClassroomApi.NO_SUCH_ROOM, "教室不存在: " + roomUuid);
        }
        return room;
    }

    /** The student id, which must be a student of the signed-in account. */
    private String ownStudent(StubServer.Request request, String studentId) {
        StubData.Account account = data.accountOfToken(request.header("authToken"));
        if (account == null) {
            throw new Refused(BackendApi.NOT_SIGNED_IN, "登录已失效，请重新登录");
        }
        long id = parseInt(studentId);
        if (!account.hasStudent(id)) {
            throw new Refused(BackendApi.NOT_YOUR_STUDENT, "该学生不属于当前账号");
        }
        return studentId;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int parseInt(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refused(BackendApi.BAD_REQUEST, "不是数字: " + value);
        }
    }
}
