/*
 * Identity fields sent for real-name verification, all plain strings, with the face data carried
 * in facialData.
 */
package com.alibaba.yihutong.common.net.facial.identify.model;

import java.io.Serializable;

/**
 * 实名认证参与对比的身份信息，用于和人脸数据中身份信息一致性校验
 *
 */
public class FacialIdentifyRequestBody implements Serializable {
    public String namePt;
    public String gender;
    public String birthday;
    public String idType;
    public String idNumber;
    public String validdate;
    public String facialData;

}
