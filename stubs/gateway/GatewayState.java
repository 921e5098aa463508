// Replacement gateway (not part of the app): the state it serves, loaded from the seed, and one answer per operation
// type of the app's @OperationType interfaces, computed from the request and that state. Answers have the shapes of the
// app's model classes (ResultContainer: code 0 and success true on success; a refusal has success false, a code and a message).
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class GatewayState {
    static final int TOKEN_INVALID = 401;
    static final int BAD_CREDENTIALS = 1000002;
    static final int NOT_CHILD_AGE = 1000014;
    static final int NOT_USERS_CHILD = 1000015;
    static final int NOT_MATCH = 1000016;
    static final int CANCELLED = 1000018;
    static final int SERVICE_NOT_FOUND = 200022;
    static final int SERVICE_OFFLINE = 200023;
    static final int DEVICE_LOGGED_OUT = 1000004;

    /** A plain-HTTP answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        String fileName;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    final JSONObject seed;
    private final String base;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // by euid
    private final Map<String, JSONObject> sessions = new HashMap<>(); // token -> {euid, deviceId}
    private final Map<String, JSONObject> accessTokens = new HashMap<>(); // access token -> {euid, expires}
    private final Map<String, JSONArray> devices = new HashMap<>(); // euid -> devices
    private final Map<String, JSONObject> files = new LinkedHashMap<>(); // fileId -> file
    private final Map<String, byte[]> avatars = new HashMap<>(); // euid -> uploaded avatar
    private final Set<String> cancelled = new HashSet<>();
    private final Map<String, Set<String>> readNotices = new HashMap<>(); // euid ("" = anonymous) -> notice ids
    private final Map<String, Set<String>> reportedDomains = new HashMap<>();
    private int counter;
    private final String serverId = UUID.randomUUID().toString().replace("-", ""); // this server, behind its balancer
    final SmartRest rest = new SmartRest(this);

    GatewayState(JSONObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            account.put("password", hash(account.getString("loginName"), account.getString("password")));
            accounts.put(account.getJSONObject("profile").getString("euid"), account);
        }
        for (Object o : seed.getJSONArray("sessions")) {
            JSONObject session = (JSONObject) o;
            if (session.containsKey("expiresAt")) {
                session.put("expires", Instant.parse(session.getString("expiresAt")).toEpochMilli());
            }
            sessions.put(session.getString("token"), session);
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("devices").entrySet()) {
            devices.put(e.getKey(), (JSONArray) e.getValue());
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject file = (JSONObject) o;
            byte[] content = file.containsKey("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                    : file.getString("text").getBytes(StandardCharsets.UTF_8);
            file.put("content", content);
            files.put(file.getString("fileId"), file);
        }
    }

    /** The answer to one RPC call, or null for an operation type this gateway does not have. */
    Object call(String op, JSONArray args, Headers headers) {
        JSONObject arg = args.isEmpty() || !(args.get(0) instanceof JSONObject) ? new JSONObject() : args.getJSONObject(0);
        JSONObject body = arg.containsKey("_requestBody") && arg.get("_requestBody") instanceof JSONObject
                ? arg.getJSONObject("_requestBody") : arg;
        String token = headers.getFirst("TOKEN");
        if (token == null && headers.getFirst("Authorization") != null) {
            token = headers.getFirst("Authorization").replace("Bearer ", "");
        }
        if (token == null) {
            token = arg.getString("TOKEN");
        }
        JSONObject session = session(token);
        String euid = session == null ? null : session.getString("euid");
        if (session != null && session.getBooleanValue("loggedOut")) {
            return fail(DEVICE_LOGGED_OUT, "This device was removed from the account on another device");
        }
        String language = language(headers.getFirst("Accept-Language"));
        switch (op) {
            case "com.gov.safp.portal.usercenter.account.login":
                return login(body, headers, null);
            case "com.gov.safp.portal.usercenter.account.login.child.account":
                return session == null ? refused() : login(body, headers, session);
            case "com.gov.safp.portal.usercenter.entity.list.get":
                return entities(euid);
            case "com.gov.safp.portal.usercenter.account.checkToken": {
                JSONObject r = new JSONObject();
                r.put("success", session != null);
                r.put("code", session != null ? "0" : String.valueOf(TOKEN_INVALID));
                r.put("message", session != null ? "token valid" : "token invalid or expired");
                r.put("requestId", requestId());
                return r;
            }
            case "com.gov.safp.portal.homeservice.querystartpage":
                return ok(pages(seed.getJSONObject("startPage"), arg.getString("osType")));
            case "com.gov.safp.portal.homeservice.introductions":
                return ok(pages(seed.getJSONObject("introductions"), null));
            case "com.gov.safp.portal.dictionary.group.cache.app":
                return ok(dictionary(arg.getString("groupCode"), language));
            case "com.gov.safp.portal.login.url.list":
                return ok(seed.getJSONObject("loginList").toJSONString());
            case "com.gov.safp.portal.input.url.list":
                return ok(seed.getJSONObject("inputList").toJSONString());
            case "com.gov.safp.portal.link.white.list":
                return ok(seed.getJSONObject("whiteList").toJSONString());
            case "com.gov.safp.portal.usercenter.white.list.get":
                return ok(seed.getJSONArray("validHosts"));
            case "com.gov.safp.portal.identities.facial.config":
                return ok(seed.getJSONArray("faceConfig"));
            case "com.gov.safp.applications.services.item.url":
                return serviceUrl(arg.getString("serviceCode"), arg.getString("itemCode"));
            case "com.gov.safp.applications.services.share":
                return share(arg.getString("appId"));
            case "com.gov.safp.portal.usercenter.account.verifySignature":
                return verifySignature(body.getString("url"));
            case "com.gov.safp.portal.identification.center.facialIdentify":
                return facialIdentify(body);
            case "com.gov.safp.portal.messages.notifications.prompts": {
                JSONObject count = new JSONObject();
                count.put("count", notices(euid, null).size() - read(euid).size());
                return ok(count);
            }
            case "com.gov.safp.portal.homeservice.message.notices":
                return ok(noticePage(euid, arg.getString("noticeLabel"), arg.getIntValue("pageNum"), arg.getIntValue("pageSize")));
            case "com.gov.safp.portal.homeservice.message.notices.check": {
                String id = arg.getString("noticeId");
                if (notices(euid, null).stream().noneMatch(n -> n.getString("noticeId").equals(id))) {
                    return fail(404, "no notice " + id);
                }
                return ok(read(euid).add(id));
            }
            case "com.gov.safp.portal.archives.fileId":
                return archive(euid, arg);
            case "mpaas.nebula.apps": {
                // The app center of the mPaaS container: each offline package with its newest version and package URL.
                JSONArray apps = new JSONArray();
                for (Object o : seed.getJSONArray("offlineApps")) {
                    JSONObject app = (JSONObject) ((JSONObject) o).clone();
                    app.put("packageUrl", absolute(app.getString("packageUrl")));
                    apps.add(app);
                }
                return apps;
            }
            case "mpaas.upgrade.checkVersion": {
                // The seed's release is offered, with its status, to a client whose versionCode is older; 201 is
                // "no new version".
                JSONObject release = seed.getJSONObject("release");
                JSONObject r = new JSONObject();
                boolean newer = release.getLongValue("versionCode") > body.getLongValue("versionCode");
                r.put("resultStatus", newer ? release.getIntValue("resultStatus") : 201);
                if (newer) {
                    r.put("upgradeVersion", release.getString("versionName"));
                    r.put("guideMemo", release.getString("guideMemo"));
                }
                return r;
            }
            default:
                break;
        }
        if (!SESSION_OPS.contains(op)) {
            return null;
        }
        if (session == null) {
            return refused();
        }
        JSONObject account = accounts.get(euid);
        switch (op) {
            case "com.gov.safp.portal.usercenter.account.logout":
                sessions.remove(token);
                return ok(account.getString("loginName"));
            case "com.gov.safp.portal.usercenter.account.profiles":
                return ok(profile(account, token));
            case "com.gov.safp.portal.usercenter.account.change.token": {
                JSONObject auth = new JSONObject();
                auth.put("accessToken", newToken("AT"));
                auth.put("refreshToken", newToken("RT"));
                auth.put("expiresIn", seed.getLongValue("authTokenSeconds"));
                // The load balancer's sticky-session cookie, in the form the app reads it (SERVERID=<server>;)
                auth.put("headers", "SERVERID=" + serverId + ";");
                JSONObject access = new JSONObject();
                access.put("euid", euid);
                access.put("expires", System.currentTimeMillis() + seed.getLongValue("authTokenSeconds") * 1000);
                accessTokens.put(auth.getString("accessToken"), access);
                return ok(auth);
            }
            case "com.gov.safp.portal.usercenter.account.check.pwd":
                return ok(account.getString("password").equals(hash(account.getString("loginName"), body.getString("password"))));
            case "com.gov.safp.portal.usercenter.account.avatar.get": {
                String whose = arg.getString("euid") == null ? euid : arg.getString("euid");
                if (!whose.equals(euid) && !account.getJSONArray("children").contains(whose) || !accounts.containsKey(whose)) {
                    return fail(NOT_USERS_CHILD, "no access to the avatar of " + whose);
                }
                return ok(absolute(accounts.get(whose).getJSONObject("profile").getString("avatar")));
            }
            case "com.gov.safp.portal.usercenter.account.child.accounts.delete": {
                JSONArray list = body.getJSONArray("deleteChildrenAccount");
                for (Object o : list == null ? new JSONArray() : list) {
                    if (!account.getJSONArray("children").contains(((JSONObject) o).getString("euid"))) {
                        return fail(NOT_USERS_CHILD, "not a child account of " + account.getString("loginName"));
                    }
                }
                for (Object o : list == null ? new JSONArray() : list) {
                    JSONObject child = (JSONObject) o;
                    sessions.values().removeIf(s -> s.getString("euid").equals(child.getString("euid"))
                            && s.getString("token").equals(child.getString("token")));
                }
                return ok(list == null ? 0 : list.size());
            }
            case "com.gov.safp.v1.account.cancel":
                cancelled.add(euid);
                sessions.values().removeIf(s -> s.getString("euid").equals(euid));
                return ok(euid);
            case "com.gov.safp.portal.applications.device.get": {
                JSONArray list = new JSONArray();
                for (Object o : devices.getOrDefault(euid, new JSONArray())) {
                    JSONObject device = (JSONObject) o;
                    JSONObject shown = new JSONObject();
                    shown.put("id", device.getString("id"));
                    shown.put("deviceBrand", device.getString("deviceBrand"));
                    shown.put("loginTime", device.getString("loginTime"));
                    shown.put("localDevice", device.getString("id").equals(session.getString("deviceId")));
                    list.add(shown);
                }
                return ok(list);
            }
            case "com.gov.safp.portal.applications.device.delete": {
                String id = arg.getString("id");
                JSONArray list = devices.getOrDefault(euid, new JSONArray());
                if (!list.removeIf(o -> ((JSONObject) o).getString("id").equals(id))) {
                    return fail(404, "no device " + id + " on this account");
                }
                // The removed device's sessions are refused from now on as a logged-out device.
                sessions.values().stream().filter(s -> s.getString("euid").equals(euid) && id.equals(s.getString("deviceId")))
                        .forEach(s -> s.put("loggedOut", true));
                return ok(null);
            }
            case "com.gov.safp.portal.homeservice.profiles.mine":
                return ok(seed.getJSONObject("profileLinks").getJSONArray(account.getJSONObject("profile").getString("accountType")).toJSONString());
            case "com.gov.safp.portal.settings.languages": {
                String wanted = arg.getString("language");
                if (!seed.getJSONArray("languages").contains(wanted)) {
                    JSONObject r = fail(400, "unsupported language " + wanted);
                    r.put("data", false);
                    return r;
                }
                account.getJSONObject("profile").put("preferredLanguage", wanted);
                return ok(true);
            }
            case "com.gov.safp.portal.jsapi.domain": {
                Set<String> domains = reportedDomains.computeIfAbsent(euid, k -> new HashSet<>());
                domains.add(body.getString("domain"));
                return ok(new ArrayList<>(domains));
            }
            default:
                return null;
        }
    }

    private static final Set<String> SESSION_OPS = Set.of("com.gov.safp.portal.usercenter.account.logout",
            "com.gov.safp.portal.usercenter.account.profiles", "com.gov.safp.portal.usercenter.account.change.token",
            "com.gov.safp.portal.usercenter.account.check.pwd", "com.gov.safp.portal.usercenter.account.avatar.get",
            "com.gov.safp.portal.usercenter.account.child.accounts.delete", "com.gov.safp.v1.account.cancel",
            "com.gov.safp.portal.applications.device.get", "com.gov.safp.portal.applications.device.delete",
            "com.gov.safp.portal.homeservice.profiles.mine", "com.gov.safp.portal.settings.languages",
            "com.gov.safp.portal.jsapi.domain");

    /** Password login, or (with parent set) a child account's login under the parent's session. */
    private JSONObject login(JSONObject req, Headers headers, JSONObject parent) {
        String loginName = req.getString("loginName");
        JSONObject account = accounts.values().stream().filter(a -> a.getString("loginName").equals(loginName)).findFirst().orElse(null);
        boolean matches = account != null && account.getString("password").equals(hash(loginName, req.getString("password")))
                && (req.getString("accountType") == null || req.getString("accountType").equals(account.getJSONObject("profile").getString("accountType")))
                && (account.getString("entityCode") == null || account.getString("entityCode").equals(req.getString("entityCode")));
        if (!matches) {
            return parent == null ? fail(BAD_CREDENTIALS, "Wrong login name or password") : fail(NOT_MATCH, "Login information does not match");
        }
        String euid = account.getJSONObject("profile").getString("euid");
        if (cancelled.contains(euid)) {
            return fail(CANCELLED, "This account has been cancelled");
        }
        String deviceId = parent == null ? null : parent.getString("deviceId");
        if (parent != null) {
            if (!accounts.get(parent.getString("euid")).getJSONArray("children").contains(euid)) {
                return fail(NOT_USERS_CHILD, "No child of this user was found with these details");
            }
            String birthday = account.getJSONObject("profile").getString("birthday");
            if (birthday == null || Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() >= 18) {
                return fail(NOT_CHILD_AGE, "This account is not a minor");
            }
        } else {
            deviceId = device(euid, headers);
        }
        String token = newToken("T");
        JSONObject session = new JSONObject();
        session.put("token", token);
        session.put("euid", euid);
        session.put("deviceId", deviceId);
        session.put("expires", System.currentTimeMillis() + seed.getLongValue("sessionSeconds") * 1000);
        sessions.put(token, session);
        JSONObject data = profile(account, token);
        return ok(data);
    }

    /** The session of a token, or null for an unknown or expired one (an expired one is dropped). */
    private JSONObject session(String token) {
        return live(sessions, token);
    }

    /** The user of a live access token (from change.token), or null. */
    String euidOfAccess(String token) {
        JSONObject access = live(accessTokens, token);
        return access == null ? null : access.getString("euid");
    }

    /** Ends an access token (from change.token); false when it was not live. */
    boolean revokeAccess(String token) {
        return live(accessTokens, token) != null && accessTokens.remove(token) != null;
    }

    /** The user of a live session token, or null. */
    String euidOf(String token) {
        JSONObject session = session(token);
        return session == null ? null : session.getString("euid");
    }

    /** The entry kept for token (a session or an access token), or null if there is none or it has expired. */
    private static JSONObject live(Map<String, JSONObject> tokens, String token) {
        JSONObject entry = token == null ? null : tokens.get(token);
        if (entry != null && entry.containsKey("expires") && entry.getLongValue("expires") < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return entry;
    }

    /** Passwords are kept only as a salted SHA-256 (the login name is the salt). */
    private static String hash(String loginName, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((loginName + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new java.math.BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device of this login: the account's device with the request's deviceUniqueCode, or a new one. */
    private String device(String euid, Headers headers) {
        String code = headers.getFirst("deviceUniqueCode");
        JSONArray list = devices.computeIfAbsent(euid, k -> new JSONArray());
        JSONObject device = null;
        for (Object o : list) {
            if (code != null && code.equals(((JSONObject) o).getString("uniqueCode"))) {
                device = (JSONObject) o;
            }
        }
        if (device == null) {
            device = new JSONObject();
            device.put("id", "D-" + euid + "-" + (++counter));
            device.put("uniqueCode", code);
            device.put("deviceBrand", headers.getFirst("deviceBrand") != null ? headers.getFirst("deviceBrand") : "Android");
            list.add(device);
        }
        device.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return device.getString("id");
    }

    private JSONObject profile(JSONObject account, String token) {
        JSONObject data = (JSONObject) account.getJSONObject("profile").clone();
        data.put("loginName", account.getString("loginName"));
        data.put("avatar", absolute(data.getString("avatar")));
        data.put("token", token);
        data.put("refreshToken", "R" + token);
        data.put("master", accounts.values().stream().noneMatch(a -> a.getJSONArray("children").contains(data.getString("euid"))));
        return data;
    }

    private JSONObject entities(String euid) {
        JSONObject account = euid == null ? null : accounts.get(euid);
        String only = account == null ? null : account.getString("entityCode");
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("corpEntities")) {
            if (only == null || only.equals(((JSONObject) o).getString("entityCode"))) {
                list.add(o);
            }
        }
        return ok(list);
    }

    private JSONObject pages(JSONObject pages, String osType) {
        JSONArray items = new JSONArray();
        for (Object o : pages.getJSONArray("items")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            if (osType == null || osType.equals(item.remove("osType"))) {
                item.remove("osType");
                item.put("pageUrl", absolute(item.getString("pageUrl")));
                items.add(item);
            }
        }
        JSONObject result = new JSONObject();
        result.put("version", pages.getString("version"));
        result.put("data", items);
        return result;
    }

    /** The groups of one dictionary group code as JSON text: "root#group" -> items, names in the caller's language. */
    private String dictionary(String groupCode, String language) {
        JSONObject groups = seed.getJSONObject("dictionary").getJSONObject(groupCode == null ? "app" : groupCode);
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> group : groups == null ? new JSONObject().entrySet() : groups.entrySet()) {
            JSONArray items = new JSONArray();
            for (Object o : (JSONArray) group.getValue()) {
                JSONObject item = (JSONObject) ((JSONObject) o).clone();
                JSONObject names = (JSONObject) item.remove("names");
                item.put("propertyName", names.containsKey(language) ? names.getString(language) : names.getString("zh-Hant"));
                item.put("parentPropertyCode", group.getKey());
                items.add(item);
            }
            out.put("root#" + group.getKey(), items);
        }
        return out.toJSONString();
    }

    private JSONObject serviceUrl(String serviceCode, String itemCode) {
        JSONObject service = serviceCode == null ? null : seed.getJSONObject("services").getJSONObject(serviceCode);
        if (service == null || itemCode != null && !service.getJSONObject("items").containsKey(itemCode)) {
            return business(SERVICE_NOT_FOUND, "Service not found");
        }
        if (!"online".equals(service.getString("status"))) {
            return business(SERVICE_OFFLINE, "Service is not online");
        }
        return ok(itemCode != null ? service.getJSONObject("items").getString(itemCode) : service.getString("url"));
    }

    private JSONObject share(String appId) {
        JSONObject app = appId == null ? null : seed.getJSONObject("shareApps").getJSONObject(appId);
        if (app == null) {
            return business(SERVICE_NOT_FOUND, "Application not found");
        }
        JSONObject data = (JSONObject) app.clone();
        data.put("appId", appId);
        return ok(data);
    }

    private JSONObject verifySignature(String pageUrl) {
        String host = null;
        try {
            host = pageUrl == null ? null : URI.create(pageUrl).getHost();
        } catch (IllegalArgumentException ignored) {
            // not a URL: not trusted
        }
        boolean trusted = host != null && seed.getJSONArray("trustedSignatureHosts").contains(host);
        JSONObject data = new JSONObject();
        data.put("result", trusted);
        data.put("expiresIn", trusted ? seed.getLong("signatureSeconds") : null);
        return ok(data);
    }

    /** True when the identity in the request is a seed account's and a face image came with it. */
    private Boolean facialIdentify(JSONObject req) {
        if (req.getString("facialData") == null || req.getString("facialData").isEmpty()) {
            return false;
        }
        for (JSONObject account : accounts.values()) {
            JSONObject p = account.getJSONObject("profile");
            if (p.getString("identityNo") != null && p.getString("identityNo").equals(req.getString("idNumber"))
                    && p.getString("namePt").equalsIgnoreCase(String.valueOf(req.getString("namePt")))
                    && (req.getString("birthday") == null || req.getString("birthday").equals(p.getString("birthday")))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> notices(String euid, String label) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("notices")) {
            JSONObject notice = (JSONObject) ((JSONObject) o).clone();
            if (label == null || label.isEmpty() || label.equals(notice.getString("noticeLabel"))) {
                notice.put("status", read(euid).contains(notice.getString("noticeId")) ? "1" : "0");
                list.add(notice);
            }
        }
        list.sort((a, b) -> b.getString("publishTime").compareTo(a.getString("publishTime")));
        return list;
    }

    private Set<String> read(String euid) {
        return readNotices.computeIfAbsent(euid == null ? "" : euid, k -> new HashSet<>());
    }

    private JSONObject noticePage(String euid, String label, int pageNum, int pageSize) {
        List<JSONObject> all = notices(euid, label);
        int size = pageSize <= 0 ? 20 : pageSize;
        int page = Math.max(pageNum, 1);
        JSONObject result = new JSONObject();
        result.put("list", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        result.put("total", all.size());
        result.put("pageNum", page);
        result.put("pageSize", size);
        return result;
    }

    /** An archive's download details, for its owner or for a caller with its share password or download secret. */
    private JSONObject archive(String euid, JSONObject req) {
        JSONObject file = files.get(req.getString("fileId"));
        if (file == null) {
            return fail(404, "File not found");
        }
        boolean allowed = file.getString("owner") == null || file.getString("owner").equals(euid)
                || file.getString("sharePwd") != null && file.getString("sharePwd").equals(req.getString("sharePwd"))
                || file.getString("downloadSecret") != null && file.getString("downloadSecret").equals(req.getString("downloadSecret"));
        if (!allowed) {
            return fail(403, "Wrong share password");
        }
        JSONObject data = new JSONObject();
        data.put("fileId", file.getString("fileId"));
        data.put("fileName", file.getString("name"));
        data.put("size", ((byte[]) file.get("content")).length);
        String secret = file.getString("downloadSecret");
        data.put("downloadUrl", base + "file/api/v2/download?fileId=" + file.getString("fileId")
                + (secret != null ? "&downloadSecret=" + secret : ""));
        return ok(data);
    }

    Reply download(String fileId, String authorization, Map<String, String> query) {
        JSONObject file = fileId == null ? null : files.get(fileId);
        if (file == null) {
            return new Reply(404, "application/json", error(404, "File not found"));
        }
        JSONObject session = authorization == null ? null : session(authorization.replace("Bearer ", ""));
        String owner = file.getString("owner");
        if (owner != null && !(session != null && owner.equals(session.getString("euid")))
                && !owner.equals(query.get("appId"))
                && !(file.getString("downloadSecret") != null && file.getString("downloadSecret").equals(query.get("downloadSecret")))) {
            return new Reply(session == null ? 401 : 403, "application/json", error(session == null ? 401 : 403, "No access to this file"));
        }
        Reply reply = new Reply(200, file.getString("contentType"), (byte[]) file.get("content"));
        reply.fileName = file.getString("name");
        return reply;
    }

    /** Refuses an access token that is not the avatar owner's (null: allowed). */
    private Reply avatarRefused(String whose, String authorization) {
        JSONObject access = live(accessTokens, authorization == null ? null : authorization.replace("Bearer ", ""));
        if (access == null) {
            return new Reply(401, "application/json", error(401, "access token invalid or expired"));
        }
        if (!whose.equals(access.getString("euid"))) {
            return new Reply(403, "application/json", error(403, "no access to the avatar of " + whose));
        }
        return null;
    }

    /** Keeps an uploaded image as the owner's avatar. */
    Reply setAvatar(String whose, byte[] image, String authorization) {
        Reply refused = avatarRefused(whose, authorization);
        if (refused != null) {
            return refused;
        }
        avatars.put(whose, image);
        return new Reply(204, "text/plain", new byte[0]);
    }

    /** The user's avatar (the uploaded one, else a solid-colour 600x400 PNG of their own), for that user's access token only. */
    Reply avatar(String whose, String authorization) throws IOException {
        Reply refused = avatarRefused(whose, authorization);
        if (refused != null) {
            return refused;
        }
        if (avatars.containsKey(whose)) {
            return new Reply(200, "image/jpeg", avatars.get(whose));
        }
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(whose.hashCode() & 0xffffff));
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Stores an upload: to the caller's files (file server, needs a session), or to an app's archives (file-deal, by appId). */
    Reply upload(boolean fileDeal, byte[] content, Map<String, String> fields, String authorization) {
        JSONObject session = authorization == null ? null : session(authorization.replace("Bearer ", ""));
        String owner = fileDeal ? fields.get("appId") : session == null ? null : session.getString("euid");
        if (owner == null) {
            return new Reply(401, "application/json", error(401, fileDeal ? "appId missing" : "token invalid or expired"));
        }
        String name = fields.getOrDefault("filename", "upload.bin");
        String fileId = (fileDeal ? "archives/" : "uploads/") + owner + "/" + (++counter) + "-" + name;
        JSONObject file = new JSONObject();
        file.put("fileId", fileId);
        file.put("name", name);
        file.put("owner", owner);
        file.put("contentType", "application/octet-stream");
        file.put("content", content);
        files.put(fileId, file);
        JSONObject answer = new JSONObject();
        if (fileDeal) {
            JSONObject data = new JSONObject();
            data.put("fileCode", fileId);
            data.put("fileName", name);
            answer = ok(data);
        } else {
            answer.put("file_id", fileId);
            answer.put("file_name", name);
            answer.put("picSrc", base + "file/api/v2/download?fileId=" + fileId);
            answer.put("next_pos", content.length);
            answer.put("current_index", 0);
            answer.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return new Reply(200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] error(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private String language(String header) {
        String wanted = header == null ? "" : header.split(",")[0].trim();
        return seed.getJSONArray("languages").contains(wanted) ? wanted : "zh-Hant";
    }

    private String absolute(String path) {
        return path != null && path.startsWith("/") ? base + path.substring(1) : path;
    }

    String newToken(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private String requestId() {
        return "req-" + (++counter);
    }

    private JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("success", true);
        r.put("message", "ok");
        r.put("requestId", requestId());
        r.put("data", data);
        return r;
    }

    private JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("success", false);
        r.put("message", message);
        r.put("requestId", requestId());
        return r;
    }

    /** A handled request that the business refuses: success with a nonzero code, as the router code reads it. */
    private JSONObject business(int code, String message) {
        JSONObject r = fail(code, message);
        r.put("success", true);
        return r;
    }

    private JSONObject refused() {
        return fail(TOKEN_INVALID, "token invalid or expired");
    }
}
