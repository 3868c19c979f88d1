/*
 * Logs the calling thread's name and current call stack, taken from a new Throwable, at debug
 * level.
 */
package com.eltetor.code.android.modulelib.util

import android.util.Log

/**
 * 线程堆栈工具
 */
object ThreadStackUtils {
    /** 打印调用线程的堆栈 */
    fun debug() {
        val thread = Thread.currentThread()
        ModuleLogUtils.d("ThreadStack", "stack of ${thread.name}: ${Log.getStackTraceString(Throwable())}")
    }
}
