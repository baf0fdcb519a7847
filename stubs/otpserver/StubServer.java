// Stand-in for the app's servers (not to be had here): its REST server, an organization's
// provisioning server and the document site, in one small HTTP server on a loopback port. Its
// data comes from server-data.json; its state lives in memory and its answers are computed from
// the requests and that state.
package otpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    public static final String PROFILE_PATH = "/arcotafm/controller_aotp.jsp";
    private static final int DIGITS = 6;
    private static final int PERIOD = 30;
    private static final Pattern MEMBERS = Pattern.compile("/api/Accounts/Domains/(\\d+)/Members");

    private final HttpServer http;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    /** A provisioned account: its key, its domain and the devices that are members of it. */
    public static class Account {
        public final String org;
        public final String accountId;
        public byte[] key;
        public final int domainId;
        public final List<Member> members = new ArrayList<>();

        Account(String org, String accountId, int domainId) {
            this.org = org;
            this.accountId = accountId;
            this.domainId = domainId;
        }
    }

    public static class Member {
        public int id;
        public Device device;
        public boolean master;
        public boolean active = true;
    }

    public static class Device {
        public int id;
        public String deviceId;
        public String deviceModel;
        public String platform;
        public User user;
        public JsonObject profile;
    }

    public static class User {
        public String guid;
        final LinkedList<String> tokens = new LinkedList<>();
        public final Set<Integer> read = new HashSet<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, User> usersByToken = new HashMap<>();
    public final Map<String, JsonObject> loginRequests = new LinkedHashMap<>();
    public final List<JsonObject> errorReports = new ArrayList<>();
    public final List<String> languages = new ArrayList<>();
    /** Every request, as method and path, in the order it came. */
    public final List<String> requests = new ArrayList<>();

    private StubServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("server-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port and points the app's settings at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty("mellaren.baseUrl", server.url());
        System.setProperty("mellaren.docUrl", server.url());
        System.setProperty("mellaren.profileUrl", server.url() + PROFILE_PATH);
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The data read at start; the code that starts the server may add to it. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private static class Reply extends Exception {
        final int status;
        final String body;

        Reply(int status, String body) {
            super(body);
            this.status = status;
            this.body = body;
        }
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("name", status == 401 ? "Unauthorized" : status == 404 ? "NotFound" : "BadRequest");
        body.addProperty("message", message);
        return new Reply(status, body.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                String language = exchange.getRequestHeaders().getFirst("Accept-Language");
                if (language != null) languages.add(language);
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                String path = exchange.getRequestURI().getPath();
                requests.add(exchange.getRequestMethod() + " " + path);
                if (path.startsWith("/docs/")) type = "text/html; charset=utf-8";
                JsonElement answer = route(exchange.getRequestMethod() + " " + path, exchange, request);
                body = answer == null ? "" : answer.toString();
                if (answer == null) status = 204;
                else if (answer.isJsonPrimitive()) body = answer.getAsString();
            }
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (Exception e) {
            status = 400;
            body = error(400, String.valueOf(e.getMessage())).body;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status != 204) out.write(bytes);
        }
    }

    private JsonElement route(String route, HttpExchange exchange, JsonObject request) throws Exception {
        Matcher members = MEMBERS.matcher(exchange.getRequestURI().getPath());
        if (members.matches()) {
            int domainId = Integer.parseInt(members.group(1));
            return route.startsWith("GET") ? members(user(exchange), domainId) : deleteMembership(user(exchange), domainId);
        }
        switch (route) {
            case "POST " + PROFILE_PATH:
                return provision(exchange.getRequestURI(), request);
            case "POST /api/Accounts/Login":
                return login(exchange, request);
            case "POST /api/Accounts/Registration":
                return register(exchange, request);
            case "POST /api/Accounts/CheckRegistration":
                return checkRegistration(request);
            case "GET /api/Accounts/Domains":
                return domains(user(exchange));
            case "POST /api/Accounts/ResponseAuthenticationRequest":
                return answerLoginRequest(user(exchange), request);
            case "GET /api/MobileDevices":
                return thisDevice(user(exchange));
            case "PUT /api/MobileDevices/Profile":
                for (Device device : devices.values()) {
                    if (device.user == user(exchange)) device.profile = request;
                }
                return null;
            case "GET /api/MobileDevices/Badge":
                return badge(user(exchange));
            case "GET /api/MobileDevices/Notifications":
                return notifications(user(exchange), exchange.getRequestURI());
            case "PUT /api/MobileDevices/ReadAll":
                User reader = user(exchange);
                for (JsonElement n : data.getAsJsonArray("notifications")) reader.read.add(n.getAsJsonObject().get("id").getAsInt());
                return null;
            case "GET /api/Organizations/Published":
                return organizations();
            case "GET /api/Versions":
                return list(data.getAsJsonArray("versions"));
            case "GET /api/MobileConfigs":
                return list(data.getAsJsonArray("mobileConfigs"));
            case "POST /api/ErrorReports":
                errorReports.add(request);
                return null;
            case "POST /stub/LoginRequests":
                return raiseLoginRequest(request.get("organizationCode").getAsString(),
                        request.get("accountId").getAsString(), request.get("ip").getAsString());
            default:
                String[] parts = exchange.getRequestURI().getPath().split("/");
                if (route.startsWith("GET /docs/") && parts.length == 4 && data.getAsJsonObject("docs").has(parts[2])) {
                    JsonObject docs = data.getAsJsonObject("docs").getAsJsonObject(parts[2]);
                    String page = parts[3].replace(".html", "");
                    if (docs.has(page)) return docs.get(page);
                }
                throw error(404, "No route " + route);
        }
    }

    private User user(HttpExchange exchange) throws Reply {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        User user = header == null ? null : usersByToken.get(header.replace("Bearer ", ""));
        if (user == null) throw error(401, "Unauthorized");
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        user.tokens.addFirst(token);
        usersByToken.put(token, user);
        // The few tokens before the newest stay valid, for calls already under way.
        while (user.tokens.size() > 4) usersByToken.remove(user.tokens.removeLast());
        return token;
    }

    private JsonObject enrolment(String org, String accountId) {
        for (JsonElement e : data.getAsJsonArray("enrolments")) {
            JsonObject enrolment = e.getAsJsonObject();
            if (enrolment.get("org").getAsString().equals(org) && enrolment.get("accountId").getAsString().equals(accountId))
                return enrolment;
        }
        return null;
    }

    /** Adds a pending enrolment, as the organization would before it hands out the code. */
    public synchronized void addEnrolment(String org, String accountId, String activationCode, boolean pin) {
        JsonObject enrolment = new JsonObject();
        enrolment.addProperty("org", org);
        enrolment.addProperty("accountId", accountId);
        enrolment.addProperty("activationCode", activationCode);
        enrolment.addProperty("pin", pin);
        data.getAsJsonArray("enrolments").add(enrolment);
    }

    private JsonObject provision(URI uri, JsonObject request) throws Reply {
        Map<String, String> query = query(uri);
        String org = query.get("profile");
        String accountId = request.get("userId").getAsString();
        JsonObject enrolment = enrolment(org, accountId);
        boolean reset = "true".equals(query.get("fyp"));
        if (enrolment == null || (reset && !accounts.containsKey(org + "/" + accountId))) {
            throw provisioningError("22", "Unknown account");
        }
        if (!enrolment.get("activationCode").getAsString().equals(request.get("activationCode").getAsString())) {
            throw provisioningError("23", "Wrong activation code");
        }
        JsonObject answer = new JsonObject();
        boolean pinWanted = enrolment.get("pin").getAsBoolean();
        answer.addProperty("pinRequired", pinWanted);
        if (pinWanted && !request.get("pinGiven").getAsBoolean()) return answer;
        Account account = accounts.computeIfAbsent(org + "/" + accountId, k -> new Account(org, accountId, nextId++));
        account.key = new byte[20];
        random.nextBytes(account.key);
        answer.addProperty("org", org);
        answer.addProperty("accountId", accountId);
        answer.addProperty("key", Base64.getEncoder().encodeToString(account.key));
        answer.addProperty("digits", DIGITS);
        answer.addProperty("period", PERIOD);
        return answer;
    }

    private static Reply provisioningError(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        body.addProperty("message", message);
        return new Reply(403, body.toString());
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    /** The OTP of the account's key at the time step, as RFC 6238 computes it. */
    public static String otp(byte[] key, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%0" + DIGITS + "d", binary % (int) Math.pow(10, DIGITS));
    }

    /** Whether the OTP fits the account's key at the current time step or one next to it. */
    public boolean acceptsOtp(Account account, String oneTimePassword) throws Exception {
        long step = System.currentTimeMillis() / 1000 / PERIOD;
        for (long s = step - 1; s <= step + 1; s++) {
            if (otp(account.key, s).equals(oneTimePassword)) return true;
        }
        return false;
    }

    private JsonObject login(HttpExchange exchange, JsonObject request) throws Reply {
        User user = user(exchange);
        if (!user.guid.equals(request.get("userGuid").getAsString())) throw error(401, "Unauthorized");
        return token(user, newToken(user));
    }

    private static JsonObject token(User user, String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("userGuid", user.guid);
        return answer;
    }

    private JsonObject register(HttpExchange exchange, JsonObject request) throws Exception {
        Account account = accounts.get(request.get("organizationCode").getAsString() + "/" + request.get("accountId").getAsString());
        if (account == null || account.key == null) throw error(404, "The account is not provisioned");
        if (!acceptsOtp(account, request.get("oneTimePassword").getAsString())) throw error(400, "The one-time password is wrong");
        JsonObject mobileDevice = request.getAsJsonObject("mobileDevice");
        Device device = devices.get(mobileDevice.get("deviceId").getAsString());
        User user;
        try {
            user = user(exchange);
        } catch (Reply noToken) {
            user = device != null ? device.user : null;
        }
        String token;
        if (user == null) {
            user = new User();
            user.guid = UUID.randomUUID().toString();
            token = newToken(user);
        } else {
            token = user.tokens.getFirst();
        }
        if (device == null) {
            device = new Device();
            device.id = nextId++;
            device.deviceId = mobileDevice.get("deviceId").getAsString();
            devices.put(device.deviceId, device);
        }
        device.deviceModel = mobileDevice.get("deviceModel").getAsString();
        device.platform = mobileDevice.get("platform").getAsString();
        device.user = user;
        Member member = member(account, device);
        if (member == null) {
            member = new Member();
            member.id = nextId++;
            member.device = device;
            member.master = account.members.isEmpty();
            account.members.add(member);
        }
        member.active = true;
        return token(user, token);
    }

    private static Member member(Account account, Device device) {
        for (Member member : account.members) {
            if (member.device == device) return member;
        }
        return null;
    }

    private JsonObject checkRegistration(JsonObject request) throws Reply {
        String org = request.get("organizationCode").getAsString();
        String accountId = request.get("accountId").getAsString();
        if (enrolment(org, accountId) == null) throw error(400, "Unknown account");
        Account account = accounts.get(org + "/" + accountId);
        Member member = account == null ? null : member(account, devices.get(request.get("deviceId").getAsString()));
        String action = request.get("registrationAction").getAsString();
        if ("Enroll".equals(action) && member != null && member.active)
            throw error(400, "The account is already registered on this device");
        if ("ResetPin".equals(action) && account == null) throw error(400, "The account is not enrolled");
        if (!"Enroll".equals(action) && !"ResetPin".equals(action)) throw error(400, "Unknown action " + action);
        return new JsonObject();
    }

    private int orgId(String code) {
        for (JsonElement e : data.getAsJsonArray("organizations")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject().get("id").getAsInt();
        }
        return 0;
    }

    private static JsonObject memberJson(Member member) {
        JsonObject device = new JsonObject();
        device.addProperty("id", member.device.id);
        device.addProperty("deviceModel", member.device.deviceModel);
        device.addProperty("platform", member.device.platform);
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("master", member.master);
        json.addProperty("active", member.active);
        json.add("mobileDevice", device);
        return json;
    }

    private boolean isMember(Account account, User user) {
        for (Member member : account.members) {
            if (member.device.user == user) return true;
        }
        return false;
    }

    private JsonObject domains(User user) {
        JsonArray list = new JsonArray();
        for (Account account : accounts.values()) {
            if (!isMember(account, user)) continue;
            JsonObject domain = new JsonObject();
            domain.addProperty("id", account.domainId);
            domain.addProperty("organizationId", orgId(account.org));
            domain.addProperty("accountId", account.accountId);
            JsonArray memberList = new JsonArray();
            for (Member member : account.members) memberList.add(memberJson(member));
            domain.add("accountMembers", memberList);
            list.add(domain);
        }
        return list(list);
    }

    private Account domain(int domainId) throws Reply {
        for (Account account : accounts.values()) {
            if (account.domainId == domainId) return account;
        }
        throw error(404, "No such domain");
    }

    private JsonObject members(User user, int domainId) throws Reply {
        Account account = domain(domainId);
        if (!isMember(account, user)) throw error(404, "Not a member of this domain");
        JsonArray list = new JsonArray();
        for (Member member : account.members) list.add(memberJson(member));
        return list(list);
    }

    private JsonElement deleteMembership(User user, int domainId) throws Reply {
        Account account = domain(domainId);
        if (!account.members.removeIf(member -> member.device.user == user)) throw error(404, "Not a member of this domain");
        return null;
    }

    private JsonObject thisDevice(User user) throws Reply {
        Device found = null;
        for (Device device : devices.values()) {
            if (device.user == user) found = device;
        }
        if (found == null) throw error(404, "No device");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", found.id);
        return answer;
    }

    private JsonObject badge(User user) {
        int unread = 0;
        for (JsonElement n : data.getAsJsonArray("notifications")) {
            if (!user.read.contains(n.getAsJsonObject().get("id").getAsInt())) unread++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", unread);
        return answer;
    }

    private JsonObject notifications(User user, URI uri) {
        Map<String, String> query = query(uri);
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notifications")) all.add(0, e.getAsJsonObject());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject n = all.get(i);
            JsonObject notification = new JsonObject();
            notification.addProperty("id", n.get("id").getAsInt());
            notification.add("publishDate", n.get("publishDate"));
            notification.add("sentAt", n.get("sentAt"));
            notification.add("show", n.get("show"));
            JsonArray contents = new JsonArray();
            for (Map.Entry<String, JsonElement> c : n.getAsJsonObject("contents").entrySet()) {
                JsonObject content = c.getValue().getAsJsonObject().deepCopy();
                content.addProperty("language", c.getKey());
                contents.add(content);
            }
            notification.add("notificationContents", contents);
            JsonObject item = new JsonObject();
            item.addProperty("id", n.get("id").getAsInt());
            item.addProperty("read", user.read.contains(n.get("id").getAsInt()));
            item.add("notification", notification);
            list.add(item);
        }
        JsonObject answer = list(list);
        answer.addProperty("count", all.size());
        return answer;
    }

    private static JsonArray languageItems(JsonObject texts, String field) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("language", e.getKey());
            item.add(field, e.getValue());
            items.add(item);
        }
        return items;
    }

    private JsonObject organizations() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("organizations")) {
            JsonObject org = e.getAsJsonObject();
            JsonObject validation = org.getAsJsonObject("validation");
            JsonObject v = new JsonObject();
            v.add("id", validation.get("id"));
            v.add("method", validation.get("method"));
            v.add("length", validation.get("length"));
            v.add("organizationValidationMessages", languageItems(validation.getAsJsonObject("messages"), "message"));
            JsonObject item = new JsonObject();
            item.add("id", org.get("id"));
            item.add("code", org.get("code"));
            item.add("priority", org.get("priority"));
            item.add("organizationProfiles", languageItems(org.getAsJsonObject("names"), "name"));
            item.add("organizationValidation", v);
            list.add(item);
        }
        return list(list);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.add("data", items);
        return answer;
    }

    /**
     * Raises a login request for an enrolled account, as a site would, and returns the push
     * payload that the app receives through JPush.
     */
    public synchronized JsonObject raiseLoginRequest(String org, String accountId, String ip) throws Reply {
        if (!accounts.containsKey(org + "/" + accountId)) throw error(404, "No such account");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "authentication");
        payload.addProperty("accountId", accountId);
        payload.addProperty("ip", ip);
        payload.addProperty("createdAt", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
        payload.addProperty("requestId", UUID.randomUUID().toString());
        loginRequests.put(payload.get("requestId").getAsString(), payload);
        return payload;
    }

    private JsonElement answerLoginRequest(User user, JsonObject request) throws Reply {
        JsonObject loginRequest = loginRequests.get(request.get("guid").getAsString());
        if (loginRequest == null) throw error(404, "No such authentication request");
        loginRequest.add("accept", request.get("accept"));
        return null;
    }
}
