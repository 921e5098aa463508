package com.alibaba.yihutong.upgrade;

import androidx.core.content.FileProvider;

/**
 * 升级-内容提供者
 */
public class UpgradeFileProvider extends FileProvider {}
