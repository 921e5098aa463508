// Stand-in for material-dialogs (com.afollestad.material-dialogs, served only as a support-library binary):
// a dialog with a title, an optional text input or list, and negative/positive buttons, built by its Builder.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

public class MaterialDialog extends AppCompatDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    private final EditText inputEditText;
    private final RecyclerView recyclerView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(context);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            if (builder.inputType != -1) {
                inputEditText.setInputType(builder.inputType);
            }
            root.addView(inputEditText);
        } else {
            inputEditText = null;
        }
        if (builder.adapter != null) {
            recyclerView = new RecyclerView(context);
            // The layout manager is set exactly as given, even when it is null, and a RecyclerView
            // without one lays out no items; the library instead falls back to a
            // LinearLayoutManager when none is passed.
            recyclerView.setLayoutManager(builder.layoutManager);
            recyclerView.setAdapter(builder.adapter);
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            recyclerView = null;
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE, builder);
        addButton(buttons, builder.positiveText, builder.onPositive, DialogAction.POSITIVE, builder);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout row, CharSequence text, final SingleButtonCallback callback,
                           final DialogAction action, final Builder builder) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == DialogAction.POSITIVE && inputEditText != null) {
                    builder.inputCallback.onInput(MaterialDialog.this, inputEditText.getText());
                }
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
        row.addView(button);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence negativeText;
        protected CharSequence positiveText;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onPositive;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected InputCallback inputCallback;
        protected int inputType = -1;
        protected RecyclerView.Adapter<?> adapter;
        protected RecyclerView.LayoutManager layoutManager;
        protected boolean autoDismiss = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, @NonNull InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder adapter(@NonNull RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
