/*
 * Pairs a public and a private key string, neither of which may be null.
 */
package com.alibaba.yihutong.common.h5plugin.rsa

data class RsaParam(
    var publicKey: String,
    var privateKey: String
)
