/*
 * An activity with no view of its own. It starts the liveness capture, waits for its result, turns
 * that into the result the identity screens read, and finishes.
 */
package mo.gov.smart.common.facial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.yihutong.common.liveness.FacialDetect;
import com.alibaba.yihutong.common.liveness.FacialDetectActivity;

/**
 * The face capture of the identity screens: runs the app's liveness screen (FacialDetectActivity)
 * and answers as the identity screens expect, result code 111 with the encoded face image in
 * "data"; a capture that did not succeed is answered RESULT_CANCELED.
 */
public class LivenessActivity extends Activity {

    /**
     * Not a standard Activity result code, so callers compare resultCode with this value.
     */
    public static final int RESULT_FACE = 111;
    private static final int REQUEST_LIVENESS = 1;

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, LivenessActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreate, such as after rotation, the saved state is non-null, so the capture is
        // not started a second time.
        if (savedInstanceState == null) {
            Intent liveness = new Intent(this, FacialDetectActivity.class);
            // The caller's orientation name is passed on unchanged, or null when absent.
            liveness.putExtra("ORIENTATION_TYPE_NAME", getIntent().getStringExtra("ORIENTATION_TYPE_NAME"));
            startActivityForResult(liveness, REQUEST_LIVENESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The face comes from the shared FacialDetect instance,
        // not from the returned intent, so RESULT_OK without a face still answers RESULT_CANCELED.
        if (resultCode == RESULT_OK && FacialDetect.INSTANCE.getFacialData() != null) {
            setResult(RESULT_FACE, new Intent().putExtra("data", FacialDetect.INSTANCE.getFacialData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
