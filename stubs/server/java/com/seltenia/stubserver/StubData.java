/*
 * Stand-in for the app's own backend and the classroom cloud: the data of the
 * stand-in server, read once from stubs/server/data.json and then kept in memory (passwords,
 * tokens and SMS codes change here, never in the file).
 */
package com.seltenia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StubData {
    /** How long an SMS code may be used. */
    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** A time relative to the moment of the answer: +30m, +3h, -30d. */
    private static final Pattern RELATIVE_TIME = Pattern.compile("([+-])(\\d+)([mhd])");

    private final JsonObject root;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> phoneByToken = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A phone number that signs in, its password and the students it may sign in as. */
    static final class Account {
        final String phoneNo;
        String password;
        final JsonArray students;

        Account(String phoneNo, String password, JsonArray students) {
            this.phoneNo = phoneNo;
            this.password = password;
            this.students = students;
        }

        boolean hasStudent(long studentId) {
            for (JsonElement student : students) {
                if (student.getAsJsonObject().get("id").getAsLong() == studentId) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private StubData(JsonObject root) {
        this.root = root;
        for (JsonElement element : array("accounts")) {
            JsonObject account = element.getAsJsonObject();
            String phoneNo = account.get("phoneNo").getAsString();
            accounts.put(phoneNo, new Account(phoneNo, account.get("password").getAsString(), account.getAsJsonArray("students")));
        }
    }

    static StubData load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = StubServer.GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                throw new JsonParseException("empty data file");
            }
            return new StubData(root);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot read data file " + file.toAbsolutePath(), e);
        } catch (RuntimeException e) {
            throw new IllegalStateException("stub server: bad data file " + file.toAbsolutePath() + ": " + e.getMessage(), e);
        }
    }

    private JsonArray array(String name) {
        JsonArray array = root.getAsJsonArray(name);
        return array != null ? array : new JsonArray();
    }

    // --- accounts, tokens, SMS codes ---

    synchronized Account account(String phoneNo) {
        return phoneNo == null ? null : accounts.get(phoneNo);
    }

    synchronized void setPassword(Account account, String password) {
        account.password = password;
    }

    /** A new token for the phone number; it stays good for the server's life. */
    synchronized String issueToken(String phoneNo) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        phoneByToken.put(token, phoneNo);
        return token;
    }

    synchronized Account accountOfToken(String token) {
        return token == null ? null : account(phoneByToken.get(token));
    }

    /** A new 6-digit code for the phone number; it replaces the one before. */
    synchronized String newSmsCode(String phoneNo) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phoneNo, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        return code;
    }

    /** True when code is the phone number's latest code and has not expired. */
    synchronized boolean smsCodeMatches(String phoneNo, String code) {
        SmsCode sms = smsCodes.get(phoneNo);
        return sms != null && sms.code.equals(code) && System.currentTimeMillis() <= sms.expiresAt;
    }

    /** A code is good for one use. */
    synchronized void useSmsCode(String phoneNo) {
        smsCodes.remove(phoneNo);
    }

    // --- what is listed ---

    /** The students of the account as the login answer lists them (with the account's phone number). */
    synchronized JsonArray studentsOf(Account account) {
        JsonArray list = new JsonArray();
        for (JsonElement element : account.students) {
            JsonObject student = element.getAsJsonObject().deepCopy();
            student.addProperty("phoneNo", account.phoneNo);
            list.add(student);
        }
        return list;
    }

    /** The regular classes the student is in, times made real. */
    JsonArray regularClassesOf(long studentId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : array("regularClasses")) {
            JsonObject course = element.getAsJsonObject();
            JsonArray studentIds = course.getAsJsonArray("studentIds");
            boolean member = false;
            for (int i = 0; studentIds != null && i < studentIds.size(); i++) {
                member |= studentIds.get(i).getAsLong() == studentId;
            }
            if (member) {
                JsonObject detail = courseDetail(course);
                detail.remove("studentIds");
                list.add(detail);
            }
        }
        return list;
    }

    /** The trial courses, one per home-screen tab in tab order, each with its classes. */
    JsonArray trialCourses() {
        JsonArray list = new JsonArray();
        for (JsonElement element : array("trialCourses")) {
            JsonArray details = new JsonArray();
            JsonArray classes = element.getAsJsonObject().getAsJsonArray("courseDetailLists");
            for (int i = 0; classes != null && i < classes.size(); i++) {
                details.add(courseDetail(classes.get(i).getAsJsonObject()));
            }
            JsonObject course = new JsonObject();
            course.add("courseDetailLists", details);
            list.add(course);
        }
        return list;
    }

    /** The latest version for a platform (updateVersion, downloadUrl, forceUpdate), or null. */
    JsonObject appVersion(String platform) {
        JsonObject versions = root.getAsJsonObject("appVersion");
        JsonObject version = versions == null || platform == null ? null : versions.getAsJsonObject(platform);
        return version == null ? null : version.deepCopy();
    }

    /** The banners of an app, in display order. */
    JsonArray banners(String appName) {
        JsonObject banners = root.getAsJsonObject("banners");
        JsonArray list = banners == null || appName == null ? null : banners.getAsJsonArray(appName);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /** A top-level object of the data file (a copy), empty when there is none. */
    synchronized JsonObject object(String name) {
        JsonElement value = root.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** A top-level object of the data file itself, made when missing, for what changes while the server runs: use it under synchronized (this). */
    synchronized JsonObject liveObject(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** A file served at path: contentType and text or base64; null when there is none. */
    JsonObject file(String path) {
        JsonObject files = root.getAsJsonObject("files");
        return files == null ? null : files.getAsJsonObject(path);
    }

    // --- times ---

    private static JsonObject courseDetail(JsonObject course) {
        JsonObject detail = course.deepCopy();
        resolveTime(detail, "recentClassTime", "yyyy-MM-dd HH:mm:ss");
        resolveTime(detail, "startAttendClassDate", "yyyy-MM-dd");
        resolveTime(detail, "endAttendClassDate", "yyyy-MM-dd");
        return detail;
    }

    private static void resolveTime(JsonObject detail, String field, String pattern) {
        JsonElement value = detail.get(field);
        if (value != null && value.isJsonPrimitive()) {
            detail.addProperty(field, resolveTime(value.getAsString(), pattern));
        }
    }

    /** "+30m", "+3h", "-30d" from now (to the whole minute) in pattern; other values as they are. */
    static String resolveTime(String value, String pattern) {
        Matcher m = RELATIVE_TIME.matcher(value.trim());
        if (!m.matches()) {
            return value;
        }
        long unit = m.group(3).equals("m") ? 60_000L : m.group(3).equals("h") ? 3_600_000L : 86_400_000L;
        long offset = Long.parseLong(m.group(2)) * unit * (m.group(1).equals("-") ? -1 : 1);
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(now + offset));
    }
}
