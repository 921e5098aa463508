// Stand-in for the Cytalin liveness engine: the detector SDK's native session manager (library facial_action) with
// its face model. No face detection runs here: the engine loads the model file it is given, takes the frames it is
// handed, and counts each asked action done once it has seen its samples (minSampleCount frames) of it, keeping the
// frame that ended each action as that action's image.
package com.cytalin.face.livenessdetectorsdk.nativecode.session_manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    /** appendFrame's status: an asked action is still running; all of them are done. */
    public static final int STATUS_DETECTING = 1;
    public static final int STATUS_PASSED = 2;
    /** init's answers besides 0: the configuration could not be read; the face model could not be loaded. */
    public static final int ERROR_CONFIG = -1;
    public static final int ERROR_MODEL = -2;

    private byte[] model;
    private int actionCount;
    private int samplesPerAction;
    private int actionIndex;
    private int samples;
    private final List<int[]> actionImages = new ArrayList<>();

    /** Starts a session from the detector's configuration (JSON: modelPath, actions, minSampleCount); 0 when started. */
    public int init(String config) {
        try {
            JSONObject conf = new JSONObject(config);
            JSONArray actions = conf.getJSONArray("actions");
            actionCount = actions.length();
            samplesPerAction = conf.getInt("minSampleCount");
            model = Files.readAllBytes(new File(conf.getString("modelPath")).toPath());
        } catch (JSONException e) {
            return ERROR_CONFIG;
        } catch (IOException e) {
            return ERROR_MODEL;
        }
        return model.length > 0 ? 0 : ERROR_MODEL;
    }

    /** Takes one NV21 frame; answers JSON: status, actionIndex (the action now asked) and isActionChanged. */
    public String appendFrame(byte[] nv21, int width, int height) throws JSONException {
        if (model == null) {
            throw new IllegalStateException("session not started");
        }
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("frame smaller than " + width + "x" + height + " NV21");
        }
        boolean changed = false;
        if (actionIndex < actionCount && ++samples >= samplesPerAction) {
            actionImages.add(toArgb(nv21, width, height));
            actionIndex++;
            samples = 0;
            changed = true;
        }
        return new JSONObject()
                .put("status", actionIndex < actionCount ? STATUS_DETECTING : STATUS_PASSED)
                .put("actionIndex", actionIndex)
                .put("isActionChanged", changed)
                .toString();
    }

    /** The image of each finished action, ARGB pixels of the frame's size, in the order the actions ended. */
    public List<int[]> getActionImages() {
        return new ArrayList<>(actionImages);
    }

    public void release() {
        model = null;
        actionImages.clear();
    }

    private static int[] toArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uv = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
