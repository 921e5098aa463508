// Replacement gateway (not part of the app): the plain-HTTP (REST) endpoints that the mo.gov.smart screens and the
// account SDK stand-in call, computed from the gateway's state: SMS codes for a mobile number and their check, the
// OAuth 2.0 authorization code of a signed-in session, a profile QR code token for an access token's user, and the
// share service (whether an app may ask for data: seed "dataApps"; a user's share status: seed "shareStatus", else
// "0"; its settings and consent pages).
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class SmartRest {
    private final GatewayState state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>(); // mobile -> code last sent
    private final Map<String, JSONObject> authCodes = new HashMap<>(); // code -> {euid, client_id, redirect_uri, scope}

    SmartRest(GatewayState state) {
        this.state = state;
    }

    /** The answer of a REST endpoint, or null when the path is none of these. */
    GatewayState.Reply reply(String method, String path, Map<String, String> form, String authorization) {
        if ("GET".equals(method) && path.startsWith("/share/")) {
            return sharePage(path, form.get("token"));
        }
        if (!"POST".equals(method)) {
            return null;
        }
        // The authorization address has a language prefix (/pt/o/authorize/) or none.
        switch (path.endsWith("/o/authorize/") ? "/o/authorize/" : path) {
            case "/mobile/code": {
                String mobile = form.get("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    return json(400, error("mobile required"));
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(mobile, code);
                System.out.println("gateway: SMS to " + mobile + ": " + code);
                return new GatewayState.Reply(204, "text/plain", new byte[0]);
            }
            case "/mobile/verify": {
                String mobile = form.get("mobile");
                if (mobile == null || form.get("code") == null || !form.get("code").equals(smsCodes.get(mobile))) {
                    return json(400, error("CODE_INVALID"));
                }
                smsCodes.remove(mobile);
                JSONObject token = new JSONObject();
                token.put("mobile", mobile);
                token.put("jwt", state.newToken("M"));
                return json(200, token);
            }
            case "/o/authorize/": {
                String euid = state.euidOf(authorization == null ? null : authorization.replace("Bearer ", ""));
                if (euid == null) {
                    return json(401, error("TOKEN_INVALID"));
                }
                if (form.get("client_id") == null || form.get("redirect_uri") == null) {
                    return json(400, error("invalid_request"));
                }
                JSONObject grant = new JSONObject(new HashMap<>(form));
                grant.put("euid", euid);
                String code = state.newToken("C");
                authCodes.put(code, grant);
                JSONObject answer = new JSONObject();
                answer.put("code", code);
                return json(200, answer);
            }
            case "/backend/share/access": {
                // An app may ask for a user's identity data when the seed lists its token.
                JSONArray apps = state.seed.getJSONArray("dataApps");
                return text(apps != null && apps.contains(form.get("token")) ? "1" : "0");
            }
            case "/backend/share/status": {
                String euid = state.euidOfAccess(form.get("token"));
                if (euid == null) {
                    return json(401, error("TOKEN_INVALID"));
                }
                JSONObject statuses = state.seed.getJSONObject("shareStatus");
                return text(statuses == null || statuses.getString(euid) == null ? "0" : statuses.getString(euid));
            }
            case "/account/qrcode": {
                String euid = state.euidOfAccess(authorization == null ? null : authorization.replace("Bearer ", ""));
                if (euid == null) {
                    return json(401, error("TOKEN_INVALID"));
                }
                JSONObject answer = new JSONObject();
                answer.put("token", state.newToken("Q"));
                return json(200, answer);
            }
            default:
                return null;
        }
    }

    /** The share service's pages: its settings, and the consent to an app's request, whose agree button returns a code. */
    private GatewayState.Reply sharePage(String path, String token) {
        String body = "<p>Identity data sharing</p>";
        if (path.equals("/share/consent") && token != null) {
            String code = state.newToken("D");
            body = "<p>An app asks for your identity data.</p><button onclick=\"GovAppBridge.postMessage(JSON.stringify("
                    + "{method:'returnCode',args:{code:'" + code + "'}}))\">Agree</button>";
        }
        String page = "<html><head><title>Identity data</title></head><body>" + body + "</body></html>";
        return new GatewayState.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static GatewayState.Reply text(String value) {
        return new GatewayState.Reply(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject error(String code) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", code);
        return error;
    }

    static GatewayState.Reply json(int status, JSONObject body) {
        return new GatewayState.Reply(status, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
