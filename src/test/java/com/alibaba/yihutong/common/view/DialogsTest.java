package com.alibaba.yihutong.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class DialogsTest {

    @Test
    public void messageDialogShowsItsTextAndRunsTheConfirmBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        MessageDialog dialog = new MessageDialog.Builder(activity)
                .setTitle("Prompt")
                .setContent("Open the settings?")
                .setConfirmText("Go")
                .setBlockConfirm(() -> { calls.add("confirm"); return kotlin.Unit.INSTANCE; })
                .build();
        dialog.show();

        assertEquals("Open the settings?", ((TextView) dialog.findViewById(R.id.core_dialog_content)).getText().toString());
        dialog.findViewById(R.id.core_dialog_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void confirmDialogCancelClosesItAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, "Hint", "Set a password?", "Set", "Skip", true, false);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Skip", ((TextView) dialog.findViewById(R.id.core_dialog_cancel)).getText().toString());

        dialog.findViewById(R.id.core_dialog_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel"), calls);
    }
}
