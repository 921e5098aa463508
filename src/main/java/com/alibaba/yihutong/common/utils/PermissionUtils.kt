/*
 * Wraps Android runtime-permission checks and requests for a FragmentActivity. The two check
 * functions ask the PackageManager directly. Each request helper picks a permission set by
 * Build.VERSION.SDK_INT and passes it to one of two paths: requestXPermission, which uses the
 * xpermission PermissionRequest builder, or requestPermissions, which uses PermissionX with a
 * reason dialog. Both paths post their work through runOnUiThread. They call success when every
 * requested permission is granted and fail otherwise. The named helpers wrap the call in try/catch
 * and send failures to the logger from ServiceProvider rather than rethrowing.
 */
package com.alibaba.yihutong.common.utils

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.ServiceProvider
import com.permissionx.guolindev.PermissionX
import xpermission.PermissionCallback
import xpermission.PermissionRequest

/**
 * Returns true only when permission is non-null and PackageManager.checkPermission returns
 * PERMISSION_GRANTED (0) for the name from appPackageName(). A null activity leaves packageManager
 * null, so granted stays null and the result is false.
 */
fun checkPermission(activity: Activity?, permission: String?): Boolean {
    val packageManager = activity?.packageManager
    var result = false
    if (permission != null) {
        val granted = packageManager?.checkPermission(permission, activity.appPackageName())
        if (granted != null && granted == 0) {
            result = true
        }
    }
    return result
}

/**
 * Returns true for an empty list. The removal edits the caller's own list, so a list that held
 * WRITE_EXTERNAL_STORAGE no longer holds it after the call.
 */
fun checkPermissions(activity: Activity?, permission: MutableList<String>): Boolean {
    // WRITE_EXTERNAL_STORAGE is left out of the check
    permission.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    var hasAllPermission = true
    permission.forEach {
        // checkPermission sits left of &&, so it runs for every entry even after a denial. For
        // example, [CAMERA denied, RECORD_AUDIO granted] gives false && true, then true && false,
        // and ends false.
        hasAllPermission = checkPermission(activity, it) && hasAllPermission
    }
    return hasAllPermission
}

@JvmOverloads
fun requestXStoragePermission(
    context: FragmentActivity,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    // The try sees only exceptions raised before the request is posted, or during it when already
    // on the UI thread. runOnUiThread runs the block at once there and otherwise queues it to run
    // later, outside this try.
    try {
        if (Build.VERSION.SDK_INT >= 33) {
            requestXPermission(
                context,
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO
                ),
                fail = fail,
                success = success)
        } else if (Build.VERSION.SDK_INT >= 29) {
            requestXPermission(
                context,
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                fail = fail,
                success = success)
        } else {
            requestXPermission(
                context,
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail,
                success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestXStoragePermission")
    }
}

/**
 * Requests READ_PHONE_STATE on every API level. It adds POST_NOTIFICATIONS on 33 and above and
 * WRITE_EXTERNAL_STORAGE below 29. Defaults and trailing-lambda binding match
 * requestXStoragePermission.
 */
@JvmOverloads
fun requestXStartUpPermission(
    context: FragmentActivity,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    try {
        if (Build.VERSION.SDK_INT >= 33) {
            requestXPermission(
                context,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.POST_NOTIFICATIONS
                ),
                fail = fail,
                success = success)
        } else if (Build.VERSION.SDK_INT >= 29) {
            requestXPermission(
                context,
                arrayOf(Manifest.permission.READ_PHONE_STATE), fail = fail, success = success)
        } else {
            requestXPermission(
                context,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail,
                success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestXStartUpPermission")
    }
}

/**
 * Requests coarse and fine location together with no API-level split, so success runs only if both
 * are granted.
 */
@JvmOverloads
fun requestXLocationPermission(
    context: FragmentActivity,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    try {
        requestXPermission(
            context,
            arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ), fail = fail, success = success)
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestXLocationPermission")
    }
}

/**
 * Unlike the other requestX helpers, this one goes through requestPermissions, so a denial can
 * first show the PermissionX reason dialog. It requests CAMERA alone on 29 and above and adds
 * WRITE_EXTERNAL_STORAGE below 29.
 */
@JvmOverloads
fun requestXCameraPermission(
    context: FragmentActivity,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    try {
        if (Build.VERSION.SDK_INT >= 29) {
            // permission is a vararg placed before fail and success, so it must be named and
            // spread with *, and every argument after it must be named as well.
            requestPermissions(context,
                permission = *arrayOf(android.Manifest.permission.CAMERA),
                fail = fail,
                success = success)
        } else {
            requestPermissions(
                context,
                permission = *arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail,
                success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestXCameraPermission")
    }
}

/**
 * Requests RECORD_AUDIO only, with no API-level split.
 */
@JvmOverloads
fun requestXAudioPermission(
    context: FragmentActivity,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    try {
        requestXPermission(context, arrayOf(android.Manifest.permission.RECORD_AUDIO),
            fail = fail,
            success = success)
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestXAudioPermission")
    }
}

/**
 * Core path for most requestX helpers. The request is built and started on the UI thread.
 * onGranted calls success only when all is true, while a partial grant or onDenied calls fail.
 */
@JvmOverloads
fun requestXPermission(
    context: FragmentActivity,
    permissions: Array<String>,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    },
    success: Up
) {
    context.runOnUiThread {
        PermissionRequest.with(context).permission(permissions).request(object : PermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    success()
                } else {
                    fail()
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                fail()
            }
        })
    }
}

