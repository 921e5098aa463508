/*
 * Builds androidx BiometricPrompt objects for an activity. createBiometricPrompt maps the
 * library's three callbacks onto two lambdas, and createPromptInfo builds the title and
 * description from string resources.
 */
package com.alibaba.yihutong.common.utils

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricPromptUtils {
    private const val TAG = "BiometricPromptUtils"

    fun createBiometricPrompt(
        activity: FragmentActivity,
        processSuccess: (result: BiometricPrompt.AuthenticationResult) -> Unit,
        processFail: (errCode: Int, errString: String) -> Unit
    ): BiometricPrompt {
        // The main executor makes processSuccess and processFail run on the UI thread.
        val executor = ContextCompat.getMainExecutor(activity.applicationContext)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errCode, errString)
                processFail(errCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // A rejected but retryable attempt is reported as code 400 with a fixed message,
                // so processFail may fire several times before a final error or success.
                processFail(400, "onAuthenticationFailed")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                processSuccess(result)
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }

    fun createPromptInfo(activity: FragmentActivity, title: Int, content: Int): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder().apply {
            // title and content are string resource ids, and an unknown id throws
            // Resources.NotFoundException.
            setTitle(activity.resources.getString(title))
            // Asks the system not to require an explicit confirm tap after a passive biometric
            // such as a face match.
            setConfirmationRequired(false)
            setDescription(activity.resources.getString(content))
        }.build()

}
