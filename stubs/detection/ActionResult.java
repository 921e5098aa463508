// Stand-in for the Cytalin liveness SDK's ActionResult: the outcome of one liveness action with its face info.
package detection;

public class ActionResult {
    public String faceInfo;
}
