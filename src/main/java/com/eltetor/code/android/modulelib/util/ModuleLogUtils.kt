/*
 * Sends debug messages to Logcat, under the tag ModuleLog unless the caller gives its own.
 */
package com.eltetor.code.android.modulelib.util

import android.util.Log

/**
 * 模块日志工具
 */
object ModuleLogUtils {
    private const val TAG = "ModuleLog"

    fun d(message: String) = d(TAG, message)

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
