/*
 * Describes a file's upload record: department, access type, a public flag, description,
 * fast-upload flag, URL, name, id, storage path, source bucket and local path. Each string
 * constant holds the name of one of these fields, for use as a key. MD5 has no matching field, and
 * nativePath has no matching constant.
 */
package com.alibaba.yihutong.common.net.upload.model;

public class UploadParam {

    /**
     * Primitive int, so it reads 0 when never set; the same default holds for celAuthor and
     * fastUpload, which read false.
     */
    public int DepartmentId;  //  业务部门id
    public String accessType;  //  访问类型
    public boolean celAuthor;  //  是否公开
    public String description;  //  文件描述
    public boolean fastUpload;  // 是否支持秒传
    public String fileUrl;  //  文件路径
    public String filename;  //  文件名
    public String id;   //  文件id
    public String path;     //  文件存储路径
    public String sourceBucket;   //  源文件bucket
    public String nativePath;  //本机的文件存储路径

    public static final String CEL_AUTHOR = "celAuthor";

    public static final String MD5 = "md5";

    public static final String ACCESS_TYPE = "accessType";

    public static final String SOURCE_BUCKET = "sourceBucket";

    public static final String FILE_URL = "fileUrl";

    public static final String FAST_UPLOAD = "fastUpload";

    public static final String FILE_NAME = "filename";

    public static final String DESCRIPTION = "description";

    public static final String PATH = "path";

    public static final String ID = "id";

    public static final String DEPARTMENT_ID = "DepartmentId";


    /**
     * Prints every field, nativePath included, but no MD5 value, since the class stores none.
     */
    @Override
    public String toString() {
        return "UploadParam{" +
                "DepartmentId=" + DepartmentId +
                ", accessType='" + accessType + '\'' +
                ", celAuthor=" + celAuthor +
                ", description='" + description + '\'' +
                ", fastUpload=" + fastUpload +
                ", fileUrl='" + fileUrl + '\'' +
                ", filename='" + filename + '\'' +
                ", id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", sourceBucket='" + sourceBucket + '\'' +
                ", nativePath='" + nativePath + '\'' +
                '}';
    }
}
