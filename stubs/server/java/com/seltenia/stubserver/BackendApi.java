/*
 * Stand-in for the app's own backend: the /bookplay/{m}/{a} calls of CommonService, the
 * /seltenia/... calls of CaldemexService and the files the answers point at (the app package,
 * banner and cover images, banner pages). Written from the app's calls only.
 */
package com.seltenia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Every answer has the shape of the app's BaseRes: resultCode (0 is success), msg, account (the
 * token, in the login answer) and data. A refused call is an HTTP 200 with a non-zero resultCode
 * and a msg the app shows.
 */
final class BackendApi {
    static final int OK = 0;
    static final int BAD_REQUEST = 1000;
    static final int WRONG_LOGIN = 1001;
    static final int NOT_SIGNED_IN = 1002;
    static final int NOT_YOUR_STUDENT = 1003;
    static final int NOT_REGISTERED = 1004;
    static final int WRONG_SMS_CODE = 1101;
    static final int PASSWORDS_DIFFER = 1102;
    static final int NO_VERSION = 1201;
    static final int NO_SUCH_CALL = 404;
    static final int NOT_POST = 405;

    private final StubData data;
    /** /bookplay/{m}/{a} by "m/a". */
    private final Map<String, Call> bookplay = new HashMap<>();
    /** /seltenia/{path}. */
    private final Map<String, Call> seltenia = new HashMap<>();

    private interface Call {
        JsonObject answer(StubServer.Request request, JsonObject body);
    }

    /** A refused call: its resultCode and msg. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    BackendApi(StubData data) {
        this.data = data;
        bookplay.put("user/studentLogin", this::studentLogin);
        bookplay.put("user/resetLoginPwd", this::resetLoginPwd);
        bookplay.put("message/smsSendCode", this::smsSendCode);
        bookplay.put("course/queryClassListByStudentId", this::queryClassListByStudentId);
        bookplay.put("course/queryTrialCourseList", this::queryTrialCourseList);
        bookplay.put("system/appVersion", this::appVersion);
        seltenia.put("home/queryBannerList", this::queryBannerList);
    }

    // --- routing ---

    void bookplay(StubServer.Request request) throws IOException {
        String[] parts = request.path.substring("/bookplay/".length()).split("/");
        dispatch(request, parts.length == 2 ? bookplay.get(parts[0] + "/" + parts[1]) : null);
    }

    void seltenia(StubServer.Request request) throws IOException {
        dispatch(request, seltenia.get(request.path.substring("/seltenia/".length())));
    }

    private void dispatch(StubServer.Request request, Call call) throws IOException {
        if (call == null) {
            request.note = "no such call";
            request.replyJson(404, res(NO_SUCH_CALL, "没有这个接口: " + request.path, null));
            return;
        }
        if (!"POST".equals(request.method)) {
            request.note = "POST only";
            request.replyJson(405, res(NOT_POST, "只接受 POST: " + request.path, null));
            return;
        }
        JsonObject body = request.json();
        JsonObject answer;
        if (body == null) {
            answer = res(BAD_REQUEST, "请求体不是 JSON 对象", null);
        } else {
            try {
                answer = call.answer(request, body);
            } catch (Refused e) {
                answer = res(e.code, e.getMessage(), null);
            }
        }
        request.note = "resultCode=" + answer.get("resultCode") + " " + answer.get("msg");
        request.replyJson(200, answer);
    }

    static JsonObject res(int code, String msg, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("resultCode", code);
        res.addProperty("msg", msg);
        if (data != null) {
            res.add("data", data);
        }
        return res;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The account of the authToken header; refused when there is none or it is unknown. */
    private StubData.Account signedIn(StubServer.Request request) {
        StubData.Account account = data.accountOfToken(request.header("authToken"));
        if (account == null) {
            throw new Refused(NOT_SIGNED_IN, "登录已失效，请重新登录");
        }
        return account;
    }

    /** The studentId of the body, which must be a student of the signed-in account. */
    private long ownStudent(StubServer.Request request, JsonObject body) {
        StubData.Account account = signedIn(request);
        long studentId;
        try {
            studentId = Long.parseLong(text(body, "studentId"));
        } catch (NumberFormatException e) {
            throw new Refused(BAD_REQUEST, "学生id无效: " + text(body, "studentId"));
        }
        if (!account.hasStudent(studentId)) {
            throw new Refused(NOT_YOUR_STUDENT, "该学生不属于当前账号");
        }
        return studentId;
    }

    // --- user ---

    /** user/studentLogin: phoneNo and password; answers the token in account and the students. */
    private JsonObject studentLogin(StubServer.Request request, JsonObject body) {
        String phoneNo = text(body, "phoneNo");
        String password = text(body, "password");
        if (blank(phoneNo) || blank(password)) {
            throw new Refused(BAD_REQUEST, "手机号和密码不能为空");
        }
        StubData.Account account = data.account(phoneNo.trim());
        if (account == null || !account.password.equals(password)) {
            throw new Refused(WRONG_LOGIN, "手机号或密码错误");
        }
        JsonObject students = new JsonObject();
        students.add("studentLoginVos", data.studentsOf(account));
        JsonObject res = res(OK, "登录成功", students);
        res.addProperty("account", data.issueToken(account.phoneNo));
        return res;
    }

