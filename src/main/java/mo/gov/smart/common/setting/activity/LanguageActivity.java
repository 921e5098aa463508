/*
 * Lets the user pick the app's display language from a fixed list and restarts the app to apply
 * it. initData reads the saved language, marks the matching option as both the starting and the
 * current choice, and binds the list. A click on a different option updates currentLanguageId, the
 * label and the check marks. switchLanguage then saves that option's first locale tag and restarts
 * the app after a short delay. The adapter, the click listener and getLanguageCode all read
 * currentLanguageId.
 */
package mo.gov.smart.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.locale.support.language.LanguageHelper;
import framework.base.android.widget.recyclerview.adapter.BaseRecyclerAdapter;
import framework.base.android.widget.recyclerview.adapter.ViewHolder;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import com.alibaba.yihutong.common.utils.extension.ActivityExtensionKt;
import mo.gov.smart.common.display.mode.AppModeManager;

public class LanguageActivity extends CustomActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.label)
    TextView mLabelTextView;
    /**
     * Filled by createLanguages in initData; getLanguageCode falls back to "zh-Hant" while it is
     * still null.
     */
    private List<LanguageOption> languages;
    /**
     * Stays 0 when no option matches the saved language, and 0 is the id of the "zh-Hant" option,
     * so that option shows as selected.
     */
    private int startLanguageId = 0;
    private int currentLanguageId = 0;
    /**
     * Read once when the activity object is created, so a later mode change does not reach this
     * screen.
     */
    private boolean largeFont = AppModeManager.getInstance().isLargeFont();

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_language, true, context.getString(R.string.menu_setting_language));
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String language = LanguageHelper.getLanguage(context);
        languages = createLanguages();
        // The first match in list order wins, and a match means the saved language contains one of
        // the option's tags, so "en-US" selects the English option (id 3). If nothing matches, no
        // label text is set here.
        for (LanguageOption lo : languages) {
            if (lo.matchesLocale(language)) {
                startLanguageId = lo.id;
                showLabel(lo);
                break;
            }
        }

        // Both ids start equal; later clicks compare only against currentLanguageId.
        currentLanguageId = startLanguageId;
        BaseRecyclerAdapter<LanguageOption> adapter = new BaseRecyclerAdapter<LanguageOption>(context, R.layout.list_item_language, languages) {
            @Override
            public void convert(ViewHolder holder, int position, LanguageOption item) {
                TextView tv = holder.getView(android.R.id.text1);
                tv.setText(item.name);
                if (largeFont) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
                // The icon marks the current option; notifyDataSetChanged on click rebinds every
                // row, which hides the old mark.
                holder.setVisibility(R.id.icon1, item.id == currentLanguageId ? View.VISIBLE : View.GONE);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                LanguageOption lo = adapter.getItem(position);
                if (lo == null) {
                    return;
                }
                // Clicking the option that is already selected does nothing, so no restart is
                // triggered.
                if (currentLanguageId != lo.id) {
                    currentLanguageId = lo.id;
                    showLabel(lo);
                    adapter.notifyDataSetChanged();
                    // Called after currentLanguageId is updated, because getLanguageCode reads it
                    // to pick the tag to save.
                    switchLanguage();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
    }

    private void switchLanguage() {
        showLoading(getString(R.string.switching_language));
        // The language is saved before the delay starts, so the restarted app reads the new
        // choice.
        LanguageHelper.setLanguage(LanguageActivity.this, getLanguageCode());
        // give the loading dialog a moment before the application is restarted
        Observable.timer(1500, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                dismissLoading();
                ActivityExtensionKt.restartApp();
            }
        });
    }

    private void showLabel(LanguageOption lo) {
        if (largeFont) {
            mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // The option's tags are tested against a fixed tag here, so the English option ("en")
        // matches "en". An option whose tags match none of the fixed tags, such as "pt", gets an
        // empty label.
        if (lo.matchesLocale("en")) {
            mLabelTextView.setText("All information on this App is based on the official language of the Macao Special Administrative Region. The English version is the translation from the Chinese originals and is provided for reference only. If you find that some of the contents do not have an English version, please refer to the Traditional Chinese or Portuguese versions.");
        } else if (lo.matchesLocale("zh-CN") || lo.matchesLocale("zh-Hans")) {
            mLabelTextView.setText("\u672c\u5e94\u7528\u7684\u5185\u5bb9\u662f\u4ee5\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a\u5b98\u65b9\u8bed\u8a00\u4e3a\u57fa\u7840\uff0c\u7b80\u4f53\u4e2d\u6587\u5185\u5bb9\u4ec5\u4f9b\u53c2\u8003\uff0c\u5982\u53d1\u73b0\u90e8\u4efd\u5185\u5bb9\u4e0d\u63d0\u4f9b\u7b80\u4f53\u4e2d\u6587\uff0c\u8bf7\u4ee5\u7e41\u4f53\u4e2d\u6587\u6216\u8461\u6587\u5185\u5bb9\u4e3a\u51c6\u3002");
        } else {
            mLabelTextView.setText("");
        }
    }


    private List<LanguageOption> createLanguages() {
        // The id is what selection compares, and the first tag of each option is what
        // getLanguageCode saves.
        List<LanguageOption> languages = new ArrayList<>();
        languages.add(new LanguageOption(0, "繁體中文", "zh-Hant"));
        languages.add(new LanguageOption(1, "Português", "pt"));
        languages.add(new LanguageOption(3, "English", "en"));
        return languages;
    }

    /**
     * Returns the first tag of the option whose id equals currentLanguageId, for example "pt" for
     * id 1. It returns "zh-Hant" when the list is unset, when no id matches, or when the matching
     * option's tags are null.
     */
    private String getLanguageCode() {
        if (languages == null) {
            return "zh-Hant";
        }
        for (LanguageOption lo : languages) {
            if (currentLanguageId == lo.id) {
                if (lo.localeTags != null) {
                    return lo.localeTags[0];
                }
            }
        }
        return "zh-Hant";
    }

    /**
     * One selectable language: an id for selection, a name shown in the list, and locale tags used
     * both to match the saved language and to save a new one.
     */
    final class LanguageOption {
        int id;
        String name;
        String[] localeTags;

        /**
         * The varargs tags are kept in the order passed; the first one is what gets saved when
         * this option is chosen.
         */
        public LanguageOption(int id, String name, String... localeTags) {
            this.id = id;
            this.name = name;
            this.localeTags = localeTags;
        }

        /**
         * Substring test that is true when the given locale contains any tag, e.g. "zh-Hant-MO"
         * contains "zh-Hant". The locale must not be null, because contains is called on it.
         */
        public boolean matchesLocale(String locale) {
            if (localeTags == null) {
                return false;
            }
            for (String tag : localeTags) {
                if (locale.contains(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

}
