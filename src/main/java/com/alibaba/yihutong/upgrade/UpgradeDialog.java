/*
 * Builds the upgrade prompt dialog. Callers configure the version, the localized description, the
 * mode flags and a ConfirmCallback through the setters, and onCreate inflates the layout and
 * applies them in initViews. Because the views are filled only when the dialog is first created,
 * the setters must be called before show(). The mode flags decide, in the order force, then
 * remind-later, then skip, what the bottom text says and whether it dismisses the dialog. Forced
 * mode also makes the dialog non-cancelable and keeps it open after the upgrade button is pressed.
 */
package com.alibaba.yihutong.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;

import java.util.Locale;

import org.json.JSONObject;

public class UpgradeDialog extends Dialog {
    private Context context;
    private boolean forceUpgrade;
    private boolean showNextTime;
    private boolean showSkip;
    private String newVersion;
    private String description;
    private ConfirmCallback callback;
    private AppCompatTextView versionView;
    private AppCompatTextView descView;
    private AppCompatTextView bottomView;
    private AppCompatButton upgradeButton;

    public UpgradeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static synchronized String getAppPackageName(Context context) {
        String pakageName;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the running app's own PackageInfo; any failure is printed and yields null,
            // which is then used as the preferences name in setLocalizedDescription.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            pakageName = packInfo.packageName;
            return pakageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initViews() {
        versionView = findViewById(R.id.tv_new_version);
        descView = findViewById(R.id.tv_new_version_desc);
        upgradeButton = findViewById(R.id.btn_upgrade);
        bottomView = findViewById(R.id.tv_upgrade_bottom);

        // The string resource is a format pattern that takes newVersion as its argument, formatted
        // in the default locale.
        versionView.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.upgrade_new_version), newVersion));
        descView.setText(description);
        // In a non-forced dialog the button dismisses the dialog before confirming; in a forced
        // one the dialog stays up. With no callback set, the button does nothing, not even
        // dismiss.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (!forceUpgrade) {
                        cancel();
                    }
                    callback.confirm();
                }
            }
        });

        // Only the first true flag applies; if none is set, the bottom view keeps what the layout
        // gives it and gets no click action here.
        if (forceUpgrade) {
            // 强制升级
            bottomView.setText(context.getResources().getString(R.string.upgrade_force_notice_str));
            bottomView.setTextColor(context.getResources().getColor(R.color.upgrade_main_color));
            bottomView.setTextSize(14);
            // The forced notice is plain text, so any earlier listener is cleared.
            bottomView.setOnClickListener(null);
        } else if (showNextTime) {
            // 下次再说
            bottomView.setText(context.getResources().getString(R.string.upgrade_next_time));
            bottomView.setTextColor(context.getResources().getColor(R.color.upgrade_main_color));
            bottomView.setTextSize(16);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        } else if (showSkip) {
            // 跳过此版本
            bottomView.setText(context.getResources().getString(R.string.upgrade_skip_this_version));
            bottomView.setTextColor(context.getResources().getColor(R.color.upgrade_main_color));
            bottomView.setTextSize(16);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    public void setLocalizedDescription(String description) {
        // 处理服务器返回的国际化
        if (description.contains("zh-Hant") && description.contains("pt") && description.contains("en")) {
            try {
                // 获取语言
                String language = SharedPreferencesManager.getInstance(context, getAppPackageName(context)).getString("key_language", "");
                JSONObject object = new JSONObject(description);
                // The language comes from key_language in preferences named after the package. en
                // and pt pick their own entries, and any other value, including the empty default,
                // falls back to zh-Hant. For example,
                // {"en":"Fixes","pt":"Correções","zh-Hant":"修復"} with language pt yields
                // Correções.
                if ("en".equals(language)) {
                    this.description = object.getString("en");
                } else if ("pt".equals(language)) {
                    this.description = object.getString("pt");
                } else {
                    this.description = object.getString("zh-Hant");
                }
            } catch (Exception e) {
                // Invalid JSON or a missing language key leaves the raw server string as the
                // description.
                e.printStackTrace();
                this.description = description;
            }
        } else {
            this.description = description;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Removes the default dialog window background, so only the inflated layout's content
            // is drawn.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.upgrade_pop_layout);
        initViews();
        // Applies the cancelable rule from the forced flag again, so back presses and outside
        // touches cannot close a forced prompt even if the caller did not call setCancelable.
        setCancelable(!forceUpgrade);
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setShowNextTime(boolean showNextTime) {
        this.showNextTime = showNextTime;
    }

    public void setVersion(String version) {
        this.newVersion = version;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
    }

    public interface ConfirmCallback {
        void confirm();
    }
}