    /**
     * user/resetLoginPwd: phoneNo, smsVerifCode (the latest code sent to that phone),
     * newPassword and confirmPassword; the password changes for the server's life.
     */
    private JsonObject resetLoginPwd(StubServer.Request request, JsonObject body) {
        String phoneNo = text(body, "phoneNo");
        String code = text(body, "smsVerifCode");
        String newPassword = text(body, "newPassword");
        if (blank(phoneNo) || blank(code) || blank(newPassword)) {
            throw new Refused(BAD_REQUEST, "手机号、验证码和新密码不能为空");
        }
        if (!newPassword.equals(text(body, "confirmPassword"))) {
            throw new Refused(PASSWORDS_DIFFER, "两次输入的密码不一致");
        }
        StubData.Account account = data.account(phoneNo.trim());
        if (account == null) {
            throw new Refused(NOT_REGISTERED, "该手机号未注册");
        }
        if (!data.smsCodeMatches(account.phoneNo, code.trim())) {
            throw new Refused(WRONG_SMS_CODE, "验证码错误或已过期");
        }
        data.useSmsCode(account.phoneNo);
        data.setPassword(account, newPassword);
        StubServer.log("password of " + account.phoneNo + " changed");
        return res(OK, "密码修改成功", null);
    }

    // --- message ---

    /** message/smsSendCode: phoneNo (a registered one); a new 6-digit code goes to the log. */
    private JsonObject smsSendCode(StubServer.Request request, JsonObject body) {
        if (body.has("smsVerifCode") || body.has("newPassword")) {
            StubServer.log("note: message/smsSendCode carries smsVerifCode/newPassword; it only sends a code"
                    + " (the password reset is user/resetLoginPwd)");
        }
        String phoneNo = text(body, "phoneNo");
        if (blank(phoneNo) || !phoneNo.trim().matches("1[3-9]\\d{9}")) {
            throw new Refused(BAD_REQUEST, "请输入正确的手机号");
        }
        StubData.Account account = data.account(phoneNo.trim());
        if (account == null) {
            throw new Refused(NOT_REGISTERED, "该手机号未注册");
        }
        String code = data.newSmsCode(account.phoneNo);
        StubServer.log("SMS to " + account.phoneNo + ": " + code);
        return res(OK, "验证码已发送", null);
    }

    // --- course ---

    /** course/queryClassListByStudentId: the student's regular classes. */
    private JsonObject queryClassListByStudentId(StubServer.Request request, JsonObject body) {
        JsonObject classes = new JsonObject();
        classes.add("courseDetailLists", data.regularClassesOf(ownStudent(request, body)));
        return res(OK, "成功", classes);
    }

    /** course/queryTrialCourseList: the trial courses, one per home-screen tab. */
    private JsonObject queryTrialCourseList(StubServer.Request request, JsonObject body) {
        ownStudent(request, body);
        JsonObject courses = new JsonObject();
        courses.add("courseList", data.trialCourses());
        return res(OK, "成功", courses);
    }

    // --- system ---

    /** system/appVersion: the latest version for updateFrom, its download address on this server. */
    private JsonObject appVersion(StubServer.Request request, JsonObject body) {
        String platform = text(body, "updateFrom");
        JsonObject version = data.appVersion(platform);
        if (version == null) {
            throw new Refused(NO_VERSION, "没有该平台的版本: " + platform);
        }
        if (version.has("downloadUrl")) {
            version.addProperty("downloadUrl", request.absolute(version.get("downloadUrl").getAsString()));
        }
        return res(OK, "成功", version);
    }

    // --- home (/seltenia/) ---

    /** /seltenia/home/queryBannerList: the banners of appName, addresses on this server. */
    private JsonObject queryBannerList(StubServer.Request request, JsonObject body) {
        JsonArray banners = data.banners(text(body, "appName"));
        for (JsonElement element : banners) {
            JsonObject banner = element.getAsJsonObject();
            for (String field : new String[]{"bannerUrl", "jumpUrl"}) {
                if (banner.has(field)) {
                    banner.addProperty(field, request.absolute(banner.get(field).getAsString()));
                }
            }
        }
        JsonObject list = new JsonObject();
        list.add("bannerList", banners);
        return res(OK, "成功", list);
    }

    // --- files ---

    /** GET (or HEAD) of a file of the data file's "files". */
    void file(StubServer.Request request) throws IOException {
        JsonObject file = data.file(request.path);
        if (file == null || !("GET".equals(request.method) || "HEAD".equals(request.method))) {
            request.replyText(404, "not found");
            return;
        }
        byte[] bytes = file.has("base64")
                ? Base64.getDecoder().decode(file.get("base64").getAsString())
                : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        request.note = bytes.length + " bytes";
        request.reply(200, file.get("contentType").getAsString(), bytes);
    }
}
