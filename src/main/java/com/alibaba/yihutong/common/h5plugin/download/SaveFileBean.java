/*
 * Pairs a file name with an InputStream, as plain public fields.
 */
package com.alibaba.yihutong.common.h5plugin.download;

import java.io.InputStream;

public class SaveFileBean {

    public String fileName;

    public InputStream io;
}
