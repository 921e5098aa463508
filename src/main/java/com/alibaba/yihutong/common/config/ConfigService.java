package com.alibaba.yihutong.common.config;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 配置服务
 */
public interface ConfigService extends IProvider {

    /**
     * 读取 assets 中的文本文件
     *
     * @param assetPath 文件在 assets 中的路径
     * @return 文件内容，读取失败时为 null
     */
    String readAssetText(String assetPath);

    /**
     * 通过 Key 获取配置
     *
     * @param key 配置的 Key
     * @return 配置值
     */
    String getConfig(String key);

    /**
     * 通过资源名称获取资源 ID
     *
     * @param defType 资源类型
     * @param name    资源名称
     * @return 资源 ID
     */
    int getResourceId(String defType, String name);

    /**
     * 增加配置 Watcher
     *
     * @param key 需要增加 Watcher 的配置 Key
     */
    void watchKey(String key);
}
