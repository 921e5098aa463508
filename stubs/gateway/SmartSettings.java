// Part of the gateway replacement (see Gateway): the mo.gov.smart settings screens' REST endpoints, from the seed:
// the app settings (seed "appSettings": the weather switch and its notices), the app catalogue (seed "appCatalogue":
// the service groups, each with its apps), the terms of use and privacy texts
// (seed "agreements", by type 1 and 2) and the account servers' OAuth 2.0 token revocation (RFC 7009), which ends a
// live access token of the gateway.
package gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class SmartSettings {
    private final JSONObject seed;
    private final GatewayState state;

    SmartSettings(JSONObject seed, GatewayState state) {
        this.seed = seed;
        this.state = state;
    }

    /** The answer of one of these endpoints, or null when the path is none of them. */
    GatewayState.Reply reply(String method, String path, Map<String, String> form) {
        if ("GET".equals(method) && path.equals("/app/notices")) {
            return SmartRest.json(200, seed.getJSONObject("appSettings"));
        }
        if ("GET".equals(method) && path.equals("/app/catalogue")) {
            return new GatewayState.Reply(200, "application/json; charset=utf-8",
                    seed.getJSONArray("appCatalogue").toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if ("GET".equals(method) && path.startsWith("/agreement/")) {
            JSONObject agreement = seed.getJSONObject("agreements").getJSONObject(path.substring(11));
            return agreement == null ? SmartRest.json(404, SmartRest.error("ENTITY_NOT_FOUND")) : SmartRest.json(200, agreement);
        }
        // Each account type's server has its own address: /<account type>/o/revoke_token/.
        if ("POST".equals(method) && path.endsWith("/o/revoke_token/")) {
            if (form.get("client_id") == null || form.get("token") == null) {
                return SmartRest.json(400, SmartRest.error("invalid_request"));
            }
            // An unknown or already ended token is answered as revoked too (RFC 7009, 2.2).
            state.revokeAccess(form.get("token"));
            return new GatewayState.Reply(200, "text/plain", new byte[0]);
        }
        return null;
    }
}
