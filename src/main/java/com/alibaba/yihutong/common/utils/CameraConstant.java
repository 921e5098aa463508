/*
 * Keys for passing camera parameters and the picture path, aspect ratios computed as double
 * division (16.0 / 9 is about 1.78), and a request code.
 */
package com.alibaba.yihutong.common.utils;

public interface CameraConstant {

    /**
     * 存放入参的key值
     */
    String CAMERA_PARAM_KEY = "camera_param_key";

    /**
     * 存放路径的key值
     */
    String PICTURE_PATH_KEY = "picture_path_key";

    /**
     * 16:9宽高比
     */
    double RATIO_16_9 = 16.0 / 9;

    /**
     * 4:3宽高比
     */
    double RATIO_4_3 = 4.0 / 3;

    int CAMERA_REQUEST_CODE = 0x1010;
}
