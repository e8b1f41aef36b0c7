/*
 * Writes SDK errors to Logcat at error level, with the throwable both appended to the message text
 * and passed as the stack trace.
 */
package com.cleversolutions.ads.bidding

import android.util.Log

/**
 * Reports the errors of the SDK to Logcat.
 */
object ErrorLogger {
    /**
     * Logs the [message] with the [error] appended under the [tag].
     */
    @JvmStatic
    fun report(source: Any?, message: LogMessageBuilder, tag: String, error: Throwable) {
        Log.e(tag, message.append(error).toString(), error)
    }
}
