// Stand-in for the Volley-style HTTP library the app carries (com.mr.http): a request's headers or body could not be
// made for lack of authentication.
package com.mr.http.error;

@SuppressWarnings("serial")
public class MR_AuthFailureError extends MR_VolleyError {
}
