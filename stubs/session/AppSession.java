// Stand-in for the session of the Volley-style HTTP library the app carries (com.mr.http): the session cookie and the
// last answer's result fields, and the parameters sent with every request.
package session;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppSession {
    public static final State state = new State();
    public static final Map<String, String> commonParams = new LinkedHashMap<>();

    public static class State {
        private String cookie = "";
        private String result = "";
        private String errorMsg = "";
        private String serviceTime = "";

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }
    }
}
