package com.alibaba.yihutong.common.utils

import android.content.Context
import javax.crypto.Cipher

/**
 * This is a helper interface that is used to perform all of the encryption and decryption operations
 * required in the app.
 */
interface CryptographyManager {

    /**
     * Returns a Cipher initialized for encryption with the key named [keyName].
     */
    fun getInitializedCipherForEncryption(keyName: String): Cipher?

    /**
     * Returns a Cipher initialized for decryption with the key named [keyName] and the given
     * [initializationVector].
     */
    fun getInitializedCipherForDecryption(
        keyName: String,
        initializationVector: ByteArray
    ): Cipher

    /**
     * The Cipher created with [getInitializedCipherForEncryption] is used here
     */
    fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper
    /**
     * The Cipher created with [getInitializedCipherForDecryption] is used here
     */
    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String

    /**
     * Stores the wrapper under prefKey in the named preferences file, opened with mode.
     */
    fun persistCiphertextWrapperToSharedPrefs(
        ciphertextWrapper: CiphertextWrapper,
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    )

    /**
     * Returns null when nothing was stored under prefKey.
     */
    fun getCiphertextWrapperFromSharedPrefs(
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ): CiphertextWrapper?

    fun deleteEntry(keyName: String)
}
