/*
 * Republishes resource ids from the push library's R class under this package, for the code that
 * builds the custom big notification. The fields are plain static ints, not final. They therefore
 * hold whatever the library's R holds when this class loads and can be reassigned by any caller.
 */
package com.alipay.rome;

import com.alipay.android.phone.rome.pushsdk.R;

/**
 * Resource IDs.
 *
 */
public final class RomeResourceIds {
    /**
     * These fields copy the library's R values at class initialization, giving callers stable
     * names for the custom notification layout.
     */
    public static final class layout {
        public static int notification_custom_big_content_view = R.layout.notification_custom_big_content_view;
    }

    /**
     * Views in the custom big-content notification layout, set by whoever fills that notification.
     */
    public static final class id {
        public static int iv_msg_image = R.id.iv_msg_image;
        public static int iv_msg_icon = R.id.iv_msg_icon;
        public static int iv_app_icon = R.id.iv_app_icon;
        public static int tv_msg_time = R.id.tv_msg_time;
        public static int ll_title_container = R.id.ll_title_container;
        public static int tv_msg_title = R.id.tv_msg_title;
        public static int tv_msg_content = R.id.tv_msg_content;
    }
}
