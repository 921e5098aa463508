// Part of the gateway replacement (see Gateway): the REST services of the mo.gov.smart screens, for the account the
// header X-Euid names (one of the seed's accounts): the identity tools' states (seed "identities", else all INITIAL),
// starting and stopping face / face-and-SMS / the soft token, soft-token enrolment codes and their status, the record of
// verifications, SMS codes (kept here in place of a text message; smsCode reads them), QR-code sessions (seed
// "authSessions"), push topic subscriptions (seed "topics") and identity authorizations: an app asks for one of an
// identity level (auth/authorize) and gets the address of its identity page, whose one link leads back to the app's
// redirect address (http://localhost:8080/, which the app catches) with an identity token of that level.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SmartServices {

    private static final int PAGE_SIZE = 20;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final Set<String> euids = new HashSet<>();
    private final Map<String, JSONObject> identities = new HashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // handle -> {euid, code}
    private final Map<String, String[]> enrolments = new HashMap<>(); // id -> {euid, status}
    private final Map<String, Boolean> authSessions = new HashMap<>(); // id -> used
    private final Map<String, String> authorizations = new HashMap<>(); // id -> identity level
    private final Set<String> topics = new HashSet<>();
    private final Set<String> subscriptions = new HashSet<>(); // userType/userId/topic
    private final SecureRandom random = new SecureRandom();
    private int counter;

    SmartServices(JSONObject seed) {
        for (Object o : seed.getJSONArray("accounts")) {
            euids.add(((JSONObject) o).getJSONObject("profile").getString("euid"));
        }
        JSONObject seeded = seed.getJSONObject("identities");
        for (String euid : seeded == null ? new HashSet<String>() : seeded.keySet()) {
            identities.put(euid, seeded.getJSONObject(euid));
        }
        for (Object id : seed.getJSONArray("authSessions")) {
            authSessions.put((String) id, false);
        }
        for (Object code : seed.getJSONArray("topics")) {
            topics.add((String) code);
        }
    }

    /** The SMS code last sent under a handle, or null. */
    synchronized String smsCode(String handle) {
        String[] sent = smsCodes.get(handle);
        return sent == null ? null : sent[1];
    }

    synchronized GatewayState.Reply serve(String method, String path, Map<String, String> form, String euid) {
        if ("GET".equals(method) && path.startsWith("/auth/authorize/")) {
            return authorizePage(authorizations.remove(path.substring(16)));
        }
        if (euid == null || !euids.contains(euid)) {
            return error(401, "TOKEN_INVALID");
        }
        if (path.startsWith("/push/")) {
            String[] parts = path.split("/"); // "", push, userType, userId, topics, topic
            if (parts.length != 6 || !topics.contains(parts[5]) || !parts[3].equals(euid)) {
                return error(404, "ENTITY_NOT_FOUND");
            }
            String key = parts[2] + "/" + parts[3] + "/" + parts[5];
            if ("PUT".equals(method)) {
                subscriptions.add(key);
            } else {
                subscriptions.remove(key);
            }
            return new GatewayState.Reply(204, "text/plain", new byte[0]);
        }
        JSONObject identity = identities.computeIfAbsent(euid, e -> JSON.parseObject(
                "{\"melvaVoStatus\":\"INITIAL\",\"facialStatus\":\"INITIAL\",\"facialAdvanceStatus\":\"INITIAL\","
                        + "\"mobileOtpStatus\":\"ENABLED\",\"pinStatus\":\"INITIAL\"}"));
        switch (path) {
            case "/identity/info":
                JSONObject info = new JSONObject(identity);
                info.put("id", euid);
                return json(info);
            case "/identity/facial/start":
            case "/identity/facial/stop":
                return setTool(euid, identity, "facialStatus", "FACIAL", "HIGH", path.endsWith("start"), form, false);
            case "/identity/facial-advance/start":
            case "/identity/facial-advance/stop":
                return setTool(euid, identity, "facialAdvanceStatus", "FACIAL_ADVANCE", "VERY_HIGH", path.endsWith("start"), form, true);
            case "/identity/melvavo/code": {
                String id = "M" + (++counter);
                StringBuilder secret = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    secret.append(BASE32.charAt(random.nextInt(32)));
                }
                enrolments.put(id, new String[]{euid, "PENDING"});
                return text("govmo://melvavo?id=" + id + "&secret=" + secret);
            }
            case "/identity/melvavo/stop": {
                GatewayState.Reply refused = checkSms(euid, form);
                if (refused != null) {
                    return refused;
                }
                identity.put("melvaVoStatus", "DISABLED");
                record(euid, "SOFT_TOKEN", "HIGH", "stop");
                return text("OK");
            }
            case "/identity/records": {
                List<JSONObject> mine = records.getOrDefault(euid, new ArrayList<>());
                int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 0;
                int from = Math.min(page * PAGE_SIZE, mine.size());
                int to = Math.min(from + PAGE_SIZE, mine.size());
                JSONObject result = new JSONObject();
                result.put("content", new JSONArray(new ArrayList<Object>(mine.subList(from, to))));
                result.put("number", page);
                result.put("totalElements", mine.size());
                result.put("totalPages", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                result.put("last", to >= mine.size());
                return json(result);
            }
            case "/auth/code": {
                String handle = "H" + (++counter);
                smsCodes.put(handle, new String[]{euid, String.format("%06d", random.nextInt(1000000))});
                return text(handle);
            }
            case "/auth/session":
                return authSession(euid, form);
            case "/auth/authorize": {
                String level = form.get("identityLevel");
                if (level == null || level.isEmpty()) {
                    return error(400, "IDENTITY_LEVEL_INVALID");
                }
                String id = "A" + (++counter);
                authorizations.put(id, level);
                return text(System.getProperty("gateway.url") + "auth/authorize/" + id);
            }
            default:
                break;
        }
        if (path.startsWith("/identity/huf/status/") || path.startsWith("/identity/melvavo/confirm/")) {
            String[] enrolment = enrolments.get(path.substring(path.lastIndexOf('/') + 1));
            if (enrolment == null || !enrolment[0].equals(euid)) {
                return error(404, "TOKEN_NOT_FOUND");
            }
            if (path.startsWith("/identity/melvavo/confirm/")) {
                enrolment[1] = "VERIFIED";
                identity.put("melvaVoStatus", "ENABLED");
                record(euid, "SOFT_TOKEN", "HIGH", "start");
            }
            return text("\"" + enrolment[1] + "\"");
        }
        if (path.startsWith("/auth/code/") && path.endsWith("/resend")) {
            String handle = path.substring(11, path.length() - 7);
            String[] sent = smsCodes.get(handle);
            if (sent == null || !sent[0].equals(euid)) {
                return error(404, "IDENTIFICATION_NOT_FOUND");
            }
            sent[1] = String.format("%06d", random.nextInt(1000000));
            return text(handle);
        }
        return error(404, "ENTITY_NOT_FOUND");
    }

    private GatewayState.Reply setTool(String euid, JSONObject identity, String key, String tool, String level, boolean start,
                                       Map<String, String> form, boolean withSms) {
        if (form.get("face") == null || form.get("face").isEmpty()) {
            return error(400, "FACIAL_FAILED");
        }
        if (withSms) {
            GatewayState.Reply refused = checkSms(euid, form);
            if (refused != null) {
                return refused;
            }
        }
        identity.put(key, start ? "ENABLED" : "DISABLED");
        record(euid, tool, level, start ? "start" : "stop");
        return text("OK");
    }

    /** An SMS code must match the one sent under its handle to this account; each is good once. */
    private GatewayState.Reply checkSms(String euid, Map<String, String> form) {
        String[] sent = smsCodes.get(form.get("verificationCode"));
        if (sent == null || !sent[0].equals(euid)) {
            return error(400, "IDENTIFICATION_NOT_FOUND");
        }
        if (!sent[1].equals(form.get("code"))) {
            return error(400, "OTP_INCORRECT");
        }
        smsCodes.remove(form.get("verificationCode"));
        return null;
    }

    private GatewayState.Reply authSession(String euid, Map<String, String> form) {
        Boolean used = authSessions.get(form.get("sessionId"));
        if (used == null) {
            return error(404, "IDENTIFICATION_NOT_FOUND");
        }
        if (used) {
            return error(400, "IDENTIFICATION_USED");
        }
        String tool = "SOFT_TOKEN";
        if (form.containsKey("face")) {
            tool = form.containsKey("code") ? "FACIAL_ADVANCE" : "FACIAL";
            if (form.get("face").isEmpty()) {
                return error(400, "FACIAL_FAILED");
            }
            if (form.containsKey("code")) {
                GatewayState.Reply refused = checkSms(euid, form);
                if (refused != null) {
                    return refused;
                }
            }
        }
        authSessions.put(form.get("sessionId"), true);
        record(euid, tool, "FACIAL_ADVANCE".equals(tool) ? "VERY_HIGH" : "HIGH", "session " + form.get("sessionId"));
        return text("OK");
    }

    /** The identity page of an authorization (null: unknown or used): its link carries the token or the error. */
    private GatewayState.Reply authorizePage(String level) {
        String answer = level == null ? "error=invalid_request&error_description=IDENTIFICATION_NOT_FOUND"
                : "access_token=I" + (++counter) + Long.toHexString(random.nextLong()) + "&token_type=Bearer&expires_in=3600&scope=" + level;
        String page = "<!DOCTYPE html><html><body><a id=\"authorize\" href=\"http://localhost:8080/#" + answer + "\">"
                + (level == null ? "Back" : "Authorize " + level) + "</a></body></html>";
        return new GatewayState.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void record(String euid, String tool, String level, String reason) {
        JSONObject record = new JSONObject();
        record.put("id", "R" + (++counter));
        record.put("euid", euid);
        record.put("identityTool", tool);
        record.put("identityLevel", level);
        record.put("status", "SUCCESS");
        record.put("reason", reason);
        record.put("authTime", Instant.now().toString());
        records.computeIfAbsent(euid, e -> new ArrayList<>()).add(0, record);
    }

    private static GatewayState.Reply json(Object value) {
        return new GatewayState.Reply(200, "application/json; charset=utf-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    private static GatewayState.Reply text(String value) {
        return new GatewayState.Reply(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    private static GatewayState.Reply error(int status, String code) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        return new GatewayState.Reply(status, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
