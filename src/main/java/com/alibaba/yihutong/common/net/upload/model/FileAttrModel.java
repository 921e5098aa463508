/*
 * Pairs a file's size with its type. The package-private fields have no accessors, so only code in
 * this package can read them.
 */
package com.alibaba.yihutong.common.net.upload.model;

/**
 * 文件属性模型
 */
public class FileAttrModel {

    /**文件体积*/
    long fileSize;

    /**文件类型*/
    String fileType;

    public FileAttrModel(){

    }

    public FileAttrModel(long fileSize,String fileType){
        this.fileSize = fileSize;
        this.fileType = fileType;
    }

}
