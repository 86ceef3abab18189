/*
 * Stand-in for the app's REST backend (login, upgrade record, facility with zones and devices,
 * facility users, SOS calls with their SOP tasks, check-in, ack, task completion, password change,
 * zone map images), which cannot be had here. Written from the app's callers: the paths are those
 * of com.jalsatec.zhjj.bean.Constants, the replies carry the fields the app's beans read.
 *
 * Start it from the project folder (port on the command line, data file optional):
 *   java -cp ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar \
 *       stubs/backend/com/jalsatec/zhjj/backend/BackendStub.java 8765 [stubs/backend/data.json]
 *
 * It listens on 127.0.0.1, reads one JSON data file ("{base}" in it becomes the server's own URL)
 * and keeps its state in memory, changed by the calls. Success answers {"code":0,"data":[...]},
 * a refusal {"code":<non-zero>,"message":"..."}. Login answers 401 to a wrong or missing Basic
 * credential and otherwise sets the session cookie; every other call needs that cookie or answers
 * 401, except the upgrade check and the upgrade file, which the app fetches before it logs in.
 * A user is online when checked in within the last minute; one who never checked in keeps the
 * data file's "online" flag.
 */
package com.jalsatec.zhjj.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendStub {

    private static final String SESSION_COOKIE = "SESSION";
    private static final long ONLINE_MILLIS = 60 * 1000;

    private static final Pattern FACILITY = Pattern.compile("GET /gz/med/app/facilities/(\\d+)");
    private static final Pattern FACILITY_USERS = Pattern.compile("GET /gz/med/app/users/facilities/(\\d+)");
    private static final Pattern SOS = Pattern.compile("GET /gz/med/app/sos/(\\d+)");
    private static final Pattern MAP = Pattern.compile("GET /gz/med/app/maps/(\\d+)\\.png");

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 1 ? args[1] : "stubs/backend/data.json";
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), Paths.get(dataFile));
        stub.start();
        System.out.println("Backend stand-in at " + stub.getBaseUrl() + " with " + dataFile);
    }

    private final HttpServer server;
    private final String baseUrl;
    private final Path dataFile;

    private JSONObject facility;
    private JSONArray users;
    private JSONArray soses;
    private JSONObject upgrade;
    /** Session cookie value to account id. */
    private final Map<String, Long> sessions = new HashMap<>();
    /** Account id to the time of its last check-in. */
    private final Map<Long, Long> lastCheckIns = new HashMap<>();
    private final JSONArray checkIns = new JSONArray();
    private final JSONArray acks = new JSONArray();
    private final List<String> requests = new ArrayList<>();

    /**
     * Binds 127.0.0.1 at the port (0: a free one) and loads the data file; start() serves.
     */
    public BackendStub(int port, Path dataFile) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        this.dataFile = dataFile;
        server.createContext("/", this::handle);
        reset();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * http://127.0.0.1:PORT, the value for the app's zhjj.url.base.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Reloads the data file and forgets sessions, check-ins, acks and the request log.
     */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            JSONObject data = JSON.parseObject(text);
            facility = data.getJSONObject("facility");
            users = data.getJSONArray("users");
            soses = data.getJSONArray("soses");
            upgrade = data.getJSONObject("upgrade");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        sessions.clear();
        lastCheckIns.clear();
        checkIns.clear();
        acks.clear();
        requests.clear();
    }

    public synchronized void setUpgradeVer(String upgradeVer) {
        upgrade.put("upgradeVer", upgradeVer);
    }

    /**
     * Adds a pending SOS in the facility with one open task per summary; returns its id.
     */
    public synchronized long addSos(String sourceType, long sourceId, String... taskSummaries) {
        long sosId = 0;
        long taskId = 0;
        for (JSONObject sos : objects(soses)) {
            sosId = Math.max(sosId, sos.getLongValue("id"));
            for (JSONObject task : objects(sos.getJSONArray("sopTasks"))) {
                taskId = Math.max(taskId, task.getLongValue("id"));
            }
        }
        JSONArray tasks = new JSONArray();
        for (String summary : taskSummaries) {
            JSONObject task = new JSONObject();
            task.put("id", ++taskId);
            task.put("summary", summary);
            tasks.add(task);
        }
        JSONObject sos = new JSONObject();
        sos.put("id", ++sosId);
        sos.put("facilityId", facility.getLongValue("id"));
        sos.put("sourceType", sourceType);
        sos.put("sourceId", sourceId);
        sos.put("completed", false);
        sos.put("sopTasks", tasks);
        soses.add(sos);
        return sosId;
    }

    /**
     * Marks the task done by the account (a task already done keeps its first account); its SOS
     * is completed once all its tasks are done. False when no task has that id.
     */
    public synchronized boolean completeTask(long sopTaskId, long accountId) {
        for (JSONObject sos : objects(soses)) {
            JSONArray tasks = sos.getJSONArray("sopTasks");
            for (JSONObject task : objects(tasks)) {
                if (task.getLongValue("id") == sopTaskId) {
                    if (task.get("accountId") == null) {
                        task.put("accountId", accountId);
                    }
                    boolean allDone = true;
                    for (JSONObject other : objects(tasks)) {
                        allDone &= other.get("accountId") != null;
                    }
                    sos.put("completed", allDone);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A copy of the SOS with its tasks, or null.
     */
    public synchronized JSONObject getSos(long sosId) {
        JSONObject sos = findById(soses, "id", sosId);
        return sos == null ? null : copy(sos);
    }

    /**
     * Copies of the check-ins so far: accountId, lat, lon, time (ms).
     */
    public synchronized JSONArray getCheckIns() {
        return copy(checkIns);
    }

    /**
     * Copies of the acks so far: sosId, accountId, lat, lon, time (ms).
     */
    public synchronized JSONArray getAcks() {
        return copy(acks);
    }

    public synchronized String getPassword(String cell) {
        JSONObject user = findUser(cell);
        return user == null ? null : user.getString("password");
    }

    /**
     * The requests so far, as "METHOD /path".
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = refusal(500, 500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply route(HttpExchange exchange, String request, String body) {
        requests.add(request);
        if (request.equals("GET /gz/xlogin")) {
            return login(exchange);
        }
        if (request.equals("POST /gz/app/upgrade")) {
            String sysType = form(body).get("sysType");
            return upgrade.getString("sysType").equals(sysType) ? success(upgrade) : refusal(200, 404, "No upgrade for " + sysType);
        }
        if (request.equals("GET " + upgrade.getString("upgradeUrl").substring(baseUrl.length()))) {
            return new Reply(200, "application/vnd.android.package-archive",
                    "Not an APK: the upgrade file of the backend stand-in.\n".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject user = findById(users, "accountId", sessions.get(sessionCookie(exchange)));
        if (user == null) {
            return refusal(401, 401, "Not logged in");
        }
        long accountId = user.getLongValue("accountId");
        Matcher matcher;
        if ((matcher = FACILITY.matcher(request)).matches()) {
            long facilityId = Long.parseLong(matcher.group(1));
            return facility.getLongValue("id") == facilityId ? success(facility) : refusal(200, 404, "No facility " + facilityId);
        }
        if ((matcher = FACILITY_USERS.matcher(request)).matches()) {
            List<Object> found = new ArrayList<>();
            for (JSONObject each : objects(users)) {
                if (each.getLongValue("facilityId") == Long.parseLong(matcher.group(1))) {
                    found.add(publicUser(each));
                }
            }
            return success(found.toArray());
        }
        if (request.equals("GET /gz/med/app/sos")) {
            List<Object> found = new ArrayList<>();
            for (JSONObject sos : objects(soses)) {
                if (sos.getLongValue("facilityId") == user.getLongValue("facilityId")) {
                    found.add(sos);
                }
            }
            return success(found.toArray());
        }
        if ((matcher = SOS.matcher(request)).matches()) {
            JSONObject sos = findById(soses, "id", Long.parseLong(matcher.group(1)));
            return sos != null ? success(sos) : refusal(200, 404, "No SOS " + matcher.group(1));
        }
        if ((matcher = MAP.matcher(request)).matches()) {
            JSONObject zone = findById(facility.getJSONArray("zones"), "id", Long.parseLong(matcher.group(1)));
            return zone != null ? new Reply(200, "image/png", mapImage(zone.getLongValue("id"))) : refusal(404, 404, "No zone map");
        }
        JSONObject args = request.startsWith("POST ") ? JSON.parseObject(body) : null;
        if (request.equals("POST /gz/med/app/checkin/new")) {
            if (args.get("lat") == null || args.get("lon") == null) {
                return refusal(200, 400, "lat and lon are required");
            }
            JSONObject checkIn = position(accountId, args);
            checkIns.add(checkIn);
            lastCheckIns.put(accountId, checkIn.getLong("time"));
            return success();
        }
        if (request.equals("POST /gz/med/app/sos/ack")) {
            if (findById(soses, "id", args.getLong("sosId")) == null) {
                return refusal(200, 404, "No SOS " + args.get("sosId"));
            }
            JSONObject ack = position(accountId, args);
            ack.put("sosId", args.getLong("sosId"));
            acks.add(ack);
            return success();
        }
        if (request.equals("POST /gz/med/app/sos/tasks/complete")) {
            Long sopTaskId = args.getLong("sopTaskId");
            return sopTaskId != null && completeTask(sopTaskId, accountId) ? success() : refusal(200, 404, "No task " + sopTaskId);
        }
        if (request.equals("POST /gw/site/users/changepwd")) {
            if (!String.valueOf(accountId).equals(args.getString("userId"))) {
                return refusal(200, 403, "Only your own password can be changed");
            }
            if (!user.getString("password").equals(args.getString("oldPassword"))) {
                return refusal(200, 1001, "The old password is wrong");
            }
            String password = args.getString("password");
            if (password == null || password.isEmpty() || !password.equals(args.getString("password2"))) {
                return refusal(200, 1002, "The new passwords do not match");
            }
            user.put("password", password);
            return success();
        }
        return refusal(404, 404, "No such call: " + request);
    }

    /**
     * Answers the user matching the Basic credential and opens a session, or 401.
     */
    private Reply login(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject user = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            // OkHttp's Credentials.basic encodes cell:password as ISO-8859-1.
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.ISO_8859_1);
            int colon = pair.indexOf(':');
            JSONObject candidate = colon < 0 ? null : findUser(pair.substring(0, colon));
            if (candidate != null && candidate.getString("password").equals(pair.substring(colon + 1))) {
                user = candidate;
            }
        }
        if (user == null) {
            return refusal(401, 401, "Wrong cell or password");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.getLong("accountId"));
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        return success(publicUser(user));
    }

    /**
     * The user without the password, online from the last check-in or else the data file's flag.
     */
    private JSONObject publicUser(JSONObject user) {
        JSONObject copy = copy(user);
        copy.remove("password");
        Long checkedIn = lastCheckIns.get(user.getLong("accountId"));
        if (checkedIn != null) {
            copy.put("online", System.currentTimeMillis() - checkedIn < ONLINE_MILLIS);
        }
        return copy;
    }

    private static JSONObject position(long accountId, JSONObject args) {
        JSONObject record = new JSONObject();
        record.put("accountId", accountId);
        record.put("lat", args.getDouble("lat"));
        record.put("lon", args.getDouble("lon"));
        record.put("time", System.currentTimeMillis());
        return record;
    }

    /**
     * A white 800 x 600 PNG with one light grey floor rectangle; its width differs per zone.
     */
    private static byte[] mapImage(long zoneId) {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        int right = 740 - (int) (zoneId % 2) * 100;
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                image.setRGB(x, y, x >= 60 && x < right && y >= 60 && y < 540 ? 0xDDDDDD : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The array's objects themselves (not copies), so changes to them change the state.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private JSONObject findUser(String cell) {
        for (JSONObject user : objects(users)) {
            if (user.getString("cell").equals(cell)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject findById(JSONArray array, String key, Long id) {
        for (JSONObject each : objects(array)) {
            if (id != null && id.equals(each.getLong(key))) {
                return each;
            }
        }
        return null;
    }

    private static String sessionCookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T json) {
        return (T) JSON.parse(JSON.toJSONString(json));
    }

    private static Reply success(Object... data) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("data", copy(new JSONArray(Arrays.asList(data))));
        return new Reply(200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply refusal(int status, int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return new Reply(status, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One answer: HTTP status, content type and body.
     */
    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