@JvmOverloads
fun requestXPermission(
    context: FragmentActivity,
    list: List<String>,
    fail: (never: Boolean) -> Unit,
    success: Up
) {
    context.runOnUiThread {
        PermissionRequest.with(context).permissionList(list).request(object : PermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    success()
                } else {
                    fail(false)
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                fail(true)
            }
        })
    }
}

/**
 * Runs the PermissionX flow. When the library reports permissions whose denial can be explained,
 * onExplainRequestReason shows a dialog for deniedList using reason, ok and cancel. The final
 * request callback then picks success or fail from allGranted. reason and message both default to
 * the reason_for_use_function string.
 */
@JvmOverloads
fun requestPermissions(
    context: FragmentActivity,
    reason: String = context.resources.getString(R.string.reason_for_use_function),
    message: String = context.resources.getString(R.string.reason_for_use_function),
    ok: String = context.resources.getString(R.string.button_ok),
    cancel: String = context.resources.getString(R.string.button_cancel),
    setting: String = context.resources.getString(R.string.button_setting),
    vararg permission: String,
    fail: Up = {
        showToast(context.getString(R.string.toast_for_permission_failed), 0)
    },
    success: Up
) {
    context.runOnUiThread {
        PermissionX.init(context).permissions(*permission).onExplainRequestReason { scope, deniedList ->
            try {
                // An exception from showing the dialog is printed and not rethrown, so it stops
                // inside this callback.
                scope.showRequestReasonDialog(deniedList, reason, ok, cancel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.onForwardToSettings { scope, deniedList ->

        }.request { allGranted, grantedList, deniedList ->
            try {
                // Exceptions thrown by success or fail are printed here and never reach the
                // caller.
                if (allGranted) {
                    success()
                } else {
                    fail()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Uses the same permission sets as requestXCameraPermission, but success comes before the
 * defaulted fail. A Kotlin trailing lambda therefore binds to fail, and success must be passed
 * inside the parentheses.
 */
@JvmOverloads
fun requestCameraPermissions(
    context: FragmentActivity,
    success: Up,
    fail: Up = {
        showToast(
            context.resources.getString(R.string.toast_for_permission_failed), 0
        )
    }
) {
    try {
        if (Build.VERSION.SDK_INT >= 29) {
            requestPermissions(context,
                permission = *arrayOf(android.Manifest.permission.CAMERA),
                fail = fail,
                success = success)
        } else {
            requestPermissions(
                context,
                permission = *arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail, success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestCameraPermissions")
    }
}

/**
 * Requests only READ_MEDIA_IMAGES on 33 and above, where requestStoragePermissions also adds video
 * and audio. The 29 to 32 and pre-29 sets match it. Both success and fail are required.
 */
@JvmOverloads
fun requestPhotoPermissions(
    context: FragmentActivity,
    success: Up,
    fail: Up
) {
    try {
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(
                context,
                permission = *arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES),
                fail = fail, success = success)
        } else if (Build.VERSION.SDK_INT >= 29) {
            requestPermissions(
                context,
                permission = *arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                fail = fail, success = success)
        } else {
            requestPermissions(
                context,
                permission = *arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail, success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestStoragePermissions")
    }
}

/**
 * PermissionX counterpart of requestXStoragePermission with the same API-level sets, so a denial
 * can show the reason dialog. fail has no default here.
 */
@JvmOverloads
fun requestStoragePermissions(
    context: FragmentActivity,
    success: Up,
    fail: Up
) {
    try {
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(
                context,
                permission = *arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO
                ),
                fail = fail, success = success)
        } else if (Build.VERSION.SDK_INT >= 29) {
            requestPermissions(
                context,
                permission = *arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                fail = fail, success = success)
        } else {
            requestPermissions(
                context,
                permission = *arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                fail = fail, success = success)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceProvider.getLoggerService()!!
            .debug("PermissionUtils", "PermissionUtils error requestStoragePermissions")
    }
}
