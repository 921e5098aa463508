/*
 * Encrypts and decrypts strings with an AES-256 key held in the Android Keystore, and stores the
 * result in SharedPreferences as Gson JSON. To write, a caller gets a cipher from
 * getInitializedCipherForEncryption, passes it to encryptData, and saves the returned ciphertext
 * and IV with persistCiphertextWrapperToSharedPrefs. To read, it loads the wrapper, builds a
 * decryption cipher from the same key name and the stored IV, and then calls decryptData. Both
 * cipher builders create the key under its name on first use, and the key requires user
 * authentication.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties

import androidx.annotation.RequiresApi

import com.google.gson.Gson

import java.nio.charset.Charset
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class CryptographyManagerImpl : CryptographyManager {

    /**
     * Key length in bits. With the GCM and no-padding constants below, getCipher builds the
     * transformation AES/GCM/NoPadding.
     */
    private val KEY_SIZE = 256
    private val ANDROID_KEYSTORE = "AndroidKeyStore"
    private val ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
    private val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
    private val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES

    private fun getCipher(): Cipher {
        val transformation = "$ENCRYPTION_ALGORITHM/$ENCRYPTION_BLOCK_MODE/$ENCRYPTION_PADDING"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        // If Secretkey was previously created for that keyName, then grab and return it.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null) // Keystore must be loaded before it can be accessed
        // getKey returns null when no entry exists under keyName, so a new key is generated only
        // in that case.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        // if you reach here, then a new SecretKey must be generated for that keyName
        val paramsBuilder = KeyGenParameterSpec.Builder(
            keyName,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
        paramsBuilder.apply {
            setBlockModes(ENCRYPTION_BLOCK_MODE)
            setEncryptionPaddings(ENCRYPTION_PADDING)
            setKeySize(KEY_SIZE)
            // The Keystore allows this key to be used only after the user has authenticated.
            setUserAuthenticationRequired(true)
        }

        val keyGenParams = paramsBuilder.build()
        // Naming the AndroidKeyStore provider creates and keeps the key inside the Keystore under
        // keyName, so later getKey calls find it.
        val keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, ANDROID_KEYSTORE)
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    override fun decryptData(ciphertext: ByteArray, cipher: Cipher): String {
        // A failure such as a wrong key or a GCM tag mismatch is printed and returned as an empty
        // string instead of being thrown.
        try {
            val plaintext = cipher.doFinal(ciphertext)
            return String(plaintext, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun deleteEntry(keyName: String) {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null) // Keystore must be loaded before it can be accessed
        keyStore.deleteEntry(keyName)
    }

    override fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper {
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        // The cipher produced the IV during init, and decryption needs that same IV, so it is
        // returned together with the ciphertext.
        return CiphertextWrapper(ciphertext, cipher.iv)
    }

    override fun getCiphertextWrapperFromSharedPrefs(
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ): CiphertextWrapper? {
        val sharedPrefs = context.getSharedPreferences(filename, mode)
        val json = sharedPrefs.getString(prefKey, null)
        // Gson returns null for a null JSON string, so a missing pref gives null here and also
        // after the fallback below.
        var ciphertextWrapper = Gson().fromJson(json, CiphertextWrapper::class.java)
        // Older data used the keys a and b, so they are renamed to the current names and parsed
        // again, e.g. {"a":[..],"b":[..]} becomes {"ciphertext":[..],"initializationVector":[..]}.
        if (ciphertextWrapper?.ciphertext == null) { // Try to convert old compatible format
            var compatiblePrefs = json?.replace("\"a\"", "\"ciphertext\"")
            compatiblePrefs = compatiblePrefs?.replace("\"b\"", "\"initializationVector\"")
            ciphertextWrapper = Gson().fromJson(compatiblePrefs, CiphertextWrapper::class.java)
        }
        return ciphertextWrapper
    }

    override fun getInitializedCipherForDecryption(
        keyName: String,
        initializationVector: ByteArray
    ): Cipher {
        val cipher = getCipher()
        val secretKey = getOrCreateSecretKey(keyName)
        // 128 is the GCM tag length in bits. The IV must be the one saved at encryption, or
        // doFinal fails the tag check.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, initializationVector))
        return cipher
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getInitializedCipherForEncryption(keyName: String): Cipher? {
        return try {
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName)
            try {
                // No IV is given here, so the cipher picks a fresh random IV, which encryptData
                // later reads from cipher.iv.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                cipher
            } catch (e: KeyPermanentlyInvalidatedException) {
                // The key is no longer usable: delete it and retry with a newly created one
                val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
                keyStore.load(null) // Keystore must be loaded before it can be accessed
                keyStore.deleteEntry(keyName)
                // The old entry is gone, so in this call getOrCreateSecretKey generates a new key
                // under the same name.
                getInitializedCipherForEncryption(keyName)
            }
        } catch (e: Exception) {
            // Any other exception results in null rather than propagating to the caller.
            null
        }
    }

    override fun persistCiphertextWrapperToSharedPrefs(
        ciphertextWrapper: CiphertextWrapper,
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ) {
        // The JSON has the same shape that getCiphertextWrapperFromSharedPrefs parses first.
        // apply() writes the change asynchronously.
        val json = Gson().toJson(ciphertextWrapper)
        context.getSharedPreferences(filename, mode).edit().putString(prefKey, json).apply()
    }

}
