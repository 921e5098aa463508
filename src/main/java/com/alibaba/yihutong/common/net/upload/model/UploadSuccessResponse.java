/*
 * Parsed upload success result. fastjson maps the snake_case input keys next_pos, current_index,
 * file_name and file_id onto the camelCase fields.
 */
package com.alibaba.yihutong.common.net.upload.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadSuccessResponse {

    public String picSrc;

    @JSONField(name = "next_pos")
    public int nextPos;

    @JSONField(name = "current_index")
    public int currentIndex;

    @JSONField(name = "file_name")
    public String fileName;

    @JSONField(name = "file_id")
    public String fileId;

    public String time;

}
