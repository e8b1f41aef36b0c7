package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs the tasks of the SDK: in order on one worker thread, or on the main thread.
 */
object CASHandler {
    /**
     * A daemon thread never keeps the process alive, and its name makes it easy to find in thread
     * dumps.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "CASHandler").apply { isDaemon = true } }

    /**
     * Queues the [task] on the SDK worker thread.
     */
    @JvmStatic
    fun post(task: Runnable) {
        worker.execute(task)
    }

    /**
     * Posts the [task] to the main looper.
     */
    @JvmStatic
    fun main(task: Runnable) {
        // A new Handler is made on each call, but all of them share the main looper's queue, so
        // posted tasks keep their order.
        Handler(Looper.getMainLooper()).post(task)
    }
}
