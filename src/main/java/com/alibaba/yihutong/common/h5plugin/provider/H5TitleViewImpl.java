/*
 * Implements the container's title bar by inflating a title layout and wiring its title, subtitle,
 * image, back, close and option views. Clicks on the title, the title image and the option menu
 * are sent to the page as named click events. A back click either calls a local listener or sends
 * "back", depending on controlBtnBack. Background colour changes also recolour the status bar.
 * After the title or the option menu changes, refreshTitleLayout pads the title area on the right
 * so it clears the option view once that view has been laid out.
 */
package com.alibaba.yihutong.common.h5plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.utils.AppResourceUtils;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;
import com.alibaba.yihutong.common.utils.MogovWebviewManagerKt;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.view.AbsTitleView;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class H5TitleViewImpl extends AbsTitleView {
    private static final String TAG = "H5TitleViewImpl";
    private TextView titleView;
    private RelativeLayout llTitle;
    private TextView subTitleView;
    private H5OptionView optionView;
    private View btnBack;
    private ImageView ivTitleImageView;
    private View btClose;
    private Context mContext;
    private FrameLayout mFlBack;
    private H5TitleBarFrameLayout content;
    private OnBackClickListener onBackClickListener;
    /**
     * True sends back clicks to onBackClickListener; false sends a "back" click event to the page
     * instead.
     */
    private boolean controlBtnBack = true;

    public interface OnBackClickListener {
        void onClick();
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setControlBtnBack(boolean isControl) {
        controlBtnBack = isControl;
    }

    public boolean isControlBtnBack() {
        return controlBtnBack;
    }

    public H5TitleViewImpl(Context context) {
        mContext = context;
        content = getContentView(mContext);
        // If inflation yields null, the constructor stops here and every view field stays null.
        if (content == null) return;
        content.getContentBgView().setColor(ContextCompat.getColor(context, R.color.gov_background_view_color));
        content.setTag("h5_titlebar");
        this.titleView = content.findViewById(R.id.mainTitle);
        this.llTitle = content.findViewById(R.id.ll_title);
        this.subTitleView = content.findViewById(R.id.subTitle);

        this.optionView = content.findViewById(R.id.option_view);
        this.btnBack = content.findViewById(R.id.back);
        ivTitleImageView = content.findViewById(R.id.iv_title_img);
        mFlBack = content.findViewById(R.id.fl_back);
        btClose = content.findViewById(R.id.home);
        if (ivTitleImageView != null) {
            ivTitleImageView.setOnClickListener(view -> MogovWebviewManagerKt.invokeClickEvent(h5Page, "titleImageClick"));
        }
        if (titleView != null) {
            titleView.setOnClickListener(view -> MogovWebviewManagerKt.invokeClickEvent(h5Page, "titleClick"));
        }
        if (titleView != null) {
            // Selected state is what lets the title run as a marquee.
            titleView.setSelected(true);
        }

        if (mFlBack != null) {
            mFlBack.setOnClickListener(view -> {
                // With controlBtnBack true and no listener set, a back click does nothing.
                if (controlBtnBack) {
                    if (onBackClickListener != null) {
                        onBackClickListener.onClick();
                    }
                } else {
                    MogovWebviewManagerKt.invokeClickEvent(h5Page, "back");
                }
            });
        }

        int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(context);
        // The top padding equals the status bar height, so the bar's content sits below the status
        // bar.
        content.setPadding(0, statusBarHeight, 0, 0);

        if (btClose != null) {
            btClose.setOnClickListener(view -> {
                invokePageCloseEvent();
            });
        }

        if (optionView != null) {
            optionView.setOnClickListener(view -> {
                MogovWebviewManagerKt.invokeClickEvent(h5Page, "optionMenu");
            });
        }
    }

    /**
     * The content view is used only as a parent for layout parameters; because attachToRoot is
     * false, the bar is not added to it. A context that is not an Activity inflates with no
     * parent.
     */
    private H5TitleBarFrameLayout getContentView(Context context) {
        ViewGroup parent = null;
        if (context instanceof Activity) {
            parent = ((Activity) context).findViewById(android.R.id.content);
        }
        return (H5TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.view_h5_title_layout, parent, false);
    }

    //设置Textview跑马灯效果
    public static void setTextMarquee(TextView textView){
        if (textView!=null) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE); // 走马灯效果
            textView.setSingleLine(true);      // 不能换行
            textView.setSelected(true);        // 获取焦点(必须)
            textView.setFocusable(true);       // 获取焦点（必须）
            textView.setFocusableInTouchMode(true);
            textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);   //设置无限轮询
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The status bar is recoloured to match, and any conversion error is printed and ignored;
        // the title background is set either way.
        if (mContext instanceof Activity) {
            try {
                String titleBarColor = AppResourceUtils.toHexColorString(color);
                ImmersionBar.with((Activity) mContext).statusBarColor(titleBarColor).autoDarkModeEnable(true).init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        content.getContentBgView().setColor(color);
    }

    @Override
    public void setOptionMenu(String iconPath, JSONObject menuTitle) {
        super.setOptionMenu(iconPath, menuTitle);
        // If optionType is empty, the option view is hidden. A type name that valueOfName does not
        // know gives a null type, so only the label is applied.
        H5OptionEntity h5OptionEntity = JSON.toJavaObject(menuTitle, H5OptionEntity.class);
        h5OptionEntity.toString();
        if (TextUtils.isEmpty(h5OptionEntity.optionType)) {
            optionView.setVisibility(View.GONE);
        } else {
            optionView.setVisibility(View.VISIBLE);
            optionView.setOptionView(H5OptionView.OptionType.valueOfName(h5OptionEntity.optionType), h5OptionEntity);
        }
        refreshTitleLayout();
    }

    @Override
    public void setSubTitle(String subTitle) {
        // An empty subtitle hides the view but is still set as its text.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        subTitleView.setText(subTitle);
    }

    @Override
    public void setTitle(String title) {
        // A title longer than 20 characters is shown twice with a run of spaces between, so the
        // marquee scrolls as one continuous loop. The content description keeps the single title.
        if (title.length() > 20) {
            titleView.setText(title+"                   "+title+"  ");
        } else {
            titleView.setText(title);
        }
        titleView.setSelected(true);
        titleView.setContentDescription(title);
        refreshTitleLayout();
        setTextMarquee(titleView);
    }

    @Override
    public void setTitleImage(Bitmap b) {
        // A null bitmap hides the image view instead of clearing it.
        if (b != null) {
            ivTitleImageView.setVisibility(View.VISIBLE);
            ivTitleImageView.setImageBitmap(b);
        } else {
            ivTitleImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitleLoading(boolean shown) {
        //标题加载状态
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void setOptionMenu(boolean shown, boolean isImage, boolean hasMore, List<MenuData> menuDataList) {
        // Only a true shown flag has an effect, and it hides the option view; the other arguments
        // are not read.
        if (shown) {
            optionView.setVisibility(View.GONE);
        }
    }

    private void refreshTitleLayout() {
        // Posted so the option view's width is read after layout. The right padding is 35dp when
        // the option view is hidden, or the larger of its width plus 13dp and 35dp when it is
        // shown. A 20dp-wide option gives 33dp, so 35dp is used; a 60dp option gives 73dp.
        getOptionView().post(() -> {
            int min = MogovDeviceInfoKt.dp2px(35f);
            boolean visible = optionView.getVisibility() == View.VISIBLE;

            int imgVisible = ivTitleImageView.getVisibility();
            int optionValue = optionView.getWidth() + MogovDeviceInfoKt.dp2px(13f);
            int padding = !visible ? min :
                    (Math.max(optionValue, min));
            StringBuilder log = new StringBuilder();
            log.append("back:").append(min)
                    .append(",visible:").append(visible)
                    .append(",optionValue:").append(optionValue);
            llTitle.setPadding(0, 0, padding, 0);
        });
    }

    @Override
    public void showCloseButton(boolean shown) {
    }

    @Override
    public void showBackHome(boolean shown) {
    }

    @Override
    public void showBackButton(boolean shown) {
        // Only the back icon is toggled; the surrounding back area keeps its click handler.
        btnBack.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOptionMenu(boolean shown) {
        optionView.setVisibility(shown? View.VISIBLE:View.GONE);
    }


    @Override
    public int getBackgroundColor() {
        return content.getContentBgView().getColor();
    }

    @Override
    public TextView getMainTitleView() {
        return titleView;
    }

    @Override
    public View getOptionMenuContainer(int i) {
        return optionView;
    }

    public H5OptionView getOptionView() {
        return optionView;
    }

    @Override
    public View getPopAnchor() {
        return optionView;
    }

    @Override
    public TextView getSubTitleView() {
        return subTitleView;
    }

    @Override
    public String getTitle() {
        // Returns the displayed text, which for titles over 20 characters is the doubled string
        // set by setTitle.
        return titleView.getText().toString();
    }

    public void hideNavigationBar(boolean hide) {
        // Hides the whole bar, including its status-bar padding.
        content.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideNavigationMenu(boolean hide) {
        optionView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean isNavigationBarHide() {
        int visible = content.getVisibility();
        return visible == View.GONE;
    }

    @Override
    public void resetTitle() {
        // Resets the background to gov_text_dark_color, not to the background colour set in the
        // constructor, and leaves the status bar as it is.
        content.getContentBgView().setColor(ContextCompat.getColor(mContext, R.color.gov_text_dark_color));
    }

    @Override
    public void setBackgroundAlphaValue(int value) {
        content.getContentBgView().setAlpha(value);
    }
}
