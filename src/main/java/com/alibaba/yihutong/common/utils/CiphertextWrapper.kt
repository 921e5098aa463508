/*
 * Pairs encrypted bytes with the IV needed to decrypt them.
 */
package com.alibaba.yihutong.common.utils

data class CiphertextWrapper(val ciphertext: ByteArray,
                             val initializationVector: ByteArray)
