/*
 * Factory function that returns a new CryptographyManagerImpl typed as the interface.
 */
@file:JvmName("CryptographyManagerKt")

package com.alibaba.yihutong.common.utils

fun CryptographyManager(): CryptographyManager = CryptographyManagerImpl()
