// Stand-in for the mPaaS file-manager's click callback type, kept per PDF provider by H5PdfUtils (no members are called).
package com.alipay.mobile.aompfilemanager.provider;

public interface ClickCallBack {
}
