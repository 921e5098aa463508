/*
 * Holds the options an H5 page sends for picking, capturing and uploading files; fastjson reads
 * them in and @Keep stops shrinking from removing the class. isFileNumValid, isFileSizeValid and
 * isFileTypeValid check chosen files against the count, byte-size and extension limits stored in
 * the fields. A missing limit means no limit. Count and size limits arrive as strings and are
 * parsed on every check.
 */
package com.alibaba.yihutong.common.net.upload.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.yihutong.common.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Keep
public class UploadModel {

    /**选择文件的上传路由*/
    private String uploadUrl;

    /**上传的请求头*/
    private Map<String,String> headers;

    private Map<String,String> querys;

    /**允许选取的文件格式数组*/
    @JSONField(alternateNames = {"fileExtensions","accept"})
    private String[] fileExtensions;

    /**限制文件选择的大小*/
    private String maxFileSize;

    /**H5给出的返回类型 string or json*/
    private String responseType = ResponseType.JSON;

    /**原生的图片缓存地址*/
    private String localFilePath;

    private String file;

    private boolean cropImage;

    /**裁剪比例,1为正方形*/
    private float aspectRatio;

    /**指明那个业务调用*/
    private String appId;


    /**context插件参数，是否立即上传*/
    private  boolean upload;


    //最多选取文件数
    private  String selectMaxNum;


    /**拍摄视频的最大时长*/
    private String maxVideoTime;

    /**前端通知的前摄还是后摄*/
    private boolean isFrontCamera;

    /**实时拍照的类型*/
    private String albumType;

    /**相机拍摄是否需要在取景框展示模板*/
    private boolean isShowMask;

    /**是否支持多选*/
    private boolean isMultiple;


    public static  final String TAG = "UploadModel";

    /**指明这个key为file*/
    public  static final String FILE = "file";


    /**
     * Per-instance value set through setTag and printed by toString; separate from the TAG
     * constant.
     */
    private String tag;

    /**
     * Returns 0 when uris has from 1 up to selectMaxNum entries, -3 when uris is null or empty,
     * and -7 when it has more. For example, selectMaxNum "3" with 4 uris gives -7. A null or
     * non-numeric selectMaxNum makes parseInt throw; the catch then sets the limit to
     * Integer.MAX_VALUE - 1, so in practice only the empty check can fail.
     */
    public int isFileNumValid(List<Uri> uris) {
        int num ;
        try {
            num = Integer.parseInt(getSelectMaxNum());
        } catch (Exception e) {
            e.printStackTrace();
            //不正常的输入下，仍然放过，降级
            num = Integer.MAX_VALUE - 1;
        }
        if (uris == null || uris.size()<=0){
            return -3;
        }
        if (uris.size()> num){
            return -7;
        }
        return 0;
    }

    /**
     * With a null or empty maxFileSize, any file passes, even a null or missing one. Otherwise the
     * file must exist and its length in bytes must not exceed the parsed limit. For example, limit
     * "1024" accepts a 1024-byte file and rejects a 1025-byte one.
     */
    public boolean isFileSizeValid(File file) {
        if (TextUtils.isEmpty(maxFileSize)) {
            return true;
        }
        long limitSize;
        if (file == null || !file.exists()) {
            return false;
        }
        // A limit that does not parse as a long throws here; the exception is swallowed and the
        // method falls through to false, so every file is rejected.
        try {
            if (getMaxFileSize() != null) {
                limitSize = Long.parseLong(getMaxFileSize());
                return file.length() <= limitSize;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * With null fileExtensions, any file passes, even a null or missing one. Otherwise the file
     * must exist, and it matches an entry when FileUtils.getFileType gives the same non-null
     * string for the file and for that entry. An empty array never enters the loop, so every
     * existing file is rejected.
     */
    public boolean isFileTypeValid(File file) {
        if (fileExtensions == null) {
            return true;
        }
        if (file == null || !file.exists()) {
            return false;
        }
        if (fileExtensions != null) {
            String fileType = FileUtils.getFileType(file);
            for (String s : fileExtensions) {
                String sType = FileUtils.getFileType(s);
                if (fileType != null && sType != null && TextUtils.equals(fileType, sType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    /**
     * Leaves out responseType, selectMaxNum, maxVideoTime, isFrontCamera, isShowMask and
     * isMultiple.
     */
    @Override
    public String toString() {
        return "UploadModel{" +
                "uploadUrl='" + uploadUrl + '\'' +
                ", headers=" + headers +
                ", querys=" + querys +
                ", fileExtensions=" + Arrays.toString(fileExtensions) +
                ", maxFileSize='" + maxFileSize + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", file='" + file + '\'' +
                ", cropImage=" + cropImage +
                ", aspectRatio=" + aspectRatio +
                ", appId='" + appId + '\'' +
                ", upload=" + upload +
                ", tag='" + tag + '\'' +
                ", albumType='" + albumType + '\'' +
                '}';
    }

    public String getAlbumType() {
        return albumType;
    }

    public String getAppId() {
        return appId;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getFile() {
        return file;
    }

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public Map<String,String> getHeaders() {
        return headers;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    public String getMaxVideoTime() {
        return maxVideoTime;
    }

    public Map<String,String> getQuerys() {
        return querys;
    }

    public String getResponseType() {
        return responseType;
    }

    public String getSelectMaxNum() {
        return selectMaxNum;
    }

    public String getTag() {
        return tag;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isCropImage() {
        return cropImage;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public boolean isShowMask() {
        return isShowMask;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Keeps the array reference as given, so isFileTypeValid sees later writes to it.
     */
    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public void setHeaders(Map<String,String> headers) {
        this.headers = headers;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Null or empty turns off the size check in isFileSizeValid. Any other value must parse as a
     * long, or every file fails that check.
     */
    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxVideoTime(String maxVideoTime) {
        this.maxVideoTime = maxVideoTime;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public void setQuerys(Map<String,String> querys) {
        this.querys = querys;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    /**
     * Parsed by isFileNumValid on each call. A value that is not an int removes the count limit.
     */
    public void setSelectMaxNum(String selectMaxNum) {
        this.selectMaxNum = selectMaxNum;
    }

    public void setShowMask(boolean showMask) {
        isShowMask = showMask;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
