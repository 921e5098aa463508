/*
 * Authorization dialog that shows what information an app asks for and lets the user accept or
 * reject. setContent fills a header with the app name in bold, a bulleted list of info
 * descriptions, a tip line and a row of tappable protocol names. Callers then attach the confirm
 * and close listeners. The back key and outside taps never close it, so one of its two buttons
 * must end it. Protocol taps go through H5LinkMovementMethod, which opens the tapped link's URL as
 * a page via RVMain.
 */
package com.mpaas.opensdk.security.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.mpaas.opensdk.OpenSdkResources;
import com.mpaas.opensdk.util.Log;

import java.util.List;
import java.util.Map;

/**
 * 自定义授权弹窗
 */
public class H5OpenAuthDialog extends Dialog implements IOpenAuthDialog {

    private final TextView confirmButton;
    private final TextView rejectButton;
    private final TextView titleView;
    private final LinearLayout contentLayout;
    private final TextView isvTipView;
    private final TextView protocolView;

    public H5OpenAuthDialog(Context context) {
        // The style, layout and view ids all come from OpenSdkResources, and the inflated view
        // becomes the whole dialog content.
        super(context, OpenSdkResources.style.mpaas_open_auth_dialog_style);
        View view = LayoutInflater.from(context).inflate(OpenSdkResources.layout.mpaas_open_auth_dialog, null);
        confirmButton = view.findViewById(OpenSdkResources.id.h5_audialog_footer_confirm);
        rejectButton = view.findViewById(OpenSdkResources.id.h5_audialog_footer_reject);
        titleView = view.findViewById(OpenSdkResources.id.h5_audialog_content_auth_title);
        contentLayout = view.findViewById(OpenSdkResources.id.h5_audialog_content_auth_realcontent);
        isvTipView = view.findViewById(OpenSdkResources.id.h5_audialog_content_auth_isv_tip);
        protocolView = view.findViewById(OpenSdkResources.id.h5_audialog_content_auth_protocol);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        // By default the reject button cancels the dialog. setOnCloseClickListener replaces this
        // listener, so a replacement must dismiss the dialog itself.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5OpenAuthDialog.this.cancel();
            }
        });
    }

    /**
     * 设置title
     */
    private void setAuthTitle(String appName) {
        // The placeholder word appName is swapped for the real name inside b tags, so
        // Html.fromHtml renders the name in bold.
        String title = "授权 <b>appName</b> 获取以下信息为你服务";
        title = title.replace("appName", appName);
        titleView.setText(Html.fromHtml(title));
    }

    /**
     * 设置ISV提示
     */
    private void setIsvTip(String isvTip) {
        isvTipView.setText(isvTip);
        isvTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //阻止物理返回键/手势返回关闭弹窗
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            Log.d("H5OpenAuthDialog", "do nothing");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Call this once before showing the dialog. Each call appends another set of item rows instead
     * of replacing them, because addContentItems only ever adds views.
     */
    public void setContent(String appName, String appVersion, App app, List<String> scopeDescList, List<String> infoDescList, List<AuthProtocol> protocolList, String isvTip, Map<String, String> paramsMap) {
        setAuthTitle(appName);
        addContentItems(infoDescList);
        setIsvTip(isvTip);
        setProtocols(protocolList);
    }

    /**
     * 动态添加Item
     */
    private void addContentItems(List<String> items) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A null or empty list adds no rows and leaves the content area as it was inflated.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each item becomes one horizontal row holding a bullet view and a view with the trimmed
        // item text. Both are 15dip grey text, and the text view gets 7dip of extra line spacing.
        for (String item : items) {
            LinearLayout lvMain = new LinearLayout(getContext());
            lvMain.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvSuffix = new TextView(getContext());
            tvSuffix.setText("• ");
            tvSuffix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvSuffix.setTextColor(0xFF999999);
            tvSuffix.setLayoutParams(layoutParams);

            TextView text = new TextView(getContext());
            text.setText(item.trim());
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            text.setTextColor(0xFF999999);
            text.setPadding(0, 1, 0, 1);
            text.setLineSpacing(DimensionUtil.dip2px(getContext(), 7), 1);
            text.setLayoutParams(layoutParams);


            lvMain.addView(tvSuffix);
            lvMain.addView(text);

            layoutParams.setMargins(0, 10, 0, 0);

            lvMain.setLayoutParams(layoutParams);
            contentLayout.addView(lvMain);
        }
    }

    /**
     * 设置协议
     */
    private void setProtocols(List<AuthProtocol> protocols) {
        // With no protocols, neither the movement method nor the text is set, so protocolView
        // keeps its inflated state.
        if (protocols == null || protocols.isEmpty()) {
            return;
        }
        // The movement method routes a release on a protocol name to onLinkClick, which puts the
        // URL in a Bundle and starts a page for it through RVMain.
        H5LinkMovementMethod myLinkMovementMethod = new H5LinkMovementMethod();
        myLinkMovementMethod.setOnLinkClickListener(new H5LinkMovementMethod.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                Log.d("H5OpenAuthDialog", "onLinkClick url is " + url);
                Bundle param = new Bundle();
                param.putString("url", url);
                RVAppRecord appRecord = new RVAppRecord("20000067", param, null);
                RVMain.startPage(getContext(), appRecord, false);
            }
        });
        protocolView.setMovementMethod(myLinkMovementMethod);

        StringBuilder sb = new StringBuilder();
        String temp = "同意";
        sb.append(temp);
        int[] startPoint = new int[protocols.size()];
        int[] endPoint = new int[protocols.size()];
        // 记录每个《协议名》在文本中的起止位置，用于设置可点击区域
        int off = 2;
        int count = 0;
        for (AuthProtocol protocol : protocols) {
            sb.append(" ");
            off += 1;
            temp = "《tagname》".replace("tagname", protocol.getName());
            startPoint[count] = off;
            sb.append(temp);
            // The offset moves past the name plus its two bracket characters. For example, two
            // four-character names give ranges 3 to 9 and 10 to 16, with spaces at 2 and 9.
            off += protocol.getName().length() + 1 + 1;
            endPoint[count] = off;
            count++;
        }

        SpannableString spanStr = new SpannableString(sb.toString());
        count = 0;
        for (AuthProtocol protocol : protocols) {
            H5OpenAuthClickableSpan clickableSpan = new H5OpenAuthClickableSpan(protocol.getLink());
            // Each span carries its protocol's link, which the movement method reads on release.
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join that span.
            spanStr.setSpan(clickableSpan, startPoint[count], endPoint[count], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            count++;
        }
        protocolView.setText(spanStr);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        rejectButton.setOnClickListener(onCloseClickListener);
    }

    /**
     * The confirm button has no action until this is called.
     */
    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        confirmButton.setOnClickListener(onConfirmClickListener);
    }
}
