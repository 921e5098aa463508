/*
 * Shows the title bar's option menu as an icon with a text label, both inflated from one layout.
 * setOptionView chooses the icon from an OptionType, then applies the entity's title, size and
 * colour and sets the icon's padding. OptionType maps lower-case names to values so that type
 * names arriving in page data can be looked up.
 */
package com.alibaba.yihutong.common.h5plugin.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;

import java.util.HashMap;
import java.util.Map;

public class H5OptionView extends FrameLayout {
    private Context mContext;
    private TextView tvOption;
    private ImageView ivOption;

    public H5OptionView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public H5OptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public H5OptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so both child lookups below depend on its ids.
        LayoutInflater.from(mContext).inflate(R.layout.app_h5_option_view_layout, this);
        this.tvOption = findViewById(R.id.tv_option);
        this.ivOption = findViewById(R.id.iv_option);
    }

    /**
     * An empty title hides the label. A font size is applied in sp only when it is positive. A
     * colour string takes priority over textColor, and textColor -1 means no colour. An unreadable
     * colour string leaves the colour unchanged and does not fall back to textColor.
     */
    private void processTitle(String title, String color, int textColor, int font) {
        if (TextUtils.isEmpty(title)) {
            tvOption.setVisibility(GONE);
            return;
        }
        tvOption.setText(title);
        if (font > 0) {
            tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);
        }
        tvOption.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(color)) {
            try {
                tvOption.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // Keep the current text colour for an unreadable colour string.
            }
        } else if (textColor != -1) {
            // ORing with 0xFF000000 makes the colour opaque, so 0x00FF00 becomes 0xFF00FF00.
            tvOption.setTextColor(0xFF000000 | textColor);
        }

    }

    /**
     * A null type leaves the icon's visibility and image as they were. When optionData is null,
     * nothing is done to the label or the padding.
     */
    public void setOptionView(OptionType type, H5OptionEntity optionData) {

        if (type == OptionType.SHARE) {
            ivOption.setVisibility(VISIBLE);
            ivOption.setImageResource(R.drawable.icon_web_share);
        } else if (type == OptionType.MORE) {
            ivOption.setVisibility(VISIBLE);
            ivOption.setImageResource(R.mipmap.icon_more_toolbar);
        } else if (type == OptionType.EXTENSION) {
            ivOption.setVisibility(VISIBLE);
            ivOption.setImageResource(R.drawable.icon_web_more);
        } else if (type == OptionType.FILTER) {
            ivOption.setVisibility(VISIBLE);
            ivOption.setImageResource(R.drawable.icon_web_filter);
            // The filter label set here is then replaced by the entity title, or hidden if the
            // title is empty, once optionData is processed.
            String string = mContext.getResources().getString(R.string.filter_str);
            tvOption.setText(string);
        } else if (type == OptionType.TEXT) {
            ivOption.setVisibility(GONE);
        }
        if (optionData != null) {
            processTitle(optionData.title, optionData.color, optionData.textColor, optionData.font);
            // Uses 5dp padding when there is a title and the type is not TEXT, and 2dp in every
            // other case.
            if (!TextUtils.isEmpty(optionData.title) & type != OptionType.TEXT){
                int padding = MogovDeviceInfoKt.dp2px(5f);
                ivOption.setPadding(padding,padding,padding,padding);
            } else {
                int padding = MogovDeviceInfoKt.dp2px(2f);
                ivOption.setPadding(padding,padding,padding,padding);
            }
        }
    }

    public enum OptionType {
        SHARE("share"),
        MORE("more"),
        EXTENSION("extension"),
        FILTER("filter"),
        TEXT("text");
        public String text;
        /**
         * Filled once by the static block below, after all constants exist.
         */
        private static final Map<String, OptionType> MAP = new HashMap<>();

        static {
            for (OptionType p : values()) {
                MAP.put(p.text, p);
            }
        }

        OptionType(String text) {
            this.text = text;
        }

        /**
         * Returns null for an empty name or any name not listed above. Matching is exact, so
         * "Share" finds nothing.
         */
        public static  OptionType valueOfName(String text) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            return MAP.get(text);
        }
    }
}
