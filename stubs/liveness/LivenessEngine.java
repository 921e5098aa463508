// Stand-in for the BOC aggregated-pay SDK's request listener (com.ixmeto.sdk.util.HttpUtils.request names it under
// this placeholder name): the answer or the error of a tagged request.
package liveness;

import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

public interface LivenessEngine {
    void onSuccess(String tag, JSONObject response, String requestTag);

    void onError(String tag, MR_VolleyError error, String requestTag);
}
