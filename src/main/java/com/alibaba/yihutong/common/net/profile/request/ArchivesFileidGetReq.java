/*
 * Serializable request for archivesFileidGet, holding a file id and two access strings.
 */
package com.alibaba.yihutong.common.net.profile.request;

import java.io.Serializable;

public class ArchivesFileidGetReq implements Serializable {
    public String fileId;
    public String downloadSecret;
    public String sharePwd;
}
