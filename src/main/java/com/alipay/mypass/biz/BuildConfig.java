package com.alipay.mypass.biz;

public final class BuildConfig {
}
