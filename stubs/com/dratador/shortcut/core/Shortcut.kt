// Stand-in for the home-screen shortcut library (com.dratador.shortcut, no registry serves it): opens
// the system page where the user allows the app to add shortcuts.
package com.dratador.shortcut.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class Shortcut private constructor() {

    /** Opens the app's details page in the system settings. */
    fun openSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        val singleInstance = Shortcut()

        @JvmName("singleInstanceOf")
        fun getSingleInstance() = singleInstance
    }
}
