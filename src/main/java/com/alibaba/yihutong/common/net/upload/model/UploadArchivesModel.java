/*
 * Parameters for uploading a locally created file: a caller appId, the file path, a validity
 * period in days and a crop flag. The one-argument constructor sets appId to "Android" and days to
 * 0. FILE, APP_ID and FILE_INVALID_DYA hold strings equal to the file, appId and fileInvalidDay
 * field names, for use as keys.
 */
package com.alibaba.yihutong.common.net.upload.model;

public class UploadArchivesModel {

    /**指明那个业务调用*/
    private String appId;

    /**原生创建的图片*/
    private String file;

    /**有效天数*/
    private int fileInvalidDay;

    /**
     * No constructor sets this, so it stays false until setCropImage is called.
     */
    private boolean cropImage;


    public static  final String TAG = "UploadArchivesModel";

    /**指明这个key为file*/
    public  static final String FILE = "file";
    public static final String APP_ID = "appId";
    /**文件过期时间*/
    public static final String FILE_INVALID_DYA="fileInvalidDay";

    public UploadArchivesModel() {

    }

    public UploadArchivesModel(String appId, String file, int fileInvalidDay) {
        this.appId = appId;
        this.file = file;
        this.fileInvalidDay = fileInvalidDay;
    }


    /**
     * 使用默认appId "Android"，有效天数为0
     * */
    public UploadArchivesModel(String file){
        this("Android",file,0);
    }




    public String getAppId() {
        return appId;
    }

    public String getFile() {
        return file;
    }

    public int getFileInvalidDay() {
        return fileInvalidDay;
    }

    public boolean isCropImage() {
        return cropImage;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileInvalidDay(int fileInvalidDay) {
        this.fileInvalidDay = fileInvalidDay;
    }

    /**
     * cropImage is left out of the printed string; only appId, file and fileInvalidDay appear.
     */
    @Override
    public String toString() {
        return "UploadArchivesModel{" +
                "appId='" + appId + '\'' +
                ", file='" + file + '\'' +
                ", fileInvalidDay=" + fileInvalidDay +
                '}';
    }

}
