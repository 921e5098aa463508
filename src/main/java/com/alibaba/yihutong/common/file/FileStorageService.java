package com.alibaba.yihutong.common.file;

import android.content.Context;

import com.alibaba.yihutong.common.security.SecurityOption;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 文件服务
 */
public interface FileStorageService extends IProvider {
    /**
     * 读取文件
     *
     * @param ctx      上下文
     * @param filePath 文件路径
     * @param option   安全选项
     * @return 文件的字符串内容
     */
    String readFile(Context ctx, String filePath, SecurityOption option);

    /**
     * 保存数据到文件
     *
     * @param ctx      上下文
     * @param str      要保存的字符串数据
     * @param filePath 文件路径
     * @param option   安全选项
     * @return 是否成功
     */
    boolean writeFile(Context ctx, String str, String filePath, SecurityOption option);

    /**
     * 删除文件
     *
     * @param ctx      上下文
     * @param filePath 文件路径
     * @return 是否成功
     */
    boolean deleteFile(Context ctx, String filePath);
}
