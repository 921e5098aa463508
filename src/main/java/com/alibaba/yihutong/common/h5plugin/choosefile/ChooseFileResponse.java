/*
 * Carries a chosen file to the page as Base64 text of its bytes, with its file name and MIME type;
 * the stream field is transient.
 */
package com.alibaba.yihutong.common.h5plugin.choosefile;

import android.util.Base64;

public class ChooseFileResponse {
    public transient String stream;
    public String fileName;
    public String mimeType;

    public ChooseFileResponse() {
    }

    public ChooseFileResponse(byte[] fileBytes, String fileName, String contentType) {
        this.stream = Base64.encodeToString(fileBytes, Base64.DEFAULT);
        this.fileName = fileName;
        this.mimeType = contentType;
    }

}
